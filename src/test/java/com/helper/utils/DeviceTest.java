/*
 * Checks the device helpers of AndroidUtils against Robolectric's shadows. Covered are the JSON
 * device report, network type names, vibration, clipboard and sharing, mail and store intents,
 * launching other apps, the quit dialog, and toasts and logs. The Before method takes the splash
 * start that AppActivity queues, so nextStarted yields only intents started by the helper under
 * test. Every case starts online over Wi-Fi, as GameTest sets up.
 */
package com.helper.utils;

import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_NR;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

public class DeviceTest extends GameTest {

    @Before
    public void dropSplashStart() {
        shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Removes and returns the oldest started intent not yet taken, or null when none, so each call
     * checks exactly one start.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceReportDescribesUserDeviceAndNetwork() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Fixes the zone so that tz is predictable; the finally block restores it, so later tests
        // see the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            AndroidUtils.setUserId("user-7");
            JSONObject info = new JSONObject(AndroidUtils.getDeviceInfo());
            assertEquals("user-7", info.getString("uid"));
            assertEquals(Build.BRAND, info.getString("mrf"));
            assertEquals(Build.MODEL, info.getString("model"));
            assertEquals("GMT+08:00", info.getString("tz"));
            assertEquals("en_US", info.getString("lang"));
            assertEquals(Build.VERSION.RELEASE, info.getString("os_ver"));
            // Without READ_PHONE_STATE the report holds the fixed text NO Search instead of an id.
            assertEquals("NO Search", info.getString("imsi"));
            assertEquals("", info.getString("aid"));
            // Wi-Fi here comes from GameTest starting each test online.
            assertEquals("WIFI", info.getString("network"));
        } finally {
            TimeZone.setDefault(zone);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        // With the permission granted and a subscriber id set, IMSI returns that id unchanged.
        assertEquals("460001234567890", AndroidUtils.IMSI());
        // From Android 10 the system refuses the id to ordinary apps even with the permission.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Refusing the permission again sends the report back to NO Search.
        assertEquals("NO Search", new JSONObject(AndroidUtils.getDeviceInfo()).getString("imsi"));
    }

    @Test
    public void networkTypeNamesEachKindOfConnection() {
        int[][] networks = {{TYPE_MOBILE, NETWORK_TYPE_LTE}, {TYPE_MOBILE, NETWORK_TYPE_UMTS},
                {TYPE_MOBILE, NETWORK_TYPE_EDGE}, {TYPE_MOBILE, NETWORK_TYPE_NR}, {TYPE_ETHERNET, 0}};
        // Index by index: LTE gives 4G, UMTS 3G and EDGE 2G. NR, which has no name of its own,
        // gives NO DISPLAY, and ethernet, which is not mobile, gives NONE.
        String[] names = {"4G", "3G", "2G", "NO DISPLAY", "NONE"};
        for (int i = 0; i < names.length; i++) {
            network(networks[i][0], networks[i][1]);
            assertEquals(names[i], AndroidUtils.getNetworkType());
        }
        network(TYPE_MOBILE, NETWORK_TYPE_LTE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        // Roaming replaces the 4G name with NO DISPLAY but still counts as available.
        assertEquals("NO DISPLAY", AndroidUtils.getNetworkType());
        assertTrue(AndroidUtils.isNetworkAvailable());
        network(-1, 0);
        assertEquals("NONE", AndroidUtils.getNetworkType());
        // With no active network the name is NONE and the network is unavailable.
        assertFalse(AndroidUtils.isNetworkAvailable());
    }

    @Test
    public void vibratorRunsForTheGivenTime() {
        AndroidUtils.openVibrator(300, 5);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Only the 300 ms duration is checked; this test asserts nothing about the second
        // argument.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void copyPasteAndShareGoThroughTheClipboard() {
        // An empty clipboard pastes as an empty string, not null.
        assertEquals("", AndroidUtils.paste());
        AndroidUtils.copy("code 42", "Copied!");
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast());
        assertEquals("code 42", AndroidUtils.paste());

        AndroidUtils.share("join me");
        assertEquals("join me", AndroidUtils.paste());
        // share also copies its text and shows its own fixed toast before it starts the chooser.
        assertEquals("Share Content Copied!", ShadowToast.getTextOfLatestToast());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The typed getParcelableExtra exists only from API 33, so these tests need an SDK level
        // of 33 or later.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emailOpensAChooserOverAMailWithToCcSubjectAndText() {
        AndroidUtils.sendEmail("help@example.org", "Level 3", "It froze");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"help@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The one address goes to both To and CC.
        assertArrayEquals(new String[] {"help@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Level 3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It froze", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherAppsOpenAndTheStoreShowsTheirPage() {
        assertTrue(AndroidUtils.checkAppInstall("com.test.app"));
        assertFalse(AndroidUtils.checkAppInstall("com.absent.app"));
        AndroidUtils.openApp("com.test.app");
        // The test app's own package resolves to its launcher activity, AppActivity.
        assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
        AndroidUtils.openApp("com.absent.app");
        // An app that is not installed starts nothing and throws nothing.
        assertNull(nextStarted());

        AndroidUtils.launchAppDetail("com.other.game", "com.android.vending");
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent opens the market details URI of the given package.
        assertEquals("market://details?id=com.other.game", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        AndroidUtils.launchAppDetail("com.other.game", "");
        // An empty store package leaves the intent unpinned, so any store app can take it.
        assertNull(nextStarted().getPackage());
        AndroidUtils.launchAppDetail("", "com.android.vending");
        // An empty app package starts nothing at all.
        assertNull(nextStarted());
    }

    @Test
    public void quitDialogFinishesOnYesOnly() {
        AndroidUtils.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("TIPS", shadowOf(dialog).getTitle());
        assertEquals("Are you going to quit the game?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's dismissal is posted, so the looper must run before checking whether the
        // dialog still shows.
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        AndroidUtils.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the positive button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastAndLogReachTheUser() throws InterruptedException {
        // The script calls in on the engine's GL thread, which has no looper.
        Thread glThread = new Thread(() -> AndroidUtils.showToast("Saved"));
        glThread.start();
        // Joining first means whatever the helper posts is queued before idle drains it; a Toast
        // made directly on this looperless thread would throw instead.
        glThread.join();
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        AndroidUtils.log("GameScript", "level 3");
        // log writes its message under the tag it is given.
        assertEquals(List.of("level 3"), log("GameScript"));
    }
}
