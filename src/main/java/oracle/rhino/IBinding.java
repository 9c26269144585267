/*
 * What each bridged object supplies: id, generated source, name, engine.
 */
package oracle.rhino;

import javax.script.ScriptEngine;

/**
 * IBinding
 */
public interface IBinding {
    String getID();
    String getSource();
    String getName();
    void setScriptEngine(ScriptEngine engine);
}
