/*
 * Holds the data for one ad: links, media URLs, tracker lists, app identifiers, rating, expiry and
 * flags. Setters fill these fields, getters read them back, and toString renders them all as
 * single-quoted JSON-like text. Every getter and setter, and toString, advances the two static
 * counters nextState and lastState, which all instances share. Each step adds an odd constant to
 * one counter and stores the result modulo 128 in the other. The accessor then tests that result's
 * parity and, on the other parity, divides by zero or calls through a null reference. Because
 * nextState stays even and lastState stays odd, those branches are not taken, so each accessor
 * acts as a plain field read or write.
 */
package com.pelderix.ads;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdItem {
    private String adType;
    private String adUrl;
    private int action;
    private String adId;
    private boolean cacheVideo;
    /**
     * Like adId, adType, playUrl, cid, apkUrl, googlePlayId, resourceMd5, rating, action and
     * cacheVideo, this field has a setter but no getter, so within this class only toString reads
     * it.
     */
    private ArrayList<String> clkTrackers;
    private String description;
    private double rating;
    private long expireAt;
    private String apkUrl;
    private String cid;
    private String campaignId;
    private String iconUrl;
    private ArrayList<String> impTrackers;
    private String mainImgUrl;
    private String playUrl;
    private String resourceMd5;
    private ArrayList<String> resources;
    /**
     * toString wraps this int in quotes like a string, while rating, action and expireAt are
     * written unquoted.
     */
    private int sc;
    private String title;
    private String videoUrl;
    private String packageName;
    private String googlePlayId;
    private boolean webview;
    private String adSource;
    // Counters stepped by every accessor; on some parities an accessor deliberately throws.
    private static int nextState = 0;
    /**
     * Starts odd while nextState starts even. Every write to lastState is (nextState + odd) % 128
     * and every write to nextState is (lastState + odd) % 128, so the two always keep opposite
     * parities. Both stay within 0..127 because every operand is non-negative.
     */
    private static int lastState = 1;
    public String getAdSource(){
        // Worked from the start values 0 and 1: step = 0 + 55 = 55, so lastState = 55 and the even
        // test fails. Then step = 0 + 35 = 35, so lastState = 35 and the 11/0 ArithmeticException
        // is skipped.
        int step=nextState+55;lastState=step%128;if(step%2==0);String value=adSource;step=nextState+35;lastState=step%128;if(step%2==0){int func=11/0;}return value;
    }
    public void setAdSource(String adSource){
        // Continuing that trace: 0 + 115 = 115 is odd, so the field is set on the else branch.
        // Then 35 + 7 = 42 gives nextState = 42, which is even, so 6/0 does not run.
        int step=nextState+115;lastState=step%128;if(step%2==0){this.adSource=adSource;((AdItem)null).superHashCode();}else this.adSource=adSource;step=lastState+7;nextState=step%128;if(step%2!=0){int func=6/0;}
    }
    public String getCampaignId(){
        // Reading the length of a null array raises NullPointerException. Since nextState is even,
        // nextState + 37 is odd, so the value is taken on the plain else branch.
        int step=nextState+37;lastState=step%128;String value;if(step%2==0){value=campaignId;int length=((Object[])null).length;}else value=campaignId;step=nextState+3;lastState=step%128;if(step%2==0){int length=((Object[])null).length;}return value;
    }
    public void setCampaignId(String campaignId){
        // lastState is odd, so lastState + 39 is even, and the store-then-throw branch guarded by
        // an odd test is passed over.
        int step=lastState+39;nextState=step%128;if(step%2!=0){this.campaignId=campaignId;((AdItem)null).superHashCode();}else this.campaignId=campaignId;
    }
    public void setAdId(String adId){
        int step=lastState+7;nextState=step%128;if(step%2!=0){this.adId=adId;((AdItem)null).superHashCode();}else this.adId=adId;step=lastState+75;nextState=step%128;if(step%2!=0);
    }
    public String getTitle(){
        int step=nextState+57;lastState=step%128;String value;if(step%2==0){value=title;int length=((Object[])null).length;}else value=title;step=lastState+93;nextState=step%128;if(step%2!=0);return value;
    }
    public void setTitle(String title){
        int step=nextState+65;lastState=step%128;if(step%2==0){this.title=title;int length=((Object[])null).length;}else this.title=title;
    }
    public String getDescription(){
        int step=lastState+113;nextState=step%128;if(step%2!=0);String value=description;step=lastState+11;nextState=step%128;if(step%2!=0);return value;
    }
    public void setDescription(String description){
        int step=lastState+91;nextState=step%128;if(step%2!=0){this.description=description;int length=((Object[])null).length;}else this.description=description;step=nextState+69;lastState=step%128;if(step%2==0){int length=((Object[])null).length;}
    }
    public String getAdUrl(){
        // lastState + 1 is even because lastState is odd, so the 68/0 branch is skipped and adUrl
        // is returned.
        int step=lastState+125;nextState=step%128;if(step%2!=0);String value=adUrl;step=lastState+1;nextState=step%128;if(step%2!=0){int func=68/0;}return value;
    }
    public void setAdUrl(String adUrl){
        int step=lastState+49;nextState=step%128;if(step%2!=0);this.adUrl=adUrl;step=lastState+95;nextState=step%128;if(step%2!=0)((AdItem)null).superHashCode();
    }
    public void setPlayUrl(String playUrl){
        int step=nextState+29;lastState=step%128;if(step%2==0);this.playUrl=playUrl;step=nextState+53;lastState=step%128;if(step%2==0){int length=((Object[])null).length;}
    }
    public String getVideoUrl(){
        int step=nextState+3;lastState=step%128;String value;if(step%2==0){value=videoUrl;int length=((Object[])null).length;}else value=videoUrl;step=lastState+77;nextState=step%128;if(step%2!=0);return value;
    }
    public void setVideoUrl(String videoUrl){
        int step=nextState+15;lastState=step%128;if(step%2==0);this.videoUrl=videoUrl;step=lastState+101;nextState=step%128;if(step%2!=0);
    }
    public void setCacheVideo(boolean cacheVideo){
        int step=nextState+39;lastState=step%128;if(step%2==0){this.cacheVideo=cacheVideo;((AdItem)null).superHashCode();}else this.cacheVideo=cacheVideo;
    }
    public String getIconUrl(){
        // Calling superHashCode through a null reference raises NullPointerException. The guard
        // needs lastState + 51 to be odd, which cannot happen while lastState is odd.
        int step=lastState+51;nextState=step%128;String value;if(step%2!=0){value=iconUrl;((AdItem)null).superHashCode();}else value=iconUrl;return value;
    }
    public void setIconUrl(String iconUrl){
        int step=lastState+17;nextState=step%128;if(step%2!=0){this.iconUrl=iconUrl;int func=94/0;}else this.iconUrl=iconUrl;
    }
    public void setCid(String cid){
        int step=lastState+77;nextState=step%128;if(step%2!=0);this.cid=cid;step=lastState+55;nextState=step%128;if(step%2!=0)((AdItem)null).superHashCode();
    }
    public String getMainImgUrl(){
        // The branches are swapped compared with the other getters: the odd case reads plainly.
        // nextState + 121 is always odd, so the throwing else branch is not reached.
        int step=nextState+121;lastState=step%128;String value;if(step%2!=0)value=mainImgUrl;else{value=mainImgUrl;((AdItem)null).superHashCode();}return value;
    }
    public void setMainImgUrl(String mainImgUrl){
        int step=nextState+37;lastState=step%128;if(step%2==0){this.mainImgUrl=mainImgUrl;int length=((Object[])null).length;}else this.mainImgUrl=mainImgUrl;step=nextState+19;lastState=step%128;if(step%2==0);
    }
    public void setResourceMd5(String resourceMd5){
        int step=nextState+91;lastState=step%128;if(step%2==0){this.resourceMd5=resourceMd5;int func=35/0;}else this.resourceMd5=resourceMd5;step=lastState+107;nextState=step%128;if(step%2!=0){int length=((Object[])null).length;}
    }
    public void setRating(double rating){
        int step=lastState+115;nextState=step%128;if(step%2!=0){this.rating=rating;int length=((Object[])null).length;}else this.rating=rating;
    }
    public void setAdType(String adType){
        int step=nextState+53;lastState=step%128;if(step%2==0){this.adType=adType;int func=71/0;}else this.adType=adType;
    }
    public void setResources(ArrayList<String> resources){
        // Stores the caller's list reference itself. Later changes the caller makes to that list
        // show up through getResources and toString.
        int step=lastState+57;nextState=step%128;if(step%2!=0);this.resources=resources;step=nextState+101;lastState=step%128;if(step%2==0);
    }
    public ArrayList<String> getResources(){
        // Returns the stored list object, not a copy, so callers can change the ad's contents
        // through it.
        int step=lastState+19;nextState=step%128;ArrayList<String> value;if(step%2!=0){value=resources;((AdItem)null).superHashCode();}else value=resources;return value;
    }
    public ArrayList<String> getImpTrackers(){
        int step=lastState+99;nextState=step%128;if(step%2!=0);ArrayList<String> value=impTrackers;step=lastState+121;nextState=step%128;if(step%2!=0);return value;
    }
    public void setImpTrackers(ArrayList<String> impTrackers){
        int step=lastState+43;nextState=step%128;if(step%2!=0);this.impTrackers=impTrackers;step=nextState+43;lastState=step%128;if(step%2==0){int func=65/0;}
    }
    public void setClkTrackers(ArrayList<String> clkTrackers){
        int step=nextState+65;lastState=step%128;if(step%2==0);this.clkTrackers=clkTrackers;step=nextState+105;lastState=step%128;if(step%2==0);
    }
    public void setAction(int action){
        int step=lastState+119;nextState=step%128;if(step%2!=0);this.action=action;step=lastState+35;nextState=step%128;if(step%2!=0){int func=66/0;}
    }
    public void setGooglePlayId(String googlePlayId){
        int step=nextState+59;lastState=step%128;if(step%2==0);this.googlePlayId=googlePlayId;step=lastState+119;nextState=step%128;if(step%2!=0);
    }
    public String getPackageName(){
        int step=lastState+65;nextState=step%128;if(step%2!=0);String value=packageName;step=nextState+77;lastState=step%128;if(step%2==0)((AdItem)null).superHashCode();return value;
    }
    public void setPackageName(String packageName){
        int step=lastState+111;nextState=step%128;if(step%2!=0){this.packageName=packageName;((AdItem)null).superHashCode();}else this.packageName=packageName;
    }
    public void setApkUrl(String apkUrl){
        int step=lastState+107;nextState=step%128;if(step%2!=0){this.apkUrl=apkUrl;int length=((Object[])null).length;}else this.apkUrl=apkUrl;step=nextState+85;lastState=step%128;if(step%2==0);
    }
    public boolean isWebview(){
        // Both checks add an odd constant to the even nextState. Each test for an even result
        // therefore fails, and the flag is returned.
        int step=nextState+83;lastState=step%128;boolean value;if(step%2==0){value=webview;((AdItem)null).superHashCode();}else value=webview;step=nextState+71;lastState=step%128;if(step%2==0){int func=51/0;}return value;
    }
    public void setWebview(boolean webview){
        int step=nextState+41;lastState=step%128;if(step%2==0){this.webview=webview;int length=((Object[])null).length;}else this.webview=webview;step=lastState+43;nextState=step%128;if(step%2!=0);
    }
    @Override
    public String toString(){
        String str;
        // String fields are placed between single quotes as they stand, so a null field appears as
        // 'null'. Booleans and the rating, action and expire_at numbers are unquoted. The three
        // lists are rendered through JSONArray. The output uses single quotes, so it is not strict
        // JSON.
        str="{'campaignId':'" + this.campaignId + "', 'adId':'" + this.adId + "', 'title':'" + this.title + "', 'description':'" + this.description + "', 'adUrl':'" + this.adUrl + "', 'play_url':'" + this.playUrl + "', 'videoUrl':'" + this.videoUrl + "', 'cacheVideo':" + this.cacheVideo + ", 'is_webview':" + this.webview + ", 'iconUrl':'" + this.iconUrl + "', 'cid':'" + this.cid + "', 'sc':'" + this.sc + "', 'mainimgUrl':'" + this.mainImgUrl + "', 'resourceMd5':'" + this.resourceMd5 + "', 'googlePlayId':'" + this.googlePlayId + "', 'rating':" + this.rating + ", 'package_name':'" + this.packageName + "', 'apk_url':'" + this.apkUrl + "', 'adType':'" + this.adType + "', 'resources':" + new JSONArray(this.resources).toString() + ", 'imptrackers':" + new JSONArray(this.impTrackers).toString() + ", 'clktrackers':" + new JSONArray(this.clkTrackers).toString() + ", 'action':" + this.action + ", 'expire_at':" + this.expireAt + "}";int step=lastState+61;nextState=step%128;if(step%2!=0); return str;
    }
    public int getSc(){
        // lastState + 103 is even, so 34/0 is skipped. nextState + 89 is odd, so the null call is
        // skipped as well.
        int step=lastState+103;nextState=step%128;int value;if(step%2!=0){value=sc;int func=34/0;}else value=sc;step=nextState+89;lastState=step%128;if(step%2==0)((AdItem)null).superHashCode();return value;
    }
    public void setSc(int sc){
        int step=nextState+5;lastState=step%128;if(step%2==0);this.sc=sc;step=lastState+9;nextState=step%128;if(step%2!=0);
    }
    public long getExpireAt(){
        // Returns the stored long unchanged. The code attaches no unit to it, and toString writes
        // it unquoted under expire_at.
        int step=lastState+83;nextState=step%128;long value;if(step%2!=0){value=expireAt;int length=((Object[])null).length;}else value=expireAt;return value;
    }
    public void setExpireAt(long expireAt){
        int step=lastState+93;nextState=step%128;if(step%2!=0);this.expireAt=expireAt;step=nextState+21;lastState=step%128;if(step%2==0){int length=((Object[])null).length;}
    }
    private int superHashCode(){
        // Returns Object's identity hash. Every call site in this class invokes it on a null cast,
        // so those calls raise NullPointerException before the body runs.
        return super.hashCode();
    }
}
