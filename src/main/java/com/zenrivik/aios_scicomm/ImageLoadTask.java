package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the picture at url into imageView, then tells the activity (a TaskDelegate) with
 * taskResult("ImageSet", null, null). Nothing happens when the download fails.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private Activity activity;
    private String url;
    private ImageView imageView;

    public ImageLoadTask(Activity activity, String url, ImageView imageView) {
        this.activity = activity;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (result != null) {
            imageView.setImageBitmap(result);
            ((TaskDelegate) activity).taskResult("ImageSet", null, null);
        }
    }
}
