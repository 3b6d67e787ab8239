// Stand-in for the Facebook Audience Network SDK: any ad (banner, interstitial, native).
package com.facebook.ads;

public interface Ad {
}
