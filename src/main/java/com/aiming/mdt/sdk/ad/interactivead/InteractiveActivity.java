/*
 * A full-screen WebView activity for a campaign page that takes all its inputs from the starting
 * Intent's extras. onCreate enables JavaScript and installs a client that answers resource
 * requests from ResourcePreloader and turns every navigation into a click, then loads the page.
 * The placement id read once in onCreate is the key that both onAdClick and onDestroy use to find
 * listeners in InteractiveAdRegistry and InterstitialAdRegistry; each listener that is found is
 * told.
 */
package com.aiming.mdt.sdk.ad.interactivead;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.pelderix.ads.ClickHandler;
import com.pelderix.ads.InteractiveAdRegistry;
import com.pelderix.ads.InterstitialAdRegistry;
import com.pelderix.ads.Logger;
import com.pelderix.ads.ResourcePreloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's screen for a campaign page: shows the page at extra "imp_url" in a WebView, serving
 * the files the ad preloaded from the cache. A link the user follows is the ad's click; it is
 * opened with the campaign in extra "ori_data". Clicks and the close reach the listener that the
 * interactive ad (or the own interstitial) registered under extra "placementId".
 */
public class InteractiveActivity extends Activity {
    private String placementId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the click path and onDestroy both look the listeners up by it.
        placementId = getIntent().getStringExtra("placementId");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // null for a file that is not cached, which the WebView then loads itself
                return ResourcePreloader.interceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onAdClick(url);
                // Returning true stops the WebView from navigating on its own, so the page stays
                // and the URL goes only to the click handling.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("imp_url"));
    }

    private void onAdClick(String url) {
        try {
            // ori_data is parsed again on every click; malformed JSON skips doClick but still lets
            // the listeners below hear the click.
            JSONObject campaign = new JSONObject(getIntent().getStringExtra("ori_data"));
            // When a key is absent, is_webview defaults to false and sc to 0; the campaign is
            // passed on as its re-serialized JSON text.
            ClickHandler.doClick(this, placementId, url, campaign.optBoolean("is_webview", false),
                    campaign.optInt("sc"), campaign.optString("app_id"), campaign.toString());
        } catch (JSONException e) {
            Logger.logError("interactive click error", e);
        }
        // Both registries are asked because this one activity serves interactive ads and the own
        // interstitial; every listener found gets the click.
        InteractiveAdListener listener = InteractiveAdRegistry.getInstance().getListener(placementId);
        if (listener != null) {
            listener.onADClick();
        }
        InterstitialAdListener interstitialListener = InterstitialAdRegistry.getInstance().getListener(placementId);
        if (interstitialListener != null) {
            interstitialListener.onADClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real close is reported, not the restart of a rotation.
        if (!isFinishing()) {
            return;
        }
        // The close goes out after super.onDestroy, to the same pair of registry listeners as the
        // clicks.
        InteractiveAdListener listener = InteractiveAdRegistry.getInstance().getListener(placementId);
        if (listener != null) {
            listener.onADClose();
        }
        InterstitialAdListener interstitialListener = InterstitialAdRegistry.getInstance().getListener(placementId);
        if (interstitialListener != null) {
            interstitialListener.onADClose();
        }
    }
}
