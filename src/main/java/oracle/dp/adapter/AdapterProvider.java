package oracle.dp.adapter;

import oracle.dp.adapter.impl.AdapterFactoryImpl;

/**
 * Makes adapters from the classes in its factory's package that are named after the target's
 * types: FooImpl and IFoo give FooAdapter.
 */
public class AdapterProvider {

    final AdapterFactoryImpl fFactory;

    public AdapterProvider(AdapterFactoryImpl aFactory) {
        fFactory = aFactory;
    }

    /**
     * Tries the target's class, then its interfaces, then those of each superclass, and makes the
     * first adapter class found that is an aType.
     * @return the new adapter, or null when no such class is an aType
     */
    public Adapter createAdapter(Object aTarget, Object aType) {
        for (Class<?> c = aTarget.getClass(); c != null; c = c.getSuperclass()) {
            Adapter adapter = createAdapter(c, aType);
            for (Class<?> i : c.getInterfaces()) {
                adapter = adapter != null ? adapter : createAdapter(i, aType);
            }
            if (adapter != null) {
                return adapter;
            }
        }
        return null;
    }

    Adapter createAdapter(Class<?> aTargetType, Object aType) {
        Class<?> factory = fFactory.getClass();
        String name = factory.getPackage().getName() + "."
            + aTargetType.getSimpleName().replaceAll("^I(?=[A-Z])|Impl$", "") + "Adapter";
        try {
            Class<?> clazz = Class.forName(name, true, factory.getClassLoader());
            if (aType instanceof Class && ((Class<?>) aType).isAssignableFrom(clazz)) {
                return (Adapter) clazz.getDeclaredConstructor().newInstance();
            }
        } catch (ClassNotFoundException e) {
            // no adapter named after this type
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
        return null;
    }
}
