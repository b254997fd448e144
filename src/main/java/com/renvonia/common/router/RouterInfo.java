/*
 * Wraps the Bundle built from one url's query; only this package creates it.
 */
package com.renvonia.common.router;

import android.os.Bundle;

/**
 * 一次路由的信息：从url参数得到的bundle
 */
public class RouterInfo {
    private final Bundle bundle;

    RouterInfo(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
