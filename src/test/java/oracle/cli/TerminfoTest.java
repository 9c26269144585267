/*
 * Checks Terminfo lookups on named terminal entries: numeric capabilities, a string capability
 * whose value contains "=", and the color sequences chosen for different color numbers.
 */
package oracle.cli;

import junit.framework.TestCase;

public class TerminfoTest extends TestCase
{
	/**
	 * Looked up by name rather than from TERM, so these results do not depend on the environment.
	 */
	Terminfo xterm256 = Terminfo.getInstance("xterm-256color");
	
	public void testHexNumbers()
	{
		assertEquals(256, xterm256.getNumber("colors"));
		assertEquals(65536, xterm256.getNumber("pairs"));
		assertEquals(80, xterm256.getNumber("cols"));
		assertEquals(8, Terminfo.getInstance("xterm").getNumber("colors"));
	}
	
	public void testStringSplitsAtFirstEquals()
	{
		// The value itself contains "=", so the entry must be split only at the first one.
		assertEquals("\033[?1h\033=", new String(xterm256.get("smkx")));
	}
	
	public void testConditionalCodes()
	{
		// Colors 1, 9 and 100 are expected to take three different forms; the plain xterm entry is
		// checked separately.
		assertEquals("\033[31m", new String(xterm256.getForegroundColor(1)));
		assertEquals("\033[91m", new String(xterm256.getForegroundColor(9)));
		assertEquals("\033[38;5;100m", new String(xterm256.getForegroundColor(100)));
		assertEquals("\033[42m", new String(xterm256.getBackgroundColor(2)));
		assertEquals("\033[101m", new String(xterm256.getBackgroundColor(9)));
		assertEquals("\033[48;5;200m", new String(xterm256.getBackgroundColor(200)));
		assertEquals("\033[32m", new String(Terminfo.getInstance("xterm").getForegroundColor(2)));
	}
}
