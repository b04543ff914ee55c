/*
 * Robolectric tests that start the app through AppHost, open its main screen and then check what
 * VpnManager holds: the server list, the chosen server, the OpenVPN profile, the IP info and
 * values saved in App.prefs. Several tests pass each backend URL through front, a local HttpServer
 * that fails chosen paths at once and delays the rest. This lets them exercise partial failures
 * and retries. Asynchronous work is awaited with AppHost.runUntil and a condition, not fixed
 * sleeps. The last two tests check StringCodec hex round trips and PortUtils port selection
 * without opening any screen.
 */
package com.ellaria.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.IntentFilter;

import com.ellaria.vpn.app.App;
import com.ellaria.vpn.app.VpnManager;
import com.ellaria.vpn.bean.ConfigBean;
import com.ellaria.vpn.bean.LocationBean;
import com.ellaria.vpn.bean.PortsBean;
import com.ellaria.vpn.service.AppIntentService;
import com.ellaria.vpn.util.PortUtils;
import com.ellaria.vpn.util.StringCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import de.blinkt.openvpn.core.Connection;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    /**
     * Maps servers to their country codes in list order, so one assertion checks both which
     * servers loaded and their order.
     */
    private static List<String> countries(List<LocationBean> servers) {
        List<String> countries = new ArrayList<>();
        for (LocationBean server : servers) {
            countries.add(server.getCountry());
        }
        return countries;
    }

    @Test
    public void startLoadsServersConfigAndIpInfoFromBackendAndPicksBestServer() throws Exception {
        AppHost.start(true);
        AppHost.openMain();
        VpnManager vpn = VpnManager.getInstance();
        // The IP lookup completes asynchronously and the final assertions read it, so the app is
        // run until it is set.
        AppHost.runUntil("ip info", () -> vpn.getIpInfo() != null);

        // JP then SG is the backend's server list; the no-backend test expects US then DE instead,
        // so this order proves the backend list replaced the bundled one.
        assertEquals(Arrays.asList("JP", "SG"), countries(vpn.getServers()));
        // The chosen server's ping must be no greater than any listed server's, so it is a
        // minimum, and ties still pass.
        for (LocationBean server : vpn.getServers()) {
            assertTrue(vpn.getCurrentServer().getPingTime() <= server.getPingTime());
        }
        Connection connection = vpn.getVpnProfile().mConnections[0];
        assertEquals(5000, connection.mConnectTimeout); // the backend's config file, not the bundled one
        // The UUID of the loaded profile is saved under pref_last_profile_uuid; the second-start
        // test relies on getting the same profile back.
        assertEquals(vpn.getVpnProfile().getUUIDString(), App.prefs.getString("pref_last_profile_uuid"));
        // The backend's /json handler reports the caller's address, which is loopback here.
        assertEquals("127.0.0.1", vpn.getIpInfo().getIp());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The chosen server's host must appear in the main screen's text, not just in VpnManager.
        assertTrue(AppHost.screen(AppHost.main.get()).contains(vpn.getCurrentServer().getHost()));
    }

    /** A front for the backend stand-in on this machine: answers 500 at once to the paths that fail picks, passes the others on after 300 ms. */
    private static String front(String backendUrl, Predicate<String> fail) {
        try {
            // Port 0 lets the system pick a free loopback port, which the returned URL reads back
            // from the server's address.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                // The request URI's string keeps the query, so predicates test the path with its
                // query, for example by prefix as with /open.php.
                String path = exchange.getRequestURI().toString();
                byte[] body = new byte[0];
                int code = 500;
                // fail is called once per request, so a stateful predicate, like the counting one
                // below, can fail just the first matching request.
                if (!fail.test(path)) {
                    try {
                        // The 300 ms delay means a request that fails at once always answers
                        // before one that is passed on.
                        Thread.sleep(300);
                        body = new URL(backendUrl + path).openStream().readAllBytes();
                        code = 200;
                    } catch (Exception ignore) {
                    }
                }
                // If the pass-through throws, the body stays empty and the code stays 500. An
                // empty body passes length 0, which HttpServer treats as chunked output of unknown
                // length; closing the exchange ends it.
                exchange.sendResponseHeaders(code, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void oneHostFailingBeforeTheOtherAnswersStillUsesTheAnswer() throws Exception {
        AtomicInteger inits = new AtomicInteger();
        // inits counts /open.php requests and only the first gets the instant 500. Expecting
        // exactly 2 shows the app made a second init request, and that answer, arriving 300 ms
        // later, must supply the server list.
        AppHost.start(true, url -> front(url, path -> path.startsWith("/open.php") && inits.incrementAndGet() == 1));
        AppHost.openMain();

        assertEquals(2, inits.get());
        assertEquals(Arrays.asList("JP", "SG"), countries(VpnManager.getInstance().getServers()));
    }

    @Test
    public void failedConfigDownloadIsRetriedAndKeepsTheChosenServer() throws Exception {
        // Every /v.conf request fails, so after the first load the profile is still the bundled
        // one, whose UUID is kept as bundled.
        AppHost.start(true, url -> front(url, path -> path.equals("/v.conf")));
        AppHost.openMain();
        VpnManager vpn = VpnManager.getInstance();
        String bundled = vpn.getVpnProfile().getUUIDString();

        System.setProperty("okgo.baseUrl", AppHost.backend.url());
        AppHost.openMain(); // a new main screen loads the servers again
        // The later download is detected by the profile UUID changing away from the bundled one.
        AppHost.runUntil("the config download", () -> !vpn.getVpnProfile().getUUIDString().equals(bundled));

        Connection connection = vpn.getVpnProfile().mConnections[0];
        // The downloaded profile must use the chosen server's host and the port from the
        // response's ports. The backend fills that with its VPN endpoint's single TCP port.
        assertEquals(vpn.getCurrentServer().getHost(), connection.mServerName);
        assertEquals(String.valueOf(AppHost.backend.vpnPort()), connection.mServerPort);
    }

    @Test
    public void withoutBackendFallsBackToBundledServersAndConfig() throws Exception {
        AppHost.start(false);
        AppHost.openMain();
        VpnManager vpn = VpnManager.getInstance();

        assertEquals(Arrays.asList("US", "DE"), countries(vpn.getServers()));
        // 10000 is the bundled config's connect timeout, against 5000 from the backend's config in
        // the first test.
        assertEquals(10000, vpn.getVpnProfile().mConnections[0].mConnectTimeout);
        // Even without a backend, the bundled server response is saved in prefs under
        // pref_server_response_key.
        assertTrue(App.prefs.getString("pref_server_response_key").contains("\"US\""));
    }

    @Test
    public void secondStartRestoresSavedStateWithoutNetwork() throws Exception {
        App app = AppHost.start(true);
        AppHost.openMain();
        AppHost.runUntil("ip info", () -> VpnManager.getInstance().getIpInfo() != null);
        String profile = VpnManager.getInstance().getVpnProfile().getUUIDString();
        app.onTerminate();
        // Robolectric terminates the app again after the test
        app.registerReceiver(ReflectionHelpers.getField(app, "connectivityReceiver"), new IntentFilter());
        assertTrue(App.prefs.getString("pref_current_server_key").contains(VpnManager.getInstance().getCurrentServer().getHost()));

        // With the backend stopped and the base URL set to a closed address, network calls from
        // the second App cannot succeed. The state asserted below then has to come from what the
        // first run saved.
        AppHost.backend.stop();
        System.setProperty("okgo.baseUrl", AppHost.closedUrl());
        AppHost.newProcess();
        App second = new App();
        // attach is called by reflection with the first app's base context, so the second App
        // reads the same files and prefs, like a restarted process.
        ReflectionHelpers.callInstanceMethod(second, "attach", ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        second.onCreate();
        VpnManager vpn = VpnManager.getInstance();

        assertTrue(vpn.isReady());
        assertEquals(Arrays.asList("JP", "SG"), countries(vpn.getServers()));
        assertEquals(profile, vpn.getVpnProfile().getUUIDString());
        assertEquals("127.0.0.1", vpn.getIpInfo().getIp());
    }

    @Test
    public void pingServicePicksServerWithLowestAveragePing() throws Exception {
        AppHost.start(true);
        AppHost.openMain();
        VpnManager vpn = VpnManager.getInstance();
        LocationBean slow = vpn.getServers().get(0);
        // Ten very large samples lift the first server's average ping above the second's. Clearing
        // the current server makes runUntil wait for a fresh pick by the ping service.
        slow.getPingTimeList().addAll(Collections.nCopies(10, 100000.0));
        vpn.setCurrentServer(null);

        AppIntentService.startPingService(RuntimeEnvironment.getApplication());
        AppHost.runUntil("best server", () -> vpn.getCurrentServer() != null);

        assertEquals(vpn.getServers().get(1), vpn.getCurrentServer());
        assertTrue(slow.getPingTime() > vpn.getCurrentServer().getPingTime());
    }

    @Test
    public void stringCodecRoundTrips() {
        // Mixing ASCII with multi-byte characters makes the round trip cover UTF-8 sequences
        // longer than one byte.
        String text = "m=init&lang=zh&region=CN&uuid=名字ü";
        String hex = StringCodec.encodeHex(text);
        assertTrue(hex.matches("[0-9a-f]+"));
        assertEquals(text, StringCodec.decodeHex(hex));
    }

    @Test
    public void portChoiceFollowsUdpSetting() {
        ConfigBean config = new ConfigBean();
        PortsBean ports = new PortsBean();
        ports.setTcp(Arrays.asList(443, 8443));
        ports.setUdp(Collections.singletonList(1194));
        config.setPorts(ports);

        // With use_udp 0, TCP ports come first and UDP after: index 0 is 443, 1 is 8443, 2 is
        // 1194. Index 3 is past the end and gives an empty string.
        config.setUse_udp(0);
        assertEquals("443", PortUtils.getPort(config, 0));
        assertEquals("8443", PortUtils.getPort(config, 1));
        assertEquals("1194", PortUtils.getPort(config, 2));
        assertEquals("", PortUtils.getPort(config, 3));
        assertFalse(PortUtils.isUdpPort(config, 0));
        assertTrue(PortUtils.isTcpPort(config, 0));
        assertFalse(PortUtils.isTcpPort(config, 2));

        // With use_udp 1, UDP comes first: 0 is 1194, 1 is 443, 2 is 8443. So isTcpPort is false
        // at 0, true at 2, and false at 3, which is past the end.
        config.setUse_udp(1);
        assertEquals("1194", PortUtils.getPort(config, 0));
        assertTrue(PortUtils.isUdpPort(config, 0));
        assertEquals("443", PortUtils.getPort(config, 1));
        assertFalse(PortUtils.isUdpPort(config, 1));
        assertFalse(PortUtils.isTcpPort(config, 0));
        assertTrue(PortUtils.isTcpPort(config, 2));
        assertFalse(PortUtils.isTcpPort(config, 3));
        assertEquals("", PortUtils.getPort(config, 3));

        // A null config gives the 15000 ms default; port_timeout is in seconds, so 5 becomes 5000.
        assertEquals(15000, PortUtils.getPortTimeoutMillis(null));
        config.setPort_timeout(5);
        assertEquals(5000, PortUtils.getPortTimeoutMillis(config));
    }
}
