package com.zenrivik.aios_scicomm;

/**
 * Callback for a finished task: the task's name, its result and a message.
 */
public interface TaskDelegate {
    public void taskResult(String taskName, String result, String message);
}
