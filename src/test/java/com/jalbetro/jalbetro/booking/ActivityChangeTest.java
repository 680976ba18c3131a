/*
 * Changes a booked ticket to a later schedule and checks both order lists afterwards. An order
 * placed on the server after login reaches the not-yet-travelled list through a pull-to-refresh.
 * It is opened and changed to tomorrow's ¥ 70.00 schedule with new stations. After submitting,
 * that list shows the 22:30 departure instead of the 08:00 one, and the all-orders list keeps the
 * 08:00 order marked 已改签.
 */
package com.jalbetro.jalbetro.booking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.ActivityStatus;
import com.jalbetro.jalbetro.ActivitySuccess;
import com.jalbetro.jalbetro.ActivityTimetable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")     // the list of all orders shows three rows
public class ActivityChangeTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void changingATicketReplacesTheOrderWithOneOnTheChosenSchedule() throws Exception {
        Host host = new Host();
        host.tap("订单").tap("立即登录").type("signInAccount", "13800138000").type("signInPassword", "123456").tap("loginLogin").waitFor(1500);
        // The order is created on the server after login, so the list only shows it once the
        // pull-to-refresh below has run.
        server.order("21", "2");
        host.tap("未乘车").waitFor(500).swipe("orderFromRefresh", 300).waitFor(1500).tap("深圳").waitFor(2000);
        assertTrue(host.top() instanceof ActivityStatus);

        host.tap("改签").waitFor(2000);
        assertTrue(host.top() instanceof ActivityTimetable);
        host.tap("后一天").waitFor(2000).tap("¥ 70.00  正价票").waitFor(2000);
        host.tap("福田汽车站").tap("省汽车客运站").tap("确定").waitFor(2000);
        assertTrue(host.top() instanceof ActivityChange);
        host.tap("提交订单").waitFor(1500);
        assertTrue(host.top() instanceof ActivitySuccess);
        assertTrue(host.text().contains("改签成功"));

        // back on the orders tab: the new order is still to travel, the old one is marked changed
        host.tap("完成").waitFor(1500);
        // The expected rows are built from tomorrow's date as LocalDate prints it, year-month-day,
        // which is the form the order rows show.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertTrue(host.text().contains(tomorrow + " 22:30"));
        assertFalse(host.text().contains(tomorrow + " 08:00"));
        host.tap("所有订单").waitFor(500);
        assertTrue(host.text().contains(tomorrow + " 08:00\n已改签"));
    }
}
