package com.zenrivik.aios_scicomm;

import android.graphics.Bitmap;

/**
 * One drawer row: menu id, title and icon.
 */
public class Item {
    Integer id;
    String name;
    Bitmap image;

    public Item(Integer id, String name, Bitmap image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getImage() {
        return image;
    }
}
