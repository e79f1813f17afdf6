/*
 * Drives the ad flow through AndroidUtils and checks which calls reach the script, in order:
 * interstitial showing, cooldown and refusal, rewarded video, preloading on the eleventh timer
 * tick, banner visibility, and the countdown windows that end in failed callbacks. Each step calls
 * AndroidUtils and then drains the main looper so that posted SDK callbacks run. The script log is
 * then compared whole, so an extra or missing call fails the test. Ads fill whenever a network is
 * active, and network(-1, 0) takes it away.
 */
package com.helper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

public class AdsTest extends GameTest {
    private static final String I_SHOWN = "window.AndroidUtils.interstitialCallbackSuccessed()";
    private static final String I_CLOSED = "window.AndroidUtils.interstitialClose()";
    private static final String I_FAILED = "window.AndroidUtils.interstitialCallbackfailed()";
    private static final String V_REWARD = "window.AndroidUtils.rewardedVideoCallbackSuccessed()";
    private static final String V_CLOSED = "window.AndroidUtils.rewardedVideoClose()";
    private static final String V_FAILED = "window.AndroidUtils.rewardedVideoCallbackfailed()";

    /** A new process starts with these at rest; in one test JVM they outlive the previous test. */
    @Before
    public void freshAdState() {
        // The fields are named as strings for reflection, so renaming one in TopOnHelper makes
        // setStaticField throw before any test runs.
        for (String countdown : new String[] {"mInterstitialShowDelay", "mCheckRewardedVideoIsFailedCountDown", "mCheckInterstitialIsFailedCountDown"}) {
            ReflectionHelpers.setStaticField(TopOnHelper.class, countdown, -1);
        }
        ReflectionHelpers.setStaticField(TopOnHelper.class, "mShowVideoReward", false);
        ShadowLog.clear();
    }

    /**
     * Drains the looper after every tick, so callbacks a tick posts have run before the next tick
     * counts.
     */
    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            AndroidUtils.timerTick();
            idle();
        }
    }

    @Test
    public void interstitialLoadsShowsThenIsRefusedDuringItsCooldown() {
        AndroidUtils.showInterstitial();
        idle();
        assertEquals(List.of(I_SHOWN, I_CLOSED), script());
        // Right after a showing the cooldown refuses further interstitials.
        assertFalse(AndroidUtils.checkShowInterstitial());

        AndroidUtils.showInterstitial();
        idle();
        // A request during the cooldown fails at once, with no tick needed.
        assertEquals(List.of(I_SHOWN, I_CLOSED, I_FAILED), script());
        ticks(30);
        assertFalse(AndroidUtils.checkShowInterstitial());
        // The refusal holds through 30 ticks and lifts on the 31st.
        ticks(1);
        assertTrue(AndroidUtils.checkShowInterstitial());

        // Offline, the cached ad shows once; a later request has nothing to show.
        network(-1, 0);
        AndroidUtils.showInterstitial();
        // These 31 ticks clear the cooldown again, so the next request fails only for want of a
        // cached ad; that request sends nothing, not even the failed call.
        ticks(31);
        AndroidUtils.showInterstitial();
        idle();
        assertEquals(List.of(I_SHOWN, I_CLOSED, I_FAILED, I_SHOWN, I_CLOSED), script());
    }

    @Test
    public void rewardedVideoLoadsAndShows() {
        AndroidUtils.showRewardedVideo();
        idle();
        assertEquals(List.of(V_REWARD, V_CLOSED), script());
    }

    @Test
    public void eleventhTickPreloadsBothAdsWithoutShowingThem() {
        // The test keeps these set references, so it relies on TopOnHelper filling the same
        // objects rather than replacing them.
        Set<?> interstitials = ReflectionHelpers.getStaticField(TopOnHelper.class, "mInterstitialCache");
        Set<?> videos = ReflectionHelpers.getStaticField(TopOnHelper.class, "mRewardedVideoCache");
        ticks(10);
        assertTrue(interstitials.isEmpty() && videos.isEmpty());
        // Ten ticks leave both caches empty; the eleventh loads one ad of each kind.
        ticks(1);
        assertEquals(1, interstitials.size());
        assertEquals(1, videos.size());
        // Loading alone tells the script nothing.
        assertEquals(List.of(), script());
    }

    @Test
    public void bannerShowsAndHides() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last child of the content view, as AppStartTest asserts.
        View banner = content.getChildAt(content.getChildCount() - 1);
        AndroidUtils.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        AndroidUtils.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void failureWindowsEndInFailedCallbacksWhenNoAdComes() {
        network(-1, 0);
        AndroidUtils.showInterstitial();
        AndroidUtils.checkInterstitialIsFailed();
        AndroidUtils.showRewardedVideo();
        AndroidUtils.checkRewardedVideoIsFailed();
        ticks(3);
        // Offline loads fail without telling the script; only the windows report. Three ticks give
        // nothing yet.
        assertEquals(List.of(), script());
        ticks(1);
        // The interstitial window ends on its fourth tick with one failed call.
        assertEquals(List.of(I_FAILED), script());
        ticks(11);
        assertEquals(List.of(I_FAILED), script());
        ticks(1);
        // The video window ends on tick 16, eleven ticks after the interstitial's, with the
        // video's failed call.
        assertEquals(List.of(I_FAILED, V_FAILED), script());
    }

    @Test
    public void cachedInterstitialClosedInsideTheVideoWindowCountsAsTheReward() {
        AndroidUtils.showInterstitial();
        idle();
        // The closed interstitial was loaded again and waits in its cache; no video can load now.
        network(-1, 0);
        AndroidUtils.showRewardedVideo();
        AndroidUtils.checkRewardedVideoIsFailed();
        ticks(16);
        // Within the 16-tick window the cached interstitial shows and closes, and that close
        // yields the reward. The video's failed and closed calls never come.
        assertEquals(List.of(I_SHOWN, I_CLOSED, I_SHOWN, I_CLOSED, V_REWARD), script());
    }
}
