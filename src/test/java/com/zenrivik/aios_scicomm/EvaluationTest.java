/*
 * Robolectric tests for the evaluator's path: the Evaluation tile, the status screen with its
 * per-type counts and Sync button, and the per-type lists. They also cover the IC, FP, PP and VT
 * scoring screens and the feedback that ends a type. launchAndLogin reaches the splash and logs
 * in, and tile goes home and taps the tile once the assignment is stored. evaluations opens the
 * status screen directly and syncs it, and open taps a type's row and then its first abstract.
 * select sets the mark spinners and swipe sends a fling, driving a scoring screen as a user would.
 */
package com.zenrivik.aios_scicomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The evaluator's status screen and sync, the lists, the four scoring screens and the feedback. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    /** A stand-in user who evaluates a free paper, and a poster whose evaluation window closed two days ago. */
    static final String NISHA = "nisha.pillai@example.org";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Launches the app up to the splash screen (bundled database copied, content synced), then logs in. */
    static Activity launchAndLogin() throws Exception {
        // The splash is returned rather than the login result because StandIn.home goes from the
        // splash to MainActivity.
        Activity splash = StandIn.splash();
        StandIn.login(StandIn.ASHA);
        return splash;
    }

    /**
     * Goes home, waits until the main screen's evaluation check and assignment have filled the local list (the
     * evaluator's free papers counted), comes back to the Home tab and taps the Evaluation tile.
     */
    static EvaluationsActivity tile(Activity splash, int freePapers) throws Exception {
        MainActivity main = StandIn.home(splash);
        Database db = new Database(main);
        // The local list fills in the background after the home screen opens, so polling its FP
        // count ties the wait to the user's assignment.
        StandIn.waitFor(() -> db.getAbstracts("FP", MyApplication.Abstracts_type.ListEvaluation, false).size() == freePapers);
        TabLayout tabs = main.findViewById(R.id.simpleTabLayout);
        // Switching to Settings and back makes the Home tab start a fresh MainActivity, whose grid
        // is built after the windows were stored.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        main = (MainActivity) StandIn.next(main);

        GridView grid = main.findViewById(R.id.listView1);
        // The last matching tile wins, and -1 remains when no tile is titled Evaluation.
        int tile = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MyMenu) grid.getAdapter().getItem(i)).title.equals("Evaluation")) {
                tile = i;
            }
        }
        grid.performItemClick(null, tile, 0);
        return (EvaluationsActivity) StandIn.next(main);
    }

    /** The evaluation screen as the tile opens it, after its Sync has loaded the assignment. */
    static EvaluationsActivity evaluations() throws Exception {
        launchAndLogin();
        // Built directly instead of through the tile, so the screen's own Sync loads the
        // assignment. dlg is its progress dialog, and its closing marks the end of the sync.
        EvaluationsActivity evals = Robolectric.buildActivity(EvaluationsActivity.class).setup().get();
        evals.findViewById(R.id.btnSync).performClick();
        StandIn.waitFor(() -> !evals.dlg.isShowing());
        return evals;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void select(Activity a, int... marks) {
        int[] ids = {R.id.spinnerM1, R.id.spinnerM2, R.id.spinnerM3, R.id.spinnerM4, R.id.spinnerM5};
        // Spinner position 0 is the unset choice, so mark m sits at position m+1; select(a, 6)
        // puts the first spinner at position 7. Spinners past the given marks are left alone.
        for (int i = 0; i < marks.length; i++) {
            ((Spinner) a.findViewById(ids[i])).setSelection(marks[i] + 1);
        }
        // Idling the main looper delivers the selection callbacks before any save is clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fling across the screen, left (toward the next) or right (back). */
    static void swipe(Activity a, boolean left) {
        // The three events share one down time and are 20 ms apart, with a 500-pixel move at a
        // fixed height: left goes from x 600 to 100, right goes the other way.
        long t = SystemClock.uptimeMillis();
        float from = left ? 600 : 100, to = left ? 100 : 600;
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 400, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 400, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 400, 0));
    }

    /** Taps a type's row, checks its list holds the evaluator's abstracts of that type, and opens the first. */
    static Activity open(EvaluationsActivity evals, int row, int abstracts) throws Exception {
        // Each step takes the next started activity: the list screen, then the scoring screen for
        // its first abstract.
        evals.findViewById(row).performClick();
        Activity list = StandIn.next(evals);
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(abstracts, listView.getAdapter().getCount());
        listView.performItemClick(null, 0, 0);
        return StandIn.next(list);
    }

    @Test
    public void tileShowsCountsAndSyncSendsSavedMarks() throws Exception {
        // 3 is this evaluator's free paper count, which tile waits for.
        EvaluationsActivity evals = tile(launchAndLogin(), 3);
        Database db = new Database(evals);
        // For IC, one mark is already scored on the server and one is pending.
        assertEquals("Evaluated : 1 / Pending : 1", text(evals, R.id.lblICStatus));
        assertEquals("Evaluated : 0 / Pending : 3", text(evals, R.id.lblFPStatus));
        assertEquals("Evaluated : 0 / Pending : 2", text(evals, R.id.lblVTStatus));
        // Only the format is checked: a day/month/year date ending at 23:59:59.
        assertTrue(text(evals, R.id.lblPPLastDate).matches("Last date : \\d\\d/\\d\\d/\\d{4} 23:59:59"));

        // A local FP mark for abstract 12 totalling 35 (5+6+7+8+9), saved before Sync.
        db.saveMark("FP", 12, 5, 6, 7, 8, 9, 35, "Sound method.");
        evals.findViewById(R.id.btnSync).performClick();
        StandIn.waitFor(() -> !evals.dlg.isShowing());
        assertEquals("Syncing completed.", ShadowToast.getTextOfLatestToast());
        // the assignment sync rewrites local marks from the server: the mark is counted only if the server holds it
        assertEquals("Evaluated : 1 / Pending : 2", text(evals, R.id.lblFPStatus));
        // The fifth mark is still 9 after the sync rewrites marks, so the server holds the mark
        // that was sent.
        assertEquals(Integer.valueOf(9), db.getAbstract(12).m5);
    }

    @Test
    public void typeWhoseWindowHasClosedIsNotOffered() throws Exception {
        Activity splash = StandIn.splash();
        // This user's poster window closed two days ago while can_evaluate is still 1, so the PP
        // row must be hidden by its dates alone.
        StandIn.login(NISHA);
        EvaluationsActivity evals = tile(splash, 1);
        assertEquals(View.VISIBLE, evals.findViewById(R.id.rowFP).getVisibility());
        assertEquals("Evaluated : 0 / Pending : 1", text(evals, R.id.lblFPStatus));
        assertEquals(View.GONE, evals.findViewById(R.id.rowPP).getVisibility());   // the server still says can_evaluate 1
        evals.findViewById(R.id.rowFP).performClick();
        // The FP row opens the list screen.
        assertEquals(EvalAbstractsActivity.class, StandIn.next(evals).getClass());
    }

    @Test
    public void instructionCourseScoredSwipedAndFinishedWithFeedback() throws Exception {
        EvaluationsActivity evals = evaluations();
        // Two IC abstracts; the first has stored marks, which show in its spinners.
        Activity ic = open(evals, R.id.rowIC, 2);
        assertEquals("Small incision cataract surgery made simple", text(ic, R.id.lblTitle));
        assertEquals("8", ((Spinner) ic.findViewById(R.id.spinnerM2)).getSelectedItem());
        shadowOf(ic).clickMenuItem(android.R.id.home);          // the menu icon toggles the side pane

        ic.findViewById(R.id.btnSave).performClick();           // stored marks saved again: on to the next
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        ic = StandIn.next(ic);
        assertEquals("Reading visual fields step by step", text(ic, R.id.lblTitle));
        // A right swipe goes back and a left one goes forward, each starting a new activity that
        // StandIn.next takes.
        swipe(ic, false);
        ic = StandIn.next(ic);
        assertEquals("Small incision cataract surgery made simple", text(ic, R.id.lblTitle));
        swipe(ic, true);
        ic = StandIn.next(ic);
        assertEquals("Reading visual fields step by step", text(ic, R.id.lblTitle));

        select(ic, 6, 7, 0);                                     // the fourth mark is unset
        ic.findViewById(R.id.btnSave).performClick();
        // One unset mark blocks the save with a toast and starts no activity.
        assertEquals("Enter your scores", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ic).getNextStartedActivity());
        select(ic, 6, 7, 0, 10);
        // Total 23 = 6+7+0+10. This is the last IC abstract, so saving opens the feedback screen
        // instead of another abstract.
        ic.findViewById(R.id.btnSave).performClick();
        Activity feedback = StandIn.next(ic);
        assertTrue(feedback instanceof EvalFeedbackActivity);
        assertEquals(Integer.valueOf(23), new Database(ic).getAbstract(2).marks_total);

        shadowOf(feedback).clickMenuItem(android.R.id.home);
        // Submitting with no rating is refused, and the screen stays open.
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("please rate us", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((RatingBar) feedback.findViewById(R.id.ratingBar1)).setRating(4);
        feedback.findViewById(R.id.btnSubmit).performClick();
        // With a rating set, the screen finishes with isCompleted true and stores an EVALUATION
        // feedback for type IC.
        assertTrue(feedback.isFinishing());
        assertTrue(shadowOf(feedback).getResultIntent().getBooleanExtra("isCompleted", false));
        assertTrue(new Database(feedback).isFeedbackAbsType("IC", "EVALUATION"));
    }

    @Test
    public void paperPosterAndVideoScreensShowSaveAndAdvance() throws Exception {
        EvaluationsActivity evals = evaluations();
        Activity fp = open(evals, R.id.rowFP, 3);
        assertEquals("Outcomes of phaco in dense cataracts", text(fp, R.id.lblTitle));
        // FP takes five marks: 5+6+7+8+9 = 35, checked below as marks_total.
        select(fp, 5, 6, 7, 8, 9);
        fp.findViewById(R.id.btnSave).performClick();
        assertEquals("Toric IOL alignment with a smartphone", text(StandIn.next(fp), R.id.lblTitle));
        assertEquals(Integer.valueOf(35), new Database(fp).getAbstract(11).marks_total);

        Activity pp = open(evals, R.id.rowPP, 2);
        assertEquals("Capsule opacification after hydrophobic IOLs", text(pp, R.id.lblTitle));
        // Only four spinners are set for the poster, as for the video below, and saving still
        // moves on to the next abstract.
        select(pp, 4, 4, 4, 4);
        pp.findViewById(R.id.btnSave).performClick();
        assertEquals("Retinopathy of prematurity screening by telemedicine", text(StandIn.next(pp), R.id.lblTitle));

        Activity vt = open(evals, R.id.rowVT, 2);
        assertEquals("Managing a dropped nucleus", text(vt, R.id.lblTitle));
        VimeoPlayerView player = vt.findViewById(R.id.vimeoPlayer);
        // The player's video id is checked, then its Fullscreen button must pass the same id to
        // VimeoPlayerActivity.
        assertEquals(76979871, player.getVideoId());
        player.getChildAt(1).performClick();            // the player's Fullscreen button
        Intent full = shadowOf(vt).getNextStartedActivity();
        assertEquals(VimeoPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(76979871, full.getIntExtra("videoId", 0));
        select(vt, 9, 9, 9, 9);
        vt.findViewById(R.id.btnSave).performClick();
        assertEquals("Macular hole surgery with an inverted flap", text(StandIn.next(vt), R.id.lblTitle));
    }
}
