/*
 * Walks through registration from the login page. It covers mismatched passwords, a wrong SMS
 * code, the end of the code countdown, a code sent to another number and the unticked agreement.
 * It ends with a registration that logs in and fills the profile with the name, gender, student
 * choice and school entered.
 */
package com.jalbetro.jalbetro.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.garreria.app.views.SmoothCheckBox;
import com.jalbetro.jalbetro.ActivityEdit;
import com.jalbetro.jalbetro.ActivityMain;
import com.jalbetro.jalbetro.ActivityMore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySignUpTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void registerWithTheSmsCodeLogsIn() {
        Host host = new Host().tap("我的").tap("编辑资料").tap("loginSign");
        assertTrue(host.top() instanceof ActivitySignUp);
        host.type("signName", "王小明").tap("女").tap("是").type("signSchool", "广州大学")
                .type("signNumber", "13700137000").tap("signVerifyGain").waitFor(1000)
                .type("signPassword", "abc123").type("signAgain", "abc124").tap("注册");
        assertTrue(host.text().contains("两次输入的密码不一致"));
        host.type("signAgain", "abc123").type("signVerifyCode", "000000").tap("注册");
        assertTrue(host.text().contains("验证码错误"));
        // Robolectric moves the main looper on by 60 seconds without real waiting, so the button's
        // label can be checked at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));   // the countdown ends
        assertEquals("获取验证码", ((TextView) host.find("signVerifyGain")).getText().toString());
        host.type("signNumber", "13700137001").type("signVerifyCode", server.server.sms("13700137000")).tap("注册");
        assertTrue(host.text().contains("验证码错误，请重新输入"));   // the code was sent to the number before
        // With the number the code was sent to, the code passes, and only the missing agreement
        // tick stops registration now.
        host.type("signNumber", "13700137000").tap("注册");
        assertTrue(host.text().contains("请阅读并同意用户注册协议"));
        host.tap("《注册协议》");
        assertTrue(host.top() instanceof ActivityMore);
        // back returns from the agreement to the sign-up page, where the fields are still filled,
        // so ticking the agreement is all that is left.
        host.back().tap("我已阅读并同意").tap("注册").waitFor(1500);
        // the login page is closed too, and the mine tab shows the new user
        assertTrue(host.top() instanceof ActivityMain);
        assertTrue(host.text().contains("王小明"));
        // what was given at registration is the profile now
        host.tap("编辑资料");
        assertTrue(host.top() instanceof ActivityEdit);
        // The 女 and 是 choices tapped at sign-up are the boxes ticked on the edit page.
        assertTrue(((SmoothCheckBox) host.find("editFemale")).isChecked());
        assertTrue(((SmoothCheckBox) host.find("editStudentYes")).isChecked());
        assertEquals("广州大学", ((TextView) host.find("editSchool")).getText().toString());
    }
}
