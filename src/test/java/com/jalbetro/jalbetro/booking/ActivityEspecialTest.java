/*
 * Books the special-price ticket for one passenger on tomorrow's search to 深圳. The ¥ 35.00 特价票 row
 * opens the special booking screen, which shows that price. Submitting with only ME ticked ends on
 * the success screen.
 */
package com.jalbetro.jalbetro.booking;

import static org.junit.Assert.assertEquals;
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
public class ActivityEspecialTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aSpecialTicketIsBookedForOnePassenger() {
        // No time filter is set here; the 特价票 label, with a single space after the price, is
        // enough to pick the row.
        Host host = Trips.stations(Trips.tomorrow(Trips.login(new Host().waitFor(1500)), "深圳"),
                "¥ 35.00 特价票", "天河客运站", "福田汽车站");
        assertTrue(host.top() instanceof ActivityEspecial);
        assertEquals("特价票：¥ 35.00", ((TextView) host.find("especialPriceShow")).getText().toString());
        host.tap(ActivityCommonBookTest.ME).tap("提交订单").waitFor(1500);
        assertTrue(host.top() instanceof ActivitySuccess);
        assertTrue(host.text().contains("预订成功\n"));
    }
}
