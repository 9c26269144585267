/*
 * Exposes file, process, environment and network operations to scripts as sys, os, io and network
 * functions, through wrapper source Bridge generates from the @JS annotations. State is shared
 * across calls: a private copy of the environment that env edits and every started process
 * inherits, a working directory that cwd sets and the exec functions use, and the encoding cat
 * reads with. include, _import and source need setScriptEngine to have been called first.
 */
package oracle.rhino;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.script.ScriptEngine;

/**
 *  host provides methods that map to IO functions and wraps
 *  them up as callable elements of the Javascript
 *  runtime.
 */
public final class OSUtils implements IBinding {
    String cwd;
    String encoding = "UTF-8";
    final Map<String, String> fEnv = new HashMap<String, String>();
    PrintStream fOut = System.out;
    PrintStream fErr = System.err;
    boolean bDebug;
    boolean bVerbose;
    /**
     * Random base-36 name, prefixed os$, under which the generated script expects this object.
     */
    final String id = "os$" + Integer.toString(Math.abs(new Random().nextInt()), 36);
    ScriptEngine jsEngine;

    /**
     * The environment is copied once here, so later env changes stay in this object and reach only
     * processes it starts.
     */
    public OSUtils(boolean dbg, boolean verbose) {
        fEnv.putAll(System.getenv());
        bDebug = dbg;
        bVerbose = verbose;
    }

