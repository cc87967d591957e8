/*
 * Lists UserFeedback entries grouped by abstract. A row with a title heading starts each run of
 * entries for the same abstract, and the entries that follow use a plain row. The grouping relies
 * on the list already being ordered so that entries for one abstract sit next to each other. Each
 * row shows the rating, the suggestion, the author and a reformatted feedback date, with colours
 * alternating by position.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomUserFeedbackListAdapter extends BaseAdapter {

    private Activity activity;
    private List<UserFeedback> feedbackItems;
    private LayoutInflater inflater;
    private Helper helper = new Helper();

    public CustomUserFeedbackListAdapter(Activity activity, List<UserFeedback> feedbackItems) {
        this.activity = activity;
        this.feedbackItems = feedbackItems;
    }

    @Override
    public int getCount() {
        return feedbackItems.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbackItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getFeedbackView(position, convertView);
    }

    private View getFeedbackView(int position, View convertView) {
        UserFeedback item = feedbackItems.get(position);
        String title = "";
        // The inflater is fetched on first use and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        View Row = null;

        // Show the title row only when the abstract differs from the previous item
        if(position>0)
        {
            UserFeedback itemBefore = feedbackItems.get(position-1);

            // A new group starts when abs_type (ignoring surrounding spaces) or abs_id differs
            // from the previous item, so both fields must be non-null. For example, entries with
            // abs_id 4, 4, 7 get a heading row, a plain row, then a heading row.
            if(!itemBefore.abs_type.trim().equals(item.abs_type.trim()) || !itemBefore.abs_id.equals(item.abs_id))
            {
                if (item.abs_no != null) {
                    // abs_type and abs_no are joined with no separator and a space before the
                    // title; for example, type "P", number 12 and title "Heat" give "P12 Heat".
                    title = item.abs_type + item.abs_no + " " + item.title;
                }
                else {
                    title = item.title;
                }
                Row = inflater.inflate(R.layout.feedback_listview_title_row, null);
            }
            else
            {
                Row = inflater.inflate(R.layout.feedback_listview_row, null);
            }
        }
        else
        {
            // The first entry always opens a group, so it always gets a heading row.
            if (item.abs_no != null) {
                title = item.abs_type + item.abs_no + " " + item.title;
            } else {
                title = item.title;
            }
            Row = inflater.inflate(R.layout.feedback_listview_title_row, null);
        }

        TextView lblRating = (TextView) Row.findViewById(R.id.lblRating);
        TextView lblSuggestion = (TextView) Row.findViewById(R.id.lblSuggestion);
        TextView lblAuthorAndDate = (TextView) Row.findViewById(R.id.lblAuthorAndDate);
        // Plain rows leave title empty and skip this step, so lblTitle is looked up only on
        // heading rows.
        if(!title.equals(""))
        {
            ((TextView) Row.findViewById(R.id.lblTitle)).setText(title);;
        }
        lblRating.setText("Rating : " + item.rating);
        lblSuggestion.setText("Suggestion : " + item.suggestions);
        lblAuthorAndDate.setText("by " + item.name + " On " + helper.stringToStringDate(item.feedback_at,"yyyy-MM-dd HH:mm:ss","dd/MM/yyyy HH:mm"));
        if((position%2)==0)
            Row.setBackgroundColor(activity.getResources().getColor(R.color.bg_alternate_list_item));
        else
            Row.setBackgroundColor(activity.getResources().getColor(R.color.bg_list_item));
        return Row;
    }
}
