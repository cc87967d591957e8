/*
 * Callback handing back a user id, its Bitmap and an image string.
 */
package com.zenrivik.aios_scicomm;

import android.graphics.Bitmap;

public interface TaskStaticImage {
    public void taskStaticImageResult(String userid, Bitmap userImage, String jsonImage);
}
