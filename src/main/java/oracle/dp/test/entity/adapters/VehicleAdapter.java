/*
 * Adapter that labels any IVehicle target by name and seat count and compares its price with a
 * budget.
 */
package oracle.dp.test.entity.adapters;

import oracle.dp.adapter.AbstractAdapter;
import oracle.dp.test.entity.IVehicle;
import oracle.dp.test.entity.api.IAfford;
import oracle.dp.test.entity.api.ILabel;

public class VehicleAdapter extends AbstractAdapter implements ILabel, IAfford {
    
    /* (non-Javadoc)
     * @see oracle.dp.test.entity.api.ILabel#getLabel()
     */
    @Override
    public String getLabel() {
        IVehicle vehicle = getTarget(null, IVehicle.class);
        // Counts seats instead of giving the price, e.g. "Bus" with two seats gives "Bus:
        // seats=2".
        return vehicle.getName() + ": seats=" + vehicle.getSeats().size();
    }

    /* (non-Javadoc)
     * @see oracle.dp.test.entity.api.IAfford#canAfford(int)
     */
    @Override
    public boolean canAfford(int price) {
        IVehicle vehicle = getTarget(null, IVehicle.class);
        // The budget bound is inclusive, as in the bike adapter: 300 against 300 returns true.
        return vehicle.getPrice() <= price;
    }

}
