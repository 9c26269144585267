/*
 * Generates JavaScript that exposes a Java class's public instance methods marked with @JS to
 * scripts. One method is kept per name, and each module a kept method names is created as an empty
 * object if undefined. Each method gets a wrapper inside an immediately invoked function; the
 * wrapper forwards to the Java object stored under the binding name and is published on its
 * module. Wrappers flagged global are then copied to top-level names, and the whole is returned as
 * one source string.
 */
package oracle.rhino;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Java to JS Bridge
 */
public class Bridge {
    static final String[] EMPTY_STRINGS=new String[0];

    /**
     * Methods come from getDeclaredMethods, so inherited ones are not bridged; javaBindingName
     * must be the script-visible name of an instance of clazz, since every wrapper calls through
     * it.
     */
    public static String jsBinding(Class<?> clazz,String javaBindingName) {
        SourceBuilder js = new SourceBuilder();
        Method[] list = clazz.getDeclaredMethods();
        // Keyed by method name; on a tie in parameter count the method met first stays, because
        // the test uses a strict less-than.
        Map<String,Method> map = new HashMap<String,Method>();
        js.comment("---bridging from ",clazz," --");

        // load  the map .. overload support at very primitive level (most parameters win)
        for ( Method m:list ) {
            int mod = m.getModifiers();
            JS codeJS = m.getAnnotation(JS.class);

            if ( codeJS==null ) continue; //TODO: maybe add an error message ?
            if (!Modifier.isPublic(mod)) continue;
            if (Modifier.isStatic(mod)) continue;

            // keep the overload with the most parameters: a missing JS argument reaches Java as
            // null, so cwd(String) also serves io.cwd()
            Method last = map.get(m.getName());
            if ( last == null || last.getParameterCount() < m.getParameterCount() ) {
                map.put(m.getName(), m);
            }
        }

        // fetch the modules that need to be initialized
        Set<String> modules = new HashSet<String>();
        for ( Map.Entry<String,Method> entry: map.entrySet() ) {
            Method m = entry.getValue();
            JS codeJS = m.getAnnotation(JS.class);
            if ( codeJS!=null ) {
                modules.add(codeJS.module());
            }
        }

        String[] moduleList = modules.toArray(EMPTY_STRINGS);
        for ( String m:moduleList ) {
            // Emits each module object once, e.g. for io: if (typeof io=="undefined")io={};
            js.ln( "if (typeof ",m,"==\"undefined\")",m,"={};" );
        }
        js.eol();

        //TODO: add dynamic variable map .. module+function+polarity
        //TODO: if the return type is a scalar -- make sure the data is not copied
        js.ln( "(function() {" );
            js.tab();
            // $ turns an undefined argument into null before it reaches Java; $va collects the
            // arguments from index i on, so log("%s %d", "x", 3) passes ["x", 3] as the last
            // argument.
            js.ln("function $(_){return undefined==_?null:_}");
            js.ln("function $va(a,i){var _=[];for(;i<a.length;i++)_.push($(a[i]));return _}");
            for ( Map.Entry<String,Method> entry: map.entrySet() ) {
                Method m = entry.getValue();
                JS codeJS = m.getAnnotation(JS.class);
                Class<?>[] args = m.getParameterTypes();
                boolean bVarARGS = codeJS.varargs();
                String fnName = m.getName();
                int argc=0;

                js.a( "function ",fnName,"(" );
                boolean bNext=false;

                // --- declaring parameters
                for ( Class<?> arg:args ) {
                    if ( bNext ) js.a(",");
                    js.a("/*",arg.getCanonicalName(),"*/");
                    js.a("a",argc++);

                    bNext = true;
                }
                js.ln( "){" );
                js.tab();

                // --- returning results
                js.a("return ",javaBindingName,".",m.getName(),"(");
                bNext = false;
                for ( int i=0;i< args.length; i++ ) {
                    if ( bNext ) js.a(",");
                    // Only the last parameter of a varargs method takes the remaining JS
                    // arguments; each other one passes through $.
                    if ( bVarARGS &&i+1==args.length ) js.a( "$va(arguments,",i,")");
                    else js.a( "$(a",i,")" );
                    bNext = true;
                }
                js.ln(");");
                js.untab();
                js.ln("}");

                String help = codeJS.help();
                // fn.help and fn.args give scripts the help text and the Java parameter type names
                // of each wrapper.
                if ( help.length()>0 ) {
                    js.a(fnName,".help=" ).q(help).eol();
                }

                // build up arguments
                js.a(fnName,".args=[");
                bNext = false;
                for ( Class<?> arg:args ) {
                    if ( bNext ) js.a(",");
                    js.q(arg.getCanonicalName());
                    bNext = true;
                }
                js.ln("];");

                // Publishing as module.name is how a wrapper leaves the enclosing function, e.g.
                // io.cat=cat.
                js.a(codeJS.module(),".",m.getName(),"=",fnName).eol();
                js.eol();
            }

        js.untab();
        js.ln( "})();" );
        js.ln();
        for ( Map.Entry<String,Method> entry: map.entrySet() ) {
            Method m = entry.getValue();
            JS codeJS = m.getAnnotation(JS.class);
            // Runs after the closing })(), so the global copies the module property, e.g.
            // log=os.log;.
            if ( codeJS.global() ) js.ln( m.getName(),"=",codeJS.module(),".",m.getName(),";");
        }
        js.comment("end of bridging from ",clazz," --");
        js.eol();
        return js.toString();
    } // end of bridge code

}
