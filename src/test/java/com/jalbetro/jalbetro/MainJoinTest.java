/*
 * Checks that the join tab loads its information page, and that the application form will not send
 * until the name and the line are filled. Once it sends, the form empties itself.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainJoinTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void applyToJoinAfterTheChecksForEmptyFields() {
        Host host = new Host().tap("加盟");
        assertTrue(((WebView) host.find("joinWeb")).getUrl().endsWith("/api_information/join"));
        host.tap("提交申请");
        assertTrue(host.text().contains("\n请输入您的姓名\n"));
        // With the name and number filled, the next missing field reported is the line, even
        // though the occupation is also still empty.
        host.type("leagueName", "张三").type("leagueNumber", "13500135000").tap("提交申请");
        assertTrue(host.text().contains("\n请输入您想加盟的线路\n"));
        host.type("leagueLine", "广州—佛山").type("leagueOccupation", "运输公司经理").tap("提交申请").waitFor(500);
        String shown = host.text();
        assertTrue(shown, shown.contains("您的申请已经成功提交!"));
        assertFalse(shown.contains("张三"));      // the form is emptied
    }
}
