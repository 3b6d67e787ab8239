/*
 * Connects the Tapjoy SDK with the app id stored under key "10" in the ShellConfig settings map,
 * passing the application context.
 */
package com.pelderix.ads;

import android.content.Context;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

public class TapjoyInitializer {

    public static void initTapjoy(Context context, ShellConfig shellConfig){

        try{
            String appId = shellConfig.getSettings().get("10");
            // No connect flags are passed, and the listener ignores both outcomes, so a failed
            // connection is not reported.
            Tapjoy.connect(context.getApplicationContext(), appId , null, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    // tapjoy connect success
                }

                @Override
                public void onConnectFailure() {
                    // tapjoy connect failure
                }
                });
        }catch(Exception e){
            // Any exception from reading the config or starting the connection is logged and
            // swallowed.
            Logger.logError("setup tapjoy error : " , e);
        }
    }
}
