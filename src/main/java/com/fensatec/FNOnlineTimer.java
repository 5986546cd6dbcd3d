/*
 * Accumulates online time on the SDK's background handler: each tick adds one period to the static
 * total and schedules the next one. Ticks run only while that handler's looper runs.
 */
package com.fensatec;

import android.util.Log;

// 在线时长计时：每个周期在后台线程累加一次
public class FNOnlineTimer {
    private static final String Tag = FNOnlineTimer.class.getSimpleName();
    public static long onlineTimeMs = 0;

    public static void start(long periodMs) {
        FNContext.getInstance().getBgThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onlineTimeMs += periodMs;
                Log.d(Tag, "online time ms: " + onlineTimeMs);
                // Each call to start begins an independent chain, so two calls add two periods per
                // period.
                FNContext.getInstance().getBgThreadHandler().postDelayed(this, periodMs);
            }
        }, periodMs);
    }
}
