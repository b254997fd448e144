/*
 * Turns Android dangerous permissions into localized group names that can be shown to the user.
 * getNameRes maps each permission string onto one of nine string resources. getDeniedPermissions
 * looks up each one, skips those without a name, and keeps the first appearance of every name in
 * input order.
 */
package com.syvilor.common.permissions;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private PermissionUtils() {
    }

    /**
     * Names the groups of the given permissions for the user, each group once; unknown permissions
     * are left out.
     */
    public static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            int resId = getNameRes(permission);
            // Zero means no resource, since Android never assigns resource id 0.
            if (resId == 0) {
                continue;
            }
            String name = context.getString(resId);
            // The linear check keeps the order in which names first appear.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static int getNameRes(String permission) {
        // A switch on a String compares with equals, so a null permission throws
        // NullPointerException here.
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return R.string.permission_name_calendar;
            case Manifest.permission.CAMERA:
                return R.string.permission_name_camera;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return R.string.permission_name_contacts;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return R.string.permission_name_location;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.permission_name_microphone;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return R.string.permission_name_phone;
            case Manifest.permission.BODY_SENSORS:
                return R.string.permission_name_sensors;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return R.string.permission_name_sms;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.permission_name_storage;
            default:
                return 0;
        }
    }
}
