/*
 * Plain data holder for one menu item, including its parent, page, ordering and timestamp fields;
 * it has no behaviour of its own.
 */
package com.zenrivik.aios_scicomm;

public class MyMenu {
    Integer id;
    String title;
    String description;
    String color;
    String menu_icon;
    String encodedImage;
    Integer banner_asset_id;
    Integer parent_id;
    Integer navigation_menu;
    String created_at;
    String updated_at;
    String deleted_at;
    Integer page_id;
    Integer new_update;
    int order_by;
}
