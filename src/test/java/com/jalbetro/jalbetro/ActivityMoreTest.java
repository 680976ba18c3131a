package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The web pages: the home notice and banners, and the mine tab's info and help list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMoreTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The shown page's address, and the page the server gives for it. */
    static String page(Host host) throws Exception {
        assertTrue(host.top() instanceof ActivityMore);
        String url = ((WebView) host.find("moreWebView")).getUrl();
        try (InputStream in = new URL(url).openStream()) {
            return url + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void homeNoticeAndBannerOpenTheirPages() throws Exception {
        Host host = new Host().waitFor(1000);
        // the banner pictures come from the server
        ViewGroup pager = (ViewGroup) ((ViewGroup) host.find("homeBanner")).getChildAt(0);
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        host.tap("节假日期间部分班次调整公告");
        assertEquals("通知", ((android.widget.TextView) host.find("moreTitle")).getText().toString());
        assertTrue(page(host).contains("<h3>节假日期间部分班次调整公告</h3>"));
        host.back();
        host.tap("homeBanner");     // the first banner links to the boarding notes
        assertTrue(page(host).contains("<h3>乘车须知</h3>"));
    }

    @Test
    public void mineListOpensInfoPages() throws Exception {
        Host host = new Host().tap("我的").waitFor(500);
        host.tap("退票改签说明");
        assertEquals("退票改签说明", ((android.widget.TextView) host.find("moreTitle")).getText().toString());
        assertTrue(page(host).contains("<h3>退票改签说明</h3>"));
    }
}
