// Stand-in for the ad network's SDK (Audience Network), which is not used here: an interstitial
// that contacts nothing and never fills; loadAd tells the listener so, and nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /**
     * Shows the ad if one has loaded; none ever does here.
     */
    public boolean show() {
        return false;
    }
}
