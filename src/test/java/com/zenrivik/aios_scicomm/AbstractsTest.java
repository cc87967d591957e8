package com.zenrivik.aios_scicomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The scientific programme after login has synced the abstracts: the e-abstract areas and search, programme by day
 * and hall, session lists, reading an abstract, and the agenda.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractsTest {

    static final String TODAY = LocalDate.now().toString();
    static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Activity splash = StandIn.splash();
        StandIn.login(StandIn.ASHA);
        main = StandIn.home(splash);
        // The login syncs the agenda before the abstracts are stored, so the user's agenda arrives with this sync.
        sync();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Taps the home tile with this title and returns the fragment it shows. */
    Fragment tile(String title) throws Exception {
        for (int i = 0; i < main.showdata.size(); i++) {
            if (main.showdata.get(i).title.equals(title)) {
                main.gridView.performItemClick(null, i, 0);
            }
        }
        StandIn.waitFor(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.simpleFrameLayout);
    }

    /** Taps an e-abstract area of the "Search Scientific Program" tile and returns the screen it opens. */
    Activity area(String title) throws Exception {
        ListView areas = tile("Search Scientific Program").getView().findViewById(R.id.listView);
        tap(areas, rows(areas).indexOf(title));
        return StandIn.next(main);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    /** What each row is: an abstract's id (a group row: its name; a section: its category), or a menu row's title. */
    static List<Object> rows(ListView list) throws Exception {
        StandIn.waitFor(() -> list.getAdapter() != null);
        List<Object> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            if (!(row instanceof Abstract_v1)) {
                rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.lblTitle)).getText().toString());
            } else {
                Abstract_v1 a = (Abstract_v1) row;
                rows.add(a.abs_id == null ? a.parent_category : a.abs_id > 0 ? (Object) a.abs_id : a.title);
            }
        }
        return rows;
    }

    /** Searches for the words in the given types, with the date, hall and category the spinners show. */
    static List<Object> search(SearchActivity search, String words, String... types) throws Exception {
        List<String> on = Arrays.asList(types);
        for (int id : new int[] {R.id.icToggleButton, R.id.fpToggleButton, R.id.epToggleButton, R.id.vtToggleButton,
                R.id.gpToggleButton, R.id.ppToggleButton}) {
            ToggleButton type = search.findViewById(id);
            type.setChecked(on.contains(type.getTextOn().toString()));
        }
        ((TextView) search.findViewById(R.id.searchText)).setText(words);
        Adapter before = search.listView.getAdapter();
        search.findViewById(R.id.searchButton).performClick();
        StandIn.waitFor(() -> search.listView.getAdapter() != before);
        return rows(search.listView);
    }

    static void select(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
            }
        }
    }

    static String date(String iso) {
        return LocalDate.parse(iso).format(DateTimeFormatter.ofPattern("dd/MMM/yyyy", Locale.getDefault()));
    }

    /** The rows of the session list an e-abstract area opens. */
    List<Object> sheet(String area) throws Exception {
        return rows(((ProgramSheet) area(area)).listView);
    }

    /** Taps Sync on the home screen and lets the sync finish. */
    void sync() throws Exception {
        main.findViewById(R.id.txtWelcomeRight).performClick();
        StandIn.waitFor(() -> !main.dlg.isShowing());
    }

    /** The agenda the stand-in server holds for the user, as it answers a sync that sends nothing. */
    static String serverAgenda(int user) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(MyApplication.url_new + "agenda/sync?isFirstTime=1&user_id="
                + user).openConnection();
        http.setRequestMethod("POST");
        return new String(http.getInputStream().readAllBytes(), "UTF-8");
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void searchTileShowsTheAreasAndSearchFindsAbstracts() throws Exception {
        ListView areas = tile("Search Scientific Program").getView().findViewById(R.id.listView);
        assertEquals(Arrays.asList("Search E-Abstract", "Scientific Program", "Instruction Courses", "Free Paper",
                "Invited Sessions", "E posters", "Physical Posters", "PPP ( Poster Podium Presentation )", "Hyde Park",
                "Videos"), rows(areas));
        tap(areas, 0);
        SearchActivity search = (SearchActivity) StandIn.next(main);
        String[] all = {"IC", "FP", "EP", "VT", "GP", "PP"};
        assertEquals(Arrays.asList(1, 31, 52, 21), search(search, "cataract", all));
        assertEquals(Arrays.asList(1), search(search, "small  cataract", all));
        select(search.findViewById(R.id.hallSpinner), "Hall B");
        assertEquals(Arrays.asList(31, 52), search(search, "cataract", all));
        assertEquals(Arrays.asList(31), search(search, "cataract", "VT"));
        select(search.findViewById(R.id.dateSpinner), TOMORROW);
        assertEquals(Arrays.asList(52), search(search, "cataract", all));
        select(search.findViewById(R.id.catSpinner), "Glaucoma");
        assertEquals(Arrays.asList(), search(search, "cataract", all));
        assertEquals(Arrays.asList(15), search(search, "", "FP"));

        tap(search.listView, 0);
        Activity view = StandIn.next(search);
        assertEquals("FP5 - Angle closure in a hill population", text(view, R.id.lblTitle));
    }

    @Test
    public void programmeByDayAndByHallListsTheirAbstracts() throws Exception {
        PS_Screens_Activity programme = (PS_Screens_Activity) area("Scientific Program");
        assertEquals(Arrays.asList("Daywise", "Hallwise"), rows(programme.listView));
        tap(programme.listView, 0);
        assertEquals(Arrays.asList(date(TODAY), date(TOMORROW)), rows(programme.listView));
        tap(programme.listView, 0);
        ProgramSearchActivity day = (ProgramSearchActivity) StandIn.next(programme);
        assertEquals(Arrays.asList("FP01 - Cataract", 31, 32, 51, 41, 17), rows(day.listView));
        Adapter days = day.listView.getAdapter();
        tap(day.listView, 0);
        StandIn.waitFor(() -> day.listView.getAdapter() != days);
        assertEquals(Arrays.asList(11, 12), rows(day.listView));

        programme.onBackPressed();
        tap(programme.listView, 1);
        assertEquals(Arrays.asList("Hall A", "Hall B"), rows(programme.listView));
        tap(programme.listView, 1);
        ProgramSearchActivity hall = (ProgramSearchActivity) StandIn.next(programme);
        assertEquals(Arrays.asList(31, 32, 41, 52, 42, 15, 16), rows(hall.listView));
    }

    @Test
    public void sessionListsShowTheirAbstractsGroupedBySession() throws Exception {
        assertEquals(Arrays.asList(1, 2, 3), sheet("Instruction Courses"));
        assertEquals(Arrays.asList(51, 52), sheet("Invited Sessions"));
        assertEquals(Arrays.asList(11, 12, 17, 13, 14, 15, 16), sheet("E posters"));
        assertEquals(Arrays.asList(15), sheet("Physical Posters"));
        assertEquals(Arrays.asList(17), sheet("PPP ( Poster Podium Presentation )"));
        assertEquals(Arrays.asList(16), sheet("Hyde Park"));
        assertEquals(Arrays.asList("VT01 - Surgical Videos"), sheet("Videos"));
        ProgramSheet free = (ProgramSheet) area("Free Paper");
        assertEquals(Arrays.asList("FP01 - Cataract", "FP02 - Glaucoma"), rows(free.listView));
        tap(free.listView, 0);
        StandIn.waitFor(() -> free.listView.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList(null, 11, 12), rows(free.listView));
        TextView judges = free.listView.getAdapter().getView(0, null, free.listView).findViewById(R.id.lblEvent);
        assertEquals("JudgesDr. Sanjay Rao", judges.getText().toString());

        SectionActivity sections = Robolectric.buildActivity(SectionActivity.class,
                new Intent(main, SectionActivity.class).putExtra("Type", "PP")).setup().get();
        Activity note = StandIn.next(sections);
        assertTrue(text(note, R.id.lblDesc).startsWith("-20 categories."));
        note.findViewById(R.id.btnClose).performClick();
        assertTrue(note.isFinishing());
        assertEquals(Arrays.asList("Cataract", "Retina"), rows(sections.listView));
        tap(sections.listView, 1);
        ProgramSheet posters = (ProgramSheet) StandIn.next(sections);
        assertEquals("Physical Posters", posters.getTitle().toString());
    }

    @Test
    public void anAbstractWalksItsListAndGoesOnTheAgendaTheNextSyncSends() throws Exception {
        // A search orders every abstract first; the walk must follow the list the abstract is opened from.
        search((SearchActivity) area("Search E-Abstract"), "", "IC", "FP", "EP", "VT", "GP", "PP");
        tap(((ProgramSheet) area("Instruction Courses")).listView, 0);
        ViewAbstractActivity view = (ViewAbstractActivity) StandIn.next(main);
        assertEquals("IC1 - Small incision cataract surgery made simple", text(view, R.id.lblTitle));
        assertEquals("Chief Instructor", text(view, R.id.lblCIAuthorType));
        assertEquals("Dr. Meera Iyer", text(view, R.id.lblChiefInstructor));
        assertEquals(View.VISIBLE, view.findViewById(R.id.lblDate).getVisibility());
        assertEquals((date(TODAY) + " / 09:00 - 10:30 / Hall A").toUpperCase(), text(view, R.id.lblDate));
        for (int id : new int[] {R.id.btnNext, R.id.btnNext, R.id.btnPrevious, R.id.btnNext}) {
            view.findViewById(id).performClick();
        }
        assertEquals("IC3 - Intravitreal injections: a practical course", text(view, R.id.lblTitle));
        view.findViewById(R.id.btnPrevious).performClick();
        assertEquals("IC2 - Reading visual fields step by step", text(view, R.id.lblTitle));
        view.findViewById(R.id.btnNext).performClick();

        Menu menu = ((Toolbar) view.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Add to Agenda", menu.findItem(R.id.action_agenda).getTitle().toString());
        menu.performIdentifierAction(R.id.action_agenda, 0);
        assertEquals("Remove from Agenda", menu.findItem(R.id.action_agenda).getTitle().toString());
        sync();
        assertEquals("[{\"abs_id\": 3, \"can_delete\": 1}, {\"abs_id\": 42, \"can_delete\": 0}, "
                + "{\"abs_id\": 51, \"can_delete\": 1}]", serverAgenda(1001));
        menu.performIdentifierAction(R.id.action_agenda, 0);
        assertEquals("Add to Agenda", menu.findItem(R.id.action_agenda).getTitle().toString());
        sync();
        assertEquals("[{\"abs_id\": 42, \"can_delete\": 0}, {\"abs_id\": 51, \"can_delete\": 1}]",
                serverAgenda(1001));
    }

    @Test
    public void agendaTileShowsTheAgendaByDay() throws Exception {
        ListView agenda = tile("Make your agenda").getView().findViewById(R.id.listView);
        assertEquals(Arrays.asList(51, 42), rows(agenda));
        for (int i = 0; i < 2; i++) {
            TextView day = agenda.getAdapter().getView(i, null, agenda).findViewById(R.id.lblSection);
            assertEquals(date(i == 0 ? TODAY : TOMORROW), day.getText().toString());
        }
    }

    @Test
    public void anOpenSessionKeepsItsRowsAfterBackFromAnAbstract() throws Exception {
        ListView areas = tile("Search Scientific Program").getView().findViewById(R.id.listView);
        tap(areas, rows(areas).indexOf("Free Paper"));
        ActivityController<ProgramSheet> controller = Robolectric.buildActivity(ProgramSheet.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ProgramSheet free = controller.get();
        StandIn.waitFor(() -> free.listView.getAdapter() != null);
        tap(free.listView, 0);
        StandIn.waitFor(() -> free.listView.getAdapter().getCount() == 3);
        tap(free.listView, 1);
        Activity view = StandIn.next(free);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(view.isFinishing());
        controller.pause().resume();
        StandIn.settle();
        assertEquals(Arrays.asList(null, 11, 12), rows(free.listView));
        tap(free.listView, 2);
        assertEquals("FP2 - Toric IOL alignment with a smartphone", text(StandIn.next(free), R.id.lblTitle));
    }

    @Test
    public void theAgendaItemShowsOnlyForALoadedAbstractWithAStartTime() throws Exception {
        // an abstract that is not there: nothing loads, and the menu has no agenda item
        ViewAbstractActivity none = Robolectric.buildActivity(ViewAbstractActivity.class,
                new Intent(main, ViewAbstractActivity.class).putExtra("abs_id", 99)).setup().get();
        StandIn.waitFor(() -> true);
        assertFalse(((Toolbar) none.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_agenda).isVisible());

        // IC1 without a start time, then IC2 with one
        SQLiteDatabase sql = DatabaseManager.getInstance().openDatabase();
        sql.execSQL("UPDATE abstracts SET start_by = NULL WHERE abs_id = 1");
        DatabaseManager.getInstance().closeDatabase();
        tap(((ProgramSheet) area("Instruction Courses")).listView, 0);
        ViewAbstractActivity view = (ViewAbstractActivity) StandIn.next(main);
        assertEquals("IC1 - Small incision cataract surgery made simple", text(view, R.id.lblTitle));
        Menu menu = ((Toolbar) view.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_agenda).isVisible());
        view.findViewById(R.id.btnNext).performClick();
        assertEquals("IC2 - Reading visual fields step by step", text(view, R.id.lblTitle));
        assertTrue(menu.findItem(R.id.action_agenda).isVisible());
        assertEquals("Add to Agenda", menu.findItem(R.id.action_agenda).getTitle().toString());
    }
}
