// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask). Billing stays in force: every
// payment answers "not paid" (resultStatus 6001, user cancelled); nothing is charged, no network.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String UNPAID = "resultStatus={6001};result={};memo={用户取消}";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers the payment of orderInfo; blocks like the real call, so it runs off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || orderInfo.length() == 0 || activity == null) {
            return "resultStatus={4001};result={};memo={参数错误}";
        }
        return UNPAID;
    }
}
