package com.jalbetro.jalbetro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garreria.app.payment.wechatpay.WeChatInstrument;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享结果：微信回调这里，结果以广播 com.aabs.action.wxshare 交给分享页
 * （error_code 1 成功，2 取消，3 失败）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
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
        Intent intent = new Intent("com.aabs.action.wxshare");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                intent.putExtra("error_code", 1);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                intent.putExtra("error_code", 2);
                break;
            default:
                intent.putExtra("error_code", 3);
                break;
        }
        sendBroadcast(intent);
        finish();
    }
}
