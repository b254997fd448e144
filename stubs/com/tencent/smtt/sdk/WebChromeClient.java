// Replacement for the X5 browser SDK (not served): hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

/**
 * The browser-chrome callbacks; WebView.setWebChromeClient hands android's calls on to these with X5 types.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * Cores that pass no FileChooserParams call this one; the android core always calls onShowFileChooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * resultMsg.obj is a WebView.WebViewTransport; set the new WebView on it and send the message.
     */
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public static abstract class FileChooserParams {

        /**
         * What the system core answers (android's parseResult needs the WebView provider): the picked
         * Uri(s) of a RESULT_OK intent, otherwise null.
         */
        public static Uri[] parseResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return null;
            }
            if (data.getData() != null) {
                return new Uri[]{data.getData()};
            }
            ClipData clipData = data.getClipData();
            if (clipData == null || clipData.getItemCount() == 0) {
                return null;
            }
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clipData.getItemAt(i).getUri();
            }
            return uris;
        }
    }
}
