/*
 * Analysis provider for the privacy step. When the main activity is created, it opens
 * FNPrivacyWebActivity if the stored flag is false, and otherwise reports consent at once. Its
 * other overrides only log.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.pay.FNOrderResult;

import java.util.List;

// 隐私协议分析
public class PrivacyProvider extends BaseAnalysisProvider {
    private static final String TAG = PrivacyProvider.class.getSimpleName();

    public PrivacyProvider(FNContext context) {
        super(context);
    }

    @Override
    public void onLifecycleApplicationCreate() {
        // Logs the class of the top activity of the current task, if there is one. getRunningTasks(1)
        // asks for at most one entry.
        ActivityManager am = (ActivityManager) FNContext.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks.isEmpty()) {
            return;
        }
        Log.d(TAG, "onLifecycleApplicationCreate:" + runningTasks.get(0).topActivity.getClassName());
    }

    @Override
    public void onLifecycleMainActivityCreate(Activity activity) {
        Log.d(TAG, activity.getLocalClassName());
        // Set before the branch, so it is true on both paths.
        FNContext.sdkCheckPrivacy = true;
        //未阅读隐私协议时打开隐私协议页面
        if (!FNContext.isReadPrivacy) {
            // Uses FNContext's game activity, not the activity argument, as both the Intent
            // context and the starter, so that activity must be set by now.
            Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNPrivacyWebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            FNContext.getInstance().getGameActivity().startActivity(intent);
        } else {
            //在非第一次启动时隐私功能无效
            FNLifecycleBroadcast.getInstance().onPrivacyAuthorization(true);
            handlerPrivacyCallBack(true);
        }
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG, "onAccountRequestFinished");
    }

    @Override
    public void onLifecycleActivityResume() {
        Log.d(TAG, "onLifecycleLaunchActivityResume");
    }

    @Override
    public void onLifecycleActivityPause() {
        Log.d(TAG, "onLifecycleLaunchActivityPause");
    }

    @Override
    public void onRegistration() {
        Log.d(TAG, "onRegistration -> ");
    }

    @Override
    public void onPlayerLogin(String loginType, String FnUid, int zoneId, int roleId, int level,boolean isGs) {
        Log.d(TAG, "onPlayerLogin -> " + loginType + "," + FnUid);
    }

    @Override
    public void onCreateRole(String openId, int zoneId, String roleId) {
        Log.d(TAG, "onCreateRole -> " + openId + "," + roleId);
    }

    @Override
    public void onPlayerLevelUp(int newLevel) {
        Log.d(TAG, "onPlayerLevelUp -> " + newLevel);
    }

    @Override
    public void onBindAccount(String type, boolean ok) {
        Log.d(TAG, "onBindAccount -> " + type + "," + ok);
    }

    @Override
    public void onGuideFinish() {
        Log.d(TAG, "onGuideFinish -> ");
    }

    @Override
    public void onPlayerRegister(String registerType, String registerId) {
        Log.d(TAG, "onPlayerRegister -> " + registerType + "," + registerId);
    }

    @Override
    public void onOrder(FNOrderResult result) {
        Log.d(TAG, "onOrder -> " + result.toString());
    }

    @Override
    public void onSettle(FNOrderResult result) {
        Log.d(TAG, "onSettle -> " + result.toString());
    }

    @Override
    public void onPayFail(FNOrderResult result) {
        Log.d(TAG, "onPayFail -> " + result.toString());
    }

    @Override
    public void onPayCanceled(FNOrderResult result) {
        Log.d(TAG, "onPayCanceled -> " + result.toString());
    }

    /**
     * Same steps as the page's helper minus the broadcast: onSuccess("agree") or onFail("refuse"),
     * then the handler is cleared. Whichever class reaches it first is the only one to call it,
     * and a null handler does nothing.
     */
    private void handlerPrivacyCallBack(boolean result) {
        if (FNSdk.privacyCallBackHandler != null) {
            if (result) {
                FNSdk.privacyCallBackHandler.onSuccess("agree");
            } else {
                FNSdk.privacyCallBackHandler.onFail("refuse");
            }
            FNSdk.privacyCallBackHandler = null;
        }
    }

}
