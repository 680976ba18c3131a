/*
 * Covers the intercity search on the home tab. It checks the start city taken from the device
 * location, picking cities through the search box, and choosing a date from the date spinner. It
 * also checks the prompt for a missing destination and the frequent route of a logged-in user. The
 * shown helper reads a TextView's text by id for the assertions.
 */
package com.jalbetro.jalbetro.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.garreria.app.beans.DateBean;
import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.ActivityCity;
import com.jalbetro.jalbetro.ActivityTimetable;
import com.jalbetro.jalbetro.Trips;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeCrossTest {
    @Rule
    public ServerRule server = new ServerRule();

    static String shown(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void theLocationAndroidKnowsGivesTheStartCity() {
        // The location is set before the Host is created, so the app's first fix already falls in
        // 深圳.
        Host.locate(22.55, 114.06);     // 深圳
        Host host = new Host().waitFor(1500);
        assertEquals("深圳", shown(host, "homeStartPoint"));
        // the city picker offers it again as the located city
        host.tap("bookStarting").waitFor(500);
        assertEquals("深圳", shown(host, "cityPosi"));
    }

    @Test
    public void citiesArePickedWithTheSearchAndTheChosenDateIsSearched() {
        Host host = new Host().waitFor(1500);
        // Typing 深 and pressing ENTER filters the city list, so 佛山 drops out and 深圳 can be tapped.
        host.tap("bookStarting").waitFor(500).type("citySearch", "深").key("citySearch", "ENTER");
        assertTrue(host.top() instanceof ActivityCity);
        assertFalse(host.text().contains("佛山"));
        host.tap("深圳");
        // The destination is picked after the start city, because picking a start city clears it,
        // as aSearchNeedsADestination shows.
        host.tap("bookArriving").waitFor(500).tap("广州");
        assertEquals("深圳", shown(host, "homeStartPoint"));
        assertEquals("广州", shown(host, "homeEndPoint"));

        // the third of the five dates offered
        String day = ((DateBean) ((Spinner) host.find("bookDate")).getAdapter().getItem(2)).getDateName();
        host.tap("bookDate").tap(day).tap("homeSearch").waitFor(1500);
        assertTrue(host.top() instanceof ActivityTimetable);
        assertEquals("深圳 — 广州", shown(host, "timetableTitle"));
        assertEquals(day, shown(host, "timetableDate"));
        assertTrue(host.text().contains("08:00\n      福田汽车站 > 罗湖汽车站\n      省汽车客运站 > 天河客运站\n¥ 75.00  正价票"));
    }

    @Test
    public void aSearchNeedsADestination() {
        Host host = new Host().waitFor(1500);
        host.tap("homeSearch");
        assertTrue(host.text().contains("请选择到达城市\n"));
        // picking another start city clears the destination again
        host.tap("bookArriving").waitFor(500).tap("深圳").tap("bookStarting").waitFor(500).tap("深圳");
        assertEquals("", shown(host, "homeEndPoint"));
    }

    @Test
    public void aFrequentRouteOfTheLoggedInUserIsSearchedAgain() {
        Host host = Trips.login(new Host().waitFor(1500));
        // The seed user's frequent route is 广州—深圳, and tapping it searches that route at once
        // without any city being picked.
        host.tap("commonFrom").waitFor(1500);
        assertTrue(host.top() instanceof ActivityTimetable);
        assertEquals("广州—深圳", shown(host, "timetableTitle"));
        assertTrue(host.text().contains("天河客运站 > 广州东站 > 省汽车客运站\n      福田汽车站 > 罗湖汽车站"));
    }
}
