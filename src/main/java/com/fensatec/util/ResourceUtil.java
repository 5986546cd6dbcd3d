/*
 * Resolves a resource id from its type and name in the app's own package, and getIdentifier
 * returns 0 when nothing matches.
 */
package com.fensatec.util;

import android.content.Context;

public class ResourceUtil {
    // 按名字查找应用包内的资源 id
    public static int getResourcesIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
