package oracle.cli;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** 
 * Base class for command line utilities.
 */
public abstract class Base {
	protected GetOpt  fOpt = null;
	protected int     iVerbose = 0;
	protected Level   fLevel = Level.SEVERE;
	/**
	 * Output-format bits handed to LogHandler. Verbose letters set 8 (F), 2 (L) and 4 (S), and N
	 * clears 8 and 2, so bit 1 of the default 3 is never cleared.
	 */
	protected int     fBits  = LogHandler.LOG_LEVEL | LogHandler.LOG_LOGGER;

	GetOpt.Arg verboseArg = new GetOpt.Arg(
		"v|verbose",
		"level",
		GetOpt.Arg.tType.STRING,
		"0",
		"verbosity level. ",
		"This can have several values specified, as follows:\n"+
		" + 0..9  - 0 - errors, 1 - warnings, 2 - info, 3 - config ... 9 - everything\n"+
		" + -MAX_INT .. +MAX_INT - numbers representing logging levels for loggers\n"+
		" + full|info|config|warning|sever|error, etc - symbolic names of logger logging levels\n"+
		" + an option F (full),L(local),N(none) to configure the log appender to output either"+
				"\n   a full logger name, local name, or no logger name\n"+
		" + an opton S (source) to print the method and class of the generating logger"+
		"\n\nFor example: --verbose=info,fs\n"+
		"             --verbose=warn,F");
	GetOpt.Arg filterArg = new GetOpt.Arg(
		"filter",
		"filters",
		GetOpt.Arg.tType.STRING,
		null,
		"use this log filter to show only matching messages.",
		"For example:  --filter=.compiler\n"+
		"              --filter=.compile|.deployer");

	
	/** 
	 * Parse command line arguments.
	 * @param control additonal command line options from sub-classes
	 * @param args command line arguments
	 */
	public Base(List<GetOpt.Arg>  control, String []args) throws Exception {
		// Adds to the caller's list, so that list must be mutable. A subclass option named v,
		// verbose or filter makes GetOpt reject the set as a duplicate.
		control.add(verboseArg);
		control.add(filterArg);
		fOpt = new GetOpt(control, args);
		fOpt.setMain(getClass());
		// Always true, because verboseArg's default "0" is stored before parsing. Without -v this
		// gives level SEVERE and verbosity 0.
		if(fOpt.hasOption("v")){
			parseVerbose((String)fOpt.getOption("v"));
		}
		
	}
	
	/** convert a series of values separated by ,;: into a list of trimmed, non-empty strings (optionally in lower case).  */
	protected List<String> parseList(String opt, boolean lc){
		List<String> list = new ArrayList<String>();
		for(String n : opt.split("(,|\\;|\\:)")){
			n = n.trim();
			if(lc) 
				n = n.toLowerCase();
			if(n.length()>0)
				list.add(n);
		}
		return list;
	}
	/** 
	 * Parse verbosity options to figure out what levels to assign to the loggers.
	 * @param opt value of the option
	 */
	protected void parseVerbose(String opt){
		// Entries apply left to right, so a later level replaces an earlier one while letter flags
		// accumulate.
		for(String n : opt.split(",")){
			n = n.trim();
			try{
				// Only 0..9 are verbosity digits. Other integers fall through to Level.parse,
				// which takes them as raw level values, e.g. 500 gives FINE.
				int code = Integer.parseInt(n); {
					if(code < 10 && code >= 0){
						iVerbose = code;
						// Digit to level value: 0 -> 1000 SEVERE, 1 -> 900 WARNING, 2 -> 800 INFO,
						// 3 -> 700 CONFIG, 9 -> 100.
						try{ fLevel = Level.parse(String.valueOf(1000 - iVerbose * 100)); }catch(Exception ee){}
						continue;
					}
				}
			}
			catch(Throwable ee){  
				}
			try{
				fLevel = Level.parse(n.toUpperCase());
				// Maps the level back onto the digit scale, e.g. WARNING 900 -> 1 and FINE 500 ->
				// 5. Values of 1000 and above give 0, and those of 0 and below, such as ALL, 10.
				iVerbose = (1000 - Math.min(Math.max(fLevel.intValue(), 0), 1000)) / 100;
			}catch(Throwable ee){
				// Not a level, so each letter is a flag and unknown letters are ignored: "fs" sets
				// F and S.
				for(int i=0; i<n.length(); i++){
					char ch = Character.toUpperCase(n.charAt(i));
					if(ch == 'F')      fBits |=  LogHandler.LOG_FULL_LOGGER;
					else if(ch == 'N') fBits &= ~(LogHandler.LOG_FULL_LOGGER | LogHandler.LOG_LOGGER);
					else if(ch == 'L') fBits |=  LogHandler.LOG_LOGGER;
					else if(ch == 'S') fBits |=  LogHandler.LOG_SOURCE;
				}
			}
		}
	}
	
