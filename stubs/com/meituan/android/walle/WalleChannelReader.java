// Stand-in for Walle's channel reader (com.meituan.android.walle:library, not served): reads no channel, so callers use their default.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /**
     * Walle reads the channel from the APK signing block; no channel is written here, so there is
     * no channel info.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
