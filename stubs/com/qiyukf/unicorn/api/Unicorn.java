// Stand-in for the Qiyu (NetEase) customer-service SDK (not served): keeps the options and image loader given to init and the current user info (null after logout); no customer-service session exists here, so no count ever arrives and a service screen only shows that no agent is reachable.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.view.ViewGroup;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class Unicorn {

    private static YSFUserInfo userInfo;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;

    public static boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        options = ysfOptions;
        imageLoader = loader;
        return true;
    }

    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup titleBarContainer) {
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        fragment.setArguments(title, source);
        return fragment;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }
}