	/** Configure the logger for output. */
	protected void configureLoggers(){
		Filter filter = makeFilter((String)fOpt.getOption("filter"));
		Handler handler = new LogHandler(fBits); 
		Logger logger = Logger.getLogger("");
		// Existing root handlers are removed so each record is printed once, by LogHandler. With
		// no --filter the filter is null and every record passes.
		Handler [] handlers = logger.getHandlers();
		for(int i=0; i<handlers.length; i++)
			logger.removeHandler(handlers[i]);
		logger.setLevel(fLevel);
		handler.setFilter(filter);
		// The logger's own filter sees only records logged to the root logger directly. Records
		// from child loggers go straight to the handler, so both need the filter.
		logger.setFilter(filter);
		logger.addHandler(handler);
	}
	
	protected Filter makeFilter(String s){
		if(s==null) return null;
		// Splits on comma or |, and each part is matched as a plain substring, not a pattern.
		return new PartFilter(s.split("(,|\\|)"));
	}
	
	
	interface EntryFilter {
		boolean accept(String prefix, String dir, File file);
	}
	
	
	/** Log filter matching any part against logger name, message or source class. */
	class PartFilter implements Filter {
		final String [] parts;
		PartFilter(String[] n){
			parts= n;
		}
		@Override
		public boolean isLoggable(LogRecord logrecord) {
			// A record passes if any part occurs in its logger name, raw unformatted message or
			// source class name.
			for(String n: parts){
				if(logrecord.getLoggerName().indexOf(n)>=0)
					return true;
				 else 
				if(logrecord.getMessage()!=null && logrecord.getMessage().indexOf(n)>=0)
					return true;
				else 
				if(logrecord.getSourceClassName().indexOf(n)>=0)
					return true;
			}
			return false;
		}
	}
	/** Copy contents of one stream into another.
	 * @param is source data
	 * @param to destination
	 * @return number of characters copied.
	 */
	long copyStream(InputStream is, Appendable to)throws IOException {
		// Each byte becomes one char with no charset decoding.
		long copied = 0;
		for(;;){
			int ch = is.read();
			if(ch == -1) return copied;
			to.append((char)ch);
			copied++;
		}
	}
	
	protected InputStream get(String resource){
		return getClass().getClassLoader().getResourceAsStream(resource);
	}
	
	
	protected void usage(){
		p("Usage: %s [options ...] files ... \n", getClass().getName());
		System.out.println(fOpt.help(0));
	}
	
	protected void p(String fmt, Object ... args){
		System.out.printf(fmt, args);
	}
	
	protected void v(String fmt, Object ... args){
		if(iVerbose >= 3)
			System.out.printf(fmt, args);
	}
	
	protected void cause(Throwable t){
		// Only the innermost cause's trace is printed.
		Throwable cause = t;
		while(cause.getCause() != null)
			cause = cause.getCause();
		stack(cause);
	}
	
	protected void stack(Throwable cause){
		int i=0;
		StackTraceElement [] trace = cause.getStackTrace(); 
		p("%s - %s\n", cause.getClass().getName(), cause.getLocalizedMessage());
		for(i=0; i<trace.length; i++){
			p("    at %s.%s (%s:%,d)\n",
					trace[i].getClassName(),
					trace[i].getMethodName(),
					trace[i].getFileName(),
					trace[i].getLineNumber()
					);
		}
		if(i<trace.length)
			p("    ...\n");
	}
	
