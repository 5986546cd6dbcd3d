/*
 * Runs the account-server requests as tasks on FNContext's background handler, so they execute one
 * after another and never on the caller's thread. Both requests POST the same JSON body, built
 * from the app id and the current device ids, to a path under the configured server. The account
 * request stores the real-name flags in GameConf, marks itself finished, tells the analysis
 * providers and then calls the handler. The privacy request only logs the reply.
 */
package com.fensatec.missions;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.IFNCallBackHandler;
import com.fensatec.conf.GameConf;
import com.fensatec.util.FNUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// 账号服务器请求，在 FNContext 的后台线程依次执行
public class FNMissions {
    private static final String Tag = FNMissions.class.getSimpleName();

    // 账号信息请求是否已完成
    public static boolean isAccountRequestFinished = false;

    public static void addQueryAccountInfoMission(IFNCallBackHandler handler) {
        FNContext.getInstance().getBgThreadHandler().post(() -> {
            try {
                // optBoolean yields false for a missing key, so a reply that lacks either flag
                // leaves that flag false.
                JSONObject answer = new JSONObject(post("/account"));
                GameConf.needRealName = answer.optBoolean("needRealName");
                GameConf.isRealNamed = answer.optBoolean("isRealNamed");
                // The flags are written before this marker is set and before providers are told,
                // so anything reacting to either one sees the new GameConf values.
                isAccountRequestFinished = true;
                FNContext.getInstance().getAnalysis().onAccountRequestFinished();
                if (handler != null) {
                    handler.onSuccess(answer.toString());
                }
            } catch (Exception e) {
                // Any failure, such as a non-200 reply or unparsable JSON, leaves the finished
                // flag false and skips the providers. A 404, for example, reaches onFail as
                // "java.io.IOException: HTTP 404".
                Log.e(Tag, "account request failed", e);
                if (handler != null) {
                    handler.onFail(String.valueOf(e));
                }
            }
        });
    }

    public static void addReadPrivacyMission() {
        FNContext.getInstance().getBgThreadHandler().post(() -> {
            try {
                Log.d(Tag, "read privacy recorded: " + post("/privacy"));
            } catch (Exception e) {
                Log.e(Tag, "read privacy request failed", e);
            }
        });
    }

    /**
     * The device ids are read when the task runs, not when it was queued. With org.json, putting a
     * null id removes its key, so the body simply omits that id.
     */
    private static String post(String path) throws Exception {
        JSONObject body = new JSONObject()
                .put("appId", FNUtils.getApplicationMetaData("FN_APP_ID"))
                .put("drmid", FNContext.drmid)
                .put("oaid", FNContext.oaid)
                .put("guid", FNContext.guid);
        HttpURLConnection connection = (HttpURLConnection) new URL(FNUtils.getApplicationMetaData("FN_SERVER_URL") + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any code other than 200 throws before the body is read, and the caller's catch
            // handles it.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return FNUtils.readAll(in);
            }
        } finally {
            // The connection is disconnected on every path, including exceptions thrown while
            // writing or reading.
            connection.disconnect();
        }
    }
}
