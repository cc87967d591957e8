/*
 * Plain holder for one page record, with package-private fields named like table columns and set
 * directly; it has no behaviour.
 */
package com.zenrivik.aios_scicomm;

public class Page {
    Integer page_id;
    Integer section_id;
    String page_name;
    String page_type;
    String page_data;
    String selection_type;
    int back_to_main;
    String result_type;
    String selection_type_id;
    Integer parent_category_id;
    String type_;
    String created_at;
    String updated_at;
    String deleted_at;
}
