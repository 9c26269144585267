package oracle.cli;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Simple command line processing utility. 
 */

public class GetOpt {
	/**
	 * mOpt holds defaults and parsed values under every alias, while mSetOptions holds only names
	 * given on the command line.
	 */
	final List<String>        mParams = new ArrayList<String>(8);
	final Map<String, Object> mOpt  = new LinkedHashMap<String,Object>(11);
	final Set<String>         mSetOptions = new HashSet<String>();
	
	Class<?>                  mainClazz = null;
	
	static Arg[]              EMPTY = new Arg[0];
	
	Arg [] fControl = EMPTY;
	
	/** construct a command line parser
	 * @param control option specifications
	 * @param args arguments to parse
	 */
	public GetOpt(Collection<Arg>  control, String []args)throws Exception {
		this(control.toArray(EMPTY), args);
	}
	/** construct a command line parse
	 * @param control option specifications
	 * @param args arguments to parse
	 */
	public GetOpt(Arg [] control, String[] args) throws Exception{
		fControl = control;
		check();
		parse(args);
	}
	
	public void setMain(Class<?> clazz){
		mainClazz = clazz;
	}
	
	/**
	 * Rejects empty aliases and aliases repeated across Args. Defaults are stored first, so parsed
	 * values overwrite them.
	 */
	void check()throws Exception {
		if(fControl == null){
			bail(CONTROL_EMPTY);
		}
		Set<String> dups = new HashSet<String>();
		for(Arg a : fControl ){
			a.check(dups);
			a.storeDef(mOpt);
		}
	}
	
	Arg find(String arg){
		for(Arg a : fControl)
			if(a.matches(arg))
				return a;
		return null;
	}
	
	void parse(String [] args) throws Exception {
		for(int i=0; i<args.length; i++){
			String cmd = args[i];
			if(cmd.length() < 1)
				continue;
			// Empty arguments are skipped. A lone "-" is neither an option nor a parameter and is
			// dropped.
			char ch1 = cmd.charAt(0);
			if(ch1 != '-')
				mParams.add(cmd);
			else if(cmd.length() >= 2) {
				char ch2 = cmd.charAt(1);
				if(ch2 == '-'){
					int eq = cmd.indexOf('=');
					// For "--name=value" the value goes in a one-element array with i = -1, so
					// parse1 reads index 0 and the position stays unchanged. An option without an
					// argument name ignores the value and stores TRUE.
					if(eq > 0)
						parse1(cmd.substring(2, eq), POSIX, -1, new String[]{cmd.substring(eq+1)});
					else 
						i = parse1(cmd.substring(2), POSIX, i, args);
				} 
				else {
					int eq = cmd.indexOf('=');
					// "-name=value" is handled like the long form.
					if(eq > 0){
						parse1(cmd.substring(1, eq), POSIX, -1, new String[]{cmd.substring(eq+1)});
					}
					else {
						String sw = cmd.substring(1);
						// The whole word is tried as a name first, so "-ab" means option ab if one
						// is defined. Otherwise each letter is a switch, and those taking values
						// consume the following arguments in order.
						Arg arg = find(sw);
						if(arg != null){
							i = parse1(sw, SWITCH, i, args);
						}
						else {
						    // concatenated switch case:
							int j = cmd.length();
							for(int k=1; k< j; k++)
								i = parse1("" + cmd.charAt(k), SWITCH, i, args);
						}
					}
				}
			}
		}
	}
	
	
	private int parse1(String opt, String _switch, int i, String [] args) throws Exception {
		Arg meta = find(opt);
		if(meta == null)
			bail(UNKNOWN_OPTION, _switch, opt);
		// The value is the next argument even if it begins with '-'. Conversion errors such as
		// NumberFormatException propagate out of the constructor.
		if(meta.hasArgument()){
			if(i+1 < args.length) 
				 meta.parse(mOpt, args[++i]);
			else bail(OPTION_VALUE, _switch, opt);
		} else meta.parse(mOpt);
		meta.pushNames(mSetOptions);
		return i;
	}
	
