/*
 * Adapter that gives an IBike target a text label and a price check.
 */
package oracle.dp.test.entity.adapters;

import oracle.dp.adapter.AbstractAdapter;
import oracle.dp.test.entity.IBike;
import oracle.dp.test.entity.api.IAfford;
import oracle.dp.test.entity.api.ILabel;

public class BikeAdapter extends AbstractAdapter implements ILabel, IAfford {
    
    /* (non-Javadoc)
     * @see oracle.dp.test.entity.api.ILabel#getLabel()
     */
    @Override
    public String getLabel() {
        IBike bike = getTarget(null, IBike.class);
        // Gives name, then price, e.g. a name of Tour and a price of 300 give "Tour: price=300".
        return bike.getName() + ": price=" + bike.getPrice();
    }

    /* (non-Javadoc)
     * @see oracle.dp.test.entity.api.IAfford#canAfford(int)
     */
    @Override
    public boolean canAfford(int price) {
        IBike bike = getTarget(null, IBike.class);
        // The bound is inclusive: a price of 300 against a budget of 300 counts as affordable.
        return bike.getPrice() <= price;
    }

}
