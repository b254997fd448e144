// Stand-in for the Umeng share SDK's WeChat callback page (com.umeng.umsdk:share-wx, not served): a plain Activity that closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    /** The SDK hands WeChat's answer to its share handler and closes; here there is no handler to hand it to. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
