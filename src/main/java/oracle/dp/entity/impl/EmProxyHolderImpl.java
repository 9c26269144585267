/*
 * Holder that resolves a stored proxy entity on read, keeps the resolved value in place of the
 * proxy and announces the swap with a RESOLVE notification; values that are not entities are
 * returned unchanged.
 */
package oracle.dp.entity.impl;

import oracle.dp.entity.EmAspect;
import oracle.dp.entity.EmObject;
import oracle.dp.notify.Notification;
import oracle.dp.notify.Notifier;

// Proxy-aware EmHolder implementation
public class EmProxyHolderImpl<T> extends EmHolderImpl<T>
{
    public EmProxyHolderImpl(Notifier notifier,EmAspect aspect)
    {
        super(notifier,aspect);
    }

    public T get()
    {
        if (!(fObject instanceof EmObject))
            return fObject;
        
        EmObject proxy = (EmObject)fObject;
        if (proxy.emIsProxy())
        {
            // The value is replaced directly rather than through set, so no SET event is sent.
            fObject = (T)proxy.emResolve();
            if (proxy != fObject)
            {
                if (fNotifier != null)
                {
                    if (fNotifier.emDeliver())
                    {
                        // event type 9: resolve
                        fNotifier.emNotify(new EmNotificationImpl(fNotifier,Notification.RESOLVE,
                            fAspect,proxy,fObject));
                    }
                }
            }
        }
        return fObject;
    }
}
