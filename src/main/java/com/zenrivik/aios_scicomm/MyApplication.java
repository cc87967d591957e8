/*
 * Holds app-wide mutable state as public static fields, shared by every activity: server addresses
 * and API key, the logged-in user, per-feature sync switches, search filter values, image caches
 * and evaluation permissions. Activities read and write these fields directly. For example,
 * LoginOTPActivity fills the user fields after verification and reads the sync flags to decide
 * which syncs to run. Values live only as long as the process; LoginOTPActivity also saves the
 * user and isFirstSync in SharedPreferences.
 */
package com.zenrivik.aios_scicomm;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyApplication {

    /**
     * Passed to the database's getAbstracts to choose which set of abstracts to load, such as
     * ListAgenda for the user's agenda or SyncEvaluation for marks to upload.
     */
    public enum Abstracts_type {
        ListEvaluation,
        SyncEvaluation,
        SearchEAbstract,
        ListAgenda,
        ListProgramSheet,
        ListWhatsOnNow
    }

    public static String api_key = "YOUR_API_KEY";
    public static String scicomm_url = "https://mobileapp.scicomm.example/";

    public static String url_new_localhost="https://mobileapp.scicomm.example/";

    /**
     * Both geturl_new and getUrl return this value.
     */
    public static String url_new = url_new_localhost;


    public static String geturl_new(){
        return url_new;
    }

    /**
     * Where the profile pictures are served: ProfileActivity appends the path GetProfile returns.
     */
    public static String files_url = "http://files.example/";

    /**
     * Built once when the class loads, so a later change to api_key does not change this string.
     */
    public static String url = "http://www.legacy-sync.example/sync2016.ashx?APIKey=" + api_key + "&";
    public static String getUrl(){
        return url_new;
    }


    /**
     * Written by each activity's connectivity check and read later by the result callbacks.
     */
    public static boolean isOnline;


    public static Integer show_beta;
    public static Integer is_beta_user = 0;

    public static Integer UserId = 0;
    public static String Name;
    public static String email;
    public static String mobile;
    public static String membership_no;
    public static String address;
    public static String city;
    public static String pincode;

    public static String user_uuid = "";

    /**
     * 1 until the first agenda sync completes; LoginOTPActivity then sets it to 0 and saves it.
     */
    public static Integer isFirstSync = 1;
    public static String lastSyncDesc = "";
    public static String last_sync_at = "";
    public static double sync_interval = 160;

    /**
     * Sync switches checked by LoginOTPActivity.loadEnableSync; with these defaults only the
     * agenda and abstract steps run after login.
     */
    public static boolean isAgendaSync= true;
    public static boolean isAbstractsSync = true;
    public static boolean isFeedBackSync = false;
    public static boolean isQuerySync = false;
    public static boolean isAbstractsFeebackSync = false;
    public static boolean isEvalulationSync = true;
    public static boolean isShowDateTime = true;

    public static boolean isTradeSync  = true;
    public static Integer TradeId = 0;
    public static String TradeName = "";
    public static Integer Count = 0;
    public static Integer scanner_date = 0;

    public static String EvalulationFeedback = "EVALUATION";
    public static String AbstractsFeedback = "ABSTRACT";


    public static Integer IsEvaluator;



    public static Integer syncICCount = 0, syncICId = 0, syncFPCount = 0, syncFPId = 0, syncVTCount = 0, syncVTId = 0, syncGPCount = 0, syncGPId = 0,
                          syncKACount = 0, syncKAId = 0, syncKAICCount = 0, syncKAICId = 0;

    public static Boolean G_isICEnabled = true, G_isFPEnabled = true, G_isEPEnabled = true, G_isVTEnabled = true, G_isGPEnabled = true, G_isPPEnabled = true, G_isTopVTEnabled = true;

    /**
     * Search and filter state; "Any" is the default meaning no filter is applied.
     */
    public static String G_searchText = "", G_hall = "Any", G_date = "Any" , G_section = "Any"  , G_show = "Hall", G_lastShown = "Search";



    public static Integer G_lastSectionId  = 0;
    public static String G_lastSectionTypeId  = "", G_lastSelectionType;

    //Category Images
    public static List<CatImageData> catImageDatas;
    public static LruCache<String, Bitmap> Imagecache;

    public static LruCache<String, Bitmap> catImagecache;


    public static Integer canEvaluateIC = 0, canEvaluateFP = 0,canEvaluatePP = 0,canEvaluateVT = 0,user_can_evaluate = 0;
    public static Date lastDateIC, lastDateFP,lastDateVT;

    /**
     * Shared formatter for timestamps in the form year/month/day hour:minute:second.
     */
    public static DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


    public static List<TopicViewImageData> topicViewImglst ;

}
