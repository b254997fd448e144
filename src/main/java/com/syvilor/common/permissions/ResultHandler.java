/*
 * Handles a result of type T, reporting through a ResultListener.
 */
package com.syvilor.common.permissions;

import android.content.Context;

public interface ResultHandler<T> {

    void handle(Context context, T result, ResultListener resultListener);

}
