/*
 * Checks that a bike, once its adapter factory is registered, can be adapted to ILabel and gives a
 * label built from its name and price.
 */
package oracle.dp.test.entity.junit;

import junit.framework.TestCase;

import oracle.dp.adapter.AdapterRegistry;
import oracle.dp.test.entity.IBike;
import oracle.dp.test.entity.adapters.VehicleAdapterFactory;
import oracle.dp.test.entity.api.ILabel;
import oracle.dp.test.entity.impl.BikeImpl;

public class AdaptersTest extends TestCase {

    protected void setUp() throws Exception {
        AdapterRegistry.INSTANCE.registerAdapterFactory(VehicleAdapterFactory.INSTANCE);
    }

    public void testBikeLabel() {
        IBike bike = new BikeImpl();
        bike.setName("Schwinn");
        bike.setPrice(4999);
        // The expected text joins the name and the price, 4999, as "Schwinn: price=4999".
        assertEquals("Schwinn: price=4999", AdapterRegistry.INSTANCE.adapt(bike, ILabel.class).getLabel());
    }
}
