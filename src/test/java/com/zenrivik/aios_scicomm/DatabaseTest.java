package com.zenrivik.aios_scicomm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenrivik.aios_scicomm.MyApplication.Abstracts_type;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Database's sync and list jobs, called in the forms the screens use, on the stand-in server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    static final String KEY = "?APIKey=" + MyApplication.api_key;
    Context context;
    Database db;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        new Database(context).checkDataBase();
        DatabaseManager.initializeInstance(new Database(context));
        db = new Database(context);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** The server's reply, asked as the sync screens ask (method 2, spaces encoded, body as JSON text or null). */
    static String get(String path, String body) {
        return new ServiceHandler().makeServiceCall(MyApplication.url_new + path.replace(" ", "%20"), 2, body);
    }

    String syncAbstracts() {
        String reply = get("abs/sync" + KEY + "&last_sync_at=" + db.getLastSyncAbstracts() + "&conf_id=3", null);
        db.parseAbstracts(reply);
        return reply;
    }

    static List<Integer> ids(List<Abstract_v1> list) {
        return list.stream().map(a -> a.abs_id).collect(Collectors.toList());
    }

    List<Abstract_v1> all() {
        return db.getAbstracts("", Abstracts_type.ListProgramSheet, false, "", 0, "");
    }

    List<Abstract_v1> agenda() {
        return db.getAbstracts(null, Abstracts_type.ListAgenda, false);
    }

    /** The job on a thread of its own, as screens and AsyncTasks share the one connection; at most 10 s. */
    static <T> T elsewhere(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void firstRunCopiesTheBundledDatabaseAndLaterRunsKeepIt() {
        assertTrue(context.getDatabasePath("aios_menu_v7.db").exists());
        // abstracts is created nowhere in code: a sync can only land in the bundled schema
        syncAbstracts();
        assertEquals(20, all().size());
        new Database(context).checkDataBase();
        assertEquals(20, all().size());
    }

    @Test
    public void abstractsSyncFeedsProgramSheetSearchAndReader() {
        syncAbstracts();
        // today's free paper sessions, as AsyncTaskPSResultLoader asks for them
        assertEquals(asList(11, 12), ids(db.getAbstracts("FP", Abstracts_type.ListProgramSheet, true,
                Helper.getDateTime("yyyy-MM-dd"), 0, "2")));
        // SearchActivity: all types on, one word, Hall B; then the list it loads
        db.searchAbstract(true, true, true, true, true, true, "cataract", "Any", "Hall B", "Any");
        assertEquals(asList(31, 52), ids(db.getAbstracts("ANY", Abstracts_type.SearchEAbstract, false)));
        // the same list asked to set its order again keeps its hits
        assertEquals(asList(31, 52), ids(db.getAbstracts("ANY", Abstracts_type.SearchEAbstract, true, "", 0, 0, 0)));
        // ViewAbstractActivity opens the first hit, then steps on by order_by
        Abstract_v1 first = db.getAbstract(31);
        assertEquals("Managing a dropped nucleus", first.title);
        Abstract_v1 next = db.getAbstract(31, first.order_by);
        assertEquals(52, (int) next.abs_id);
        assertNull(db.getAbstract(52, next.order_by));
    }

    @Test
    public void agendaSyncAddRemoveAndClear() throws Exception {
        syncAbstracts();
        String agendaSync = "agenda/sync" + KEY + "&conf_id=3&user_id=1001&isFirstTime=";
        db.updateAgendas(get(agendaSync + "1", null));
        assertEquals(asList(51, 42), ids(agenda()));
        assertEquals(0, (int) agenda().get(1).can_delete_agenda);
        // ViewAbstractActivity's menu: add 11, remove 51
        db.addToAgenda(11, 1);
        db.addToAgenda(51, -1);
        assertEquals(asList(11, 42), ids(agenda()));
        // the next sync sends the agenda as MainActivity.prepareToSyncAgenda does; the server's list comes back
        JSONArray body = new JSONArray();
        for (Abstract_v1 a : agenda()) {
            body.put(new JSONObject().put("abs_id", a.abs_id.toString()).put("can_delete", a.can_delete_agenda.toString()));
        }
        db.updateAgendas(get(agendaSync + "0", body.toString()));
        assertEquals(asList(11, 42), ids(agenda()));
        // logout (SettingFragment)
        db.clearAgendas();
        assertTrue(agenda().isEmpty());
    }

    @Test
    public void evaluationMarkIsSentOnceAndKept() throws Exception {
        syncAbstracts();
        String assignment = "evaluation/assignment" + KEY + "&conf_id=3&user_id=1001";
        db.parseEvaluationAssignment(get(assignment, null));
        List<Abstract_v1> fp = db.getAbstracts("FP", Abstracts_type.ListEvaluation, false);
        assertEquals(asList(11, 12, 13), ids(fp));
        // the same list asked to set its order: the next by order_by is the next in the list
        assertEquals(asList(11, 12, 13), ids(db.getAbstracts("FP", Abstracts_type.ListEvaluation, true)));
        assertEquals(12, (int) db.getAbstract(11, db.getAbstract(11).order_by).abs_id);
        assertEquals(1, (int) db.getEvaluationPendingCount("IC"));   // mark 1 (abstract 1) is already scored
        assertEquals(3, (int) db.getEvaluationPendingCount("FP"));
        assertNull(db.getEvaluationPendingCount("EP"));
        // EvaluationFPActivity opens 11, scores it, then moves next and back
        Abstract_v1 abs = db.getAbstract(11);
        assertTrue(db.saveMark("FP", 11, 8, 7, 9, 6, 5, 35, "Good sample."));
        assertEquals(2, (int) db.getEvaluationPendingCount("FP"));
        Abstract_v1 next = db.changeAbstract("FP", abs.evaluation_order_by, 1);
        assertEquals(12, (int) next.abs_id);
        assertEquals(11, (int) db.changeAbstract("FP", next.evaluation_order_by, 0).abs_id);
        // the sync sends only the unsynced mark (MainActivity.getSyncEvalByJson); the reply marks it synced
        List<Abstract_v1> unsent = db.getAbstracts(null, Abstracts_type.SyncEvaluation, false);
        assertEquals(asList(11), ids(unsent));
        JSONArray body = new JSONArray();
        for (Abstract_v1 e : unsent) {
            body.put(new JSONObject().put("mark_id", e.mark_id.toString()).put("abs_id", e.abs_id.toString())
                    .put("user_id", "1001").put("mark_update_count", e.mark_update_count).put("comments", e.comments)
                    .put("m1", e.m1).put("m2", e.m2).put("m3", e.m3).put("m4", e.m4).put("m5", e.m5)
                    .put("abs_type", e.abs_type));
        }
        db.parseEvaluationSync(get("evaluation/sync" + KEY + "&user_id=1001&conf_id=3&device_type=ANDROID&last_sync_at="
                + db.getLastSync(), body.toString()));
        assertTrue(db.getAbstracts(null, Abstracts_type.SyncEvaluation, false).isEmpty());
        assertNotNull(db.getAbstract(11).sync_at);
        // the next assignment brings the stored mark back, not a blank one
        db.parseEvaluationAssignment(get(assignment, null));
        assertEquals(35, (int) db.getAbstract(11).marks_total);
        assertEquals(2, (int) db.getEvaluationPendingCount("FP"));
    }

    @Test
    public void feedbackAndQueriesSync() throws Exception {
        syncAbstracts();
        // FeedbackActivity rates abstract 14; the sync sends it as SettingFragment.prepareToSyncFeedback does
        Feedback feedback = new Feedback();
        feedback.user_id = 1002;
        feedback.abs_id = 14;
        feedback.abs_type = "";
        feedback.feedback_for = "ABSTRACT";
        feedback.rating = "3.5";
        feedback.suggestions = "More cases, please.";
        assertTrue(db.SaveFeedback(feedback));
        JSONArray body = new JSONArray();
        for (Feedback f : db.getSyncFeedbacks(1002)) {
            body.put(new JSONObject().put("user_id", f.user_id.toString()).put("feedback_for", f.feedback_for)
                    .put("rating", f.rating).put("suggestions", f.suggestions).put("abs_type", f.abs_type)
                    .put("abs_id", f.abs_id));
        }
        db.parseFeedbacks(get("feedback/sync" + KEY + "&user_id=1002", body.toString()));
        assertEquals(asList("42 5.0", "14 3.5"), db.getSyncFeedbacks(1002).stream()
                .map(f -> f.abs_id + " " + Float.parseFloat(f.rating)).collect(Collectors.toList()));
        // NewQueryActivity asks about abstract 11; the sync sends it as prepareToSyncQuery does
        db.saveQuery(null, 1002, "Dr. Ravi Kumar", "Which phaco settings did you use?", "FP", 11, null, null, null);
        body = new JSONArray();
        for (Query q : db.getQueriesForSync()) {
            body.put(new JSONObject().put("UserId", q.UserId.toString()).put("UserName", q.UserName)
                    .put("Queries", q.Queries).put("AbsType", q.AbsType).put("AbsId", q.AbsId.toString())
                    .put("RepliedByUserName", q.RepliedByUserName));
        }
        assertEquals(1, body.length());
        db.insertUsersQuery(get("queries/sync" + KEY + "&user_id=1002", body.toString()));
        assertTrue(db.getQueriesForSync().isEmpty());
        List<Query> queries = db.getQueryList();
        assertEquals(asList(1, 3), queries.stream().map(q -> q.QueryId).collect(Collectors.toList()));
        assertEquals("Outcomes of phaco in dense cataracts", queries.get(1).AbsTitle);
        // ViewQueryActivity lists the replies and shows a new one at once
        assertEquals(asList("Dr. Asha Menon"), db.getRepliesList(1).stream()
                .map(q -> q.RepliedByUserName).collect(Collectors.toList()));
        Query query = db.getQuery(1);
        db.saveQuery(null, query.UserId, query.UserName, "Thank you.", query.AbsType, query.AbsId, query.QueryId,
                1002, "Dr. Ravi Kumar");
        assertEquals(2, db.getRepliesList(1).size());
    }

    @Test
    public void contentSyncFeedsMenusPagesAndAssets() {
        db.insertMenu(get("menu_table", null));
        db.insertPages(get("pages_table", null));
        db.insertAsset(get("asset_table", null));
        db.insertPam(get("pageasset_table", null));
        assertEquals(asList("Search Scientific Program", "Make your agenda", "Evaluation", "Conference Info",
                "Programme Book", "Spread"), db.showdata(0).stream().map(m -> m.title).collect(Collectors.toList()));
        assertEquals(asList(41, 42, 43, 44), db.showdata(4).stream().map(m -> m.id).collect(Collectors.toList()));
        Page venue = db.getPagesData(db.getMenu(41).page_id);
        assertEquals("html", venue.page_type);
        assertTrue(venue.page_data.contains("venue_map.png"));
        // the home banners, as MainActivity gets them through CustomClass
        assertEquals(asList("banner_welcome.png", "banner_programme.png"), new CustomClass()
                .getAssetsByPageId(db, 10000).stream().map(a -> a.asset_name).collect(Collectors.toList()));
        assertEquals(3, db.getAssets("").size());
    }

    @Test
    public void secondSyncUpdatesInPlaceAndEmptyRepliesKeepTheDatabaseUsable() throws Exception {
        JSONArray changed = new JSONArray(syncAbstracts());
        changed.getJSONObject(0).put("title", "Small incision cataract surgery, revised");
        db.parseAbstracts(changed.toString());
        assertEquals("[]\n", syncAbstracts());   // nothing changed since the last sync
        assertEquals(20, all().size());
        assertEquals("Small incision cataract surgery, revised", db.getAbstract(1).title);
        // empty lists from the other syncs: each clears or changes nothing, and leaves no transaction open
        db.addToAgenda(11, 1);
        db.updateAgendas("[]\n");
        db.parseEvaluationSync("[]\n");
        db.parseFeedbacks("[]\n");
        db.insertUsersQuery("[]\n");
        assertTrue(agenda().isEmpty());
        assertTrue(db.getSyncFeedbacks(1001).isEmpty());
        db.addToAgenda(11, 1);
        assertEquals(asList(11), ids(agenda()));
    }

    @Test
    public void aFailedSyncOrSaveEndsItsTransactionAndLosesNothing() throws Exception {
        syncAbstracts();
        String assets = get("asset_table", null);
        db.insertAsset(assets);
        Trade trade = new Trade();
        trade.trade_id = 7;
        trade.trade_delg_id = 1;
        trade.trade_user_id = 1001;
        trade.delg_no = "D1";
        trade.scanned_date = trade.created_at = trade.updated_at = trade.deleted_at = "2026-12-18 09:00:00";
        db.saveTrades(trade);
        trade.trade_delg_id = 2;
        trade.deleted_at = null;   // bindString takes no null
        String bad = "[{\"id\":\"1\"}]";   // lacks the keys each parser reads
        List<Runnable> failing = asList(() -> db.insertAsset(assets),   // a second full sync repeats every asset_id
                () -> db.insertMenu(bad), () -> db.insertPam(bad), () -> db.insertSplashScreen(bad),
                () -> db.insertPdf(bad), () -> db.insertPages(bad), () -> db.parseAbstracts(bad),
                () -> db.parseEvaluationAssignment(bad), () -> db.parseEvaluationSync(bad), () -> db.parseFeedbacks(bad),
                () -> db.updateAgendas(bad), () -> db.insertUsersQuery(bad), () -> db.updateTrades(bad),
                () -> db.parseTrades(bad), () -> db.saveTrades(trade),
                () -> assertFalse(db.saveMark("FP", 11, 8, 7, 9, 6, 5, 35, null)));
        for (Runnable sync : failing) {
            sync.run();
            // the next screen writes and reads on its own thread
            assertEquals(asList(11), elsewhere(() -> {
                db.addToAgenda(11, 1);
                return ids(agenda());
            }));
        }
        assertEquals(3, db.getAssets("").size());
        assertEquals(1, db.getTrades(7).size());   // the trades parse that failed deleted none
    }

    @Test
    public void helperRulesTheStoredValuesRestOn() {
        // JSON nulls arrive as the text "null"
        assertTrue(Helper.isNull(null) && Helper.isNull("null") && Helper.isNull("NULL"));
        assertFalse(Helper.isNull("") || Helper.isNull("0"));
        Helper helper = new Helper();
        assertEquals("25/12/2026 09:30:00", helper.stringToStringDate("2026-12-25 09:30:00",
                "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss"));
        assertNull(helper.stringToStringDate("null", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss"));
        assertNull(helper.stringToStringDate(null, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss"));
    }
}
