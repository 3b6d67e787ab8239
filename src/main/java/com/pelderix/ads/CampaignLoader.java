/*
 * Fetches an ad campaign for a placement from the SDK host, or serves an unexpired cached one
 * first. loadPlacement checks isLoadBlocked and then the cache inherited from CampaignCache. On a
 * cache miss it builds a JSON body and hands it to a CampaignSender run on TaskExecutor, so the
 * listener hears the result later. preload runs synchronously instead: it picks a type-3 config
 * entry and fetches through fetchCampaign when the cache is missing or stale. It then writes the
 * raw response to a file, rereads it through the cache and passes the campaign's resources to
 * ResourcePreloader.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告活动拉取与预加载
 */
public class CampaignLoader extends CampaignCache {

    /**
     * Private, so code outside this class reaches the loader only through getInstance.
     */
    private CampaignLoader() {
    }

    public static CampaignLoader getInstance() {
        // The holder class is initialized on the first call here, so the single instance is
        // created lazily and exactly once by JVM class initialization, with no explicit locking.
        return InstanceHolder.instance;
    }

    //加载一个placement，调用此方法后加载可能未完成，只是广告活动配置拉取已被触发
    //回调时机：广告活动配置拉取成功 或 加载失败
    public void loadPlacement(Context context, PlacementInfo placementInfo, CacheListener listener) {
        Logger.log(String.format("load placement : %s", placementInfo.toString()));
        ShellConfig config = AdConfigHelper.getShellConfig(context);
        String host = AdConfigHelper.getHost(context, AdChannel.sdk);
        // isLoadBlocked has already reported the reason to the listener, so this call just ends.
        if (isLoadBlocked(context, config, host, listener)) {
            return;
        }
        //如果有未过期的缓存，先回调
        AdItem cachedCampaign = getCachedCampaign(context, placementInfo.getPlacementId());

        // The cache counts only while now is strictly before expireAt, so at exactly expireAt a
        // new fetch is made; preload still accepts the cache at that instant. A hit is delivered
        // synchronously on the calling thread.
        if (cachedCampaign != null && System.currentTimeMillis() < cachedCampaign.getExpireAt()) {
            Logger.log("use cache campaign :" + cachedCampaign.getCampaignId());
            if (listener != null) {
                listener.onCampaignLoaded(cachedCampaign);
            }
            return;
        }
        // Protocol v=7 here, sent by CampaignSender with a gzipped and encrypted body;
        // fetchCampaign uses v=6 and encrypts without gzip.
        String url = host + "/cl?v=7&plat=1&mv=127&sdkv=4.7.2";
        DeviceInfo2 deviceInfo2 = DeviceInfo2.getInstance(context);
        Map<String, String> requestData = new HashMap<String, String>();
        String pid = placementInfo.getPlacementId();
        requestData.put("pid", pid);
        requestData.put("width", Integer.toString(placementInfo.getWidth()));
        requestData.put("height", Integer.toString(placementInfo.getHeight()));
        requestData.put("device_id", deviceInfo2.getInfo("gaid"));
        requestData.put("con_type", DeviceInfo2.getConnectionType(context));
        requestData.put("maker", deviceInfo2.getInfo("device_manufacturer"));
        requestData.put("model", deviceInfo2.getInfo("model"));
        requestData.put("brand", deviceInfo2.getInfo("brand"));
        requestData.put("osv", deviceInfo2.getInfo("os_version"));

        JSONObject jsonObject = new JSONObject(requestData);
        try {
            // cids is added only when the ShellConfig has an entry for this pid with a non-zero
            // max impression count; a JSONException only drops the field and the request still
            // goes out.
            AdConfig shellConfig = config.findEntry(pid);
            if (shellConfig != null && shellConfig.getMaxImpr() != 0) {
                jsonObject.put("cids", getCachedCids(context, shellConfig));
            }
        } catch (JSONException e) {
            Logger.log("cids error");
        }
        String userAgent = deviceInfo2.getInfo("ua");
        // From here the sender owns the listener: success or failure is reported from its run
        // method, not from this call.
        CampaignSender campaignSender = new CampaignSender(this, jsonObject, listener, url, userAgent);

        try {
            // If the executor rejects the task with any Throwable, the listener gets onError and
            // no request is made.
            TaskExecutor.execute(campaignSender);
        } catch (Throwable th) {
            Logger.logError("load execute error :", th);
            if (listener != null) {
                listener.onError("load execute error");
            }
        }
    }

