/*
 * Robolectric tests cover the home screen and the screens its menus open. These are tiles, drawer,
 * banners, tabs, share, sub-menus, HTML and URL pages, the PDF page and the image page. setUp
 * starts StandIn and opens the home screen from the splash for each test, and tearDown stops
 * StandIn. Menus are tapped by title through tap, which clicks the adapter view at that title's
 * index. field reads private fields by reflection to look inside the PDF view.
 */
package com.zenrivik.aios_scicomm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home screen, and the menus and pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A fresh home screen, built from the splash in setUp.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        main = StandIn.home(StandIn.splash());
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Taps the row or tile showing the menu with this title. */
    static void tap(AbsListView list, List<MyMenu> menus, String title) {
        // The index in menus must equal the adapter position, since it is used as both the view's
        // position and the clicked position.
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).title.equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A title that is not found fails the test instead of tapping nothing.
        throw new AssertionError("no " + title);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Only fields declared on the object's own class are found. An inherited one gives
     * NoSuchFieldException.
     */
    static Object field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** Whether every banner image the slider holds has its picture. */
    static boolean loaded(View view) {
        // A view with the slider's image id is a leaf and counts as loaded once it has a drawable.
        if (view.getId() == com.daimajia.slider.library.R.id.daimajia_slider_image) {
            return ((ImageView) view).getDrawable() != null;
        }
        // Any other view is loaded when all its children are. A view with no image inside gives
        // true, so the caller also checks that an image view exists.
        boolean all = true;
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all &= loaded(((ViewGroup) view).getChildAt(i));
        }
        return all;
    }

    @Test
    public void homeShowsTilesDrawerBannersWelcomeAndTabs() throws Exception {
        AbsListView grid = main.findViewById(R.id.listView1);
        assertEquals(5, grid.getAdapter().getCount());
        ImageView tile = grid.getAdapter().getView(0, null, grid).findViewById(R.id.simpleImageView);
        assertEquals(8, ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth());

        AbsListView drawer = main.findViewById(R.id.navLV);
        assertEquals(3, drawer.getAdapter().getCount());
        View row = drawer.getAdapter().getView(2, null, drawer);
        assertEquals("Spread", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

        // both banners of page 10000; Picasso loads the shown one once the slider has been drawn
        SliderLayout slider = main.findViewById(R.id.slider);
        // Both banner files lie under main.path in a banner folder.
        assertTrue(new File(main.path + "/banner/banner_welcome.png").exists());
        assertTrue(new File(main.path + "/banner/banner_programme.png").exists());
        assertEquals(2, slider.getPagerIndicator().getChildCount());
        StandIn.waitFor(() -> {
            // Each poll advances the main looper by 50 ms so the slider can be drawn and its image
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image) != null
                    && loaded(slider);
        });

        assertEquals("Welcome Guest", text(main, R.id.txtWelcomeLeft));
        assertEquals("Login", text(main, R.id.txtWelcomeRight));

        TabLayout tabs = main.findViewById(R.id.simpleTabLayout);
        assertEquals("Home", tabs.getTabAt(0).getText());
        tabs.getTabAt(1).select();
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.simpleFrameLayout)
                instanceof SettingFragment);
        tabs.getTabAt(0).select();
        // Going back to the Home tab starts a new MainActivity rather than swapping the fragment
        // back.
        assertEquals(MainActivity.class, StandIn.next(main).getClass());

        // After login, a newly built home screen greets the user by name and offers Sync in place
        // of Login.
        StandIn.login(StandIn.ASHA);
        MainActivity user = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Welcome Dr. Asha Menon", text(user, R.id.txtWelcomeLeft));
        assertEquals("Sync", text(user, R.id.txtWelcomeRight));
    }

    @Test
    public void spreadTileOffersAShare() {
        tap(main.findViewById(R.id.listView1), main.showdata, "Spread");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is only checked for carrying an https link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://"));
    }

    @Test
    public void menuWithChildrenOpensSubMenuAndItsHtmlAndUrlPages() throws Exception {
        tap(main.findViewById(R.id.listView1), main.showdata, "Conference Info");
        // The controller is kept so the sub-menu can be paused and resumed after coming back from
        // a page.
        ActivityController<SubMenuActivity> controller = Robolectric.buildActivity(SubMenuActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SubMenuActivity sub = controller.get();
        assertEquals("Conference Info", sub.getTitle().toString());
        assertEquals(4, ((AbsListView) sub.findViewById(R.id.listView1)).getAdapter().getCount());
        ImageView banner = sub.findViewById(R.id.imageView1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(32, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());

        tap(sub.findViewById(R.id.listView1), sub.showdata, "Venue and Travel");
        WebViewLoadData venue = (WebViewLoadData) StandIn.next(sub);
        String html = shadowOf((WebView) venue.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h2>Venue and Travel</h2>"));
        // The page's HTML embeds its image as a data URI rather than a file path.
        assertTrue(html.contains("src=\"data:image/png;base64,iVBORw0KGgo"));

        // Back from the page, then the next row of the same list
        venue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(venue.isFinishing());
        // Pause then resume acts out returning to the sub-menu before the next row is tapped.
        controller.pause().resume();
        tap(sub.findViewById(R.id.listView1), sub.showdata, "Conference Website");
        WebViewLoadData site = (WebViewLoadData) StandIn.next(sub);
        assertEquals("https://example.org/", shadowOf((WebView) site.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pdfPageOpensOnceWithThePageBytesAndItsDrawerOpensTheTappedMenu() throws Exception {
        tap(main.findViewById(R.id.listView1), main.showdata, "Programme Book");
        Intent toSub = shadowOf(main).getNextStartedActivity();
        // Clearing leaves only what the sub-menu starts, so the next read is its own intent.
        shadowOf(main).clearNextStartedActivities();
        ActivityController<SubMenuActivity> controller = Robolectric.buildActivity(SubMenuActivity.class, toSub).setup();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        // The sub-menu starts exactly one activity: the PDF page opens once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        StaticPdfViewer pdf = Robolectric.buildActivity(StaticPdfViewer.class, open).setup().get();
        assertEquals("Programme Book", pdf.getTitle().toString());
        Object view = pdf.findViewById(R.id.pdfView);
        Object task = field(view, "decodingAsyncTask");
        // The PDF view holds its source either in a running decoding task or, before decoding
        // starts, in its waiting configurator. The test reads whichever is set.
        Object source = task != null ? field(task, "docSource")
                : field(field(view, "waitingDocumentConfigurator"), "documentSource");
        // The bytes given to the viewer must equal page 1's page_data decoded from Base64.
        assertArrayEquals(Base64.decode(new Database(pdf).getPagesData(1).page_data, Base64.DEFAULT),
                (byte[]) field(source, "data"));

        // The PDF page has its own drawer, and tapping a menu there opens that menu's screen.
        tap(pdf.findViewById(R.id.navLV), pdf.show_nav_menudata, "Conference Info");
        Activity sub = StandIn.next(pdf);
        assertEquals("Conference Info", sub.getTitle().toString());
    }

    @Test
    public void staticWebLoadsItsUrlAndImageViewShowsTheNamedImage() {
        // StaticWebActivity takes url and titletext extras, and the test checks the url is what it
        // loads.
        Bundle extras = new Bundle();
        extras.putString("url", "https://example.org/video");
        extras.putString("titletext", "Video");
        Activity web = Robolectric.buildActivity(StaticWebActivity.class,
                new Intent(main, StaticWebActivity.class).putExtras(extras)).setup().get();
        assertEquals("https://example.org/video",
                shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

        // Given a Menu extra, ImageViewActivity shows that image and sets the spaced-out title.
        Activity image = Robolectric.buildActivity(ImageViewActivity.class,
                new Intent(main, ImageViewActivity.class).putExtra("Menu", "ProgramSheet")).setup().get();
        assertEquals("Program Sheet", image.getTitle().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) image.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }
}
