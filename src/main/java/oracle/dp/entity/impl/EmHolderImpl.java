/*
 * Holds one value for an aspect of a notifier and sends a SET notification when the value changes.
 * It also registers itself with that notifier as an adapter, so it can clear the value when
 * adapters are detached.
 */
package oracle.dp.entity.impl;

import oracle.dp.adapter.Adapter;
import oracle.dp.adapter.AdapterRegistry;
import oracle.dp.entity.EmAspect;
import oracle.dp.entity.EmHolder;
import oracle.dp.notify.Notification;
import oracle.dp.notify.Notifier;

public class EmHolderImpl<T> implements EmHolder<T>,Adapter
{
    public EmHolderImpl(Notifier notifier,EmAspect aspect)
    {
        fNotifier = notifier;
        fAspect = aspect;
        // With no notifier the holder neither registers nor notifies.
        if (fNotifier != null)
        {
            fNotifier.emAdapters().add(this);
        }
    }

    public EmHolderImpl(Object target,EmAspect aspect)
    {
        // The target is turned into a Notifier through the adapter registry; a null result gives
        // an unregistered holder.
        this(AdapterRegistry.INSTANCE.adapt(target, Notifier.class),aspect);
    }

    public boolean isSet()
    {
        return fObject != null;
    }

    public T get()
    {
        return fObject;
    }

    public void set(T newValue)
    {
        // Values are compared by identity, so setting an equal but distinct object still notifies.
        if (fObject == newValue)
            return;

        T oldValue = fObject;
        fObject = newValue;
        doNotifyOnSet(oldValue,newValue);
    }
    
    protected void doNotifyOnSet(T oldValue,T newValue)
    {
        if (fNotifier != null)
        {
            // Nothing is sent while the notifier has delivery turned off.
            if (fNotifier.emDeliver())
            {
                // event type 1: set
                fNotifier.emNotify(new EmNotificationImpl(fNotifier,Notification.SET,
                    fAspect,oldValue,newValue));
            }
        }
    }

    public Notifier getTarget()
    {
        return fNotifier;
    }

    public boolean isAdapterForType(Object type)
    {
        return false;
    }

    public void notifyChanged(Notification notification)
    {
        // event type 1000: adapters detached
        if (notification.getEventType() == EVENT_UNSET)
        {
            // Only the stored value is cleared, and no SET notification is sent.
            fObject = null;
        }
    }

    public void setTarget(Object newTarget)
    {
    }
    
    protected T fObject;
    protected final EmAspect fAspect;
    protected final Notifier fNotifier;
}
