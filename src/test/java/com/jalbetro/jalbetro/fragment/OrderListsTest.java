/*
 * Checks the orders tab before and after login, and its paging. Logged out, the tab shows a login
 * prompt. After the seed user logs in, all orders lists one travelled order and the
 * not-yet-travelled list is empty. Eleven orders then made on the server show up after a
 * pull-to-refresh, ten at first. Further swipes load the eleventh and the 已加载全部 footer.
 */
package com.jalbetro.jalbetro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.ActivityLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void ordersTabAsksToLogInThenListsOrdersRefreshesAndLoadsMorePages() throws Exception {
        Host host = new Host();
        host.tap("订单");
        assertTrue(host.text().contains("登录后查看您的订单"));
        host.tap("立即登录");
        assertTrue(host.top() instanceof ActivityLogin);
        host.type("signInAccount", "13800138000").type("signInPassword", "123456").tap("loginLogin").waitFor(1500);
        // all orders: the seeded travelled one; not yet travelled: none
        assertTrue(host.text().contains("已出行"));
        host.tap("未乘车").waitFor(500);
        assertTrue(host.text().contains("暂无订单"));

        // eleven orders placed elsewhere: a pull shows the first page of ten, scrolling on loads the rest
        for (int i = 0; i < 11; i++) server.order("21", "2");
        host.swipe("orderFromRefresh", 300).waitFor(1500);
        ListView list = (ListView) host.find("orderList");
        // The adapter count includes the footer rows, so they are taken off to count only the ten
        // orders of the first page.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(host.text().contains("上车付款"));
        host.swipe("orderList", -2000).waitFor(1500).swipe("orderList", -2000).waitFor(1500);
        // The second page adds 11 − 10 = 1 row, after which the footer reports that everything is
        // loaded.
        assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(host.text().contains("已加载全部"));
    }
}
