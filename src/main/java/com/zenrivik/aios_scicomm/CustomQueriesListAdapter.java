/*
 * Builds one row per Query from the query_listview_title_row layout. getQueryView composes a title
 * from the abstract number and title, then sets the query text and an author-and-date line.
 * Background colours alternate by row parity. Dates go through Helper.stringToStringDate to
 * convert from the stored format to the displayed one.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomQueriesListAdapter extends BaseAdapter {

    private Activity activity;
    private List<Query> queries;
    private LayoutInflater inflater;
    private Helper helper = new Helper();

    public CustomQueriesListAdapter(Activity activity, List<Query> queries) {
        this.activity = activity;
        this.queries = queries;
    }

    @Override
    public int getCount() {
        return queries.size();
    }

    @Override
    public Object getItem(int position) {
        return queries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getQueryView(position, convertView);
    }

    private View getQueryView(int position, View convertView) {
        Query item = queries.get(position);
        String title = "";
        // The inflater is fetched on first use and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        // A null AbsNo falls back to the bare title; for example, AbsNo 12 and AbsTitle "Heat"
        // give "12 - Heat".
        if (item.AbsNo != null) {
            title = item.AbsNo + " - " + item.AbsTitle;
        }
        else {
            title = item.AbsTitle;
        }
        View Row = inflater.inflate(R.layout.query_listview_title_row, null);
        TextView lblQueries = (TextView) Row.findViewById(R.id.lblQueries);
        TextView lblAuthorAndDate = (TextView) Row.findViewById(R.id.lblAuthorAndDate);
        // An empty title leaves the layout's own lblTitle text in place.
        if(!title.equals(""))
        {
            ((TextView) Row.findViewById(R.id.lblTitle)).setText(title);;
        }
        lblQueries.setText(item.Queries);
        // created_at is parsed as yyyy-MM-dd HH:mm:ss and shown as dd/MM/yyyy HH:mm.
        lblAuthorAndDate.setText("by " + item.UserName + " On " + helper.stringToStringDate(item.created_at,"yyyy-MM-dd HH:mm:ss","dd/MM/yyyy HH:mm"));
        // Even positions (0, 2, 4 …) take the alternate colour and odd ones the normal colour,
        // striping the list.
        if((position%2)==0)
            Row.setBackgroundColor(activity.getResources().getColor(R.color.bg_alternate_list_item));
        else
            Row.setBackgroundColor(activity.getResources().getColor(R.color.bg_list_item));
        return Row;
    }
}
