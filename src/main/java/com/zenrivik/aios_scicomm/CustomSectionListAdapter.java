/*
 * Lists Abstract_v1 items by their parent_category, one section_listview_row per item, with
 * colours alternating by row. getView reuses the recycled convertView when the list offers one and
 * inflates a new row only when it is null.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomSectionListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Abstract_v1> abstractItems;
    public CustomSectionListAdapter(Activity activity, List<Abstract_v1> abstractItems) {
        this.activity = activity;
        this.abstractItems = abstractItems;
    }

    @Override
    public int getCount() {
        return abstractItems.size();
    }

    @Override
    public Object getItem(int position) {
        return abstractItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Abstract_v1 item = abstractItems.get(position);

        // The inflater is fetched lazily on the first getView call and kept afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A reused row already holds lblSection, so only its text and background need resetting
        // below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.section_listview_row, null);

        TextView lblSection = (TextView) convertView.findViewById(R.id.lblSection);
        lblSection.setText(item.parent_category);

        // The background is set on every call, so a recycled row can't keep the colour from its
        // earlier position.
        if((position%2)==0)
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.bg_alternate_list_item));
        else
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.bg_list_item));
        return convertView;
    }
}
