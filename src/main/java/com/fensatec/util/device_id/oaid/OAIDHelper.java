/*
 * Asks MdidSdkHelper for the device ids, copies them into FNContext's static fields from the SDK
 * callback, then reports support to the listener.
 */
package com.fensatec.util.device_id.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.fensatec.FNContext;
import com.fensatec.IFNDeviceIDInterface;

// 通过 MSA OAID SDK 获取 OAID、VAID、AAID，写入 FNContext
public class OAIDHelper {
    private final IFNDeviceIDInterface listener;

    public OAIDHelper(IFNDeviceIDInterface listener) {
        this.listener = listener;
    }

    // 返回 SDK 的结果码；1008614 表示结果稍后通过回调给出
    public int getDeviceIds(Context context) {
        return MdidSdkHelper.InitSdk(context, true, (isSupport, supplier) -> {
            // A null supplier leaves the earlier FNContext values untouched, but the listener is
            // still called, so it must not be null.
            if (supplier != null) {
                FNContext.oaid = supplier.getOAID();
                FNContext.vaid = supplier.getVAID();
                FNContext.aaid = supplier.getAAID();
            }
            listener.OnSupport(isSupport);
        });
    }
}
