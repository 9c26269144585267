package oracle.cli;

import java.io.File;

import junit.framework.TestCase;

/**
 * Runs Term as its users do, in a JVM of its own on an xterm.
 */
public class TermTest extends TestCase
{
	public void testCommands() throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-cp", System.getProperty("java.class.path"), Term.class.getName(), "bold", "nothing");
		pb.environment().put("TERM", "xterm");
		Process p = pb.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertTrue(out, out.contains("\033[1mThis should be in BOLD\n\033(B\033[m"));
		assertTrue(out, out.contains("error: test nothing is not present or cannot be run"));
	}
}
