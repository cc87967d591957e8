/*
 * Holds one splash image record: screen size and type, device, image name and data, dimensions,
 * timestamps and visibility.
 */
package com.zenrivik.aios_scicomm;

public class Splash {
    int splash_id;
    Float screen_size;
    String screen_type;
    String device_type;
    String image_name;
    String image_data;
    String image_width;
    public void Splash() {

    }
    String image_height;
    String created_at;

    String updated_at;
    String deleted_at;
    int is_visible;

}
