// Stand-in for Tinker (com.tencent.tinker:tinker-android-loader), which no registry serves.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {
    // dex | native library | resource
    public static final int TINKER_ENABLE_ALL = 0x07;
}
