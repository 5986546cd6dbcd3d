/*
 * Holds process-wide SDK state and a lazily built singleton that owns a background HandlerThread,
 * a main-thread Handler, the plugin list and an FNAnalysis. Game code reports loading, login,
 * register, level-up, logout and role creation to it; each event goes to FNLifecycleBroadcast, and
 * most also go to FNAnalysis. onLifecycleApplicationCreate runs its body once per instance. On the
 * main thread it reads the saved privacy flag, registers activity callbacks whose Lifecycle this
 * object observes, fills the device and emulator fields, posts the device-id lookup to the worker
 * thread, then tells plugins it is ready. The annotated methods relay activity lifecycle events to
 * FNLifecycleBroadcast.
 */
package com.fensatec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ProcessUtil;
import com.fensatec.util.device_id.drm.DrmDevideId;
import com.fensatec.util.device_id.guid.GuidHelper;
import com.fensatec.util.device_id.oaid.OAIDHelper;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.List;

// 游戏上下文
public class FNContext implements LifecycleObserver {
    static String Tag = FNContext.class.getSimpleName();

    // 是否模拟器
    public static boolean is_emulator = false;
    // 是否调试apk
    public static boolean isDebug = false;

    // 是否阅读隐私协议
    public static boolean isReadPrivacy = false;

    // 隐私协议是否已检测
    public static boolean isCheckPrivacy = false;

    /**
     * Set to true by PrivacyProvider when the main activity is created, whichever privacy branch
     * it takes.
     */
    public static boolean sdkCheckPrivacy = false;

    // 账号登录信息回调挂起
    public static boolean isLoginCbHolded = false;

    // 渠道id
    public static String subChannelId = "";
    /**
     * Created once in the constructor and used by the event methods below.
     */
    private FNAnalysis analysis;

    Application application;
    private boolean isInitialized;
    /**
     * Kept in insertion order without duplicates; addPlugin tests membership with contains, so
     * equal plugins count as the same.
     */
    private List<IFNPlugin> plugins = new ArrayList<IFNPlugin>();
    private static FNContext smInstance;
    /**
     * Started in the constructor and quit by destroy; a Thread cannot be started twice, so work
     * after destroy needs a new FNContext from getInstance.
     */
    private HandlerThread bgWorkerThread = new HandlerThread("FNAnalysisWorkerThread");

    private Handler bgThreadHandler;
    private Handler uiThreadHandler;

    public static String aaid = null;
    public static String vaid = null;
    public static String oaid = null;
    public static String cnAdid = null;
    public static String guid = null;

    /**
     * Filled during initialization, and filled again by getDeviceId whenever it is still null or
     * empty.
     */
    public static String drmid = null;

    //是否需要实名认证
    public static boolean isNeedShowRealName(){
        // True only when needRealName is true and isRealNamed is false; each other combination
        // gives false.
        return GameConf.needRealName && !GameConf.isRealNamed;
    }
            
    public static FNContext getInstance() {
        // Check, lock, check again, so threads racing on the first call get one instance; once it
        // exists the outer check skips the lock.
        if (smInstance == null) {
            synchronized(FNContext.class) {
                if (smInstance == null) {
                    smInstance = new FNContext();
                }
            }
        }
        return smInstance;
    }

    /**
     * Unregisters the activity callbacks and drops the instance, so the next getInstance builds a
     * new one with a new worker thread; the old thread quits. destroy() uses application, so this needs
     * onLifecycleApplicationCreate to have run first.
     */
    public static void destroyInstance() {
        if (smInstance != null) {
            smInstance.destroy();
            smInstance = null;
        }
    }

    public List<IFNPlugin> getPlugins() {
        return plugins;
    }

    public void forEachPlugin(IPluginHandler handler) {
        // size() is read on every pass, so a plugin added by the handler during the walk is
        // appended and also visited.
        for (int i = 0; i < plugins.size(); ++i) {
            handler.handlePlugin(plugins.get(i));
        }
    }

