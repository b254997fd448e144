/*
 * Receives the host activity with the request code, result code and data of a page opened for
 * result.
 */
package com.renvonia.common.router;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 打开页面后拿到的返回数据
 */
public interface OnActivityResult {

    void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data);
}
