/*
 * Eager singleton that holds the current user and a reference to their role, which LevelUp changes
 * in place.
 */
package com.fensatec.user;

// 当前用户：登录插件填写 LoginType 与 FnUid，登录角色后保存角色
public class FNUserinfo {
    private static final FNUserinfo instance = new FNUserinfo();

    public int LoginType;
    public String FnUid = "";
    public FNRoleinfo role;

    public static FNUserinfo getInstance() {
        return instance;
    }

    /**
     * The method stores the reference and not a copy, so the caller's FNRoleinfo sees later
     * LevelUp changes.
     */
    public void initRole(FNRoleinfo roleinfo) {
        role = roleinfo;
    }

    /**
     * When no role has been set, the new level is dropped.
     */
    public void LevelUp(int newLevel) {
        if (role != null) {
            role.Level = newLevel;
        }
    }
}
