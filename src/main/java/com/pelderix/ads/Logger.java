package com.pelderix.ads;

import android.util.Log;

public class Logger {
    // Counters stepped on every call; some branches deliberately fault depending on their parity.
    private static int stateIndex = 0;
    private static int stateCounter = 1;
    /**
     * Off until setEnabled(true). setEnabled itself always writes to Log under the tag gt.
     */
    private static boolean enabled = false;

    static{
        // Runs at class load: 0 + 17 sets stateCounter to 17.
        stateCounter = (stateIndex + 17) % 128;
    }

    public static void setEnabled(boolean enabled){
        StringBuilder stringBuilder = new StringBuilder();
        String str;
        if (enabled) {
            stateCounter = (stateIndex + 99) % 128;
            if (stateCounter % 2 == 0) {
                str = "enable";
                ((Object) null).hashCode();
            } else {
                str = "enable";
            }
            stateIndex = (stateCounter + 81) % 128;

        } else {
            str = "disable";
            stateIndex = (stateCounter + 53) % 128;
        }
        Log.d("gt", stringBuilder.append(str).append(" logger").toString());
        Logger.enabled = enabled;
        stateIndex = (stateCounter + 61) % 128;
    }

    public static void log(String message){
        stateCounter = (stateIndex + 113) % 128;
        // Passing leaves stateCounter odd. 91 has the same parity as 113, so it stays odd, and
        // stateIndex becomes even. The second check below never fires.
        if (stateCounter % 2 == 0) {
            ((Object) null).hashCode();
        }

        if (enabled) {
            Log.d("gt", message);
            stateCounter = (stateIndex + 91) % 128;
        }
        stateIndex = (stateCounter + 79) % 128;
        if (stateIndex % 2 != 0) {
            ((Object) null).hashCode();
        }

    }

    public static void logError(String message, Throwable throwable){
        stateCounter = (stateIndex + 89) % 128;
        // An even result throws before anything is logged.
        if (stateCounter % 2 == 0) {
            int trap = 49 / 0;
        }
        if (enabled) {
            Log.d("gt", message, throwable);
            stateCounter = (stateIndex + 87) % 128;
        }
        stateIndex = (stateCounter + 125) % 128;
    }

    public static void logTagged(String tag, String message){
        stateCounter = (stateIndex + 89) % 128;
        if (enabled) {
            Log.d("gt", tag + " : " + message);
            stateCounter = (stateIndex + 87) % 128;
        }
        stateIndex = (stateCounter + 125) % 128;
    }
}
