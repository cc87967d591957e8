/*
 * Holds the display data for one icon entry: a label, optional info text, an image and a color
 * given as ints, an id, a call string and an optional url.
 */
package com.zenrivik.aios_scicomm;

public class IconData {
    String displayName;
    String info;
    Integer image;
    String id;
    Integer color;
    String call;
    String url;

    /**
     * Sets info to an empty string and leaves url null.
     */
    public IconData(String displayName, int image,String id,int color,String call){
        this.displayName = displayName;
        this.info = "";
        this.image = image;
        this.id= id;
        this.color = color;
        this.call = call;

    }

    /**
     * Same as the shorter constructor but with supplied info; url stays null.
     */
    public IconData(String displayName,String info, int image,String id,int color,String call){
        this.displayName = displayName;
        this.info = info;
        this.image = image;
        this.id= id;
        this.color = color;
        this.call = call;
    }

    /**
     * The only constructor that sets url.
     */
    public IconData(String displayName,String info, int image,String id,int color,String call, String url){
        this.displayName = displayName;
        this.info = info;
        this.image = image;
        this.id= id;
        this.color = color;
        this.call = call;
        this.url = url;
    }

}
