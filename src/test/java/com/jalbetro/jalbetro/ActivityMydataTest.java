/*
 * Opens the logged-in user's profile and checks each field returned by the server. The profile and
 * shown helpers are reused by the edit and password tests.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMydataTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Logs in from the mine tab and opens the profile. */
    static Host profile(String phone, String password) {
        Host host = new Host().tap("我的").tap("编辑资料");
        // Opening the editor while logged out shows login; after logging in, tapping mineUser
        // opens the profile.
        return ActivityLoginTest.login(host, phone, password).tap("mineUser");
    }

    /**
     * Throws a NullPointerException when no view has this id; call find directly to test for
     * absence.
     */
    static String shown(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheUsersData() {
        Host host = profile("13800138000", "123456");
        assertTrue(host.top() instanceof ActivityMydata);
        assertEquals("测试用户", shown(host, "dataName"));
        assertEquals("男", shown(host, "dataGender"));
        assertEquals("440106199001011235", shown(host, "dataIDNO"));
        assertEquals("否", shown(host, "dataStudent"));
        // No view with id alterSchool may be present while the student field reads 否.
        assertNull(host.find("alterSchool"));
        assertEquals("1990-01-01", shown(host, "dataBirth"));
        assertEquals("test@example.com", shown(host, "dataEmail"));
    }
}