	static String 
	  SWITCH         = "-",
	  POSIX          = "--",
	  INVALID_OPTION = "Option \"%s%s\" is invalid.",
	  UNKNOWN_OPTION = "Unknown option \"%s%s\"",
	  OPTION_USED    = "Option \"%s%s\" already used.",
	  OPTION_VALUE   = "Option \"%s%s\" needs an argument",
	  CONTROL_EMPTY  = "Control string cannot be empty";
	
	/**
	 * Messages take the switch prefix and then the option name.
	 */
	static void bail(String msg, Object ... args) throws Exception {
		throw new Exception(String.format(msg, args));
	}
	
	/**
	 * setMain must be called first. mainClazz names the optional <class path>_pre.txt and
	 * _post.txt resources, which are read as UTF-8 and skipped when missing.
	 */
	public String help(int what){
		StringBuilder h = new StringBuilder();
		if(what > 0) h.append("Usage: ").append(mainClazz.getName()).append(" [options ...] parameters ... \n\n");
		pre(h);
		for(Arg a : fControl){
			h.append(a.help());
			h.append("\n");
		}
		post(h);
		return h.toString();
	}
	
	private void pre(StringBuilder b){
		String pre = mainClazz.getName().replace('.','/')+"_pre.txt";
		copy(mainClazz.getClassLoader().getResourceAsStream(pre), b);
	}
	
	private void post(StringBuilder b){
		String post = mainClazz.getName().replace('.','/')+"_post.txt";
		copy(mainClazz.getClassLoader().getResourceAsStream(post), b);
	}
	
	
	private void copy(
			InputStream is, 
			Appendable out
			)
	{
		if(is == null)
			return;
		Reader r = null;
		try {
			r = new InputStreamReader(is,"UTF-8");
			for(;;){
				int ch = r.read();
				if(ch == -1) break;
				out.append((char)ch);
			}
		}
		catch(IOException e){}
		finally {
			try{ r.close(); }catch(Throwable t){}
		}
	}
	
	/**
	 * Also true when only a default exists; wasSpecified tells whether the command line gave it.
	 */
	public  boolean hasOption(String key){
		return mOpt.containsKey(key);
	}
	
	/** return the value associated with the specified option. 
	 * @param key the key
	 * @return value
	 */
	public  Object  getOption(String key){
		return mOpt.get(key);
	}
	
	public boolean wasSpecified(String key){
		return mSetOptions.contains(key);
	}
	
	/** get the list of supplied parameters */
	public List<String> parameters(){
		return mParams;
	}
	
	/** get the list of parameters starting with the specified position
	 * WARNING: there is no test for a negative start value 
	 * @param start 0-based start position
	 * @return list of parameters
	 */
	public List<String> parameters(int start){
		if(start < mParams.size())
			return mParams.subList(start, mParams.size());
		return Collections.emptyList();
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(32);
		sb.append("[").append(getClass().getSimpleName()).append("=").append(mOpt).append(",").append(mParams).append("]");
		return sb.toString();
	}
	
	public static class Arg {
		
		public enum tType{
			BOOLEAN, STRING, INT, FLOAT, FILE;
		}
		
		String [] fArg;
		String    fArgName;
		tType     fType;
		Object    fDef;
		String    fShortHelp;
		String    fHelp;
		int       fGroupId;
		
		/** Define a command line option.
		 * @param arg |-separated list of options
		 * @param argName an optional parameter name, null if does not have a value
		 * @param type parse value into one of the types: boolean, string, integer, float, file
		 * @param def default value, or null
		 * @param qhelp short help message
		 * @param help extended help message
		 */
		public Arg(String arg, String argName, tType type, Object def,  String qhelp, String help){
			// In help, one-char names are shown as -x and longer ones as --name.
			fArg = arg.split("\\|");
			fArgName   = argName;
			fType      = type;
			fDef       = def;
			fShortHelp = qhelp;
			fHelp      = help;
		}
		
