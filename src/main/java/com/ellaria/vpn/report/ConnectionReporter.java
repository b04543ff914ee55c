/*
 * Builds a connection report from the first ConnectionBean given to the task, posts it as JSON on
 * a background thread, and then resends earlier reports that were saved as files. onPreExecute
 * runs first on the main thread and loads the config from the stored init response.
 * reportConnection later uses that config to decide whether to post the new report. Timing fields
 * are spans between the bean's timestamps, where -1 marks a stage that was never reached. A failed
 * post writes the JSON to a file in App.connectLogDir named by the current millisecond time and
 * returns without replaying the queue; otherwise each queued file is posted and deleted only when
 * its post succeeds.
 */
package com.ellaria.vpn.report;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.app.VpnManager;
import com.ellaria.vpn.bean.ConfigBean;
import com.ellaria.vpn.bean.ConnectionBean;
import com.ellaria.vpn.bean.InitResponse;
import com.ellaria.vpn.bean.ReportConnectBean;
import com.ellaria.vpn.util.DeviceIdUtils;
import com.ellaria.vpn.util.PortUtils;

import de.blinkt.openvpn.core.LogItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 上传连接信息
 */
public class ConnectionReporter extends AsyncTask<ConnectionBean, Void, String> {
    /**
     * Set in onPreExecute; stays null when no InitResponse is parsed, and is then passed as null
     * to PortUtils.getPortTimeoutMillis.
     */
    private ConfigBean config;

