package oracle.dp.adapter;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.dp.adapter.impl.AdapterFactoryImpl;
import oracle.dp.collections.SmartList;
import oracle.dp.notify.Notifier;
import oracle.dp.notify.impl.NotifierImpl;

/**
 * Adapts objects to other types through the registered adapter factories. An adapter is made once
 * per object and type, and kept in the object's notifier.
 */
public class AdapterRegistry {

    public static final AdapterRegistry INSTANCE = new AdapterRegistry();

    final SmartList<AdapterFactoryImpl> fFactories = new SmartList<AdapterFactoryImpl>(4);

    /**
     * The notifiers made for objects that are not notifiers themselves.
     */
    final Map<Object, Notifier> fNotifiers = new WeakHashMap<Object, Notifier>();

    AdapterRegistry() {
        // no nulls, each factory once
        fFactories.setConstraint(SmartList.NO_NULL | SmartList.UNIQUE | SmartList.IDENTICAL);
    }

    public void registerAdapterFactory(AdapterFactoryImpl aFactory) {
        fFactories.add(aFactory);
    }

    public void unregisterAdapterFactory(AdapterFactoryImpl aFactory) {
        fFactories.remove(aFactory);
    }

    /**
     * @return aTarget when it is an aType; else the adapter of that type in the target's notifier,
     *         made by the first factory for the type that can; null when none can
     */
    public <T> T adapt(Object aTarget, Class<T> aType) {
        if (aType.isInstance(aTarget)) {
            return aType.cast(aTarget);
        }
        if (aType == Notifier.class) {
            Notifier notifier = fNotifiers.get(aTarget);
            if (notifier == null) {
                notifier = new NotifierImpl();
                fNotifiers.put(aTarget, notifier);
            }
            return aType.cast(notifier);
        }
        Notifier notifier = adapt(aTarget, Notifier.class);
        for (Adapter a : notifier.emAdapters()) {
            if (a.isAdapterForType(aType)) {
                return aType.cast(a);
            }
        }
        for (AdapterFactoryImpl f : fFactories) {
            Adapter a = f.isFactoryForType(aType) ? f.createAdapter(aTarget, aType) : null;
            if (a != null) {
                notifier.emAdapters().add(a);
                return aType.cast(a);
            }
        }
        return null;
    }

    /**
     * The object for which the registry keeps aNotifier, or aNotifier itself.
     */
    Object adaptedObject(Object aNotifier) {
        for (Map.Entry<Object, Notifier> e : fNotifiers.entrySet()) {
            if (e.getValue() == aNotifier) {
                return e.getKey();
            }
        }
        return aNotifier;
    }
}
