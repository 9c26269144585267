package oracle.rhino;

/**
 * Writes values as JavaScript literals.
 */
public class JSSource {
    public static final JSSource INSTANCE = new JSSource();

    /**
     * null, numbers and booleans as they are; anything else as a double-quoted string, with
     * quotes, backslashes and control characters escaped.
     */
    public String toSource(Object value) {
        if ( value==null || value instanceof Number || value instanceof Boolean ) return String.valueOf(value);
        String s = value.toString();
        StringBuilder sb = new StringBuilder(s.length()+2).append('"');
        for ( char c:s.toCharArray() ) {
            if ( c=='"' || c=='\\' ) sb.append('\\').append(c);
            else if ( c<0x20 || c=='\u2028' || c=='\u2029' ) sb.append(String.format("\\u%04x",(int)c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