    /**
     * 上传连接信息
     *
     * @param connectionBeans 连接信息
     */
    protected String reportConnection(ConnectionBean... connectionBeans) {
        // Any exception in the body, including an empty array at connectionBeans[0], is swallowed
        // by the outer catch; the method returns null on every path.
        try {
            // A task cancelled before it starts work drops requests tagged with it and sends
            // nothing.
            if (isCancelled()) {
                OkGo.getInstance().cancelTag(this);
                return null;
            }
            //只获取第一个元素
            ConnectionBean connectionBean = connectionBeans[0];

            // Drops earlier requests still tagged with this task before new ones reuse the same
            // tag.
            OkGo.getInstance().cancelTag(this);

            ReportConnectBean report = new ReportConnectBean();
            // The version code is a fixed value; the uuid falls back to the device id when no user
            // uuid has been stored.
            report.setVersionCode(192);
            //找不到默认使用设备id
            report.setUuid(App.prefs.getString("user_uuid_pref_key", DeviceIdUtils.getDeviceId()));
            report.setIpInfo(VpnManager.getInstance().getIpInfo());
            report.setPingDomainTime(connectionBean.getPingDomainTime());
            report.setServerInfo(VpnManager.getInstance().getCurrentServer());

            long beginWaitTime = connectionBean.getStartTime();
            long waitReplyTime = connectionBean.getWaitingTime();
            long replyTime = connectionBean.getRepliedTime();
            long connectedTime = connectionBean.getConnectedTime();

            // A span is computed only when both stamps are set and in increasing order, for
            // example start 1000 and waiting 1350 give 350 ms. When the later stamp is missing and
            // the user disconnected by hand, the field is 0; otherwise it keeps the bean's
            // default.
            if (waitReplyTime != -1 && beginWaitTime != -1 && waitReplyTime > beginWaitTime) {
                report.setWaitingReplyTime(TimeUtils.getTimeSpan(beginWaitTime, waitReplyTime, ConstUtils.TimeUnit.MSEC));
            } else if(waitReplyTime == -1 && connectionBean.isManualDisconnect()){
                //手动断开就用 0
                report.setWaitingReplyTime(0);
            }
            // Server reply span runs from the waiting stamp to the reply stamp, for example 1350
            // to 1900 gives 550 ms.
            if (replyTime != -1 && waitReplyTime != -1 && replyTime > waitReplyTime) {
                report.setServerRepliedTime(TimeUtils.getTimeSpan(waitReplyTime, replyTime, ConstUtils.TimeUnit.MSEC));
            } else if(replyTime == -1 && connectionBean.isManualDisconnect()){
                //手动断开就用 0
                report.setServerRepliedTime(0);
            }
            // Client span runs from reply to connected, for example 1900 to 2400 gives 500 ms; if
            // neither this nor the manual case applies, a third branch compares the bean's own
            // client connect time with the reply stamp.
            if (replyTime != -1 && connectedTime != -1 && connectedTime > replyTime) {
                report.setClientConnectTime(TimeUtils.getTimeSpan(replyTime, connectedTime, ConstUtils.TimeUnit.MSEC));
            } else if(connectedTime == -1 && connectionBean.isManualDisconnect()){
                //手动断开就用 0
                report.setClientConnectTime(0);
            }else if (connectionBean.getClientConnectTime() != -1 && connectionBean.getRepliedTime() != -1
                    && connectionBean.getClientConnectTime() > connectionBean.getRepliedTime()){
                // Reached only when getClientConnectTime is later than getRepliedTime; the two are
                // passed to getTimeSpan in this order.
                report.setClientConnectTime(TimeUtils.getTimeSpan(connectionBean.getClientConnectTime(), connectionBean.getRepliedTime(), ConstUtils.TimeUnit.MSEC));
            }

            // Total span covers start to connected, for example 1000 to 2400 gives 1400 ms; the
            // log step below treats a total of 0 or -1 as a failed connection.
            if (beginWaitTime != -1 && connectedTime != -1 && connectedTime > beginWaitTime) {
                report.setTotalConnectTime(TimeUtils.getTimeSpan(beginWaitTime, connectedTime, ConstUtils.TimeUnit.MSEC));
            } else if(connectedTime == -1 && connectionBean.isManualDisconnect()){
                //手动断开就用 0
                report.setTotalConnectTime(0);
            }
            report.setCountryList(VpnManager.getInstance().getServers());
            report.setRetryCount(connectionBean.getRetryCount());

            //连接失败时上传连接日志
            if ((report.getTotalConnectTime() == 0 || report.getTotalConnectTime() == -1) && VpnManager.getInstance().isConnectFailLogEnabled()) {
                // The list is created on the first log item, so it stays null when the bean has no
                // items; each LogItem is rendered to text with the application context.
                List<LogItem> logItemList = connectionBean.getLogItemList();
                for (LogItem logItem : logItemList) {
                    if (report.getConnectLogList() == null) {
                        report.setConnectLogList(new ArrayList<String>());
                    }
                    report.getConnectLogList().add(logItem.getString(Utils.getContext()));
                }
            }

            // Serialised once so the same JSON is either posted or written to the queue file.
            String reportConnectJson = JSON.toJSONString(report);
            // Reports whose total exceeds the config's port timeout are neither posted nor queued,
            // but the queued files below are still sent.
            if (report.getTotalConnectTime() <= PortUtils.getPortTimeoutMillis(config)) {
                try {
                    // execute() blocks, which is why this runs on the AsyncTask worker thread; a
                    // non-success HTTP status is turned into an exception so it is queued like a
                    // network error.
                    Response response = OkGo.post("https://api.service.example/report.php")
                            .upJson(reportConnectJson)
                            .tag(this)
                            .execute();
                    Logger.d("reportConnectInfo = " + new StringConvert().convertSuccess(response));
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                } catch (Exception e) {
                    //上传失败时存到文件 下次再提交
                    FileUtils.writeFileFromString(App.connectLogDir + System.currentTimeMillis(), reportConnectJson, false);
                    // Returning here skips the replay, so queued files wait for a later report.
                    return null;
                }
            }
            // Files are posted one by one; && short-circuits, so delete runs only on a successful
            // response, and an exception on one file ends the loop with it and the rest still
            // queued.
            File logDir = new File(App.connectLogDir);
            File[] logFiles = logDir.listFiles();
            if (logFiles != null && logFiles.length != 0) {
                for (File logFile : logFiles) {
                    String queuedReportJson = FileUtils.readFile2String(logFile, null);
                    Response response = OkGo.post("https://api.service.example/report.php")
                            .upJson(queuedReportJson)
                            .tag(this)
                            .execute();

                    Logger.d("reportConnectInfo = " + new StringConvert().convertSuccess(response) + " logFileDeleteResult = " + (response.isSuccessful() && logFile.delete()));

                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Invoked from onPostExecute on the main thread; it calls AsyncTask's own onPostExecute and
     * logs the result, which is null for every run.
     */
    protected void onReportResult(String result) {
        super.onPostExecute(result);
        Logger.d("本次连接信息已上传" + " result = " + result);
    }

    @Override
    protected String doInBackground(ConnectionBean... connectionInfoBeans) {
        return reportConnection(connectionInfoBeans);
    }

    @Override
    protected void onPostExecute(String s) {
        onReportResult(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so config is set before reportConnection
        // reads it.
        InitResponse initResponse = JSON.parseObject(App.prefs.getString("pref_server_response_key"), InitResponse.class);
        if(initResponse != null){
            config = initResponse.getConfig();
        }
    }
}
