package com.lorvono.whatsapp.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lorvono.whatsapp.R;

/**
 * The screens' Audience Network ads: a banner at the bottom and an interstitial.
 */
public class FacebookAdsUtils {

    private final Activity activity;
    private InterstitialAd interstitialAd;

    public FacebookAdsUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Puts a 50 dp banner into the screen's banner_container and loads it.
     */
    public void fbBanner() {
        AdView adView = new AdView(activity, activity.getString(R.string.fb_banner_placement_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout container = activity.findViewById(R.id.banner_container);
        container.addView(adView);
        adView.loadAd();
    }

    /**
     * Loads an interstitial that shows itself as soon as it has loaded.
     */
    public void loadFacebookInterstitialAd() {
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_placement_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }
        });
        interstitialAd.loadAd();
    }
}
