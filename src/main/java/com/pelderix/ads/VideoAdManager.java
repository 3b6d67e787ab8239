/*
 * Singleton that loads, picks and shows video ads for each placement id. load builds and caches a
 * list of AdAdapter units through AdItemFactory, starts each one under a shared random load id and
 * may schedule an AdReadyRunnable. Units call back through onUnitReady, reportUnitFail,
 * reportUnitClick and reportFinish; these choose a unit in prepareReadyUnit, record it in
 * readyUnitByPlacement and pass events to the placement's VideoAdListener. show plays the recorded
 * unit, then drops both the ready entry and the cached list, so the next load rebuilds the units.
 * setListener should come first, because failures found during load reach only a registered
 * listener.
 */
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
    private static final VideoAdManager INSTANCE = new VideoAdManager();
    /**
     * Adapter lists built by fetchUnits and kept across loads until show or destroyAll removes
     * them. The list order is the priority used by onUnitReady and getFirstUnit.
     */
    private HashMap<String, List<AdAdapter>> unitsByPlacement;
    /**
     * Holds the non-empty extId from the latest load of each placement. reportFinish checks this
     * map to decide whether to call VideoService.requestAd.
     */
    private HashMap<String, String> extIdsByPlacement;
    /**
     * Holds the unit chosen by prepareReadyUnit for each placement. While an entry exists,
     * onUnitReady, reportUnitFail and AdReadyRunnable return early, and show needs an entry to
     * play anything.
     */
    private Map<String, AdAdapter> readyUnitByPlacement;
    private Map<String, VideoAdListener> listenersByPlacement;

    private VideoAdManager() {
        unitsByPlacement = new HashMap<>();
        extIdsByPlacement = new HashMap<>();
        readyUnitByPlacement = new HashMap<>();
        listenersByPlacement = new HashMap<>();
    }

    public static VideoAdManager getInstance() {
        return INSTANCE;
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void setListener(String placementId, VideoAdListener listener) {
        // Replaces any earlier listener for the placement. destroyAll clears this map, so
        // listeners have to be set again after it.
        this.listenersByPlacement.put(placementId, listener);
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void onADFail(String placementId, String code) {
        // Forwards the same way as notifyLoadFailed: with no listener registered, the code is
        // dropped.
        if (this.listenersByPlacement.get(placementId) != null) {
            this.listenersByPlacement.get(placementId).onADFail(code);
        }
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public VideoAdListener getListener(String placementId) {
        return this.listenersByPlacement.get(placementId);
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void load(Activity activity, String placementId, String extId) {
        // fetchUnits builds units only when no list is cached for the placement. If building
        // fails, the containsKey check below skips the whole load.
        fetchUnits(activity, placementId);
        if (this.unitsByPlacement.containsKey(placementId)) {
            // Clearing the previous choice lets this round's ready and fail callbacks get past
            // their early-return guards.
            this.readyUnitByPlacement.remove(placementId);
            // callLr gets this zero-size info with slot name "0" for the placement-level report.
            // The per-unit reports below reuse the same object with each unit's slot name.
            PlacementInfo placementInfo = new PlacementInfo();
            placementInfo.setWidth(0);
            placementInfo.setHeight(0);
            placementInfo.setPlacementId(placementId);
            PlacementLoader.getInstance().callLr(activity, placementInfo, "0", "3");
            // Dropping the old extId first keeps an empty extId in this call from inheriting the
            // one from the previous load.
            if (this.extIdsByPlacement.containsKey(placementId)) {
                this.extIdsByPlacement.remove(placementId);
            }
            // An empty value leaves no entry, so reportFinish then goes straight to the listener
            // instead of VideoService.requestAd.
            if (!TextUtils.isEmpty(extId)) {
                this.extIdsByPlacement.put(placementId, extId);
            }
            // Every unit in this round shares one id. AdReadyRunnable compares it with
            // getAdUnitId, so a timer from an earlier load ignores units that have been reloaded
            // since.
            String uuid = UUID.randomUUID().toString();
            Iterator<AdAdapter> iterator = this.unitsByPlacement.get(placementId).iterator();
            while (iterator.hasNext()) {
                AdAdapter next = iterator.next();
                if (next == null) {
                    continue;
                }
                next.setLoadTime(System.currentTimeMillis());
                next.setAdUnitId(uuid);
                // A unit with slot name "0" is still loaded, but without the per-unit callLr
                // report.
                if (!TextUtils.equals(next.getSlotName(), "0")) {
                    PlacementLoader.getInstance().callLr(activity, placementInfo, next.getSlotName(), "1");
                }
                next.load(activity);
            }
            // Seconds to wait before checking again whether a unit has become ready
            int readyTimeout;
            ShellConfig shellConfig = AdConfigHelper.getShellConfig(activity);
            if (shellConfig != null) {
                readyTimeout = shellConfig.getReadyTimeout();
            } else {
                readyTimeout = 20;
            }
            // Example: with no shell config the check runs 20 seconds after load. A configured
            // timeout of 0 schedules no check, which leaves selection to the unit callbacks alone.
            if (readyTimeout != 0) {
                TaskExecutor.schedule(new AdReadyRunnable(activity, placementId, uuid), readyTimeout, TimeUnit.SECONDS);
            }
        }
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void show(Activity activity, String placementId) {
        // With no ready entry the listener gets code 2009; a key that maps to a null unit gives
        // 2007 instead.
        if (!this.readyUnitByPlacement.containsKey(placementId)) {
            notifyLoadFailed(placementId, "2009");
            return;
        }
        Logger.logTagged(logTag, "show ads : " + placementId);
        AdAdapter unit = this.readyUnitByPlacement.get(placementId);
        if (unit == null) {
            notifyLoadFailed(placementId, "2007");
            return;
        }
        Logger.logTagged(logTag, "show ad : " + unit.getSlotName());
        unit.show(activity);
        unit.reportEvent(activity, "show", 5, placementId, 2);
        // Removing the list forces fetchUnits to build fresh units on the next load for this
        // placement.
        this.unitsByPlacement.remove(placementId);
        this.readyUnitByPlacement.remove(placementId);
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public boolean isReady(String placementId) {
        // Returns true only when a unit has been chosen and that unit's own isReady check passes
        // for the placement.
        if (this.readyUnitByPlacement != null && this.readyUnitByPlacement.containsKey(placementId) && this.readyUnitByPlacement.get(placementId).isReady(placementId)) {
            return true;
        }
        return false;
    }

    @Override // com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent
    public void destroyAll(Context context) {
        // Destroys every non-null cached unit before the maps are cleared. extIdsByPlacement is
        // left as it is.
        if (this.unitsByPlacement != null) {
            for (List<AdAdapter> list : this.unitsByPlacement.values()) {
                for (AdAdapter unit : list) {
                    if (unit != null) {
                        unit.destroy(context);
                    }
                }
            }
            this.readyUnitByPlacement.clear();
            this.listenersByPlacement.clear();
            this.unitsByPlacement.clear();
        }
    }

    private void fetchUnits(Activity activity, String placementId) {
        // Reuses a cached list if there is one. Otherwise a shell config is required (code 1001
        // without it), and a null or empty factory result reports 2009 and caches nothing.
        if (!this.unitsByPlacement.containsKey(placementId)) {
            if (AdConfigHelper.getShellConfig(activity) != null) {
                List<AdAdapter> buildAdsById = AdItemFactory.getInstance().buildAdsById(activity, placementId, this);
                if (buildAdsById != null && !buildAdsById.isEmpty()) {
                    for (int i3 = 0; i3 < buildAdsById.size(); i3++) {
                        Logger.logTagged(logTag, "unit index : " + buildAdsById.get(i3).getSlotName());
                    }
                    this.unitsByPlacement.put(placementId, buildAdsById);
                    return;
                }
                notifyLoadFailed(placementId, "2009");
                return;
            }
            notifyLoadFailed(placementId, "1001");
        }
    }

    private void notifyLoadFailed(String placementId, String code) {
        if (this.listenersByPlacement.get(placementId) != null) {
            this.listenersByPlacement.get(placementId).onADFail(code);
        }
    }

    /** True when every unit of the placement has either loaded or failed. */
    private synchronized boolean checkPlacementReady(String placementId) {
        // Counts the units for which isPending or isLoaded is true. Example: three units with two
        // counted returns false. A placement without a list returns false.
        if (!this.unitsByPlacement.containsKey(placementId)) {
            return false;
        }
        List<AdAdapter> list = this.unitsByPlacement.get(placementId);
        int i6 = 0;
        for (AdAdapter unit : list) {
            if (unit.isPending() || unit.isLoaded()) {
                i6++;
            }
        }
        return i6 == list.size();
    }

    /**
     * Returns the earliest unit in list order whose isPending is true. It returns null when no
     * unit qualifies or the placement has no list.
     */
    private AdAdapter getFirstUnit(String placementId) {
        if (!this.unitsByPlacement.containsKey(placementId)) {
            return null;
        }
        List<AdAdapter> list = this.unitsByPlacement.get(placementId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isPending()) {
                return list.get(i);
            }
        }
        return null;
    }

    public void reportUnitClick(Context context, AdAdapter unit, String placementId) {
        // Reports the click to NetworkEventReporter along with the ClickHandler result for the
        // config, then notifies the listener keyed by the config's id string. An unknown placement
        // is only logged.
        AdConfig pById = AdConfigHelper.getPById(placementId);
        if (pById != null) {
            NetworkEventReporter.getInstance().reportClick(context, unit.getSlotName(), placementId, ClickHandler.isAllowed(pById, 3));
            Logger.log("video ad " + unit.getSlotName() + " click ");
            if (this.listenersByPlacement.get(pById.getIdStr()) != null) {
                this.listenersByPlacement.get(pById.getIdStr()).onADClick(pById.getIdStr());
            }
            return;
        }
        Logger.log("mPId " + placementId + " match erro");
    }

    public void onUnitReady(Context context, AdAdapter unit, String placementId) {
        // Once a unit has been chosen for the placement, later ready callbacks are ignored until
        // the next load clears the choice.
        if (!this.readyUnitByPlacement.isEmpty() && this.readyUnitByPlacement.get(placementId) != null) {
            return;
        }
        AdConfig pById = AdConfigHelper.getPById(placementId);
        if (pById == null) {
            Logger.logTagged(logTag, "PId " + placementId + " match erro");
        } else if (!this.unitsByPlacement.containsKey(pById.getIdStr())) {
            Logger.logTagged(logTag, "PId " + placementId + " match erro");
        } else {
            Logger.logTagged(logTag, "pld " + placementId + " ready ads name " + unit.getSlotName() + " ready ads weight  ready ads index " + unit.getSlotIndex());
            unit.markReady();
            // The unit at index 0 triggers selection as soon as it reports ready. Any other unit
            // triggers it only when checkPlacementReady holds for the whole list. Example: with
            // units A, B and C, B reporting first while A is still counted as neither does
            // nothing. In both cases prepareReadyUnit picks the first pending unit, which need not
            // be this one.
            if (this.unitsByPlacement.get(pById.getIdStr()).indexOf(unit) == 0) {
                prepareReadyUnit(context, pById.getIdStr());
            } else if (checkPlacementReady(pById.getIdStr())) {
                prepareReadyUnit(context, pById.getIdStr());
            }
        }
    }

    /**
     * Locks on the same monitor as checkPlacementReady. Each call reports ready events for the
     * first pending unit, but only the first call after a load records that unit and fires
     * onADReady. If no unit is pending, nothing happens.
     */
    private synchronized void prepareReadyUnit(Context context, String placementId) {
        AdConfig pById = AdConfigHelper.getPById(placementId);
        if (pById == null) {
            Logger.logTagged(logTag, "PId " + placementId + " match erro");
        } else {
            AdAdapter firstUnit = getFirstUnit(pById.getIdStr());
            if (firstUnit != null) {
                PlacementInfo placementInfo = new PlacementInfo();
                placementInfo.setPlacementId(pById.getIdStr());
                Logger.logTagged(logTag, "video ad " + firstUnit.getSlotName() + " is ready");
                if (!TextUtils.equals(firstUnit.getSlotName(), "0")) {
                    PlacementLoader.getInstance().callLr(context, placementInfo, firstUnit.getSlotName(), "2");
                }
                NetworkEventReporter.getInstance().reportReady(context, firstUnit.getSlotName(), new Object[]{placementId});
                if (!this.readyUnitByPlacement.containsKey(pById.getIdStr())) {
                    PlacementLoader.getInstance().callLr(context, placementInfo, "0", "4");
                    if (this.listenersByPlacement.get(pById.getIdStr()) != null) {
                        this.listenersByPlacement.get(pById.getIdStr()).onADReady(pById.getIdStr());
                    }
                    this.readyUnitByPlacement.put(pById.getIdStr(), firstUnit);
                }
                // The success event is sent on every call, including repeat calls for a unit that
                // was already recorded.
                firstUnit.reportEvent(context, "success", 0, placementInfo.getPlacementId(), 2);
            }
        }
    }

    public void reportUnitFail(Context context, AdAdapter unit, String error, String placementId) {
        // Uses the same early return as onUnitReady: failures after a unit has been chosen are
        // ignored.
        if (!this.readyUnitByPlacement.isEmpty() && this.readyUnitByPlacement.get(placementId) != null) {
            return;
        }
        AdConfig pById = AdConfigHelper.getPById(placementId);
        if (pById != null) {
            if (this.unitsByPlacement.containsKey(pById.getIdStr())) {
                // Marking this unit as errored can complete the checkPlacementReady count. When
                // the last outstanding unit fails this way, the first pending unit is chosen.
                unit.markError();
                if (checkPlacementReady(pById.getIdStr())) {
                    prepareReadyUnit(context, pById.getIdStr());
                }
                Logger.logTagged(logTag, "ad fail msg:" + error);
                Logger.logTagged(logTag, "pld " + pById.getIdStr() + " failed ads name " + unit.getSlotName() + " failed ads weight " + pById.getWeight() + " failed ads index " + unit.getSlotIndex());
                unit.reportEvent(context, "fail", 1, pById.getIdStr(), 2);
                // The listener hears the failure only when the failing unit is still ready for
                // this placement.
                if (unit.isReady(pById.getIdStr())) {
                    notifyLoadFailed(pById.getIdStr(), error);
                }
            } else {
                Logger.logTagged(logTag, "PId " + placementId + " match erro unit name : " + unit.getSlotName());
            }
        } else {
            Logger.logTagged(logTag, "PId " + placementId + " match erro");
        }
    }

    public void reportFinish(Context context, String placementId, boolean rewarded) {
        AdConfig pById = AdConfigHelper.getPById(placementId);
        // An unknown placement is ignored. The extId and listener lookups below use the config's
        // id string, not the raw argument.
        if (pById == null) {
            return;
        }
        Logger.logTagged(logTag, "ad Placement:" + pById.getIdStr() + " finish");
        // A non-empty extId given to load() routes the finish through VideoService.requestAd
        // together with the listener.
        if (this.extIdsByPlacement.containsKey(pById.getIdStr())) {
            VideoService.getInstance().requestAd(context, pById.getIdStr(), this.extIdsByPlacement.get(pById.getIdStr()), this.listenersByPlacement.get(pById.getIdStr()), rewarded);
        } else if (this.listenersByPlacement.get(pById.getIdStr()) != null) {
            this.listenersByPlacement.get(pById.getIdStr()).onAdFinish(pById.getIdStr(), rewarded);
        }
    }

    /** Marks a placement ready once a unit of the given load has loaded and nothing is ready yet. */
    private static final class AdReadyRunnable implements Runnable {
        private Context context;
        private String placementId;
        /**
         * The load round's uuid, matched against each unit's getAdUnitId.
         */
        private String unitId;

        AdReadyRunnable(Context context, String placementId, String unitId) {
            this.context = context;
            this.placementId = placementId;
            this.unitId = unitId;
        }

        @Override
        public void run() {
            try {
                // Skips the check when a unit has already been chosen, for example by onUnitReady
                // before the timeout ran out.
                if (!VideoAdManager.getInstance().readyUnitByPlacement.isEmpty()
                        && VideoAdManager.getInstance().readyUnitByPlacement.get(this.placementId) != null) {
                    return;
                }
                if (VideoAdManager.getInstance().unitsByPlacement != null) {
                    List<AdAdapter> list = VideoAdManager.getInstance().unitsByPlacement.get(this.placementId);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        // Only a pending unit stamped with this round's uuid triggers selection.
                        // After a newer load every unit carries a new uuid, so this older timer
                        // does nothing.
                        if (list.get(i).isPending() && TextUtils.equals(this.unitId, list.get(i).getAdUnitId())) {
                            VideoAdManager.getInstance().prepareReadyUnit(this.context, this.placementId);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged here rather than passed on to TaskExecutor.
                Logger.logError("AdReadyRunnable error", e);
            }
        }
    }
}
