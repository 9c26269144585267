/*
 * Adds a make and an engine to the name, price and seats inherited from VehicleImpl. The make
 * lives in a plain field whose setter raises its own SET notification. The engine is stored
 * through a proxy holder tagged with CAR__ENGINE.
 */
package oracle.dp.test.entity.impl;

import oracle.dp.entity.EmHolder;
import oracle.dp.entity.impl.EmNotificationImpl;
import oracle.dp.entity.impl.EmProxyHolderImpl;
import oracle.dp.notify.Notification;
import oracle.dp.test.entity.ICar;
import oracle.dp.test.entity.IEngine;
import oracle.dp.test.entity.Vehicles;

public class CarImpl extends    VehicleImpl
	                      implements ICar {

    // ***************************  Fields  ****************************


    String fMake;

    EmHolder<IEngine> fEngine = 
        new EmProxyHolderImpl<IEngine>(this, Vehicles.CAR__ENGINE);
        

    // ********************* Implemented Abstract Methods ********************* 


    /** 
     * Returns the make of the vehicle.
     */
    public String getMake()
        {
        return fMake;
        }

    /** 
     * Sets the make of the vehicle.
     */
    public void setMake(String newValue)
        {
        // The old make is captured before the overwrite so the notification can carry both values.
        String oldValue = fMake;
        fMake = newValue;

        // The field changes either way, but a notification is built and sent only when emDeliver()
        // returns true.
        if (emDeliver())
            {
            // event type 1: a set
            emNotify(new EmNotificationImpl(this, 
                                      Notification.SET,
                                      Vehicles.CAR__MAKE, 
                                      oldValue, 
                                      newValue));
            }
    }

    public IEngine getEngine()
        {
            return fEngine.get();
        }

    public void setEngine(IEngine newValue)
    {
        fEngine.set(newValue);
    }
}
