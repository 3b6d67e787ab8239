// Stand-in for the MoPub SDK: per-network settings handed to the rewarded video start-up.
package com.mopub.common;

public interface MediationSettings {
}
