// Stand-in for the TopOn ad SDK, which no registry serves and which is not rebuilt: no ad network
// is asked; an ad fills whenever the device has an active network, and every callback comes later
// on the main thread.
package com.anythink.core.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static boolean networkLogDebug;

    public static void init(Context context, String appId, String appKey) {
        // Only logs the app id; the real SDK initializes itself with the id and key here.
        Log.i(TAG, "init appId=" + appId);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking " + context.getPackageName() + ": stand-in, no ad networks");
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /** Whether a load can fill: the device has an active, connected network. */
    public static boolean canFill(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Runs a callback later on the main thread, never inside the call that caused it. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
