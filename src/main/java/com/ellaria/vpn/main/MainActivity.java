/*
 * Home screen of the VPN client: it shows the current server, a menu, a native ad and a connect
 * button, and drives one connection attempt at a time through VpnEngine. A connect click starts
 * the engine with VpnManager's profile and creates a ConnectionBean for the attempt. The engine's
 * updateState, newLog and updateByteCount calls then fill that bean and the traffic counters. A
 * failure before connecting moves on to the next port, and a disconnect sends either a connection
 * report or a disconnect report. Server-list updates arrive as EventBus events on the main thread.
 */
package com.ellaria.vpn.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.ellaria.vpn.R;
import com.ellaria.vpn.adapter.HomeAdapter;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.app.VpnManager;
import com.ellaria.vpn.audience.AdManager;
import com.ellaria.vpn.audience.callback.NativeAdCallback;
import com.ellaria.vpn.audience.tracking.AdEvents;
import com.ellaria.vpn.base.BaseActivity;
import com.ellaria.vpn.bean.ConnectionBean;
import com.ellaria.vpn.bean.HomeInfoBean;
import com.ellaria.vpn.bean.LocationBean;
import com.ellaria.vpn.bean.ReportDisConnectBean;
import com.ellaria.vpn.event.DownloadedConfigFileEvent;
import com.ellaria.vpn.event.PingFinishedEvent;
import com.ellaria.vpn.report.ConnectionReporter;
import com.ellaria.vpn.report.DisconnectReporter;
import com.ellaria.vpn.util.DeviceIdUtils;
import com.ellaria.vpn.util.FileSizeFormatter;
import com.ellaria.vpn.util.PortUtils;
import com.ellaria.vpn.util.SystemUtils;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements VpnEngine.Listener {
    private ImageView flagView;
    private TextView serverView;
    private TextView statusView;
    private TextView trafficView;
    private Button connectButton;
    private FrameLayout adContainer;

    /**
     * Set from a connect click until the attempt fails or is disconnected. While it is set, the
     * button means disconnect, and newLog and updateState write into it without a null check.
     */
    private ConnectionBean connectionBean;
    /**
     * Time the CONNECTED state arrived, or 0 before that; a 0 marks an attempt that never
     * connected.
     */
    private long connectedStartTime;
    /**
     * Last byte counts from updateByteCount, kept only for the disconnect report and cleared after
     * it.
     */
    private long trafficIn;
    private long trafficOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        flagView = (ImageView) findViewById(R.id.iv_flag);
        serverView = (TextView) findViewById(R.id.tv_server);
        statusView = (TextView) findViewById(R.id.tv_status);
        trafficView = (TextView) findViewById(R.id.tv_traffic);
        connectButton = (Button) findViewById(R.id.btn_connect);
        adContainer = (FrameLayout) findViewById(R.id.home_ad_container);

        // Row order must match the click switch below: positions 0 to 3 open FAQ, Settings, rating
        // and mail, and any other position (here only 4) opens sharing.
        List<HomeInfoBean> menu = new ArrayList<>();
        menu.add(new HomeInfoBean(android.R.drawable.ic_menu_help, "FAQ"));
        menu.add(new HomeInfoBean(android.R.drawable.ic_menu_preferences, "Settings"));
        menu.add(new HomeInfoBean(android.R.drawable.btn_star_big_on, "Rate us"));
        menu.add(new HomeInfoBean(android.R.drawable.ic_menu_send, "Feedback"));
        menu.add(new HomeInfoBean(android.R.drawable.ic_menu_share, "Share"));
        ListView menuView = (ListView) findViewById(R.id.lv_menu);
        menuView.setAdapter(new HomeAdapter(menu));
        menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        openFaqActivity();
                        break;
                    case 1:
                        openSettingsActivity();
                        break;
                    case 2:
                        openRating();
                        break;
                    case 3:
                        openSendMailActivity();
                        break;
                    default:
                        openShare();
                        break;
                }
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConnectClick();
            }
        });

        // Registered before any refresh starts, so server events posted from then on reach
        // onServersUpdated; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // 服务器列表来自上次保存的状态时 刷新
        if (VpnManager.getInstance().isReady()) {
            VpnManager.getInstance().fetchServers(3, 0);
        }
        // A second check rather than an else: whenever the manager is not ready at this point the
        // dialog shows, and onServersUpdated dismisses it once the manager is ready.
        if (!VpnManager.getInstance().isReady()) {
            showProgressDialog();
        }
        showCurrentServer();

        AdManager.getInstance().loadNativeAdWithCallback(new NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeExpressAdView adView) {
                // Clearing first makes a later load replace the previous ad instead of stacking a
                // second one.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            @Override
            public void onAdClosed() {
                adContainer.removeAllViews();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkHasRateUs();
        AdManager.getInstance().showLaunchAd();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadedConfigFile(DownloadedConfigFileEvent event) {
        onServersUpdated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPingFinished(PingFinishedEvent event) {
        onServersUpdated();
    }

    /**
     * Both server events land here. The dialog stays up until VpnManager is ready, while the
     * server line is refreshed on every event.
     */
    private void onServersUpdated() {
        if (VpnManager.getInstance().isReady()) {
            dismissProgressDialog();
        }
        showCurrentServer();
    }

    private void showCurrentServer() {
        LocationBean server = VpnManager.getInstance().getCurrentServer();
        if (server != null) {
            flagView.setImageBitmap(server.getCountryFlag());
            // The parts are joined by two spaces, so country Japan, host h and ping 85 show as
            // "Japan  h  85 ms".
            serverView.setText(server.getCountryName() + "  " + server.getHost() + "  " + server.getPingTime() + " ms");
        }
    }

    /**
     * With an attempt under way the button disconnects. When servers are not ready, it only shows
     * the progress dialog and starts nothing.
     */
    private void onConnectClick() {
        if (connectionBean != null) {
            disconnect();
            return;
        }
        VpnManager vpnManager = VpnManager.getInstance();
        if (!vpnManager.isReady()) {
            showProgressDialog();
            return;
        }
        // The index is reset so each attempt begins at the first port. Settings are applied after
        // the reset, so the profile handed to VpnEngine uses that port.
        vpnManager.resetServerIndex();
        vpnManager.applyConnectionSettings();
        connectionBean = new ConnectionBean();
        // Filled before the engine starts, because newLog appends to this list and the reports
        // read these fields.
        connectionBean.setLogItemList(new ArrayList<LogItem>());
        connectionBean.setStartTime(System.currentTimeMillis());
        VpnEngine.start(vpnManager.getVpnProfile(), this);
        connectButton.setText("Disconnect");
        AdManager.getInstance().showConnectAd();
    }

    /**
     * 连接失败: 还有端口就换下一个端口重试, 否则上报失败
     */
    private void onConnectFailed() {
        // Looks one index ahead. At index 0 with a second port configured, the port at index 1 is
        // non-empty, so the index moves to 1, the retry count rises by one and the engine restarts
        // with the reapplied settings. Once no further port exists, the attempt is reported and
        // the button is reset.
        VpnManager vpnManager = VpnManager.getInstance();
        if (!TextUtils.isEmpty(PortUtils.getPort(vpnManager.getConfig(), vpnManager.getServerIndex() + 1))) {
            vpnManager.nextServerIndex();
            connectionBean.setRetryCount(connectionBean.getRetryCount() + 1);
            vpnManager.applyConnectionSettings();
            VpnEngine.start(vpnManager.getVpnProfile(), this);
        } else {
            AdEvents.reportVpnConnectError();
            // The bean is reported before the field is cleared; clearing it makes the next click
            // start a fresh attempt.
            new ConnectionReporter().execute(connectionBean);
            connectionBean = null;
            statusView.setText("Connection failed");
            connectButton.setText("Connect");
        }
    }

    /**
     * Runs only while connectionBean is set. The engine is stopped first, and the bean is marked
     * as a manual disconnect in either branch.
     */
    private void disconnect() {
        VpnEngine.stop();
        connectionBean.setManualDisconnect(true);
        // A zero start time means CONNECTED never arrived, so the attempt goes out as a connection
        // report. After a connection, updateState has already sent that report, so this branch
        // sends the disconnect report instead.
        if (connectedStartTime == 0) {
            new ConnectionReporter().execute(connectionBean);
        } else {
            // Example: connected at 10,000 ms and disconnected at 70,000 ms gives 60,000 ms. That
            // value is added to the stored total_connect_time and also saved alone as
            // current_connected_time.
            long connectedTime = System.currentTimeMillis() - connectedStartTime;
            VpnManager vpnManager = VpnManager.getInstance();
            ReportDisConnectBean report = new ReportDisConnectBean();
            report.setUuid(App.prefs.getString("user_uuid_pref_key", DeviceIdUtils.getDeviceId()));
            report.setVersionCode(SystemUtils.getAppVersionCode(this));
            report.setIpInfo(vpnManager.getIpInfo());
            report.setServerInfo(vpnManager.getCurrentServer());
            report.setConnectedTime(connectedTime);
            report.setTrafficIn(trafficIn);
            report.setTrafficOut(trafficOut);
            report.setRetryCount(connectionBean.getRetryCount());
            new DisconnectReporter().execute(report);
            App.prefs.put("total_connect_time", App.prefs.getLong("total_connect_time") + connectedTime);
            App.prefs.put("current_connected_time", connectedTime);
        }
        // All state is reset so the next click starts a new attempt, and a stale start time cannot
        // mask a later failure in updateState.
        connectionBean = null;
        connectedStartTime = 0;
        trafficIn = 0;
        trafficOut = 0;
        statusView.setText("Disconnected");
        trafficView.setText("");
        connectButton.setText("Connect");
    }

    @Override
    public void updateState(String state) {
        long now = System.currentTimeMillis();
        if (VpnEngine.WAIT.equals(state)) {
            connectionBean.setWaitingTime(now);
            statusView.setText("Connecting...");
        } else if (VpnEngine.AUTH.equals(state)) {
            connectionBean.setRepliedTime(now);
            statusView.setText("Server replied");
        } else if (VpnEngine.CONNECTED.equals(state)) {
            connectionBean.setConnectedTime(now);
            connectedStartTime = now;
            statusView.setText("Connected");
            // The connection report is sent once the attempt connects, carrying the wait, reply
            // and connect times recorded so far.
            new ConnectionReporter().execute(connectionBean);
        } else if (VpnEngine.NOPROCESS.equals(state) && connectedStartTime == 0) {
            onConnectFailed();
        }
    }

    @Override
    public void newLog(LogItem item) {
        connectionBean.getLogItemList().add(item);
    }

    @Override
    public void updateByteCount(long in, long out) {
        // The values are stored as given, replacing the previous ones, so they are treated as
        // running totals.
        trafficIn = in;
        trafficOut = out;
        trafficView.setText("In " + FileSizeFormatter.formatSize(in, false) + "  Out " + FileSizeFormatter.formatSize(out, false));
    }
}
