package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The images attached to a new reply, in a grid. Attach picks one more image; tapping one opens
 * ImageViewActivity, whose delete returns its position here (request code 3).
 */
public class NewActivity extends Activity {
    /**
     * Request code for the image picker.
     */
    Integer PICK_IMAGE_REQUEST = 2;
    List<TopicImgData> imglst = new ArrayList<TopicImgData>();
    CustomTopicImgAdapter adapter;
    GridView gridView;
    Button btnAttach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        setTitle("New Reply");

        gridView = findViewById(R.id.gridView);
        adapter = new CustomTopicImgAdapter(this, imglst);
        gridView.setAdapter(adapter);

        btnAttach = findViewById(R.id.btnAttach);
        btnAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // ImageViewActivity sends the position back as a String.
            imglst.remove(Integer.parseInt(data.getStringExtra("position")));
            adapter.notifyDataSetChanged();
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                imglst.add(new TopicImgData(bitmap, stream.toByteArray(), null, uri.toString()));
                adapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
