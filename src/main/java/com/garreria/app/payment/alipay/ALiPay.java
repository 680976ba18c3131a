/*
 * Starts an Alipay payment and reports the outcome. setPayInfo stores the order fields, and pay()
 * passes them to Pay together with the handler and SDK_PAY_FLAG. The handler turns a matching
 * message into PaySuccess or PayError on the main thread. onClearRef drops pending messages and
 * the listener, so late results go nowhere.
 */
package com.garreria.app.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalbetro.alipay.Pay;
import com.jalbetro.alipay.PayResult;

/**
 * 支付宝支付：setPayInfo 设好订单后 pay()，结果在主线程回调 ALiPayResultListener
 */
public class ALiPay {

    private static final int SDK_PAY_FLAG = 1;

    private Activity activity;
    private ALiPayResultListener listener;
    private String subject, body, orderId, total;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread sends
     * the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG || listener == null)
                return;
            // msg.obj must be the raw result string; any other type fails the cast with a
            // ClassCastException.
            String resultStatus = new PayResult((String) msg.obj).getResultStatus();
            // 9000 支付成功；其余都算未支付，6001 为用户取消
            if ("9000".equals(resultStatus)) {
                listener.PaySuccess();
            } else {
                listener.PayError("6001".equals(resultStatus));
            }
        }
    };

    public ALiPay(Activity activity, ALiPayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * @param subject 商品名称
     * @param body    商品详情
     * @param orderId 订单号
     * @param total   金额（元）
     */
    public void setPayInfo(String subject, String body, String orderId, String total) {
        this.subject = subject;
        this.body = body;
        this.orderId = orderId;
        this.total = total;
    }

    /**
     * Call setPayInfo first; otherwise all four order fields are passed as null.
     */
    public void pay() {
        new Pay(handler, SDK_PAY_FLAG, activity, subject, body, orderId, total);
    }

    /**
     * 页面销毁时调用：之后到达的结果不再回调
     */
    public void onClearRef() {
        handler.removeCallbacksAndMessages(null);
        activity = null;
        listener = null;
    }

    public interface ALiPayResultListener {
        void PaySuccess();

        /**
         * @param isCancel 用户取消（否则为支付失败）
         */
        void PayError(boolean isCancel);
    }
}
