/*
 * Checks Manipulate.onGetDate against java.time. It must return five DateBeans for today and the
 * next four days, and store them in the given preferences: each day's ISO date under sequence0 to
 * sequence4, and a JSON array under scheduleDate holding each date followed by a space and its
 * weekday name.
 */
package com.garreria.app.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.garreria.app.beans.DateBean;

import java.time.LocalDate;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManipulateTest {
    /** Indexed by java.time.DayOfWeek.getValue() - 1 (Monday first), not by Calendar's numbering. */
    private static final String[] WEEK_NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /** The timetable (ActivityTimetable, ScheduleOne..Five) reads these five days back. */
    @Test
    public void onGetDateStoresFiveDaysWithTheirWeekNames() throws Exception {
        SharedPreferences userAction = RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_action", Context.MODE_PRIVATE);
        LocalDate today = LocalDate.now();

        ArrayList<DateBean> dates = Manipulate.onGetDate(userAction);

        // Parsed as JSON array text; if scheduleDate was never written, the parse fails and so
        // does the test.
        JSONArray scheduleDate = new JSONArray(userAction.getString("scheduleDate", null));
        assertEquals(5, scheduleDate.length());
        assertEquals(5, dates.size());
        for (int i = 0; i < 5; i++) {
            LocalDate day = today.plusDays(i);
            String date = day.toString();
            // For example, a Wednesday gives that ISO date, a space and 星期三.
            String name = date + " " + WEEK_NAMES[day.getDayOfWeek().getValue() - 1];
            assertEquals(date, userAction.getString("sequence" + i, null));
            assertEquals(name, scheduleDate.getString(i));
            assertEquals(name, dates.get(i).getDateName());
            assertEquals(date, dates.get(i).getDateReq());
        }
    }
}
