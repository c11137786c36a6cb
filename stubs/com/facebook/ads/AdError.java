// Stand-in for the ad network's SDK (Audience Network), which is not used here: why an ad failed.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
