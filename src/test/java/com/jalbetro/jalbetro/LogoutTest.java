/*
 * Logs out twice, once from the settings menu and once from the profile, and checks each time that
 * the stored token is gone. The first logout also checks that the mine, order and home tabs redraw
 * for a logged-out user.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void logoutClearsTheTokenAndTheHomeAndOrderTabsLearnOfIt() {
        Host host = ActivityLoginTest.login(new Host().tap("订单").tap("立即登录"), "13800138000", "123456");
        // orderFromLog is expected only while logged out and homeCommonCan only while logged in,
        // so each pair of finds shows a tab has caught up with the login state.
        assertNull(host.find("orderFromLog"));
        assertNotNull(host.tap("首页").find("homeCommonCan"));
        // from the mine tab's menu
        host.tap("我的").tap("设置").tap("退出账号").tap("确定").waitFor(1000);
        assertNull(ActivityLoginTest.token());
        assertTrue(host.text().contains("点击登录"));
        // A count of 0 shows the coupon count was reset, not kept from the user who logged out.
        assertEquals("0", ((TextView) host.find("mineCouponNum")).getText().toString());   // not the last user's coupons
        assertNotNull(host.tap("订单").find("orderFromLog"));
        assertNull(host.tap("首页").find("homeCommonCan"));
        // from the profile
        ActivityLoginTest.login(host.tap("订单").tap("立即登录"), "13800138000", "123456");
        // Logging out from the profile ends on the login screen rather than on the tabs.
        host.tap("我的").tap("mineUser").tap("退出登录").tap("确定");
        assertTrue(host.top() instanceof ActivityLogin);
        assertNull(ActivityLoginTest.token());
    }
}
