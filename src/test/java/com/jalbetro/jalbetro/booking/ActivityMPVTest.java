/*
 * Books a seven-seat business-vehicle ticket for two passengers on tomorrow's search to 珠海. The
 * schedule row lists its pick-up and drop-off stations. Picking 白云机场 and 拱北口岸 opens the MPV
 * booking screen, which offers no pay-on-boarding choice. One tap on + makes two tickets at 2 ×
 * 150 = ¥ 300.00, and ME and LI fill them.
 */
package com.jalbetro.jalbetro.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.ActivitySuccess;
import com.jalbetro.jalbetro.Trips;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")   // the start command's screen
public class ActivityMPVTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anMPVTicketIsBookedForEachPassenger() {
        Host host = Trips.tomorrow(Trips.login(new Host().waitFor(1500)), "珠海");
        assertTrue(host.text().contains("09:00\n      白云机场 > 天河客运站\n      香洲汽车站 > 拱北口岸\n7座商务车\n¥ 150.00  优惠票"));
        Trips.stations(host, "¥ 150.00  优惠票", "白云机场", "拱北口岸");
        assertTrue(host.top() instanceof ActivityMPV);
        assertFalse(host.text().contains("乘车支付"));     // this line is paid online only
        // This screen has a single +, so tapping by text is enough, unlike the common screen where
        // the adult and child rows show the same signs.
        host.tap("+");
        assertEquals("¥ 300.00", ((TextView) host.find("mpvTotal")).getText().toString());
        host.tap(ActivityCommonBookTest.ME).tap(ActivityCommonBookTest.LI).tap("提交订单").waitFor(1500);
        assertTrue(host.top() instanceof ActivitySuccess);
        assertTrue(host.text().contains("预订成功\n"));
    }
}
