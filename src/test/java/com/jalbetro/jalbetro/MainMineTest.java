/*
 * Each case starts the app fresh. Cases cover leaving with two back presses or from the menu, the
 * update offer at start and on demand, no offer when the installed version matches, and the about
 * page. logIn is shared with other tests and leaves the mine tab shown after logging in.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's menu (update, exit, about) and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainMineTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Starts the app and logs the test user in from the mine tab, which it leaves shown. */
    public static Host logIn() {
        Host host = new Host().tap("我的").tap("编辑资料");
        host.type("signInAccount", "13800138000").type("signInPassword", "123456").tap("loginLogin");
        return host.waitFor(500);
    }

    @Test
    public void exitByBackTwiceOrFromTheMenu() {
        // 以后再说 closes the update offer shown at launch before the tabs are used.
        Host host = new Host().tap("以后再说").tap("我的").tap("常用乘车人");    // the login page over the tabs
        host.back();
        assertTrue(host.top() instanceof ActivityMain);
        // The first back on the main activity only shows a toast; a second back closes it, leaving
        // no top activity.
        host.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ActivityMain);
        host.back();
        assertNull(host.top());

        // The update offer is never dismissed here, yet 退出程序 still closes the app.
        host = new Host().tap("我的").tap("设置").tap("退出程序");     // the update offer left open
        assertNull(host.top());
    }

    @Test
    public void updateOfferedAtStartAndFromTheMenuIsDownloadedAndHandedToTheInstaller() {
        Host host = new Host();
        assertTrue(host.text().contains("发现新版本\nv 1.1\n"));
        host.tap("以后再说").tap("我的").tap("设置").tap("检查更新").waitFor(300);
        host.tap("立即更新").waitFor(3000);      // the host runs the UpdateService that it starts
        // The most recent intent sent out of the app is the installer request, a view of the
        // downloaded package file.
        Intent install = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/AABS/1.1.apk"));
    }

    @Test
    public void noUpdateForTheLatestVersion() {
        Context app = RuntimeEnvironment.getApplication();
        // Setting versionName to 1.1 before the app starts makes the installed version equal the
        // offered one, so no offer appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        Host host = new Host();
        assertFalse(host.text().contains("发现新版本"));
        host.tap("我的").tap("设置").tap("检查更新").waitFor(300);
        assertEquals("已安装最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        Host host = new Host().tap("以后再说").tap("我的").tap("设置").tap("menuAbout");
        assertTrue(host.top() instanceof ActivityAbout);
        assertTrue(host.text().contains("城际巴士\n版本 1.0\n"));
    }
}
