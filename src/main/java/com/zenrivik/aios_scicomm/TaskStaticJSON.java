package com.zenrivik.aios_scicomm;

/**
 * Callback delivering a user id, a result and its JSON text.
 */
public interface TaskStaticJSON {
    public void taskStaticJSONResult(String userid, String result, String jsonResult);
}
