// Stand-in for the TopOn ad SDK (see ATSDK): a loaded banner shows as a plain solid block.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String unitId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!ATSDK.canFill(getContext())) {
            ATSDK.post(() -> listener.onBannerFailed(new AdError("no network for " + unitId)));
            return;
        }
        // No show, click or refresh event ever follows here, unlike a real banner.
        ATSDK.post(() -> {
            setBackgroundColor(Color.rgb(30, 120, 220));
            listener.onBannerLoaded();
        });
    }
}
