/*
 * Derives a per-app device id from the MediaDrm device unique id. The raw bytes become hex, the
 * app id is appended and the result is MD5-hashed, so different apps on one device get unrelated
 * ids.
 */
package com.fensatec.util.device_id.drm;

import android.media.MediaDrm;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

// 由 Widevine DRM 的设备唯一标识生成设备 id
public class DrmDevideId {
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    // MD5(设备唯一标识的十六进制 + appId)；设备没有时为 ""
    public static String getMd5DeviceId(String appId) {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            byte[] id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            if (id == null || id.length == 0) {
                return "";
            }
            // BigInteger drops leading zero digits, so bytes 0x0A 0xFF give "aff", not "0aff".
            return md5(new BigInteger(1, id).toString(16) + appId);
        } catch (Exception e) {
            Log.d("DrmDevideId", "no drm id: " + e);
            return "";
        } finally {
            if (drm != null) {
                // The MediaDrm is released on every path, and this is skipped when the constructor
                // failed and drm is still null.
                drm.release();
            }
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // %032x pads the digest to 32 hex digits, which keeps its leading zeros.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
