/*
 * Launches Shell in a separate JVM on a script written to main.js, capturing merged output and the
 * exit code. setUp creates a new temp directory holding the fixture files lib.js, paths.properties
 * and sourced.js. The tests check the script bindings (include, log, cp, io, os, network) and the
 * exit code and message on errors.
 */
package oracle.rhino;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import junit.framework.TestCase;

/**
 * Runs Shell as its users do, in a JVM of its own.
 */
public class ShellTest extends TestCase {
    Path dir;
    String out;

    protected void setUp() throws Exception {
        dir = Files.createTempDirectory("shell");
        Files.writeString(dir.resolve("lib.js"), "function twice(s) { return s + s; }\n");
        Files.writeString(dir.resolve("paths.properties"), "a=x.jar:y.jar\ncp=${a};z.jar\n");
        Files.writeString(dir.resolve("sourced.js"), "var sourced = 'yes';\n");
    }

    int shell(String script) throws Exception {
        Path js = dir.resolve("main.js");
        // A null script leaves main.js unwritten, so the child is pointed at a file that does not
        // exist.
        if ( script!=null ) Files.writeString(js, script);
        // Uses the same Java home and class path as the test JVM.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), Shell.class.getName(), js.toString())
            .redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        out = new String(p.getInputStream().readAllBytes());
        return p.waitFor();
    }

    public void testScriptUsesTheBindings() throws Exception {
        int rc = shell("include('lib.js');\n"
            + "log('twice=%s\\n', twice('ab'));\n"
            + "var a = cp.build(cp.include('paths.properties', null), 'cp');\n"
            + "log('cp=%s,%s,%s,%s\\n', a.length, a[0], a[1], a[2]);\n"
            + "io.cwd(BASE);\n"
            + "log('ls=%s', os.exec_s('ls'));\n"
            + "os.source(BASE + '/sourced.js');\n"
            + "log('sourced=%s ping=%s,%s\\n', sourced, network.ping('localhost'), network.ping('no.such.host.invalid'));\n");
        assertEquals(out, 0, rc);
        assertTrue(out, out.contains("twice=abab\n"));
        // a=x.jar:y.jar, then cp=${a};z.jar, must split on both separators into three entries.
        assertTrue(out, out.contains("cp=3,x.jar,y.jar,z.jar\n"));
        // The listing must contain exactly the four fixture files, so BASE has to name the temp
        // directory.
        assertTrue(out, out.contains("ls=lib.js\nmain.js\npaths.properties\nsourced.js\n"));
        assertTrue(out, out.contains("sourced=yes ping=true,false\n"));
    }

    public void testErrors() throws Exception {
        int rc = shell(null);
        assertEquals(out, 1, rc);
        assertTrue(out, out.contains("FileNotFoundException"));
        rc = shell("var a = 1;\nvar b = ;\n");
        assertEquals(out, 1, rc);
        // The syntax error sits on the script's second line.
        assertTrue(out, out.contains("main.js at line number 2"));
    }
}
