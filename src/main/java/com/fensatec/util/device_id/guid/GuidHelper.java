/*
 * Supplies a random per-install id with PREFIX in front. It is created on the first call and kept
 * in private SharedPreferences, so later calls return the same value.
 */
package com.fensatec.util.device_id.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

// 没有其它设备标识时使用的 GUID：生成一次后保存
public class GuidHelper {
    public static final String PREFIX = "FNGUID_";

    /**
     * The method is synchronized so that two first calls in one process cannot store two different
     * ids.
     */
    public static synchronized String getPrefixedGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("fn_guid", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned, and the
            // stored value lacks the prefix.
            prefs.edit().putString("guid", guid).commit();
        }
        return PREFIX + guid;
    }
}
