package com.fensatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;

import accountserver.AccountServer;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Starts the SDK as a game does, with a plugin and a callback that record what they get.
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * The list is synchronized so that additions from the SDK's background handler and from the
     * test thread are all kept.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * A dynamic proxy records every plugin call as its name plus its arguments. For example,
     * onPlayerLevelUp(4) becomes "onPlayerLevelUp[4]", and a no-argument hook records just its
     * name.
     */
    protected final IFNPlugin plugin = (IFNPlugin) Proxy.newProxyInstance(IFNPlugin.class.getClassLoader(),
            new Class<?>[]{IFNPlugin.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    // Identity equals lets FNContext's duplicate check recognise the same plugin
                    // being added twice.
                    case "equals": return proxy == args[0];
                    case "hashCode": return 0;
                    case "toString": return "plugin";
                }
                events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                return null;
            });
    protected final IFNCallBackHandler callback = new IFNCallBackHandler() {
        public void onSuccess(String result) { events.add("success:" + result); }
        public void onFail(String reason) { events.add("fail:" + reason); }
    };
    protected Application app;
    protected AccountServer server;

    @Before
    public void resetSdk() throws Exception {
        // SDK state is static and outlives each test, so every flag and id is reset and the fake
        // SDK is set to report no ids.
        FNMissions.isAccountRequestFinished = false;
        FNContext.isReadPrivacy = GameConf.needRealName = GameConf.isRealNamed = false;
        FNContext.drmid = FNContext.oaid = FNContext.guid = null;
        MdidSdkHelper.setDeviceIds(null, null, null);
        FNSdk.privacyCallBackHandler = callback;
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh fake account server, which stopSdk stops along with the SDK
        // instance.
        server = AccountServer.start(18080, true);
    }

    @After
    public void stopSdk() {
        FNContext.destroyInstance();
        server.stop();
    }

    protected void start() {
        // A running task with a top activity is faked before startup, and one test leaves it out
        // to show that startup still ends.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "GameActivity");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        // The plugin is added before onApplicationCreate so that it hears application creation.
        FNContext.getInstance().addPlugin(plugin);
        FNSdk.onApplicationCreate(app);
        idleBackground();
    }

    protected void idleBackground() {
        // Runs the tasks already due on the SDK's background looper, such as the account request,
        // while delayed tasks need the clock advanced first.
        shadowOf(FNContext.getInstance().getBgThreadHandler().getLooper()).idle();
    }

    protected Activity launchGame() {
        // setup drives the activity through create, start and resume, which fires the SDK's
        // activity callbacks.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
