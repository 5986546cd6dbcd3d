package com.fensatec.conf;

// 游戏配置：账号服务器的应答填写
public class GameConf {
    // 是否要求实名认证
    public static boolean needRealName = false;
    // 是否已实名
    public static boolean isRealNamed = false;
}
