/*
 * Holder for a Bitmap, a reply id, a position and a url, each assigned directly from the
 * constructor's arguments.
 */
package com.zenrivik.aios_scicomm;

import android.graphics.Bitmap;

public class TopicViewImageData {

    Bitmap image;
    Integer reply_id;
    Integer position;
    String url;

    public TopicViewImageData(Bitmap image_read_data,Integer Id,Integer pos,String str_url){
        image = image_read_data;
        reply_id = Id;
        position = pos;
        url = str_url;
    }
}
