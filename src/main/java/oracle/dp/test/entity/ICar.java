/*
 * Vehicle that adds a make and an engine object to IVehicle.
 */
package oracle.dp.test.entity;

public interface ICar extends IVehicle {
    String getMake();
    void setMake(String v);
    
    IEngine getEngine();
    void setEngine(IEngine v);
    
}
