/*
 * Wraps one AdColony interstitial zone as an AdAdapter. load requests an ad and hands the
 * callbacks to an InterstitialListener, which stores the filled ad in the interstitial field; show
 * plays it only while that field holds an unexpired ad. As reward listener, the adapter raises the
 * rewarded flag that the listener reads and clears on close. readProductId pulls a product id out
 * of a cached SDK file for impression reporting and the overlay.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.admuing.danmaku.Danmaku;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class  AdColonyInterstitialAdapter extends AdAdapter implements AdColonyRewardListener {
    /**
     * Cleared at each load and set by InterstitialListener.onRequestFilled, so isReady stays false
     * until the new request fills.
     */
    AdColonyInterstitial interstitial = null;
    /**
     * Raised by onReward; InterstitialListener.onClosed reports it and then resets it.
     */
    boolean rewarded = false;
    boolean danmakuEnabled;
    AdConfig settings;
    VideoAdManager handler;
    private String zoneId;


    public AdColonyInterstitialAdapter(AdConfig settings, String zoneId, boolean danmakuEnabled, VideoAdManager manager) {
        this.handler = manager;
        this.danmakuEnabled = danmakuEnabled;
        this.settings = settings;
        this.zoneId = zoneId;
    }


    @Override
    public void load(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        this.interstitial = null;
        InterstitialListener listener = new InterstitialListener(this, activity);
        AdColony.setRewardListener(this);
        AdColony.requestInterstitial(this.zoneId, listener);
    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // The unit id passed in does not affect readiness, which depends only on the stored
        // interstitial.
        if (isReady(this.settings.getIdStr())) {
            this.interstitial.show();
        } else {
            Logger.log("AdColony show but not ready");
        }
    }

    @Override
    public void destroy(Context context) {
        if (this.interstitial != null) {
            this.interstitial.destroy();
        }
        if (danmakuEnabled) {
            Danmaku.hide();
        }
    }

    @Override
    public boolean isReady(String unitId) {
        // An expired ad counts as not ready, so show skips it.
        return this.interstitial != null && !this.interstitial.isExpired();
    }

    @Override
    public String getSlotName() {
        return "6";
    }

    // Looks up the product id in AdColony's cached data file.
    static String readProductId(Context context) {
        try {
            File tmpFile = new File(context.getFilesDir().getAbsolutePath() + "/adc3/data/422de421e0f4e019426b9abfd780746bc40740eb");
            if (!tmpFile.exists()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            InputStream fs = new FileInputStream(tmpFile);
            BufferedReader br = new BufferedReader(new InputStreamReader(fs));
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            br.close();
            fs.close();
            String content = sb.toString();
            if (!content.contains("product_id")) {
                return "";
            }
            // When several markers are present, the JSON marker wins, then the URL-encoded one,
            // then the plain query one.
            int jsonIndex = content.indexOf("product_id\":\"");
            int startIndex = content.indexOf("product_id%3D");
            int startIndex2 = content.indexOf("product_id=");
            if (jsonIndex != -1) {
                // 13 is the length of product_id":"; for "product_id":"abc", the value is abc, cut
                // at the next quote.
                String rest = content.substring(jsonIndex + 13, content.length());
                return rest.substring(0, rest.indexOf("\""));
            } else if (startIndex != -1) {
                // product_id%3D is also 13 characters, so product_id%3Dabc%26 gives abc.
                String rest = content.substring(startIndex + 13, content.length());
                return rest.substring(0, rest.indexOf("%"));
            } else if (startIndex2 != -1) {
                // product_id= is 11 characters, so product_id=abc&x=1 gives abc; with no & after
                // it, substring throws and the catch returns an empty string.
                String rest = content.substring(startIndex2 + 11, content.length());
                return rest.substring(0, rest.indexOf("&"));
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onReward(AdColonyReward adColonyReward) {
        if (adColonyReward.success()) {
            this.rewarded = true;
        }
    }
}
