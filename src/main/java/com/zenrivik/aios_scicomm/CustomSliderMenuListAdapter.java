/*
 * Provides rows for a slider menu from a list of IconData. Each row is a new
 * slider_menu_single_row showing the item's image resource and display name. The position doubles
 * as the item and the id.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomSliderMenuListAdapter extends BaseAdapter {

    Activity context;
    /**
     * The constructor replaces this initial empty list with the list it is given.
     */
    List<IconData> iconList = new ArrayList<>();

    private static LayoutInflater inflater = null;

    public CustomSliderMenuListAdapter(Activity act, List<IconData> iconList) {

        this.iconList = iconList;
        this.context = act;
    }

    @Override
    public int getCount() {
        return iconList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the IconData entry.
        return position;
    }

    @Override

    public long getItemId(int position) {


        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        IconData item = iconList.get(position);
        View rowView;

        // The shared static inflater is reassigned from the activity on every call, before the row
        // is inflated.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.slider_menu_single_row, null);

        holder.img = (ImageView) rowView.findViewById(R.id.img);
        holder.txtName = (TextView) rowView.findViewById(R.id.txtName);
        // image is used as a drawable resource id and displayName as the label text.
        holder.img.setImageResource(item.image);
        holder.txtName.setText(item.displayName);

        return rowView;
    }

    public class Holder {
        TextView txtName;
        ImageView img;
    }
}
