/*
 * Hands WeChat results to the app through the SDK's message channel and checks where they show.
 * answer packs a BaseResp into a Bundle with the SDK's token and sends it to the entry activity
 * named under the package's wxapi subpackage. Share results reach the share tab. A cancelled
 * payment is reported while the order status screen stays on top.
 */
package com.jalbetro.jalbetro.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.ActivityStatus;
import com.jalbetro.jalbetro.MainShareTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's answers, handed to the app's entry activities the way WeChat sends them. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Starts the app's entry activity with the answer, over the SDK's own message channel. */
    public static void answer(String entry, BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target class is the package name plus .wxapi. plus entry, so entry must be a simple
        // class name such as WXEntryActivity.
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
    }

    @Test
    public void shareAnswersReachTheShareTab() {
        Host host = MainShareTest.shareTab();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answer("WXEntryActivity", resp);
        host.waitFor(300);
        assertTrue(host.text(), host.text().contains("\n分享成功\n"));
        // The same Resp is sent again with only errCode changed, from success to cancelled by the
        // user.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer("WXEntryActivity", resp);
        host.waitFor(300);
        assertTrue(host.text().contains("\n分享已取消\n"));
    }

    @Test
    public void payAnswersReachTheOrderScreen() {
        Host host = new Host().tap("订单").tap("立即登录");
        host.type("signInAccount", "13800138000").type("signInPassword", "123456").tap("loginLogin").waitFor(500);
        // The seed user's travelled order opens the order status screen, which is the one expected
        // to show the pay answer.
        host.tap("已出行").waitFor(300);
        assertTrue(host.top() instanceof ActivityStatus);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer("WXPayEntryActivity", resp);
        host.waitFor(300);
        // The pay entry activity leaves the order status screen on top, and the cancellation
        // notice appears there.
        assertTrue(host.top() instanceof ActivityStatus);
        assertTrue(host.text(), host.text().contains("\n支付已取消\n"));
    }
}
