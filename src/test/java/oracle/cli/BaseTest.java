/*
 * Exercises Base through a minimal Tool subclass: verbosity and log-flag parsing, logger
 * filtering, markup parsing, reading file lists, recursive file search, size and time formatting,
 * and finding a jar file from a jar URL.
 */
package oracle.cli;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import junit.framework.TestCase;

public class BaseTest extends TestCase
{
	/**
	 * The smallest subclass, with no extra options and an empty execute, so each test checks only
	 * what the constructor and Base's helpers do.
	 */
	static class Tool extends Base
	{
		Tool(String... args) throws Exception
		{
			super(new ArrayList<GetOpt.Arg>(), args);
		}
		
		@Override
		protected void execute()
		{
		}
	}
	
	/**
	 * Expected mapping: no -v gives 0 and SEVERE, a number gives that verbosity, and a level name
	 * such as warning sets both the level and a verbosity of 1.
	 */
	public void testVerbose() throws Exception
	{
		Tool t = new Tool();
		assertEquals(0, t.iVerbose);
		assertEquals(Level.SEVERE, t.fLevel);
		t = new Tool("-v", "2");
		assertEquals(2, t.iVerbose);
		assertEquals(Level.INFO, t.fLevel);
		t = new Tool("--verbose=warning");
		assertEquals(1, t.iVerbose);
		assertEquals(Level.WARNING, t.fLevel);
		t = new Tool("-v", "fine,fs");
		assertEquals(Level.FINE, t.fLevel);
		assertEquals(10, new Tool("-v", "all").iVerbose);
		// Checks the "fine,fs" tool, since the "all" tool above is not kept; the letters after the
		// level add these four flags.
		assertEquals(LogHandler.LOG_LEVEL | LogHandler.LOG_LOGGER | LogHandler.LOG_SOURCE | LogHandler.LOG_FULL_LOGGER, t.fBits);
		assertEquals(LogHandler.LOG_LEVEL, new Tool("-v", "F,N").fBits);
		assertEquals(LogHandler.LOG_LEVEL | LogHandler.LOG_LOGGER, new Tool("-v", "N,L").fBits);
	}
	
	public void testFilter() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try
		{
			// The handler is set up before System.out is swapped, yet the lines land in buf, so it
			// must look up System.out when it publishes.
			new Tool("--filter=keep|.other", "-v", "n").configureLoggers();
			System.setOut(new PrintStream(buf, true));
			Logger.getLogger("app.keep").severe("first");
			// Same logger as the kept line below; only the message text differs, so the filter is
			// expected to match messages as well as logger names.
			Logger.getLogger("app").severe("dropped");
			Logger.getLogger("app").severe("keep this");
		}
		finally
		{
			System.setOut(out);
			// Resets global logging so the handler installed here does not leak into later tests.
			LogManager.getLogManager().readConfiguration();
		}
		String nl = System.lineSeparator();
		assertEquals("severe: first" + nl + "severe: keep this" + nl, buf.toString());
	}
	
	public void testParseMarkup()
	{
		Map<String, String> map = new HashMap<String, String>();
		// Expected: quoted values keep spaces and escaped quotes, an empty quoted value gives "",
		// and the bare word g is keyed by "4", its position among the tokens.
		Base.parseMarkup(" a=\"b c\" q=\"d\\\"\" e=f g h=\"\" ", map);
		assertEquals(Map.of("a", "b c", "q", "d\"", "e", "f", "4", "g", "h", ""), map);
	}
	
	public void testFiles() throws Exception
	{
		Path dir = Files.createTempDirectory("base");
		// Comment and blank lines are expected to be dropped and the remaining lines trimmed.
		Path list = Files.writeString(dir.resolve("list"), "# comment\n\n  one  \ntwo\n");
		assertEquals(List.of("one", "two"), new Tool().fileList(list.toString()));
		
		Files.createDirectories(dir.resolve("sub/deeper"));
		Files.writeString(dir.resolve("a.txt"), "");
		Files.writeString(dir.resolve("sub/deeper/b.txt"), "");
		List<String> found = new Tool().findFiles(dir.toFile(), f -> f.getName().endsWith(".txt"));
		// Sorted because the search order depends on directory listing order, which is not fixed.
		found.sort(null);
		assertEquals(List.of(dir.resolve("a.txt").toFile().getCanonicalPath(),
			dir.resolve("sub/deeper/b.txt").toFile().getCanonicalPath()), found);
	}
	
	public void testPrettyText()
	{
		// 1536 giving "1.5 Kb" shows units step by 1024; 1000 stays in bytes with a grouping
		// comma.
		assertEquals("1,000 bytes", Base.prettySize(1000));
		assertEquals("1.5 Kb", Base.prettySize(1536));
		assertEquals("2.0 Mb", Base.prettySize(2L << 20));
		assertEquals("3.0 Gb", Base.prettySize(3L << 30));
		assertEquals("4.0 Tb", Base.prettySize(4L << 40));
		assertEquals("5.0 Pb", Base.prettySize(5L << 50));
		assertEquals("500.0 ms", Base.prettyElapsedTimeMS(500));
		assertEquals("1.500 sec", Base.prettyElapsedTimeNS(1500000000L));
		assertEquals("1 min, 30.5 sec", Base.prettyElapsedTimeMS(90500));
		// Hours and minutes are padded to two places, hence the leading spaces.
		assertEquals(" 1 hours,  2 min, 5.0 sec", Base.prettyElapsedTimeMS(3725000));
		assertEquals("2 days,  1 hours,  0 min, 1.0 sec", Base.prettyElapsedTimeMS(2 * 86400000L + 3601000));
	}
	
	public void testJarFileFromJarURL() throws Exception
	{
		Tool t = new Tool();
		// The %20 is expected to be decoded while "+" stays literal; a plain file URL gives null.
		assertEquals(new File("/a/b.jar"), t.jarFileFromJarURL(new URL("jar:file:/a/b.jar!/x/Y.class")));
		assertNull(t.jarFileFromJarURL(new URL("file:/a/b.jar")));
		assertEquals(new File("/a b/c++.jar"), t.jarFileFromJarURL(new URL("jar:file:/a%20b/c++.jar!/x/Y.class")));
	}
}
