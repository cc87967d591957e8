/*
 * Robolectric tests that drive login, logout, sync and the profile screen through real clicks
 * against the server at MyApplication.url_new. They then check views, the "MyPref" shared
 * preferences, the Database and MyApplication's static fields. Each test runs between
 * StandIn.start and StandIn.stop, reaches screens through StandIn.splash, home, login and next,
 * and polls background work with StandIn.waitFor. The static helpers at the end tap tabs, wait out
 * the sync dialog, and read tile titles, sorted agenda ids, a raw server reply, a view's text and
 * the latest alert's message. alertMessage and waitForSyncDialog read the most recent AlertDialog,
 * so each must follow the click that raised it.
 */
package com.zenrivik.aios_scicomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and logout (Settings tab), sync (home "Sync" label, Settings "Sync" button) and the profile screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /** The stand-in's user whose email has a plus sign. */
    static final String MEERA = "meera+aios@example.org";

    /**
     * Paired with tearDown, so each test gets its own StandIn.start and StandIn.stop.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Logs in from the Settings tab's OTP button, then logs out, checking both states of the
     * Settings buttons and what the login stored.
     */
    @Test
    public void loginFromSettingsTabThenLogout() throws Exception {
        MainActivity main = StandIn.home(StandIn.splash());
        assertEquals("Welcome Guest", text(main, R.id.txtWelcomeLeft));
        tab(main, 1);
        assertEquals(View.GONE, main.findViewById(R.id.ProfileButton).getVisibility());
        main.findViewById(R.id.btnOTP).performClick();
        // The intent is only peeked, so StandIn.next can still take the started login screen, and
        // the same intent is needed below to route its result back.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        LoginOTPActivity login = StandIn.login((LoginOTPActivity) StandIn.next(main), StandIn.ASHA);
        // Robolectric delivers no activity result by itself, so the login screen's result code and
        // intent are handed to MainActivity as the reply to its request.
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The condition always holds, so waitFor returns at its first check and serves only as a
        // pause before the assertions.
        StandIn.waitFor(() -> true);

        assertEquals("You have logged in as " + StandIn.ASHA + ". Click on the below button to logout", text(main, R.id.lblText));
        assertEquals(View.GONE, main.findViewById(R.id.btnOTP).getVisibility());
        for (int id : new int[] {R.id.SyncButton, R.id.ProfileButton, R.id.logoutButton}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = main.getSharedPreferences("MyPref", 0);
        assertEquals(1001, pref.getInt("UserId", 0));
        assertEquals("Dr. Asha Menon", pref.getString("Name", null));
        // The default of 1 makes this fail when the key is missing, so login must have written
        // isFirstSync as 0.
        assertEquals(0, pref.getInt("isFirstSync", 1));
        // Abstract 11 is expected in the local database once login has finished.
        assertEquals("Outcomes of phaco in dense cataracts", new Database(main).getAbstract(11).title);

        main.findViewById(R.id.logoutButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnOTP).getVisibility());
        for (int id : new int[] {R.id.SyncButton, R.id.ProfileButton, R.id.logoutButton}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        assertEquals(0, (int) MyApplication.UserId);
        assertFalse(pref.contains("email"));
    }

    /**
     * Empty fields raise alerts before any request. The server's refusals come back as toasts that
     * keep the screen open and set no user.
     */
    @Test
    public void loginAsksForEmptyFieldsAndShowsTheServersMessage() throws Exception {
        LoginOTPActivity login = Robolectric.buildActivity(LoginOTPActivity.class).setup().get();
        login.findViewById(R.id.btnProceed).performClick();
        // The message is taken from the alert this click just raised, and it ends with a newline.
        assertEquals("Please, Enter email-id\n", alertMessage());

        ((EditText) login.findViewById(R.id.txtMobile)).setText("nobody@example.org");
        login.findViewById(R.id.btnProceed).performClick();
        // Only the server can refuse this email, so the test polls until its message is the latest
        // toast; the OTP field stays hidden.
        StandIn.waitFor(() -> "This email id is not registered.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.findViewById(R.id.txtOTP).getVisibility());

        ((EditText) login.findViewById(R.id.txtMobile)).setText(StandIn.RAVI);
        login.findViewById(R.id.btnProceed).performClick();
        // A registered email is accepted, which reveals the OTP field.
        StandIn.waitFor(() -> login.findViewById(R.id.txtOTP).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please, Enter OTP\n", alertMessage());
        ((EditText) login.findViewById(R.id.txtOTP)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong OTP also needs a server round trip, so the toast is polled for; the screen must
        // stay open with MyApplication.UserId still 0.
        StandIn.waitFor(() -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(0, (int) MyApplication.UserId);
    }

    @Test
    public void loginWithAPlusSignInTheEmail() throws Exception {
        // The check is that an email containing a plus sign still logs in as its own user, 1003.
        StandIn.login(MEERA);
        assertEquals(1003, (int) MyApplication.UserId);
        assertEquals("Dr. Meera Pillai", MyApplication.Name);
    }

    /**
     * A login stored before any agenda sync first syncs from the home label, which fetches the
     * agenda and the evaluation windows. A later sync from Settings sends the local agenda, and
     * reopening Home then shows the Evaluation tile.
     */
    @Test
    public void syncFromHomeAndSettingsThenEvaluationTileInsideTheWindow() throws Exception {
        StandIn.login(StandIn.ASHA);
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        // a login kept from before the first agenda sync
        pref.edit().remove("isFirstSync").commit();
        MainActivity main = StandIn.home(StandIn.splash());
        assertEquals("Welcome Dr. Asha Menon", text(main, R.id.txtWelcomeLeft));
        // No sync has stored EvaluationStatus yet, so there is no Evaluation tile.
        assertFalse(tiles(main).contains("Evaluation"));

        // The right-hand welcome label starts a sync, and waitForSyncDialog waits until its
        // progress dialog closes.
        main.findViewById(R.id.txtWelcomeRight).performClick();
        waitForSyncDialog();
        Database db = new Database(main);
        // agenda sorts the ids, so the server's two entries compare as one string whatever their
        // stored order.
        assertEquals("[42, 51]", agenda(db).toString());
        assertEquals(0, pref.getInt("isFirstSync", 1));
        // EvaluationStatus holds the server's evaluation windows as JSON text, and an "IC" entry
        // is what the tile check reads later.
        assertTrue(pref.getString("EvaluationStatus", "").contains("\"IC\""));

        // Abstract 11 is added locally with can_delete 1, giving the Settings sync something new
        // to send.
        db.addToAgenda(11, 1);
        tab(main, 1);
        main.findViewById(R.id.SyncButton).performClick();
        waitForSyncDialog();
        // the agenda the server now holds (asked without a body, this changes nothing)
        assertTrue(post("agenda/sync?user_id=1001&isFirstTime=1").contains("{\"abs_id\": 11, \"can_delete\": 1}"));

        // the Home tab opens the home screen again: the check's window holds today
        tab(main, 0);
        // Selecting Home starts a new MainActivity, taken with StandIn.next, whose grid is built
        // from the stored EvaluationStatus.
        assertTrue(tiles((MainActivity) StandIn.next(main)).contains("Evaluation"));
    }

    /**
     * The same stale login, but the sync starts from the label inside the Home fragment after a
     * switch to Settings and back.
     */
    @Test
    public void syncFromTheHomeTabsLabelKeepsTheFirstSyncDone() throws Exception {
        StandIn.login(StandIn.ASHA);
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        // a login kept from before the first agenda sync
        pref.edit().remove("isFirstSync").commit();
        MainActivity main = StandIn.home(StandIn.splash());
        tab(main, 1);
        tab(main, 0);
        // The label is found through the fragment now in simpleFrameLayout, so the click reaches
        // the view the Home tab has just shown.
        main.getSupportFragmentManager().findFragmentById(R.id.simpleFrameLayout).getView()
                .findViewById(R.id.txtWelcomeRight).performClick();
        waitForSyncDialog();
        // the next sync asks no first-time data
        assertEquals(0, pref.getInt("isFirstSync", 1));
    }

    /**
     * An empty window list, a window long past and a one-day window today are stored in turn, and
     * only the last gives the Evaluation tile.
     */
    @Test
    public void evaluationTileShownOnlyOnTheWindowsDays() throws Exception {
        StandIn.login(StandIn.RAVI);
        MainActivity main = StandIn.home(StandIn.splash());
        main.findViewById(R.id.txtWelcomeRight).performClick();
        waitForSyncDialog();
        // The stored value is the server's reply as it came: an empty JSON array followed by a
        // newline.
        assertEquals("[]\n", main.getSharedPreferences("MyPref", 0).getString("EvaluationStatus", null));
        // Each check builds a fresh MainActivity, so its grid is made from the status stored at
        // that moment.
        assertFalse(tiles(Robolectric.buildActivity(MainActivity.class).setup().get()).contains("Evaluation"));

        // A past window with can_evaluate 1, so the dates alone must hide the tile.
        main.getSharedPreferences("MyPref", 0).edit().putString("EvaluationStatus", "[{\"abs_type\": \"IC\", "
                + "\"start_date\": \"2020-01-01 00:00:00\", \"end_date\": \"2020-01-05 23:59:59\", \"can_evaluate\": 1}]")
                .commit();
        assertFalse(tiles(Robolectric.buildActivity(MainActivity.class).setup().get()).contains("Evaluation"));

        // a window of one day, today: its start and end day
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The assertion must hold whenever the test runs, even before 09:00 or after 17:00, so the
        // window is compared by day and not by hour.
        main.getSharedPreferences("MyPref", 0).edit().putString("EvaluationStatus", "[{\"abs_type\": \"IC\", "
                + "\"start_date\": \"" + today + " 09:00:00\", \"end_date\": \"" + today + " 17:00:00\", \"can_evaluate\": 1}]")
                .commit();
        assertTrue(tiles(Robolectric.buildActivity(MainActivity.class).setup().get()).contains("Evaluation"));
    }

    /**
     * Opens the profile from Settings and checks the loaded fields. It then covers local
     * validation, a duplicate email, a date the server refuses, and a save with a gallery picture
     * that the server then serves back.
     */
    @Test
    public void profileShowsValidatesAndSavesWithPicture() throws Exception {
        StandIn.login(StandIn.ASHA);
        MainActivity main = StandIn.home(StandIn.splash());
        tab(main, 1);
        main.findViewById(R.id.ProfileButton).performClick();
        ProfileActivity profile = (ProfileActivity) StandIn.next(main);
        // The fields load in the background, and a non-empty name marks the load as done.
        StandIn.waitFor(() -> !text(profile, R.id.txtName).isEmpty());
        assertEquals("Dr. Asha Menon 12/04/1978 Kochi 9846012345", text(profile, R.id.txtPrefix) + " "
                + text(profile, R.id.txtName) + " " + text(profile, R.id.txtLastName) + " " + text(profile, R.id.txtDD)
                + "/" + text(profile, R.id.txtMM) + "/" + text(profile, R.id.txtYear) + " " + text(profile, R.id.txtCity)
                + " " + text(profile, R.id.txtMobile));

        ((EditText) profile.findViewById(R.id.txtCity)).setText("");
        ((EditText) profile.findViewById(R.id.txtMobile)).setText("98460");
        profile.findViewById(R.id.btnSave).performClick();
        // Every failed rule adds one line to a single alert, here city and then mobile.
        assertEquals("Please, Enter city name\nMobile number should be 10 digits\n", alertMessage());

        ((EditText) profile.findViewById(R.id.txtCity)).setText("Thrissur");
        ((EditText) profile.findViewById(R.id.txtMobile)).setText("9846099999");
        ((EditText) profile.findViewById(R.id.txtEmail)).setText(StandIn.RAVI);
        profile.findViewById(R.id.btnSave).performClick();
        // Only the server knows the email is taken, so this alert comes after a round trip and is
        // polled for.
        StandIn.waitFor(() -> alertMessage().startsWith("Sorry! Email id already registered"));

        // a date of birth the server cannot take as well: one alert lists both of its errors
        ((EditText) profile.findViewById(R.id.txtDD)).setText("31");
        ((EditText) profile.findViewById(R.id.txtMM)).setText("02");
        // Dialogs shown so far are counted, so the slice below sees only those raised by this
        // save.
        int shown = ShadowDialog.getShownDialogs().size();
        profile.findViewById(R.id.btnSave).performClick();
        StandIn.waitFor(() -> alertMessage().contains("Problem occured"));
        assertEquals("Sorry! Email id already registered with us. You cannot register twice.\n"
                + "Problem occured while processing your request. Please try after sometimes\n", alertMessage());
        // Earlier alerts from this test fall outside the slice, so a second error dialog would
        // make this count 2.
        assertEquals(1, ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()).stream()
                .filter(d -> d instanceof AlertDialog && "Alert".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                .count());
        ((EditText) profile.findViewById(R.id.txtDD)).setText("12");
        ((EditText) profile.findViewById(R.id.txtMM)).setText("04");

        // a picture from the gallery (under Robolectric, MediaStore gives a blank 100x100 picture for any Uri)
        ((EditText) profile.findViewById(R.id.txtEmail)).setText(StandIn.ASHA);
        // Tapping the picture starts a chooser, and its result is fed back by hand because
        // Robolectric starts no real picker.
        profile.findViewById(R.id.imgProfile).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // RESULT_OK with a data Uri is the path the screen treats as a picked picture.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        profile.findViewById(R.id.btnSave).performClick();
        // With the user's own email restored, the save now succeeds.
        StandIn.waitFor(() -> "Profile Update Successfully".equals(alertMessage()));

        // main is still alive, so its Profile button reopens the screen to check what was stored.
        main.findViewById(R.id.ProfileButton).performClick();
        ProfileActivity again = (ProfileActivity) StandIn.next(main);
        // The picture the server now holds for user 1001 is fetched directly, to compare with what
        // the reopened screen loads.
        byte[] served = new URL(MyApplication.url_new + "profile_pictures/1001.jpg").openStream().readAllBytes();
        Bitmap picture = BitmapFactory.decodeByteArray(served, 0, served.length);
        // Waits until the screen shows a bitmap with the same pixels as the served file, which
        // covers both the upload and the later download.
        StandIn.waitFor(() -> ((ImageView) again.findViewById(R.id.imgProfile)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) again.findViewById(R.id.imgProfile)).getDrawable()).getBitmap().sameAs(picture));
        assertEquals("Thrissur 9846099999", text(again, R.id.txtCity) + " " + text(again, R.id.txtMobile));
    }

    /** Taps a tab of the home screen: 0 Home, 1 Settings. */
    static void tab(MainActivity main, int position) throws Exception {
        // The TabLayout's first child is the strip holding one view per tab, so clicking the child
        // at position selects that tab.
        TabLayout tabs = main.findViewById(R.id.simpleTabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        StandIn.waitFor(() -> true);
    }

    /**
     * Must follow the click that starts a sync: it takes the latest alert, expects the "Please
     * wait..." message and waits until the sync dismisses it. Any newer alert in between would
     * fail the check.
     */
    static void waitForSyncDialog() throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please wait...", shadowOf(dialog).getMessage().toString());
        StandIn.waitFor(() -> !dialog.isShowing());
    }

    /**
     * Titles of the home grid's tiles in adapter order; each adapter item is a MyMenu.
     */
    static List<String> tiles(MainActivity main) {
        GridView grid = main.findViewById(R.id.listView1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((MyMenu) grid.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /**
     * Agenda ids sorted ascending, so tests can compare them as a string such as "[42, 51]"
     * whatever the stored order.
     */
    static List<Integer> agenda(Database db) {
        List<Integer> ids = new ArrayList<>();
        for (Abstract_v1 a : db.getAbstracts(null, MyApplication.Abstracts_type.ListAgenda, false)) {
            ids.add(a.abs_id);
        }
        // A null comparator means natural Integer order.
        ids.sort(null);
        return ids;
    }

    /**
     * Sends a POST with no body and returns only the first line of the reply, which suits the
     * one-line JSON replies checked here.
     */
    static String post(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(MyApplication.url_new + path).openConnection();
        conn.setRequestMethod("POST");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            return in.readLine();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty string when no alert has been shown or it has no message, so waitFor
     * conditions can call startsWith or contains without a null check.
     */
    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
    }
}
