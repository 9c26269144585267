/*
 * Model object for a seat with two separate front and back flags.
 */
package oracle.dp.test.entity;

import oracle.dp.entity.EmObject;

public interface ISeat extends EmObject {
    boolean isFront();
    void setIsFront(boolean v);
    
    boolean isBack();
    void setIsBack(boolean v);
    
}