    @Override
    public void setScriptEngine(ScriptEngine engine) {
        this.jsEngine = engine;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getSource() {
        return Bridge.jsBinding(getClass(), getID());
    }

    @Override
    public String getName() {
        return getClass().getSimpleName() + ".js";
    }

    @JS( module = "sys", global=true, help="Include (eval) the javascript source file indicated.\n" +
            "The file is taken to be relative to the BASE directory set in the JS VM.")
    public Object include(String file) throws Exception {
        // Tries the file relative to BASE first, then the path as given, and returns null when
        // neither exists; FILENAME is set before eval so the engine can name the file being run.
        String base = jsEngine.get("BASE").toString();
        File f = new File(base, file);
        if (f.exists()) {
            jsEngine.put(ScriptEngine.FILENAME, f.getAbsolutePath());
            try ( Reader reader = new FileReader(f) ) {
                return jsEngine.eval(reader);
            }
        }
        f = new File(file);
        if (f.exists()) {
            jsEngine.put(ScriptEngine.FILENAME, f.getAbsolutePath());
            try ( Reader reader = new FileReader(f) ) {
                return jsEngine.eval(reader);
            }
        }
        return null;
    }



    @JS(module = "sys")
    public Object _import(String resource) throws Exception {
        // The reader uses the platform default charset, unlike cat, which uses the encoding field.
        InputStream is = getClass().getClassLoader().getResourceAsStream(resource);
        if (is == null) throw new Exception("_import ... missing " + resource);
        jsEngine.put(ScriptEngine.FILENAME, resource);
        try ( Reader reader = new InputStreamReader(is) ) {
            return jsEngine.eval(reader);
        }
    }

    @JS( module = "sys", global=true)
    public boolean isDebug() {
        return bDebug;
    }

    @JS( module = "sys", global=true)
    public boolean isVerbose() {
        return bVerbose;
    }

    @JS( module = "sys", help="dump (write to output stream) the map indicated.")
    public void dumpMap(String name, Map<?, ?> map) {
        if (map == null) {
            log("\"%s\" is undefined.\n",name);
            return;
        }
        // Sorting gives a stable listing but needs mutually comparable keys; with 1234 entries the
        // header reads "has 1,234 entries" through %,d.
        Object keys[] = map.keySet().toArray();
        Arrays.sort(keys);
        log("\"%s\" has %,d entries\n",name,map.size());
        for (Object k : keys)
            log("%s: %s\n",k, map.get(k));
    }

    @JS( module = "os",global = true, varargs = true,help="Log a message to output stream (using java printf)")
    public void log( String msg, Object... args) {
        // msg is a Java printf format applied to the collected script arguments.
        fOut.printf(msg, args);
    }

    @JS( module = "os", global = true, varargs = true,help="Log a message to error stream (using java printf)")
    public void error( String msg, Object... args) {
        fErr.printf(msg, args);
    }

    @JS( module = "os")
    public Object source(String fn) throws Exception {
        // Unlike include, fn is used as given, relative to the process working directory, and a
        // missing file throws.
        jsEngine.put(ScriptEngine.FILENAME, fn);
        try ( Reader reader = new FileReader(fn) ) {
            return jsEngine.eval(reader);
        }
    }

    @JS( module = "os", help="Either get or set an envionment variable.\n" +
            "set is implied when an assignment is passed (ex: TZ=GMT)")
    public String env(String env) {
        // Without '=' this reads the copied environment; with it, e.g. TZ=GMT, the trimmed name
        // gets the trimmed value, which is returned. An empty name, as in =x, stores nothing and
        // still returns x.
        if (env == null) return (null);
        int x = env.indexOf('=');
        if (x < 0) return fEnv.get(env);

        String var = env.substring(0, x).trim();
        String value = env.substring(x + 1).trim();
        if (var.length() > 0) {
            fEnv.put(var, value);
            return value;
        } else
            return (value);
    }

    @JS( module="io",help="Either get or set the current working direction (cwd).\n" +
            "set is implied if an argument is specified (alters user.dir).")
    public String cwd(String cd) {
        // Null returns the current value, which stays null until first set; setting also changes
        // user.dir and prints cwd=<dir> without a newline.
        if (cd==null) return cwd;
        cwd = cd;
        System.setProperty("user.dir",cwd);
        fOut.printf("cwd=%s",cd);
        return cwd;
    }

    @JS( module="io")
    public String cwd() {
        return cwd;
    }

    @JS( module="io")
    public String encoding(String enc) {
        // Only cat reads this value, as the charset for decoding files; null returns the current
        // one.
        if ( enc==null ) return encoding;
        encoding = enc;
        return encoding;
    }

    @JS( module="io", varargs=true)
    public String cat(String... files) {
        StringBuilder sb = new StringBuilder(2048);
        long size=0;
        for ( String n:files ) {
            File f = new File(n);
            // A missing or unreadable file is reported on the error stream and skipped, so the
            // result holds whatever files could be read.
            if (!f.exists() || !f.canRead() ) {
                error("cat: cannot read file %s",f);
                continue;
            }
            // size sums the byte lengths of the files accepted so far and serves only as a
            // capacity hint.
            size += f.length();
            sb.ensureCapacity((int)size);
            Reader reader = null;
            try {
                reader = new InputStreamReader(new FileInputStream(f),encoding);
                IO.copyReader(reader,sb);
            }
            catch ( IOException ioe ) {
               error("cat: cannot read file %s [%s]",f,ioe);
            } finally {
                try {
                    if ( null != reader ) reader.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    @JS(module = "os", varargs = true)
    public int exec(String... args) {
        return exec_cmd(args);
    }

    @JS(module = "os")
    public int exec_cmd(String[] args) {
        // Standard error is merged into the output read here; the exit code from waitFor is
        // returned, and an exception while starting, copying or waiting gives -1.
        ProcessBuilder pb = new ProcessBuilder(args);
        if (cwd != null) pb.directory(new File(cwd));
        //TODO: setup fOut and fErr to differentiate between them
        pb.redirectErrorStream(true);
        // putAll overrides the inherited variables with the copy, so env changes reach the child.
        pb.environment().putAll(fEnv);
        try {
            Process p = pb.start();
            IO.copyStreamsNoClose(p.getInputStream(), fOut);
            return p.waitFor();
        } catch (Exception ex) {
            return -1;
        }
    }

    @JS( module = "os",varargs=true)
    public String exec_s(String... args) throws UnsupportedEncodingException {
        return exec_cmd_s(args);
    }

    @JS(module = "os")
    public String exec_cmd_s(String[] args) throws UnsupportedEncodingException {
        ProcessBuilder pb = new ProcessBuilder(args);
        if (cwd != null) pb.directory(new File(cwd));
        pb.environment().putAll(fEnv);
        // Prints the command as cmd: [...] without a newline, then returns the merged output
        // decoded as UTF-8; the exit code is discarded and a failure returns whatever was
        // captured, possibly empty.
        fOut.printf("cmd: %s", pb.command());
        pb.redirectErrorStream(true);
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        try {
            Process p = pb.start();
            IO.copyStreams(p.getInputStream(), os);
            p.waitFor(); // success is 0, failure is non-zero ...
        } catch (Exception e) { /* ignore */ }
        return os.toString("UTF-8");
    }

    @JS( module = "os")
    public boolean kill(int signal, int processId) {
        // kill(15, 1234) runs /bin/kill -s 15 1234; true only when that command exits with 0.
        String[] args = {"/bin/kill", "-s", String.valueOf(signal), String.valueOf(processId)};
        ProcessBuilder pb = new ProcessBuilder(args);
        pb.environment().putAll(fEnv);
        try {
            Process p = pb.start();
            return p.waitFor() == 0;
        } catch (Exception ex) {
            return false;
        }
    }

    @JS(module = "network")
    public boolean ping(String host) {
        // An unknown host throws UnknownHostException, an IOException.
        try {
            // Waits at most 2000 ms for the host to answer.
            return InetAddress.getByName(host).isReachable(2000);
        } catch (IOException e) {
            return false;
        }
    }

    @JS(module = "network")
    public Object get(String url) {
        URL aUrl = null;
        try {
            aUrl = new URL(url);
            URLConnection con = aUrl.openConnection();
            con.setAllowUserInteraction(false);
            InputStream is = con.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String enc = "UTF-8";
            String contentType = "";
            IO.copyStreams(is, baos);
            if (con instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) con;
                if (http.getContentType() != null) contentType = http.getContentType();
                // the charset is the one that Content-Type names, e.g. "text/html; charset=ISO-8859-1"
                int x = contentType.indexOf("charset=");
                // x + 8 skips the eight characters of charset=, and the split drops any later
                // parameters.
                if (x >= 0) enc = contentType.substring(x + 8).split(";")[0].trim();
            }
            // Only a content type containing text/ yields a String; anything else, including a
            // non-HTTP URL whose type stays empty, yields raw bytes, and any failure is logged and
            // returns null.
            if (contentType.indexOf("text/") >= 0)
                return baos.toString(enc == null ? "UTF-8" : enc);
            return baos.toByteArray();
        } catch (Throwable t) {
            error("network.get: problem fetching content %s", t);
        }
        return null;
    }

}
