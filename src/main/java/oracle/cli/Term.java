/*
 * Tests terminal capabilities from the command line. It loads terminfo data, then turns each
 * argument into a public cmd method found by reflection. That method writes raw capability bytes
 * straight to standard output to show clearing, the bell, bold and colors. With no arguments it
 * only lists the commands. run must set fTermInfo and fOutput before any cmd method writes.
 */
package oracle.cli;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

public class Term
{
	static PrintStream OUT = System.out;
	
	Terminfo fTermInfo = null;
	
	OutputStream fOutput;
	
	public static void main(String[] args)
	{
		new Term().run(args);
	}
	
	protected void run(String[] args)
	{
		fTermInfo = Terminfo.getInstance();
		if (fTermInfo == null)
		{
			OUT.println("Not a terminal that I can discern using terminfo ... ?");
			return;
		}
		
		fOutput = new FileOutputStream(FileDescriptor.out);
		
		// dump terminfo data
		OUT.println("Terminal: " + fTermInfo);
		
		if (args.length == 0) // no options means: print menu options and leave
	    {
		    doMenu();
		    return;
	    }
		
		for (String n: args)
		{
			Method m = null;
			// An argument such as "color" becomes cmdColor; getMethod finds only public methods
			// that take no arguments.
			String method = "cmd" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
	        try
	        {
		        m = this.getClass().getMethod(method);
		        m.invoke(this);
	        }
	        catch (Exception ex)
		    {
	        	// Both a missing method and an exception thrown inside the command land here, so
	        	// the remaining arguments still run.
	        	OUT.println("error: test " + n + " is not present or cannot be run");
		    }
		}
	}
	
	protected void doMenu()
	{
		OUT.println("Possible commands:");
		// Lists each public method starting with "cmd", with the prefix removed, so cmdBell shows
		// as "Bell".
		for (Method n : this.getClass().getMethods() )
		    if (n.getName().startsWith("cmd"))
			    OUT.println("  o " + n.getName().substring(3));
	}
	
	public void cmdClear() throws IOException
	{
		write( fTermInfo.get("clear") );
	}

	public void cmdBell() throws IOException
	{
		write( fTermInfo.get("bel") );
	}

	public void cmdBold() throws IOException
	{
		write( fTermInfo.get("bold") );
		write( "This should be in BOLD\n".getBytes() );
		write( fTermInfo.get("sgr0") );
	}

	public void cmdColor() throws IOException
	{
		// getNumber gives -1 when "colors" is unknown, so the loop then runs zero times.
		int colors = fTermInfo.getNumber("colors");
		for (int i = 0; i < colors; i++)
		{
			// setaf is expanded with i as %p1, and the sgr0 written afterwards resets color and
			// bold before the next pass.
			write( fTermInfo.get("setaf", i) );
			write( ("This should be in Color (" + i+")\n").getBytes() );
			write( fTermInfo.get("bold") );
			write( ("This should be in Color (" + i + ") + bold\n").getBytes() );
			write( fTermInfo.get("sgr0") );
		}
	}

	public void cmdBackground() throws IOException
	{
		int colors = fTermInfo.getNumber("colors");
		for (int i = 0; i < colors; i++)
		{
			write( fTermInfo.get("setab", i) );
			write( ("Background in Color (" + i +") \n" ).getBytes() );
			write( fTermInfo.get("bold") );
			write( ("Background in Color  (" + i + ") + bold\n").getBytes() );
			write( fTermInfo.get("sgr0") );
		}
	}

	public void cmdInfo()
	{
		// getInstance returns the cached instance, the same one run stored in fTermInfo.
		Terminfo info = Terminfo.getInstance();
		
		OUT.println("   name: " + info.getName());
		OUT.println("   long: " + info.getLongName());
		OUT.println(" colors: " + info.getNumber("colors"));
		OUT.println("  pairs: " + info.getNumber("pairs"));
		OUT.println("   rows: " + info.getNumber("lines"));
		OUT.println("   cols: " + info.getNumber("cols"));
		OUT.println("    xon: " + info.getBoolean("xon"));
		OUT.println("    bce: " + info.getBoolean("bce"));
		OUT.println("    npc: " + info.getBoolean("npc"));
		OUT.println("  clear: " + readable(info.get("clear")));
		OUT.println("   bold: " + readable(info.get("bold")));
		OUT.println("  setaf: " + readable(info.get("setaf", 37)));
	}

	String readable(byte[] value)
	{
		StringBuilder sb = new StringBuilder();
		if (value == null) 
		{
			return "<undef>";
		}
		for (byte b: value)
		{
			// Bytes from '"' to '~' print as characters, and all others print in hex. Negative
			// bytes sign-extend, so 0x9B shows as 0xffffff9b.
			if (b > 0x21 && b < 0x7F)
				sb.append((char)b);
			else
			{
				sb.append("0x");
				sb.append(Integer.toHexString(b));
			}
			sb.append(",");
		}
		return sb.toString();
	}
	
	private void write(byte[] seq) throws IOException
	{
		// Writes to the raw standard-output descriptor rather than through OUT, so no escape bytes
		// are altered.
		fOutput.write(seq);
	}
}
