/*
 * Model object holding only an engine's cylinder count as an int.
 */
package oracle.dp.test.entity;

import oracle.dp.entity.EmObject;

public interface IEngine extends EmObject {
    int getCylinders();
    void setCylinders(int v);
    
}
