/*
 * Builds device-info and event JSON and posts events to the base URL in the "Analysis" url config,
 * choosing its "foreign" or "china" key. Every entry point that takes a Context keeps its
 * application context, and baseUrl needs that context, so reports made before any context is given
 * are dropped. Posts and HTTP lookups run in submit order on one executor thread. A network check
 * gets a thread of its own. The timer state and the context are guarded by the instance lock.
 */
package com.elvano.analysis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.elvano.analysis.callback.OnHttpDnsCallback;
import com.elvano.analysis.callback.OnNewNetConfigCallback;
import com.elvano.analysis.internal.DeviceInfo;
import com.elvano.analysis.yzid.YZIDManager;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.push.fcm.BaseUrls;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analysis SDK: the device's info, and the events it sends to the analysis server (the
 * "Analysis" entry of assets/base_config.json): plain, custom-data and funnel events, timed events,
 * network checks, and host lookups over HTTP. Events are sent in order on one background thread.
 */
public class AnalysisSDK {
    /**
     * A single thread, so posts leave in the order they were reported. getHttpDNS shares it, so a
     * lookup waits behind queued events.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    /**
     * Applies only to the port-80 probe in getNewNetWorkConfig. HTTP timeouts are set by
     * HttpUtils.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private Context context;
    /**
     * Only send checks this flag. getHttpDNS and getNewNetWorkConfig run even when it is false.
     */
    private boolean open = true;
    /**
     * The timer's state: timerEvent is null when no timer runs, timerStart is 0 while paused, and
     * timerElapsed holds the milliseconds summed over the running stretches.
     */
    private String timerEvent;
    private long timerStart;
    private long timerElapsed;

    private AnalysisSDK() {
    }

    public static AnalysisSDK getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * The holder class creates the instance on the first getInstance call. The JVM's class
     * initialization makes that creation happen once.
     */
    private static class InstanceImpl {
        private static final AnalysisSDK mInstance = new AnalysisSDK();
    }

    /**
     * Keeps the app's context; open says whether events are sent.
     */
    public void init(Context context, boolean open) {
        // remember ignores null, so init(null, open) keeps any earlier context and only changes
        // the flag.
        remember(context);
        this.open = open;
    }

    public String getDeviceInfo(Context context) {
        return deviceInfo(context).toString();
    }

    /**
     * The device info reported on the first start after install.
     */
    public String getDeviceInfo2(Context context) {
        return deviceInfo(context).toString();
    }

    /**
     * The device info with the network operator, for network reports.
     */
    public String getDeviceInfoForNetwork(Context context) {
        JSONObject info = deviceInfo(context);
        // A null context gives an otherwise empty object with net_operator set to "".
        put(info, "net_operator", context == null ? "" : DeviceUtil.getNetOperator(context));
        return info.toString();
    }

    public void reportEvent(String eventId, String eventLabel, String extra) {
        reportEvent(eventId, eventLabel, "", "", extra);
    }

    public void reportEvent(String eventId, String eventLabel, String desc, String stack, String extra) {
        // event() reads the remembered context for the yzid and the package, so the context passed
        // here only matters through what was remembered before.
        send("/event", event(eventId, eventLabel, desc, stack, extra));
    }

    public void reportEventFunnel(String eventId, String eventLabel, String desc, String extra) {
        send("/funnel", event(eventId, eventLabel, desc, "", extra));
    }

    public void reportCustomData(Context context, String eventId, String eventLabel, String desc, String stack,
                                 Map<String, String> extra) {
        remember(context);
        // The map becomes JSON object text and is carried in the extra string.
        send("/custom", event(eventId, eventLabel, desc, stack, new JSONObject(extra).toString()));
    }

    /**
     * Starts timing the event; stopTimerReport reports how long it ran, pauses left out.
     */
    public synchronized void startTimerReport(String eventName) {
        // Starting again discards any earlier timing without reporting it.
        timerEvent = eventName;
        timerElapsed = 0;
        timerStart = SystemClock.elapsedRealtime();
    }

    public synchronized void pauseTimerReport() {
        // Acts only while a timer is running. A second pause, or a pause with no timer, changes
        // nothing.
        if (timerEvent != null && timerStart > 0) {
            // Example: start at 1000, pause at 4000, so elapsed is 3000. Resume at 10000 and stop
            // at 12000, so elapsed is 5000.
            timerElapsed += SystemClock.elapsedRealtime() - timerStart;
            timerStart = 0;
        }
    }

