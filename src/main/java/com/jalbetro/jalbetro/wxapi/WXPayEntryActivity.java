package com.jalbetro.jalbetro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garreria.app.payment.wechatpay.WeChatInstrument;
import com.jalbetro.jalbetro.receiver.WXPaymentResultReceiver;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信回调这里，结果码（0 成功，-1 失败，-2 取消）以广播 com.aabs.action.wxpay
 * 交给 WXPaymentResultReceiver，再由它通知订票、订单页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, WeChatInstrument.APP_ID, false);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(WXPaymentResultReceiver.WXPAY_ACTION);
        intent.putExtra("result_code", resp.errCode);
        sendBroadcast(intent);
        finish();
    }
}
