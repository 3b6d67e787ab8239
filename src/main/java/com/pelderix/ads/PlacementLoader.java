/*
 * Sends placement and device details to the ad host on a background executor. Both entry points
 * run the same checks in order: a shell config must exist, the network must be available and a
 * host must be set. Each then builds a string map of the placement size and device fields and
 * turns it into JSON, which is encoded as UTF-8, compressed by gzipCompress and encrypted by
 * AesCipher before being POSTed. callLr sends the lr request and only logs a non-200 status.
 * loadPlacement also refuses to run when a VPN is in use and not allowed, and it hands the cl
 * request to PlacementLoaderTask, reporting each failure through the listener.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that builds the lr and cl request bodies and queues the network work on
 * TaskExecutor; the cl response is parsed by parseCampaignList, inherited from CampaignCache.
 */
public class PlacementLoader extends CampaignCache{
	/**
	 * Created eagerly when the class is initialized, so every getInstance call returns this same
	 * object.
	 */
	private static final PlacementLoader instance = new PlacementLoader();

	public static PlacementLoader getInstance() {
		return instance;
	}

	/**
	 * Fires an lr request whose result is never reported back. Each failed check just logs and
	 * returns, and the queued task only logs a non-200 status or an exception. time is appended
	 * unescaped as the t query value, and mapp is added to the body only when it is non-empty.
	 */
	public void callLr(Context context, PlacementInfo placementInfo, String mapp, String time) {
        Runnable runnable;
        Logger.log(String.format("callLR placement : %s", placementInfo.toString()));
        // A null shell config maps to case 0 and ends the call before the network is checked.
        switch (AdConfigHelper.getShellConfig(context) == null ? 0 : 1) {
            case 0: {
                Logger.log("initinfo is null return");
                return;
            }
            default: {
                boolean networkUnavailable = IOUtil.isNetworkUnavailable(context);
                switch (networkUnavailable ? 1 : 0) {
                    case 1: {
                        Logger.log("network unavailable");
                        return;
                    }
                    default: {
                        String host;
                        if (TextUtils.isEmpty(host = AdConfigHelper.getHost(context, AdChannel.sdk))) {
                            Logger.log("empty host");
                            return;
                        }
                        // url and params are final so the anonymous Runnable below can capture
                        // them. The body is assembled here on the calling thread, and only the
                        // network work runs later.
                        final String url = host + "/lr?v=2&plat=1&mv=127&sdkv=4.7.2&t=" + time;
                        DeviceInfo2 deviceInfo = DeviceInfo2.getInstance(context);
                        final Map<String, String> params = new HashMap<>();
                        params.put("pid", placementInfo.getPlacementId());
                        params.put("width", Integer.toString(placementInfo.getWidth()));
                        params.put("height", Integer.toString(placementInfo.getHeight()));
                        params.put("device_id", deviceInfo.getInfo("gaid"));
                        params.put("con_type", DeviceInfo2.getConnectionType(context));
                        params.put("maker", deviceInfo.getInfo("device_manufacturer"));
                        params.put("model", deviceInfo.getInfo("model"));
                        params.put("brand", deviceInfo.getInfo("brand"));
                        params.put("osv", deviceInfo.getInfo("os_version"));
                        if (!TextUtils.isEmpty(mapp)) {
                            params.put("mapp", mapp);
                        }
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                HttpURLConnection connection = null;
                                try {
                                    // A null result from AesCipher.encryptBytes skips the
                                    // connection entirely and is only logged.
                                    byte[] data = AesCipher.encryptBytes(PlacementLoader.gzipCompress(new JSONObject(params).toString().getBytes(Constants.UTF_8)));
                                    if (data != null) {
                                        connection = (HttpURLConnection)new URL(url).openConnection();
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);
                                        connection.setUseCaches(false);
                                        connection.setRequestProperty("Connection", "close");
                                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                                        // The user agent is read from DeviceInfo2 at run time on
                                        // the worker thread, whereas loadPlacement reads it before
                                        // queuing.
                                        connection.setRequestProperty("User-Agent", DeviceInfo2.getInstance(context).getInfo("ua"));
                                        connection.setConnectTimeout(30000);
                                        connection.setReadTimeout(60000);
                                        connection.connect();
                                        OutputStream outputStream = connection.getOutputStream();
                                        outputStream.write(data);
                                        outputStream.flush();
                                        outputStream.close();
                                        // The response body is never read; a non-200 code is only
                                        // logged together with its message.
                                        if (200 != connection.getResponseCode()) {
                                            String status = connection.getResponseCode() + " " + connection.getResponseMessage();
                                            Logger.log("callLR : " + status);
                                        }
                                    } else {
                                        Logger.log("build req data error");
                                    }
                                } catch (Throwable error) {
                                    Logger.logError("callLR error :", error);
                                } finally {
                                    // The input stream is closed before IOUtil.close even though
                                    // the body went unread. An IOException here, which
                                    // getInputStream throws for example on an error status, is
                                    // only printed.
                                    if (connection != null) {
                                        try {
                                            connection.getInputStream().close();
                                        } catch (IOException closeError) {
                                            closeError.printStackTrace();
                                        }
                                    }
                                    IOUtil.close(connection);
                                }
                            }
                        };
                        // If TaskExecutor rejects the task, the failure is only logged, because
                        // callLr has no way to report it to its caller.
                        try {
                            TaskExecutor.execute(runnable);
                        }
                        catch (Throwable err) {
                            Logger.logError("m load execute error :", err);
                        }
                        return;
                    }
                }
                
            }
        }
	}

	/**
	 * Runs the checks in order and reports the first failure to the listener through onError. When
	 * all checks pass, it queues a PlacementLoaderTask that delivers either a campaign or an
	 * error. listener may be null, and every callback is guarded.
	 */
	public void loadPlacement(Context context, PlacementInfo placementInfo, CacheListener listener)
	{
        Logger.log(String.format("load placement : %s", placementInfo.toString()));
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if (shellConfig == null) {
            if (listener != null) {
                listener.onError("empty init info");
            }
            Logger.log("initinfo is null return");
            return;
        }
        // A VPN blocks the load only when the shell config disallows it; callLr makes no such
        // check.
        if (!shellConfig.isVpnAllowed() && DeviceStatus.isVpnUsed()) {
            if (listener != null) {
                listener.onError("vpn not allowed");
            }
            return;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            if (listener != null) {
                listener.onError("network unavailable");
            }
            return;
        }
        String host = AdConfigHelper.getHost(context, AdChannel.sdk);
        if (TextUtils.isEmpty(host)) {
            Logger.log("empty host");
            if (listener != null) {
                listener.onError("empty host");
            }
            return;
        }
        // Unlike the lr URL, the cl URL carries no time parameter. The whole request body is built
        // here, before the task is queued.
        String url = host + "/cl?v=7&plat=1&mv=127&sdkv=4.7.2";
        DeviceInfo2 deviceInfo = DeviceInfo2.getInstance(context);
        Map<String, String> params = new HashMap<>();
        String placementId = placementInfo.getPlacementId();
        params.put("pid", placementId);
        params.put("width", Integer.toString(placementInfo.getWidth()));
        params.put("height", Integer.toString(placementInfo.getHeight()));
        params.put("device_id", deviceInfo.getInfo("gaid"));
        params.put("con_type", DeviceInfo2.getConnectionType(context));
        params.put("maker", deviceInfo.getInfo("device_manufacturer"));
        params.put("model", deviceInfo.getInfo("model"));
        params.put("brand", deviceInfo.getInfo("brand"));
        params.put("osv", deviceInfo.getInfo("os_version"));
        JSONObject requestBody = new JSONObject(params);
        try {
            // findEntry may return null for an unknown pid, and in that case no cids are added.
            AdConfig placement = shellConfig.findEntry(placementId);
            // cids is sent only when maxImpr is non-zero. A JSONException drops cids but still
            // sends the request.
            if (placement != null && placement.getMaxImpr() != 0) {
                requestBody.put("cids", getCachedCids(context, placement));
            }
        } catch (JSONException e) {
            Logger.log("cids error");
        }
        // The user agent is captured now, on the calling thread, and passed into the task.
        String userAgent = deviceInfo.getInfo("ua");
        PlacementLoaderTask task = new PlacementLoaderTask(this, requestBody, listener, url, userAgent);
        try {
            // If queuing fails, the listener gets "load execute error", so a rejected task still
            // produces a callback.
            TaskExecutor.execute(task);
        } catch (Throwable e) {
            Logger.logError("load execute error :", e);
            if (listener != null) {
                listener.onError("load execute error");
            }
        }
	}
	
    /**
     * Returns the gzip form of data and is shared by both request paths. On an IOException it logs
     * and returns whatever bytes were written so far, possibly an empty array, rather than null.
     */
    static byte[] gzipCompress(byte[] data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipStream = new GZIPOutputStream(stream);
            gzipStream.write(data);
            // close writes the gzip trailer, so toByteArray is read only afterwards to get
            // complete output.
            gzipStream.close();
        }
        catch (IOException e) {
            Logger.logError("gzip compress error.", e);
        }
        return stream.toByteArray();
    }



}
