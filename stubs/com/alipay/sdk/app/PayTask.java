// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, billing can't be had here): every payment answers unpaid (resultStatus 4000) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's "order not paid" status. */
    private static final String UNPAID = "4000";

    /** Null: answer unpaid. Set only by a test's own call to setResultStatusForTest. */
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Answers as Alipay's payV2 does, with the keys resultStatus, result and memo. No payment is
     * made.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus == null ? UNPAID : testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID.equals(status) ? "订单支付失败" : "");
        return result;
    }

    /** For tests only: the resultStatus later payV2 calls answer; null restores the unpaid answer. */
    public static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }
}
