/*
 * Gives analysis modules a no-op default for every SDK hook, so a subclass overrides only the
 * events it needs. FNAnalysis builds subclasses by reflection through the single FNContext
 * constructor, keeps them in one list and calls the hooks it forwards on each one in turn.
 */
package com.fensatec;

import android.app.Activity;

import com.fensatec.pay.FNOrderResult;

// 分析模块的基类：每个钩子默认什么也不做
public abstract class BaseAnalysisProvider {
    protected final FNContext context;

    public BaseAnalysisProvider(FNContext context) {
        this.context = context;
    }

    public void onLifecycleApplicationCreate() {}

    public void onLifecycleMainActivityCreate(Activity activity) {}

    public void onAccountRequestFinished() {}

    public void onLifecycleActivityResume() {}

    public void onLifecycleActivityPause() {}

    public void onRegistration() {}

    public void onLoadingComplete() {}

    /**
     * Arguments come as zone, role, level, while the plugin interface takes level first, so any
     * forwarder must map them by name and not by position.
     */
    public void onPlayerLogin(String loginType, String FnUid, int zoneId, int roleId, int level, boolean isGs) {}

    public void onCreateRole(String openId, int zoneId, String roleId) {}

    public void onPlayerLevelUp(int newLevel) {}

    public void onPlayerLogout() {}

    public void onBindAccount(String type, boolean ok) {}

    public void onGuideFinish() {}

    public void onPlayerRegister(String registerType, String registerId) {}

    public void onOrder(FNOrderResult result) {}

    public void onSettle(FNOrderResult result) {}

    public void onPayFail(FNOrderResult result) {}

    public void onPayCanceled(FNOrderResult result) {}
}