    /**
     * Blocks the calling thread while fetchCampaign does its network request. The null listener
     * passed to isLoadBlocked means a blocked preload ends with no callback.
     */
    public void preload(Context context) throws Exception {
        Logger.log("InterActiveAdService start dopreload-----------");
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        String initHost = AdConfigHelper.getHost(context, AdChannel.sdk);

        if (isLoadBlocked(context, shellConfig, initHost, null)) {
            return;
        }
        //取最后一个类型为3的配置
        AdConfig collectShellConfig = null;
        // Each type-3 entry overwrites the previous match, so the one kept is the last in the
        // map's iteration order; with no match nothing is preloaded.
        for (AdConfig entry : shellConfig.getEntries().values()) {
            if (entry.getType() == 3) {
                collectShellConfig = entry;
            }
        }
        if (collectShellConfig != null) {
            Logger.log("preload appwall" + collectShellConfig.getIdStr());
            String pid = collectShellConfig.getIdStr();
            // Returns early when ResWorker reports a pending job for this pid, leaving cache and
            // network untouched.
            if (ResWorker.getInstance().hasPending(pid)) {
                return;
            }
            PlacementInfo placementInfo = new PlacementInfo();
            placementInfo.setPlacementId(pid);
            Logger.log(String.format("preload placement : %s", placementInfo.toString()));
            //从缓存中取
            AdItem cachedCampaign = getCachedCampaign(context, pid);
            //若没有或已过期，从服务端重新拉取
            if (cachedCampaign != null && System.currentTimeMillis() - cachedCampaign.getExpireAt() <= 0L) {
                Logger.log("preload use cache campaign :" + cachedCampaign.toString());
            } else {
                ByteArrayOutputStream campaignData = fetchCampaign(context, placementInfo, initHost);
                if (campaignData != null) {
                    // The full raw response is saved and then reread through getCachedCampaign; if
                    // that read yields null, the preload is logged as an error below.
                    writeToFile(context, pid, campaignData);
                    cachedCampaign = getCachedCampaign(context, pid);
                }
            }
            if (cachedCampaign != null) {
                // Resources are preloaded only when the list is non-null and non-empty, and
                // ResourcePreloader gets a null callback.
                if (cachedCampaign.getResources() != null && !cachedCampaign.getResources().isEmpty()) {
                    ResourcePreloader.preload(context, pid, cachedCampaign.getResources(), null);
                } else {
                    Logger.log("empty resources stop preload");
                }
            } else {
                Logger.log("preload loadCampaign error");
            }
        }
    }


