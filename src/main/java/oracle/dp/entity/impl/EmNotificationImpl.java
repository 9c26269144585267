/*
 * Notification that also carries the notifier that sent it and the aspect that changed, which
 * getFeature reports as the changed feature.
 */
package oracle.dp.entity.impl;

import oracle.dp.entity.EmAspect;
import oracle.dp.notify.Notifier;
import oracle.dp.notify.impl.NotificationImpl;

public class EmNotificationImpl extends NotificationImpl
{
    public EmNotificationImpl(Notifier notifier,int eventType,
        EmAspect aspect,Object oldValue,Object newValue,
        int position,boolean wasSet)
    {
        super(eventType,oldValue,newValue,position,wasSet);
        fNotifier = notifier;
        fAspect = aspect;
    }
    
    public Object getFeature()
    {
        return fAspect;
    }
    
    public EmNotificationImpl(Notifier notifier,int eventType,
        EmAspect aspect,Object oldValue,Object newValue)
    {
        // Without a position the event uses -1, and wasSet is false.
        this(notifier,eventType,aspect,oldValue,newValue,-1,false);
    }
    
    public EmNotificationImpl(Notifier notifier,int eventType,
        EmAspect aspect,Object oldValue,Object newValue,int position)
    {
        // wasSet defaults to false.
        this(notifier,eventType,aspect,oldValue,newValue,position,false);
    }

    protected EmAspect fAspect;
}
