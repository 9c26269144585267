package oracle.cli;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Terminfo is an interface to the *nix world terminfo service, usually provided by natively
 * running the <code>infocmp -1 [termname]</code> command-line tool. In absence of a WIN32
 * equivalent in JDK (where couldn't possibly it be spawned), the code here assumes Unix. 
 */
public class Terminfo
{
	// token storage
	Map<String,Object> fTermInfo = new HashMap<String,Object>(100);
	
	// default terminal
	String fTerminalName;
	
	/** when true the system has a <code>Console</code> */
	boolean mbConsole = false;

	/**
	 * Created on first use and kept even when initialize fails, so getInstance() never returns
	 * null.
	 */
	static Terminfo INSTANCE = null;
	/**
	 * Case-insensitive match on os.name; a missing property counts as not Windows.
	 */
	static boolean ISWIN = ( System.getProperty("os.name", "unknown").toLowerCase().indexOf("windows") >= 0 );
	
	protected Terminfo()
	{
	}
	
	protected Terminfo(String terminalName)
	{
		fTerminalName = terminalName;
	}
	
	public static Terminfo getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new Terminfo();
			INSTANCE.initialize();
		}
		return INSTANCE;
	}
	
	/**
	 * Builds a fresh instance on each call and returns null when infocmp cannot be run or exits
	 * non-zero.
	 */
	public static Terminfo getInstance(String name)
	{
		Terminfo info = new Terminfo(name);
		if (info.initialize())
		{
			return info;
		}
		return null;
	}
	
	/**
	 * Initialize terminfo processing by reading out the database piped via the command line tool.
	 * 
	 * @return true if terminfo output could be read
	 */
	public boolean initialize()
	{
		mbConsole = System.console() != null;
		try
		{
			// Success means infocmp exited with 0; any exception, such as a missing command,
			// yields false.
			return ( termInfoDB() == 0 );
		}
		catch (Exception ex)
		{
			return false; // not available
		}
	}
	
	/**
	 * Tells whether the Java VM running has a console attached.
	 * @return true is there is a console
	 */
	public boolean hasConsole()
	{
		return mbConsole;
	}
	
	/**
	 * Does the system terminal have console support to color text?
	 * @return true when text colors can be made
	 */
	public boolean canColorize()
	{
		// Needs a terminal name, either given or read from infocmp output, an attached console and
		// a non-Windows system.
		return fTerminalName != null && fTerminalName.length() > 0 && mbConsole && ! ISWIN;
	}
	
	/**
	 * Run the terminfo data acquisition process for the default or the named terminal.
	 * 
	 * @return exit value from the process
	 * @throws Exception is the process fails
	 */
	private int termInfoDB() throws Exception
	{
		Process p = null;
		if (fTerminalName == null)
		{
			String[] args = new String[] { "infocmp", "-1" };		
			// Without a name, infocmp describes the terminal named by the TERM environment
			// variable.
			p = Runtime.getRuntime().exec(args);
		}
		else
		{
			String[] args = new String[] { "infocmp", "-1", fTerminalName };		
			p = Runtime.getRuntime().exec(args);
		}
		// Output is consumed before waiting, so the process cannot block on a full pipe.
		try
		{
			read( p.getInputStream() );
			p.getOutputStream().close();
			p.getErrorStream().close();
			return p.waitFor();
		}
		finally
		{
			// also closes the streams when reading fails
			p.destroy();
		}
	}
	
	/**
	 * Read and process a list of terminfo definitions. This is the unprocessed format, with extra
	 * escaping and unpacked abbreviations. The information here however should be sufficient to
	 * get started and produce reasonable color schemes.
	 * 
	 * @param is input stream to process
	 * @throws IOException if a processing error happens
	 */
	private void read(InputStream is) throws IOException
	{
		BufferedReader br = new BufferedReader( new InputStreamReader(is) );
		while (true)
		{
			String line = br.readLine();
			if (line == null)
				break;
			
			// skip comments
			if (line.charAt(0) == '#')
				continue;
			
			// continuation?
			if (Character.isWhitespace(line.charAt(0)))
			{
				// Indented lines hold one capability each, such as "colors#8,", "bold=\E[1m," or
				// "bce,".
				line = stripLastComma( line.trim() );
				
				if (line.indexOf('#') > 0) // numeric
				{
					// "colors#256" and "colors#0x100" store the Integer 256 under "colors".
					String[] parts = line.split("\\#");
					if (parts.length == 2)
					    fTermInfo.put(parts[0], Integer.decode(parts[1]));
				}
				else if (line.indexOf('=') > 0) // sequence
				{
					String[] parts = line.split("\\=", 2);
					// Values are stored already converted to bytes.
					fTermInfo.put(parts[0], controlSequence( parts[1] ) );
				}
				else                   // boolean
				{
					fTermInfo.put(line, Boolean.TRUE);
				}
				
				continue;
			}
			
			// An unindented line starts a new terminal entry and discards earlier capabilities, so
			// only the last entry is kept.
			fTermInfo.clear();
			
			// defined
			line = stripLastComma(line.trim());
			// The header "xterm|xterm terminal emulator" gives term "xterm" and termlong "xterm
			// terminal emulator".
			String[] term = line.split("\\|");
			if (term.length > 0)
			{
				fTermInfo.put("term", term[0]);
				fTerminalName = term[0];
			}
			if (term.length > 1)
				fTermInfo.put("termlong", term[1]);
		}
		br.close();
	}
	
	/**
	 * Remove a terminal comma from a line read in from <code>infocmp</code>.
	 * Returns the original String when the comma to strip out is not there. 
	 * 
	 * @param s data with comma
	 * @return stripped of its comma
	 */
	String stripLastComma(String s)
	{
		// Only one trailing comma is removed: "a,," becomes "a,".
		if (s.length() > 0 && s.charAt(s.length()-1) == ',')
			return s.substring(0, s.length()-1);
		return s;
	}
	
	/**
	 * Output Terminal sequences are always backslashed, quoted and such and need to be
	 * converted to bytes. The <code>infocmp</code> tool responds with a series of string 
	 * identifiers used in it's output, here being converted to the corresponding ASCII codes.
	 * 
	 * <pre>  
	 * New line                       \n (newline)   \012 (ASCII 10, LF)
	 * Line feed                      \l (newline)   \012 (ASCII 10, LF)
	 * Carriage return                \r             \015 (ASCII 13, CR) 
	 * Horizontal tab                 \t             \011 (ascii 9, HT)  
	 * Backspace                      \b             \010 (ascii 8, BS)  
	 * Formfeed                       \f             \014 (ascii 12, FF) 
	 * Space                          \s             \040 (ascii 32, SP) 
	 * Control-x Examples: Control-i  (ascii 9, HT)                       
	 * </pre>  
	 * 
	 * @param s unprocessed control sequence string
	 * @return control sequence as a byte array
	 */
	byte[] controlSequence(String s)
	{
		ByteArrayOutputStream seq = new ByteArrayOutputStream( s.length() );
		
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			char ch0 = 0;
			if (ch == '\\')
			{
				ch0 = s.charAt(++i);
				// Any escaped character not listed here writes nothing.
				if (ch0 == 'E' || ch0 == 'e')
					seq.write(0x1B); // ESCAPE
				else if (ch0 == 'n') seq.write(0x0A); // newline
				else if (ch0 == 'l') seq.write(0x0A); // line feed
				else if (ch0 == 'r') seq.write(0x0D); // carriage return
				else if (ch0 == 't') seq.write(0x09); // horizontal tab
				else if (ch0 == 'b') seq.write(0x08); // backspace
				else if (ch0 == 'f') seq.write(0x0C); // formfeed
				else if (ch0 == 's') seq.write(0x20); // in English: "space bar"
				else if (ch0 == '^' || ch0 == '\\' || ch0 == ',' || ch0 == ':') // those backslashed
					seq.write(ch0);
				else if (ch0 >= '0' && ch0 <= '7') // \0 null character, \nnn octal such as \007
				{
					int code = ch0 - '0';
					for (int n = 0; n < 2 && i + 1 < s.length() && s.charAt(i + 1) >= '0' && s.charAt(i + 1) <= '7'; n++)
						code = code * 8 + s.charAt(++i) - '0';
				    seq.write( code );
				}
			}
			else if (ch == '^')
			{
				// Caret notation subtracts 64: "^G" gives 71 - 64 = 7, and "^[" gives 27, which is
				// ESC; "^?" is DEL.
				ch0 = s.charAt(++i);
				seq.write(ch0 == '?' ? 0x7F : ch0 - 64);
			}
			else
			    seq.write( ch );
		}
		return seq.toByteArray();
	}

	/**
	 * The stringizer simply prints out the name of the term and its long name.
	 * 
	 * @return  a readable label with the details
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[").append(this.getClass().getSimpleName()).append(",");
		sb.append(fTermInfo.get("term")).append(",");
		sb.append(fTermInfo.get("termlong")).append("]");
		return sb.toString();
	}

	public String getName()
	{
		return fTerminalName;
	}
	
	public String getLongName()
	{
		return (String) fTermInfo.get("termlong");
	}
	
	public int getNumber(String prop)
	{
		Object obj = fTermInfo.get(prop);
		if (obj instanceof Integer)
		{
			return (Integer) obj;
		}
		// Returns -1 when the capability is absent or not numeric.
		return -1;
	}
	
	/**
	 * Retrieve as byte array a Terminfo control or display sequence. Returns a non-null
	 * array when the term info cannot be retrieved. 
	 * 
	 * @param prop terminfo property to get
	 * @return the display sequence or an empty byte array when the request cannot be done
	 */
	public byte[] get(String prop)
	{
		// The stored array itself is returned, so changing it changes the cached capability;
		// absent or non-string values give EMPTY.
		Object obj = fTermInfo.get(prop);
		if (obj instanceof byte[])
			return (byte[]) obj;
		return EMPTY;
	}
	
	final static byte[] EMPTY = new byte[] { };
	
	/**
	 * With only a name, Java picks get(String) instead, so this overload runs only with
	 * parameters; a stored \E[3%p1%dm with 2 gives ESC [ 3 2 m.
	 */
	public byte[] get(String prop, Object... args)
	{
		Object obj = fTermInfo.get(prop);
		if (obj instanceof byte[])
		{
			try
			{
				// Only IOException is turned into EMPTY; runtime errors from the evaluator
				// propagate.
				return postfixProcess((byte[]) obj, args);
			}
			catch (IOException e)
			{
			}
		}
		return EMPTY;
	}
	
	public boolean getBoolean(String prop)
	{
		Object obj = fTermInfo.get(prop);
		if (obj instanceof Boolean)
			return (Boolean) obj;
		return false;
	}

	/**
	 * Sequence to set the foreground (text) color.
	 * 
	 * @param color terminal color number
	 * @return an array of bytes to set-up the right color
	 */
	public byte[] getForegroundColor(int color)
	{
		return get("setaf", color);
	}
	
	/**
	 * Make text <b>bold</b> if related display mode is supported
	 * @return the right display mode to make text look bold or an empty string
	 */
	public byte[] getBold()
	{
		return get("bold"); 
	}

	/**
	 * Sequence to set the background color.
	 * 
	 * @param color terminal color number
	 * @return an array of bytes to set-up the right background color
	 */
	public byte[] getBackgroundColor(int color)
	{
		return get("setab", color);
	}

	/**
	 * Get the right display mode to make text <b>blink</b> if supported.
	 * @return the right display mode to make text blink or an empty string
	 */
	public byte[] getBlink()
	{
		return get("blink");
	}
	
	/**
	 * Terminal codes reset text display to all known defaults (plain, unlit, etc.).
	 * Normal uses is to flush-out a byte array following text to produce a colored output.
	 * 
	 * @return the reset display mode to make text appear in regular mode
	 */
	public byte[] getReset()
	{
		return get("sgr0");
	}
	
	/**
	 * Shared by all calls and instances, so %PA..%PZ values persist, unlike a..z, which are reset
	 * on each call.
	 */
	static final Object[] staticVar = new Object[26]; // 'A'.. 'Z'
	
	/**
	 * Run terminfo codes marked to be replaced with dynamic values in a %p command sequence.
	 * The conditional %? c %t a %e b %; runs a when c is not 0, else b; unknown codes are skipped.
	 *  
	 * @param cmd terminfo sequence with % codes
	 * @param args parameters referenced by %p1 .. %p9
	 * @return character sequence that needs to be written to the terminal
	 * @throws IOException write error on output stream
	 */
	byte[] postfixProcess(byte[] cmd, Object... args) throws IOException
	{
		// fixed-size expression stack
		Object[] stack = new Object[ 16 ];
		// top is the next free slot: push with stack[top++] and pop with stack[--top].
		int top = 0;
		
		Object item = 0;
		
		// available dynamic variables
		Object[] dynamic = new Object[26]; // 'a'.. 'z'
		
		int k = 0;
		ByteArrayOutputStream s = new ByteArrayOutputStream(cmd.length);
		while (k < cmd.length)
		{
			byte next = cmd[k++];
			// Bytes other than '%' are copied unchanged.
			if (next != '%')
			{
				s.write(next);
				continue;
			}
			
			// process a '%' code
			next = cmd[k++];
			
			// literal %
			if (next == '%')        // %% -- literal '%'
			{
				s.write('%');
				continue;
			}
			if ("doxXs".indexOf(next) >= 0) // %d %o %x %X %s -- pop and print
			{
				// %s pop and print as string, %d pop int and print decimal
				// %x / %X pop int, print as hex (lowercase / uppercase)
				// %o pop int, print as octal
				
				// print the value and set result to null
				String result = null;
				// 255 prints "377" with %o, "ff" with %x and "FF" with %X.
				if (next == 'o')        // %o Print as octal
				{
					item = stack[--top];
					result = Integer.toString(asInt(item), 8);
				}
				else if (next == 'x' || next == 'X') // %x , %X
				{
					item = stack[--top];
					result = Integer.toString(asInt(item), 16);
					if (next == 'X')
						result = result.toUpperCase();
				}
				else if (next == 'd')   // %d Print as decimal
				{
					item = stack[--top];
					result = Integer.toString(asInt(item));
				}
				else if (next == 's')   // %s Print as a string
				{
					item = stack[--top];
					result = item.toString();
				}
				if (result != null)
					s.write( result.getBytes() );
			}
			
			else if (next == 'c')   // %c : Print as char
			{
				item = stack[--top];
				int x = asInt(item);
				// write(int) keeps only the low 8 bits, so 321 comes out as 65, which is 'A'.
				s.write(x);
			}
			
			else if (next == 's')   // %s : Print as a string (already handled above)
			{
				item = stack[--top];
				s.write( String.valueOf(item).getBytes() );
			}

			else if (next == 'p') // %p : Push parameter param; order of argument or args[N]
			{ 
				// %p1..%p9 map to args[0]..args[8]; '1' minus '1' is index 0.
				int N = cmd[k++] - '1';
				stack[top++] = args[N];
			}
			else if (next == 'P') // %P: pop variable, set dynamic or static variable from stack. Upper case is static.
			{
				byte N = cmd[k++];
				if (Character.isUpperCase(N))
				{
					// 'C' maps to index 2, and 'c' likewise into the per-call array.
					staticVar[ N - 'A' ] = stack[--top];
				}
				else
					dynamic [ N - 'a' ] = stack[--top];				
			}
			else if (next == 'g') // %g get dynamic and static variable
			{
				byte N = cmd[k++];
				if (Character.isUpperCase(N))
				{
					stack[top++] = staticVar[ N - 'A' ];
				}
				else
					stack[top++] = dynamic [ N - 'a' ];				
			}
			
			else if (next == 'c')   // already handled above
			{
			}
			
			else if (next == '{')   // %{nn} Push integer constant  
			{
				// %{27} pushes 27; non-digits are ignored, and reading stops at '}' or at the end.
				int num = 0;
				byte N;
				do 
				{
					N = cmd[k++];
					if (Character.isDigit(N))
					{
						num *= 10;
						num += N - '0';
					}
				}
				while (N != '}' && k < cmd.length);
				stack[top++] = num;
			}
			
			else if (next == 'l') // %l : length of top parameter on stack
			{
				item = stack[--top];
				// Pushes the length of the popped value's string form, such as 5 for "hello".
				stack[top++] = item.toString().length();
			}
			
			// Binary Operation(s) --------------------------------------------------------
			else if (next == '+')  // %+ : POP B and A from stack, push A + B
			{
				// B is on top, so %{10}%{3}%- pushes 10 - 3 = 7.
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				stack[top++] = (a + b);
			}
			else if (next == '-')  // %- : POP B and A from stack, push A - B
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				stack[top++] = (a - b);
			}
			else if (next == '*')  // %* : POP B and A from stack, push A * B
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				stack[top++] = (a * b);
			}
			else if (next == '/')  // %/ : POP B and A from stack, push A / B
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				// Integer division truncates toward zero; a zero divisor throws
				// ArithmeticException.
				stack[top++] = (a / b);
			}
			else if (next == 'm')  // %m : POP B and A from stack, push A modulo B
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				// The result takes the dividend's sign: -7 %m 3 gives -1.
				stack[top++] = (a % b); // remainder operator
			}
			
			else if (next == '&')  // %& : POP B and A from stack, push A and B (bit-wise)
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				stack[top++] = (a & b);
			}
			else if (next == '|')  // %| : POP B and A from stack, push A or B (bit-wise)
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				stack[top++] = (a | b);
			}
			else if (next == '^')  // %^ : POP B and A from stack, push A exclusive-or B (bit-wise)
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				stack[top++] = (a ^ b);
			}
			
			else if (next == '=') // %= : = POP B and A from stack, PUSH A == B
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				// Comparisons and logical operators push 1 for true and 0 for false.
				stack[top++] = (a == b ? 1 : 0);
			}
			else if (next == '>') // %> : = POP B and A from stack, PUSH A > B
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				stack[top++] = (a > b ? 1 : 0);
			}
			else if (next == '<') // %< : = POP B and A from stack, PUSH A < B
			{
				int b = asInt( stack[--top] );
				int a = asInt( stack[--top] );
				stack[top++] = (a < b ? 1 : 0);
			}
			
			else if (next == 'A') // %A : POP B-Boolean and A-Boolean from stack, push A and B
			{
				boolean b = asInt( stack[--top] ) != 0;
				boolean a = asInt( stack[--top] ) != 0;
				stack[top++] = (a && b ? 1 : 0);
			}
			else if (next == 'O') // %O : POP B-Boolean and A-Boolean from stack, push A or B
			{
				boolean b = asInt( stack[--top] ) != 0;
				boolean a = asInt( stack[--top] ) != 0;
				stack[top++] = (a || b ? 1 : 0);
			}
			
			else if (next == '!') // %! : POP int/Boolean A, push NOT A
			{
				int x = asInt( stack[--top] );
				stack[top++] = (x == 0 ? 1 : 0);
			}
			
			// %? opens a conditional and %; closes it: nothing to do for either
			else if (next == 't') // %t : POP A, when 0 go on after the matching %e or %;
			{
				if (asInt( stack[--top] ) == 0)
					k = skip(cmd, k, true);
			}
			else if (next == 'e') // %e : reached while running, go on after the matching %;
			{
				k = skip(cmd, k, false);
			}
			else if (next == 'i') // %i : add 1 to the first two parameters
			{
				for (int n = 0; n < 2 && n < args.length; n++)
					args[n] = asInt(args[n]) + 1;
			}
		}
		return s.toByteArray();
	}
	
	/**
	 * Skips to the %; that closes the current conditional, or to its %e when orElse is set,
	 * passing over nested conditionals.
	 * 
	 * @return the index after that code
	 */
	int skip(byte[] cmd, int k, boolean orElse)
	{
		int depth = 0;
		while (k < cmd.length - 1)
		{
			if (cmd[k++] != '%')
				continue;
			byte next = cmd[k++];
			if (next == '?')
				depth++;
			else if (next == ';' && depth-- == 0)
				break;
			else if (next == 'e' && orElse && depth == 0)
				break;
		}
		return k;
	}
	
	/**
	 * Numbers are truncated by intValue, strings are parsed as decimal, and anything else,
	 * including null, counts as 0.
	 */
	int asInt(Object obj)
	{
		if (obj instanceof Number)
		{
			return ((Number) obj).intValue();
		}
		if (obj instanceof String)
		{
			// A non-numeric string throws NumberFormatException.
			return Integer.parseInt((String) obj);
		}
		return 0;
	}
}