    //判断当前是否允许请求广告活动拉取，不允许时返回true
    //回调时机：不允许时触发onError回调
    private boolean isLoadBlocked(Context context, ShellConfig shellConfig,
                                  String host, CacheListener listener) {
        // Checks stop at the first hit, in this order: missing config, a VPN in use while config
        // forbids it, no network, empty host. Each hit notifies a non-null listener and returns
        // true; only the first and last are logged.
        if (shellConfig == null) {
            if (listener != null) {
                listener.onError("empty init info");
            }
            Logger.log("initinfo is null return");
            return true;
        }
        if (!shellConfig.isVpnAllowed() && DeviceStatus.isVpnUsed()) {
            if (listener != null) {
                listener.onError("vpn not allowed");
            }
            return true;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            if (listener != null) {
                listener.onError("network unavailable");
            }
            return true;
        }
        if (TextUtils.isEmpty(host)) {
            Logger.log("empty host");
            if (listener != null) {
                listener.onError("empty host");
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the raw response bytes only for status 200, a non-empty body and a parse that yields
     * a non-null popped campaign. Every other outcome, including any Throwable, returns null. The
     * parse here only validates, because the caller stores the unparsed bytes.
     */
    private ByteArrayOutputStream fetchCampaign(Context context, PlacementInfo placementInfo, String host) {
        Logger.log(String.format("loadCampaign : %s", placementInfo.toString()));
        String url = host + "/cl?v=6&plat=1&mv=127&sdkv=4.7.2";
        DeviceInfo2 deviceInfo2 = DeviceInfo2.getInstance(context);
        Map<String, String> requestData = new HashMap<String, String>();
        String pid = placementInfo.getPlacementId();
        requestData.put("pid", pid);
        requestData.put("width", Integer.toString(placementInfo.getWidth()));
        requestData.put("height", Integer.toString(placementInfo.getHeight()));
        requestData.put("device_id", deviceInfo2.getInfo("gaid"));
        requestData.put("con_type", DeviceInfo2.getConnectionType(context));
        requestData.put("maker", deviceInfo2.getInfo("device_manufacturer"));
        requestData.put("model", deviceInfo2.getInfo("model"));
        requestData.put("brand", deviceInfo2.getInfo("brand"));
        requestData.put("osv", deviceInfo2.getInfo("os_version"));
        JSONObject jsonObject = new JSONObject(requestData);
        try {
            // Unlike loadPlacement, the entry is looked up through AdConfigHelper.getPById rather
            // than the ShellConfig.
            AdConfig shellConfig = AdConfigHelper.getPById(pid);
            if (shellConfig != null && shellConfig.getMaxImpr() != 0) {
                jsonObject.put("cids", getCachedCids(context, shellConfig));
            }
        } catch (JSONException e) {
            Logger.log("cids error");
        }
        HttpURLConnection urlConnection = null;
        try {
            // The JSON is encrypted as a string without gzip; a null cipher result aborts before
            // any connection is opened.
            byte[] data = AesCipher.encryptString(jsonObject.toString());
            Logger.log(jsonObject.toString());
            if (data == null) {
                Logger.log("build req data error");
                return null;
            }
            URL urlObject = new URL(url);
            urlConnection = (HttpURLConnection) urlObject.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("Content-Type",
                    "application/octet-stream");
            urlConnection.setRequestProperty("User-Agent", DeviceInfo2.getInstance(context).getInfo("ua"));
            // Timeouts are in milliseconds: 30 s to connect and 60 s per read, both set before
            // connect.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(60000);
            urlConnection.connect();
            OutputStream os = urlConnection.getOutputStream();
            os.write(data);
            os.flush();
            os.close();
            // The body stream is closed before the response code is read, which completes the
            // request.
            int code = urlConnection.getResponseCode();
            if (code == 200) {
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                IOUtil.copy(is, baos);
                is.close();
                urlConnection.disconnect();
                String campaignListStr = baos.toString("UTF-8");
                if (TextUtils.isEmpty(campaignListStr)) {
                    Logger.log("empty body");
                    return null;
                }
                PlacementConfig placementConfig = parseCampaignList(campaignListStr);
                if (placementConfig != null && placementConfig.getCampaigns().size() > 0) {
                    AdItem campaign = placementConfig.getCampaigns().pop();
                    if (campaign != null) {
                        Logger.log("campaign:" + campaign.getCampaignId());
                        return baos;
                    }
                }
                Logger.log("empty campaign");
                return null;
            }
            // Any non-200 status is logged and falls through to the final return null.
            Logger.log("cl : " + code + " " + urlConnection.getResponseMessage());
        } catch (Throwable throwable) {
            Logger.logError("cl error:", throwable);
        } finally {
            // Runs on every exit, including after success; an IOException from reopening the input
            // stream, as happens on error statuses, is only logged.
            if (urlConnection != null) {
                try {
                    urlConnection.getInputStream().close();
                } catch (IOException closeError) {
                    Logger.logError(" interactive loadAd: ", closeError);
                }
            }
            IOUtil.close(urlConnection);
        }
        return null;
    }

    /**
     * Package-visible for CampaignSender. On an IOException the error is logged and whatever the
     * buffer holds by then is returned, possibly empty or truncated, instead of throwing.
     */
    static byte[] gzipCompress(byte[] data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(data);
            gos.close();
        } catch (IOException e) {
            Logger.logError("gzip compress error.", e);
        }
        byte[] compressedBytes = os.toByteArray();

        return compressedBytes;
    }

    /**
     * Loaded only when getInstance first touches it.
     */
    private static final class InstanceHolder {
        private static CampaignLoader instance = new CampaignLoader();
    }
}
