/*
 * Receives WeChat Pay results through IWXAPI.handleIntent in onCreate and onNewIntent, forwards a
 * pay response as a broadcast, and finishes after any response. The activity shows nothing itself;
 * WXPaymentResultReceiver interprets the code.
 */
package com.jalbetro.jalbetro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garreria.app.payment.wechatpay.WeChatInstrument;
import com.jalbetro.jalbetro.receiver.WXPaymentResultReceiver;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调（微信按包名.wxapi.WXPayEntryActivity 启动）：
 * 把结果码（0 成功，-1 失败，-2 取消）以 WXPAY_ACTION 广播给 WXPaymentResultReceiver，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatInstrument.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new callback intent is handled with the same api instance created in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Non-payment responses are not broadcast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(WXPaymentResultReceiver.WXPAY_ACTION);
            // The SDK's errCode is passed through unchanged, unlike the share callback, which
            // remaps it to 1, 2 or 3.
            intent.putExtra("result_code", resp.errCode);
            sendBroadcast(intent);
        }
        // Closes even when the response was not a payment.
        finish();
    }
}
