/*
 * Reads device state: whether a VPN-style network interface is up, and the display metrics of the
 * context's resources.
 */
package com.aiming.mdt.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceStatus {

    /** True when a VPN tunnel interface (tun, ppp or pptp) is up. */
    public static boolean isVpnUsed() {
        try {
            // A null interface list makes Collections.list throw; that, and any error from isUp,
            // falls into the catch and gives false.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                // Matched by name prefix, so "tun0" or "ppp0" counts, while an interface that is
                // down never does.
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