    public synchronized void resumeTimerReport() {
        // Acts only when paused, so resuming a running timer keeps its start.
        if (timerEvent != null && timerStart == 0) {
            timerStart = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stopTimerReport() {
        if (timerEvent == null) {
            return;
        }
        // Adds the last running stretch to timerElapsed. If the timer was already paused, nothing
        // is added.
        pauseTimerReport();
        JSONObject extra = new JSONObject();
        // The duration is in milliseconds, sent as text, with the label "timer".
        put(extra, "duration", String.valueOf(timerElapsed));
        reportEvent(timerEvent, "timer", "", "", extra.toString());
        // Cleared after the report, so a second stop does nothing.
        timerEvent = null;
    }

    /**
     * Checks the way to the host: how long its name takes to resolve and a connection to its port
     * 80 takes, or what failed; the result, with the caller's interval, goes to the callback.
     */
    public void getNewNetWorkConfig(Context context, final String host, final String interval,
                                    final OnNewNetConfigCallback callback) {
        remember(context);
        // Each call starts a new thread, and the callback runs on that thread, not on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject ping = new JSONObject();
                put(ping, "host", host);
                put(ping, "time_interval", interval);
                long begin = SystemClock.elapsedRealtime();
                try {
                    // If resolution fails, the JSON gets an "error" entry and no ip, dns_time or
                    // connect_time.
                    InetAddress address = InetAddress.getByName(host);
                    long resolved = SystemClock.elapsedRealtime();
                    put(ping, "ip", address.getHostAddress());
                    put(ping, "dns_time", String.valueOf(resolved - begin));
                    try (Socket socket = new Socket()) {
                        // A failed or timed-out connect keeps ip and dns_time but puts an "error"
                        // entry in place of connect_time.
                        socket.connect(new InetSocketAddress(address, 80), CONNECT_TIMEOUT_MS);
                        put(ping, "connect_time", String.valueOf(SystemClock.elapsedRealtime() - resolved));
                    }
                } catch (Exception e) {
                    put(ping, "error", e.toString());
                }
                // Reached on every path, so the callback is called exactly once, with either the
                // timings or the error.
                callback.onResult(ping.toString());
            }
        }, "analysis-network").start();
    }

    /**
     * Asks the analysis server for the host's addresses; the reply, or "", goes to the callback.
     */
    public void getHttpDNS(final String host, final OnHttpDnsCallback callback) {
        // The URL is read on the caller's thread. It is null without a context or a server, and
        // then the callback gets "".
        final String url = baseUrl();
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                String result = "";
                if (url != null) {
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("host", host);
                    try {
                        // A GET to the base URL plus "/httpdns", with the host as a query
                        // parameter.
                        result = new HttpUtils().sendSync(HttpMethod.GET, url + "/httpdns", params);
                    } catch (HttpException e) {
                        BCoreLog.w("httpdns " + host + " failed: " + e.getMessage());
                    }
                }
                // Runs on the SENDER thread.
                callback.onResult(result);
            }
        });
    }

    private synchronized void remember(Context context) {
        if (context != null) {
            // Keeps the application context rather than the caller's context.
            this.context = context.getApplicationContext();
        }
    }

    private JSONObject event(String eventId, String eventLabel, String desc, String stack, String extra) {
        JSONObject event = new JSONObject();
        put(event, "event_id", eventId);
        put(event, "event_label", eventLabel);
        put(event, "desc", desc);
        put(event, "stack", stack);
        put(event, "extra", extra);
        // Seconds since the epoch, as text.
        put(event, "time", String.valueOf(System.currentTimeMillis() / 1000));
        // Without a remembered context, the yzid and package keys are left out.
        if (context != null) {
            put(event, "yzid", YZIDManager.getInstance().getYZID(context));
            put(event, "package", context.getPackageName());
        }
        return event;
    }

    /**
     * Posts the event to the analysis server's path; without a context or a server, it is dropped.
     */
    private void send(final String path, final JSONObject event) {
        final String url = baseUrl();
        // A closed SDK or a missing URL drops the event after logging it. It is not kept for a
        // later send.
        if (!open || url == null) {
            BCoreLog.w("analysis event dropped: " + event);
            return;
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                // The whole event travels as JSON text in a single "data" form field.
                params.addBodyParameter("data", event.toString());
                try {
                    new HttpUtils().sendSync(HttpMethod.POST, url + path, params);
                } catch (HttpException e) {
                    BCoreLog.w("analysis event not sent: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Reads the config again on each call. optString with a null fallback returns null when the
     * key is missing.
     */
    private synchronized String baseUrl() {
        if (context == null) {
            return null;
        }
        JSONObject urls = BaseUrls.getInstance().getUrlConfig(context, "Analysis");
        return urls == null ? null : urls.optString(BCoreUrls.getInstance().isForeign() ? "foreign" : "china", null);
    }

    private JSONObject deviceInfo(Context context) {
        // Also remembers the context, so asking for device info before init is enough to let
        // events be sent.
        remember(context);
        JSONObject info = new JSONObject();
        if (context == null) {
            return info;
        }
        // Points the shared DeviceInfo at this context before reading the Android id.
        DeviceInfo.getInstance().setContext(context);
        put(info, "android_id", DeviceInfo.getInstance().getAndroidId());
        put(info, "yzid", YZIDManager.getInstance().getYZID(context));
        put(info, "brand", DeviceUtil.getDivaceName());
        put(info, "model", DeviceUtil.getModel());
        put(info, "os_version", DeviceUtil.getAndroidVerion());
        put(info, "language", DeviceUtil.getLanguage());
        put(info, "network", DeviceUtil.getNetworkType(context));
        put(info, "resolution", DeviceUtil.getResolution(context));
        put(info, "package", context.getPackageName());
        try {
            // When the package is not found, app_version is "".
            put(info, "app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            put(info, "app_version", "");
        }
        return info;
    }

    /**
     * Stores null as "", so every key is present. Because the keys here are fixed strings, a
     * JSONException is rethrown as unchecked.
     */
    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
