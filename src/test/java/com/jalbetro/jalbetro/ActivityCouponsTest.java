/*
 * Logs in, opens the coupon list and checks that each coupon shows its amount, name and state,
 * then opens one coupon's detail to check its amount, state and joined list of lines.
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
public class ActivityCouponsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void myCouponsAndADetail() {
        Host host = MainMineTest.logIn().tap("我的优惠券").waitFor(300);
        String list = host.text();
        // The list text is passed as the assertion message, so a failure prints what was shown.
        assertTrue(list, list.contains("10.00\n广深线10元券\n未使用"));
        assertTrue(list, list.contains("20.00\n珠海商务车20元券\n已过期"));
        host.tap("广深线10元券").waitFor(300);
        assertTrue(host.top() instanceof ActivityDetail);
        String detail = host.text();
        assertTrue(detail, detail.contains("广深线10元券\n金额\n¥ 10.00\n状态\n未使用") && detail.contains("适用线路\n广州—深圳、深圳—广州"));
    }
}
