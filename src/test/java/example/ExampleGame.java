// The README's start example: the game's part and no more, under Robolectric. Its Application hands in
// a plugin that prints what it gets (and signs in on login) and starts the SDK; the player then opens
// the game and agrees. Needs the account-server stand-in on localhost:18080 (see README).
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.IFNPlugin;
import com.fensatec.libprivacy.FNPrivacyWebActivity;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.GameApp.class)
public class ExampleGame {
    public static class GameApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Sends Robolectric's captured log output to standard out, so the SDK's log lines
            // appear next to the plugin's printed lines.
            ShadowLog.stream = System.out;
            // Gives the shadowed ActivityManager one running task with example.GameActivity on
            // top, so a call to getRunningTasks returns that task rather than an empty list.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(this, "example.GameActivity");
            shadowOf(getSystemService(ActivityManager.class)).setTasks(List.of(task));
            // Every IFNPlugin method reaches this one handler, which prints the method name and
            // its arguments and returns null.
            FNContext.getInstance().addPlugin((IFNPlugin) Proxy.newProxyInstance(getClassLoader(),
                    new Class<?>[]{IFNPlugin.class}, (proxy, method, args) -> {
                        System.out.println("plugin: " + method.getName() + (args == null ? "" : Arrays.toString(args)));
                        if (method.getName().equals("onLogin")) {
                            // Only onLogin sets a uid, so the final line prints player-1 only if
                            // the SDK called onLogin.
                            FNUserinfo.getInstance().FnUid = "player-1";
                        }
                        return null;
                    }));
            // The plugin is added first, so it is already in FNContext when the SDK starts.
            FNSdk.onApplicationCreate(this);
        }
    }

    @Test
    public void run() {
        // Waits until the SDK's background looper has handled the work that the start posted.
        shadowOf(FNContext.getInstance().getBgThreadHandler().getLooper()).idle();
        // A plain Activity stands for the game, and setup takes it through create, start and
        // resume.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // This is the intent that the SDK started from the game activity, which the privacy page
        // is then built from.
        Intent page = shadowOf(game).getNextStartedActivity();
        FNPrivacyWebActivity privacy = Robolectric.buildActivity(FNPrivacyWebActivity.class, page).setup().get();
        // The yes button is looked up by its resource name, since the test has no generated id for
        // it.
        privacy.findViewById(ResourceUtil.getResourcesIdByName(privacy, "id", "fn_privacy_btn_yes_text")).performClick();
        // Waits again for the background looper, so the work started by agreeing has finished
        // before the values are printed.
        shadowOf(FNContext.getInstance().getBgThreadHandler().getLooper()).idle();
        System.out.println("game: guid=" + FNContext.guid + " realName=" + FNContext.isNeedShowRealName()
                + " uid=" + FNUserinfo.getInstance().FnUid);
        FNContext.destroyInstance();
    }
}
