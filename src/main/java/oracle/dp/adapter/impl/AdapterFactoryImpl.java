package oracle.dp.adapter.impl;

import oracle.dp.adapter.Adapter;
import oracle.dp.adapter.AdapterProvider;

/**
 * A factory whose provider makes the adapters. Subclasses tell which types they are for.
 */
public class AdapterFactoryImpl {

    protected AdapterProvider fProvider;

    public void setProvider(AdapterProvider aProvider) {
        fProvider = aProvider;
    }

    public boolean isFactoryForType(Object aType) {
        return false;
    }

    public Adapter createAdapter(Object aTarget, Object aType) {
        return fProvider.createAdapter(aTarget, aType);
    }
}
