/*
 * Starts analytics, WebView, ad SDK and attribution set-up once per process, before any activity
 * runs. Umeng is initialised with the Google channel and automatic page collection, AnyThink runs
 * its integration check, and AppsFlyer starts tracking with a conversion listener. That listener
 * is the one link back into the rest of the code: a non-organic install calls
 * AndroidUtils.setAFEventLog and setIsAFLink(true). Those calls use the activity that
 * AndroidUtils.init stores.
 */
package com.helper.utils;

import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class AFApplication extends Application {
    private static final String TAG = "AndroidUtils";
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String UM_KEY = "YOUR_UMENG_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "UMConfigure start init ------------ >");
        UMConfigure.init(this, UM_KEY, "Google", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(true);

        // From Android P one WebView data directory can't be shared by several processes of an
        // app. So each process whose name differs from the package name gets its own suffix, and
        // the main process keeps the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        ATSDK.integrationChecking(this);
        ATSDK.setNetworkLogDebug(false);

        // for AppsFlyer
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                    // Only the af_status key with exactly the value Non-organic starts the
                    // one-time event; other keys and organic installs are only logged.
                    if (attrName.equals("af_status") && conversionData.get(attrName).equals("Non-organic")) {
                        // 如果这是付费的
                        AndroidUtils.setAFEventLog();
                        AndroidUtils.setIsAFLink(true);
                    }
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        // init registers the dev key and the listener first, then startTracking begins sending
        // with this application as context.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }
}
