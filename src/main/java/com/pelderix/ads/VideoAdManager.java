package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent;
import com.aiming.mdt.sdk.shell.AdConfigHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class VideoAdManager implements IVideoEvent {

    private final static String logTag = VideoAdManager.class.getSimpleName();
    /**
     * Single shared instance. AdReadyRunnable reads its maps directly through getInstance().
     */
    private static final VideoAdManager INSTANCE = new VideoAdManager();
    private HashMap<String, List<AdAdapter2>> unitsByPlacement;
    private HashMap<String, String> stringsByPlacement;
    private Map<String, AdAdapter2> readyUnitByPlacement;
    private Map<String, VideoAdListener> listenersByPlacement;

    private VideoAdManager() {
        unitsByPlacement = new HashMap<>();
        stringsByPlacement = new HashMap<>();
        readyUnitByPlacement = new HashMap<>();
        listenersByPlacement = new HashMap<>();
    }

    public static VideoAdManager getInstance() {
        VideoAdManager videoAdManager = INSTANCE;
        return videoAdManager;
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void setListener(String str, VideoAdListener videoAdListener) {
        this.listenersByPlacement.put(str, videoAdListener);
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void onADFail(String str, String str2) {
        if (this.listenersByPlacement.get(str) != null) {
            this.listenersByPlacement.get(str).onADFail(str2);
        }
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public VideoAdListener getListener(String str) {
        VideoAdListener videoAdListener = this.listenersByPlacement.get(str);
        return videoAdListener;
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void load(Activity activity, String str, String str2) {
        // If units cannot be built, the listener is told and the placement stays absent, so the
        // rest of load() is skipped.
        fetchUnits(activity, str);
        if (this.unitsByPlacement.containsKey(str)) {
            // Dropping the previous ready unit makes isReady false until a unit of this load is
            // promoted.
            this.readyUnitByPlacement.remove(str);
            PlacementInfo placementInfo = new PlacementInfo();
            placementInfo.setWidth(0);
            placementInfo.setHeight(0);
            placementInfo.setPlacementId(str);
            PlacementLoader.getInstance().callLr(activity, placementInfo, "0", "3");
            if (this.stringsByPlacement.containsKey(str)) {
                this.stringsByPlacement.remove(str);
            }
            // An empty value leaves no entry, so reportFinish then goes straight to the listener
            // instead of VideoService.requestAd.
            if (!TextUtils.isEmpty(str2)) {
                this.stringsByPlacement.put(str, str2);
            }
            // One id per load call, stamped on every unit so the delayed check can tell this
            // load's units from older ones.
            String uuid = UUID.randomUUID().toString();
            Iterator<AdAdapter2> iterator = this.unitsByPlacement.get(str).iterator();
            while (iterator.hasNext()) {
                AdAdapter2 next = iterator.next();
                if (next == null) {
                    continue;
                }
                next.setLoadTime(System.currentTimeMillis());
                next.setAdUnitId(uuid);
                if (!TextUtils.equals(next.getSlotName(), "0")) {
                    PlacementLoader.getInstance().callLr(activity, placementInfo, next.getSlotName(), "1");
                }
                next.load(activity);
            }
            // Seconds to wait before checking again whether a unit has become ready
            int readyTimeout;
            EntryCache shellConfig = AdConfigHelper.getShellConfig(activity);
            if (shellConfig != null) {
                readyTimeout = shellConfig.getReadyTimeout();
            } else {
                readyTimeout = 20;
            }
            // A configured timeout of 0 turns off the fallback check. Readiness then depends only
            // on unit callbacks. Without a config, the check runs after 20 seconds.
            if (readyTimeout != 0) {
                TaskExecutor.schedule(new AdReadyRunnable(activity, str, uuid), readyTimeout, TimeUnit.SECONDS);
            }
        }
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void show(Activity activity, String str) {
        // A placement with no ready entry reports failure to the listener instead of showing
        // anything.
        if (!this.readyUnitByPlacement.containsKey(str)) {
            notifyLoadFailed(str, "2009");
            return;
        }
        String str2 = logTag;
        Logger.logTagged(str2, "show ads : " + str);
        AdAdapter2 adAdapter2 = this.readyUnitByPlacement.get(str);
        if (adAdapter2 == null) {
            notifyLoadFailed(str, "2007");
            return;
        }
        String str3 = logTag;
        Logger.logTagged(str3, "show ad : " + adAdapter2.getSlotName());
        adAdapter2.show(activity);
        adAdapter2.reportEvent(activity, "show", 5, str, 2);
        // Removing the unit list makes the next load() rebuild the units through fetchUnits
        // instead of reusing the shown ones.
        this.unitsByPlacement.remove(str);
        this.readyUnitByPlacement.remove(str);
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public boolean isReady(String str) {
        if (this.readyUnitByPlacement != null && this.readyUnitByPlacement.containsKey(str) && this.readyUnitByPlacement.get(str).isReady(str)) {
            return true;
        }
        return false;
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void destroyAll(Context context) {
        if (this.unitsByPlacement != null) {
            for (List<AdAdapter2> list : this.unitsByPlacement.values()) {
                for (AdAdapter2 adAdapter2 : list) {
                    if (adAdapter2 != null) {
                        adAdapter2.destroy(context);
                    }
                }
            }
            this.readyUnitByPlacement.clear();
            // Listeners are cleared too, so callers must call setListener again before the next
            // load.
            this.listenersByPlacement.clear();
            this.unitsByPlacement.clear();
        }
    }

    private void fetchUnits(Activity activity, String str) {
        // Units are built once per placement and reused by later loads until show() or
        // destroyAll() removes them.
        if (!this.unitsByPlacement.containsKey(str)) {
            if (AdConfigHelper.getShellConfig(activity) != null) {
                List<AdAdapter2> buildAdsById = AdItemFactory.getInstance().buildAdsById(activity, str, this);
                if (buildAdsById != null && !buildAdsById.isEmpty()) {
                    for (int i3 = 0; i3 < buildAdsById.size(); i3++) {
                        String str2 = logTag;
                        Logger.logTagged(str2, "unit index : " + buildAdsById.get(i3).getSlotName());
                    }
                    this.unitsByPlacement.put(str, buildAdsById);
                    return;
                }
                notifyLoadFailed(str, "2009");
                return;
            }
            notifyLoadFailed(str, "1001");
        }
    }

    private void notifyLoadFailed(String str, String str2) {
        if (this.listenersByPlacement.get(str) != null) {
            this.listenersByPlacement.get(str).onADFail(str2);
        }
    }

    /** True when every unit of the placement has either loaded or failed. */
    private synchronized boolean checkPlacementReady(String str) {
        if (!this.unitsByPlacement.containsKey(str)) {
            return false;
        }
        List<AdAdapter2> list = this.unitsByPlacement.get(str);
        int i6 = 0;
        for (AdAdapter2 adAdapter2 : list) {
            if (adAdapter2.isPending() || adAdapter2.isLoaded()) {
                i6++;
            }
        }
        // An empty list would count as ready (0 == 0), but fetchUnits never stores an empty list.
        return i6 == list.size();
    }

    private AdAdapter2 getFirstUnit(String str) {
        if (!this.unitsByPlacement.containsKey(str)) {
            return null;
        }
        List<AdAdapter2> list = this.unitsByPlacement.get(str);
        // List order is priority: the earliest loaded unit wins, even if a later one finished
        // first.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isPending()) {
                return list.get(i);
            }
        }
        return null;
    }

    public void reportUnitClick(Context context, AdAdapter2 adAdapter2, String str) {
        AdConfig pById = AdConfigHelper.getPById(str);
        if (pById != null) {
            WebAdLoader.getInstance().reportClick(context, adAdapter2.getSlotName(), str, Boolean.valueOf(ClickHandler.isAllowed(pById, 3)));
            Logger.log("video ad " + adAdapter2.getSlotName() + " click ");
            if (this.listenersByPlacement.get(pById.getIdStr()) != null) {
                this.listenersByPlacement.get(pById.getIdStr()).onADClick(pById.getIdStr());
            }
            return;
        }
        Logger.log("mPId " + str + " match erro");
    }

    public void onUnitReady(Context context, AdAdapter2 adAdapter2, String str) {
        // Once a placement has a ready unit, later unit results are ignored until load() or show()
        // removes that entry.
        if (!this.readyUnitByPlacement.isEmpty() && this.readyUnitByPlacement.get(str) != null) {
            return;
        }
        AdConfig pById = AdConfigHelper.getPById(str);
        if (pById == null) {
            String str2 = logTag;
            Logger.logTagged(str2, "PId " + str + " match erro");
        } else if (!this.unitsByPlacement.containsKey(pById.getIdStr())) {
            String str3 = logTag;
            Logger.logTagged(str3, "PId " + str + " match erro");
        } else {
            String str4 = logTag;
            Logger.logTagged(str4, "pld " + str + " ready ads name " + adAdapter2.getSlotName() + " ready ads weight  ready ads index " + adAdapter2.getSlotIndex());
            // Index 0 is the top-priority unit, so its success is promoted at once without waiting
            // for the others. A later unit promotes only when every unit has loaded or failed.
            // Otherwise it is just marked loaded, for the timer or a later callback to pick up.
            adAdapter2.markReady();
            if (this.unitsByPlacement.get(pById.getIdStr()).indexOf(adAdapter2) == 0) {
                prepareReadyUnit(context, pById.getIdStr());
            } else if (checkPlacementReady(pById.getIdStr())) {
                prepareReadyUnit(context, pById.getIdStr());
            }
        }
    }

    private synchronized void prepareReadyUnit(Context context, String str) {
        AdConfig pById = AdConfigHelper.getPById(str);
        if (pById == null) {
            String str2 = logTag;
            Logger.logTagged(str2, "PId " + str + " match erro");
        } else {
            AdAdapter2 firstUnit = getFirstUnit(pById.getIdStr());
            if (firstUnit != null) {
                PlacementInfo placementInfo = new PlacementInfo();
                placementInfo.setPlacementId(pById.getIdStr());
                String str3 = logTag;
                Logger.logTagged(str3, "video ad " + firstUnit.getSlotName() + " is ready");
                if (!TextUtils.equals(firstUnit.getSlotName(), "0")) {
                    PlacementLoader.getInstance().callLr(context, placementInfo, firstUnit.getSlotName(), "2");
                }
                WebAdLoader.getInstance().reportReady(context, firstUnit.getSlotName(), new Object[]{str});
                // Only the first promotion per placement stores the unit and fires onADReady.
                // Repeated calls still report and track the unit but do not notify the listener
                // twice.
                if (!this.readyUnitByPlacement.containsKey(pById.getIdStr())) {
                    PlacementLoader.getInstance().callLr(context, placementInfo, "0", "4");
                    if (this.listenersByPlacement.get(pById.getIdStr()) != null) {
                        this.listenersByPlacement.get(pById.getIdStr()).onADReady(pById.getIdStr());
                    }
                    this.readyUnitByPlacement.put(pById.getIdStr(), firstUnit);
                }
                firstUnit.reportEvent(context, "success", 0, placementInfo.getPlacementId(), 2);
            }
        }
    }

    public void reportUnitFail(Context context, AdAdapter2 adAdapter2, String str, String str2) {
        // Same guard as onUnitReady: a failure after a unit is already ready neither notifies nor
        // marks anything.
        if (!this.readyUnitByPlacement.isEmpty() && this.readyUnitByPlacement.get(str2) != null) {
            return;
        }
        AdConfig pById = AdConfigHelper.getPById(str2);
        if (pById != null) {
            if (this.unitsByPlacement.containsKey(pById.getIdStr())) {
                adAdapter2.markError();
                if (checkPlacementReady(pById.getIdStr())) {
                    prepareReadyUnit(context, pById.getIdStr());
                }
                String str3 = logTag;
                Logger.logTagged(str3, "ad fail msg:" + str);
                String str4 = logTag;
                Logger.logTagged(str4, "pld " + pById.getIdStr() + " failed ads name " + adAdapter2.getSlotName() + " failed ads weight " + pById.getWeight() + " failed ads index " + adAdapter2.getSlotIndex());
                adAdapter2.reportEvent(context, "fail", 1, pById.getIdStr(), 2);
                // The listener hears the failure only when the failing unit is still ready for
                // this placement.
                if (adAdapter2.isReady(pById.getIdStr())) {
                    notifyLoadFailed(pById.getIdStr(), str);
                }
            } else {
                String str5 = logTag;
                Logger.logTagged(str5, "PId " + str2 + " match erro unit name : " + adAdapter2.getSlotName());
            }
        } else {
            String str6 = logTag;
            Logger.logTagged(str6, "PId " + str2 + " match erro");
        }
    }

    public void reportFinish(Context context, String str, boolean z) {
        AdConfig pById = AdConfigHelper.getPById(str);
        if (pById == null) {
            return;
        }
        String str2 = logTag;
        Logger.logTagged(str2, "ad Placement:" + pById.getIdStr() + " finish");
        // A non-empty string given to load() routes the finish through VideoService.requestAd
        // together with the listener.
        if (this.stringsByPlacement.containsKey(pById.getIdStr())) {
            VideoService.getInstance().requestAd(context, pById.getIdStr(), this.stringsByPlacement.get(pById.getIdStr()), this.listenersByPlacement.get(pById.getIdStr()), z);
        } else if (this.listenersByPlacement.get(pById.getIdStr()) != null) {
            this.listenersByPlacement.get(pById.getIdStr()).onAdFinish(pById.getIdStr(), z);
        }
    }

    /** Marks a placement ready once a unit of the given load has loaded and nothing is ready yet. */
    private static final class AdReadyRunnable implements Runnable {
        private Context context;
        private String placementId;
        private String unitId;

        AdReadyRunnable(Context context, String str, String str2) {
            this.context = context;
            this.placementId = str;
            this.unitId = str2;
        }

        @Override
        public void run() {
            try {
                // A placement already promoted by a callback is left alone.
                if (!VideoAdManager.getInstance().readyUnitByPlacement.isEmpty()
                        && VideoAdManager.getInstance().readyUnitByPlacement.get(this.placementId) != null) {
                    return;
                }
                if (VideoAdManager.getInstance().unitsByPlacement != null) {
                    List<AdAdapter2> list = VideoAdManager.getInstance().unitsByPlacement.get(this.placementId);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        // unitId holds the load id shared by all units of one load() call. A timer
                        // left from an earlier load therefore cannot promote units started by a
                        // later load.
                        if (list.get(i).isPending() && TextUtils.equals(this.unitId, list.get(i).getAdUnitId())) {
                            VideoAdManager.getInstance().prepareReadyUnit(this.context, this.placementId);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError("AdReadyRunnable error", e);
            }
        }
    }
}
