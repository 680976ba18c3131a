/*
 * Drives the complaint form from the mine tab from start to finish. Submitting with nothing
 * chosen, and opening the station list before a line is picked, each show the form's guard
 * message. Picking a type, line and station from their lists and typing text then sends one
 * complaint. The test checks the app returns to the main activity with a success toast, and reads
 * the server's recorded complaints by reflection to compare the first one's fields.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityAdviceTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void sendAComplaintPickedThroughTheLists() {
        Host host = new Host().tap("我的").tap("投诉建议");
        host.tap("提交");
        // The newlines on both sides make the message match as a line of its own in the screen
        // text, not as part of a longer one.
        assertTrue(host.text().contains("\n请先选择投诉类型\n"));
        host.tap("adviceStation");      // stations are listed by line
        assertTrue(host.text().contains("\n请先选择线路\n"));

        host.tap("adviceType").waitFor(300).tap("班次延误");
        host.tap("adviceLine").waitFor(300).tap("广州—深圳");
        host.tap("adviceStation").waitFor(300).tap("广州东站");
        assertTrue(host.text().contains("班次延误\n广州—深圳\n广州东站\n"));
        host.type("adviceContent", "班次晚点了40分钟。").tap("提交").waitFor(300);

        assertTrue(host.top() instanceof ActivityMain);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<?> sent = ReflectionHelpers.getField(server.server, "complaints");
        // Telephone and customer_id come through empty because this test sends without logging in.
        assertEquals("{complaint_id=1, type_id=3, line_id=1, station_id=102, telephone=, customer_id=, content=班次晚点了40分钟。}",
                sent.get(0).toString());
    }
}
