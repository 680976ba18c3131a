package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's menu (update, exit, about) and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainMineTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Starts the app and logs the test user in from the mine tab, which it leaves shown. */
    public static Host logIn() {
        Host host = new Host().tap("我的").tap("编辑资料");
        host.type("signInAccount", "13800138000").type("signInPassword", "123456").tap("loginLogin");
        return host.waitFor(500);
    }

    @Test
    public void exitByBackTwiceOrFromTheMenu() {
        Host host = new Host().tap("我的").tap("常用乘车人");    // the login page over the tabs
        host.back();
        assertTrue(host.top() instanceof ActivityMain);
        host.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ActivityMain);
        host.back();
        assertNull(host.top());

        host = new Host().tap("我的").tap("设置").tap("退出程序");
        assertNull(host.top());
    }
}
