/*
 * Runs one Alipay payment. startPay queues a background task that calls the Alipay SDK's
 * PayTask.payV2 with the order string. AlipayResult then picks the resultStatus, result and memo
 * entries out of the returned map, and the status code chooses which PayCallback method runs. Each
 * instance holds one activity, order string and callback, all set in the constructor.
 */
package com.renvonia.medical.service.pay.channel.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.syvilor.common.taskscheduler.d.SimpleTaskCallback;
import com.renvonia.common.base.page.task.TaskHelper;
import com.renvonia.medical.service.pay2.PayCallback;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.json.JsonUtil;

import java.util.Map;

/**
 * 描述: 阿里支付
 */
public class AlipayPayer {

    private Activity activity;
    private PayCallback callback;

    private String payInfo;

    public AlipayPayer(Activity activity, String payInfo, PayCallback callback) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;
    }

    public void startPay() {
        LogUtil.log("PAY -- 【支付宝】mPayInfo:" + payInfo);
        // payV2 blocks until the Alipay flow ends, so it runs in doInBackground and its map is
        // handled in onResult.
        TaskHelper.enqueueTaskDefault("alipay", new SimpleTaskCallback<Map<String, String>>() {

            @Override
            public void onResult(Map<String, String> result) {
                AlipayResult alipayResult = new AlipayResult(result);
                LogUtil.log("PAY -- 【支付宝】resultStatus" + alipayResult);

                String resultInfo = alipayResult.getResult();// 同步返回需要验证的信息
                String resultStatus = alipayResult.getResultStatus();
                String memo = alipayResult.getMemo();

                // Success, pending and error all receive the whole raw map serialized to JSON, not
                // just the result entry.
                String resultMsg = JsonUtil.toJsonSafe(result);

                // Only the three exact status strings are matched. Any other status, including
                // null from a null map, goes to onError: for example "4000" calls onError with the
                // serialized map.
                if (StringUtils.equals(resultStatus, "9000")) {
                    // 判断resultStatus 为9000则代表支付成功
                    callback.onSuccess(resultMsg);
                } else if (StringUtils.equals(resultStatus, "6001")) {
                    // 用户取消支付
                    callback.onCancel();
                } else if (StringUtils.equals(resultStatus, "8000")) {
                    // 等待支付结果确认
                    callback.onPending(resultMsg);
                } else {
                    callback.onError(resultMsg);
                }

            }

            @Override
            public Map<String, String> doInBackground() throws Exception {
                // The true argument asks the SDK to show its own loading UI while the payment
                // runs.
                return new PayTask(activity).payV2(payInfo, true);
            }
        });
    }

    /**
     * Reads the SDK's result map. A null map leaves all three fields null, and keys other than the
     * three are ignored.
     */
    public static class AlipayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AlipayResult(Map<String, String> rawResult) {

            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            // Used for the status log line in startPay.
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

        public String getResultStatus() {
            return resultStatus;
        }
    }
}
