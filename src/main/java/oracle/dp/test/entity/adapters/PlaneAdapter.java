/*
 * Adapter that labels an IPlane target by name and price, e.g. "Jet: price=900", and not by seat
 * count as the vehicle adapter does.
 */
package oracle.dp.test.entity.adapters;

import oracle.dp.adapter.AbstractAdapter;
import oracle.dp.test.entity.IPlane;
import oracle.dp.test.entity.api.ILabel;

public class PlaneAdapter extends AbstractAdapter implements ILabel {
    
    /* (non-Javadoc)
     * @see oracle.dp.test.entity.api.ILabel#getLabel()
     */
    @Override
    public String getLabel() {
        IPlane plane = getTarget(null, IPlane.class);
        return plane.getName() + ": price=" + plane.getPrice();
    }

}
