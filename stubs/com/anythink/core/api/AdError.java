// Stand-in for the TopOn ad SDK (see ATSDK): why an ad did not load.
package com.anythink.core.api;

public class AdError {
    private final String desc;

    public AdError(String desc) {
        this.desc = desc;
    }

    /** Returns the error's text; the app logs it. */
    public String printStackTrace() {
        return "AdError: " + desc;
    }
}
