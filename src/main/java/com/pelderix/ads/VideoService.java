/*
 * Loads video ad campaigns for placements and caches them, then preloads their images and video
 * files. loadPlacement and preload pass the same gates first: a shell config must exist, the VPN
 * check must pass, the network must be up and the sdk host must be non-empty. Each then reuses an
 * unexpired cached campaign or calls requestCampaign, which POSTs an AES-encrypted JSON body of
 * placement and device fields to the host's /cl endpoint. loadPlacement runs that request on
 * TaskExecutor and reports through the CacheListener, while preload runs it on the calling thread,
 * writes the raw response to the cache and reads it back before fetching media. checkVideoUrl
 * resolves a video URL to a local file, and requestAd and addVideoEvent send the vpc request and
 * tracking events through NetworkExecutor.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.common.network.NetworkExecutor;
import com.aiming.mdt.sdk.common.network.NetworkInfo;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.aiming.mdt.sdk.util.FileUtil;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Campaign storage comes from the inherited getCachedCampaign, writeToFile, getCachedCids and
 * parseCampaignList, which this class calls without defining.
 */
public class VideoService extends CampaignCache {
    /**
     * Created eagerly, and getInstance always returns this one object, so every caller shares the
     * same service.
     */
    private static final VideoService instance = new VideoService();

    public static VideoService getInstance() {
        return instance;
    }

