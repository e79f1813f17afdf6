/*
 * Bridges a Cocos2d-x game's JavaScript layer to the AnyThink (TopOn) ad SDK. It loads and shows
 * interstitial, rewarded video and banner ads, and reports each outcome back by evaluating
 * window.AndroidUtils functions on the GL thread. All state is static: init must run first, after
 * which SDK listener callbacks, the public show and check methods and a periodic timerTick call
 * share flags, countdowns and two one-entry caches. A show request that finds nothing cached
 * clears the matching auto-request flag and starts a load, so the load callback shows the ad at
 * once; otherwise the timer reloads in the background. timerTick also drives failure countdowns
 * that fall back to other ads and finally notify the script side when nothing starts in time.
 */
package com.helper.utils;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.test.app.R;

import java.util.HashSet;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TopOnHelper {

    private static final String TAG = "ToPonHelper";
    private static final String APPID = "YOUR_TOPON_APP_ID";
    private static final String APPKEY = "YOUR_TOPON_APP_KEY";
    private static final String SplashAdsID = "YOUR_SPLASH_PLACEMENT_ID";
    private static final String BannerAdsID = "YOUR_BANNER_PLACEMENT_ID";
    private static final String IntertitalAdsID = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private static final String RewardVideoAdsID = "YOUR_REWARDED_VIDEO_PLACEMENT_ID";
    /**
     * Set once by init; every other method dereferences it, so nothing here may be called before
     * init.
     */
    private static AppActivity mActivity = null;

    private static ATSplashAd mSplashAd;
    private static ATBannerView mBannerView;
    private static ATInterstitial mInterstitialAd;
    private static ATRewardVideoAd mRewardVideoAd;
    /**
     * Used as readiness flags: only the single interstitial or rewarded placement ID is ever
     * added, so size() is 0 or 1 and tells whether a loaded ad is waiting to be shown.
     */
    private static HashSet<String> mInterstitialCache;
    private static HashSet<String> mRewardedVideoCache;
    /**
     * True while a rewarded request found no cached video; if an interstitial is shown and closed
     * meanwhile, its close callback reports reward success in place of the video.
     */
    private static boolean mShowVideoReward = false;
    /**
     * Auto-request flags: when true, timerTick reloads in the background and load callbacks only
     * cache the ad; when false, a show request is pending and the loaded ad is shown immediately.
     * The delays count timerTick calls between background loads and stay -1 until the init methods
     * set them.
     */
    private static int mAutoRequestRewardedVideoDelay = -1;
    private static boolean mAutoRequestRewardedVideo = false;
    private static int mAutoRequestInterstitialDelay = -1;
    private static boolean mAutoRequestInterstitial = false;

    /**
     * Countdown starts and reload periods, all measured in timerTick calls rather than in time
     * units.
     */
    private static final int INTERSTITIAL_ISFAILED_COUNTDOWN = 3;
    private static final int VIDEO_ISFAILED_COUNTDOWN = 15;
    private static final int AUTO_VIDEO_DELAY = 10;
    private static final int AUTO_INTERSTITIAL_DELAY = 10;

    /**
     * -1 means idle; a non-negative value counts down in timerTick toward a failure report, and
     * the matching ad's show or start callback resets it to -1.
     */
    private static int mCheckRewardedVideoIsFailedCountDown = -1;
    private static int mCheckInterstitialIsFailedCountDown = -1;

    /**
     * Interstitial cooldown: 30 after one is shown outside the reward path, 10 after
     * showInterstitial passes its gate; timerTick lowers it until it reaches -1.
     */
    private static int mInterstitialShowDelay = -1;
    private static final int INTERSTITIAL_SHOW_DELAY = 30;

    private static boolean hasHandleJump = false;

    /**
     * Initializes the SDK, then builds each ad object with its listener; the interstitial and
     * rewarded init methods turn on background loading with a 10-call delay, so their first loads
     * come from timerTick rather than from here.
     */
    public static void init(AppActivity activity) {
        mActivity = activity;
        ATSDK.init(mActivity, APPID, APPKEY);

        initATInterstitalAds();
        initATRewardVideoAds();
        initATBannerAds();
        mInterstitialCache = new HashSet<>();
        mRewardedVideoCache = new HashSet<>();
    }

    public static void initATInterstitalAds() {
        mInterstitialAd = new ATInterstitial(mActivity, IntertitalAdsID);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d(TAG, "插屏加载成功回调================: " + mInterstitialAd.isAdReady());
                // A load callback can arrive while isAdReady is false; in that case the ad is
                // requested again instead of being cached.
                if (mInterstitialAd.isAdReady()) {
                    if (!mInterstitialCache.contains(IntertitalAdsID)) {
                        mInterstitialCache.add(IntertitalAdsID);
                    }

                    // A false flag means a show request arrived while nothing was cached, so the
                    // fresh ad is shown straight away.
                    if (!mAutoRequestInterstitial) {
                        mShowInterstitial();
                    }
                } else {
                    mInterstitialAd.load();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.d(TAG, "插屏加载失败回调===================: " + adError.printStackTrace());
                // Hands retries over to timerTick, which reloads after its delay.
                mAutoRequestInterstitial = true;
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                Log.d(TAG, "插屏点击回调======================: " + atAdInfo);
                // Script callbacks are posted to the GL thread, where the Cocos2d-x JavaScript
                // engine runs, rather than evaluated on the SDK callback thread.
                mActivity.runOnGLThread(() -> {
                    Log.d(TAG, "TopOn onInterstitialClicked --------> " + atAdInfo.getNetworkPlacementId());
                    Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.interstitialClickCount()");
                });
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                Log.d(TAG, "插屏展示回调===================: " + atAdInfo);
                // An interstitial actually appeared, so any pending interstitial failure countdown
                // is cancelled.
                mCheckInterstitialIsFailedCountDown = -1;
                // When this interstitial stands in for a rewarded video, the rewarded failure
                // countdown is cancelled instead of starting the show cooldown; a plain
                // interstitial sets the cooldown to 30 ticks.
                if (mShowVideoReward) {
                    mCheckRewardedVideoIsFailedCountDown = -1;
                } else {
                    mInterstitialShowDelay = INTERSTITIAL_SHOW_DELAY;
                }

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                Log.d(TAG, "插屏关闭回调=======================: " + atAdInfo);
                mActivity.runOnGLThread(() -> {
                    Log.d(TAG, "TopOn onInterstitialDismissed --------> " + atAdInfo.getNetworkPlacementId());
                    Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.interstitialClose()");
                });
                // After closing, background loading resumes and the next ad is also requested
                // right away.
                mAutoRequestInterstitial = true;

                // The interstitial replaced a rewarded video, so the script side is told the
                // reward succeeded and the flag is cleared for the next request.
                if (mShowVideoReward) {
                    mShowVideoReward = false;
                    Log.d(TAG, "TopOn onInterstitialDismissed --------> Replace VideoReward");
                    mActivity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.rewardedVideoCallbackSuccessed()"));
                }
                mInterstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                Log.d(TAG, "插屏的视频广告刷新回调========================: " + atAdInfo);
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                Log.d(TAG, "插屏的视频广告播放结束回调=====================: " + atAdInfo);

                // Preloads the next interstitial if the finished one leaves nothing ready.
                if (!mInterstitialAd.isAdReady()) {
                    mInterstitialAd.load();
                }

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.d(TAG, "插屏的视频广告播放失败回调==================: " + adError.printStackTrace());
            }
        });

        mAutoRequestInterstitial = true;
        mAutoRequestInterstitialDelay = AUTO_INTERSTITIAL_DELAY;
    }

    /**
     * Runs on the UI thread; the cache entry is removed first so a later show request triggers a
     * load, and the script's success callback is queued to the GL thread before show is called.
     */
    private static void mShowInterstitial() {
        mActivity.runOnUiThread(() -> {
            mInterstitialCache.remove(IntertitalAdsID);
            mActivity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.interstitialCallbackSuccessed()"));
            mInterstitialAd.show();
        });
    }

    /**
     * Interstitial Extension
     */

    public static void showInterstitial() {
        // While the cooldown is above 0 the request is refused and reported as failed at once;
        // otherwise a 10-tick cooldown starts. Example: 5 ticks after an interstitial showed, the
        // cooldown is 30 - 5 = 25, so the call fails immediately.
        Log.d(TAG, "TopOn showInterstitial -------------> mInterstitialCache size =  " + mInterstitialCache.size());

        if (mInterstitialShowDelay > 0) {
            mCheckInterstitialIsFailed();
            return;
        }
        mInterstitialShowDelay = AUTO_INTERSTITIAL_DELAY;

        if (mInterstitialCache.size() > 0) {
            mShowInterstitial();
        } else {
            // Nothing cached: clearing auto-request makes the next successful load callback show
            // the ad.
            mAutoRequestInterstitial = false;
            mInterstitialAd.load();
        }
    }

    /**
     * Tells the script the interstitial failed and clears auto-request, so background reloads
     * pause and a later successful load is shown immediately.
     */
    public static void mCheckInterstitialIsFailed() {
        mActivity.runOnGLThread(() -> {
            Log.d(TAG, "TopOn checkInterstitialIsFailed ------------->2");
            Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.interstitialCallbackfailed()");
        });
        mAutoRequestInterstitial = false;
    }

    /**
     * Like showInterstitial but without the cooldown gate: shows a cached interstitial, or
     * requests one that is shown when it loads.
     */
    private static void mShowInterstitialReplaceVideo() {
        Log.d(TAG, "TopOn showInterstitialReplaceVideo -------------> size =  " + mInterstitialCache.size());

        if (mInterstitialCache.size() > 0) {
            mShowInterstitial();
        } else {
            Log.d(TAG, "TopOn showInterstitialReplaceVideo -------------> now requestInterstitial ");
            mAutoRequestInterstitial = false;
            mInterstitialAd.load();
        }
    }

    /**
     * Rewarded Video Extension
     */

    public static void initATRewardVideoAds() {

        // The listener keeps mRewardedVideoCache in step with isAdReady and reports clicks, closes
        // and rewards to the script.
        mRewardVideoAd = new ATRewardVideoAd(mActivity, RewardVideoAdsID);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "激励视频加载成功回调=================: " + mRewardVideoAd.isAdReady());
                // A loaded callback without a ready ad drops any cached entry; it reloads here
                // only when a show request is pending, since otherwise timerTick will reload.
                if (!mRewardVideoAd.isAdReady()) {
                    if (mRewardedVideoCache.contains(RewardVideoAdsID)) {
                        mRewardedVideoCache.remove(RewardVideoAdsID);
                    }
                    if (!mAutoRequestRewardedVideo) {
                        mRewardVideoAd.load();
                    }
                } else {
                    if (!mRewardedVideoCache.contains(RewardVideoAdsID)) {
                        Log.d(TAG, "TopOn onRewardedVideoLoadSuccess --------> add adUnitId ---" + RewardVideoAdsID);
                        mRewardedVideoCache.add(RewardVideoAdsID);
                    }
                    // A pending show request (flag false) shows the new video immediately.
                    if (!mAutoRequestRewardedVideo) {
                        mShowRewardedVideo();
                    }
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.d(TAG, "激励视频加载失败回调=================: " + adError.printStackTrace());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                Log.d(TAG, "激励视频刷新回调======================:  " + atAdInfo);
                // Playback began, so the fallback countdown started by checkRewardedVideoIsFailed
                // is cancelled.
                mCheckRewardedVideoIsFailedCountDown = -1;
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Log.d(TAG, "激励视频播放结束回调======================:  " + atAdInfo);
                if (!mRewardVideoAd.isAdReady()) {
                    mRewardVideoAd.load();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.d(TAG, "激励视频播放失败回调======================:  " + adError.printStackTrace() + "atAdInfo=====" + atAdInfo);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                Log.d(TAG, "激励视频关闭回调======================:  " + atAdInfo);
                // Closing ends any pending reward request and resumes background loading, while
                // also loading the next video at once.
                mAutoRequestRewardedVideo = true;
                mShowVideoReward = false;

                mActivity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.rewardedVideoClose()"));
                mRewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                Log.d(TAG, "激励视频点击回调======================:  " + atAdInfo);
                mActivity.runOnGLThread(() -> {
                    Log.d(TAG, "TopOn onRewardedVideoClicked --------> " + atAdInfo.getNetworkPlacementId());
                    Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.rewardedVideoClickCount()");
                });
            }

            // In this class reward success is reported from this callback, or from closing an
            // interstitial that stood in for the video.
            @Override
            public void onReward(ATAdInfo atAdInfo) {
                Log.d(TAG, "下发激励的时候会回调该接口======================:  " + atAdInfo);

                mActivity.runOnGLThread(() -> {
                    Log.d(TAG, "TopOn onRewardedVideoCompleted --------> " + atAdInfo);
                    Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.rewardedVideoCallbackSuccessed()");
                });

            }
        });

        mAutoRequestRewardedVideo = true;
        mAutoRequestRewardedVideoDelay = AUTO_VIDEO_DELAY;
    }

    private static void mShowRewardedVideo() {
        mActivity.runOnUiThread(() -> {
            // Takes the one cached placement ID and removes it before showing, so the next request
            // loads a fresh ad; callers reach this only after checking or adding a cache entry.
            String adUnitId = mRewardedVideoCache.iterator().next();
            mRewardedVideoCache.remove(adUnitId);
            Log.d(TAG, "MoPub mShowRewardedVideo -------------> show adUnitId = " + adUnitId);
            AndroidUtils.eventLog("RequestVideoReward", "");
            mRewardVideoAd.show();
        });
    }

    /**
     * With a cached video it is shown at once; otherwise the request is marked pending
     * (auto-request off, mShowVideoReward on) and a load starts, so the load callback shows it or
     * an interstitial can substitute.
     */
    public static void showRewardedVideo() {
        Log.d(TAG, "TopOn showRewardedVideo -------------> mRewardedVideoCache size =  " + mRewardedVideoCache.size());

        if (mRewardedVideoCache.size() > 0) {
            mShowRewardedVideo();
        } else {
            Log.d(TAG, "TopOn showRewardedVideo -------------> now request ");
            mAutoRequestRewardedVideo = false;
            mShowVideoReward = true;
            mRewardVideoAd.load();
        }
    }

    /**
     * Banner Extension
     */

    public static void initATBannerAds() {

        // Creating and attaching the banner touches the view hierarchy, so it runs on the UI
        // thread.
        mActivity.runOnUiThread(() -> {
            mBannerView = new ATBannerView(mActivity);

            mBannerView.setUnitId(BannerAdsID);
            int w = mActivity.getResources().getDisplayMetrics().widthPixels;


            ViewGroup adContainer = mActivity.findViewById(android.R.id.content);
            LayoutInflater.from(mActivity).inflate(R.layout.activity_banner, null);

            // The banner spans the screen width with a 6.4:1 aspect and is docked to the bottom of
            // the content view; for example, 1080 px wide gives (int)(1080 / 6.4) = 168 px tall.
            final FrameLayout.LayoutParams layoutParamsUp = new FrameLayout.LayoutParams(w, (int) (w / 6.4f));
            layoutParamsUp.gravity = Gravity.BOTTOM;
            adContainer.addView(mBannerView, layoutParamsUp);

            mBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {

                }

                @Override
                public void onBannerFailed(AdError adError) {
                    Log.d(TAG, "横幅加载失败回调=====================: " + adError.printStackTrace());

                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {

                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {

                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    // Closing removes the banner from the layout rather than just hiding it.
                    if (mBannerView != null && mBannerView.getParent() != null) {
                        ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                    }

                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {

                }
            });
        });

        mBannerView.loadAd();
    }

    public static void showBanner() {
        // Visibility changes are posted to the UI thread and do nothing if the banner has not been
        // created yet.
        mActivity.runOnUiThread(() -> {
            if (mBannerView != null) {
                mBannerView.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hideBanner() {
        mActivity.runOnUiThread(() -> {
            if (mBannerView != null) {
                mBannerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Private Extension
     */
    private static void mCheckHasRewardedVideoOrInterstitial() {

        // Fallback used by the rewarded failure countdown: a cached rewarded video wins over a
        // cached interstitial; with neither cached, nothing happens.
        if (mRewardedVideoCache.size() > 0) {
            mShowRewardedVideo();
        } else if (mInterstitialCache.size() > 0) {
            mShowInterstitial();
        }
    }

    /**
     * Starts the 15-tick rewarded fallback countdown handled in timerTick; it is cancelled when a
     * video starts playing or a substitute interstitial shows.
     */
    public static void checkRewardedVideoIsFailed() {
        Log.d(TAG, "TopOn checkRewardedVideoIsFailed ------------->1");
        mCheckRewardedVideoIsFailedCountDown = VIDEO_ISFAILED_COUNTDOWN;
    }

    /**
     * Gives up on the rewarded request: tells the script it failed and returns both ad types to
     * background loading.
     */
    public static void mCheckRewardedVideoIsFailed() {
        mActivity.runOnGLThread(() -> {
            Log.d(TAG, "TopOn checkRewardedVideoIsFialed ------------->2");
            Cocos2dxJavascriptJavaBridge.evalString("window.AndroidUtils.rewardedVideoCallbackfailed()");
        });
        mAutoRequestRewardedVideo = true;
        mAutoRequestInterstitial = true;
        mShowVideoReward = false;
    }

    /**
     * Starts a 3-tick countdown; if no interstitial shows in time, timerTick reports failure on
     * the fourth call.
     */
    public static void checkInterstitialIsFailed() {
        Log.d(TAG, "TopOn checkInterstitialIsFailed ------------->1");
        mCheckInterstitialIsFailedCountDown = INTERSTITIAL_ISFAILED_COUNTDOWN;
    }

    public static void timerTick() {
        // Every duration in this class is a number of calls to this method. With auto-request on,
        // a delay of 10 counts down to 0 over 10 calls, and the 11th call loads and restarts at
        // 10.
        if (mAutoRequestRewardedVideo) {
            if (mAutoRequestRewardedVideoDelay > 0) {
                mAutoRequestRewardedVideoDelay -= 1;
            } else if (mAutoRequestRewardedVideoDelay == 0) {
                mRewardVideoAd.load();
                mAutoRequestRewardedVideoDelay = AUTO_VIDEO_DELAY;
            }
        }
        if (mAutoRequestInterstitial) {
            if (mAutoRequestInterstitialDelay > 0) {
                mAutoRequestInterstitialDelay -= 1;
            } else if (mAutoRequestInterstitialDelay == 0) {
                mInterstitialAd.load();
                mAutoRequestInterstitialDelay = AUTO_INTERSTITIAL_DELAY;
            }
        }

        // Trace from 15: calls 1 to 3 bring it to 12 and retry (show if ready, else load); calls 4
        // and 5 do nothing; calls 6 to 15 bring it to 9 through 0 and try any cached ad each time;
        // call 16 sees 0, reports failure and moves to -1 so it stops.
        if (mCheckRewardedVideoIsFailedCountDown != -1) {
            if (mCheckRewardedVideoIsFailedCountDown > 0) {
                mCheckRewardedVideoIsFailedCountDown -= 1;
                if (mCheckRewardedVideoIsFailedCountDown == (VIDEO_ISFAILED_COUNTDOWN - 3)) {
                    // Three ticks in: show the rewarded video if it is ready, otherwise request it again
                    mAutoRequestRewardedVideo = true;
                    if (!mRewardVideoAd.isAdReady()) {
                        mRewardVideoAd.load();
                    } else {
                        mRewardVideoAd.show();
                    }

                } else if (mCheckRewardedVideoIsFailedCountDown <= (VIDEO_ISFAILED_COUNTDOWN - 6)) {
                    // From here on, show any cached rewarded video or interstitial
                    mAutoRequestInterstitial = true;
                    mCheckHasRewardedVideoOrInterstitial();
                }
            } else if (mCheckRewardedVideoIsFailedCountDown == 0) {
                mCheckRewardedVideoIsFailed();
                // Moving to -1 makes the failure report happen once.
                mCheckRewardedVideoIsFailedCountDown--;
            }
        }

        // From 3 the calls go 2, 1, 0, and the fourth call reports failure and stops at -1.
        if (mCheckInterstitialIsFailedCountDown != -1) {
            if (mCheckInterstitialIsFailedCountDown > 0) {
                mCheckInterstitialIsFailedCountDown -= 1;
            } else if (mCheckInterstitialIsFailedCountDown == 0) {
                mCheckInterstitialIsFailed();
                mCheckInterstitialIsFailedCountDown--;
            }
        }

        // Counts the cooldown down until it reaches -1; from 30 that takes 31 calls, since 0 still
        // counts as running.
        if (mInterstitialShowDelay != -1) {
            mInterstitialShowDelay -= 1;

        }
    }

    public static boolean checkShowInterstitial() {
        Log.d("CheckShow", "mInterstitialShowDelay----------------------" + mInterstitialShowDelay);
        // True only when the cooldown has reached -1, its idle value; 0 still counts as cooling
        // down here, while showInterstitial's gate already lets 0 through.
        if (mInterstitialShowDelay < 0) {
            return true;
        }
        return false;
    }
}
