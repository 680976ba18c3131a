/*
 * Logs in from the share tab and checks that it shows the user's name with a QR code image, and
 * that the WeChat friend button reports WeChat as not installed.
 */
package com.jalbetro.jalbetro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainShareTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Logs in from the share tab, which then shows. */
    public static Host shareTab() {
        // For a logged-out user the share tab opens login first; after logging in, the share tab
        // is shown.
        Host host = new Host().tap("分享");
        host.type("signInAccount", "13800138000").type("signInPassword", "123456").tap("loginLogin");
        return host.waitFor(800);
    }

    @Test
    public void shareTabShowsTheUserAndQrCodeAndTellsWeChatIsMissing() {
        Host host = shareTab();
        assertTrue(host.text().contains("测试用户\n扫描二维码下载"));
        assertNotNull(((ImageView) host.find("shareQrCode")).getDrawable());
        host.tap("微信好友");
        assertTrue(host.text().contains("\n您还没有安装微信\n"));
    }
}
