// Stand-in for the TopOn ad SDK (see ATSDK and ATFullScreenAd): a video played through grants its
// reward.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAd;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd extends ATFullScreenAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void loadFailed(AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    @Override
    protected void play(ATAdInfo info) {
        ATSDK.post(() -> listener.onRewardedVideoAdPlayStart(info));
        // Always rewards and closes unaided; real videos wait for the user to watch and close
        // them.
        ATSDK.post(() -> listener.onReward(info));
        ATSDK.post(() -> listener.onRewardedVideoAdPlayEnd(info));
        ATSDK.post(() -> listener.onRewardedVideoAdClosed(info));
    }
}
