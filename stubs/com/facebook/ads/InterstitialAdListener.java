// Stand-in for the ad network's SDK (Audience Network), which is not used here: what an
// interstitial tells its caller.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);
}
