/*
 * Checks that ColorizedOutputStream wraps each complete line matching a rule in that rule's codes
 * plus a reset, leaves other lines plain, and holds an unterminated tail until flush or close, and
 * that StatusColorizedOutputStream colors a status line by its leading letter.
 */
package oracle.cli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * The terminal in use is the one TERM names; the build sets it to xterm.
 */
public class ColorizedOutputStreamTest extends TestCase
{
	/**
	 * Built from the same terminal as the stream, so the expected strings match whatever TERM
	 * names.
	 */
	Terminfo fTerm = Terminfo.getInstance();
	
	String s(byte[] seq)
	{
		return new String(seq);
	}
	
	public void testRules() throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ColorizedOutputStream out = new ColorizedOutputStream(buf);
		out.addRule("^E", 0x101);
		out.addRule(new LineColorRule(Pattern.compile("^B"), 2, 4));
		out.write("E bad\nplain\nB back\npart".getBytes());
		String colored = s(fTerm.getForegroundColor(1)) + s(fTerm.getBold()) + "E bad\n" + s(fTerm.getReset()) + "plain\n"
			+ s(fTerm.getBackgroundColor(4)) + s(fTerm.getForegroundColor(2)) + "B back\n" + s(fTerm.getReset());
		// "part" has no newline yet, so it is still held back.
		assertEquals(colored, buf.toString());
		out.flush();
		assertEquals(colored + "part", buf.toString());
		// Guards against a terminal with empty codes, which would let the comparisons pass without
		// any coloring.
		assertTrue(colored.startsWith("\033["));
		out.write("last".getBytes());
		out.close();
		assertEquals(colored + "partlast", buf.toString());
		
		buf.reset();
		out = new StatusColorizedOutputStream(buf);
		out.write("M  changed.txt\nZ  other\n".getBytes());
		// Only the M line is expected to be colored; the Z line passes through unchanged.
		assertEquals(s(fTerm.getForegroundColor(3)) + s(fTerm.getBold()) + "M  changed.txt\n" + s(fTerm.getReset()) + "Z  other\n",
			buf.toString());
	}
}
