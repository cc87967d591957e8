/*
 * Plain field holder for one feedback entry, filled by FeedbackActivity and serialized by
 * EvaluationsActivity's sync.
 */
package com.zenrivik.aios_scicomm;

public class Feedback {
    Integer user_id;
    String feedback_for;
    String rating;
    String suggestions;
    String abs_type;
    Integer abs_id;
    Integer feedback_id;
    String created_at;
    String updated_at;
    Integer deleted_at;
    String platform_id;
}
