/*
 * Keeps a path as a stack of segments, normalizing . and .. as they are applied.
 */
package oracle.rhino;

import java.util.Stack;

final class Path {
    static final String[] EMPTY = new String[0];
    final Stack<String> fPath = new Stack<String>();

    static final String SEP = "/|\\\\";

    Path(String arg) {
        cd(arg);
    }

    /**
     * Splits on / or \; empty and . segments are skipped and .. pops unless empty, so a/./b/../c
     * becomes [a, c] and a leading / is lost.
     */
    void cd(final String arg) {
        for (String n : tokenize(arg, SEP)) {
            if ("".equals(n) || ".".equals(n)) continue;
            if ("..".equals(n)) {
                if (fPath.size() > 0) fPath.pop();
            } else fPath.push(n);
        }
    }

    // strips the leading elements shared with this path from the destination
    Path relativePathTo(final String destination) {
        // Strips the common leading segments without adding .., so from a/b/c the destination
        // a/b/d/e becomes d/e.
        Path p = new Path(destination);
        int i;
        for (i = 0; i < p.fPath.size() && i < fPath.size(); i++) {
            if (!p.fPath.get(i).equals(fPath.get(i))) break;
        }
        for (; i > 0; i--) {
            p.fPath.remove(0);
        }
        return p;
    }

    @Override
    public String toString() {
        return toString(0);
    }

    // drops the last 'last' elements (from this path itself) before joining
    public String toString(int last) {
        // Pops from this path's own stack, so toString(1) on a/b/c returns a/b and leaves the path
        // as a/b.
        StringBuilder sb = new StringBuilder();
        while (last > 0 && fPath.size() > 0) {
            fPath.pop();
            last--;
        }
        for (String n : fPath) {
            sb.append(n);
            sb.append("/");
        }
        if (sb.length() > 0) sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    String[] tokenize(String cmd, String re) {
        return cmd == null ? EMPTY : cmd.split(re);
    }
}
