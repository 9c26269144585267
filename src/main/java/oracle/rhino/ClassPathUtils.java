/*
 * Reads properties files and class path resources into Properties objects, expands ${key}
 * placeholders and splits path lists into entries for scripts. include and _import load values;
 * resolveAll and build expand them through resolve, which looks each key up in the given
 * properties, then system properties, then the environment copied at construction. getSource hands
 * this class and its random id to Bridge, which emits the cp and sys wrappers that call back into
 * this object under that id.
 */
package oracle.rhino;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.script.ScriptEngine;

/**
 *  provides methods for loading and resolving properties and
 *  class paths and wraps them up as callable elements of the
 *  Javascript runtime.
 */
public final class ClassPathUtils implements IBinding {
    String cwd;
    String encoding = "UTF-8";
    final Map<String, String> fEnv = new HashMap<String, String>();
    PrintStream fOut = System.out;
    PrintStream fErr = System.err;
    boolean bDebug;
    boolean bVerbose;
    /**
     * The prefix plus a base-36 random number is the name the generated script calls through, so
     * the engine must hold this object under it.
     */
    final String id = "cp$" + Integer.toString(Math.abs(new Random().nextInt()), 36);
    ScriptEngine jsEngine;

    public ClassPathUtils(boolean dbg, boolean verbose) {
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

    @JS( module = "cp")
    public Properties include(String file,Properties props) throws IOException {
        // The file is relative to the script variable BASE, which must be set in the engine; a
        // missing file leaves props as passed, or empty when none was passed.
        String base = jsEngine.get( "BASE" ).toString();
        if ( props==null ) props = new Properties();
        File f = new File(base, file);
        if (!f.exists()) return props;

        Reader r = null;
        try {
            r = new FileReader(f);
            props.load(r);
        } finally {
            close(r);
        }
        return props;
    }

    static final String[] EMPTY_STRINGS=new String[0];
    @JS( module = "cp")
    public final String[] build(Properties props,String key) {
        String value = (String)props.get(key);
        if ( value==null ) return EMPTY_STRINGS;
        List<String> cp = new ArrayList<String>(128);
        build0(cp,value,props);
        return cp.toArray(EMPTY_STRINGS);
    }

    @JS( module = "cp")
    public final Class<?> clazz(String className) throws Exception {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl.loadClass( className );
    }

    private void build0(List<String> cp,String value,Map<?,?> props) {
        String[] list = value.split(":|;");
        for ( String n:list ) {
            n = n.trim();
            if ( needsResolution(n)) {
                // The resolved text is split again, so a property holding a list expands to
                // several entries; an entry whose placeholders stay undefined resolves to itself
                // and is not added.
                String resolved = resolve(n,props);
                if ( !resolved.equals(n) ) build0(cp,resolved,props);
            }
            else cp.add(n);
        }
    }

    private boolean needsResolution(String value) {
        // True only when "${" appears and a '}' follows it; a lone "${" or "}" does not count.
        int start = value.indexOf(START);
        int end = value.indexOf(END, start);
        return ( start>=0 && (end>start));
    }

    static String START="${";
    static char END='}';

    String resolve(String value,Map<?,?> props) {
        StringBuilder sb = new StringBuilder(value.length());
        int start = 0;
        int cursor = 0;

        // Walks placeholders left to right, copying the text between them, e.g. x${a}y with a=1
        // gives x1y. Values are inserted without expanding placeholders inside them, and a "${"
        // with no '}' after it throws an Error.
        while ((start=value.indexOf(START,cursor) ) > -1) {
            sb.append(value.substring(cursor,start));
            int endIdx = value.indexOf(END, start+START.length());
            if ( endIdx == -1 ) throw new Error("Missing } ... ");
            String key = value.substring(start+START.length(),endIdx);
            String v = lookupKey(key,props);
            if ( v != null ) sb.append(v);
            else {
                sb.append(START);
                sb.append(key);
                sb.append(END);
                if ( bVerbose ) fOut.printf("warning: resolving %s, property \"%s\" not defined\n",value,key);
            }
            cursor = endIdx+1;
        }
        if ( cursor < value.length() ) {
            sb.append(value.substring(cursor));
        }
        return sb.toString();
    }

    private String lookupKey( String key, Map<?,?> map ) {
        String value = (String)map.get(key);
        if ( value == null ) value = System.getProperty(key,null);
        if ( value == null ) value = fEnv.get(key);
        return value;
    }

    @JS( module="cp")
    public Properties _import(String resource,Properties props) throws Exception {
        // The resource is looked up through this class's class loader; a missing one throws rather
        // than returning props.
        InputStream is = getClass().getClassLoader().getResourceAsStream(resource);
        if ( is == null ) throw new Exception("_import ... missing " + resource);
        if ( props==null ) props = new Properties();
        try {
            props.load(is);
        } finally {
            close(is);
        }
        return props;
    }

    @JS( module="cp")
    public Properties resolveAll(Properties src) {
        Properties dst = new Properties();
        for ( Object key:src.keySet() ) {
            String k = key.toString();
            String v = src.getProperty(k);
            // Nested values need several passes: with a=${b}, b=${c}, c=1, a becomes 1. The loop
            // stops once a pass changes nothing, which is the case for undefined keys, or after
            // one pass per property, which ends a cycle such as a=${b}, b=${a}.
            int passes = src.size();
            while ( needsResolution(v) && passes-- > 0 )
            {
                // Each pass resolves against src, not dst.
                String resolved = resolve(v,src);
                if ( resolved.equals(v) ) break;
                else v = resolved;
            }
            dst.setProperty(k,v);
        }
        return dst;
    }

    @JS( module = "sys", global=true)
   public boolean isDebug() {
        return bDebug;
    }

    @JS( module = "sys", global=true)
    public boolean isVerbose() {
        return bVerbose;
    }

    //TODO: find a common place for this to reside
    private void close(final Closeable c) {
        if (c==null) return;
        // Close failures are swallowed, so an exception from the load in the try block is the one
        // that propagates.
        try { c.close(); }
        catch ( Throwable e ) {  }
    }

}