	/** Retrieve a list of files by reading a list of newline-separated file names from a file.
	 * @param src name of a file to read a list of other file names from; "-" reads from standard input
	 * @return prepared list
	 */
	protected List<String> fileList(String src)throws IOException {
		BufferedReader reader = null;
		List<String> list = new ArrayList<String>();
		if("-".equals(src))
			reader = new BufferedReader(new InputStreamReader(System.in));
		else reader = new BufferedReader(new FileReader(src));
		try {
			for(;;){
				String next = reader.readLine();
				if(next == null) break;
				// Only a '#' in the first column marks a comment; indented '#' lines are kept
				// after trimming.
				if(next.length() > 0 && next.charAt(0) == '#')
					continue;
				next = next.trim();
				if(next.length()==0)
					continue;
				list.add(next);
			}
		}
		finally {
			// For "-" this also closes System.in.
			close(reader);
		}
		return list;
	}
	
	private void close(Closeable c){
		if(c==null) return;
		try{ c.close(); } catch(IOException e){}
	}
	
	protected List<String> findFiles(File root, FileFilter filter)throws IOException {
		List<String> list = new ArrayList<>();
		return findFiles0(root, filter, list);
	}
	/**
	 * The filter decides only what is listed. Every subdirectory is descended regardless, a
	 * matching directory is listed too, and the root itself never is.
	 */
	protected List<String> findFiles0(File root, FileFilter filter, List<String> list)throws IOException {
		// listFiles gives null for a file and for a directory that cannot be read.
		File [] files = root.listFiles();
		if(files != null){
			for(File n : files){
				if(filter.accept(n)){
					list.add(n.getCanonicalPath());
				}
				if(n.isDirectory()){
					findFiles0(n, filter, list);
				}
			}
		}
		return list;
	}
	
	protected void run()throws Exception {
		long start = System.nanoTime();
		try {
			// Elapsed time is printed even when execute throws.
			execute();
		}
		finally {
			long stop = System.nanoTime();
			p("\nElapsed: %s\n", prettyElapsedTimeNS(stop - start));
		}
	}
	
	/** this is where the real work happens */
	protected abstract void execute() throws Exception;
	
	protected static String prettyElapsedTimeNS(long elapsed){
		return prettyElapsedTime(elapsed / 1.0e6);
	}
	protected static String prettyElapsedTimeMS(long elapsed){
		return prettyElapsedTime(elapsed);
	}
	
	/**
	 * Uses the largest unit under its limit, e.g. 90500 ms -> "1 min, 30.5 sec" and 3725000 ms ->
	 * " 1 hours,  2 min, 5.0 sec".
	 */
	private static String prettyElapsedTime(double ms){
		if(ms < 1.0e3 ){
			return String.format("%.1f ms", ms );
		}
		double seconds = ms / 1e3;
		if(seconds < 60 ){
			return String.format("%.3f sec", seconds);
		}
		if(seconds < 60*60 ){
			int min = (int)seconds / 60 % 60;
			seconds -= min * 60;
			return String.format("%d min, %2.1f sec", min, seconds );
		}
		if(seconds < 24*60*60 ){
			int hrs = (int)seconds / 60 / 60;
			int min = (int)seconds / 60 % 60;
			seconds -= hrs * 3600 + min * 60;
			return String.format("%2d hours, %2d min, %2.1f sec", hrs, min, seconds);
		}
		int days = (int)seconds / 86400;
		int hrs = (int)seconds / 3600 % 24;
		int min = (int)seconds / 60 % 60;
		seconds -= days * 86400 + hrs * 3600 + min * 60;
		return String.format("%d days, %2d hours, %2d min, %2.1f sec", days, hrs, min, seconds);
	}
	
	
	
	/** Get a local file from a URL to a jar entry.
	 * @param url URL
	 * @return null if cannot be converted, file if converted.
	 */
	protected File jarFileFromJarURL(URL url) throws IOException {
		// For jar:file:/a/b.jar!/x/Y.class, getFile is "file:/a/b.jar!/x/Y.class". Cutting at the
		// last '!' leaves file:/a/b.jar, which gives /a/b.jar.
		if("jar".equals(url.getProtocol())){
			String name = url.getFile();
			int x = name.lastIndexOf('!');
			if(x > 0) name = name.substring(0, x);
			
			URL u = new URL(name);
			// A prefix that is not a URL throws MalformedURLException.
			if("file".equals(u.getProtocol())){
				
				return new File(URLDecoder.decode(u.getPath().replace("+", "%2B"), "UTF-8"));
				
			}
		}
		return null;
	}
	
