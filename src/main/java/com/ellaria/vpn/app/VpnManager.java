/*
 * Holds the app's VPN state in one lazily created instance. That state covers the server list and
 * config from a remote JSON response, the selected server, the OpenVPN profile built from a config
 * file, and the public IP info. A load sends two requests to different hosts at once: the first
 * success wins, and only when both fail does it fall back to the cached or bundled response. A
 * successful load downloads the config file when its update stamp changed, imports it into a
 * profile, applies the current server's host and port, and posts DownloadedConfigFileEvent. State
 * is kept in the "config" preferences so that restoreState can rebuild it on the next start.
 */
package com.ellaria.vpn.app;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.blankj.utilcode.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.R;
import com.ellaria.vpn.bean.ConfigBean;
import com.ellaria.vpn.bean.IPBean;
import com.ellaria.vpn.bean.LocationBean;
import com.ellaria.vpn.bean.ServerResponse;
import com.ellaria.vpn.callback.IpInfoCallback;
import com.ellaria.vpn.callback.ServerResponseCallback;
import com.ellaria.vpn.event.DownloadedConfigFileEvent;
import com.ellaria.vpn.service.AppIntentService;
import com.ellaria.vpn.util.FileNameUtils;
import com.ellaria.vpn.util.PortUtils;
import com.ellaria.vpn.util.StringCodec;
import com.ellaria.vpn.util.SystemUtils;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class VpnManager {
    /**
     * applyServerResponse refills this same list object, while restoreState replaces it with the
     * parsed list.
     */
    private List<LocationBean> servers = new ArrayList<>();
    private ConfigBean config;
    private LocationBean currentServer;
    private VpnProfile vpnProfile;
    private IPBean ipInfo;

    /**
     * Set true only after a profile import attempt or a successful restore, and isReady also
     * requires loadingServers to be false.
     */
    private boolean ready;
    /**
     * Shared by both parallel requests: the first success clears it, so a later answer from the
     * other host is ignored.
     */
    private boolean loadingServers;
    /**
     * Counts failures of the current load; the fallback runs when it reaches exactly 2.
     */
    private int failedRequests;
    /**
     * Passed to PortUtils to pick the port and protocol; changed only through nextServerIndex and
     * resetServerIndex.
     */
    private int serverIndex;
    private long ipInfoStartTime;
    private long serverLoadStartTime;
    private String configFilePath;

    private static VpnManager instance;

    private VpnManager() {
    }

    public static VpnManager getInstance() {
        if (instance == null) {
            synchronized (VpnManager.class) {
                // Rechecked inside the lock, so two threads that both saw null still create only
                // one instance.
                if (instance == null) {
                    instance = new VpnManager();
                }
            }
        }
        return instance;
    }

    /**
     * 处理服务器数据 并保存在偏好设置中
     */
    private void applyServerResponse(ServerResponse response) {
        // An exception part way through leaves the fields partly updated, for example when config
        // is null the list is already replaced but no flag is written.
        try {
            config = response.getConfig();
            servers.clear();
            servers.addAll(response.getServers());
            // The flags go to prefs so that the isXxxEnabled getters can read them, including
            // after a restart.
            App.prefs.put("pref_ad_enable_key", config.getAd_enable());
            App.prefs.put("pref_p2p_enable_key", config.getP2p_enable());
            App.prefs.put("pref_enable_connect_fail_log_key", config.getEnable_connect_fail_log());
            App.prefs.put("pref_allow_self_use_vpn_key", config.getAllow_self_use_vpn());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从服务器加载在线配置信息
     */
    private void requestServers(String initUrl, final int mode, final long afterTime) {
        String url = SystemUtils.buildInitUrl(initUrl);
        Logger.d("url = " + url);

        OkGo.get(url)
                .connTimeOut(10000)
                .execute(new ServerResponseCallback() {
                    public void onServerResponse(ServerResponse serverResponse, Call call, Response response) {
                        // Both requests race, and only the first success passes this check.
                        if (loadingServers) {
                            loadingServers = false;
                            // Re-serialises the parsed response and caches it, for restoreState
                            // and for the failure fallback.
                            String rawResponse = JSON.toJSONString(serverResponse);
                            App.prefs.put("pref_server_response_key", rawResponse);
                            applyServerResponse(serverResponse);
                            // Import, connection settings and ready are handled asynchronously
                            // inside downloadConfigFile, not here.
                            downloadConfigFile();

                            long totalTime = System.currentTimeMillis() - serverLoadStartTime;
                            Logger.d("加载配置耗时 = " + (totalTime / (double) 1000) + "s");

                            // mode and afterTime pass unchanged from fetchServers, or
                            // fetchDefaultServers which uses 3 and 0, to the ping intent.
                            AppIntentService.sendPingIntent(Utils.getContext(), mode, afterTime);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // Example: the first host fails and the count becomes 1, so nothing
                        // happens; the second fails and it becomes 2, so the fallback runs once.
                        // If either host succeeded first, loadingServers is already false and this
                        // is skipped.
                        if (loadingServers && ++failedRequests == 2) {
                            loadingServers = false;
                            try {
                                String rawResponse = App.prefs.getString("pref_server_response_key", null);
                                // Uses the last cached response if there is one, otherwise the
                                // bundled asset, which is stored as hex.
                                if (TextUtils.isEmpty(rawResponse)) {
                                    Logger.d("从内置服务器文件加载...");
                                    String hexResponse = readBundledServerResponse();
                                    rawResponse = StringCodec.decodeHex(hexResponse);
                                }

                                // Caches even the bundled response, so the next fallback reads
                                // prefs and skips the asset.
                                App.prefs.put("pref_server_response_key", rawResponse);
                                ServerResponse serverResponse = JSON.parseObject(rawResponse, ServerResponse.class);
                                applyServerResponse(serverResponse);

                                // 准备配置文件
                                copyBundledConfig();
                                importConfigFile();
                                ready = true;

                            } catch (IOException e1) {
                                e1.printStackTrace();
                                // If reading fails, ready stays false, but the ping service is
                                // still started below.
                                ToastUtils.showShortToast(R.string.init_error);
                            }

                            AppIntentService.startPingService(Utils.getContext());
                        }
                    }

                    @Override
                    public void onSuccess(ServerResponse serverResponse, Call call, Response response) {
                        onServerResponse(serverResponse, call, response);
                    }
                });
    }


    /**
     * 加载配置VPN配置信息
     */
    private void loadLastProfile() {
        // Reads the uuid saved by importConfigFile; when it is empty, vpnProfile keeps its current
        // value.
        String uuid = App.prefs.getString("pref_last_profile_uuid");
        if (!TextUtils.isEmpty(uuid)) {
            vpnProfile = ProfileManager.get(Utils.getContext(), uuid);
        }
    }


    /**
     * 配置更新时下载在线配置文件
     */
    private void downloadConfigFile() {
        String lastUpdate = App.prefs.getString("pref_config_update_time_key");

        // Skips the download when the stored stamp equals config's last_update, and in that case
        // nothing here imports the profile or sets ready.
        if (!TextUtils.isEmpty(lastUpdate) && lastUpdate.equals(config.getLast_update())) {
            return;
        }

        String url = config.getConfig_file();

        OkGo.get(url)
                .connTimeOut(10000)
                .readTimeOut(10000)
                .execute(new FileCallback(Utils.getContext().getFilesDir().getPath(), FileNameUtils.getFileName(url)) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        handleDownloadResponse(file, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a failed download, configFilePath points at the bundled copy, which
                        // onAfter then imports.
                        copyBundledConfig();
                    }

                    @Override
                    public void onAfter(File file, Exception e) {
                        // onAfter runs after both success and error, so import, connection
                        // settings, ready and the event happen on either path.
                        handleDownloaded(file, e);
                    }

                    public void handleDownloadResponse(File file, Call call, Response response) {
                        String filePath = file.getPath();
                        // The update stamp is stored only on success, so a failed download is
                        // attempted again on the next load.
                        App.prefs.put("pref_config_update_time_key", config.getLast_update());
                        App.prefs.put("pref_config_file_path_key", filePath);
                        configFilePath = filePath;
                        Logger.d("download openConfigFilePath = " + configFilePath);
                    }

                    public void handleDownloaded(File file, Exception e) {
                        super.onAfter(file, e);

                        importConfigFile();
                        // Runs after the import, because it edits the profile that
                        // importConfigFile just built.
                        applyConnectionSettings();
                        ready = true;

                        EventBus.getDefault().post(new DownloadedConfigFileEvent());
                    }
                });
    }

    /**
     * 读取内置 服务器响应信息
     */
    private String readBundledServerResponse() throws IOException {
        // Reads the asset fully into memory in 1024-byte chunks and decodes it with the platform
        // default charset.
        InputStream is = Utils.getContext().getAssets().open("server");
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        int n;
        byte[] buffer = new byte[1024];
        while ((n = is.read(buffer)) != -1)
            byteStream.write(buffer, 0, n);

        String output = new String(byteStream.toByteArray());

        is.close();
        byteStream.close();

        return output;
    }


    /**
     * 请求加载服务器数据
     */
    public void fetchServers(int mode, long afterTime) {
        // Resets the race state that both requests below share before starting them.
        loadingServers = true;
        failedRequests = 0;
        serverLoadStartTime = System.currentTimeMillis();

        requestServers("https://api.vpnservice.example/open.php?v=", mode, afterTime);
        requestServers("https://api2.vpnservice.example/open.php?v=", mode, afterTime);
    }

    public void setCurrentServer(LocationBean currentServer) {
        this.currentServer = currentServer;
    }

    /**
     * 恢复状态
     */
    public void restoreState() {
        try {
            String rawResponse = App.prefs.getString("pref_server_response_key");
            if (TextUtils.isEmpty(rawResponse)) {
                // With no cached response, it starts a default load with mode 3, fetches IP info,
                // and returns without setting ready.
                fetchDefaultServers();
                fetchIpInfo();
                return;
            }

            ServerResponse serverResponse = JSON.parseObject(rawResponse, ServerResponse.class);
            config = serverResponse.getConfig();
            servers = serverResponse.getServers();

            // Restoring from the cache marks the manager ready without a network load, with the
            // profile taken from the saved uuid.
            AppIntentService.startPingService(Utils.getContext());
            // configFilePath is not read back here, so a later importConfigFile with no download
            // in between copies and uses the bundled file.
            loadLastProfile();
            ready = true;
            loadingServers = false;

            String ipInfoJson = App.prefs.getString("pref_last_ip_info_key");
            if (!TextUtils.isEmpty(ipInfoJson)) {
                // The previous IP info is available until fetchIpInfo replaces it.
                ipInfo = JSON.parseObject(ipInfoJson, IPBean.class);
            }
        } catch (Exception e) {
            // A parse failure skips the remaining steps, but IP info is still fetched below.
            e.printStackTrace();
        }

        fetchIpInfo();
    }

    /**
     * 是否初始化服务器数据完成
     */
    public boolean isReady() {
        // A new load sets loadingServers true, so this returns false during a reload even if ready
        // was already set.
        return !loadingServers && ready;
    }

    /**
     * 持久化配置数据
     */
    public void persistState() {
        Logger.d("持久化配置数据...");
        try {
            // Each value is saved in its own try, so a failure on the first still lets the second
            // be written.
            App.prefs.put("pref_current_server_key", JSON.toJSONString(currentServer));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            App.prefs.put("pref_last_ip_info_key", JSON.toJSONString(ipInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载本地配置文件
     */
    public void importConfigFile() {
        // When no download or earlier copy has set the path, the bundled config is copied first.
        if (TextUtils.isEmpty(configFilePath)) {
            copyBundledConfig();
        }

        ConfigParser configParser = new ConfigParser();
        try (FileInputStream openConfigFile = new FileInputStream(configFilePath)) {
            configParser.parseConfig(new InputStreamReader(openConfigFile));
            vpnProfile = configParser.convertProfile();
            ProfileManager instance = ProfileManager.getInstance(Utils.getContext());
            // Adds and saves the profile and the profile list, then records the uuid so that
            // loadLastProfile finds it after a restart.
            instance.addProfile(vpnProfile);
            instance.saveProfile(Utils.getContext(), vpnProfile);
            instance.saveProfileList(Utils.getContext());
            App.prefs.put("pref_last_profile_uuid", vpnProfile.getUUIDString());
        } catch (IOException | ConfigParser.ConfigParseError e) {
            // On a read or parse error, vpnProfile keeps its previous value and the stored uuid is
            // not changed.
            Logger.e(e, Utils.getContext().getString(R.string.error_reading_config_file));
        }
    }

    /**
     * 设置当前服务器连接地址 和连接端口
     */
    public void applyConnectionSettings() {

        if (currentServer != null) {
            // Only the first connection entry of the profile is edited, and a profile must already
            // have been imported or restored.
            Connection connection = vpnProfile.mConnections[0];
            connection.mServerName = currentServer.getHost();
            // Port, UDP choice and timeout come from PortUtils with the current serverIndex, so
            // calling nextServerIndex and then this method gives the same host with the port
            // mapped to the next index.
            connection.mServerPort = PortUtils.getPort(config, serverIndex);
            connection.mUseUdp = PortUtils.isUdpPort(config, serverIndex);
            connection.mConnectTimeout = PortUtils.getPortTimeoutMillis(config);
            // Copies the chosen port and protocol back onto the server bean, so it matches what
            // the profile will use.
            currentServer.setPort(connection.mServerPort);
            currentServer.setUdp(connection.mUseUdp);
            Logger.d("mConnectTimeout = " + connection.mConnectTimeout + " port = " + connection.mServerPort + "\n" +
                    "useUDP = " + connection.mUseUdp + " host = " + connection.mServerName);
        } else {
            // With no selected server, the profile keeps the host and port written in the config
            // file.
            Logger.d("使用配置文件默认服务器配置.");
        }
    }

    /**
     * 从ipinfo.io获取IP数据
     */
    public void fetchIpInfo() {
        // A shared field, so overlapping calls overwrite each other's start time in the timing
        // log.
        ipInfoStartTime = System.currentTimeMillis();
        OkGo.get("http://ipinfo.io/json")
                .connTimeOut(5000)
                .readTimeOut(5000)
                .execute(new IpInfoCallback() {
                    public void onIpInfoResponse(IPBean ipinfoBean, Call call, Response response) {
                        ipInfo = ipinfoBean;

                        try {
                            // Cached so that the error path and restoreState can reuse the last
                            // known value.
                            App.prefs.put("pref_last_ip_info_key", JSON.toJSONString(ipInfo));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        long totalTime = System.currentTimeMillis() - ipInfoStartTime;
                        Logger.d("获取IPInfo耗时 = " + (totalTime / (double) 1000) + "s");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // 加载上次存储的  ipInfo
                        try {
                            // On error it falls back to the cached IP info; with nothing cached,
                            // ipInfo keeps its current value.
                            String lastIpinfo = App.prefs.getString("pref_last_ip_info_key", null);
                            if (!TextUtils.isEmpty(lastIpinfo)) {
                                ipInfo = JSON.parseObject(lastIpinfo, IPBean.class);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(IPBean ipinfoBean, Call call, Response response) {
                        onIpInfoResponse(ipinfoBean, call, response);
                    }
                });
    }

    /**
     * 获取默认服务器
     */
    public void fetchDefaultServers() {
        // Same as fetchServers, with a fixed mode of 3 and an afterTime of 0.
        loadingServers = true;
        failedRequests = 0;
        serverLoadStartTime = System.currentTimeMillis();
        requestServers("https://api.vpnservice.example/open.php?v=", 3, 0);
        requestServers("https://api2.vpnservice.example/open.php?v=", 3, 0);
    }

    /**
     * Each flag reads the int stored by applyServerResponse and is on only when it equals 1. When
     * nothing is stored, ads and self-use VPN default to on (1), and P2P and fail logging default
     * to off (0).
     */
    public boolean isAdEnabled() {
        return App.prefs.getInt("pref_ad_enable_key", 1) == 1;
    }

    public boolean isP2pEnabled() {
        return App.prefs.getInt("pref_p2p_enable_key", 0) == 1;
    }

    public boolean isSelfUseVpnAllowed() {
        return App.prefs.getInt("pref_allow_self_use_vpn_key", 1) == 1;
    }

    public boolean isConnectFailLogEnabled() {
        return App.prefs.getInt("pref_enable_connect_fail_log_key", 0) == 1;
    }


    /**
     * 复制内置配置文件
     */
    public void copyBundledConfig() {
        try {
            // Always overwrites local_v.conf with the v.conf asset, because append is false.
            String filename = Utils.getContext().getFilesDir() + File.separator + "local_v.conf";
            FileUtils.writeFileFromIS(filename, Utils.getContext().getAssets().open("v.conf"), false);
            App.prefs.put("pref_config_file_path_key", filename);
            configFilePath = filename;
            Logger.d("copy openConfigFilePath = " + configFilePath);
        } catch (Exception e) {
            // On failure, configFilePath and the stored path keep their previous values.
            e.printStackTrace();
        }
    }

    public ConfigBean getConfig() {
        return config;
    }

    public IPBean getIpInfo() {
        return ipInfo;
    }

    public List<LocationBean> getServers() {
        return servers;
    }

    public LocationBean getCurrentServer() {
        return currentServer;
    }

    public int getServerIndex() {
        return serverIndex;
    }

    public void resetServerIndex() {
        serverIndex = 0;
    }

    public void nextServerIndex() {
        // Only increments, with no upper bound checked here.
        serverIndex++;
    }

    public VpnProfile getVpnProfile() {
        return vpnProfile;
    }
}
