/*
 * Holds the display data for one menu entry: titles, id, a call value, an image resource id and a
 * URL.
 */
package com.zenrivik.aios_scicomm;

public class MenuList {
    String titletext;
    String subtext;
    String id;
    String call;
    Integer img;
    String url;

    /**
     * The parameter order differs from the field order: id and call come before subtext.
     */
    public MenuList(String titletext, String id, String call, String subtext, Integer img,String url) {
        this.titletext = titletext;
        this.subtext = subtext;
        this.id = id;
        this.call = call;
        this.img = img;
        this.url = url;
    }
}
