/*
 * Plain mutable holder for one role's ids, level and IsGs flag.
 */
package com.fensatec.user;

// 游戏角色信息
public class FNRoleinfo {
    public int RoleId;
    public int ZoneId;
    public int Level;
    public boolean IsGs;
}
