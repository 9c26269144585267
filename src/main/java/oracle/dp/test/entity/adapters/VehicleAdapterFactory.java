/*
 * Adapter factory that installs an AdapterProvider built on itself and also claims any class whose
 * qualified name contains "entity.api".
 */
package oracle.dp.test.entity.adapters;

import oracle.dp.adapter.AdapterProvider;
import oracle.dp.adapter.impl.AdapterFactoryImpl;

public class VehicleAdapterFactory extends AdapterFactoryImpl {

    public static final VehicleAdapterFactory INSTANCE = new VehicleAdapterFactory();
    
    public VehicleAdapterFactory() {
        setProvider(new AdapterProvider(this));
    }
    
    @Override
    public boolean isFactoryForType(Object type) {
        if (type instanceof Class) {
            Class<?> clazz = (Class<?>)type;
            String name = clazz.getName();
            // This is a plain substring test on the full name, e.g.
            // oracle.dp.test.entity.api.ILabel matches; anything else goes to the superclass.
            if (name.contains("entity.api")) {
                return true;
            }
        }
        return super.isFactoryForType(type);
    }
    
}
