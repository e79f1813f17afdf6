// Small replacement for the Umeng analytics SDK's set-up, which no registry serves: it keeps the
// settings that the app gives it and logs them.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";

    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static boolean processEvent;
    private static boolean logEnabled;

    /**
     * pushSecret is ignored, and setProcessEvent and setLogEnabled below only store flags that
     * nothing reads.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        Log.i(TAG, "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
