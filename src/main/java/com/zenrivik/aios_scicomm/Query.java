/*
 * Holds the fields of one query record; QueriesActivity reads its QueryId when a row is tapped.
 */
package com.zenrivik.aios_scicomm;

public class Query {

	Integer QueryId;
	Integer ReplyforId;
	Integer AbsId;
    Integer UserId;
    String Queries;
    String created_at;
    String updated_at;
	String AbsNo;
	Integer RepliedByUserId;
	String RepliedByUserName;
	String AbsTitle;
	String AbsType;
    String UserName;

}
