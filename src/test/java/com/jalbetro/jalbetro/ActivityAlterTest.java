/*
 * Checks the change-password screen reached from the profile. Mismatched new passwords are caught
 * with no wait for the server, and a wrong old password is reported after one. A successful change
 * drops the stored token and returns to login, where only the new password works.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityAlterTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aChangedPasswordLogsOutAndLogsInAnew() {
        Host host = ActivityMydataTest.profile("13800138000", "123456").tap("修改密码");
        assertTrue(host.top() instanceof ActivityAlter);
        host.type("alterOld", "111111").type("alterNew", "abc999").type("alterAgain", "abc998").tap("修改");
        assertTrue(host.text().contains("两次输入的新密码不一致"));
        host.type("alterAgain", "abc999").tap("修改").waitFor(1000);
        assertTrue(host.text().contains("原密码错误"));
        // hintConfirm dismisses the error dialog first; the new-password fields keep the values
        // typed in the earlier steps.
        host.tap("hintConfirm").type("alterOld", "123456").tap("修改").waitFor(1000);
        assertTrue(host.top() instanceof ActivityLogin);
        assertNull(ActivityLoginTest.token());
        ActivityLoginTest.login(host, "13800138000", "123456");
        assertTrue(host.text().contains("手机号码或密码错误"));
        ActivityLoginTest.login(host.tap("hintConfirm"), "13800138000", "abc999");
        assertTrue(host.top() instanceof ActivityMain);
    }
}
