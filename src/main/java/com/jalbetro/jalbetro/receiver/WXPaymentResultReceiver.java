/*
 * Delivers a payment-result broadcast to registered callbacks: onReceive matches WXPAY_ACTION,
 * reads the integer result_code extra and passes it through onResultNotify to each listener in a
 * static list shared across instances.
 */
package com.jalbetro.jalbetro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class WXPaymentResultReceiver extends BroadcastReceiver {
    public static final String WXPAY_ACTION = "com.aabs.action.wxpay";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WXPAY_ACTION)) {
            // An intent without result_code yields -1, which listeners receive unchanged.
            onResultNotify(intent.getIntExtra("result_code", -1));
        }
    }

    private static ArrayList<PaymentResult> Listeners = new ArrayList<>();

    public interface PaymentResult {
        void onPaymentResult(int resultCode);
    }

    public static void onAddListener(PaymentResult listener) {
        if (listener != null) {
            // Null is ignored, and a listener added twice receives each result twice.
            Listeners.add(listener);
        }
    }

    public static void onRemoveListener(PaymentResult listener) {
        if (listener != null) {
            // Only the first matching entry is removed.
            Listeners.remove(listener);
        }
    }

    public static void onResultNotify(int resultCode) {
        if (Listeners.size() > 0) {
            for (PaymentResult listener : Listeners
                    ) {
                listener.onPaymentResult(resultCode);
            }
        }
    }
}
