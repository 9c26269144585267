/*
 * Checks that ClassPathUtils.resolveAll returns even when properties refer to each other in a
 * cycle, and that chains outside the cycle still resolve.
 */
package oracle.rhino;

import java.util.Properties;

import junit.framework.TestCase;

public class ClassPathUtilsTest extends TestCase {

    public void testResolveAllEndsOnACycle() throws Exception {
        Properties src = new Properties();
        src.setProperty("a", "${b}");
        src.setProperty("b", "${a}");
        src.setProperty("c", "${d}/x");
        src.setProperty("d", "${e}");
        src.setProperty("e", "1");
        Properties[] dst = new Properties[1];
        // Running this on a daemon thread with a ten-second join means a looping resolveAll fails
        // the test instead of hanging the run.
        Thread t = new Thread(() -> dst[0] = new ClassPathUtils(false, false).resolveAll(src));
        t.setDaemon(true);
        t.start();
        t.join(10000);
        assertNotNull("resolveAll did not end", dst[0]);
        // c resolves as ${d}/x, then ${e}/x, then 1/x.
        assertEquals("1/x", dst[0].getProperty("c"));
    }
}