		/** Define a command line option.
		 * @param arg |-separated list of options
		 * @param qhelp short help message
		 */
		public Arg(String arg, String argName, tType type, String qhelp){
			this(arg, argName, type, null, qhelp, null);
		}
		
		/** Define a command line option.
		 * @param arg |-separated list of options
		 * @param qhelp short help message
		 */
		public Arg(String arg, String qhelp){
			this(arg, null, tType.BOOLEAN, qhelp);
		}
		
		/** set argument name */
		public void setArgName(String value){
			fArgName = value;
		}
		
	    /** Set default value. */
		public void setDefault(Object def){
			fDef = def;
		}
		
		/** Set extended help message. */
		public void setLongHelp(String help){
			fHelp = help;
		}
		
		/** set an integer identifying a group to which the 
		 * argument belongs,for printing purposes */
		public void setGroupId(int id){
			fGroupId = id;
		}
		
		/** Set argument type */
		public void setType(tType value) {
			fType = value;
		}

		private void check(Set<String> args) throws Exception {
			for(String n:fArg){
				if(n.length() < 1)
					GetOpt.bail(INVALID_OPTION, SWITCH, n);
				if(args.contains(n))
					GetOpt.bail(OPTION_USED, n.length() == 1 ? SWITCH : POSIX, n);
				args.add(n);
			}
		}
		
		/**
		 * Defaults are stored as given, not converted, so an INT option with default "0" yields a
		 * String until it is specified.
		 */
		private void storeDef(Map<String, Object> opt) throws Exception {
			if(fDef == null) return;
			for(String n:fArg){
				opt.put(n, fDef);
			}
		}
		
		private boolean matches(String arg){
			for(String n : fArg)
				if(n.equals(arg))
					return true;
			return false;
		}
		
		private void pushNames(Set<String> sink){
			for(String n: fArg)
				sink.add(n);
		}
		
		public boolean hasArgument(){
			return fArgName != null;
		}
		
		protected Object parse(Map<String, Object> opt, String arg){
			if(fType == tType.INT){
				return store(opt, Integer.parseInt(arg));
			} else 
			if(fType == tType.BOOLEAN){
				// Any value other than "true", ignoring case, is false.
				return store(opt, Boolean.parseBoolean(arg));
			} else 
			if(fType == tType.FLOAT){
				return store(opt, Double.parseDouble(arg));
			}
			else 
			if(fType == tType.FILE){
				return store(opt, new File(arg));
			}
			return store(opt, arg);
		}
		
		
		private Object parse(Map<String, Object> opt){
			return store(opt, Boolean.TRUE);
		}
		
		/** store values */
		private Object store(Map<String, Object> opt, Object value){ 
			// The same value goes under every alias, so any name finds it.
			for(String n:fArg){
				opt.put(n, value);
			}
			return value;
		}
		
		static String I3 = "   ";
		static String I1 = " ";
		
		public String help(){
			StringBuilder h = new StringBuilder();
			h.append(I1);
			boolean bFirst = true;
			for(String n : fArg){
				if(!bFirst) h.append(", ");
				if(n.length()>1){
					h.append("--").append(n);
					if(hasArgument()){
						h.append("=");
						h.append(fArgName);
					}
				} else { 
					h.append("-").append(n);
					if(hasArgument()){
						h.append(" ");
						h.append(fArgName);
					}
				}
				bFirst = false;
			}
			h.append("\n");
			h.append(I3);
			// Short help must not be null.
			h.append(fShortHelp.trim());
			h.append("\n");
			if(fDef != null){
				h.append(I3);
				h.append("Default value: ").append(fDef);
				h.append("\n");
			}
			if(fHelp != null){
				for(String n : fHelp.split("\\n")){
					h.append(I1);
					h.append(I1);
					h.append(I3);
					h.append(n.trim());
					h.append("\n");
				}
			}
			return h.toString();
		}
	}
}
