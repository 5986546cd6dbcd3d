/*
 * Treats the first activity created as the game's main activity and mirrors only that activity's
 * start, resume, pause and stop into its own LifecycleRegistry. Observers of this LifecycleOwner
 * therefore see the lifecycle of one activity only. The main activity is held weakly, and once it
 * is destroyed or collected, the next created activity takes its place and the registry gets
 * ON_CREATE again. Analysis providers hear only about the main activity's creation.
 */
package com.fensatec;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.lang.ref.WeakReference;

// 监听游戏的 Activity：第一个创建的是游戏启动 Activity，它的生命周期驱动 FNContext
public class FNActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    // 游戏启动 Activity；销毁后清空
    public WeakReference<Activity> curMainActivity;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private boolean isMain(Activity activity) {
        return curMainActivity != null && curMainActivity.get() == activity;
    }

    /**
     * Identity comparison drops events from every other activity, so another activity pausing or
     * stopping never moves the registry.
     */
    private void move(Activity activity, Lifecycle.Event event) {
        if (isMain(activity)) {
            lifecycle.handleLifecycleEvent(event);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity created while the main one is still alive is ignored here, and the main
        // reference stays unchanged.
        if (curMainActivity == null || curMainActivity.get() == null) {
            curMainActivity = new WeakReference<>(activity);
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            FNContext.getInstance().getAnalysis().onLifecycleMainActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        move(activity, Lifecycle.Event.ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        move(activity, Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        move(activity, Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        move(activity, Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isMain(activity)) {
            // Clearing the reference is what lets the next created activity become main.
            curMainActivity = null;
        }
    }
}
