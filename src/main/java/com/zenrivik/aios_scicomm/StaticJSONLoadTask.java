/*
 * Fetches a URL off the main thread through ServiceHandler.makeServiceCall with mode 2. On the UI
 * thread it then passes the response to the TaskStaticJSON callback, tagged "StaticJSON" and
 * carrying the result type given at construction.
 */
package com.zenrivik.aios_scicomm;

import android.os.AsyncTask;
import android.widget.ImageView;

public class StaticJSONLoadTask extends AsyncTask<Void, Void, String> {
    private ImageView imageView;
    private String url;
    private String type;
    private TopicViewImageData imgitem;
    private TaskStaticJSON taskStaticJSON;

	public StaticJSONLoadTask(TaskStaticJSON taskStaticJSON, String url, String resulttype) {
        this.url = url;
        this.imageView = imageView;
        this.taskStaticJSON = taskStaticJSON;
        type = resulttype;

    }

    @Override
    protected String doInBackground(Void... voids) {
        ServiceHandler sh = new ServiceHandler();
        // Whatever makeServiceCall returns is passed unchanged to onPostExecute.
        String jsonStr = sh.makeServiceCall(url, 2);
        return jsonStr;

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        taskStaticJSON.taskStaticJSONResult("StaticJSON", result,type);

    }

}
