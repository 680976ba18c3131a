/*
 * Handles WeChat SDK callbacks: the intent is handed to IWXAPI.handleIntent in onCreate and again
 * in onNewIntent, and the SDK then calls onReq or onResp on this activity. Only send-message
 * responses become a broadcast. The activity finishes after every response, so it never stays on
 * screen.
 */
package com.jalbetro.jalbetro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garreria.app.payment.wechatpay.WeChatInstrument;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享结果回调（微信按包名.wxapi.WXEntryActivity 启动）：
 * 把结果（error_code 1 成功，2 取消，3 失败）以 com.aabs.action.wxshare 广播给分享页，然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already existing, which the activity lifecycle
     * ensures.
     */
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
        // Replacing the stored intent keeps getIntent in step with the newest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, such as login, skip the broadcast and only close.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Intent intent = new Intent("com.aabs.action.wxshare");
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    intent.putExtra("error_code", 1);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    intent.putExtra("error_code", 2);
                    break;
                // Any errCode other than success or user cancel, such as a denied or failed send,
                // is reported as 3.
                default:
                    intent.putExtra("error_code", 3);
                    break;
            }
            sendBroadcast(intent);
        }
        // Runs for every response, broadcast or not.
        finish();
    }
}
