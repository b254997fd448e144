/*
 * Native action contract: doExecute handles parsed parameters, useCode lists request codes to
 * claim, and onActivityResult receives results for them.
 */
package app.web.handler;

import android.content.Intent;

import app.bridge.WebContext;
import app.web.callback.Callback2;

/**
 * H5调用Native方法
 */
public interface WebHandler<P> {

    Callback2 doExecute(WebContext context, Callback2 callback, P data);

    int[] useCode();

    void onActivityResult(WebContext context, Callback2 callback, int requestCode, int resultCode, Intent data);
}
