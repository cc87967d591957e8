/*
 * Walks a menu tree stored in the local Database, starting from the node given by the "pa_id"
 * extra. setMenu shows that node's banner and lists its child rows, and tapping a row or a drawer
 * entry calls setMenu again one level down. For a node with no children, setMenu reads its page
 * and opens StaticPdfViewer for pdf pages, WebViewLoadData for html or url pages, or ProgramSheet
 * otherwise. It stores the page id and title in the "shared_page_id" preferences that
 * StaticPdfViewer reads, and the screen title is also taken from those preferences rather than the
 * intent.
 */
package com.zenrivik.aios_scicomm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SubMenuActivity extends AppCompatActivity {

    Database db;
    ListView listView;
    /**
     * Rows currently listed; setMenu replaces them only when it finds children.
     */
    ArrayList<MyMenu> showdata=null;
    ArrayList<MyMenu> show_nav_menudata=null;
    ListView navLV;
    ImageView imageV;
    Integer page_id;
    Integer parent_category_id;
    String selection_type;
    Integer id;
    String type_;
    byte[] name;
    String page_data;
    String selection_type_id = "";

    String result_type;
    Integer section_id;

    String path;

    byte[] pdf_data=null;
    AlertDialog.Builder builder;
    AlertDialog dlg;

    private static final String TAG = "SubMenuActivity";
    ArrayList<Asset> showasset=null;
    Bitmap decodedByte;
    CustomSubMenuAdapter adapter;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    Toolbar toolbar;
    SharedPreferences pref;
    SQLiteDatabase sqLiteDatabase;
    SharedPreferences.Editor editor;
    String page_title;
    String shared_page_id;
    Integer sharepref_page_id;
    int back_to_main = 0;

    ArrayList<PdfContent> showpdf=null;

    String id_1;
    /**
     * Current menu node; bannerImage reads this field, so it has to be set before setMenu runs.
     */
    Integer parent_id;
    int menu_id_1 = 0;
    String page_name,title,page_type;
    byte[] decodedString;
    /**
     * Drawer rows, holding only entries with navigation_menu 1.
     */
    final List<Item> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent=getIntent();
        id_1=intent.getStringExtra("pa_id");
        page_title=intent.getStringExtra("page_title");
        // pa_id arrives as a String, as StaticPdfViewer puts it.
        parent_id = Integer.parseInt(id_1);
        pref = getSharedPreferences("shared_page_id",0);
        shared_page_id = pref.getString("page_id","");
        // As in StaticPdfViewer, the stored title replaces the extra.
        page_title=pref.getString("page_title","");
        sharepref_page_id = Integer.valueOf(shared_page_id);
        setTitle(page_title);
        listView=(ListView)findViewById(R.id.listView1);
        imageV=(ImageView)findViewById(R.id.imageView1);

        db= new Database(this);
        DatabaseManager.initializeInstance(new Database(SubMenuActivity.this));
        db = new Database(getApplicationContext());
        db.checkDataBase();

        //DrawerLayout
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //Showing the icons and texts of the navigation list.
        navLV=(ListView)findViewById(R.id.navLV);

        //shows the icons and text to the navigation menu list.
            showdata = db.showdata(0);
            show_nav_menudata = db.show_nav_menudata(0);

            if(show_nav_menudata.size()>0) {
                for (MyMenu nav_menu: show_nav_menudata)
                {
                    Integer nav_menu_type=nav_menu.navigation_menu;
                    String menu_icon=nav_menu.menu_icon;
                    title=nav_menu.title;
                    id=nav_menu.id;

                    // Same filtering as StaticPdfViewer: only navigation_menu 1 rows, with their
                    // Base64 icons decoded, reach the drawer.
                    if(nav_menu_type==1) {
                        decodedString = Base64.decode(menu_icon, Base64.DEFAULT);
                        decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        items.add(new Item(id, title,decodedByte));
                    }
                }
            }
            CustomAdapter2 adapter = new CustomAdapter2(this, items);
            navLV.setAdapter(adapter);
        navLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items holds exactly the rows the drawer shows, so position maps straight to the
                // picked entry. The title is set first so bannerImage shows it.
                parent_id = items.get(position).getId();
                page_title = items.get(position).getName();
                setMenu(parent_id);
            }
        });

        if(parent_id!=null) {
            setMenu(parent_id);
        }
        else {
            Toast.makeText(SubMenuActivity.this,"Please close app and reopen it.",Toast.LENGTH_LONG).show();
            Intent intent_1 = new Intent(SubMenuActivity.this, MainActivity.class);
            startActivity(intent_1);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // setMenu replaces showdata only when it lists new children, so this position
                // indexes the rows currently listed.
                parent_id = showdata.get(position).id;
                setMenu(parent_id);
            }
        });
}



    /**
     * Loads the menu row for the field parent_id and records its page_id. A positive
     * banner_asset_id makes the image view visible and shows the decoded Base64 asset data. If
     * several assets come back, each replaces the last, so the final one stays. With no banner,
     * the image view's visibility is left as it was, and the title is set from page_title only
     * when an asset is shown.
     */
    public  void bannerImage()
    {
        MyMenu nav_menu= db.getMenu(parent_id);
            page_id=nav_menu.page_id;
            Integer menu_banner=nav_menu.banner_asset_id;

            if(menu_banner>0) {
                imageV.setVisibility(View.VISIBLE);
                String main_assets_id = String.valueOf(menu_banner);
                showasset = db.getAssets(main_assets_id);
                if(showasset.size()>0)
                {
                    for(Asset nav_banner: showasset)
                    {
                        String nav_menu_asset = nav_banner.asset_data;
                        decodedString = Base64.decode(nav_menu_asset, Base64.DEFAULT);
                        decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        imageV.setImageBitmap(decodedByte);
                        setTitle(page_title);
                    }
                }

            }

    }
    /**
     * The parameter shadows the field of the same name, while bannerImage reads the field; every
     * caller shown assigns the field first, so both hold the same id. A node with children
     * replaces showdata and rebuilds the list adapter, and a node without children is treated as a
     * page.
     */
    public void setMenu(int parent_id)
    {

        bannerImage();
        ArrayList<MyMenu> children=db.showdata(parent_id);
        if(children.size()>0) {
            showdata=children;
            adapter=new CustomSubMenuAdapter(this,R.layout.submenu_items,showdata,showpdf);
            listView.setAdapter(adapter);
        }
        else
        {
            // Leaf node: its page row supplies page_type, which picks the screen to open, and the
            // values ProgramSheet needs.
            MyMenu nav_menu= db.getMenu(parent_id);
            page_id=nav_menu.page_id;
            page_title=nav_menu.title;
            Page page_1=db.getPagesData(page_id);
            page_data=page_1.page_data;
            page_type=page_1.page_type;
            back_to_main = page_1.back_to_main;

            type_=page_1.type_;
            result_type=page_1.result_type;
            section_id=page_1.section_id;
            selection_type=page_1.selection_type;
            parent_category_id=page_1.parent_category_id;
            selection_type_id=page_1.selection_type_id;
            page_name=page_1.page_name;


            if(page_type!=null) {
                // The pdf branch finishes this screen after starting the viewer, so this menu
                // leaves the back stack. The html and url branch keeps it, so back returns here.
                if (page_type.equals("pdf")) {
                    Intent intent = new Intent(SubMenuActivity.this, StaticPdfViewer.class);
                    intent.putExtra("page_id", page_id);
                    intent.putExtra("page_title", page_title);
                    intent.putExtra("back_to_main",back_to_main);


                    SharedPreferences.Editor editor_1 = pref.edit();
                    // Stored as a String, as every other writer of "page_id" does.
                    editor_1.putString("page_id", String.valueOf(page_id));
                    editor_1.putString("page_title", page_title);
                    // commit writes synchronously, so the preferences hold the id and title before
                    // the viewer reads them.
                    editor_1.commit();

                    startActivity(intent);
                    SubMenuActivity.this.finish();
                }
                if (page_type.equals("html")||page_type.equals("url")) {

                    Intent intent = new Intent(SubMenuActivity.this, WebViewLoadData.class);
                    intent.putExtra("page_id", page_id);
                    intent.putExtra("page_title", page_title);
                    intent.putExtra("back_to_main",back_to_main);

                    SharedPreferences.Editor editor_1 = pref.edit();
                    editor_1.putString("page_id", String.valueOf(page_id));
                    editor_1.putString("page_title", page_title);
                    editor_1.commit();

                    startActivity(intent);
                }
            }

            // && binds tighter than ||, so ProgramSheet opens whenever page_type is null, or when
            // type_ and result_type are both set and page_type is none of html, url and pdf. For
            // example, page_type "quiz" with both set opens it, while page_type "quiz" with
            // result_type null opens nothing. A page_type of "pdf" never reaches it.
            if((type_!=null)&&(result_type!=null)&&(!"html".equals(page_type)&&!"url".equals(page_type)&&!"pdf".equals(page_type))||page_type==null){

                Intent intent = new Intent(SubMenuActivity.this,ProgramSheet.class);
                intent.putExtra("Type",type_);
                intent.putExtra("ResultType",result_type);
                intent.putExtra("section_id",section_id);
                intent.putExtra("selection_type_id",selection_type_id);
                intent.putExtra("parent_category_id",parent_category_id);
                intent.putExtra("back_to_main",back_to_main);
                startActivity(intent);

            }
        }
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Reports whether an active network is connected and records the answer in
     * MyApplication.isOnline.
     */
    private Boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        } else {
            MyApplication.isOnline = false;
            return false;
        }
    }

    /**
     * Same drawer adapter as in StaticPdfViewer; the text field keeps the TextView of the last row
     * built.
     */
    class CustomAdapter2 extends BaseAdapter {

        TextView text;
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
            text = (TextView) rowView.findViewById(R.id.text);
            image.setImageBitmap(items.get(position).getImage());
            text.setText(items.get(position).getName());
            return rowView;
        }
    }

}
