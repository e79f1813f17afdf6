/*
 * Shows a splash ad in a container that is full screen width and 85% of screen height, then closes
 * itself. The activity is its own ATSplashAdListener, and the ad object is created at the end of
 * onCreate with that container and listener. A load failure and a dismissal both lead to
 * jumpToMainActivity, which finishes the activity. onDestroy releases the ad.
 */
package com.helper.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.test.app.R;

/**
 * 开屏广告页面
 */
public class SplashAdShowActivity extends Activity implements ATSplashAdListener {

    /**
     * Lets jumpToMainActivity call finish only once, even when both the failure and the dismiss
     * callbacks call it.
     */
    boolean hasHandleJump = false;

    ATSplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);
        FrameLayout splashContainer = findViewById(R.id.splash_ad_container);

        // On a 1080x2340 screen the container becomes 1080 wide and (int)(0.85 × 2340) = 1989
        // tall. The params object is changed in place before the ad is attached.
        double ratio = 0.85;
        ViewGroup.LayoutParams splashParams = splashContainer.getLayoutParams();
        splashParams.width = getResources().getDisplayMetrics().widthPixels;
        splashParams.height = (int) (ratio * getResources().getDisplayMetrics().heightPixels);

        splashAd = new ATSplashAd(this, splashContainer, "YOUR_SPLASH_PLACEMENT_ID", this);
    }

    @Override
    public void onAdLoaded() {
        Log.i("ToPonHelper", "开屏加载成功回调---------");
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.i("ToPonHelper", "开屏加载失败回调=====================:" + adError.printStackTrace());
        jumpToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        Log.i("ToPonHelper", "o开屏展示回调=====================:" + entity.toString());
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
        Log.i("ToPonHelper", "开屏点击回调=====================:" + entity.toString());
    }

    @Override
    public void onAdDismiss(ATAdInfo entity) {
        Log.i("ToPonHelper", "开屏关闭回调=====================: " + entity.toString());
        jumpToMainActivity();
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        Log.i("ToPonHelper", "开屏倒计时回调废弃=====================:" + millisUntilFinished);
    }

    public void jumpToMainActivity() {
        if (!hasHandleJump) {
            hasHandleJump = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad when the activity is destroyed; the null check skips this if the ad was
        // never created.
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }
}
