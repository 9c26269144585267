package oracle.dp.adapter;

import oracle.dp.notify.Notification;

/**
 * Keeps its target and ignores notifications. It adapts to each type it is an instance of.
 */
public abstract class AbstractAdapter implements Adapter {

    protected Object fTarget;

    @Override
    public Object getTarget() {
        return fTarget;
    }

    @Override
    public void setTarget(Object aTarget) {
        fTarget = aTarget;
    }

    @Override
    public boolean isAdapterForType(Object aType) {
        return aType instanceof Class && ((Class<?>) aType).isInstance(this);
    }

    @Override
    public void notifyChanged(Notification aNotification) {
    }

    /**
     * The adapted object as aType, or aDefault when it is not one. The adapted object is the
     * target, or, when the target is a notifier that the registry keeps for an object that is no
     * notifier itself, that object.
     */
    public <T> T getTarget(T aDefault, Class<T> aType) {
        Object target = AdapterRegistry.INSTANCE.adaptedObject(fTarget);
        return aType.isInstance(target) ? aType.cast(target) : aDefault;
    }
}
