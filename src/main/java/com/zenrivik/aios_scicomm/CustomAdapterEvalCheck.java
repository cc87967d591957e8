/*
 * Renders menu entries as rows of the given layout, each showing an image decoded from the entry's
 * Base64 text. Entries whose title contains Scan have their row and image hidden. For every other
 * entry, the row is made visible and the image is shown, unless the entry has no image data, in
 * which case the image view is hidden. Decoding errors are printed and leave the row as it was set
 * just before.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

public class CustomAdapterEvalCheck extends ArrayAdapter<MyMenu> {
    private int resourceLayout;
    private Context mContext;
    List<MyMenu> items;
    List<PdfContent> pdfContents;
    public int can_evaluate = 0;
    public String start_date = "", end_date = "";

    public CustomAdapterEvalCheck(Context context, int resource, List<MyMenu> items, List<PdfContent> contents, int can_evaluate, String start_date, String end_date) {
        super(context, resource, items);
        this.resourceLayout = resource;
        this.mContext = context;
        this.items = items;
        this.pdfContents = contents;
        this.can_evaluate = can_evaluate;

        this.start_date = start_date;
        this.end_date = end_date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Recycled views are reused, so each branch below sets visibility again.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(mContext);
            v = vi.inflate(resourceLayout, null);
        }

        MyMenu p = items.get(position);

        if (p != null) {
            ImageView image = (v.findViewById(R.id.simpleImageView));

            // The Scan test is case-sensitive, and the title must be non-null.
            if (p.title.indexOf("Scan") >= 0) {
                image.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
                // The image is shown first and hidden again only when the entry carries no image
                // data.
                image.setVisibility(View.VISIBLE);
                try {
                    if (p.encodedImage != null) {
                        // Base64.decode throws on malformed text, which the catch prints.
                        // BitmapFactory returns null for undecodable bytes, and that clears the
                        // image.
                        byte[] decodedString = Base64.decode(p.encodedImage, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        image.setImageBitmap(decodedByte);
                    } else {
                        image.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return v;
    }
}
