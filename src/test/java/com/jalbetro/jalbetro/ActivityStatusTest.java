package com.jalbetro.jalbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityStatusTest {
    @Rule
    public ServerRule server = new ServerRule();
    private String orderId;

    /** Logs in from the orders tab, places an order directly and opens it from the refreshed "not yet travelled" list. */
    private Host openOrder(String payment) throws Exception {
        Host host = new Host();
        host.tap("订单").tap("立即登录").type("signInAccount", "13800138000").type("signInPassword", "123456").tap("loginLogin").waitFor(1500);
        orderId = server.order("21", payment);
        host.tap("未乘车").waitFor(500).swipe("orderFromRefresh", 300).waitFor(1500);
        host.tap("深圳").waitFor(2000);
        assertTrue(host.top() instanceof ActivityStatus);
        return host;
    }

    /** The stand-in's own record of the order (test only: moves its times, as time passing would). */
    private Object stored() {
        return ((Map<?, ?>) ReflectionHelpers.getField(server.server, "orders")).get(orderId);
    }

    private static String text(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void detailShowsStationsDateTotalPaymentAndVerifyCodeWithItsQrImage() throws Exception {
        Host host = openOrder("2");
        assertEquals("福田汽车站", text(host, "statusStationUp"));
        assertEquals("省汽车客运站", text(host, "statusStationDown"));
        assertEquals(LocalDate.now().plusDays(1) + " 08:00", text(host, "statusDate"));
        assertEquals("75.00", text(host, "statusFare"));
        assertEquals("上车付款", text(host, "statusPayment"));
        assertTrue(text(host, "statusVerifyCode").matches("验证码：\\d{8}"));
        ImageView qr = (ImageView) host.find("statusVerifyImg");
        // the server's QR image, not the 48 px placeholder shown while loading or on failure
        assertTrue(qr.getDrawable() instanceof BitmapDrawable && qr.getDrawable().getIntrinsicWidth() > 100);
    }

    @Test
    public void payingAgainWithAlipayLeavesTheOrderUnpaidUntilItsWindowEnds() throws Exception {
        Host host = openOrder("1");
        assertEquals("订单状态：待支付", text(host, "statusStatus"));
        host.tap("立即支付").waitFor(1500);
        // the billing stand-in answers not paid: the wait dialog closes and the order still waits for payment
        assertFalse(host.text().contains("请稍候"));
        host.swipe("statusRefresh", 300).waitFor(1500);
        assertEquals("订单状态：待支付", text(host, "statusStatus"));
        assertTrue(host.text().contains("立即支付"));
        // half an hour (1930 s) after the order was placed it can no longer be paid
        LocalDateTime placed = ReflectionHelpers.getField(stored(), "inserted");
        ReflectionHelpers.setField(stored(), "inserted", placed.minusSeconds(1931));
        host.swipe("statusRefresh", 300).waitFor(1500);
        assertEquals("订单状态：已超时", text(host, "statusStatus"));
        assertFalse(host.text().contains("立即支付"));
    }

    @Test
    public void cancellingRefreshesTheDetailAndBothListsAndADepartedBusIsRefused() throws Exception {
        Host host = openOrder("2");
        host.tap("取消订单").tap("确定").waitFor(1500);

        assertEquals("订单状态：已取消", text(host, "statusStatus"));
        host.back().waitFor(500);
        assertTrue(host.text().contains("暂无订单"));
        host.tap("所有订单").waitFor(500);
        assertTrue(host.text().contains("已取消"));

        // another order, whose bus leaves while its detail is open
        orderId = server.order("23", "2");
        host.tap("未乘车").waitFor(500).swipe("orderFromRefresh", 300).waitFor(1500).tap("深圳").waitFor(2000);
        Object bus = ReflectionHelpers.getField(stored(), "s");
        ReflectionHelpers.setField(bus, "dep", LocalDateTime.now().minusHours(1));
        host.tap("取消订单").tap("确定").waitFor(1500);
        assertTrue(host.text().contains("班车已发车，不能取消订单"));
    }
}
