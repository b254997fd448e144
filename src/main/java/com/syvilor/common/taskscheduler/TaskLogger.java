/*
 * Writes Android log lines under one tag, but only while the shared instance's enabled flag is on.
 * Each level method sends its format string and arguments through formatMessage. That method
 * prefixes the calling method, file and line taken from the current stack, and pretty-prints text
 * that parses as a JSON object or array. When formatting fails, the raw message is logged instead
 * of an exception being thrown.
 */
package com.syvilor.common.taskscheduler;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger for use in taskscheduler
 *
 */
public class TaskLogger
{
	/**
	 * Created lazily by getInstance; the scheduler classes all log through this one object, so
	 * setEnabled on it switches their output together.
	 */
	private static TaskLogger instance;
	private final String tag = "Task";
	public boolean enabled = false;

	public TaskLogger()
	{
	}

	public static TaskLogger getInstance()
	{
		if ( instance == null)
		{
			instance = new TaskLogger();
		}
		return instance;
	}

	private String formatMessage(final String msg, final Object... args)
	{
		String content = msg;
		try
		{
			// Index 4 of this trace, read in callerLocation, is counted past getStackTrace,
			// formatMessage and the level method, so it lands on the code that called the level
			// method.
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			String callerInfo = callerLocation(stackTraceElements);
			// A format that does not match the arguments throws here; the outer catch then returns
			// the bare msg with no caller prefix. For example, "%d" with a String argument logs
			// just "%d".
			content = String.format(msg, args);
			try
			{
				if (content.startsWith("{"))
				{
					return callerInfo + "\n" + new JSONObject(content).toString(3);
				}
				if (content.startsWith("["))
				{
					return callerInfo + "\n" + new JSONArray(content).toString(3);
				}
			}
			catch (JSONException e)
			{
				// Text that starts with a brace or bracket but is not valid JSON ends up here and
				// then takes the plain-text path.
				e.printStackTrace();
			}
			content = callerInfo + content;
		}
		catch (Throwable e)
		{
		}
		return content;
	}

	public void error(final String msg, final Object... args)
	{
		if ( enabled)
		{
			Log.e(tag, formatMessage(msg, args));
		}
	}

	public void verbose(final String msg, final Object... args)
	{
		if ( enabled)
		{
			Log.v(tag, formatMessage(msg, args));
		}
	}

	public void warning(final String msg, final Object... args)
	{
		if ( enabled)
		{
			Log.w(tag, formatMessage(msg, args));
		}
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void debug(final String msg, final Object... args)
	{
		if ( enabled)
		{
			Log.d(tag, formatMessage(msg, args));
		}
	}

	public void logException(Throwable e)
	{
		if ( enabled)
		{
			// The exception's message is used as the format string, so any % sequence in it is
			// interpreted by String.format.
			logThrowable(e, e.getMessage());
		}
	}

	public void logThrowable(Throwable thr, final String msg, final Object... args)
	{
		if ( enabled)
		{
			Log.e(tag, formatMessage(msg, args), thr);
		}
	}

	private String callerLocation(StackTraceElement[] stackTraceElements)
	{
		StringBuffer buffer = new StringBuffer();
		// A stack shorter than five frames yields an empty prefix.
		if (stackTraceElements != null && stackTraceElements.length > 4)
		{
			buffer.append(stackTraceElements[4].getMethodName());
			buffer.append("(");
			buffer.append(stackTraceElements[4].getFileName());
			buffer.append(":");
			buffer.append(stackTraceElements[4].getLineNumber());
			buffer.append(")");
		}
		return buffer.toString();
	}
}
