/*
 * Mutable record for one abstract row, with package-visible fields and no behavior; boxed Integer
 * fields may hold null. Loaders fill lists of these, and screens read the fields directly.
 */
package com.zenrivik.aios_scicomm;

public class Abstract_v1 {
    Integer auto_id;
    Integer user_id;
    /**
     * Real ids come from the data; the program-sheet loader also builds synthetic rows with -1 for
     * a group heading and -2 for a session header.
     */
    Integer abs_id;
    Integer abs_no;
    String abs_type;
    String title;
    String resume;
    String sync_at;
    String authors;
    String comments;
    String synopsis;
    String start_by;
    Integer keynote_abs_id;
    String end_by;
    String hall;
    String user_name;
    Integer category_id;
    String category;
    Integer parent_category_id;
    String parent_category;
    /**
     * Grouping key for the program-sheet loader; null, empty or the literal text null counts as
     * ungrouped.
     */
    String name_in_grid;
    Integer hall_id;
    Integer order_by;
    Integer lab_research;
    Integer is_already_published;
    Integer is_in_agenda;
    Integer status_id;
    String misc1;
    String misc2;
    String judges;
    Integer marks_total;
    Integer platform_id;
    String presentation_type;
    Integer presentation_type_id;
    String selection_type;
    Integer selection_type_id;
    Integer m1;
    Integer m2;
    Integer m3;
    Integer m4;
    Integer m5;
    Integer mark_id;
    Integer sno;
    Integer is_in_india;
    Integer is_consider_hp;
    Integer pa_user_id;
    String pa_user_name;
    Integer evaluation_order_by;
    Integer can_delete_agenda;
    Integer is_searched;
    Integer ci_ca_user_id;
    String ci_ca_user_name;
    Integer update_count;
    Integer mark_update_count;
    Integer panel_discussion;
    Integer fk_abs_id;
    String level;
}
