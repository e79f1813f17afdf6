// Stand-in for the TopOn ad SDK (see ATSDK): the opening ad loads when it is built, shows as a
// solid block in its container, then is dismissed; with no network there is no ad.
package com.anythink.splashad.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final ViewGroup container;

    public ATSplashAd(Context context, ViewGroup container, String placementId, ATSplashAdListener listener) {
        this.container = container;
        if (!ATSDK.canFill(context)) {
            ATSDK.post(() -> listener.onNoAdError(new AdError("no network")));
            return;
        }
        ATAdInfo info = new ATAdInfo(placementId);
        ATSDK.post(() -> {
            listener.onAdLoaded();
            View ad = new View(context);
            ad.setBackgroundColor(Color.rgb(255, 160, 0));
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow(info);
        });
        // Dismissal is queued right after the show, with no onAdTick countdown or onAdClick calls,
        // unlike the SDK's timed, clickable splash.
        ATSDK.post(() -> listener.onAdDismiss(info));
    }

    public void onDestory() {
        container.removeAllViews();
    }
}
