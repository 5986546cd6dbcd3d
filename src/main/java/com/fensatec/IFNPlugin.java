/*
 * Every method is abstract, so a plugin must implement all fourteen hooks, even with empty bodies.
 * FNLifecycleBroadcast calls each hook on every plugin, and onPlayerLogin takes level before zone
 * and role, unlike the analysis hook.
 */
package com.fensatec;

// 插件：由游戏通过 FNContext.addPlugin 加入，接收 FNLifecycleBroadcast 的每个事件
public interface IFNPlugin {
    void onLifecycleApplicationCreate();

    void onLifecycleActivityCreate();

    void onLifecycleActivityStart();

    void onLifecycleActivityResume();

    void onLifecycleActivityPause();

    void onLifecycleActivityStop();

    void onLoadingComplete();

    void onCreateRole(String openId, int zoneId, String roleId);

    void onPlayerLogin(String loginType, String fnUid, int level, int zoneId, int roleId, boolean isGs);

    void onPlayerRegister(String registerType, String registerId);

    void onPlayerLevelUp(int newLevel);

    void onPlayerLogout();

    void onPrivacyAuthorization(boolean agreed);

    // 发起登录：负责登录的插件在这里完成登录
    void onLogin();
}
