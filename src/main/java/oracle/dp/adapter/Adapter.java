package oracle.dp.adapter;

import oracle.dp.notify.Notification;

/**
 * Receives the notifications of the notifier it is attached to, its target.
 */
public interface Adapter {

    public Object getTarget();

    public void setTarget(Object aTarget);

    public boolean isAdapterForType(Object aType);

    public void notifyChanged(Notification aNotification);

}
