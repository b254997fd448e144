/*
 * Small device helpers: opening the dialer, reading the OS release and the model from Build, and
 * reading the Wi-Fi hardware address from the network interfaces.
 */
package com.syvilor.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {

    // opens the dialer with the number filled in (no CALL_PHONE permission needed)
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void dialPhone(Context context, String phone) {
        callPhone(context, phone);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    // the wlan0 hardware address as aa:bb:..., "" where the system hides it
    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0 counts. If there is none, the loop ends and the empty
            // string is returned, as it is when listing the interfaces throws.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits. Bytes are signed, but %02x on a
                    // Byte prints the unsigned value, so -1 gives ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
