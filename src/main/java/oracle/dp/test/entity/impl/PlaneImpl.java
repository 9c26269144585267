package oracle.dp.test.entity.impl;

import oracle.dp.entity.impl.EmNotificationImpl;
import oracle.dp.notify.Notification;
import oracle.dp.test.entity.IPlane;
import oracle.dp.test.entity.Vehicles;

public class PlaneImpl extends    VehicleImpl
	                      implements IPlane {

    // **************************  Fields  ****************************

	
	
    int fCapacity;


    // ******************** Implemented Abstract Methods ********************


    /** 
     * Returns the capacity of the plane in number of passengers
     */
    public int getCapacity()
        {
        return fCapacity;
        }

    /** 
     * Sets the capacity of the plane in number of passengers.
     */
    public void setCapacity(int newValue)
        {
        // Captured before the assignment so listeners see the change. Both values are boxed
        // because the notification holds objects. It fires on every call while delivery is on,
        // even if the capacity is unchanged.
        int oldValue = fCapacity;
        fCapacity = newValue;

        if (emDeliver()) {
            // event type 1: a set
            emNotify(new EmNotificationImpl(
                                      this, 
                                      Notification.SET,
                                      Vehicles.PLANE__CAPACITY, 
                                      Integer.valueOf(oldValue), 
                                      Integer.valueOf(newValue)));
            }
        }

}
