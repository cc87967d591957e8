/*
 * Displays one image picked by the "Menu" intent extra and lets the user pan and pinch-zoom it.
 * onCreate maps that extra to a title and an image source. The source is a downloaded file under
 * external storage named by a preference, a bundled asset, a drawable, an in-memory list in
 * MyApplication, or a byte array carried in the intent. onTouch keeps gesture state in fields
 * between events: each gesture start snapshots the current matrix, and each move rebuilds the
 * matrix from that snapshot. Only for "NewReplyTopicImg" does the options menu offer a delete
 * action, which hands the picture's position back to the caller as the activity result.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageViewActivity extends Activity implements View.OnTouchListener{
    // These matrices will be used to scale points of the image
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a gesture begins; every move resets matrix to this snapshot
     * and applies the total offset or scale since then, so changes do not compound from one move
     * event to the next.
     */
    Matrix savedMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform
    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOM = 2;
    /**
     * Static, so every instance of this activity reads and writes the same gesture mode.
     */
    public static int mode = NONE;
    private static final String TAG = "Touch";
    // these PointF objects are used to record the point(s) the user is touching
    PointF start = new PointF();
    /**
     * Static like mode; holds the pinch centre that zoom scales around.
     */
    public static PointF mid = new PointF();
    /**
     * Finger spacing measured when the second finger went down; it is the denominator of the zoom
     * scale.
     */
    float oldDist;

    /**
     * Ends with a separator, so a file name read from preferences can be appended directly.
     */
    String path;
    ImageView view;
    Bundle extras;

    ListView mMenuList;
    /**
     * Stays "" when the intent has no extras; no branch in onCreate matches "", so no image is set
     * in that case.
     */
    String menu = "";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    AlertDialog.Builder  builder;
    AlertDialog dlg;

    ArrayList<IconData> iconlst = new ArrayList<IconData>();
    TextView TitleText;

    CustomSliderMenuListAdapter adapterMenu;
    /**
     * mSlidingPanel and appImage are read by the home-button handler and by panelListener.
     */
    MySlidingPanelLayout mSlidingPanel;
    ImageView appImage;

    private ActionBar actionBar;
    private float[] matrixValues = new float[9];



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        // "MyPref" maps keys such as "program_sheet" or "venue_map" to file names inside path.
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        view = (ImageView) findViewById(R.id.imageView);
        // Registers onTouch so pan and zoom gestures on the image reach this activity.
        view.setOnTouchListener(this);

        builder = new AlertDialog.Builder(this);

        path = Environment.getExternalStorageDirectory() + File.separator + "SAO" + File.separator;


        extras = getIntent().getExtras();
        if (extras != null)
            menu = extras.getString("Menu");

        // Each branch sets a title and one image; for example "ConfTradeMap2018" shows the bundled
        // 2018 trade map asset and never checks storage.
        if(menu.equals("ProgramSheet")) {
            setTitle("Program Sheet");
            String ImgName = pref.getString("program_sheet", "");
            File Myfile = new File(path + ImgName);

            // The isEmpty test matters because with an empty name path + "" is the directory
            // itself, which exists, and decodeFile would be pointed at a directory instead of an
            // image.
            if (Myfile.exists() && !ImgName.isEmpty()) {
                Bitmap bmp = BitmapFactory.decodeFile(Myfile.getAbsolutePath());
                view.setImageBitmap(bmp);

            } else {

                // Falls back to the copy bundled in assets when no downloaded file is recorded or
                // present.
                view.setImageBitmap(getBitmapFromAssets("html/2019_3/2019_program_sheet.jpg"));
            }
        }else if(menu.equals("ProgramSheet2017")) {
            setTitle("Program Sheet");
            view.setImageResource(R.drawable.program_sheet2017);

        }else if(menu.equals("ProgramSheet2018")) {
            setTitle("Program Overview");
            view.setImageBitmap(getBitmapFromAssets("html/2018/2018_program_sheet.jpg"));

        }else if(menu.equals("tour_2020")) {
            setTitle("Program Overview");
            view.setImageBitmap(getBitmapFromAssets("html/2020/images/agra_tour.jpeg"));

        }else if(menu.equals("ConfTradeMap2017")) {
            setTitle("Trade Map");
            view.setImageResource(R.drawable.trademap2017);

        }else if(menu.equals("ConfTradeMap2018")) {
            setTitle("Trade Map");
            view.setImageBitmap(getBitmapFromAssets("html/2018/2018_trademap.jpg"));

        }else if(menu.equals("ConfVenueMap2017")) {
            setTitle("Scientific Halls");
            view.setImageResource(R.drawable.venue_map2017);

        }else if(menu.equals("ConfVenueMap2018")) {
            setTitle("Scientific Halls");
            view.setImageBitmap(getBitmapFromAssets("html/2018/2018_venue_map.jpg"));

        }else if(menu.equals("ConfPPLayout2017")) {
            setTitle("Physical Poster Layout");
            view.setImageResource(R.drawable.pp_layout2017);

        }else if(menu.equals("ConfSSTCLayout2017")) {
            setTitle("SSTC/TSTC/Wetlabs Layout");
            view.setImageResource(R.drawable.sstc_layout2017);

        }else if(menu.equals("ConfTradeMap")) {
            setTitle("Trade Map");
            String ImgName = pref.getString("trade_map", "");
            File Myfile = new File(path + ImgName);

            if (Myfile.exists() && !ImgName.isEmpty()) {
                Bitmap bmp = BitmapFactory.decodeFile(Myfile.getAbsolutePath());
                view.setImageBitmap(bmp);
            } else {
                view.setImageBitmap(getBitmapFromAssets("html/2019_3/2019_trademap.jpg"));

            }

        }else if(menu.equals("ConfVenueMap")) {
            setTitle("Scientific Halls");
            String ImgName = pref.getString("venue_map", "");
            File Myfile = new File(path + ImgName);
            if (Myfile.exists() && !ImgName.isEmpty()) {
                Bitmap bmp = BitmapFactory.decodeFile(Myfile.getAbsolutePath());
                view.setImageBitmap(bmp);
            } else {
                view.setImageBitmap(getBitmapFromAssets("html/2019_3/2019_venue_map.jpg"));

            }

        }else if(menu.equals("ConfCreditHours")) {
            setTitle("Credit Hours for AIOC-2019");
            String ImgName = pref.getString("credit_hours", "");
            File Myfile = new File(path + ImgName);
            if (Myfile.exists() && !ImgName.isEmpty()) {
                Bitmap bmp = BitmapFactory.decodeFile(Myfile.getAbsolutePath());
                view.setImageBitmap(bmp);
            } else {
                view.setImageBitmap(getBitmapFromAssets("html/2019_3/2019_credit_hours.jpg"));
            }
        } else if(menu.equals("ConfCreditHours_20")) {
            setTitle("Credit Hours for AIOC-2020");
            // Reads the same "credit_hours" key as the 2019 branch, so a downloaded file under
            // that key is shown for both; only the asset fallback differs.
            String ImgName = pref.getString("credit_hours", "");
            File Myfile = new File(path + ImgName);
            if (Myfile.exists() && !ImgName.isEmpty()) {
                Bitmap bmp = BitmapFactory.decodeFile(Myfile.getAbsolutePath());
                view.setImageBitmap(bmp);
            } else {
                view.setImageBitmap(getBitmapFromAssets("html/2020/images/credit_hours_cme.jpg"));
            }

        }else if(menu.equals("ConfSSTCLayout")) {
            setTitle("SSTC/TSTC/Wetlabs Layout");
            String ImgName = pref.getString("sstc_layout", "");
            File Myfile = new File(path + ImgName);

            if (Myfile.exists() && !ImgName.isEmpty()) {
                Bitmap bmp = BitmapFactory.decodeFile(Myfile.getAbsolutePath());
                view.setImageBitmap(bmp);
            } else {
                // The "ConfSSTCLayout", "ConfTSTCLayout" and "ConfWetlabsLayout" branches all fall
                // back to the sstc_layout drawable.
                view.setImageResource(R.drawable.sstc_layout);

            }

        }else if(menu.equals("ConfPPLayout")) {
            setTitle("Physical Poster Layoutt");
            String ImgName = pref.getString("pp_layout", "");
            File Myfile = new File(path + ImgName);

            if (Myfile.exists() && !ImgName.isEmpty()) {
                Bitmap bmp = BitmapFactory.decodeFile(Myfile.getAbsolutePath());
                view.setImageBitmap(bmp);
            } else {
                view.setImageResource(R.drawable.pp_layout);

            }

        }else if(menu.equals("ConfTSTCLayout")) {
            setTitle("TSTC Layout");
            String ImgName = pref.getString("tstc_layout", "");
            File Myfile = new File(path + ImgName);

            if (Myfile.exists() && !ImgName.isEmpty()) {
                Bitmap bmp = BitmapFactory.decodeFile(Myfile.getAbsolutePath());
                view.setImageBitmap(bmp);
            } else {
                view.setImageResource(R.drawable.sstc_layout);

            }
        }else if(menu.equals("ConfWetlabsLayout")) {
            setTitle("Wetlabs Layout");
            String ImgName = pref.getString("wetlabs_layout", "");
            File Myfile = new File(path + ImgName);

            if (Myfile.exists() && !ImgName.isEmpty()) {
                Bitmap bmp = BitmapFactory.decodeFile(Myfile.getAbsolutePath());
                view.setImageBitmap(bmp);
            } else {
                view.setImageResource(R.drawable.sstc_layout);

            }
        }else if(menu.equals("NextConf")) {
            setTitle("AIOC 2018 - Coimbatore");
            view.setImageResource(R.drawable.aioc_2018_coimbatore);

        }else if(menu.equals("TopicImages")) {
            // Both extras arrive as strings; parseInt throws NumberFormatException if either is
            // not numeric.
            Integer reply_id = Integer.parseInt(extras.getString("reply_id"));
            Integer position_value = Integer.parseInt(extras.getString("position"));

            // Every entry matching both reply_id and position sets the bitmap, so the last match
            // wins; with no match the view stays empty.
            for(TopicViewImageData data : MyApplication.topicViewImglst){
                if(reply_id.equals(data.reply_id) && position_value.equals(data.position)){
                    view.setImageBitmap(data.image);
                }
            }

        }else if(menu.equals("NewReplyTopicImg")) {
            // The whole bitmap travels in the intent as encoded bytes and is decoded here in a
            // single call.
            byte[] byteArray = getIntent().getByteArrayExtra("byteArray");
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            view.setImageBitmap(bmp);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_view, menu);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);

        // Delete appears only for a picture attached to a new reply, since only that caller
        // expects a deletion result.
        if(this.menu.equals("NewReplyTopicImg")){
            deleteItem.setVisible(true);
        }else{
            deleteItem.setVisible(false);
        }

        invalidateOptionsMenu();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) {

            // Confirmation dialog; nothing is deleted here, the caller acts on the returned
            // position.
            new AlertDialog.Builder(this)
                    .setTitle("Delete Picture")
                    .setMessage("Are you sure you want to delete this Picture?")

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Return the position of the picture to delete to the caller
                            Intent returnIntent = new Intent(ImageViewActivity.this, NewActivity.class);
                            // Copies back the "position" string this activity received so the
                            // caller knows which picture to remove.
                            returnIntent.putExtra("position", extras.getString("position"));
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    })

                    // An empty listener lets the button just dismiss the dialog.
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Left empty so "no" only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();


        }else if(id == android.R.id.home){

            // The home button toggles the side pane, and the icon turns 90 degrees when opening
            // and back to 0 when closing.
            if (mSlidingPanel.isOpen()) {
                appImage.animate().rotation(0);
                mSlidingPanel.closePane();
            } else {
                appImage.animate().rotation(90);
                mSlidingPanel.openPane();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the icon rotation in step when the pane is opened or closed by swiping instead of by
     * the home button.
     */
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View view, float v) {

        }

        @Override
        public void onPanelOpened(View view) {
            appImage.animate().rotation(90);

        }

        @Override
        public void onPanelClosed(View view) {
            appImage.animate().rotation(0);
        }
    };


    @Override
    public boolean onTouch(View v, MotionEvent rawEvent) {


        ImageView view = (ImageView) v;

        // Handle touch events here...
        switch (rawEvent.getAction() & MotionEvent.ACTION_MASK)  {
            case MotionEvent.ACTION_DOWN:
                // Snapshot taken before dragging so each move can offset from the matrix as it was
                // at touch-down.
                savedMatrix.set(matrix);
                start.set(rawEvent.getX(), rawEvent.getY());
                Log.d(TAG, "mode=DRAG" );
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(rawEvent);
                Log.d(TAG, "oldDist=" + oldDist);
                // Fingers closer than 10 pixels give an unreliable distance and a tiny divisor for
                // the scale, so zoom starts only beyond that.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, rawEvent);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM" );
                }
                break;

            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; later moves do nothing until a new ACTION_DOWN,
            // even if one finger stays down.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE" );
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Example: touch-down at (100, 200) and a move to (130, 180) translates the
                    // snapshot by (30, -20).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(rawEvent.getX() - start.x, rawEvent.getY() - start.y); // create the transformation in the matrix  of points
                }
                else if (mode == ZOOM) {
                    // pinch zooming
                    float newDist = spacing(rawEvent);
                    Log.d(TAG, "newDist=" + newDist);
                    // Same 10-pixel guard as at pointer-down, so fingers pinched almost together
                    // do not collapse the image.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: oldDist 100 and newDist 150 give scale 1.5, applied around the
                        // pinch midpoint so that point stays fixed on screen.
                        float scale = newDist / oldDist; // setting the scaling of the matrix...if scale > 1 means zoom in...if scale < 1 means zoom out
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }



        // Applied after every event, including ones that did not change matrix.
        view.setImageMatrix(matrix); // display the transformation on screen

        // Consuming ACTION_DOWN is what makes the later move and up events of the same gesture
        // arrive here.
        return true; // indicate event was handled
    }


    /**
     * Euclidean distance between pointers 0 and 1, so at least two pointers must be down; for
     * example (0, 0) and (30, 40) give 50.
     */
    private float spacing(MotionEvent rawEvent) {
        float x = rawEvent.getX(0) - rawEvent.getX(1);
        float y = rawEvent.getY(0) - rawEvent.getY(1);

        return (float)Math.sqrt(x * x + y * y);
    }



    /**
     * Writes the average of pointers 0 and 1 into the given point instead of returning a new one;
     * for example (100, 100) and (300, 200) give (200, 150).
     */
    private void midPoint(PointF point, MotionEvent rawEvent) {
        float x = rawEvent.getX(0) + rawEvent.getX(1);
        float y = rawEvent.getY(0) + rawEvent.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Path is relative to the assets folder; if opening fails the stack trace is printed and
     * decodeStream receives null, which yields a null bitmap, so the view shows nothing.
     */
    private Bitmap getBitmapFromAssets(String fileName){
        AssetManager assetManager= getAssets();
        InputStream is = null;
        try{
            is = assetManager.open(fileName);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(is);
    }
}
