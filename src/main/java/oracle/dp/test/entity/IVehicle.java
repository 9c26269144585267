/*
 * Base vehicle model object with name, price and a list of seats.
 */
package oracle.dp.test.entity;

import java.util.List;

import oracle.dp.entity.EmObject;

public interface IVehicle extends EmObject {
    String getName();
    void setName(String v);
    
    int getPrice();
    void setPrice(int v);
    
    List<ISeat> getSeats();
    void setSeats(List<ISeat> v);
    
}
