package com.syvilor.common.taskscheduler.text;

/**
 * Builds task labels from the caller's stack frame, falling back to a
 * timestamp based label when the frame is not available.
 */
public abstract class TaskLabels {

    public static final String AT_SEPARATOR = "@";
    public static final String COLON_SEPARATOR = ":";

    /**
     * Uses the frame at index skipFrames. When the array is null or has no frame at that index,
     * the label is "task-" followed by the current time in milliseconds.
     */
    public static String buildLabel(StackTraceElement[] stackTraceElements, int skipFrames) {
        String label;

        if (stackTraceElements != null && stackTraceElements.length > skipFrames) {
            StackTraceElement element = stackTraceElements[skipFrames];
            if (com.syvilor.common.taskscheduler.TaskLogger.getInstance().enabled) {
                label = element.getClassName() + AT_SEPARATOR +
                        element.getMethodName() + COLON_SEPARATOR + element.getLineNumber();
            }
            else {
                label = element.getClassName() + COLON_SEPARATOR + element.getLineNumber();
            }
        }
        else {
            label = "task-" + System.currentTimeMillis();
        }

        return label;
    }
}
