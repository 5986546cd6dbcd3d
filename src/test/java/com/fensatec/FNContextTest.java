/*
 * Exercises startup and event routing through the public entry points, using SdkTestCase's
 * recording plugin, fake account server and background-looper helper. Each test asserts the exact
 * ordered event list. A change in dispatch order, or in whether a plugin or a provider hears an
 * event, therefore shows up as a list mismatch.
 */
package com.fensatec;

import static org.junit.Assert.*;

import android.app.Activity;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.fensatec.conf.GameConf;
import com.fensatec.libprivacy.PrivacyProvider;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.device_id.guid.GuidHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

public class FNContextTest extends SdkTestCase {
    /**
     * The provider is added straight to the live list and records only account completion, resume
     * and login, so its other hooks leave no trace in events.
     */
    private BaseAnalysisProvider recordingProvider() {
        BaseAnalysisProvider provider = new BaseAnalysisProvider(FNContext.getInstance()) {
            public void onAccountRequestFinished() { events.add("provider:accountRequestFinished"); }
            public void onLifecycleActivityResume() { events.add("provider:resume"); }
            public void onPlayerLogin(String type, String uid, int zoneId, int roleId, int level, boolean isGs) {
                events.add("provider:login " + zoneId + "," + roleId + "," + level);
            }
        };
        FNContext.getInstance().getAnalysis().getProviders().add(provider);
        return provider;
    }

    @Test
    public void startWorksOutFlagsAndDeviceIdsAndAsksTheAccountServer() {
        // It is added before start, so it sits at index 0 and the factory's PrivacyProvider lands
        // at index 1.
        recordingProvider();
        start();
        assertTrue(FNContext.isDebug);
        assertFalse(FNContext.isEmulator());
        // With no DRM id or OAID available, the device id is empty and a prefixed GUID is made and
        // persisted instead.
        assertEquals("", FNContext.getDeviceId());
        assertTrue(FNContext.guid.startsWith(GuidHelper.PREFIX));
        assertEquals(FNContext.guid, GuidHelper.getPrefixedGuid(app));
        assertTrue(FNContext.getInstance().getAnalysis().getProviders().get(1) instanceof PrivacyProvider);
        assertTrue(FNMissions.isAccountRequestFinished);
        assertTrue(FNContext.isNeedShowRealName());
        // The plugin hears application creation, but the provider does not record it, so the next
        // entry is the provider's account completion.
        assertEquals(List.of("onLifecycleApplicationCreate", "provider:accountRequestFinished"), events);
        long online = FNOnlineTimer.onlineTimeMs;
        // Advancing the clock three minutes and running the looper must add exactly 180000 ms to
        // the online total.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        idleBackground();
        assertEquals(online + 180000, FNOnlineTimer.onlineTimeMs);
    }

    @Test
    public void aDeviceWithOaidNeedsNoGuid() {
        MdidSdkHelper.setDeviceIds("oaid-1", "vaid-1", "aaid-1");
        start();
        assertEquals("oaid-1", FNContext.oaid);
        assertNull(FNContext.guid);
    }

    @Test
    public void aStartWithNoRunningTaskStillEnds() {
        // This test skips start(), so no running task is faked and no plugin is added, yet the
        // account request must still complete.
        FNSdk.onApplicationCreate(app);
        idleBackground();
        assertTrue(FNMissions.isAccountRequestFinished);
    }

    @Test
    public void withoutAccountServerTheStartStillEnds() {
        // With the server down the request fails, so both flags stay false and the provider never
        // hears of it.
        server.stop();
        start();
        assertFalse(FNMissions.isAccountRequestFinished);
        assertFalse(GameConf.needRealName);
        assertEquals(List.of("onLifecycleApplicationCreate"), events);
    }

    @Test
    public void gameEventsReachPluginsAndProviders() {
        start();
        recordingProvider();
        events.clear();
        FNUserinfo.getInstance().FnUid = "u1";
        FNRoleinfo role = new FNRoleinfo();
        role.RoleId = 7;
        role.ZoneId = 2;
        role.Level = 3;
        FNContext context = FNContext.getInstance();
        context.onLoadingComplete();
        context.onCreateRole("open1", 2, "7");
        context.onLogin(role);
        context.onPlayerRegister("phone", "r1");
        context.onPlayerLevelUp(4);
        context.onPlayerLogout();
        // The plugin's login entry gives level 3 before zone 2 and role 7, while the provider's
        // entry gives zone, role, level.
        assertEquals(List.of("onLoadingComplete", "onCreateRole[open1, 2, 7]",
                "onPlayerLogin[0, u1, 3, 2, 7, false]", "provider:login 2,7,3",
                "onPlayerRegister[phone, r1]", "onPlayerLevelUp[4]", "onPlayerLogout"), events);
        assertEquals(4, FNUserinfo.getInstance().role.Level);
    }

    @Test
    public void aPluginAddedTwiceIsCalledOnce() {
        start();
        // The proxy plugin's equals is identity, so adding the same object again must leave one
        // plugin that hears the event once.
        FNContext.getInstance().addPlugin(plugin);
        events.clear();
        FNContext.getInstance().onLoadingComplete();
        assertEquals(1, FNContext.getInstance().getPlugins().size());
        assertEquals(List.of("onLoadingComplete"), events);
    }

    @Test
    public void launchActivityLifecycleReachesPlugins() {
        start();
        recordingProvider();
        events.clear();
        org.robolectric.android.controller.ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertSame(game.get(), FNContext.getInstance().getGameActivity());
        // A second activity created while the game activity lives is not main, so its pause and
        // stop must add nothing.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        game.pause().stop();
        FNContext.getInstance().onLifecycleLaunchActivityNewIntent();
        assertEquals(List.of("onLifecycleActivityCreate", "onLifecycleActivityStart", "onLifecycleActivityResume",
                "provider:resume", "onLifecycleActivityPause", "onLifecycleActivityStop", "onLifecycleActivityCreate"), events);
    }

    @Test
    public void destroyInstanceUnregistersAndTheNextContextIsNew() {
        start();
        FNContext old = FNContext.getInstance();
        FNContext.destroyInstance();
        launchGame();
        // The old context no longer tracks the launched activity, which shows its callbacks were
        // removed, and the new instance must start again without error.
        assertNull(old.getGameActivity());
        assertNotSame(old, FNContext.getInstance());
        FNSdk.onApplicationCreate(app);
    }
}
