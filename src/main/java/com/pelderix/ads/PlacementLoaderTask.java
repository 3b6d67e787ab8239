/*
 * Runs one cl request on a worker thread and turns the reply into listener callbacks. The JSON
 * body is encoded as UTF-8, compressed by PlacementLoader.gzipCompress, encrypted by AesCipher and
 * POSTed. A 200 reply is read as UTF-8 text and parsed by the owning loader's parseCampaignList. A
 * campaign popped from the parsed list goes to onCampaignLoaded, and every other outcome ends in
 * onError whenever a listener is set.
 */
package com.pelderix.ads;

import android.text.TextUtils;

import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class PlacementLoaderTask implements Runnable {
	    
    /**
     * owner supplies parseCampaignList. All fields are fixed at construction, so the task carries
     * a complete request.
     */
    final PlacementLoader owner;
    final JSONObject jsonObject;
    final CampaignCache.CacheListener listener;
    final String url;
    final String userAgent;
    
    PlacementLoaderTask(PlacementLoader owner, JSONObject jsonObject, CampaignCache.CacheListener listener, String url, String userAgent) {
        this.owner = owner;
        this.jsonObject = jsonObject;
        this.listener = listener;
        this.url = url;
        this.userAgent = userAgent;
    }
    
    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            // The plain JSON is logged after encryption, and a null encrypted result stops the
            // task before any connection is opened.
            byte[] data = AesCipher.encryptBytes(PlacementLoader.gzipCompress(jsonObject.toString().getBytes(Constants.UTF_8)));
            Logger.log(jsonObject.toString());
            if (data == null) {
                if (listener != null) {
                    listener.onError("build req data error");
                }
                return;
            }
            URL uRL = new URL(url);
            connection = (HttpURLConnection)uRL.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            // Only status 200 leads to the body being read. Other codes, like exceptions, are
            // reported as "empty campaign" rather than as their real cause.
            if (200 == connection.getResponseCode()) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                IOUtil.copy(inputStream, byteArrayOutputStream);
                inputStream.close();
                // disconnect happens before parsing, once the bytes are in memory; the finally
                // block still tries to close the stream again.
                connection.disconnect();
                String body = byteArrayOutputStream.toString("UTF-8");
                if (TextUtils.isEmpty(body)) {
                    if (listener != null) {
                        listener.onError("empty body");
                    }
                    return;
                }
                // parseCampaignList may return null. Only the popped campaign is delivered, and
                // any others in the response are dropped here.
                PlacementConfig response = owner.parseCampaignList(body);
                if (response != null && response.getCampaigns().size() > 0) {
                    AdItem item = response.getCampaigns().pop();
                    if (item != null) {
                        Logger.log("campaign:" + item.getCampaignId());
                        if (listener != null) {
                            listener.onCampaignLoaded(item);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onError("empty campaign");
                }
            } else {
                String status = connection.getResponseCode() + " " + connection.getResponseMessage();
                Logger.log("cl : " + status);
                if (listener != null) {
                    listener.onError("empty campaign");
                }
            }
        }
        catch (Throwable throwable) {
            Logger.logError("cl error:", throwable);
            if (listener != null) {
                listener.onError("empty campaign");
            }
        }
        finally {
            // Runs on every path, including the early returns. An IOException from getInputStream,
            // for example on a non-200 reply, is only printed.
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                }
                catch (IOException iOException) {
                    iOException.printStackTrace();
                }
            }
            IOUtil.close(connection);
        }
    }

}
