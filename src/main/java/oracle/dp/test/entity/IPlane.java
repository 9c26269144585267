/*
 * Vehicle that adds an int capacity to the fields of IVehicle.
 */
package oracle.dp.test.entity;

public interface IPlane extends IVehicle {
    int getCapacity();
    void setCapacity(int v);
    
}
