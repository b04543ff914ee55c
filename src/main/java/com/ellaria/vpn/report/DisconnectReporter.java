/*
 * Posts one disconnect report as JSON from a background thread and, once that post succeeds,
 * replays disconnect reports queued as files in App.disconnectLogDir. A failed post, or a response
 * with a non-success status, saves the JSON to a new file named by the current millisecond time
 * and ends the run without replaying. Each queued file is deleted only when its own post succeeds.
 */
package com.ellaria.vpn.report;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.bean.ReportDisConnectBean;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class DisconnectReporter extends AsyncTask<ReportDisConnectBean, Void, Void> {

    /**
     * Only the first bean is used and an empty array sends nothing; any exception is swallowed by
     * the outer catch, and the result is null on every path.
     */
    protected Void reportDisconnection(ReportDisConnectBean... reportDisConnectBeanInfos) {
        try {
            // Cancelled before work starts: drops requests tagged with this task and returns.
            if (isCancelled()) {
                OkGo.getInstance().cancelTag(this);
                return null;
            }
            if (reportDisConnectBeanInfos.length > 0) {
                ReportDisConnectBean reportDisConnectBean = reportDisConnectBeanInfos[0];
                String jsonData = JSON.toJSONString(reportDisConnectBean);
                Logger.d(jsonData);
                //上传失败 存到文件中 下次再提交
                try {
                    //上传本次断开信息
                    Response disconnectReportResponse = OkGo.post("https://api.service.example/report.php")
                            .upJson(jsonData)
                            .tag(this)
                            .execute();
                    Logger.d("reportDisconnectInfo = " + new StringConvert().convertSuccess(disconnectReportResponse));
                    if (!disconnectReportResponse.isSuccessful()) throw new IOException("HTTP " + disconnectReportResponse.code());
                } catch (Exception e) {
                    FileUtils.writeFileFromString(App.disconnectLogDir + System.currentTimeMillis(), jsonData, false);
                    return null;
                }
                // Reached only after the current report was accepted; && short-circuits, so delete
                // runs only on a successful response, and an exception on one file leaves it and
                // the later files queued.
                File disconnectLogDir = new File(App.disconnectLogDir);
                File[] logFiles = disconnectLogDir.listFiles();
                if (logFiles != null && logFiles.length != 0) {
                    for (File logFile : logFiles) {
                        String queuedJsonData = FileUtils.readFile2String(logFile, null);
                        Logger.d(queuedJsonData);
                        Response disconnectReportResponse = OkGo.post("https://api.service.example/report.php")
                                .upJson(queuedJsonData)
                                .tag(this)
                                .execute();

                        Logger.d("reportDisconnectInfo = " + new StringConvert().convertSuccess(disconnectReportResponse) + " logFileDeleteResult = " + (disconnectReportResponse.isSuccessful() && logFile.delete()));
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }


    /**
     * Invoked from onPostExecute on the main thread; it calls AsyncTask's own onPostExecute and
     * logs, with no result to report.
     */
    protected void onReportResult(Void aVoid) {
        super.onPostExecute(aVoid);
        Logger.d("本次断开连接信息已上传");
    }

    @Override
    protected Void doInBackground(ReportDisConnectBean... reportDisConnectBeans) {
        return reportDisconnection(reportDisConnectBeans);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onReportResult(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.d("开始上传断开连接信息...");
    }
}
