/*
 * Holder pairing a Bitmap with a byte array, an id string and a url; the constructor assigns each
 * argument to its field.
 */
package com.zenrivik.aios_scicomm;

import android.graphics.Bitmap;

public class TopicImgData {

    Bitmap image;
    byte[] imageByte;
    String id;
    String url;

    public TopicImgData(Bitmap userImage, byte[] byteImage, String Id, String strurl) {
        this.image = userImage;
        imageByte = byteImage;
        id = Id;
        url = strurl;
    }
}
