/*
 * Holds one category entry with its image, id, name, position, color, link, moderators, unread
 * reply count and description.
 */
package com.zenrivik.aios_scicomm;

import android.graphics.Bitmap;

public class CatImageData {
    Bitmap image;
    Integer cat_id;
    String name;
    String moderators;
    String unread_reply_count;
    String description;
    String url;
    String color;
    Integer position;

    /**
     * The parameter order differs from the field order, so callers must pass color before url.
     */
    public CatImageData(Bitmap image, Integer cat_id, String name, Integer position,String color,String url,String moderators,String unread_reply_count,String description){
        this.image = image;
        this.cat_id = cat_id;
        this.name = name;
        this.position = position;
        this.url = url;
        this.color = color;
        this.moderators = moderators;
        this.unread_reply_count = unread_reply_count;
        this.description = description;
    }
}
