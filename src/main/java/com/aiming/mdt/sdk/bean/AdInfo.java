/*
 * A plain data holder passed to NativeAdListener.onADReady and onADClick; each field stays at 0 or
 * null until the SDK fills it through the setters.
 */
package com.aiming.mdt.sdk.bean;

/**
 * What the app gets to know about a loaded native ad: its network type (0 own, 1 AdMob, 2
 * Facebook, 3 MoPub) and the texts to show.
 */
public class AdInfo {
    /**
     * 0 is also the int default, so an AdInfo whose type was never set reads as the own ad.
     */
    private int type;
    private String title;
    private String desc;
    private String callToActionText;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }
}
