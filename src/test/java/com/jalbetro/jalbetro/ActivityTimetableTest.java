/*
 * Opens tomorrow's schedules for one destination and narrows them first by time band, then by
 * boarding station and then by alighting station. Before each new kind of filter, 所有班次 brings back
 * the full list. It then moves between days using the date list the app saved in its user_action
 * preferences.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTimetableTest {
    @Rule
    public ServerRule server = new ServerRule();

    static String date(Host host) {
        return ((TextView) host.find("timetableDate")).getText().toString();
    }

    @Test
    public void filtersNarrowTheDaysSchedulesAndTheDaysChange() throws Exception {
        // Trips.tomorrow gets the started host and a destination label and returns the host with
        // that day's timetable shown.
        Host host = Trips.tomorrow(new Host().waitFor(1500), "深圳");
        assertTrue(host.text(), host.text().contains("09:30\n"));

        host.tap("时间段筛选").tap("下午 12:00-18:00").waitFor(1000);
        String shown = host.text();
        assertFalse(shown.contains("07:00\n"));
        assertTrue(shown.contains("13:00\n") && shown.contains("17:30\n"));

        // Clearing the time band first means the station filters start from every schedule of the
        // day.
        host.tap("所有班次").waitFor(1000);
        host.tap("上车点筛选").waitFor(500).tap("越秀区").waitFor(500).tap("省汽车客运站").waitFor(1000);
        shown = host.text();
        assertTrue(shown.contains("省汽车客运站\n下车点筛选"));   // the selector shows the station
        assertFalse(shown.contains("09:30\n"));                    // 09:30 does not stop there
        host.tap("下车点筛选").waitFor(500).tap("罗湖汽车站").waitFor(1000);
        assertTrue(host.text(), host.text().contains("07:00\n"));

        host.tap("所有班次").waitFor(1000);
        assertTrue(host.text(), host.text().contains("09:30\n"));

        // the days: back one, then the last of the date list
        JSONArray days = new JSONArray(host.top().getSharedPreferences("user_action", Context.MODE_PRIVATE).getString("scheduleDate", ""));
        // The timetable opens on index 1 of the saved list, so 前一天 moves it to index 0.
        assertEquals(days.getString(1), date(host));
        host.tap("前一天").waitFor(1000);
        assertEquals(days.getString(0), date(host));
        // dateTimeHolder opens the date choice, and tapping the text of index 4 selects that day.
        host.tap("dateTimeHolder").tap(days.getString(4)).waitFor(1000);
        assertEquals(days.getString(4), date(host));
        // One whole schedule row is matched: the time, the boarding stations, the alighting
        // stations, then fare and ticket type, with the spacing the list uses.
        assertTrue(host.text(), host.text().contains("07:00\n      天河客运站 > 广州东站 > 省汽车客运站\n      福田汽车站 > 罗湖汽车站\n¥ 75.00  正价票"));
    }
}
