package com.zenrivik.aios_scicomm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test host: points the app at the stand-in server (stubs/server.py), started here unless the setting server.url
 * names one already running, and lets the app's background work finish.
 */
class StandIn {

    /** The stand-in's users: Asha evaluates IC, FP, PP and VT; Ravi evaluates nothing. */
    static final String ASHA = "asha.menon@example.org";
    static final String RAVI = "ravi.kumar@example.org";

    static Process server;
    static final File LOG = new File("target/stand-in.log");

    /** Starts a fresh stand-in server for each test; -Dserver.url=... uses that one instead. */
    static void start() throws Exception {
        String url = System.getProperty("server.url", "");
        if (url.isEmpty()) {
            stop();
            server = new ProcessBuilder("python3", "stubs/server.py", "--port", "0")
                    .redirectError(LOG).start();
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            url = line.substring(line.indexOf("http"));
        }
        MyApplication.url_new = url;
        MyApplication.files_url = url;
        // a fresh process: no one logged in (the app keeps its user in static fields)
        MyApplication.UserId = 0;
        MyApplication.Name = null;
        MyApplication.email = null;
        MyApplication.isFirstSync = 1;
        MyApplication.user_can_evaluate = 0;
    }

    /** The last one-time code the stand-in issued for the email, from its console. */
    static String otp(String email) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(LOG.toPath())) {
            if (line.startsWith("OTP for " + email + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /**
     * Logs in through LoginOTPActivity with the code the stand-in issued, and lets its sync chain finish. The database
     * is put in place first, as the launcher does on the first run, so that the login can come before the launch.
     */
    static LoginOTPActivity login(String email) throws Exception {
        new Database(RuntimeEnvironment.getApplication()).checkDataBase();
        return login(Robolectric.buildActivity(LoginOTPActivity.class).setup().get(), email);
    }

    /** Logs in on the given LoginOTPActivity, as a person does, and waits until it finishes. */
    static LoginOTPActivity login(LoginOTPActivity login, String email) throws Exception {
        ((EditText) login.findViewById(R.id.txtMobile)).setText(email);
        login.findViewById(R.id.btnProceed).performClick();
        waitFor(() -> login.findViewById(R.id.txtOTP).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.txtOTP)).setText(otp(email));
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    static void stop() {
        if (server != null) {
            server.destroy();
            server = null;
        }
    }

    /** Runs the main looper, letting AsyncTasks finish, until the condition holds (at most 20 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }

    /** Launches the app from the manifest's launcher intent up to the splash screen, its content synced. */
    static Activity splash() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity splash = next(home);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }

    /** Taps the splash image and lets the home screen's own start-up work (the evaluation check) end. */
    static MainActivity home(Activity splash) throws Exception {
        splash.findViewById(R.id.imgSplash).performClick();
        MainActivity main = (MainActivity) next(splash);
        settle();
        return main;
    }

    /**
     * Lets all background work the app has started, and what it starts in turn, finish: quiet on five checks in a
     * row, as a worker that has just taken a task shows as idle for a moment.
     */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle() ? ++quiet[0] == 5 : (quiet[0] = 0) == 1);
    }

    /** Starts the activity the given one started last, as the system would, once it has. */
    static Activity next(Activity from) throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }
}
