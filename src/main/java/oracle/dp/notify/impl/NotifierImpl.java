/*
 * Keeps a lazily created list of adapters and passes each notification to every one of them while
 * the DELIVER bit of fBits is set, which it is from the start. The list is an inner SmartList
 * subclass that makes this notifier the target of each adapter added. On removal, it sends the
 * adapter a REMOVING_ADAPTER notification, only while delivering, and then clears the target.
 */
package oracle.dp.notify.impl;

import java.util.List;

import oracle.dp.adapter.Adapter;
import oracle.dp.collections.SmartList;
import oracle.dp.notify.Notification;
import oracle.dp.notify.Notifier;

public class NotifierImpl implements Notifier {

    protected static int DELIVER = 1;

    /**
     * Null until emAdapters is first called, so read it through emAdapters to get it created on
     * demand.
     */
    List<Adapter> fAdapters = null;

    protected int fBits = DELIVER;

    @Override
    public List<Adapter> emAdapters() {
        
        if (fAdapters == null) {
            fAdapters = new AdapterList<>(this);
        }
        return fAdapters;
    }

    @Override
    public boolean emDeliver() {
        return (fBits & DELIVER) != 0;
    }

    @Override
    public void emNotify(Notification notification) {
        
        // With delivery off the notification is simply dropped; nothing here keeps it for later.
        if (!emDeliver()) {
            return;
        } 
        for (Adapter a : emAdapters()) {
            a.notifyChanged(notification);
        }
        
    }

    @Override
    public void emSetDeliver(boolean deliver) {
        if (deliver) {
            fBits |= DELIVER;
        } else {
            // Clears only the DELIVER bit, e.g. fBits 1 becomes 0, and leaves any other bits as
            // they are.
            fBits &= ~DELIVER;
        }
    }

    class AdapterList<T extends Adapter> extends SmartList<T> {
        private static final long serialVersionUID = 6729309215007305946L;
        
        Notifier fNotifier = null;

        /**
        * Creates an adapter list for the given notifier.
        */
        public AdapterList(Notifier notifier) {
            super(4);
            setConstraint(NO_NULL | UNIQUE | IDENTICAL);
            fNotifier = notifier;
        }

        @Override
        protected void didAdd(int index, T newObject) {
            newObject.setTarget(fNotifier);
        }

        @Override
        protected void didRemove(int index, T oldObject) {
            // Notifies before clearing the target so the adapter still has it while handling
            // REMOVING_ADAPTER; with delivery off the notification is skipped but the target is
            // still cleared.
            if (fNotifier.emDeliver()) {
                notifyRemoveAdapter(oldObject, index);
            }
            oldObject.setTarget(null);
        }
        
        void notifyRemoveAdapter(Adapter a, int index) {
            NotificationImpl notification = 
                    new NotificationImpl(Notification.REMOVING_ADAPTER, a, null, index);
            notification.setNotifier(fNotifier);
            a.notifyChanged(notification);
        }
    }


    
}
