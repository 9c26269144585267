/*
 * Models a seat that is either front or back, kept as two boolean flags that stay complements of
 * each other. Each public setter writes the requested flag and then the opposite one through the
 * package-private internal setters. Each internal setter raises its own SET notification, so a
 * single public call can emit two notifications. Their order depends on which public setter was
 * used.
 */
package oracle.dp.test.entity.impl;

import oracle.dp.entity.impl.EmNotificationImpl;
import oracle.dp.entity.impl.EmObjectImpl;
import oracle.dp.notify.Notification;
import oracle.dp.test.entity.ISeat;
import oracle.dp.test.entity.Vehicles;

public class SeatImpl extends    EmObjectImpl
	                      implements ISeat {

    // **************************  Fields  ****************************

    boolean fIsBack = false;
    /**
     * Field initializers run in textual order, so this reads fIsBack as false and a new seat
     * starts out as front.
     */
    boolean fIsFront = ! fIsBack;
    
    /** Creates a new instance of SeatImpl */
    public SeatImpl() {}

    public boolean isBack()
        {
            return fIsBack;
        }

    public boolean isFront()
        {
            return fIsFront;
        }

    public void setIsBack(boolean newValue)
    {
          // For example, setIsBack(true) on a new seat first notifies SEAT__BACK going false to
          // true, then SEAT__FRONT going true to false.
          internal_setIsBack(newValue);
          internal_setIsFront(! newValue);
          
    }


    public void setIsFront(boolean newValue)
    {
          internal_setIsFront(newValue);
          internal_setIsBack(! newValue);
          
    }
    
    void internal_setIsBack(boolean newValue)
    {
        boolean oldValue = fIsBack;
        fIsBack = newValue;

        if (emDeliver()) {
            // event type 1: a set
            emNotify(new EmNotificationImpl(
                                      this, 
                                      Notification.SET,
                                      Vehicles.SEAT__BACK, 
                                      Boolean.valueOf(oldValue), 
                                      Boolean.valueOf(newValue)));
            }
        }

    void internal_setIsFront(boolean newValue)
    {
        boolean oldValue = fIsFront;
        fIsFront = newValue;

        if (emDeliver()) {
            // event type 1: a set
            emNotify(new EmNotificationImpl(
                                      this, 
                                      Notification.SET,
                                      Vehicles.SEAT__FRONT, 
                                      Boolean.valueOf(oldValue), 
                                      Boolean.valueOf(newValue)));
            }
        }

  
}
