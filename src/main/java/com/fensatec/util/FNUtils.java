/*
 * Holds stream, file and manifest helpers. readAll drains a stream into a UTF-8 string and serves
 * both the local-file reader and FNMissions' HTTP reader. The file helpers use the app's private
 * files directory and log I/O errors rather than throw them. getApplicationMetaData reads manifest
 * meta-data through FNContext's application context.
 */
package com.fensatec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.FNContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FNUtils {
    private static final String Tag = FNUtils.class.getSimpleName();
    // 隐私协议是否已同意，保存在应用的 files 目录
    public static final String LOCAL_CACHE_FILE_NAME = "fn_privacy_read";

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop. All bytes are joined
        // before decoding, so a multibyte character split across two reads stays intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A missing file and a read error both return the default. For example, the privacy test reads
     * "true" here after the player agrees.
     */
    public static String readFileFromLocal(String name, String defaultValue, Context context) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return defaultValue;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            Log.e(Tag, "read " + name, e);
            return defaultValue;
        }
    }

    /**
     * Each call overwrites the whole file, and a write failure is only logged, so callers cannot
     * tell that it happened.
     */
    public static void saveFileToLocal(String name, String text, Context context) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(Tag, "save " + name, e);
        }
    }

    // 应用 <meta-data> 的值，没有时为 ""
    public static String getApplicationMetaData(String key) {
        Context context = FNContext.getInstance().getApplicationContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Any value type is turned into a string, so a numeric meta-data entry comes back as
            // its decimal text.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
