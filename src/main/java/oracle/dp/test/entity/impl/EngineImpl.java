package oracle.dp.test.entity.impl;

import oracle.dp.entity.impl.EmObjectImpl;
import oracle.dp.test.entity.IEngine;

public class EngineImpl extends    EmObjectImpl
                      implements IEngine {

    // **************************  Fields  ***************************

    
    
    int fCylinders = 0;

    // *****************  Implemented Abstract Methods  ******************

    /** 
     * Returns the number of cylinders in the engine.
     */
    public int getCylinders()
        {
        return fCylinders;
        }

    /** 
     * Sets the number of cylinders in the engine.
     */
    public void setCylinders(int cylinders)
        {
        // No notification is sent and any count is accepted, including zero or negative; a new
        // engine starts at 0.
        fCylinders = cylinders;
        }
}
