// Stand-in for the joyhonest Wi-Fi camera library (com.joyhonest.wifination, not served; a device on its own Wi-Fi): preview posts one plain frame, a snapshot writes a plain placeholder picture, a recording writes an empty file.
package com.joyhonest.wifination;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;

public class wifination {
    private static String recordPath;

    /** 开始预览：设备画面以 "ReceiveBMP" 标签发出 */
    public static int naInit(String url) {
        EventBus.getDefault().post(frame(), "ReceiveBMP");
        return 0;
    }

    /** 停止预览 */
    public static int naStop() {
        return 0;
    }

    public static void naSetScal(float scale) {
    }

    public static int naSnapPhoto(String path, int location) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame().compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static int naStartRecord(String path, int location) {
        recordPath = path;
        return 0;
    }

    public static boolean isPhoneRecording() {
        return recordPath != null;
    }

    public static void naStopRecord_All() {
        if (recordPath == null) return;
        try {
            File file = new File(recordPath);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (Exception ignored) {
        }
        recordPath = null;
    }

    private static Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0xE8, 0xB4, 0xB0));
        return bitmap;
    }
}
