/*
 * Plain data holder for one trade record: numeric ids, name and delegate number, with its scan and
 * lifecycle timestamps kept as strings.
 */
package com.zenrivik.aios_scicomm;

public class Trade {
    Integer trade_id;
    String trade_name;
    Integer trade_user_id;
    String delg_no;
    String scanned_date;
    Integer trade_delg_id;
    String created_at;
    String updated_at;
    String deleted_at;
}
