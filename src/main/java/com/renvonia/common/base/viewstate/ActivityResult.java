/*
 * Pairs a result code with an optional Bundle. RESULT_OK and RESULT_CANCELED use the same values
 * as Android's Activity constants, and RESULT_RETRY adds -2.
 */
package com.renvonia.common.base.viewstate;

import android.os.Bundle;

public class ActivityResult {
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;
    public static final int RESULT_RETRY = -2;
    public Bundle data;
    public int resultCode;

    /**
     * Leaves data null; ok() and canceled() go through this constructor.
     */
    public ActivityResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public static ActivityResult okWithData(Bundle data) {
        // data may be null.
        return new ActivityResult(RESULT_OK, data);
    }

    public static ActivityResult ok() {
        return new ActivityResult(RESULT_OK);
    }

    public static ActivityResult canceled() {
        return new ActivityResult(RESULT_CANCELED);
    }

    public ActivityResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
