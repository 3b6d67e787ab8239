// Stand-in for the Google Mobile Ads SDK: the reward a watched rewarded video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
