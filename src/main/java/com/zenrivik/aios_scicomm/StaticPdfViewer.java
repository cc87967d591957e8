/*
 * Displays one stored page as a PDF inside a drawer layout. onCreate reads the page id from the
 * intent and the title from the "shared_page_id" preferences. It then fills the drawer from the
 * database's navigation rows and calls setPage, which decodes the page's Base64 data and hands the
 * bytes to PDFView. Picking a drawer entry writes its id and title back into the same preferences
 * before starting SubMenuActivity, which reads them there. The back key either returns to
 * MainActivity or just closes this screen, depending on back_to_main and the title.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.util.ArrayList;
import java.util.List;

public class StaticPdfViewer extends AppCompatActivity {

   PDFView pdfView;
   Page page=null;
   Database db;

    private Integer page_id;
    ArrayList<MyMenu> showdata=null;
    ListView navLV;
    ArrayList<MyMenu> show_nav_menudata=null;
    Bitmap decodedByte;
    String page_title;
    SharedPreferences pref;
    Integer shared_page_id;
    Integer sharepref_page_id;
    /**
     * Nonzero when back should go to MainActivity; read from the "back_to_main" extra, default 0.
     */
    int back_to_main = 0;

    /**
     * Id of the last drawer entry picked, written in the drawer click handler.
     */
    int menu_id_1=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_pdf_viewer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent=getIntent();
        // A missing extra gives 0, which setPage then looks up like any other id.
        page_id =intent.getIntExtra("page_id",0);
        page_title = intent.getStringExtra("page_title");
        pref = getSharedPreferences("shared_page_id",0);
        shared_page_id = Integer.valueOf(pref.getString("page_id","0"));
        // The title shown comes from the preferences and replaces the "page_title" extra read just
        // above; an absent key gives an empty title.
        page_title=pref.getString("page_title","");
        sharepref_page_id = shared_page_id;
        back_to_main = intent.getIntExtra("back_to_main",0);

        setTitle(page_title);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        db = new Database(this);
        DatabaseManager.initializeInstance(new Database(StaticPdfViewer.this));
        db = new Database(StaticPdfViewer.this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navLV=(ListView)findViewById(R.id.navLV);
        final List<Item> items = new ArrayList<>();

        // Both lists are fetched with 0; only show_nav_menudata feeds the drawer.
        showdata = db.showdata(0);
        show_nav_menudata = db.show_nav_menudata(0);
        if(show_nav_menudata.size()>0) {
            for (MyMenu nav_menu:show_nav_menudata)
            {
                Integer nav_menu_type=nav_menu.navigation_menu;
                String menu_icon=nav_menu.menu_icon;
                String title=nav_menu.title;
                Integer id=nav_menu.id;
                // Only rows with navigation_menu 1 become drawer items; their menu_icon holds a
                // Base64 image that is decoded into the row's Bitmap.
                if(nav_menu_type==1) {
                    byte[] decodedString = Base64.decode(menu_icon, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    items.add(new Item(id, title,decodedByte));
                }
            }
        }

        CustomAdapter2 adapter = new CustomAdapter2(this, items);
        navLV.setAdapter(adapter);
        navLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // An entry with id 0 only shows a toast; any other id opens SubMenuActivity with
                // that id passed as the "pa_id" string.
                menu_id_1 = show_nav_menudata.get(position).id;
                if(show_nav_menudata.get(position).id==0 ) {
                    Toast.makeText(getApplicationContext(), items.get(position).getName() + " " + items.get(position).id + " Clicked", Toast.LENGTH_SHORT).show();

                }
                else{
                    Intent intent = new Intent(StaticPdfViewer.this,SubMenuActivity.class);
                    String pa_id = String.valueOf(show_nav_menudata.get(position).id);
                    intent.putExtra("pa_id",pa_id);
                    intent.putExtra("page_title",page_title);

                    // commit writes synchronously, so the id and title are in the preferences
                    // before SubMenuActivity's onCreate reads page_id and page_title from them.
                    // The "page_title" extra put above still carries the previous title.
                    SharedPreferences.Editor editor_1 = pref.edit();
                    editor_1.putString("page_id",pa_id);
                    page_title = String.valueOf(show_nav_menudata.get(position).title);
                    editor_1.putString("page_title",page_title);
                    editor_1.commit();

                    startActivity(intent);

                }
            }
        });
        setPage(page_id);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {

        if(key == KeyEvent.KEYCODE_BACK){
            // Back opens a fresh MainActivity and finishes this screen when back_to_main is
            // positive or the title contains "Quiz" or "Spread". Otherwise the screen closes with
            // its exit transition. super.onKeyDown still runs afterwards.
            if(back_to_main>0||page_title.contains("Quiz")||page_title.contains("Spread")){
                Intent intent = new Intent(StaticPdfViewer.this, MainActivity.class);
                startActivity(intent);
                this.finish();
            }else {
                finishAfterTransition();
            }
        }
        return super.onKeyDown(key, event);
    }



        /**
         * Looks up the page by id and renders its page_data, a Base64 string, as PDF bytes. Pages
         * swipe vertically, double-tap zooms, the first page is shown, annotations are off, there
         * is no gap, and each page is scaled to fit both width and height.
         */
        public void setPage(Integer pageid)
    {
        page=db.getPagesData(pageid);

        byte[] decodedString = Base64.decode(page.page_data, Base64.DEFAULT);

        pdfView.fromBytes(decodedString)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0) // in dp
                         .pageFitPolicy(FitPolicy.BOTH) // mode to fit pages in the view
              .enableDoubletap(true)
                .load();
    }


    /**
     * Drawer adapter over Item rows showing each icon and name. A fresh row is inflated on every
     * call, and getItemId always returns 0, so click handlers work from position.
     */
    class CustomAdapter2 extends BaseAdapter {


        Context context;
        List<Item> items;
        public CustomAdapter2(Context context, List<Item> items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = LayoutInflater.from(context).inflate(R.layout.list_view_item_type2, null);
            ImageView image = (ImageView) rowView.findViewById(R.id.icon);
            TextView text = (TextView) rowView.findViewById(R.id.text);
            image.setImageBitmap(items.get(position).getImage());

            text.setText(items.get(position).getName());
            return rowView;
        }
    }
}
