/*
 * Static bridge between the Cocos2d-x activity and Android services: device info, clipboard,
 * sharing, mail, store links, vibration, analytics events and ads. Lifecycle hooks pass start and
 * stop on to the JavaScript side through Cocos2dxJavascriptJavaBridge on the GL thread. Every
 * system call uses the static mActivity, so init must run first. Toasts and dialogs are posted
 * with runOnUiThread, and ad calls go straight to TopOnHelper. Attribution state is kept through
 * SPUtils: setAFEventLog and setADEventLog write "1" once under their keys, and isAFLink and
 * isADLink read those keys back.
 */
package com.helper.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtils {
    private static final String TAG = "AndroidUtils";
    /**
     * Gates log(); no method in this class changes it.
     */
    private static boolean isDebug = true;
    /**
     * Set only by init and used as the context by nearly every method below.
     */
    private static AppActivity mActivity = null;

    // 是否广告为付费用户
    private static boolean mIsAFLink = false;
    private static boolean mIsADLink = false;

    /**
     * Set by setUserId and reported as uid by getDeviceInfo. While it is null, JSONObject.put
     * drops the key, so uid is absent from the JSON.
     */
    private static String mUid;

    /**
     * Sent as aid by getDeviceInfo; it stays an empty string until some caller assigns it.
     */
    public static String adid = "";

    // 广告是否为外链
    public static boolean isFBLink() {
        // Any non-empty stored value counts as true; the empty default means the key was never
        // written.
        String fb = SPUtils.get(mActivity, "Facebook_AB", "").toString();
        return !fb.equals("");
    }

    public static boolean isAFLink() {
        // Reads the preference that setAFEventLog writes, so once a non-organic install has been
        // seen this stays true across restarts.
        String af = SPUtils.get(mActivity, "AppsFlyer_AB", "").toString();
        return !af.equals("");
    }

    public static boolean isADLink() {
        String ad = SPUtils.get(mActivity, "Adjust_AB", "").toString();
        return !ad.equals("");
    }

    public static void setIsAFLink(boolean af) {
        // Sets only the in-memory field; isAFLink reads the stored preference instead.
        mIsAFLink = af;
    }

    public static void setIsAdLink(boolean ad) {
        mIsADLink = ad;
    }

    public static void setUserId(String id) {
        mUid = id;
    }

    /**
     * Must come before any other call: it stores the activity, initialises TopOnHelper with it,
     * then runs the empty onCreate hook.
     */
    public static void init(AppActivity activity) {
        mActivity = activity;
        TopOnHelper.init(mActivity);
        onCreate();
    }

    public static void onCreate() {

    }

    public static void onStart() {
        // The script is evaluated on the Cocos GL thread, where the JavaScript engine runs, rather
        // than on the calling thread. window.AndroidUtils must be defined by the game script for
        // this call to reach anything.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.onStart()");
            }
            });
    }

    public static void onStop() {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.onStop()");
            }
            });
    }

    public static void onRestart() {

    }

    public static void onPause() {
        // The script gets onStop on both pause and stop, and onStart on both resume and start. So
        // one trip to the background can deliver the same callback twice.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.onStop()");
            }
            });
    }

    public static void onResume() {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.onStart()");
            }
        });
    }

    public static void onDestroy() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void log(String prefix, String info) {
        // Writes at debug level, with prefix as the tag, only while isDebug is true.
        if (isDebug) {
            Log.d(prefix, info);
        }
    }

    public static void showToast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static String getDeviceInfo() throws JSONException {
        // Builds one flat JSON object from live values and some fixed ones: root 0, sdk_ver 0, an
        // empty resolution and an empty network_config array. The result looks like
        // {"mrf":"...","model":"...","lang":"en_US","network":"WIFI",...}.
        JSONObject infoJson = new JSONObject();
        infoJson.put("uid", mUid); // 用户id
        infoJson.put("mrf", android.os.Build.BRAND); // 制造商
        infoJson.put("model", android.os.Build.MODEL); // 机型
        infoJson.put("tz", AndroidUtils.getCurrentTimeZone()); // 时区
        infoJson.put("lang", AndroidUtils.getCurrentLanguage()); // 语言
        infoJson.put("os_ver", android.os.Build.VERSION.RELEASE); // os版本号
        infoJson.put("root", 0); // 是否ROOT
        infoJson.put("network_config", new JSONArray()); // 网络设置
        infoJson.put("resolution", ""); // 分辨率
        infoJson.put("imsi", IMSI()); // 用来区分用户，不唯一
        infoJson.put("aid", adid);
        infoJson.put("sdk_ver", 0); // sdk版本号
        infoJson.put("network", getNetworkType()); // 网络类型

        return infoJson.toString();
    }

    public static String getCurrentTimeZone() {
        // The short standard-time name of the default zone, such as GMT+08:00; the false flag
        // means daylight time is never shown.
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    public static String getCurrentLanguage() {
        // Joins language and country with an underscore. For example, en and US give en_US, and a
        // locale with no country gives en_.
        Configuration config = mActivity.getResources().getConfiguration();
        Locale sysLocale;
        sysLocale = config.locale;

        String lang = sysLocale.getLanguage();
        String country = sysLocale.getCountry();

        return lang + "_" + country;
    }

    @SuppressLint("MissingPermission")
    public static String IMSI() {
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, or from Android 10 where the system refuses the id to ordinary
        // apps, the fixed text "NO Search" is returned instead of an id.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                return telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                return "NO Search";
            }
        } else {
            return "NO Search";
        }

    }

    public static boolean isNetworkAvailable() {
        // True only when the connectivity service exists and reports an active network that is
        // available; with no active network the result is false.
        ConnectivityManager cm = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        } else {

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public static String getNetworkType() {
        // The result is NONE with no active network, WIFI for Wi-Fi, or a generation label for
        // mobile. Other transports, such as Ethernet, keep NONE.
        String netType = "NONE";
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }

        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = info.getSubtype();

            TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // Each subtype counts as "4G", "3G" or "2G" only when not roaming; roaming and mobile
            // subtypes not listed below give "NO DISPLAY".
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !telephonyManager.isNetworkRoaming()) {
                netType = "4G";
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    && !telephonyManager.isNetworkRoaming()) {
                netType = "3G";
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA)
                    && !telephonyManager.isNetworkRoaming()) {
                netType = "2G";
            } else {
                netType = "NO DISPLAY";
            }
        }
        return netType;
    }

    public static void openVibrator(int milliseconds, int max) {
        // Vibrates once for the given milliseconds. From Android O it uses a one-shot
        // VibrationEffect at default amplitude, and before that the plain duration call.
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    public static void share(final String wenBen) {
        // The text is put on the clipboard, with a toast, before the chooser opens, so it stays
        // available even if the user cancels sharing.
        copy(wenBen, "Share Content Copied!");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");//设置分享内容的类型
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, wenBen);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }

    public static void copy(final String wenBen, final String tipsInfo) {

        ClipboardManager clipboard = (ClipboardManager)
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is both the clip label and its content. The clipboard is written on the calling
        // thread; only the toast is posted to the UI thread.
        ClipData clip = ClipData.newPlainText(wenBen, wenBen);
        clipboard.setPrimaryClip(clip);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, tipsInfo, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static String paste() {
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string when there is no clip, when the clip is not plain text, or when
        // its first item has no text.
        if (!(cmb.hasPrimaryClip() && cmb.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            return "";
        }
        // 获取剪贴数据的结构。
        ClipData cd = cmb.getPrimaryClip();
        // 得到一个条目的数据。
        ClipData.Item item = cd.getItemAt(0);
        CharSequence text = item.getText();
        return text == null ? "" : text.toString();
    }

    public static void sendEmail(String adress, String title, String content) {
        String[] email = {adress};
        // message/rfc822 asks the chooser for mail-handling apps. The one address is placed in
        // both the To and CC fields.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822"); //设置邮件格式
        intent.putExtra(Intent.EXTRA_EMAIL, email); // 接收人
        intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
        intent.putExtra(Intent.EXTRA_SUBJECT, title); // 主题
        intent.putExtra(Intent.EXTRA_TEXT, content); // 正文
        mActivity.startActivity(
                Intent.createChooser(intent, "Please select a mail application"));
    }

    public static boolean checkAppInstall(String packageStr) {
        final PackageManager packageManager = mActivity.getPackageManager();
        // Having a launch intent is the test, so an installed package with no launcher activity
        // also reports false.
        Intent intent = packageManager.getLaunchIntentForPackage(packageStr);
        if (intent == null) {
            //如果intent没有获取到应用,那就是该应用没有安装
            return false;
        } else {
            return true;
        }
    }

    public static void openApp(String packagename) {
        //根据包名获取到intent
        final PackageManager packageManager = mActivity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packagename);
        // Does nothing when the package has no launch intent.
        if (intent != null) {
            mActivity.startActivity(intent);
        }
    }

    public static void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void debugLog(String log) {

    }

    public static void setAFEventLog() {
        // Runs once: only while AppsFlyer_AB is unset does it send the Umeng event AppsFlyer_AB
        // with label 1 and then store 1. Repeated conversion callbacks therefore send no further
        // events until app data is cleared.
        String data = SPUtils.get(mActivity, "AppsFlyer_AB", "").toString();
        if (data.equals("")) {
            eventLog("AppsFlyer_AB", "1");
            SPUtils.put(mActivity, "AppsFlyer_AB", "1");
        }
    }

    public static void setADEventLog() {
        // Same once-only rule as setAFEventLog, using the Adjust_AB key for both the event and the
        // stored flag.
        String data = SPUtils.get(mActivity, "Adjust_AB", "").toString();
        if (data.equals("")) {
            eventLog("Adjust_AB", "1");
            SPUtils.put(mActivity, "Adjust_AB", "1");
        }
    }

    public static void setAppFlyerEventLog(String event, String level, String score) {
        // The keys keep their colons, and score goes under Time: while level goes under Number:.
        // For example, level 3 with score 120 sends {Time:=120, Number:=3}.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("Time:", score);
        eventValue.put("Number:", level);
        AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), event, eventValue);
    }

    public static void initFacebook() {

    }

    public static String GetGoogleAdid() {
        return "";
    }

    public static void showIronSourceOfferwall() {

    }

    public static void showTapjopOfferwall() {

    }

    /**
     * This and the ad methods below pass straight to TopOnHelper, which init set up with the
     * activity.
     */
    public static boolean checkShowInterstitial() {
        return TopOnHelper.checkShowInterstitial();
    }

    public static void showBanner() {
        TopOnHelper.showBanner();
    }

    public static void hideBanner() {
        TopOnHelper.hideBanner();
    }

    public static void checkRewardedVideoIsFailed() {
        TopOnHelper.checkRewardedVideoIsFailed();
    }

    public static void checkInterstitialIsFailed() {
        TopOnHelper.checkInterstitialIsFailed();
    }

    public static void showInterstitial() {
        TopOnHelper.showInterstitial();
    }

    public static void showRewardedVideo() {
        TopOnHelper.showRewardedVideo();
    }

    // 功能：弹出退出询问框
    public static void exitGame() {
        // NO has a null listener and only closes the dialog; YES finishes the activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity).setTitle("TIPS")
                        .setMessage("Are you going to quit the game?")
                        .setNegativeButton("NO", null).
                        setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                }).show();
            }
        });
    }

    public static void eventLog(String eventId, String label) {
        // Every analytics event in this class goes through here as a Umeng event with one label
        // string.
        MobclickAgent.onEvent(mActivity, eventId, label);
    }

    public static void timerTick() {
        TopOnHelper.timerTick();
    }
}
