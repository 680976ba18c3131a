/*
 * Checks that a user whose profile still needs a phone check is sent to the identity screen
 * between picking stations and booking. The test logs in 13900139000 from the mine tab and
 * searches tomorrow's schedules to 深圳. After the stations are picked, the identity screen first
 * refuses a wrong code, then accepts the one the server recorded for the phone. It then returns to
 * the station picker, whose 确定 leads on to the common booking screen.
 */
package com.jalbetro.jalbetro.authentication;

import static org.junit.Assert.assertTrue;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.ActivityLoginTest;
import com.jalbetro.jalbetro.booking.ActivityCommonBook;
import com.jalbetro.jalbetro.party.ActivityStation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRealIdentityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aPendingPhoneCheckComesBeforeBooking() {
        // the mine tab reads the profile (to_complete) after the login
        Host host = ActivityLoginTest.login(new Host().tap("我的").tap("编辑资料"), "13900139000", "123456")
                .tap("首页").tap("bookArriving").waitFor(1000).tap("深圳").tap("查询班次").waitFor(1500)
                .tap("后一天").waitFor(1500).tap("scheduleCommon").waitFor(1000);
        // The common schedule opens the station picker first; the identity check only appears
        // after the stations are confirmed with 确定.
        assertTrue(host.top() instanceof ActivityStation);
        host.tap("天河客运站").tap("福田汽车站").tap("确定");
        assertTrue(host.top() instanceof ActivityRealIdentity);
        host.tap("hintConfirm").type("identityPhone", "13900139000").tap("identityGain").waitFor(1000)
                .type("identityCode", "000000").tap("下一步");
        assertTrue(host.text().contains("验证码错误"));
        // server.server.sms gives the code sent to this phone, so this second try passes where
        // 000000 was refused.
        host.type("identityCode", server.server.sms("13900139000")).tap("下一步").waitFor(1000);
        assertTrue(host.top() instanceof ActivityStation);
        host.tap("确定").waitFor(1000);
        assertTrue(host.top() instanceof ActivityCommonBook);
    }
}
