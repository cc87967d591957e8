/*
 * Shows a list of TopicImgData bitmaps, one new topic_img_single row per image, and opens
 * ImageViewActivity when a row is tapped. The tap sends the row position and the image bytes, then
 * starts the activity for a result with request code 3, so the result comes back to the hosting
 * activity's onActivityResult. The activity passed in must be a NewActivity, because the click
 * handler casts it.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

public class CustomTopicImgAdapter extends BaseAdapter {

    Activity activity;
    private final List<TopicImgData> imglst;
    private static LayoutInflater inflater = null;

    public CustomTopicImgAdapter(Activity act, List<TopicImgData> imglst) {

        this.activity = act;
        this.imglst = imglst;
    }

    @Override
    public int getCount() {
        return imglst.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.topic_img_single, null);

        holder.img = (ImageView) rowView.findViewById(R.id.image);

        holder.img.setImageBitmap(imglst.get(position).image);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are Menu set to NewReplyTopicImg, position as a String, and byteArray
                // holding the image bytes.
                Intent intent = new Intent((NewActivity)activity, ImageViewActivity.class);
                intent.putExtra("Menu", "NewReplyTopicImg");
                intent.putExtra("position", Integer.toString(position));
                intent.putExtra("byteArray",imglst.get(position).imageByte);
                activity.startActivityForResult(intent, 3);
            }
        });

        return rowView;
    }

    public class Holder {
        Button button;
        ImageView img;
    }
}
