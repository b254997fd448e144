// Stand-in for Walle's channel info (com.meituan.android.walle:library, not served): WalleChannelReader reads no channel, so none is ever made.
package com.meituan.android.walle;

public class ChannelInfo {

    public String getChannel() {
        return null;
    }
}
