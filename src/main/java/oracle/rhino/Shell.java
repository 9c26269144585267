/*
 * Runs each JavaScript file named on the command line in one shared Rhino engine after loading the
 * OSUtils and ClassPathUtils bindings. The scripts run in order in that one engine, so globals one
 * script defines are still there for the next.
 */
package oracle.rhino;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.script.Compilable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import oracle.cli.Base;
import oracle.cli.GetOpt;

/**
 * Runs JavaScript files with the OSUtils and ClassPathUtils bindings.
 */
public class Shell extends Base {

    /**
     * Declares the single extra option, with short name d and long name debug.
     */
    public Shell(String[] args) throws Exception {
        super(new ArrayList<GetOpt.Arg>(List.of(new GetOpt.Arg("d|debug", "debug mode (sys.isDebug())"))), args);
    }

    public static void main(String[] args) throws Exception {
        Shell shell = new Shell(args);
        // Without a script name only the usage text is printed and nothing runs.
        if ( shell.fOpt.parameters().isEmpty() ) {
            shell.usage();
            return;
        }
        try {
            shell.run();
        } catch ( ScriptException e ) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Each script runs with BASE set to its directory, after the bindings' sources.
     */
    @Override
    protected void execute() throws Exception {
        configureLoggers();
        // Needs a script engine registered under the name rhino; without one this is null.
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("rhino");
        boolean debug = fOpt.hasOption("d");
        // Each binding is put under its ID before its source is evaluated, so that source can
        // reach the Java object by that name.
        for ( IBinding b:new IBinding[] { new OSUtils(debug, iVerbose>0), new ClassPathUtils(debug, iVerbose>0) } ) {
            b.setScriptEngine(engine);
            engine.put(b.getID(), b);
            engine.put(ScriptEngine.FILENAME, b.getName());
            engine.eval(b.getSource());
        }
        for ( String script:fOpt.parameters() ) {
            File f = new File(script);
            // Taking the absolute file first keeps BASE non-null for a bare name: "x.js" gives the
            // working directory, not null.
            engine.put("BASE", f.getAbsoluteFile().getParent());
            engine.put(ScriptEngine.FILENAME, script);
            // compiled, as eval counts lines from 0 in this engine
            try ( Reader r = new FileReader(f) ) {
                ((Compilable)engine).compile(r).eval();
            }
        }
    }
}
