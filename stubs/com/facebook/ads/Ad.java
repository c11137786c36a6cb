// Stand-in for the ad network's SDK (Audience Network), which is not used here: an ad.
package com.facebook.ads;

public interface Ad {
}
