/*
 * Initializes Vungle with the app id stored under key "4" in the ShellConfig settings and records
 * the outcome in the public initSuccess flag.
 */
package com.pelderix.ads;

import android.content.Context;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

public class VungleInitializer {

    /**
     * 是否完成初始化
     */
    public static boolean initSuccess = false;

    /**
     * Only the callbacks and the catch block write initSuccess, so it stays false until Vungle
     * reports success; each call starts a new init without checking the flag first.
     */
    public static void initVungle(Context context, ShellConfig shellConfig){

        try {
            Logger.log("init Vungle");
            Vungle.init(shellConfig.getSettings().get("4"),
                    context.getApplicationContext(), new InitCallback() {
                        @Override
                        public void onSuccess() {
                            initSuccess = true;
                            Logger.log("vunglePub init success");
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            initSuccess = false;
                            // Only the fact of failure is logged; the throwable itself is not
                            // included.
                            Logger.log("vunglePub init failure: ");
                        }

                        @Override
                        public void onAutoCacheAdAvailable(String placementId) {

                        }
                    });
        }catch(Exception e){
            // A synchronous failure clears the flag, just as the onError callback does.
            initSuccess = false;
            Logger.logError("Vungle seup error" , e);
        }
    }
}
