/*
 * Base entity with default behaviour: no container, no contents, not a proxy, resolves to itself
 * and cannot be cloned, while aspect reads and writes are handed to the aspect object. Subclasses
 * override these defaults, and emResolveProxy uses emResolve on a proxy to replace a stored
 * reference and announce the change.
 */
package oracle.dp.entity.impl;

import java.util.Iterator;

import oracle.dp.entity.EmAspect;
import oracle.dp.entity.EmObject;
import oracle.dp.entity.TreeIterator;
import oracle.dp.notify.Notification;
import oracle.dp.notify.impl.NotifierImpl;

public class EmObjectImpl extends NotifierImpl implements EmObject,
    Iterable<EmObject>
{
    public EmObject emContainer()
    {
        return null;
    }

    public boolean emIsProxy()
    {
        return false;
    }

    public Object emGet(EmAspect aspect)
    {
        return aspect.get(this);
    }

    public void emSet(EmAspect aspect,Object value)
    {
        aspect.set(this,value);
    }

    public Iterator<EmObject> emContents()
    {
        return iterator();
    }

    public TreeIterator<EmObject> emAllContents()
    {
        return new TreeIterator<EmObject>(this);
    }
    
    // Resolves a proxy value of the given aspect, stores the resolved value
    // and announces the change
    protected Object emResolveProxy(EmObject proxyObject,EmAspect aspect)
    {
        Object newValue = emResolveProxy(proxyObject);
        // When resolution returns the proxy itself, nothing is stored or announced.
        if (newValue != proxyObject)    // ref values change
        {
            // Delivery is switched off around emSet so that any notification emSet would send is
            // suppressed and only the single RESOLVE event below goes out; the old flag is
            // restored in finally even if emSet throws.
            boolean bDeliver = emDeliver();
            try
            {
                // no notification while storing the resolved value
                emSetDeliver(false);
                emSet(aspect,newValue);
            }
            finally
            {
                emSetDeliver(bDeliver);
            }
            if (bDeliver)
            {
                // event type 9: resolve
                emNotify(new EmNotificationImpl(this,
                    Notification.RESOLVE,aspect,proxyObject,newValue));
            }
        }
        return newValue;
    }
    
    public Object emResolveProxy(EmObject object)
    {
        return object.emResolve();
    }

    public Object emResolve()
    {
        return this;
    }

    public <T extends EmObject>T emClone()
    {
        // default behavior
        return null;
    }
    
    
    public Iterator<EmObject> iterator()
    {
        // Every instance shares one iterator with no elements; its hasNext is always false.
        return emptyIterator;
    }

    final static Iterator<EmObject> emptyIterator = new Iterator<EmObject>()
    {
        public boolean hasNext()
        {
            return false;
        }

        public EmObject next()
        {
            return null;
        }

        public void remove()
        {
            ;
        }
    };
}
