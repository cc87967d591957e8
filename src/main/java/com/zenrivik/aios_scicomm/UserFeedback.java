/*
 * Plain data holder for one feedback entry, filled field by field from a JSON object.
 */
package com.zenrivik.aios_scicomm;

public class UserFeedback {
    Integer user_id;
    String name;
    String rating;
    Integer abs_id;
    String abs_type;
    String suggestions;
    Integer abs_no;
    String feedback_at;
    String title;
}
