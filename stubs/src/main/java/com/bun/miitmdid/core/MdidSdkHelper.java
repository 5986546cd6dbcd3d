// Stand-in for the MSA OAID SDK (the phone maker's identifier service), which no registry here serves.
// It answers as a device without that service: a not-supported code and no ids. Only a test's own
// call to setDeviceIds gives it ids.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static final int RESULT_OK = 1008610;
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    private static IdSupplier deviceIds;

    public static void setDeviceIds(String oaid, String vaid, String aaid) {
        deviceIds = oaid == null ? null : new IdSupplier() {
            public String getOAID() { return oaid; }
            public String getVAID() { return vaid; }
            public String getAAID() { return aaid; }
        };
    }

    /**
     * The context and logging flag are ignored here, unlike the MSA SDK, which needs the context
     * to reach the device's identifier service.
     */
    public static int InitSdk(Context context, boolean logging, IIdentifierListener listener) {
        listener.OnSupport(deviceIds != null, deviceIds);
        return deviceIds != null ? RESULT_OK : DEVICE_NOT_SUPPORTED;
    }
}
