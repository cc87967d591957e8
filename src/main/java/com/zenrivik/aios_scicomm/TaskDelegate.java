package com.zenrivik.aios_scicomm;

/**
 * Callback for a finished task: result, success and message strings.
 */
public interface TaskDelegate {
    public void taskResult(String jsonResult, String jsonSuccess, String jsonMessage);
}
