/*
 * Drives the app through Robolectric as a user would, both as a test of its own and as the helper
 * the other tests share. start must come first: it clears the singletons, brings the Backend up or
 * points requests at a closed port, and creates the App. openMain then sets main, which status,
 * tapConnect, tapMenu and screen read. runUntil is the one wait loop, and the Backend's reports
 * land in REPORTS, which reportCount and lastReport read line by line.
 */
package com.ellaria.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.app.VpnManager;
import com.ellaria.vpn.audience.AdManager;
import com.ellaria.vpn.bean.LocationBean;
import com.ellaria.vpn.dialog.ActivityProgressDialog;
import com.ellaria.vpn.main.MainActivity;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import backend.Backend;
import de.blinkt.openvpn.core.ProfileManager;

/**
 * The app's host: runs the app in Robolectric as a user starts it. It starts the backend stand-in
 * (unless -Dbackend=off) and points OkGo at it, creates the App from the manifest, opens the launcher
 * activity, plays the part of Android that Robolectric leaves out (the connectivity broadcast, the
 * services the app starts), idles the main looper until the servers are loaded and pinged, and prints
 * what the screen shows. -Dtaps=connect,disconnect,faq,settings,rate,feedback,share,front,cancel
 * taps those in turn and prints each screen. Start: mvn -q test -Dtest=AppHost [-Dbackend=off] [-Dtaps=...]
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppHost {
    /**
     * The Backend writes one JSON report per line here; start deletes it so each run counts
     * reports from zero.
     */
    public static final File REPORTS = new File("target/backend-reports.jsonl");
    /**
     * Null when started without the backend; run checks this before waiting for reports or
     * stopping it.
     */
    public static Backend backend;
    /**
     * Set by openMain; status, tapConnect, tapMenu and the screen dumps read it, so they must come
     * after it.
     */
    public static ActivityController<MainActivity> main;

    /** A new start of the app's process: its singletons cleared, the backend up or down, the App created. */
    public static App start(boolean withBackend) throws Exception {
        return start(withBackend, UnaryOperator.identity());
    }

    /** The same, with the app's requests sent to front(the backend's URL) instead. */
    public static App start(boolean withBackend, UnaryOperator<String> front) throws Exception {
        // Singletons are cleared first, so the App created below starts without managers or
        // subscribers left from an earlier test.
        newProcess();
        if (backend != null) {
            // Stops the previous test's Backend so it no longer answers.
            backend.stop();
        }
        REPORTS.delete();
        backend = withBackend ? new Backend(new File("stubs/backend"), REPORTS) : null;
        // Requests go to front applied to the Backend's URL, which identity leaves unchanged;
        // without the backend they go to a port where nothing listens, so each request is refused.
        System.setProperty("okgo.baseUrl", withBackend ? front.apply(backend.url()) : closedUrl());
        // With lazy application loading this call creates the App, after the singletons were
        // cleared and the base URL set.
        App app = (App) RuntimeEnvironment.getApplication();
        // the device has an app that takes mail and shared text
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // Both types are registered so the feedback (message/rfc822) and share (text/plain)
        // intents find an app to open.
        for (String type : new String[]{"message/rfc822", "text/plain"}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), mail);
        }
        return app;
    }

    /** Clears what a new process of the app would not have: its singletons. */
    public static void newProcess() throws Exception {
        // Static fields outlive a test in the same class loader; nulling instance makes the next
        // getInstance build a fresh object. Each class must declare a field of exactly that name,
        // or setStatic throws.
        for (Class<?> c : new Class<?>[]{VpnManager.class, AdManager.class, ProfileManager.class, OkGo.class}) {
            setStatic(c, "instance", null);
        }
        // The default event bus is cleared too, dropping subscribers that earlier activities
        // registered.
        setStatic(EventBus.class, "defaultInstance", null);
    }

    public static JSONObject lastReport() throws Exception {
        List<String> lines = Files.readAllLines(REPORTS.toPath());
        // The newest report is the last line; an empty or missing file throws.
        return JSON.parseObject(lines.get(lines.size() - 1));
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A URL on this machine where nothing listens. */
    public static String closedUrl() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes on leaving the block, so a
        // connection to that port is refused while nothing else takes it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Opens the launcher activity; the network comes up; runs until the main screen shows the server the app picked. */
    public static MainActivity openMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric sends no connectivity change by itself, so this broadcast plays the network
        // coming up.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runUntil("the main screen to show the picked server", () -> {
            LocationBean server = VpnManager.getInstance().getCurrentServer();
            String shown = ((TextView) main.get().findViewById(R.id.tv_server)).getText().toString();
            // Done once servers are ready and one is picked, no loading dialog shows, and
            // tv_server starts with country and host each followed by two spaces, e.g. "Germany
            // h1  " for country Germany and host h1.
            return VpnManager.getInstance().isReady() && server != null && !loadingShown()
                    && shown.startsWith(server.getCountryName() + "  " + server.getHost() + "  ");
        });
        return main.get();
    }

    /** Whether a loading dialog is showing. */
    private static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ActivityProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Idles the main looper and runs the services the app started, until done. */
    public static void runUntil(String what, BooleanSupplier done) throws Exception {
        // Gives up after 30 seconds of wall time, naming what in the error.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Robolectric records started services but does not run them, so each is created and
            // given one start command (flags 0, start id 1); polling again also picks up services
            // those started.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static int reportCount() {
        try {
            // No file means no report yet; the IOException is wrapped so this can sit inside
            // BooleanSupplier conditions.
            return REPORTS.exists() ? Files.readAllLines(REPORTS.toPath()).size() : 0;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static String status() {
        return ((TextView) main.get().findViewById(R.id.tv_status)).getText().toString();
    }

    public static void tapConnect() {
        main.get().findViewById(R.id.btn_connect).performClick();
    }

    public static void tapMenu(int position) {
        ListView menu = (ListView) main.get().findViewById(R.id.lv_menu);
        // Positions follow the menu order run uses: faq 0, settings 1, rate 2, feedback 3, share
        // 4; the row view is null and the id equals the position.
        menu.performItemClick(null, position, position);
    }

    /** What a screen shows: its texts, buttons, list rows and ads, then a showing dialog and the last toast. */
    public static String screen(Activity activity) {
        // Output starts with a header such as "== MainActivity ==", then one line per visible
        // text; only the latest dialog is dumped, and only while it shows.
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        dump(activity.getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("-- dialog --\n");
            dump(dialog.getWindow().getDecorView(), sb);
        }
        if (ShadowToast.getLatestToast() != null) {
            sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    private static void dump(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views that are not visible were skipped with their children above. Empty texts print
        // nothing, and a Button, being a TextView, prints in brackets, e.g. "[Connect]"; ads are
        // checked before ViewGroup so their inner views stay out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean button = view instanceof android.widget.Button;
            sb.append(button ? "[" : "").append(((TextView) view).getText()).append(button ? "]\n" : "\n");
        } else if (view instanceof com.google.android.gms.ads.NativeExpressAdView) {
            sb.append("[ad]\n");
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Rows are built from the adapter with no view to reuse, so every row prints, not only
            // those laid out; only a row's first line gets the "* " mark.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                sb.append("* ");
                dump(list.getAdapter().getView(i, null, (ViewGroup) view), sb);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Opens the app's own activities that were started, and tells where other intents lead. */
    private static Activity followStarted(Activity current) throws Exception {
        // Activities started through the application are followed first, then those started by the
        // given activity.
        for (Object starter : new Object[]{RuntimeEnvironment.getApplication(), current}) {
            Intent intent;
            while ((intent = starter instanceof Activity ? shadowOf((Activity) starter).getNextStartedActivity()
                    : shadowOf((android.app.Application) starter).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.ellaria.vpn")) {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(cls, intent).setup().get();
                } else {
                    Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    // Intents outside the app are only named: a chooser by its inner intent's
                    // type, any other by its action followed by its data or else its type.
                    System.out.println("-> opens " + (inner != null ? "chooser for " + inner.getType() : intent.getAction()
                            + " " + (intent.getData() != null ? intent.getData() : intent.getType())));
                }
            }
        }
        return current;
    }

    @Test
    public void run() throws Exception {
        start(!"off".equals(System.getProperty("backend")));
        System.out.println("backend stand-in: " + (backend != null ? backend.url() : "not running"));
        Activity shown = followStarted(openMain());
        System.out.println(screen(main.get()));
        String taps = System.getProperty("taps", "");
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("> tap " + tap);
            // Counted before the tap so the wait below can tell that a new report arrived.
            int reports = reportCount();
            ShadowToast.reset();
            switch (tap) {
                case "connect":
                case "disconnect":
                    tapConnect();
                    boolean connect = tap.equals("connect");
                    // A disconnect is not waited for; a connect waits until the status reads
                    // Connected or Connection failed.
                    runUntil("the connection to settle", () -> !connect || status().equals("Connected")
                            || status().equals("Connection failed"));
                    shown = main.get();
                    break;
                case "front":
                    main.pause().stop().restart().resume();
                    shown = main.get();
                    break;
                case "cancel":
                    // Clicks the cancel button of whichever screen the previous tap left shown,
                    // such as a launch ad.
                    shown.findViewById(R.id.btn_cancel).performClick();
                    shown = main.get();
                    break;
                default:
                    // The tap name's index in this list is the menu position.
                    tapMenu(java.util.Arrays.asList("faq", "settings", "rate", "feedback", "share").indexOf(tap));
                    shown = main.get();
                    break;
            }
            long end = System.currentTimeMillis() + 2000;
            // Waits up to two seconds for a new report, or not at all without the backend;
            // runUntil still idles and runs services at least once.
            runUntil("reports", () -> backend == null || System.currentTimeMillis() > end || reportCount() > reports);
            shown = followStarted(shown);
            System.out.println(screen(shown) + (shown != main.get() ? "behind it:\n" + screen(main.get()) : ""));
            if (backend != null) {
                System.out.println("backend stand-in holds " + reportCount() + " report(s)");
            }
        }
        if (backend != null) {
            backend.stop();
        }
    }
}
