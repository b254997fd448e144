// Stand-in for the Umeng push SDK (com.umeng.umsdk:push, not served): the alias callback.
package com.umeng.message.api;

public interface UPushAliasCallback {

    void onMessage(boolean isSuccess, String message);
}
