package com.zenrivik.aios_scicomm;

/**
 * Callback delivering the task's name, its result and the name of the file to store it in.
 */
public interface TaskStaticJSON {
    public void taskStaticJSONResult(String taskName, String result, String fileName);
}
