/*
 * Base vehicle entity. Name and price sit in holders tagged with vehicle feature ids, and seats
 * sit in a list created lazily on first request. setSeats goes through getSeats, so reads and
 * writes always share the one list instance.
 */
package oracle.dp.test.entity.impl;

import java.util.List;

import oracle.dp.collections.SmartList;
import oracle.dp.entity.EmHolder;
import oracle.dp.entity.EmResolvingList;
import oracle.dp.entity.impl.EmHolderImpl;
import oracle.dp.entity.impl.EmObjectImpl;
import oracle.dp.test.entity.ISeat;
import oracle.dp.test.entity.IVehicle;
import oracle.dp.test.entity.Vehicles;

public class VehicleImpl extends    EmObjectImpl
                      implements IVehicle {

    // ******************************  Fields  *****************************

        final EmHolder<String> fName = 
            new EmHolderImpl<String>(this, Vehicles.VEHICLE__NAME);


        final EmHolder<Integer> fPrice = 
            new EmHolderImpl<Integer>(this, Vehicles.VEHICLE__PRICE);

        SmartList<ISeat> fSeatsList;

    
   
    public String getName()
        {
            return fName.get();
        }

    public void setName(String name)
    {
        fName.set(name);
    }

   

    public int getPrice()
        {
            return fPrice.get();
        }

    public void setPrice(int price)
    {
        fPrice.set(price);
    }

    /** 
     * Returns the seats list, creating it on first use.
     */
    public List<ISeat> getSeats() {
        if(fSeatsList == null) 
            {
            // The list is bound to this object and VEHICLE__SEATS, and the tests count add and
            // remove notifications on the owning vehicle for changes made through it.
            fSeatsList =  new EmResolvingList<ISeat>(this, 
                                     Vehicles.VEHICLE__SEATS);
            // Constraints are set once, right after creation and before any element can be added.
            fSeatsList.setConstraint(SmartList.NO_NULL | SmartList.UNIQUE | SmartList.IDENTICAL);
            }
        return fSeatsList;
        }

    public void setSeats(List<ISeat> seats) {
        // Clearing first makes this a replacement of the whole seat list rather than an append.
        getSeats().clear();
        getSeats().addAll(seats);
    }

}
