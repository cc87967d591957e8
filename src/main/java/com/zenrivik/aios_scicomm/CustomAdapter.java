/*
 * Shows menu entries as rows of the layout given to the constructor, each with an image decoded
 * from the entry's Base64 text. Entries whose title contains Scan are hidden entirely. An entry
 * without image data hides its image view.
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

public class CustomAdapter extends ArrayAdapter<MyMenu> {
    private int resourceLayout;
    private Context mContext;
    List<MyMenu> items;
    List<PdfContent> pdfContents;

    public CustomAdapter(Context context, int resource, List<MyMenu> items, List<PdfContent> contents) {
        super(context, resource, items);
        this.resourceLayout = resource;
        this.mContext = context;
        this.items = items;
        this.pdfContents = contents;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Recycled views are reused, so both branches below set visibility again.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(mContext);
            v = vi.inflate(resourceLayout, null);
        }

        MyMenu p = items.get(position);

        if (p != null) {
            ImageView image = (v.findViewById(R.id.simpleImageView));

            // The Scan test is case-sensitive, and the title must be non-null.
            if (p.title.indexOf("Scan")>=0){
                image.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
            }else{
                v.setVisibility(View.VISIBLE);
                try {
                    // Base64.decode throws on malformed text, which the catch below prints.
                    // BitmapFactory returns null for bytes it cannot decode, and that clears the
                    // image.
                    if (p.encodedImage!=null) {
                        byte[] decodedString = Base64.decode(p.encodedImage, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        image.setImageBitmap(decodedByte);
                        image.setVisibility(View.VISIBLE);
                    }else{
                        image.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }



        }

        return v;
    }
}
