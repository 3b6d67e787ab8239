/*
 * Starts the resume interstitial and the regular interstitial, moving both inits onto the main
 * thread. Its two public static fields are state shared with the other ad classes: the click
 * callbacks raise isAdClick and AtOnResumeAd clears it on every resume, and adInitFlag gates
 * AtBanner.init.
 */
package com.pelrenix.adutil.adtimingad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class AtController{
    private static String TAG = "InitUtils";

    public static boolean isAdClick=false;
    public static int adInitFlag=0;

    private static AtController sAtController=null;

    private AtController(){
    }

    public static AtController getInstance(){
        if(sAtController==null){
            sAtController=new AtController();
        }
        return sAtController;
    }

    public void init(final Activity activity){
        initAd(activity);
    }

    private void initAd(final Activity activity){
        // Ad SDKs must be initialised on the main thread
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Called from a worker thread, the method posts itself to the main looper and runs
            // again there, where the thread check passes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initAd(activity);
                }
            });
            return;
        }
        // The resume ad is started before the regular interstitial, and each one builds and keeps
        // its own MoPubInterstitial.
        AtOnResumeAd.getInstance().init(activity);
        AtInterstitial.getInstance().init(activity);
    }

    /**
     * Creates log.txt in the app's private files directory if it is absent and leaves an existing
     * file as it is; an IOException goes to the caller.
     */
    private static void newLog(Context context) throws IOException{
        File path = context.getFilesDir();
        File logFile = new File(path,"log.txt");
        if (!logFile.exists()) {
            logFile.createNewFile();
        }
    }

}
