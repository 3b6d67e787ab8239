package com.aiming.mdt.sdk.common.network;

/**
 * Result of NetworkExecutor.doNetRequest, called on the worker thread that made the request.
 */
public interface NetCallback {

    /** The server answered; the code and message are in netInfo. */
    void onResp(NetworkInfo netInfo);

    /** The request could not be made or read; netInfo's message holds the error. */
    void onFail(NetworkInfo netInfo, Exception exception);
}
