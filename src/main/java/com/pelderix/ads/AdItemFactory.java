/*
 * Turns an ad configuration into an ordered list of per-network ad objects for four ad kinds:
 * native ads, interstitial providers, video adapters looked up by config id, and an
 * interactive-only list. Each builder asks PlacementResolver for the weight-ordered placements,
 * returns null when that list is null, and walks it position by position. A null entry yields that
 * kind's built-in default object. Otherwise the network id is checked with NetworkAvailability and
 * switched to a concrete class, and unavailable networks or ids with no case are skipped. Each
 * object added gets setIndex(i) with its position in the resolved list, so indexes can have gaps.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.aiming.mdt.sdk.shell.AdConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class AdItemFactory {
    /**
     * Created once in the static block below; the class has no instance fields, so every caller of
     * getInstance gets the same stateless object.
     */
    private static final AdItemFactory instance;
    /**
     * Public and non-final, so any caller can reassign its starting value of 20; no method in this
     * class reads it.
     */
    public static int loadTimeoutSeconds;

    static {
        loadTimeoutSeconds = 20;
        instance = new AdItemFactory();
    }

    /**
     * Class initialization runs the static block once, so this needs no lazy creation or locking.
     */
    public static AdItemFactory getInstance() {
        return instance;
    }

    /**
     * Example, assuming both networks are available: the resolved list [entry with id "2", null,
     * entry with id "5"] gives a FacebookNativeAd with index 0 and an AdtNativeEvent with index 1.
     * Id "5" matches no case and is dropped, so the result has two items.
     */
    public List<BaseNativeAd> buildAdList(Context context, AdConfig adConfig, NativeAdController nativeAdController) {
        List<NetworkPlacement> placementsByWeight = PlacementResolver.getPlacementsByWeight(context, adConfig);
        // A null resolved list returns null, but a non-null empty one returns an empty list, so
        // callers must handle both outcomes.
        if (placementsByWeight == null) {
            Logger.log("sorted_mps empty");
            return null;
        }

        List<BaseNativeAd> adList = new ArrayList<>();

        int size = placementsByWeight.size();
        for (int i = 0; i < size; i++) {
            NetworkPlacement adInfo = placementsByWeight.get(i);
            if (adInfo == null) {
                // No mediation entry at this position: fall back to the default ad
                BaseNativeAd defaultAd = new AdtNativeEvent(context, adConfig, nativeAdController);
                defaultAd.setIndex(i);
                adList.add(defaultAd);
                continue;
            }
            String networkId = adInfo.getNetworkId();
            // Unavailable networks are dropped without a log line here, unlike in buildAdsById.
            if (NetworkAvailability.isAvailable(networkId)) {
                BaseNativeAd baseNativeAd;
                // Only ids "1", "2" and "8" have native classes; any other available id reaches
                // default and leaves a gap in the indexes.
                switch (networkId) {
                    case "1":
                        baseNativeAd = new AdmobNativeAd(context, adConfig, adInfo.getNetworkPlacementId(), nativeAdController);
                        break;
                    case "2":
                        baseNativeAd = new FacebookNativeAd(context, adConfig, adInfo.getNetworkPlacementId(), nativeAdController);
                        break;
                    case "8":
                        baseNativeAd = new MoPubNativeAdLoader(context, adConfig, adInfo.getNetworkPlacementId(), nativeAdController);
                        break;
                    default:
                        baseNativeAd = null;
                        break;
                }
                if (baseNativeAd != null) {
                    // The index is the position in the resolved list, not in adList, so it keeps
                    // the weight order even after entries are skipped.
                    baseNativeAd.setIndex(i);
                    adList.add(baseNativeAd);
                }
            }
        }
        return adList;
    }

    /**
     * Same walk as buildAdList but for interstitials, with seven network cases; the same delegate
     * is handed to every provider, including the default one.
     */
    public List<AdProvider> buildItemList(Context context, AdConfig adConfig, InterstitialAdAdapter adAdapterDelegate) {
        List<NetworkPlacement> placementsByWeight = PlacementResolver.getPlacementsByWeight(context, adConfig);
        if (placementsByWeight == null) {
            Logger.log("sorted_mps empty");
            return null;
        }

        List<AdProvider> arrayList = new ArrayList<>();

        int size = placementsByWeight.size();
        for (int i = 0; i < size; i++) {
            NetworkPlacement adInfo = placementsByWeight.get(i);
            if (adInfo == null) {
                // No mediation entry at this position: fall back to the default provider
                AdProvider defaultProvider = new DefaultAdProvider(adConfig, adAdapterDelegate);
                defaultProvider.setIndex(i);
                arrayList.add(defaultProvider);
                continue;
            }
            String networkId = adInfo.getNetworkId();
            if (NetworkAvailability.isAvailable(networkId)) {
                AdProvider adProvider;
                switch (networkId) {
                    case "1":
                        adProvider = new AdmobInterstitialProvider(context, adConfig, adInfo.getNetworkPlacementId(), adAdapterDelegate);
                        break;
                    case "2":
                        adProvider = new FacebookInterstitial(context, adConfig, adInfo.getNetworkPlacementId(), adAdapterDelegate);
                        break;
                    case "3":
                        adProvider = new UnityInterstitial(adConfig, adInfo.getNetworkPlacementId(), adAdapterDelegate);
                        break;
                    case "4":
                        adProvider = new VungleInterstitial(adConfig, adInfo.getNetworkPlacementId(), adAdapterDelegate);
                        break;
                    case "7":
                        adProvider = new AppLovinInterstitial(adConfig, adInfo.getNetworkPlacementId(), adAdapterDelegate);
                        break;
                    case "8":
                        // This provider needs an Activity
                        if (context instanceof Activity) {
                            adProvider = new MoPubInterstitialProvider((Activity) context, adConfig, adInfo.getNetworkPlacementId(), adAdapterDelegate);
                        } else {
                            // A non-Activity context drops only this entry; the rest of the list
                            // is still built and keeps its original indexes.
                            adProvider = null;
                        }
                        break;
                    case "10":
                        adProvider = new TapjoyInterstitial(adConfig, adInfo.getNetworkPlacementId(), adAdapterDelegate);
                        break;
                    default:
                        adProvider = null;
                        break;
                }
                if (adProvider != null) {
                    adProvider.setIndex(i);
                    arrayList.add(adProvider);
                }
            }
        }
        return arrayList;
    }

    /**
     * Unlike the other builders, this one loads the config itself through AdConfigHelper.getPById
     * and goes on only when getType() is 2. An unknown id or any other type returns null before
     * placements are resolved.
     */
    public List<AdAdapter> buildAdsById(Context context, String id, VideoAdManager videoAdManager) {
        AdConfig adConfig = AdConfigHelper.getPById(id);
        if (adConfig == null) {
            return null;
        }

        if (adConfig.getType() != 2) {
            return null;
        }

        List<NetworkPlacement> placementsByWeight = PlacementResolver.getPlacementsByWeight(context, adConfig);
        if (placementsByWeight == null) {
            Logger.log("sorted_mps empty");
            return null;
        }

        List<AdAdapter> arrayList = new ArrayList<>();

        int size = placementsByWeight.size();
        for (int i = 0; i < size; i++) {
            NetworkPlacement adInfo = placementsByWeight.get(i);
            if (adInfo == null) {
                // No mediation entry at this position: fall back to the default adapter
                AdAdapter defaultAdapter = new VideoAdPresenter(adConfig, adConfig.isAdMuting(), videoAdManager);
                defaultAdapter.setIndex(i);
                arrayList.add(defaultAdapter);
                continue;
            }
            String networkId = adInfo.getNetworkId();
            if (NetworkAvailability.isAvailable(networkId)) {
                AdAdapter adAdapter;
                switch (networkId) {
                    case "3":
                        adAdapter = new UnityAdapter(adConfig, adInfo.getNetworkPlacementId(), videoAdManager);
                        break;
                    case "4":
                        // Adapters for networks 4, 6 and 7 also take the muting flag, while 3 and 10
                        // take only the placement id.
                        adAdapter = new VungleAdapter(adConfig, adInfo.getNetworkPlacementId(), adConfig.isAdMuting(), videoAdManager);
                        break;
                    case "6":
                        adAdapter = new AdColonyInterstitialAdapter(adConfig, adInfo.getNetworkPlacementId(), adConfig.isAdMuting(), videoAdManager);
                        break;
                    case "7":
                        adAdapter = new AppLovinAdapter(adConfig, adInfo.getNetworkPlacementId(), adConfig.isAdMuting(), videoAdManager);
                        break;
                    case "10":
                        adAdapter = new TapjoyAdapter(adConfig, adInfo.getNetworkPlacementId(), videoAdManager);
                        break;
                    default:
                        adAdapter = null;
                        break;
                }
                if (adAdapter != null) {
                    adAdapter.setIndex(i);
                    arrayList.add(adAdapter);
                }
            } else {
                // Only this builder logs skipped networks, tagging each line with the raw network
                // id.
                Log.d("adt_ads", networkId + " not exits");
            }
        }
        return arrayList;
    }

    /**
     * Non-null entries are ignored whatever their network id, so the result holds one
     * InteractiveAd per null position. Example: [entry, null, null] gives two ads with indexes 1
     * and 2, and a list with no nulls gives an empty list.
     */
    public List<AbstractAd> buildSimpleList(Context context, AdConfig adConfig, InteractiveAdController interactiveAdController) {
        List<NetworkPlacement> placementsByWeight = PlacementResolver.getPlacementsByWeight(context, adConfig);
        if (placementsByWeight == null) {
            Logger.log("sorted_mps empty");
            return null;
        }

        List<AbstractAd> arrayList = new ArrayList<>();

        int size = placementsByWeight.size();
        for (int i = 0; i < size; i++) {
            // Only positions without a mediation entry get the built-in interactive ad
            if (placementsByWeight.get(i) == null) {
                InteractiveAd interactiveAd = new InteractiveAd(adConfig, interactiveAdController);
                interactiveAd.setIndex(i);
                arrayList.add(interactiveAd);
            }
        }
        return arrayList;
    }
}
