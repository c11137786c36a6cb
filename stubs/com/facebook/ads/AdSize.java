// Stand-in for the ad network's SDK (Audience Network), which is not used here: a banner's size.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
