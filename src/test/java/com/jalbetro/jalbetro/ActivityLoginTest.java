/*
 * Covers a successful and a refused login, and provides the login and token helpers the other
 * tests use. login fills both fields, taps the button and waits. token reads the saved token from
 * the MYTOKEN preferences, with null meaning none is stored.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the same Host so callers can chain more steps; the login fields must be on screen
     * when it is called.
     */
    public static Host login(Host host, String phone, String password) {
        return host.type("signInAccount", phone).type("signInPassword", password).tap("loginLogin").waitFor(1500);
    }

    public static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE)
                .getString("customer_token", null);
    }

    @Test
    public void logInFromTheOrdersTabShowsTheOrdersAndTheUser() {
        Host host = new Host().tap("订单").tap("立即登录");
        assertTrue(host.top() instanceof ActivityLogin);
        login(host, "13800138000", "123456");
        assertTrue(host.top() instanceof ActivityMain);
        assertTrue(token() != null);
        // 已出行 on the orders tab shows that the list loaded for the logged-in user.
        assertTrue(host.text(), host.text().contains("已出行"));
        host.tap("我的").waitFor(1000);
        assertEquals("测试用户", ((TextView) host.find("mineName")).getText().toString());
        assertEquals("13800138000", ((TextView) host.find("minePhone")).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersText() {
        // Opening the profile editor while logged out leads to the login screen, which is where
        // the fields are filled.
        Host host = new Host().tap("我的").tap("编辑资料");
        login(host, "13800138000", "654321");
        assertTrue(host.top() instanceof ActivityLogin);
        assertTrue(host.text(), host.text().contains("手机号码或密码错误"));
        assertNull(token());
        // No success message may appear alongside the server's error.
        assertFalse(host.text().contains("登录成功"));
    }
}
