/*
 * Supplies rows for a list of MenuList entries, each row built in getView from the listview_single
 * layout. An entry whose call field is "callImage" shows only its image. Other entries show text:
 * a single title when subtext is empty, or a title with a subtext line. getCount follows the size
 * of the list passed in, and the position serves as both item and id.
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

import java.util.List;

public class CustomListMenuAdapter extends BaseAdapter {

    Context context;
    /**
     * The list is kept by reference, and getCount and getView read it directly, so changes to it
     * appear once the adapter is told its data changed.
     */
    private final List<MenuList> menulst;
    private static LayoutInflater inflater = null;

    public CustomListMenuAdapter(Activity act, List<MenuList> menulst) {

        this.context = act;
        this.menulst = menulst;
    }

    @Override
    public int getCount() {
        return menulst.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the MenuList entry, so callers of getItem get an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; with a null parent, the layout parameters of the
        // layout's root are not applied.
        rowView = inflater.inflate(R.layout.listview_single, null);

        holder.lblTitle = (TextView) rowView.findViewById(R.id.lblTitle);
        holder.lblTitleWithSub = (TextView) rowView.findViewById(R.id.lblTitleWithSub);
        holder.lblSubtext = (TextView) rowView.findViewById(R.id.lblSubtext);
        holder.img = (ImageView) rowView.findViewById(R.id.img);

        // The constant-first equals keeps a null call field from throwing; for example, call
        // "callImage" hides all three labels and leaves only the image.
        if ("callImage".equals(menulst.get(position).call)){
            holder.img.setImageResource(menulst.get(position).img);
            holder.lblTitle.setVisibility(View.GONE);
            holder.lblTitleWithSub.setVisibility(View.GONE);
            holder.lblSubtext.setVisibility(View.GONE);
        }
        else {
            // subtext must be non-null here because isEmpty is called on it; an empty subtext
            // selects the plain title label, and anything else selects the title-plus-subtext
            // pair.
            if(menulst.get(position).subtext.isEmpty()){
                holder.lblTitle.setText(menulst.get(position).titletext);
                holder.lblTitleWithSub.setVisibility(View.GONE);
                holder.lblSubtext.setVisibility(View.GONE);
            }
            else {
                holder.lblTitle.setVisibility(View.GONE);
                holder.lblTitleWithSub.setText(menulst.get(position).titletext);
                holder.lblSubtext.setText(menulst.get(position).subtext);
            }
            holder.img.setVisibility(View.GONE);
        }

        return rowView;
    }

    public class Holder {
        TextView lblTitle;
        TextView lblTitleWithSub;
        ImageView img;
        TextView lblSubtext;
    }
}
