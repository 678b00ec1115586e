// Stand-in for the Alipay payment SDK's pay call (com.alipay.sdk.app.PayTask), which no package registry
// serves. No payment service can be reached from here: every order comes back unpaid, with the result
// string in the SDK's form "resultStatus={...};memo={...};result={...}" and status 6001.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Result status for an order the user did not pay (cancelled). */
    public static final String STATUS_NOT_PAID = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Would show the payment page for the signed order and block until it is done; here it returns
     * the "not paid" result at once.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + STATUS_NOT_PAID + "};memo={No payment service is available on this device,"
                + " the order was not paid};result={}";
    }
}
