/*
 * Bike entity with name and price; it extends neither IVehicle nor EmObject.
 */
package oracle.dp.test.entity;

public interface IBike {
    String getName();
    void setName(String v);
    
    int getPrice();
    void setPrice(int v);

}
