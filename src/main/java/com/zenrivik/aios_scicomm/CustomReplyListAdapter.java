/*
 * Turns a list of Query replies into rows of the reply_listview_row layout. Each row shows the
 * reply text, the replying user's name and a reformatted creation date. Row colours alternate by
 * position, as in the queries list.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomReplyListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Query> replies;
    private Helper helper = new Helper();

    public CustomReplyListAdapter(Activity activity, List<Query> replies) {
        this.activity = activity;
        this.replies = replies;
        // The inflater is obtained once here in the constructor, so getReplyView can use it on the
        // first row without a null check.
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getReplyView(position, convertView);
    }

    private View getReplyView(int position, View convertView) {
        Query item = replies.get(position);

        // A new row is inflated for every position.
        View Row = inflater.inflate(R.layout.reply_listview_row, null);
        TextView lblQueries = (TextView) Row.findViewById(R.id.lblQueries);
        TextView lblAuthorAndDate = (TextView) Row.findViewById(R.id.lblAuthorAndDate);

        lblQueries.setText(item.Queries);
        // The author is taken from RepliedByUserName rather than UserName; Helper converts the
        // date from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy HH:mm.
        lblAuthorAndDate.setText("by " + item.RepliedByUserName + " On " + helper.stringToStringDate(item.created_at,"yyyy-MM-dd HH:mm:ss","dd/MM/yyyy HH:mm"));
        // Position 0 gets the alternate colour, position 1 the normal one, and so on.
        if((position%2)==0)
            Row.setBackgroundColor(activity.getResources().getColor(R.color.bg_alternate_list_item));
        else
            Row.setBackgroundColor(activity.getResources().getColor(R.color.bg_list_item));
        return Row;
    }
}