    public void addPlugin(IFNPlugin plugin) {
        if (!plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private FNContext() {
        // 启动后台线程
        bgWorkerThread.start();
        // The thread is started first because HandlerThread.getLooper returns null for a thread
        // that is not alive.
        bgThreadHandler = new Handler(bgWorkerThread.getLooper());
        // 绑定UI线程
        uiThreadHandler = new Handler(Looper.getMainLooper());

        bgThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(Tag, "FNContext background thread started");
            }
        });
        analysis = new FNAnalysis(this);
        Log.d(Tag, "FNContext Singleton instance created");
    }

    public Context getApplicationContext() {
        // Returns null until onLifecycleApplicationCreate stores the Application.
        return application;
    }

    public Handler getBgThreadHandler() {
        return bgThreadHandler;
    }

    public Handler getUiThreadHandler() {
        return uiThreadHandler;
    }

    public Activity getGameActivity(){
        // Returns null before initialization has created the callbacks, or when they hold no
        // current main activity.
        return activityLifecycleCallbacks != null && activityLifecycleCallbacks.curMainActivity != null ? activityLifecycleCallbacks.curMainActivity.get() : null;
    }
    
    public void destroy() {
        // unregister我们自己的回调
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        // quitSafely lets messages already due run before the looper stops; delayed messages due
        // later are dropped.
        bgWorkerThread.quitSafely();
    }

    public FNAnalysis getAnalysis() {
        return this.analysis;
    }

    public void onLoadingComplete() {
        Log.d(Tag, "onLoadingComplete");
        FNLifecycleBroadcast.getInstance().onLoadingComplete();
        this.analysis.onLoadingComplete();
    }

    public void onCreateRole(String openId, int zoneId, String roleId) {
        Log.d(Tag, "onCreateRole(" + openId + ", " + zoneId + ", " + roleId + ")");
        FNLifecycleBroadcast.getInstance().onCreateRole(openId, zoneId, roleId);
    }

    public void onLogin(FNRoleinfo roleinfo) {
        Log.d(Tag, "onLogin( + " + roleinfo.RoleId + ", " + roleinfo.ZoneId + ")");
        // initRole runs first; the broadcast and analysis calls then read LoginType and FnUid from
        // the same FNUserinfo instance, turning LoginType into a String by concatenation with "".
        // The broadcast takes level before zone and role, while analysis takes zone, role, then
        // level.
        FNUserinfo.getInstance().initRole(roleinfo);
        FNLifecycleBroadcast.getInstance().onPlayerLogin("" + FNUserinfo.getInstance().LoginType, FNUserinfo.getInstance().FnUid, roleinfo.Level, roleinfo.ZoneId, roleinfo.RoleId, roleinfo.IsGs);
        this.analysis.onPlayerLogin("" + FNUserinfo.getInstance().LoginType, FNUserinfo.getInstance().FnUid, roleinfo.ZoneId, roleinfo.RoleId, roleinfo.Level,roleinfo.IsGs);
    }

    public void onPlayerRegister(String registerType, String registerId) {
        Log.d(Tag, "onPlayerRegister(" + registerType + ", " + registerId + ")");
        FNLifecycleBroadcast.getInstance().onPlayerRegister(registerType, registerId);
        this.analysis.onPlayerRegister(registerType, registerId);
    }

    public void onPlayerLevelUp(int newLevel) {
        Log.d(Tag, "onPlayerLevelUp(" + newLevel + ")");
        FNLifecycleBroadcast.getInstance().onPlayerLevelUp(newLevel);
        this.analysis.onPlayerLevelUp(newLevel);
        // The stored level changes only after both listeners have been told.
        FNUserinfo.getInstance().LevelUp(newLevel);
    }

    public void onPlayerLogout() {
        Log.d(Tag, "onPlayerLogout()");
        FNLifecycleBroadcast.getInstance().onPlayerLogout();
        this.analysis.onPlayerLogout();
    }

    public String generateStandAloneGameUID() {
        // Always returns the empty string.
        return "";
    }

    void onLifecycleApplicationCreate(Application app) {
        // Unlocked fast path; the second check inside the lock covers two threads arriving
        // together.
        if (isInitialized) {
            return;
        }

        Log.d(Tag, "FNContext onLifecycleApplicationCreate");

        synchronized (this) {
            if (isInitialized) {
                return;
            }

            // The flag is set before the main-thread test. A first call from another thread stores
            // the Application and returns, and every later call returns at the top, so the steps
            // below never run for this instance.
            isInitialized = true;

            Log.d("FNContext", "FNContext initialize");
            this.application = app;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Log.d(Tag, "isNotMmainThread:" + ProcessUtil.getCurrentProcessName(app.getApplicationContext()));
                return;
            }

            // getInstance().getApplicationContext() gives a non-null context here only because
            // application was assigned above. Boolean.parseBoolean yields true only for "true",
            // ignoring case; any other text, or null, gives false.
            isReadPrivacy = Boolean.parseBoolean(FNUtils.readFileFromLocal(FNUtils.LOCAL_CACHE_FILE_NAME, "false", FNContext.getInstance().getApplicationContext()));
            
            // 设置监听
            activityLifecycleCallbacks = new FNActivityLifecycleCallbacks();
            // Adding this object as an observer is what drives the @OnLifecycleEvent methods
            // below.
            activityLifecycleCallbacks.getLifecycle().addObserver(this);
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

            drmid = DrmDevideId.getMd5DeviceId(FNUtils.getApplicationMetaData("FN_APP_ID"));

            is_emulator = EmulatorDetectUtil.isEmulator(this.application.getApplicationContext());
            Log.d("is_emulator",String.valueOf(is_emulator));

            // Comparing from the literal avoids a NullPointerException when the meta-data is
            // missing; only the exact text "true" turns debug on.
            isDebug = "true".equals(FNUtils.getApplicationMetaData("FN_DEBUG"));

            // On an emulator guid is set here; otherwise only the worker-thread block below can
            // set it.
            if(is_emulator){
                guid = GuidHelper.getPrefixedGuid(this.application);
            }

            // Runs on the worker thread, so the device-id lookup does not hold up the main thread.
            getBgThreadHandler().post(()->{
                OAIDHelper oaidHelper = new OAIDHelper(new IFNDeviceIDInterface() {
                    @Override
                    public void OnSupport(boolean support) {
                        // The callback only logs, and only when support is true and either oaid or
                        // drmid is empty.
                        if (support){
                            if (TextUtils.isEmpty(oaid) || TextUtils.isEmpty(drmid)) {
                                Log.d(Tag, "oaid drmid empty1");
                            }
                        }
                    }
                });
                int ret = oaidHelper.getDeviceIds(app);
                Log.d(Tag, "FNContext oaid ret" + ret);
                // For any ret other than 1008614, guid is set when oaid and drmid are both empty,
                // and then the account-info mission is queued. For 1008614 neither step happens.
                if (ret != 1008614){
                    if (TextUtils.isEmpty(oaid) && TextUtils.isEmpty(drmid)){
                        Log.d(Tag, "oaid drmid empty2");
                        guid = GuidHelper.getPrefixedGuid(this.application);
                    }
                }
                if (ret != 1008614){
                    FNMissions.addQueryAccountInfoMission(null);
                }
            });
            // Runs on the main thread right after the post, so providers may be added before the
            // worker-thread lookup finishes.
            analysis.addProviderFromFactory();
            // 告诉插件SDK初始化完成
            FNLifecycleBroadcast.getInstance().onLifecycleApplicationCreate();
            // 3 * 60 * 1000 evaluates to 180000.
            FNOnlineTimer.start(3 * 60 * 1000);
        } // synchronized (this)
    }

    public static String getDeviceId() {
        // Covers calls made before initialization or after an empty result; later calls reuse the
        // stored value.
        if (drmid == null || "".equals(drmid)) {
            drmid = DrmDevideId.getMd5DeviceId(FNUtils.getApplicationMetaData("FN_APP_ID"));
        }

        return drmid;
    }

    public static boolean isEmulator() {
        return is_emulator;
    }

    private FNActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * Not annotated, so the Lifecycle never calls it. A caller must invoke it directly, and it
     * sends the same activity-create broadcast as ON_CREATE.
     */
    public void onLifecycleLaunchActivityNewIntent() {
        Log.d(Tag, "onLifecycleLaunchActivityNewIntent");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityCreate();
    }

    /**
     * Called by the callbacks' Lifecycle because initialization added this object as its observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onLifecycleLaunchActivityCreate() {
        Log.d(Tag, "onLifecycleLaunchActivityCreate");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityCreate();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onLifecycleLaunchActivityStart() {
        Log.d(Tag, "onLifecycleLaunchActivityStart");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onLifecycleLaunchActivityResume() {
        Log.d(Tag, "onLifecycleLaunchActivityResume");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onLifecycleLaunchActivityPause() {
        Log.d(Tag, "onLifecycleLaunchActivityPause");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onLifecycleLaunchActivityStop() {
        Log.d(Tag, "onLifecycleLaunchActivityStop");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityStop();
    }

    // 对所有插件进行逐个处理的接口定义
    public interface IPluginHandler {
        /**
         * Called by forEachPlugin once per plugin, in list order.
         */
        void handlePlugin(IFNPlugin plugin);
    }
}
