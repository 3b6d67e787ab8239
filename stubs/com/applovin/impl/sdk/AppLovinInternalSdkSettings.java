// Stand-in for the AppLovin SDK: AppLovinInternalSdkSettings.
package com.applovin.impl.sdk;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkSettings;

public class AppLovinInternalSdkSettings extends AppLovinSdkSettings {
    public AppLovinInternalSdkSettings(Context context) {
    }
}
