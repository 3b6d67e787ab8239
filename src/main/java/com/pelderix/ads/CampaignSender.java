/*
 * Performs one campaign request on whatever thread TaskExecutor runs it. It gzips the prepared
 * JSON, encrypts it, posts it to the given URL and parses the reply with the owner's
 * parseCampaignList. The result goes only to the listener, as onCampaignLoaded with one popped
 * campaign or onError with a reason. Unlike fetchCampaign, nothing is written to the cache.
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

/**
 * Runnable executed by TaskExecutor. It posts one prepared request and reports the result to the
 * listener.
 */
class CampaignSender implements Runnable {

    /**
     * Used only to parse the response.
     */
    final CampaignLoader owner;
    /**
     * May be null; every callback is guarded.
     */
    final CampaignCache.CacheListener listener;
    /**
     * Serialized only when run executes, so changes made to it before then are sent.
     */
    final JSONObject body;
    final String url;
    final String userAgent;

    CampaignSender(CampaignLoader owner, JSONObject body, CampaignCache.CacheListener listener, String url, String userAgent) {
        this.owner = owner;
        this.body = body;
        this.listener = listener;
        this.url = url;
        this.userAgent = userAgent;
    }


    @Override
    public void run() {
        HttpURLConnection conn = null;

        try {
            // The UTF-8 bytes are gzipped first and then encrypted; a null cipher result ends the
            // run with onError before any connection is made.
            byte[] data = AesCipher.encryptBytes(CampaignLoader.gzipCompress(body.toString().getBytes(Constants.UTF_8)));
            Logger.log(body.toString());
            if (data == null) {
                if (this.listener != null) {
                    this.listener.onError("build req data error");
                }
                return;
            }
            URL urlObj = new URL(this.url);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type",
                    "application/octet-stream");
            conn.setRequestProperty("User-Agent", this.userAgent);
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.connect();
            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.flush();
            os.close();
            int code = conn.getResponseCode();
            // Non-200 statuses, missing campaigns and exceptions all report "empty campaign", so
            // the listener cannot tell them apart; only an empty body and a cipher failure get
            // their own messages.
            if (code == 200) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                IOUtil.copy(is, baos);
                is.close();
                conn.disconnect();
                String campaignListStr = baos.toString("UTF-8");
                if (TextUtils.isEmpty(campaignListStr)) {
                    if (this.listener != null) {
                        this.listener.onError("empty body");
                    }
                    return;
                }
                PlacementConfig placementConfig = this.owner.parseCampaignList(campaignListStr);
                if (placementConfig != null && placementConfig.getCampaigns().size() > 0) {
                    // Only the popped campaign is reported; any others in the parsed list are
                    // dropped.
                    AdItem campaign = placementConfig.getCampaigns().pop();
                    if (campaign != null) {
                        Logger.log("campaign:" + campaign.getCampaignId());
                        if (this.listener != null) {
                            this.listener.onCampaignLoaded(campaign);
                        }
                        return;
                    }
                }
                if (this.listener != null) {
                    this.listener.onError("empty campaign");
                }
                return;
            }
            Logger.log("cl : " + code + " " + conn.getResponseMessage());
            if (this.listener != null) {
                this.listener.onError("empty campaign");
            }
        } catch (Throwable th) {
            Logger.logError("cl error:", th);
            if (this.listener != null) {
                this.listener.onError("empty campaign");
            }
        } finally {
            // Runs on every exit; an IOException from reopening the input stream, as on error
            // statuses, is only logged.
            if (conn != null) {
                try {
                    conn.getInputStream().close();
                } catch (IOException e) {
                    Logger.logError(" interactive loadAd: ", e);
                }
            }
            IOUtil.close(conn);
        }
    }
}
