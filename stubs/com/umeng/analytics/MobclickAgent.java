// Small replacement for the Umeng analytics SDK's event API, which no registry serves: each event
// is recorded in the log, where the SDK would send it to its server.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static PageMode pageMode;

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        // The mode is only stored here, so no page visits are collected automatically.
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent id=" + eventId + " label=" + label);
    }
}
