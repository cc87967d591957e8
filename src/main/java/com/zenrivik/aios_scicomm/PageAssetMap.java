/*
 * Holder linking one page_id to one asset_id, with timestamp strings.
 */
package com.zenrivik.aios_scicomm;

public class PageAssetMap {
    Integer pam_id;
    Integer page_id;
    Integer asset_id;
    String created_at;
    String updated_at;
    String deleted_at;
}
