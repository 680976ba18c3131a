/*
 * Checks the main activity starts on the home tab and that each bottom tab shows its own fragment.
 * shownTab tells which fragment is visible. The share tab opens login instead, and backing out
 * returns to the tab shown before.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the class of the first visible fragment in the top activity's support fragment
     * manager, or null when none is visible; the cast throws if the top activity is not a
     * FragmentActivity.
     */
    static Class<?> shownTab(Host host) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getClass();
        }
        return null;
    }

    @Test
    public void launcherOpensOnHomeAndEachTabOpensOnTap() {
        Host host = new Host();
        assertTrue(host.top() instanceof ActivityMain);
        assertEquals(MainHome.class, shownTab(host));
        host.tap("加盟");
        assertEquals(MainJoin.class, shownTab(host));
        host.tap("订单");
        assertEquals(MainOrder.class, shownTab(host));
        host.tap("我的");
        assertEquals(MainMine.class, shownTab(host));
        // the share tab asks whoever is not logged in to log in first
        host.tap("分享");
        assertTrue(host.top() instanceof ActivityLogin);
        host.back();
        assertEquals(MainMine.class, shownTab(host));
    }
}
