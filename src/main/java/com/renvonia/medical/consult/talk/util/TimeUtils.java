/*
 * Static helpers: a phone call-state check, two ways to split milliseconds into a TimeBean, and
 * two-digit padding.
 */
package com.renvonia.medical.consult.talk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renvonia.medical.consult.talk.data.model.TimeBean;

/**
 * 聊天时间工具: 倒计时时分、通话时长分秒、电话占用
 */
public class TimeUtils {

    /**
     * 手机是否正在通话(响铃或通话中)
     */
    public static boolean phoneIsInUse(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service is treated as idle, the same as a denied permission.
        if (tm == null) {
            return false;
        }
        try {
            return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            // Android 12 起读取通话状态需要 READ_PHONE_STATE，未授权时按空闲处理
            return false;
        }
    }

    /**
     * 毫秒转时、分、秒
     */
    public static TimeBean getTime(long ms) {
        // Sub-second remainders are dropped. For example, 3725999 ms is 3725 s, which gives 1 h, 2
        // min and 5 s.
        long totalSeconds = ms / 1000;
        int hour = (int) (totalSeconds / 3600);
        int minute = (int) (totalSeconds % 3600 / 60);
        int second = (int) (totalSeconds % 60);
        return new TimeBean(hour, minute, second);
    }

    /**
     * 毫秒转分、秒(分钟不按小时折算)
     */
    public static TimeBean getMinuteTime(long ms) {
        // Minutes are not wrapped into hours. For example, 3725999 ms gives 62 min 5 s with hour
        // set to 0.
        long totalSeconds = ms / 1000;
        int minute = (int) (totalSeconds / 60);
        int second = (int) (totalSeconds % 60);
        return new TimeBean(0, minute, second);
    }

    /**
     * 不足两位补0
     */
    public static String getString(int value) {
        // Values of 10 and above pass through unchanged. For example, 7 gives "07" and 125 gives
        // "125".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
