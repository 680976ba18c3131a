/*
 * Picks boarding and alighting stations for tomorrow's ¥ 75.00 schedule while logged out. The
 * picker lists each station with its time, and 确定 prompts for whichever station is still missing.
 * With both picked, a logged-out user is asked to log in. After login the picker is shown again,
 * and 确定 opens the booking screen with the chosen stations and the boarding station's time.
 */
package com.jalbetro.jalbetro.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.ActivityLogin;
import com.jalbetro.jalbetro.Trips;
import com.jalbetro.jalbetro.booking.ActivityCommonBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationPickTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void stationsArePickedForTheScheduleAndALoggedOutUserLogsInFirst() {
        Host host = Trips.tomorrow(new Host().waitFor(1500), "深圳");
        host.tap("¥ 75.00  正价票").waitFor(1000);
        assertTrue(host.top() instanceof ActivityStation);
        assertTrue(host.text(), host.text().contains("天河客运站\n07:00\n广州东站\n07:20\n省汽车客运站\n07:40\n"));

        host.tap("确定");
        assertTrue(host.text().contains("请选择上车站点\n"));
        host.tap("广州东站").tap("确定");
        assertTrue(host.text().contains("请选择下车站点\n"));
        host.tap("罗湖汽车站").tap("确定");
        assertTrue(host.text().contains("检测到您尚未登录，登录即可在线订票，是否前去登录？"));
        // Logging in from here returns to the station picker with both picks kept, not to the home
        // tab.
        host.tap("确定");
        assertTrue(host.top() instanceof ActivityLogin);
        host.type("signInAccount", "13800138000").type("signInPassword", "123456").tap("loginLogin").waitFor(1500);

        assertTrue(host.top() instanceof ActivityStation);
        host.tap("确定").waitFor(1000);
        assertTrue(host.top() instanceof ActivityCommonBook);
        assertEquals("- 广州东站", ((TextView) host.find("commonStartStation")).getText().toString());
        assertEquals("- 罗湖汽车站", ((TextView) host.find("commonArriveStation")).getText().toString());
        // The departure shown is the boarding station's time, 07:20 for 广州东站, not the 07:00 of the
        // first stop.
        assertTrue(((TextView) host.find("commonDate")).getText().toString().endsWith(" 07:20"));
    }
}
