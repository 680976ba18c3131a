/*
 * Searches same-city schedules: on the 同城 tab the city is set to 深圳. The search opens a timetable
 * titled with that city alone, and tomorrow's page lists a 深圳 schedule with its stations and fare.
 */
package com.jalbetro.jalbetro.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.ActivityTimetable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAlikeTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void sameCitySchedulesAreSearchedInThePickedCity() {
        Host host = new Host().waitFor(1500);
        host.tap("同城").tap("alikeStarting").waitFor(500).tap("深圳").tap("alikeSearch").waitFor(1500);
        assertTrue(host.top() instanceof ActivityTimetable);
        assertEquals("深圳", ((TextView) host.find("timetableTitle")).getText().toString());
        host.tap("后一天").waitFor(1000);
        // A schedule row prints the time, then its station lines each indented by six spaces, then
        // the fare and ticket kind, each on its own line.
        assertTrue(host.text(), host.text().contains("06:30\n      福田汽车站 > 深圳北站\n      宝安机场\n¥ 25.00  正价票"));
    }
}
