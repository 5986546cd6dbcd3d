/*
 * Fans each analysis event out to every registered BaseAnalysisProvider in list order. Providers
 * come from addProviderFromFactory, which instantiates the known class names by reflection, or
 * from callers adding to the live list that getProviders returns. Events arrive from lifecycle
 * callbacks and from the account task on the SDK's background handler. Only hooks that have a
 * method here reach providers.
 */
package com.fensatec;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 分析模块：持有各个 BaseAnalysisProvider 并转发事件
public class FNAnalysis {
    private static final String Tag = FNAnalysis.class.getSimpleName();
    // 由工厂创建的模块；未打包进游戏的模块会被跳过
    private static final String[] PROVIDER_CLASSES = {"com.fensatec.libprivacy.PrivacyProvider"};

    private final FNContext context;
    // 账号任务在后台线程遍历，主线程同时可能在添加
    private final List<BaseAnalysisProvider> providers = new CopyOnWriteArrayList<>();

    public FNAnalysis(FNContext context) {
        this.context = context;
    }

    public List<BaseAnalysisProvider> getProviders() {
        return providers;
    }

    /**
     * Each listed class needs a public constructor taking FNContext and must extend
     * BaseAnalysisProvider. A constructor that throws surfaces as a reflective error and is
     * logged, but a failed cast is not caught here. Calling this twice adds a second instance of
     * each class.
     */
    public void addProviderFromFactory() {
        for (String name : PROVIDER_CLASSES) {
            try {
                Class<?> cls = Class.forName(name);
                providers.add((BaseAnalysisProvider) cls.getConstructor(FNContext.class).newInstance(context));
                Log.d(Tag, "provider added: " + name);
            } catch (ClassNotFoundException e) {
                Log.d(Tag, "provider not packaged: " + name);
            } catch (ReflectiveOperationException e) {
                Log.e(Tag, "provider failed: " + name, e);
            }
        }
    }

    private interface Event {
        void send(BaseAnalysisProvider provider);
    }

    /**
     * Iteration walks a snapshot, so a provider added during dispatch misses the current event. An
     * exception from one provider stops the remaining ones and reaches the caller.
     */
    private void each(Event event) {
        for (BaseAnalysisProvider provider : providers) {
            event.send(provider);
        }
    }

    public void onLifecycleApplicationCreate() {
        each(BaseAnalysisProvider::onLifecycleApplicationCreate);
    }

    public void onLifecycleMainActivityCreate(Activity activity) {
        each(provider -> provider.onLifecycleMainActivityCreate(activity));
    }

    public void onLifecycleActivityResume() {
        each(BaseAnalysisProvider::onLifecycleActivityResume);
    }

    public void onLifecycleActivityPause() {
        each(BaseAnalysisProvider::onLifecycleActivityPause);
    }

    public void onAccountRequestFinished() {
        each(BaseAnalysisProvider::onAccountRequestFinished);
    }

    public void onLoadingComplete() {
        each(BaseAnalysisProvider::onLoadingComplete);
    }

    /**
     * The order is zone, role, level, which matches BaseAnalysisProvider but not the plugin
     * broadcast.
     */
    public void onPlayerLogin(String loginType, String fnUid, int zoneId, int roleId, int level, boolean isGs) {
        each(provider -> provider.onPlayerLogin(loginType, fnUid, zoneId, roleId, level, isGs));
    }

    public void onPlayerRegister(String registerType, String registerId) {
        each(provider -> provider.onPlayerRegister(registerType, registerId));
    }

    public void onPlayerLevelUp(int newLevel) {
        each(provider -> provider.onPlayerLevelUp(newLevel));
    }

    public void onPlayerLogout() {
        each(BaseAnalysisProvider::onPlayerLogout);
    }
}
