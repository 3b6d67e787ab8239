/*
 * Loads and shows one Unity Ads placement as an interstitial and reports to its
 * InterstitialAdAdapter. load installs a new UnityAdsListener for this adapter and context, and
 * reports a placement that is already ready. show checks for a context, then readiness, then an
 * Activity, failing with 2008 for the first and 2001 for the other two. reset hides the overlay.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class UnityInterstitial extends AdProvider {
	String placementId;
	InterstitialAdAdapter loader;
	AdConfig config;
	/**
	 * Static, so one map is shared by every adapter instance.
	 */
	public static Map<String,String> extras = new HashMap<String,String>();

	public UnityInterstitial(AdConfig config, String id, InterstitialAdAdapter loader) {
		super(loader);
		this.loader = loader;
		this.config = config;
		this.placementId = id;
	}
	
	@Override
	public String getSlotName() {
		return "3";
	}

	@Override
	public void load(Context context) {
		
		if(context==null){
			// A null context fails with code 2008, while the readiness and Activity checks in show
			// fail with 2001.
			if (loader != null)
				loader.onAdFail(this, "2008");
			Logger.log("Unity interstitial load() empty context");
			return;
		}
		
		// Each load replaces the process-wide Unity listener, so callbacks reach only the adapter
		// and context of the latest load.
		UnityAds.setListener(new UnityAdsListener(this, context));
		// An already-ready placement is reported at once, with the same call onUnityAdsReady makes
		// later.
		if (UnityAds.isReady(placementId)) {
			if(loader!=null){
				loader.onNewAd(this);
			}
		}
	}

	@Override
	public void show(Context context) {
		if(context==null){
			loader.onAdFail(this, "2008");
			Logger.log("Unity interstitial show() empty context");
			return;
		}
		
		if (isReady() == false) {
			if (loader != null)
				loader.onAdFail(this, "2001");
			Logger.log("Unity interstitial show() not ready");
			return;
		}
		
		// UnityAds.show needs an Activity; any other Context fails with code 2001, as an unready
		// placement does.
		if ((context instanceof Activity)) {
			UnityAds.show((Activity) context, placementId);
		} else {
			if (loader != null)
				loader.onAdFail(this, "2001");
			Logger.log("Unity interstitial show() context is not activity");
		}
		
	}

	@Override
	public boolean isReady() {
		// Readiness is asked of Unity each time. This adapter keeps no ready flag of its own.
		return UnityAds.isReady(placementId);
	}

	@Override
	public void reset() {
		// Only the overlay is hidden. The listener installed by load stays in place.
		Danmaku.hide();
	}
}
