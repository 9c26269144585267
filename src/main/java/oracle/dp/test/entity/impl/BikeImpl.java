/*
 * Implements IBike with name and price kept in holder objects tagged with the shared vehicle
 * feature ids, and the getters and setters only forward to those holders.
 */
package oracle.dp.test.entity.impl;

import oracle.dp.collections.SmartList;
import oracle.dp.entity.EmHolder;
import oracle.dp.entity.impl.EmHolderImpl;
import oracle.dp.test.entity.IBike;
import oracle.dp.test.entity.ISeat;
import oracle.dp.test.entity.Vehicles;

public class BikeImpl implements IBike {

        /**
         * Tagged with the same VEHICLE__NAME id that VehicleImpl uses for its name, so both kinds
         * of object describe the name by one feature.
         */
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
}
