/*
 * Checks GetOpt: long options with "=" or a separate value, bundled short switches, typed values,
 * the split between options and parameters, and the messages for unknown options, missing
 * arguments and duplicate names.
 */
package oracle.cli;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

import static oracle.cli.GetOpt.Arg.tType.*;

public class GetOptTest extends TestCase
{
	GetOpt.Arg[] control()
	{
		// Each name is "short|long"; two switches are short-only so they can be bundled as -xy.
		return new GetOpt.Arg[] {
			new GetOpt.Arg("n|name", "name", STRING, "name"),
			new GetOpt.Arg("c|count", "count", INT, "count"),
			new GetOpt.Arg("r|ratio", "ratio", FLOAT, "ratio"),
			new GetOpt.Arg("f|file", "file", FILE, "file"),
			new GetOpt.Arg("b|bool", "flag", BOOLEAN, "flag"),
			new GetOpt.Arg("x", "switch x"),
			new GetOpt.Arg("y", "switch y") };
	}
	
	public void testParse() throws Exception
	{
		GetOpt opt = new GetOpt(control(), new String[] {
			"--name=joe", "--count", "3", "-xy", "-r", "1.5", "-f", "/tmp/a", "--bool", "TRUE", "p1", "-", "p2" });
		assertEquals("joe", opt.getOption("n"));
		// INT and FLOAT options are expected to come back as Integer and Double, since equals
		// compares boxed types.
		assertEquals(3, opt.getOption("count"));
		assertEquals(1.5, opt.getOption("ratio"));
		assertEquals(new File("/tmp/a"), opt.getOption("file"));
		assertEquals(Boolean.TRUE, opt.getOption("b"));
		assertEquals(Boolean.TRUE, opt.getOption("x"));
		assertEquals(Boolean.TRUE, opt.getOption("y"));
		assertTrue(opt.wasSpecified("c"));
		assertEquals(List.of("p1", "p2"), opt.parameters());
		// parameters(1) skips the first parameter.
		assertEquals(List.of("p2"), opt.parameters(1));
	}
	
	public void testErrors()
	{
		assertError("Unknown option \"--nope\"", control(), "--nope");
		assertError("Option \"-c\" needs an argument", control(), "-c");
		// A duplicate short name fails while the control table is read, even with no arguments.
		assertError("Option \"-n\" already used.",
			new GetOpt.Arg[] { new GetOpt.Arg("n|name", "name"), new GetOpt.Arg("n", "again") });
	}
	
	void assertError(String message, GetOpt.Arg[] control, String... args)
	{
		try
		{
			new GetOpt(control, args);
			// fail throws an Error, not an Exception, so it is not swallowed by the catch below.
			fail(message);
		}
		catch (Exception e)
		{
			assertEquals(message, e.getMessage());
		}
	}
}
