/*
 * Resets a password through the forgot screen. A code is requested for one number and read back
 * from the server. Submitting after changing the number is refused, while the original number
 * succeeds. Afterwards the old password fails and the new one logs in.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertTrue;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityForgetTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aResetPasswordReplacesTheOldOne() {
        Host host = new Host().tap("订单").tap("立即登录").tap("loginForgot");
        assertTrue(host.top() instanceof ActivityForget);
        host.type("forgetNumber", "13800138000").tap("获取验证码").waitFor(1000)
                .type("forgetPassword", "newpass1").type("forgetAgain", "newpass1")
                .type("forgetVerifyCode", server.server.sms("13800138000"));
        host.type("forgetNumber", "13900139000").tap("完成");
        assertTrue(host.text().contains("验证码错误，请重新输入"));   // the code was sent to the number before
        host.type("forgetNumber", "13800138000").tap("完成").waitFor(1000);
        assertTrue(host.top() instanceof ActivityLogin);
        ActivityLoginTest.login(host, "13800138000", "123456");
        assertTrue(host.text().contains("手机号码或密码错误"));
        ActivityLoginTest.login(host.tap("hintConfirm"), "13800138000", "newpass1");
        assertTrue(host.top() instanceof ActivityMain);
    }
}
