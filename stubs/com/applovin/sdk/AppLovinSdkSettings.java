// Stand-in for the AppLovin SDK: AppLovinSdkSettings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
