/*
 * Stateless singleton in which every method looks up FNContext.getInstance() on each call, so it
 * follows whichever instance is current, for example after destroyInstance. Where analysis
 * providers are also told, all plugins run first. A plugin's resume handler therefore always runs
 * before any provider's.
 */
package com.fensatec;

// 把每个事件转发给所有插件；应用创建、恢复、暂停也转发给分析模块
public class FNLifecycleBroadcast {
    private static final FNLifecycleBroadcast instance = new FNLifecycleBroadcast();

    public static FNLifecycleBroadcast getInstance() {
        return instance;
    }

    /**
     * Delegates iteration to FNContext, so which plugins exist and in what order they are called
     * is decided there.
     */
    private static void each(FNContext.IPluginHandler handler) {
        FNContext.getInstance().forEachPlugin(handler);
    }

    public void onLifecycleApplicationCreate() {
        each(IFNPlugin::onLifecycleApplicationCreate);
        FNContext.getInstance().getAnalysis().onLifecycleApplicationCreate();
    }

    public void onLifecycleActivityCreate() {
        each(IFNPlugin::onLifecycleActivityCreate);
    }

    public void onLifecycleActivityStart() {
        each(IFNPlugin::onLifecycleActivityStart);
    }

    public void onLifecycleActivityResume() {
        each(IFNPlugin::onLifecycleActivityResume);
        FNContext.getInstance().getAnalysis().onLifecycleActivityResume();
    }

    public void onLifecycleActivityPause() {
        each(IFNPlugin::onLifecycleActivityPause);
        FNContext.getInstance().getAnalysis().onLifecycleActivityPause();
    }

    public void onLifecycleActivityStop() {
        each(IFNPlugin::onLifecycleActivityStop);
    }

    public void onLoadingComplete() {
        each(IFNPlugin::onLoadingComplete);
    }

    public void onCreateRole(String openId, int zoneId, String roleId) {
        each(plugin -> plugin.onCreateRole(openId, zoneId, roleId));
    }

    /**
     * Plugins take level before zone and role, and the arguments pass straight through in that
     * order.
     */
    public void onPlayerLogin(String loginType, String fnUid, int level, int zoneId, int roleId, boolean isGs) {
        each(plugin -> plugin.onPlayerLogin(loginType, fnUid, level, zoneId, roleId, isGs));
    }

    public void onPlayerRegister(String registerType, String registerId) {
        each(plugin -> plugin.onPlayerRegister(registerType, registerId));
    }

    public void onPlayerLevelUp(int newLevel) {
        each(plugin -> plugin.onPlayerLevelUp(newLevel));
    }

    public void onPlayerLogout() {
        each(IFNPlugin::onPlayerLogout);
    }

    public void onPrivacyAuthorization(boolean agreed) {
        each(plugin -> plugin.onPrivacyAuthorization(agreed));
    }

    public void onLogin() {
        each(IFNPlugin::onLogin);
    }
}
