// Stand-in for the MoPub SDK: the reward a completed rewarded video gives.
package com.mopub.common;

public class MoPubReward {
}
