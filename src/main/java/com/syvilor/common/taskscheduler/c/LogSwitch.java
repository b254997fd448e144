package com.syvilor.common.taskscheduler.c;

import com.syvilor.common.taskscheduler.TaskLogger;

/*** Utility class. Facade for setting taskscheduler logger enabled.
 */
public class LogSwitch
{
	/**
	 * Flips only the shared TaskLogger instance.
	 */
	public static void setEnabled(boolean enabled)
	{
		TaskLogger.getInstance().setEnabled(enabled);
	}
}
