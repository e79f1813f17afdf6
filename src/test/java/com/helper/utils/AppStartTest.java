/*
 * Checks start-up. The application class sets up Umeng, TopOn and AppsFlyer and registers a
 * conversion listener. The game screen adds a full-width banner at the bottom and reports start
 * and stop to the script. The splash ad activity sizes its container and finishes both online and
 * offline. Checks go through logged lines, the view tree and the started intent.
 */
package com.helper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.test.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class AppStartTest extends GameTest {
    private static final String START = "window.AndroidUtils.onStart()";
    private static final String STOP = "window.AndroidUtils.onStop()";

    @Test
    public void applicationSetsUpUmengTopOnAndAppsFlyer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AFApplication);
        assertEquals(List.of("init appkey=YOUR_UMENG_APP_KEY channel=Google deviceType=1"), log("UMConfigure"));
        // Only the start of the line is compared, so the rest of the log text may change freely.
        assertTrue(log("ATSDK").get(0).startsWith("integrationChecking com.test.app"));
        assertTrue(log("AppsFlyer_5.4.3").get(0).startsWith("Initializing AppsFlyer SDK"));
        assertNotNull(AnalyticsTest.conversionListener());
    }

    @Test
    public void gameScreenAddsBannerAndTellsScriptOfLifecycle() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof ATBannerView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, params.width);
        // The height is the width over 6.4, truncated: a 1080-pixel width gives 168, from 168.75.
        assertEquals((int) (width / 6.4), params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        // Setup alone already yields two onStart calls, and pause then stop adds two onStop calls,
        // so adding or dropping a forwarding hook changes these counts.
        assertEquals(List.of(START, START), script());

        game.pause().stop();
        assertEquals(List.of(START, START, STOP, STOP), script());
    }

    @Test
    public void splashAdFillsItsContainerAndFinishesAfterItsAdOnlineAndOffline() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashAdShowActivity.class.getName(), intent.getComponent().getClassName());
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // First Wi-Fi, then no network at all, since -1 leaves no active network in
        // GameTest.network.
        for (int type : new int[] {android.net.ConnectivityManager.TYPE_WIFI, -1}) {
            network(type, 0);
            SplashAdShowActivity splash = Robolectric.buildActivity(SplashAdShowActivity.class, intent).setup().get();
            ViewGroup.LayoutParams params = splash.findViewById(R.id.splash_ad_container).getLayoutParams();
            assertEquals(screen.widthPixels, params.width);
            // The container takes 85 percent of the screen height, truncated: 800 pixels give 680.
            assertEquals((int) (0.85 * screen.heightPixels), params.height);
            idle();
            // Online the ad plays through and offline the load fails, but draining the looper must
            // leave the splash finishing either way.
            assertTrue(splash.isFinishing());
        }
    }
}
