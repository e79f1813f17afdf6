// Stand-in for the TopOn ad SDK (see ATSDK): what its interstitial and rewarded video share. load
// fills the ad when online; show plays a ready ad through once.
package com.anythink.core.api;

import android.content.Context;

public abstract class ATFullScreenAd {
    private final Context context;
    private final String placementId;
    private boolean ready;

    protected ATFullScreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void load() {
        if (ATSDK.canFill(context)) {
            // Ready turns true before loaded is posted; the real SDK is ready only once the load
            // completes.
            ready = true;
            ATSDK.post(this::loaded);
        } else {
            AdError error = new AdError("no network for " + placementId);
            ATSDK.post(() -> loadFailed(error));
        }
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            play(new ATAdInfo(placementId));
        }
    }

    protected abstract void loaded();

    protected abstract void loadFailed(AdError error);

    /** Posts the events of one showing, in order. */
    protected abstract void play(ATAdInfo info);
}
