/*
 * Base of the Robolectric tests. Before each test it makes Wi-Fi the active network and brings
 * AppActivity through create, start and resume with setup. Subclasses get helpers to switch the
 * network, drain the main looper and read logged lines by tag. Assertions on script calls compare
 * against whatever the Cocos2dxJavascript tag has logged since the test began.
 */
package com.helper.utils;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.stream.Collectors;

/** Starts the game as Android does, online over Wi-Fi, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AppActivity> game;
    protected AppActivity activity;

    @Before
    public void startGame() {
        // Set before setup, so anything loaded during onCreate already sees a connection.
        network(ConnectivityManager.TYPE_WIFI, 0);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        activity = game.get();
    }

    /** Makes a connected network of this type the active one; a negative type leaves none. */
    protected static void network(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // subType is the telephony network type and matters only for mobile connections; a null
        // info means no active network at all.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main thread's pending callbacks, at most 200, so that a load loop fails instead of hanging. */
    protected static void idle() {
        // A task can post further tasks, so isIdle is checked again after each one.
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** What was sent to the script side, in order. */
    protected static List<String> script() {
        // Calls sent to the script are read back from the Cocos2dxJavascript log tag, in the order
        // they were logged.
        return log("Cocos2dxJavascript");
    }

    protected static List<String> log(String tag) {
        // Returns every message logged under the tag so far in the test, not only the new ones, so
        // callers compare whole histories.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
