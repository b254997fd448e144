// Stand-in for the Qiyu (NetEase) customer-service SDK (not served): init and the user info are plain calls; no customer-service session exists here, so no count ever arrives and a service screen only shows that no agent is reachable.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.view.ViewGroup;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class Unicorn {

    public static boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        return true;
    }

    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup titleBarContainer) {
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        fragment.setArguments(title);
        return fragment;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
    }

    public static void setUserInfo(YSFUserInfo info) {
    }
}
