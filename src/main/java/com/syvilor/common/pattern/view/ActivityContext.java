/*
 * Abstracts what a view layer needs from Android: the hosting FragmentActivity, its Context, and
 * starting activities with or without a result.
 */
package com.syvilor.common.pattern.view;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * des:提供context和activity的接口
 */
public interface ActivityContext {
    FragmentActivity getActivity();

    Context getContext();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
