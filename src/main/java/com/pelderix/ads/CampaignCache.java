/*
 * Stores a placement's campaign list as a per-placement file, reads it back, and turns its JSON
 * into a PlacementConfig whose campaign list holds one AdItem per array entry. writeToFile,
 * deleteCampaigns and getCachedCampaign all build the same "P-<pid>" path under
 * FileUtil.getRootFile, so the file one writes is the file the others find. getCachedCampaign
 * parses that file through parseCampaignList and returns only the first campaign. getCachedCids
 * separately scans a shared-preferences store of dated impression records to list cids to hold
 * back, and prunes records not dated today.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignCache {
	private static int stateOne = 0;
	private static int stateTwo = 1;

	public interface CacheListener {
		void onError(String msg);

		void onCampaignLoaded(AdItem item);
	}

	/**
	 * Does nothing when pid is empty or bos is null; an IOException is only logged, so the caller
	 * cannot tell that the write failed. Opening the stream replaces any earlier file for the same
	 * pid.
	 */
	void writeToFile(Context context, String pid, ByteArrayOutputStream bos) {
		Logger.log("save campaigns");
		if (!TextUtils.isEmpty(pid) && bos != null) {
			File cacheFile = new File(FileUtil.getRootFile(context), String.format("P-%s", pid));
			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(cacheFile);
				bos.writeTo(fos);
			} catch (IOException e) {
				Logger.logError("write bytes error", e);
			} finally {
				// Closing in finally releases the file handle even when writeTo throws.
				IOUtil.close(fos);
			}

		}
	}

	public void deleteCampaigns(Context context, String pid) {
		Logger.log("delete campaigns");
		if (context != null && !TextUtils.isEmpty(pid)) {
			File cacheFile = new File(FileUtil.getRootFile(context), String.format("P-%s", pid));
			// A missing file is a no-op, and a failed delete is only logged.
			if (cacheFile.exists()) {
				boolean deleted = cacheFile.delete();
				Logger.log(String.format("delete cache campaigns %s", deleted));
			}
		}
	}

	/**
	 * Returns null when the file cannot be read, when parsing throws, or when the parsed list is
	 * empty.
	 */
	AdItem getCachedCampaign(Context context, String pid) {
		Logger.log("get cached campaigns");
		File cacheFile = new File(FileUtil.getRootFile(context), String.format("P-%s", pid));
		String jsonString = IOUtil.toString(cacheFile, "UTF-8");
		if (jsonString == null) {
			return null;
		} else {
			PlacementConfig config = null;

			try {
				config = this.parseCampaignList(jsonString);
			} catch (Exception e) {
				Logger.logError("convertCampaignList error ", e);
			}

			AdItem item = null;
			if (config != null && config.getCampaigns().size() > 0) {
				// pop removes the head of the LinkedList, so only the first stored campaign is
				// returned and the rest go with the local config.
				item = config.getCampaigns().pop();
				if (item != null) {
					Logger.log("cached campaign:" + item.getCampaignId());
				}
			}

			return item;
		}
	}

	/**
	 * Malformed top-level JSON throws, but a missing "campaigns" array gives an empty list. Absent
	 * fields take the opt defaults: empty string, false, 0, or NaN for rating.
	 */
	PlacementConfig parseCampaignList(String campaignListString) throws Exception {
		JSONObject jsonObj = new JSONObject(campaignListString);
		PlacementConfig config = new PlacementConfig();
		LinkedList<AdItem> items = new LinkedList();
		JSONArray campaignsArray = jsonObj.optJSONArray("campaigns");
		if (campaignsArray != null) {
			int arrayLen = campaignsArray.length();

			for(int j = 0; j < arrayLen; ++j) {
				JSONObject cObj = campaignsArray.optJSONObject(j);
				AdItem item = new AdItem();
				// The whole entry is kept as raw JSON alongside the parsed fields.
				item.setAdSource(cObj.toString());
				item.setCampaignId(cObj.optString("campaign_id"));
				item.setAdId(cObj.optString("ad_id"));
				item.setApkUrl(cObj.optString("apk_url"));
				item.setTitle(cObj.optString("title"));
				item.setDescription(cObj.optString("description"));
				item.setAdUrl(cObj.optString("ad_url"));
				item.setCacheVideo(cObj.optBoolean("cache_video", false));
				item.setIconUrl(cObj.optString("icon_url"));
				item.setCid(cObj.optString("cid"));
				item.setSc(cObj.optInt("sc"));
				item.setVideoUrl(cObj.optString("video_url"));
				item.setPlayUrl(cObj.optString("play_url"));
				item.setPackageName(cObj.optString("app_id"));
				item.setWebview(cObj.optBoolean("is_webview", false));
				item.setMainImgUrl(cObj.optString("mainimg_url"));
				item.setResourceMd5(cObj.optString("resource_md5"));
				item.setGooglePlayId(cObj.optString("google_store_id"));
				item.setRating(cObj.optDouble("rating"));
				item.setAdType(cObj.optString("ad_type"));
				item.setAction(cObj.optInt("action"));
				item.setExpireAt(cObj.optLong("expire_at"));
				// Empty entries are dropped from this list and the two below, so ["u1", ""]
				// becomes ["u1"].
				ArrayList<String> imptrackers = new ArrayList();
				JSONArray imptrackersArray = cObj.optJSONArray("imptrackers");
				if (imptrackersArray != null) {
					for(int k = 0; k < imptrackersArray.length(); ++k) {
						String tk = imptrackersArray.optString(k);
						if (!TextUtils.isEmpty(tk)) {
							imptrackers.add(tk);
						}
					}
				}

				item.setImpTrackers(imptrackers);
				ArrayList<String> clktrackers = new ArrayList();
				JSONArray clktrackersArray = cObj.optJSONArray("clktrackers");
				if (clktrackersArray != null) {
					for(int k = 0; k < clktrackersArray.length(); ++k) {
						String tk = clktrackersArray.optString(k);
						if (!TextUtils.isEmpty(tk)) {
							clktrackers.add(tk);
						}
					}
				}

				item.setClkTrackers(clktrackers);
				ArrayList<String> resources = new ArrayList();
				JSONArray resourcesArray = cObj.optJSONArray("resources");
				if (resourcesArray != null) {
					for(int k = 0; k < resourcesArray.length(); ++k) {
						String res = resourcesArray.optString(k);
						if (!TextUtils.isEmpty(res)) {
							resources.add(res);
						}
					}
				}

				item.setResources(resources);
				items.add(item);
			}
		}

		config.setCampaigns(items);
		// Defaults to 0 when the key is absent.
		config.setAllowSkipSeconds(jsonObj.optInt("placement_conf_allow_skip_seconds"));
		return config;
	}

	// Collects cids that reached the impression cap or were shown within the interval;
	// entries not from today are removed from the cache.
	JSONArray getCachedCids(Context context, AdConfig config) {
		// On an exception the cids collected so far are still returned, and pruning is skipped.
		JSONArray arr = new JSONArray();

		try {
			String keyPrefix = "c_cache";
			SharedPreferences spCache = context.getSharedPreferences(keyPrefix, 0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
			String todayCampaignPrefix = sdf.format(new Date());
			// Today's keys for other config ids match the date prefix, so they are kept but never
			// collected.
			String configKeyPrefix = todayCampaignPrefix + "_" + config.getIdStr() + "_";
			Map<String, ?> cidsMap = spCache.getAll();
			List<String> expireKeys = new ArrayList();
			Iterator iterator = cidsMap.entrySet().iterator();

			while(iterator.hasNext()) {
				Map.Entry<String, ?> entry = (Map.Entry)iterator.next();
				String key = entry.getKey();
				if (!TextUtils.isEmpty(key)) {
					// Keys dated other days are gathered here and removed through the editor after
					// the scan, keeping edits out of the iteration.
					if (key.startsWith(todayCampaignPrefix)) {
						if (key.startsWith(configKeyPrefix)) {
							// A non-string value throws here, which the Throwable catch turns into
							// a logged error.
							String s = (String)entry.getValue();
							JSONObject obj = new JSONObject(s);
							int cacheImportCounter = obj.optInt("impr_count");
							long lastImprTS = obj.optLong("last_impr");
							// With maxImpr 3 and an interval of 60 s, a record with impr_count 3
							// is held back, as is one with count 1 shown 30000 ms ago, since 30000
							// < 60000. One with count 1 shown 90 s ago is not held back.
							if (cacheImportCounter >= config.getMaxImpr()
									|| System.currentTimeMillis() - lastImprTS < (long)(config.getImprInterval() * 1000)) {
								arr.put(obj.optLong("cid"));
							}
						}
					} else {
						expireKeys.add(key);
					}
				}
			}

			SharedPreferences.Editor spEditor = spCache.edit();
			Iterator expireIterator = expireKeys.iterator();

			while(expireIterator.hasNext()) {
				String expireKey = (String)expireIterator.next();
				spEditor.remove(expireKey);
			}

			// apply commits the removals asynchronously, so the method does not wait on disk.
			spEditor.apply();
		} catch (Throwable e) {
			Logger.logError("getCidsByPid error", e);
		}

		return arr;
	}
}
