/*
 * Receives Unity Ads callbacks and passes them to the owning UnityInterstitial's loader. Click and
 * ready events are forwarded only when their placement id equals the owner's non-empty id. Start
 * and finish events instead require AdConfigHelper to find a config for the placement. A finish
 * notifies the loader of a close and then queues a DanmakuHideTask on the UI thread.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

class UnityAdsListener implements  IUnityAdsExtendedListener{
	final Context context;
	final UnityInterstitial owner;

	UnityAdsListener(UnityInterstitial adapter, Context context) {
		this.owner = adapter;
		this.context = context;
	}

	public void onUnityAdsClick(String placementId) {
		// Clicks on other placements, or when the owner has no id, are only logged.
		if ((!TextUtils.isEmpty(owner.placementId)) && (owner.placementId.equals(placementId))) {
			NetworkEventReporter.getInstance().reportClick(context, owner.getSlotName(), owner.placementId, ClickHandler.isAllowed(owner.config , 3));
			if(owner.loader!=null){
				owner.loader.onAdClicked(owner);
			}
		}

		Logger.log("Unity interstitial onUnityAdsClick--placementId=" + placementId);
	}

	public void onUnityAdsReady(String placementId) {
		Logger.log("Unity interstitial onUnityAdsReady--placementId=" + placementId);
		// Readiness for a different placement is ignored, so the loader hears only about its own
		// ad.
		if ((TextUtils.isEmpty(owner.placementId)) || (!owner.placementId.equals(placementId)))
			return;
		if(owner.loader!=null){
			owner.loader.onNewAd(owner);
		}
	}

	public void onUnityAdsStart(String placementId) {
		AdConfig cfg = AdConfigHelper.getPById(placementId);
		if(cfg == null){
			return;
		}else{
			GetupNotifier.sendGetupToWebView(placementId, new PackageReadyCallback(placementId, context, cfg));
		}
	}

	public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
		// Without a config the loader never receives a close for this finish.
		AdConfig cfg = AdConfigHelper.getPById(placementId);
		if(cfg == null){
			return;
		}
		
		Logger.log("Unity interstitial onUnityAdsFinish--placementId=" + placementId);
		
		if (owner.loader != null) {
			// Each finished ad is reported as closed.
			owner.loader.notifyClose();
		}
		
		// The hide is posted after the loader has been notified.
		AdtAds.runOnUiThread(new DanmakuHideTask(this));	
	}

	public void onUnityAdsError(UnityAds.UnityAdsError err, String message) {
		Logger.log("Unity interstitial failed message :" + message);
		// Errors carry no placement id, so every error is forwarded, always with the code "2001".
		if (owner.loader != null)
			owner.loader.onAdFail(owner, "2001");
	}

	/**
	 * State changes are ignored.
	 */
	public void onUnityAdsPlacementStateChanged(String placementId,
			UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
		
	}
}
