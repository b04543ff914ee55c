/*
 * Checks the main screen against the Backend: connecting, retrying after a refused port, failing
 * when each port refuses, the reports sent on connect and disconnect, and queueing reports while
 * uploads fail. It also checks when the rate prompt appears and where each menu item leads. Waits
 * go by status text, report count or queued files rather than fixed times.
 */
package com.ellaria.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.app.VpnManager;
import com.ellaria.vpn.main.FaqActivity;
import com.ellaria.vpn.main.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {

    private static void connect() throws Exception {
        AppHost.tapConnect();
        // Waits until the status settles either way; each test then asserts which.
        AppHost.runUntil("connection settled", () -> AppHost.status().equals("Connected")
                || AppHost.status().equals("Connection failed"));
    }

    private static int closedPort() throws Exception {
        // Only the port of a fresh closed URL, so connecting there is refused.
        return URI.create(AppHost.closedUrl()).getPort();
    }

    private static int files(String dir) {
        File[] files = new File(dir).listFiles();
        // A missing directory counts as empty.
        return files == null ? 0 : files.length;
    }

    @Test
    public void connectReachesConnectedAndBackendGetsConnectionReport() throws Exception {
        AppHost.start(true);
        AppHost.openMain();
        connect();
        AppHost.runUntil("connection report", () -> AppHost.reportCount() == 1);

        assertEquals("Connected", AppHost.status());
        JSONObject report = AppHost.lastReport();
        // The first port answered, so there was no retry and the total connect time is zero or
        // more.
        assertEquals(0, report.getIntValue("retryCount"));
        assertTrue(report.getLongValue("totalConnectTime") >= 0);
        // The report names the server the app is now using.
        assertEquals(VpnManager.getInstance().getCurrentServer().getHost(), report.getJSONObject("serverInfo").getString("host"));
    }

    @Test
    public void refusedPortIsRetriedOnNextPort() throws Exception {
        AppHost.start(true);
        AppHost.openMain();
        // Set after openMain, once the config exists: the first port refuses and the Backend's VPN
        // port answers.
        VpnManager.getInstance().getConfig().getPorts().setTcp(Arrays.asList(closedPort(), AppHost.backend.vpnPort()));
        connect();
        AppHost.runUntil("connection report", () -> AppHost.reportCount() == 1);

        assertEquals("Connected", AppHost.status());
        // One refused port makes retryCount 1, and the server's port becomes the one that
        // answered, as a string.
        assertEquals(1, AppHost.lastReport().getIntValue("retryCount"));
        assertEquals(String.valueOf(AppHost.backend.vpnPort()), VpnManager.getInstance().getCurrentServer().getPort());
    }

    @Test
    public void allPortsRefusingReportsFailureWithEngineLog() throws Exception {
        App app = AppHost.start(true);
        AppHost.openMain();
        VpnManager.getInstance().getConfig().getPorts().setTcp(Arrays.asList(closedPort(), closedPort()));
        connect();
        AppHost.runUntil("failure report", () -> AppHost.reportCount() == 1);

        assertEquals("Connection failed", AppHost.status());
        JSONObject report = AppHost.lastReport();
        // Two ports tried means one retry; the failed connection reports total connect time -1 and
        // two engine log entries, and logs an analytics error event.
        assertEquals(1, report.getIntValue("retryCount"));
        assertEquals(-1, report.getLongValue("totalConnectTime"));
        assertEquals(2, report.getJSONArray("connectLogList").size());
        assertTrue(App.firebaseAnalytics.getEvents().contains("event_vpn_connect_error"));
    }

    @Test
    public void disconnectSendsReportAndAddsConnectedTime() throws Exception {
        AppHost.start(true);
        AppHost.openMain();
        connect();
        // Lets some wall time pass so the connected time comes out above zero.
        Thread.sleep(20);
        AppHost.tapConnect();
        // Two reports in all: the connection's and the disconnection's.
        AppHost.runUntil("disconnect report", () -> AppHost.reportCount() == 2);

        assertEquals("Disconnected", AppHost.status());
        JSONObject report = AppHost.lastReport();
        assertEquals(6, report.getLongValue("trafficIn"));
        assertEquals(6, report.getLongValue("trafficOut"));
        long connected = report.getLongValue("connectedTime");
        assertTrue(connected > 0);
        // This session is the only one since start, so the stored total and current connected
        // times both equal it.
        assertEquals(connected, App.prefs.getLong("total_connect_time"));
        assertEquals(connected, App.prefs.getLong("current_connected_time"));
    }

    @Test
    public void failedUploadsAreQueuedAndSentWithNextReport() throws Exception {
        AppHost.start(true);
        AppHost.openMain();
        String backendUrl = AppHost.backend.url();
        // Redirected after start: the VPN still connects, but each report upload is refused and
        // lands as a file in its log directory.
        System.setProperty("okgo.baseUrl", AppHost.closedUrl());
        connect();
        AppHost.runUntil("queued connection report", () -> files(App.connectLogDir) == 1);
        AppHost.tapConnect();
        AppHost.runUntil("queued disconnect report", () -> files(App.disconnectLogDir) == 1);
        // Neither report reached the Backend.
        assertEquals(0, AppHost.reportCount());

        System.setProperty("okgo.baseUrl", backendUrl);
        connect();
        // With uploads restored, the queued connection report goes out with the new one, making 2,
        // and its file is removed; the disconnect step likewise brings the total to 4.
        AppHost.runUntil("both connection reports", () -> AppHost.reportCount() == 2 && files(App.connectLogDir) == 0);
        AppHost.tapConnect();
        AppHost.runUntil("both disconnect reports", () -> AppHost.reportCount() == 4 && files(App.disconnectLogDir) == 0);
    }

    @Test
    public void rateDialogShowsOnceConnectedTimePassesItsStep() throws Exception {
        App app = AppHost.start(false);
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ellaria.vpn")), market);
        // Nine minutes, 540000 ms, of connected time is still too little, so opening the main
        // screen shows no rate dialog.
        App.prefs.put("total_connect_time", 9 * 60 * 1000L);
        AppHost.openMain();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof android.support.v7.app.AlertDialog);

        App.prefs.put("total_connect_time", 11 * 60 * 1000L);
        // At 11 minutes, 660000 ms, returning to the screen shows the first prompt.
        AppHost.main.pause().resume();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Three stars opens a mail chooser, closes the dialog and leaves has_rate_us false.
        rate(first, 3);
        Intent mail = shadowOf(AppHost.main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertFalse(first.isShowing());
        assertFalse(App.prefs.getBoolean("has_rate_us"));

        AppHost.main.pause().resume(); // within 10 minutes of the last prompt
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        App.prefs.put("last_rate_dialog_show_time", 0L);
        AppHost.main.pause().resume(); // the second prompt needs 20 minutes
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        // At 21 minutes, 1260000 ms, the second prompt shows.
        App.prefs.put("total_connect_time", 21 * 60 * 1000L);
        AppHost.main.pause().resume();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        rate(second, 5);
        // Five stars records the rating and opens the store page; the loop drains each started
        // activity looking for it.
        assertTrue(App.prefs.getBoolean("has_rate_us"));
        Intent intent;
        boolean marketOpened = false;
        while ((intent = shadowOf(AppHost.main.get()).getNextStartedActivity()) != null) {
            marketOpened |= "market://details?id=com.ellaria.vpn".equals(String.valueOf(intent.getData()));
        }
        assertTrue(marketOpened);
    }

    private static void rate(AlertDialog dialog, int stars) {
        RatingBar bar = (RatingBar) dialog.findViewById(R.id.rating_bar);
        bar.setRating(stars);
        // setRating reports the change as not from the user, so the listener is called again with
        // fromUser true, as a touch would.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void menuItemsOpenWhatTheyName() throws Exception {
        AppHost.start(false);
        AppHost.openMain();
        // One expected target per menu position, in menu order: two activities, the store page,
        // then the types of the feedback and share choosers' inner intents.
        String[] expected = {FaqActivity.class.getName(), SettingsActivity.class.getName(),
                "market://details?id=com.ellaria.vpn", "message/rfc822", "text/plain"};
        for (int i = 0; i < expected.length; i++) {
            AppHost.tapMenu(i);
            List<String> opened = new ArrayList<>();
            Intent intent;
            while ((intent = shadowOf(AppHost.main.get()).getNextStartedActivity()) != null) {
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                // Each started intent is named by its component, else its data, else the type of
                // the chooser's inner intent or its own.
                opened.add(intent.getComponent() != null ? intent.getComponent().getClassName()
                        : intent.getData() != null ? intent.getData().toString() : (inner != null ? inner : intent).getType());
            }
            assertTrue(opened + "", opened.contains(expected[i]));
        }
    }
}