	static double KB = 1024.0,MB=KB*1024.0,GB=MB*1024.0,TB=GB*1024.0,PB=TB*1024.0;
	protected static String prettySize(long size){
		// Binary units, e.g. 1536 -> "1.5 Kb". Under 1024 the exact count is printed with
		// grouping.
		if(size < KB) return String.format("%,d bytes", size);
		if(size < MB) return String.format("%.1f Kb", size/KB);
		if(size < GB) return String.format("%.1f Mb", size/MB);
		if(size < TB) return String.format("%.1f Gb", size/GB);
		if(size < PB) return String.format("%.1f Tb", size/TB);
		return String.format("%.1f Pb", size/PB);
	}
	
	
	/** Parse markup into a map.<br/>
	 * The general format of a name-value pair is as follows:
	 
	 <pre>
	   * a="b"    -> a = b
	   * a="b\""  -> a = b"
	   * a=b      -> a = b
	   * a=b c    -> a = b
	   * a=""     -> a = ""
	 </pre>
	 
	 Whitespace outside quotes causes the separation between words.<br/>
	 Values without a name are stored under their 1-based position.
	 * Any quote characters can be escaped with a backslash.
	 *  
	 @param markup the representation of the map
	 @param map placeholder for the map 
	 */
	 
	protected static void parseMarkup(String markup, Map<String, String> map) {
		if (markup == null)
			return;

		int end = 0;
		int count = 0;
		int pos = 0;
		markup = markup.trim();
		int strLen = markup.length();
		while (pos < strLen) {
			// count advances for every token, named or not, so a positional key is the token's
			// overall position: "a=1 x" stores x under "2".
			count++;
			while (pos < strLen && Character.isWhitespace(markup.charAt(pos)))
				pos++;
			for (end = pos; end < strLen 
					&& !Character.isWhitespace(markup.charAt(end))
					&& markup.charAt(end) != '='; end++)
				;
			String key;
			// The name must touch '='. In "a = b", a is stored as positional value "1" and b under
			// the empty name.
			if (end < strLen && markup.charAt(end) == '=') {
				key = markup.substring(pos, end);
				pos = end + 1;
			} else
				key = String.valueOf(count); // monotonically increasing

			while (pos < strLen && Character.isWhitespace(markup.charAt(pos)))
				pos++;

			if (pos < strLen && markup.charAt(pos) == '"') {
				pos++;
				// A backslash skips the next char so an escaped quote does not end the value. An
				// unclosed quote runs to the end.
				for (end = pos; end < strLen && markup.charAt(end) != '"'; end++)
					if (markup.charAt(end) == '\\' && end + 1 < strLen)
						end++;
			} else {
				for (end = pos; end < strLen 
						&& !Character.isWhitespace(markup.charAt(end)); end++)
					;
			}

			StringBuilder sb = new StringBuilder();

			for (int k = 0; pos + k < end; k++) {
				// Drops each backslash and keeps the char after it; a last backslash is kept.
				if (markup.charAt(pos + k) == '\\' && pos + k + 1 < end)
					k++;
				sb.append(markup.charAt(pos + k));
			}
			String val = sb.toString();

			pos = end < strLen && markup.charAt(end) == '"' ? end + 1 : end;

			// A repeated name keeps the last value.
			map.put(key, val);
		}
	}

	
	/**
	 * make a typical static call where a few arguments need to be passed to a
	 * callback and the callee only provides the method name.
	 * 
	 * @param className class name
	 * @param methodName method name
	 * @param args       argument to the method
	 */

	protected void staticCall(String className, String methodName, Object... args) {
		try {
			Class<?> clazz = Class.forName(className);
			// The first public method with that name is invoked with a null receiver, so it must
			// be static, and overloads are not told apart. Failures are printed, not thrown, and
			// no match does nothing.
			for (Method m : clazz.getMethods()) {
				if(methodName.equals(m.getName())){
					m.invoke(null, args);
					return;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
