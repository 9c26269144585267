package oracle.cli;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * A log handler that is much more user-friendly than the stock logging.
 */
public final class LogHandler extends Handler
{
	/** set it to the level */
	public static final int LOG_LEVEL       = 0x01;

	/** shorten logger class name as a prefix */
	public static final int LOG_LOGGER      = 0x02;

	/** detailed output: source class/method */
	public static final int LOG_SOURCE      = 0x04;

	/** longer proper logger name as a prefix */
	public static final int LOG_FULL_LOGGER = 0x08;
	
	/**
	 * By default the line shows the short logger name, the level and the source location.
	 */
	int fMask = (LOG_LEVEL | LOG_LOGGER | LOG_SOURCE);
	
	/**
	 * Constructor with all options
	 */
	public LogHandler()
	{
	}
	
	/**
	 * Constructor for selected options.
	 * 
	 * @param mask of LOG_* values
	 */
	public LogHandler(int mask)
	{
		fMask = mask;
	}

	private String shorten(String name)
	{
		int x = name.lastIndexOf('.');
		// "a.b.Foo" becomes "Foo"; a name without a dot is kept whole.
		return x > 0 ? name.substring(x+1) : name;
	}
	
	/** {@inheritDoc} */
	@Override
	public void publish(LogRecord record)
	{
		if (!isLoggable(record))
		    return;
		StringBuilder msg = new StringBuilder();
		// put out the logger prefix
		if ((fMask & LOG_FULL_LOGGER) == LOG_FULL_LOGGER)
		{
			// The full logger name wins over the short one when both bits are set.
			msg.append(record.getLoggerName());
			msg.append(": ");
		}
		else if ((fMask & LOG_LOGGER) == LOG_LOGGER)
		{
			msg.append(shorten(record.getLoggerName()));
			msg.append(": ");
		}
		// log level
		if ((fMask & LOG_LEVEL) == LOG_LEVEL)
		{
			msg.append(record.getLevel().getLocalizedName().toLowerCase());
			msg.append(": ");
		}
		// detailed output
		if ((fMask & LOG_SOURCE) == LOG_SOURCE)
		    if (record.getSourceClassName() != null)
		    {
			    msg.append("<");
			    msg.append(record.getSourceClassName());
			    if (record.getSourceMethodName() != null)
			    {
				    msg.append(".");
				    msg.append(record.getSourceMethodName());
			    }
			    msg.append(">");
		        msg.append(": ");
		    }
		// now the message itself, with its parameters filled in
		String message = new SimpleFormatter().formatMessage(record);
		msg.append(message);
		// thrown exceptions are appended to the output
		Throwable t = record.getThrown();
		if (t != null)
		{
			String tm = t.getLocalizedMessage();
			if (tm == null)
				tm = t.getClass().getName();
			// Skip the exception text when the message already contains it, so it is not printed
			// twice.
			if (message == null || message.indexOf(tm) < 0) // not already in the message
			{
				msg.append(" - ");
    			msg.append(tm);
			}
		}
		// The formatted line goes to standard output and the stack trace to standard error.
		System.out.println(msg);
		if (t != null)
			t.printStackTrace(System.err); 
	}

	/** {@inheritDoc} */
	@Override
	public void flush()
	{
	}
	
	/** {@inheritDoc} */
	@Override
	public void close() throws SecurityException
	{
	}
}
