/*
 * Has no code of its own; all of its behaviour is inherited from WXCallbackActivity.
 */
package com.renvonia.medical.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
