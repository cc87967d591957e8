/*
 * An ArrayAdapter over MyMenu items that fills a caller-supplied row layout with a title and an
 * optional description. Rows are reused when convertView is given. The description view is made
 * visible or hidden on every call, so a recycled row never shows a stale description.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class CustomSubMenuAdapter extends ArrayAdapter<MyMenu> {
    String encodedImage;
    private int resourceLayout;
    private Context mContext;
    List<MyMenu> submenu_items;
    List<PdfContent> pdfContents;
    /**
     * resource must be a layout holding views with the ids title and description; items goes to
     * ArrayAdapter and is also kept for getView.
     */
    public CustomSubMenuAdapter(Context context, int resource, List<MyMenu> items, List<PdfContent> pdfContents) {
        super(context, resource, items);
        this.resourceLayout = resource;
        this.mContext = context;
        this.submenu_items = items;
        this.pdfContents = pdfContents;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(mContext);
            v = vi.inflate(resourceLayout, null);
        }

        MyMenu p = submenu_items.get(position);
        // A null entry leaves the row exactly as it was inflated or recycled, with its text
        // unchanged.
        if (p != null) {

            TextView title = (TextView) v.findViewById(R.id.title);
            TextView desc = (TextView) v.findViewById(R.id.description);

            if (title != null) {
                title.setText((p.title));
            }

            // A non-empty description is shown, and a null or empty one hides the view.
            if (!TextUtils.isEmpty(p.description)) {
                desc.setText(p.description);
                desc.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(p.description)) {
                desc.setVisibility(View.GONE);
            }

        }
        return v;

    }

}
