/*
 * Measures latency to every VPN server in the background and then picks the fastest one. The
 * intent handler reads a repetition count and a delay from extras, then submits one PingTask per
 * server per repetition to a cached thread pool. Each task reports to a synchronized counter. When
 * the count reaches the expected total, each server's samples are averaged into its ping time. If
 * no server is selected yet, the lowest one is chosen, and a PingFinishedEvent is posted.
 */
package com.ellaria.vpn.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.app.VpnManager;
import com.ellaria.vpn.bean.LocationBean;
import com.ellaria.vpn.event.PingFinishedEvent;
import com.ellaria.vpn.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class AppIntentService extends IntentService {

    public AppIntentService() {
        super("AppIntentService");
    }

    /**
     * Set when a round of tasks is submitted and used only to log elapsed seconds once the round
     * completes.
     */
    private long startTime;
    private int totalPings; //ping的总的任务个数，=pingSize*服务器个数
    private int finishedPings; //已完成的ping任务个数
    private int repeatCount; //ping 的次数
    private long delayMillis;//ping 的延时


    /**
     * Missing samples count as 5000, so [100, null] gives (100 + 5000) / 2 = 2550; a null or empty
     * list gives 0.
     */
    private double calcAverage(List<Double> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        double sum = 0.0;
        for (Double item : list) {
            if (item == null) {
                item = 5000.0;
            }
            sum += item;
        }
        return sum / list.size();
    }

    /**
     * 开始ping
     */
    private void startPinging() {
        // onHandleIntent returns as soon as the tasks are submitted, so completion is detected by
        // the counter rather than by the service finishing.
        ExecutorService executorService = Executors.newCachedThreadPool();
        List<LocationBean> servers = VpnManager.getInstance().getServers();
        startTime = System.currentTimeMillis();
        // The expected total must be raised before any task is submitted, or an early finisher
        // could compare against a stale total; 3 repetitions over 4 servers add 12.
        totalPings += repeatCount * servers.size();
        for (int i = 0; i < repeatCount; i++) {
            for (LocationBean bean : servers) {
                executorService.execute(new PingTask(bean));
            }
        }
    }


    private class PingTask implements Runnable {
        private LocationBean location;

        public PingTask(LocationBean location) {
            this.location = location;
        }

        @Override
        public void run() {
            // The sample is recorded before reporting, so the final report sees every result.
            SystemUtils.pingLocation(location);
            onPingFinished(location);
            // The sleep comes after the report, so it holds the pool thread but does not delay
            // completion detection.
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static void startPingService(Context context) {
        // Pings of 0 leaves out the count extra, so the handler's default of 3 repetitions
        // applies, with a 3 ms delay.
        sendPingIntent(context, 0, 3);
    }

    public static void sendPingIntent(Context context, int pings, long delayMillis) {
        Intent intent = new Intent(context, AppIntentService.class);
        intent.setAction(ACTION_PING);
        // Extras are added only when positive; otherwise the handler falls back to 0 delay and 3
        // repetitions.
        if (delayMillis > 0) {
            intent.putExtra(EXTRA_DELAY, delayMillis);
        }
        if (pings > 0) {
            intent.putExtra(EXTRA_PING_TIMES, pings);
        }
        context.startService(intent);
    }

    /**
     * Called concurrently from pool threads, hence synchronized; the equality check fires on
     * exactly the report that reaches the total.
     */
    private synchronized void onPingFinished(LocationBean location) {
        finishedPings++;
        if (finishedPings == totalPings) {
            double time = (System.currentTimeMillis() - startTime) / 1000.0;
            Logger.d("耗时 = " + time + "  pingCount = " + totalPings);
            onAllPingsDone();
        }
    }

    private void onAllPingsDone() {
        // Ping times must be refreshed first because selection sorts by them.
        updatePingTimes();
        if (VpnManager.getInstance().getCurrentServer() == null) {
            selectBestLocation();
        }
        EventBus.getDefault().post(new PingFinishedEvent());
    }

    private void updatePingTimes() {
        List<LocationBean> list = VpnManager.getInstance().getServers();
        for (LocationBean item : list) {
            item.setPingTime(Math.round(calcAverage(item.getPingTimeList())));
            // Clearing the samples makes the next round average only its own results; an average
            // of 120.4 is stored as 120.
            item.getPingTimeList().clear();
        }
    }

    private void selectBestLocation() {
        List<LocationBean> list = VpnManager.getInstance().getServers();
        List<LocationBean> sortedServers = new ArrayList<>();
        // A copy is sorted so the manager's own list keeps its order.
        sortedServers.addAll(list);
        // 延时从小到大排列，延时越小离你越近
        Collections.sort(sortedServers, new Comparator() {
            public int compareByPingTime(LocationBean o1, LocationBean o2) {
                return (int) (o1.getPingTime() - o2.getPingTime());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareByPingTime((LocationBean) o1, (LocationBean) o2);
            }

        });
        // The first element after the ascending sort has the lowest ping time; this needs at least
        // one server.
        LocationBean bestLocation = sortedServers.get(0);

        Logger.d(JSON.toJSONString(bestLocation));
        VpnManager.getInstance().setCurrentServer(bestLocation);
    }

    private static final String ACTION_PING = "com.ellaria.vpn.service.action.PING";

    private static final String EXTRA_PING_TIMES = "com.ellaria.vpn.service.param.PING_TIME";
    private static final String EXTRA_DELAY = "com.ellaria.vpn.service.param.DELAY";


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Both extras are read before the action is checked, using the same defaults the
            // sender relies on.
            delayMillis = intent.getLongExtra(EXTRA_DELAY, 0);
            repeatCount = intent.getIntExtra(EXTRA_PING_TIMES, 3);
            if (ACTION_PING.equals(action)) {
                startPinging();
            }
        }
    }


}
