// Stand-in for the Alipay SDK's PayTask (billing service, not available): there is no Alipay to pay
// through, so every payment comes back unpaid, as Alipay's result string with status 4000 (failed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order; blocks until done, so it is called off the main thread.
     *
     * @return resultStatus={code};memo={text};result={signed reply}
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
