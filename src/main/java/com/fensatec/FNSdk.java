/*
 * Static entry points a game calls, each delegating straight to FNContext or FNLifecycleBroadcast.
 */
package com.fensatec;

import android.app.Application;

// SDK 对外入口
public class FNSdk {
    // 隐私协议结果回调，由游戏设置，"agree" 或 "refuse"
    public static IFNCallBackHandler privacyCallBackHandler;

    // 游戏的 Application.onCreate 中调用
    public static void onApplicationCreate(Application app) {
        FNContext.getInstance().onLifecycleApplicationCreate(app);
    }

    /**
     * Plugins get onLogin, but analysis providers are not told.
     */
    public static void fireLogin() {
        FNLifecycleBroadcast.getInstance().onLogin();
    }
}
