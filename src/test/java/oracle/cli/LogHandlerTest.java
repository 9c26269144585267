/*
 * Checks how LogHandler writes a single record to standard output under each combination of its
 * format flags, including thrown exceptions, message parameters and a null message.
 */
package oracle.cli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import junit.framework.TestCase;

public class LogHandlerTest extends TestCase
{
	/**
	 * Publishes one WARNING record from a fixed logger and source, captures standard output, and
	 * trims the trailing line separator.
	 */
	String line(int mask, String message, Throwable t, Object... params)
	{
		LogRecord r = new LogRecord(Level.WARNING, message);
		r.setParameters(params);
		r.setLoggerName("a.b.Foo");
		r.setSourceClassName("a.b.Foo");
		r.setSourceMethodName("run");
		r.setThrown(t);
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try
		{
			System.setOut(new PrintStream(buf, true));
			// Standard error is discarded, so only what reaches standard output is checked.
			System.setErr(new PrintStream(new ByteArrayOutputStream()));
			new LogHandler(mask).publish(r);
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString().trim();
	}
	
	public void testLines()
	{
		// The full logger name needs both flags; LOG_LOGGER alone gives only the last segment, as
		// the next line shows.
		assertEquals("a.b.Foo: hi", line(LogHandler.LOG_FULL_LOGGER | LogHandler.LOG_LOGGER, "hi", null));
		assertEquals("Foo: hi", line(LogHandler.LOG_LOGGER, "hi", null));
		assertEquals("warning: hi", line(LogHandler.LOG_LEVEL, "hi", null));
		assertEquals("<a.b.Foo.run>: hi", line(LogHandler.LOG_SOURCE, "hi", null));
		// The exception message is appended after " - " unless the message already contains it, as
		// the next line shows.
		assertEquals("hi - disk full", line(0, "hi", new IOException("disk full")));
		assertEquals("failed: disk full", line(0, "failed: disk full", new IOException("disk full")));
		assertEquals("read 3 of x.txt", line(0, "read {0} of {1}", null, 3, "x.txt"));
		assertEquals("null - disk full", line(0, null, new IOException("disk full")));
	}
}
