/*
 * Holds one metadata instance for this package and publishes the aspects of the vehicle model as
 * constants, each found by interface and property name.
 */
package oracle.dp.test.entity;

import oracle.dp.entity.EmAspect;
import oracle.dp.entity.EmMeta;

public class Vehicles extends EmMeta {
    
    /**
     * Declared before the aspect constants so it is initialized first; if it were moved below
     * them, each lookup would run on a null INSTANCE.
     */
    public static final Vehicles INSTANCE = new Vehicles();

    Vehicles() {
        super(Vehicles.class.getPackage());
    }
    
    public static final EmAspect CAR__MAKE = INSTANCE.lookup(ICar.class, "make");
    public static final EmAspect CAR__ENGINE = INSTANCE.lookup(ICar.class, "engine");
    
    public static final EmAspect VEHICLE__NAME = INSTANCE.lookup(IVehicle.class, "name");
    public static final EmAspect VEHICLE__PRICE = INSTANCE.lookup(IVehicle.class, "price");
    public static final EmAspect VEHICLE__SEATS = INSTANCE.lookup(IVehicle.class, "seats");
    
    public static final EmAspect PLANE__CAPACITY = INSTANCE.lookup(IPlane.class, "capacity");
    
    public static final EmAspect SEAT__FRONT = INSTANCE.lookup(ISeat.class, "front");
    public static final EmAspect SEAT__BACK = INSTANCE.lookup(ISeat.class, "back");

}
