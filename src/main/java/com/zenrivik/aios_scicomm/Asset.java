/*
 * Plain holder for one asset's fields, with no behavior.
 */
package com.zenrivik.aios_scicomm;

public class Asset {
    Integer asset_id;
    String asset_type;
    String asset_name;
    String asset_data;
    String content_type;
    String deleted_at;
    String created_at;
    String updated_at;

}
