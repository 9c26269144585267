package oracle.rhino;

//TODO: see if we can make this InputStream compliant so that we can actually dump this
//      to a stream or have the stream some how be subjected for replacements etc
//      Also ... see if we cannot make this use a template ...

/**
 * Source Builder to make source code generation easier and more feedforward in syntax
 */
public class SourceBuilder {
    StringBuilder source = new StringBuilder();
    int indent=0;
    boolean bNL = false;

    /**
     * Indentation is added lazily at the first write after a newline, so blank lines get no
     * trailing spaces.
     */
    private void indent() {
        if ( bNL ) {
            for ( int i=0;i<indent;i++ ) source.append(" ");
            bNL = false;
        }
    }

    public SourceBuilder a( Object value ) {
        indent();
        source.append(value);
        return this;
    }

    public SourceBuilder a( Object ... args ) {
        if ( args.length>0 ) indent();
        for ( Object n:args ) {
            source.append(n);
        }
        return this;
    }

    public SourceBuilder q( Object ... args ) {
        for ( Object n:args ) {
            // Each value is converted by JSSource.INSTANCE.toSource and appended, with no
            // separator between values.
            a(JSSource.INSTANCE.toSource(n));
        }
        return this;
    }

    public SourceBuilder comment( Object ... args ) {
        a("// ");
        // args is passed as the Object[] itself, which picks a(Object...), so each element is
        // appended instead of the array's toString.
        a(args);
        eol();
        return this;
    }

    public SourceBuilder eol() {
        source.append("\n");
        bNL = true;
        return this;
    }

    public SourceBuilder ln( Object ... args ) {
        a( args );
        eol();
        return this;
    }

    public SourceBuilder tab() {
        indent += 4;
        return this;
    }

    public SourceBuilder untab() {
        indent -= 4;
        // Clamps at zero so that an extra untab cannot make the indent negative.
        if ( indent<0 ) indent=0;
        return this;
    }

    /**
     * Get the source that has been built
     * @return the source that was assembled
     */
    @Override
    public String toString() {
        return source.toString();
    }
}