    /**
     * Every gate failure reports a short reason through listener.onError, and a null listener
     * turns those failures into log lines or nothing. A cached campaign is delivered at once on
     * the caller's thread, while a fetched one arrives later from a TaskExecutor thread.
     */
    public void loadPlacement(final Context context, final PlacementInfo placement, final CacheListener listener) {
        Logger.log(String.format("load placement : %s", placement.toString()));
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            if (listener != null) {
                listener.onError("empty init info");
            }
            Logger.log("initinfo is null return");
        } else if (!shellConfig.isVpnAllowed() && DeviceStatus.isVpnUsed()) {
            if (listener != null) {
                listener.onError("vpn not allowed");
            }
        } else if (IOUtil.isNetworkUnavailable(context)) {
            if (listener != null) {
                listener.onError("network unavailable");
            }
        } else {
            AdItem campaign = getCachedCampaign(context, placement.getPlacementId());
            // The cache counts only when now is strictly before expireAt: with expireAt 1000 and
            // now 1000 the campaign is treated as expired and a new request is made.
            if (campaign != null && System.currentTimeMillis() < campaign.getExpireAt()) {
                Logger.log("use cache campaign :" + campaign.getCampaignId());
                if (listener != null) {
                    listener.onCampaignLoaded(campaign);
                }
            } else {
                // The request URL is built from this host, so without a host nothing can be
                // fetched and the method stops here.
                final String host = AdConfigHelper.getHost(context, AdChannel.sdk);
                if (TextUtils.isEmpty(host)) {
                    Logger.log("empty host");
                    if (listener != null) {
                        listener.onError("empty host");
                        return;
                    }
                    return;
                }
                try {
                    // requestCampaign does blocking HTTP, so it runs on TaskExecutor rather than
                    // the calling thread. Its result reaches the caller only through the listener.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            VideoService.this.requestCampaign(context, placement, host, listener);
                        }
                    });
                } catch (Exception e) {
                    // If scheduling itself throws, the listener still gets "execute error" rather
                    // than never hearing back.
                    Logger.log("load execute error " + e.toString());
                    if (listener != null) {
                        listener.onError("execute error");
                    }
                }
            }
        }
    }

    /**
     * Blocking network I/O runs directly on the calling thread, so call this from a background
     * thread. Gate failures are only logged, because there is no listener to report to.
     */
    public void preload(Context context) throws MalformedURLException {
        Logger.log("VideoService start dopreload-----------");
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            Logger.log("initinfo is null return");
        } else if (!shellConfig.isVpnAllowed() && DeviceStatus.isVpnUsed()) {
            Logger.log("dopreload vpn not allowed");
        } else if (IOUtil.isNetworkUnavailable(context)) {
            Logger.log("dopreload network unavailable");
        } else {
            String host = AdConfigHelper.getHost(context, AdChannel.sdk);
            if (TextUtils.isEmpty(host)) {
                Logger.log("dopreload empty host");
                return;
            }
            List<String> preloadPids = new ArrayList<>();
            // Only entries whose getType() is 2 are collected; entries of any other type are
            // skipped.
            Collection<AdConfig> configs = shellConfig.getEntries().values();
            Iterator<AdConfig> it = configs.iterator();
            while (it.hasNext()) {
                AdConfig pidInfo = it.next();
                if (pidInfo.getType() == 2) {
                    preloadPids.add(pidInfo.getIdStr());
                }
            }
            Logger.log("preload idList size:" + preloadPids.size());
            for (String placementId : preloadPids) {
                PlacementInfo placement = new PlacementInfo();
                placement.setPlacementId(placementId);
                Logger.log(String.format("preload placement : %s", placement.toString()));
                // The expiry test below also accepts a difference of exactly 0, unlike the strict
                // comparison in loadPlacement. A campaign at its exact expiry instant is therefore
                // reused here but refetched there.
                AdItem campaign = getCachedCampaign(context, placementId);
                // a cached campaign that has not expired yet is reused, otherwise a new one is requested
                if (campaign != null && System.currentTimeMillis() - campaign.getExpireAt() <= 0) {
                    Logger.log("preload use cache campaign :" + campaign.getCampaignId());
                } else {
                    // With a null listener, requestCampaign reports only through its return value.
                    // A non-null stream means a campaign was parsed and holds the raw response
                    // body, which writeToFile stores so that getCachedCampaign can read it back.
                    ByteArrayOutputStream os = requestCampaign(context, placement, host, null);
                    if (os != null) {
                        writeToFile(context, placementId, os);
                        campaign = getCachedCampaign(context, placementId);
                    }
                }
                // Reached when the request failed or the stored response could not be read back as
                // a campaign; only this placement is skipped and the loop goes on.
                if (campaign == null) {
                    Logger.log("preload loadCampaign error");
                    continue;
                }
                // The images are warmed through CacheLoader with no callback and VideoCacheTask is
                // queued on TaskExecutor. The verify-or-download step below runs separately from
                // that queued task.
                prepareCampaign(context, campaign);
                cacheCampaignVideo(context, placementId, campaign);
                String videoUrl = campaign.getVideoUrl();
                if (CacheVerifier.verify(context, videoUrl)) {
                    Logger.log("use old Video path :" + FileUtil.getCachePath(context, videoUrl));
                } else {
                    // The file name is a digest of the video URL, so the same URL always maps to
                    // the same cache file. That is what CacheVerifier.verify relies on.
                    CacheDownloader.getInstance().download(videoUrl, FileUtil.getRootFile(context),
                            DigestUtil.digestUtf8(videoUrl), new VideoPreloadCallback(this));
                }
            }
        }
    }

    /**
     * Returns as soon as the task is queued; the campaign video is handled later on a TaskExecutor
     * thread.
     */
    private void cacheCampaignVideo(final Context context, final String placementId, final AdItem campaign) {
        TaskExecutor.execute(new VideoCacheTask(this, campaign, context, placementId));
    }

    /**
     * A null campaign does nothing, and an empty main image or icon URL is skipped so that only
     * real URLs reach CacheLoader.
     */
    private void prepareCampaign(Context context, AdItem campaign) {
        if (campaign == null) {
            return;
        }
        String mainImg = campaign.getMainImgUrl();
        if (!TextUtils.isEmpty(mainImg)) {
            CacheLoader.getInstance().loadBitmap(context, mainImg, null);
        }
        String iconUrl = campaign.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            CacheLoader.getInstance().loadBitmap(context, iconUrl, null);
        }
    }

    /**
     * Returns the raw response bytes only when the body is non-empty and parsing yields at least
     * one campaign; every other path returns null. When a listener is given, it is told
     * onCampaignLoaded on success or onError with a reason string on each failure path.
     */
    private ByteArrayOutputStream requestCampaign(Context context, PlacementInfo placement, String host, CacheListener listener) {
        HttpURLConnection conn = null;
        ByteArrayOutputStream os = null;
        Logger.log(String.format("loadCampaign : %s", placement.toString()));
        // The query string is fixed, and all per-request data travels in the encrypted body
        // instead.
        String loadUrl = host + "/cl?v=6&plat=1&mv=127&sdkv=4.7.2";
        DeviceInfo2 deviceInfo = DeviceInfo2.getInstance(context);
        Map<String, String> params = new HashMap<>();
        String placementId = placement.getPlacementId();
        params.put("pid", placementId);
        params.put("width", Integer.toString(placement.getWidth()));
        params.put("height", Integer.toString(placement.getHeight()));
        params.put("device_id", deviceInfo.getInfo("gaid"));
        params.put("con_type", DeviceInfo2.getConnectionType(context));
        params.put("maker", deviceInfo.getInfo("device_manufacturer"));
        params.put("model", deviceInfo.getInfo("model"));
        params.put("brand", deviceInfo.getInfo("brand"));
        params.put("osv", deviceInfo.getInfo("os_version"));
        JSONObject jsonObject = new JSONObject(params);
        try {
            AdConfig pidInfo = AdConfigHelper.getPById(placementId);
            // cids are sent only when the placement config exists and its max impressions value is
            // non-zero. A JSONException just leaves cids out, and the request goes ahead.
            if (pidInfo != null && pidInfo.getMaxImpr() != 0) {
                jsonObject.put("cids", getCachedCids(context, pidInfo));
            }
        } catch (JSONException e) {
            Logger.log("cids error");
        }
        try {
            // If encryption yields null, no connection is opened and the failure is reported as
            // "build req data error".
            byte[] data = AesCipher.encryptString(jsonObject.toString());
            Logger.log(jsonObject.toString());
            if (data != null) {
                conn = (HttpURLConnection) new URL(loadUrl).openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Connection", "close");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setRequestProperty("User-Agent", DeviceInfo2.getInstance(context).getInfo("ua"));
                // Waits up to 30 seconds to connect and up to 60 seconds for each read.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(60000);
                conn.connect();
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(data);
                outputStream.flush();
                // The body is fully written and closed before getResponseCode, which is the call
                // that completes the exchange and reads the status.
                outputStream.close();
                String error;
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    os = new ByteArrayOutputStream(1024);
                    IOUtil.copy(inputStream, os);
                    inputStream.close();
                    conn.disconnect();
                    // The text form is used only to check for emptiness and to parse; the caller
                    // gets the original bytes in os.
                    String responseStr = os.toString("UTF-8");
                    if (TextUtils.isEmpty(responseStr)) {
                        error = "empty body";
                        if (listener != null) {
                            listener.onError(error);
                        }
                        Logger.log(error);
                    } else {
                        PlacementConfig placementConfig = parseCampaignList(responseStr);
                        AdItem campaign = null;
                        if (placementConfig != null && placementConfig.getCampaigns().size() > 0) {
                            // Only the one campaign taken by pop is used, and any others in the
                            // response are ignored here.
                            campaign = placementConfig.getCampaigns().pop();
                        }
                        if (campaign == null) {
                            error = "empty campaign";
                            if (listener != null) {
                                listener.onError(error);
                            }
                            Logger.log(error);
                        } else {
                            Logger.log("campaign:" + campaign.toString());
                            if (listener != null) {
                                listener.onCampaignLoaded(campaign);
                            }
                            return os;
                        }
                    }
                } else {
                    // Combines the status code and reason phrase, for example "404 Not Found",
                    // into both the log line and the listener error.
                    error = conn.getResponseCode() + " " + conn.getResponseMessage();
                    Logger.log("cl : " + error);
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError("build req data error");
                }
                Logger.log("build req data error");
            }
        } catch (Throwable e) {
            Logger.logError("cl error:", e);
            if (listener != null) {
                listener.onError("cl error");
            }
        } finally {
            // Runs on every path, including success where the stream was already closed. For an
            // error status, getInputStream throws an IOException, which is caught and only
            // printed.
            if (conn != null) {
                try {
                    conn.getInputStream().close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            IOUtil.close(conn);
        }
        return null;
    }

    /**
     * onSuccess receives an absolute local file path, and onFail receives a message that may be
     * null.
     */
    public interface VideoFileCallback {
        void onSuccess(String result);

        void onFail(String message);
    }

    /**
     * A cached video is answered at once on the caller's thread with its cache path. A missing one
     * is handed to downloadVideo and answered later from a background thread, and anything thrown
     * by verify becomes onFail with the exception's message.
     */
    public void checkVideoUrl(Context context, String url, VideoFileCallback callback) {
        Logger.log(String.format("check video url : %s", url));
        try {
            if (CacheVerifier.verify(context, url)) {
                Logger.log(String.format("use cache video path : %s", url));
                if (callback != null) {
                    callback.onSuccess(FileUtil.getCachePath(context, url));
                }
                return;
            }
            downloadVideo(context, url, callback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFail(e.getMessage());
            }
            Logger.logError("downloadVideo error", e);
        }
    }

    /**
     * The file is saved under the root cache directory with the URL's digest as its name, the same
     * naming preload uses, so a later CacheVerifier.verify on this URL finds it. If scheduling
     * fails or download throws, the error is only logged and the callback is not invoked.
     */
    private void downloadVideo(final Context context, final String url, final VideoFileCallback callback) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    CacheDownloader.getInstance().download(url, FileUtil.getRootFile(context),
                            DigestUtil.digestUtf8(url), new CacheDownloader.DownloadCallback() {
                                @Override
                                public void onComplete(File videoFile) {
                                    Logger.log("downloadVideo success: " + videoFile.length());
                                    if (callback != null) {
                                        callback.onSuccess(videoFile.getAbsolutePath());
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    Logger.logTagged("downloadVideo error", errorMsg);
                                    if (callback != null) {
                                        // The caller receives this fixed text, while the
                                        // downloader's own errorMsg goes only to the log.
                                        callback.onFail("down load video error");
                                    }
                                }
                            });
                } catch (Exception e) {
                    Logger.log("downloadVideo exception " + e);
                }
            }
        };
        try {
            TaskExecutor.execute(run);
        } catch (Exception e) {
            Logger.log("execute error " + e);
        }
    }

    /**
     * Sends the vpc request: a JSON body of timestamp t, placement p and content extId is
     * AES-encrypted and POSTed with the device's binary headers. VideoRequestCallback handles the
     * response and carries the placementId and rewarded flag.
     */
    public void requestAd(Context context, String placementId, String extId, VideoAdListener listener, boolean rewarded) {
        // An empty placementId and an empty extId both fail with the same code, "2016", before any
        // request is built.
        if (TextUtils.isEmpty(placementId)) {
            Logger.log("placementId is empty");
            if (listener != null) {
                listener.onADFail("2016");
            }
        } else if (TextUtils.isEmpty(extId)) {
            Logger.log("extId is empty");
            if (listener != null) {
                listener.onADFail("2016");
            }
        } else {
            Map<String, String> mapString = new HashMap<>();
            // The timestamp is sent in milliseconds, as decimal text.
            mapString.put("t", Long.toString(System.currentTimeMillis()));
            mapString.put("p", placementId);
            mapString.put("content", extId);
            String url;
            NetworkInfo networkInfo;

            try {
                // Any Throwable from building the URL, headers or encrypted body is reported as
                // "2016", and no request is sent.
                url = buildVpcUrl(context);
                if (TextUtils.isEmpty(url)) {
                    Logger.log("empty url");
                    if (listener != null) {
                        listener.onADFail("2016");
                    }
                    return;
                }
                networkInfo = NetworkInfo.buildPostInfo(url, DeviceInfo2.getInstance(context).getBinaryHeaders(context), null);
                byte[] reqContent = AesCipher.encryptString(new JSONObject(mapString).toString());
                networkInfo.setReqContent(reqContent);
            } catch (Throwable e) {
                Logger.logError("networkInfo build error", e);
                if (listener != null) {
                    listener.onADFail("2016");
                }
                return;
            }
            NetworkExecutor.getInstance().doNetRequest(context, networkInfo, new VideoRequestCallback(this, listener, placementId, rewarded));
        }
    }

    /**
     * Returns an empty string when there is no sdk host, which requestAd treats as a failure. The
     * app key is appended as returned, without URL encoding.
     */
    private String buildVpcUrl(Context context) {
        String baseUrl = AdConfigHelper.getHost(context, AdChannel.sdk);
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }

        String vpcUrl = baseUrl + "/vpc?v=4&plat=1&sdkv=4.7.2" +
                "&k=" + AdtAds.getAppKey(context) +
                "&mv=127";
        return vpcUrl;
    }

    /**
     * Sends a tracking GET that reuses the query part of trackId, so that trackId must contain
     * '?'. For example, trackId "x?a=1" with event "start" becomes the tk host plus
     * "/videotr?a=1&event=start". A missing tk host, an empty trackId or one without '?' returns
     * silently, and the request is sent with no callback.
     */
    public void addVideoEvent(Context context, String event, String trackId) {
        try {
            String baseUrl = AdConfigHelper.getHost(context, AdChannel.tk);
            if (TextUtils.isEmpty(baseUrl)) {
                return;
            }
            if (TextUtils.isEmpty(trackId)) {
                return;
            }
            if (!trackId.contains("?")) {
                return;
            }

            // substring keeps the '?' itself, so the appended "&event=" always follows an existing
            // query string.
            String eventUrl = baseUrl + "/videotr" + trackId.substring(trackId.indexOf("?")) + "&event=" + event;
            Logger.log(String.format("video event url %s", eventUrl));
            NetworkInfo networkInfo = NetworkInfo.buildGetInfo(eventUrl, null, null);
            NetworkExecutor.getInstance().doNetRequest(context, networkInfo, null);
        } catch (
                Exception e) {
            Logger.logError("addVideoEvent error", e);
        }
    }
}
