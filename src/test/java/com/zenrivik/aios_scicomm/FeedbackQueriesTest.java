/*
 * Robolectric tests drive the feedback, feedback-received, queries and reply-image screens through
 * their widgets and check what they show. Before each test, setUp calls StandIn.start and then has
 * checkDataBase put the database in place. tearDown resets the three MyApplication sync flags.
 * Most tests set a flag, log in or sync, then open a screen and read its rows through the adapter.
 * The static helpers sync, open, text and row are shared by these tests.
 */
package com.zenrivik.aios_scicomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Rating an abstract, feedback received, queries and replies, and a new reply's images. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackQueriesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // a fresh run of the app: its database as the launcher puts it in place
        new Database(RuntimeEnvironment.getApplication()).checkDataBase();
    }

    @After
    public void tearDown() {
        // The sync flags are static fields, so they are reset here to stop one test's sync choice
        // from reaching the next.
        MyApplication.isFeedBackSync = false;
        MyApplication.isQuerySync = false;
        MyApplication.isAbstractsFeebackSync = false;
        StandIn.stop();
    }

    /** Taps Sync on the Settings tab of the home screen, as a logged-in user does, and waits for it to end. */
    static void sync(MainActivity main) throws Exception {
        // The Sync button is on the Settings tab, so when it is not in the view tree the second
        // tab is selected and the helper waits until the button exists.
        if (main.findViewById(R.id.SyncButton) == null) {
            ((TabLayout) main.findViewById(R.id.simpleTabLayout)).getTabAt(1).select();
            StandIn.waitFor(() -> main.findViewById(R.id.SyncButton) != null);
        }
        main.findViewById(R.id.SyncButton).performClick();
        // The newest dialog after the click is taken as the sync's wait dialog. The helper returns
        // only once it is dismissed, so callers can read the results straight after.
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        StandIn.waitFor(() -> !wait.isShowing());
    }

    /**
     * Builds the activity with one int extra, such as abs_id, and takes it through setup so its
     * views can be read at once.
     */
    static <T extends Activity> T open(Class<T> cls, String key, int value) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra(key, value)).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Has the adapter inflate the row with no view to reuse, so the row shows the adapter's
     * current data even if the list has not been laid out.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A rating already on record shows with Submit hidden. An unrated abstract refuses to submit
     * without stars. A submitted rating comes back after the next login as a read-only form.
     */
    @Test
    public void anAbstractIsRatedOnceThenShownReadOnly() throws Exception {
        // the login's feedback sync brings Asha's rating of FP 14 from the server
        MyApplication.isFeedBackSync = true;
        StandIn.login(StandIn.ASHA);
        FeedbackActivity rated = open(FeedbackActivity.class, "abs_id", 14);
        assertEquals(4.0f, ((RatingBar) rated.findViewById(R.id.ratingBar1)).getRating(), 0);
        assertEquals(View.GONE, rated.findViewById(R.id.btnSubmit).getVisibility());

        FeedbackActivity rate = open(FeedbackActivity.class, "abs_id", 12);
        // With no stars set, Submit only shows the toast and the screen stays open.
        rate.findViewById(R.id.btnSubmit).performClick();
        assertEquals("please rate us", ShadowToast.getTextOfLatestToast());

        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(3);
        ((EditText) rate.findViewById(R.id.txtsuggestions)).setText("More follow-up, please.");
        rate.findViewById(R.id.btnSubmit).performClick();
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you! for submitting your feedback.", shadowOf(thanks).getMessage().toString());
        // Dismissing the thanks dialog is what finishes the screen.
        thanks.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        StandIn.waitFor(rate::isFinishing);

        // the next login's feedback sync sends it, and the list the server sends back keeps it
        StandIn.login(StandIn.ASHA);
        FeedbackActivity again = open(FeedbackActivity.class, "abs_id", 12);
        RatingBar bar = again.findViewById(R.id.ratingBar1);
        assertEquals(3.0f, bar.getRating(), 0);
        // A kept rating also disables the bar, besides hiding Submit.
        assertFalse(bar.isEnabled());
        assertEquals("More follow-up, please.", ((EditText) again.findViewById(R.id.txtsuggestions)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.btnSubmit).getVisibility());
    }

    /**
     * Two rows come back. The first is a header with the abstract's title, Asha's rating and
     * author line. The second is Ravi's rating and suggestion.
     */
    @Test
    public void feedbackReceivedListsGetFeedbacksGroupedByAbstract() throws Exception {
        // Ravi presents FP 14, which Asha has rated; he rates it too, and the feedback sync sends that.
        StandIn.login(StandIn.RAVI);
        FeedbackActivity rate = open(FeedbackActivity.class, "abs_id", 14);
        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(2);
        ((EditText) rate.findViewById(R.id.txtsuggestions)).setText("Too fast.");
        rate.findViewById(R.id.btnSubmit).performClick();
        // Both sync flags are set only after the rating is saved, so the home-screen sync that
        // follows is the one that carries it.
        MyApplication.isFeedBackSync = true;
        MyApplication.isAbstractsFeebackSync = true;
        sync(StandIn.home(StandIn.splash()));

        UserFeedbacksActivity received = Robolectric.buildActivity(UserFeedbacksActivity.class).setup().get();
        shadowOf(received).clickMenuItem(android.R.id.home);    // the menu icon toggles the side pane
        ListView list = received.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("FP4 Diabetic macular oedema in screening camps", text(first, R.id.lblTitle));
        assertEquals("Rating : 4.0", text(first, R.id.lblRating));
        assertTrue(text(first, R.id.lblAuthorAndDate).startsWith("by Dr. Asha Menon On "));
        View second = row(list, 1);
        // The second row has no lblTitle view at all, which tells a rating row apart from an
        // abstract header row.
        assertEquals(null, second.findViewById(R.id.lblTitle));
        // The rating reads 2 here but 4.0 in the header row, so the two row kinds format the
        // number differently.
        assertEquals("Rating : 2", text(second, R.id.lblRating));
        assertEquals("Suggestion : Too fast.", text(second, R.id.lblSuggestion));
    }

    /**
     * This takes the same send-and-keep path as the Settings button. Here it starts from the Sync
     * label that replaces Login once a user is logged in.
     */
    @Test
    public void theHomeSyncLabelSendsFeedbackAndKeepsWhatGetFeedbacksBrought() throws Exception {
        StandIn.login(StandIn.RAVI);
        FeedbackActivity rate = open(FeedbackActivity.class, "abs_id", 3);
        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(5);
        rate.findViewById(R.id.btnSubmit).performClick();
        MyApplication.isFeedBackSync = true;
        MyApplication.isAbstractsFeebackSync = true;
        MainActivity main = StandIn.home(StandIn.splash());
        TextView label = main.findViewById(R.id.txtWelcomeRight);
        assertEquals("Sync", label.getText().toString());
        label.performClick();
        // The wait dialog shown by the label's sync is dismissed when the sync ends.
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        StandIn.waitFor(() -> !wait.isShowing());
        ListView list = Robolectric.buildActivity(UserFeedbacksActivity.class).setup().get().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds a suggestion that Ravi's five-star rating did not have, so the list shows
        // what the sync fetched, not only the local rating.
        assertEquals("IC3 Intravitreal injections: a practical course", text(row(list, 0), R.id.lblTitle));
        assertEquals("Suggestion : Clear slides, good sample size.", text(row(list, 1), R.id.lblSuggestion));
    }

    /**
     * With no login, the screen shows a notice and closes when it is dismissed. With a login but
     * nothing received, the notice ends with the empty message.
     */
    @Test
    public void feedbackReceivedSaysSoWhenNoneOrLoggedOut() throws Exception {
        UserFeedbacksActivity guest = Robolectric.buildActivity(UserFeedbacksActivity.class).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("Cannot provide feedback without logging in."));
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        StandIn.waitFor(guest::isFinishing);

        StandIn.login(StandIn.ASHA);
        // Only setup is run. The check reads the newest dialog rather than the activity.
        Robolectric.buildActivity(UserFeedbacksActivity.class).setup();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("Currently, You haven't received any feedback."));
    }

    /**
     * With query sync on, the login brings one query. Opening it shows its reply, and a new reply
     * appears at once. A new query is then asked, and a home sync sends both.
     */
    @Test
    public void queriesAreListedRepliedAndAskedAndTheNextSyncSendsBoth() throws Exception {
        MyApplication.isQuerySync = true;
        StandIn.login(StandIn.ASHA);
        QueriesActivity queries = Robolectric.buildActivity(QueriesActivity.class).setup().get();
        ListView list = queries.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Which IOL do you prefer for dense cataracts?", text(row(list, 0), R.id.lblQueries));

        list.performItemClick(row(list, 0), 0, 0);
        // The tap starts the query's own screen, which StandIn.next returns.
        Activity view = StandIn.next(queries);
        assertEquals("1 - Small incision cataract surgery made simple", text(view.getWindow().getDecorView(), R.id.lblTitle));
        ListView replies = view.findViewById(R.id.listView);
        assertEquals("A rigid PMMA lens is still a good choice.", text(row(replies, 0), R.id.lblQueries));
        ((EditText) view.findViewById(R.id.txtReply)).setText("Or a small-incision PMMA lens.");
        view.findViewById(R.id.btnReply).performClick();
        // The reply is listed straight away, before any sync.
        assertEquals(2, replies.getAdapter().getCount());

        NewQueryActivity ask = open(NewQueryActivity.class, "abs_id", 1);
        ((EditText) ask.findViewById(R.id.txtQuery)).setText("How long is the learning curve?");
        ask.findViewById(R.id.btnSave).performClick();
        // Saving the query finishes the ask screen.
        assertTrue(ask.isFinishing());
        // tapped before a sync sends it, the new query is not found by its id: its screen closes
        queries = Robolectric.buildActivity(QueriesActivity.class).setup().get();
        list = queries.findViewById(R.id.listView);
        assertEquals("How long is the learning curve?", text(row(list, 1), R.id.lblQueries));
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(StandIn.next(queries).isFinishing());

        sync(StandIn.home(StandIn.splash()));
        list = Robolectric.buildActivity(QueriesActivity.class).setup().get().findViewById(R.id.listView);
        // There are still two queries after the sync, so the sent query is not listed twice.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("How long is the learning curve?", text(row(list, 1), R.id.lblQueries));
        assertEquals("by Dr. Asha Menon", text(row(list, 1), R.id.lblAuthorAndDate).split(" On ")[0]);
        // Query 1 now has its first reply plus the one added above.
        assertEquals(2, new Database(RuntimeEnvironment.getApplication()).getRepliesList(1).size());
        // Nothing is left waiting to be sent.
        assertTrue(new Database(RuntimeEnvironment.getApplication()).getQueriesForSync().isEmpty());
    }

    /**
     * Two pictures are attached through the picker, each a PNG registered under its own content
     * uri. Then the second is opened and deleted.
     */
    @Test
    public void aNewReplysImagesShowAndDeleteRemovesOne() throws Exception {
        NewActivity reply = Robolectric.buildActivity(NewActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Widths differ by index: i = 0 gives a 20 by 10 bitmap, i = 1 gives 21 by 10.
            Bitmap.createBitmap(20 + i, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // The stream is registered before the result arrives, so the uri can be opened when it
            // does.
            shadowOf(reply.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            reply.findViewById(R.id.btnAttach).performClick();
            Intent pick = shadowOf(reply).getNextStartedActivity();
            shadowOf(reply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        }
        GridView grid = reply.findViewById(R.id.gridView);
        // The grid fills after the results are delivered, so the test waits for the count rather
        // than reading it at once.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 2);

        // Tapping the second tile starts the image screen for a result, which is checked to use
        // request code 3.
        grid.getAdapter().getView(1, null, grid).performClick();
        ShadowActivity.IntentForResult open = shadowOf(reply).getNextStartedActivityForResult();
        assertEquals(3, open.requestCode);
        ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, open.intent).setup().get();
        // The options menu is built by hand on a RoboMenu to check that delete is shown for a
        // reply's image.
        RoboMenu menu = new RoboMenu(image);
        image.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_delete).isVisible());
        shadowOf(image).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(image::isFinishing);

        // The image screen's result code and intent are handed back to the reply screen by hand.
        shadowOf(reply).receiveResult(open.intent, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 1);
        // Only the first picked uri remains, so delete removed the tapped image.
        assertEquals("content://media/external/images/media/0", reply.imglst.get(0).url);
    }
}
