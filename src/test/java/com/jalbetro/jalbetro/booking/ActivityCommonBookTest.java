/*
 * Drives the ordinary booking screen for the 广州—深圳 line. It covers the adult and child counts and
 * the total they give, the first-order price, passengers added while booking, coupons, payment
 * choices and the prompts for wrong input. Most tests reach the screen through book, which logs in
 * the seed user, searches tomorrow, narrows the list to afternoon schedules and picks 天河客运站 and
 * 福田汽车站. The first-order test logs in a user who has never ordered instead. ME and LI are the seed
 * user's two passenger rows, and the special and MPV tests reuse them.
 */
package com.jalbetro.jalbetro.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.app.views.SmoothCheckBox;
import com.jalbetro.host.Host;
import com.jalbetro.host.ServerRule;
import com.jalbetro.jalbetro.ActivityCoupons;
import com.jalbetro.jalbetro.ActivityMain;
import com.jalbetro.jalbetro.ActivitySuccess;
import com.jalbetro.jalbetro.Trips;
import com.jalbetro.jalbetro.party.ActivityFetchAppend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")   // the start command's screen
public class ActivityCommonBookTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Each row reads name / ID number, and the taps and text checks match these exact strings.
     */
    static final String ME = "测试用户 / 440106199001011235", LI = "李明 / 440304198512124569";

    /**
     * Returns the total as displayed, currency sign and two decimals included, for example ¥
     * 150.00.
     */
    static String total(Host host) {
        return ((TextView) host.find("commonTotal")).getText().toString();
    }

    /** Taps the "+" (1) or "−" (-1) beside a count: the adult and child rows show the same signs. */
    static void tapBeside(Host host, String count, int side) {
        View shown = host.find(count);
        ViewGroup row = (ViewGroup) shown.getParent();
        // The signs are found by position among the count's siblings: +1 takes the view right
        // after the count and -1 the one right before it. A layout that moves them away from the
        // count breaks this.
        row.getChildAt(row.indexOfChild(shown) + side).performClick();
    }

    /** Logged in, the 广州—深圳 line tomorrow (real-name, pay on boarding allowed), afternoon schedules first. */
    static Host book(String ticket) {
        Host host = Trips.tomorrow(Trips.login(new Host().waitFor(1500)), "深圳");
        // Without this filter, a label such as ¥ 75.00 正价票 also matches the morning schedule:
        // StationPickTest taps the same label unfiltered and gets the one leaving 天河客运站 at 07:00.
        host.tap("时间段筛选").tap("下午 12:00-18:00").waitFor(1000);
        return Trips.stations(host, ticket, "天河客运站", "福田汽车站");
    }

    @Test
    public void theLastSeatsAreBookedPayingOnBoardingAndTheScheduleIsThenFull() {
        Host host = book("¥ 75.00  正价票");     // 13:00, two seats
        assertTrue(host.top() instanceof ActivityCommonBook);
        assertTrue(((TextView) host.find("commonDate")).getText().toString().endsWith(" 13:00"));
        tapBeside(host, "bookAdult", 1);
        tapBeside(host, "bookChild", 1);
        assertEquals("¥ 190.00", total(host));    // 2 × 75 + a child's 40
        tapBeside(host, "bookChild", -1);
        // Removing the child leaves the two adults: 2 × 75 = 150.
        assertEquals("¥ 150.00", total(host));
        // Two adult tickets need two passengers, so both ME and LI are ticked before submitting.
        host.tap(ME).tap(LI).tap("提交订单").waitFor(1500);

        assertTrue(host.top() instanceof ActivitySuccess);
        assertTrue(host.text().contains("预订成功\n"));
        // Paying on boarding is the choice already set on this screen, so no unpaid notice
        // follows, and the order is listed as 上车付款.
        assertFalse(host.text().contains("尚未支付"));
        host.tap("完成").waitFor(1500).tap("未乘车").waitFor(1500);
        assertTrue(host.top() instanceof ActivityMain);
        assertTrue(host.text(), host.text().contains(" 13:00\n上车付款\n广州\n → \n深圳"));

        // both seats are gone now
        Trips.tomorrow(host.tap("首页"), "深圳").tap("时间段筛选").tap("下午 12:00-18:00").waitFor(1000);
        // The same schedule's label now ends in 已满座, and tapping it gives the full-schedule prompt
        // instead of opening the station picker.
        host.tap("¥ 75.00  已满座");
        assertTrue(host.text().contains("亲，该车班次已满座，不能预订哦！"));
    }

    @Test
    public void aFirstOrderHasOneAdultAtTheFirstOrderPrice() {
        Host host = new Host().waitFor(1500).tap("订单").tap("立即登录")     // 13900139000 has never ordered
                .type("signInAccount", "13900139000").type("signInPassword", "123456").tap("loginLogin").waitFor(1500);
        Trips.stations(Trips.tomorrow(host.tap("首页").waitFor(500), "深圳"), "¥ 75.00  正价票", "天河客运站", "福田汽车站");
        // The fare line shows the adult, child and first-order prices together; 我知道了 below
        // dismisses the notice that the first-order price brings up.
        assertTrue(host.text().contains("¥ 75.00（儿童 ¥ 40.00 首单价 ¥ 70.00）"));
        // onFormatFare turns fare text into the shown form, so 70.5 becomes ¥ 70.50.
        assertEquals("¥ 70.50", ((ActivityCommonBook) host.top()).onFormatFare("70.5"));    // a fare with cents is a number too
        host.tap("我知道了");
        tapBeside(host, "bookChild", 1);
        assertEquals("¥ 110.00", total(host));    // ¥ 70.00 + a child's ¥ 40.00
        tapBeside(host, "bookAdult", 1);
        assertEquals("¥ 185.00", total(host));    // the second adult pays the full 75
        // Back to one adult, the order is 70 + 40 = 110, which the order status screen shows after
        // submitting.
        tapBeside(host, "bookAdult", -1);
        host.tap("＋ 添加乘车人").type("appendTel", "13900139000").type("appendName", "王芳")
                .type("appendIDCode", "11010519491231002X").tap("保存").waitFor(1500);
        host.tap("王芳 / 11010519491231002X").tap("提交订单").waitFor(1500);
        assertTrue(host.top() instanceof ActivitySuccess);
        host.tap("完成").waitFor(1500).tap("未乘车").waitFor(1500).tap("深圳").waitFor(2000);
        assertEquals("110.00", ((TextView) host.find("statusFare")).getText().toString());   // what the stand-in charged
    }

    @Test
    public void aPassengerAddedWhileBookingCanBePicked() {
        Host host = book("¥ 80.00  正价票");     // 17:30
        host.tap("＋ 添加乘车人");
        assertTrue(host.top() instanceof ActivityFetchAppend);
        host.type("appendTel", "13600136000").type("appendName", "王芳").type("appendIDCode", "11010519491231002X")
                .tap("保存").waitFor(1500);
        assertTrue(host.top() instanceof ActivityCommonBook);
        // The passenger saved from the booking screen is listed after the two seeded ones and can
        // be ticked straight away.
        assertTrue(host.text(), host.text().contains(ME + "\n" + LI + "\n王芳 / 11010519491231002X\n"));
        host.tap("王芳 / 11010519491231002X").tap("提交订单").waitFor(1500);
        assertTrue(host.top() instanceof ActivitySuccess);
    }

    @Test
    public void aCouponTakesItsPriceOffTheTotal() {
        Host host = book("¥ 80.00  正价票");
        // Coupons only work with online payment, so 支付宝支付 is chosen first; 我知道了 closes the notice
        // that appears before the coupon list opens.
        host.tap("支付宝支付").tap("优惠券").tap("我知道了").waitFor(1000);
        assertTrue(host.top() instanceof ActivityCoupons);
        assertFalse(host.text().contains("珠海商务车20元券"));   // not for this line
        host.tap("广深线10元券");
        assertTrue(host.top() instanceof ActivityCommonBook);
        assertEquals("- ¥ 10.00", ((TextView) host.find("bookVoucher")).getText().toString());
        // The ¥ 10.00 coupon taken off the ¥ 80.00 fare gives 80 − 10 = 70.
        assertEquals("¥ 70.00", total(host));
    }

    @Test
    public void paidOnlineTheOrderIsLeftUnpaidWithAReminder() {
        Host host = book("¥ 80.00  正价票");
        host.tap("微信支付");
        // Without WeChat installed the choice is refused, so Alipay is picked next.
        assertTrue(host.text().contains("您还没有安装微信，请选择其他支付方式"));
        host.tap("支付宝支付").tap(ME).tap("提交订单").waitFor(1500);
        assertTrue(host.top() instanceof ActivitySuccess);
        // The Alipay payment does not go through, so the order is left 待支付 and the success screen
        // carries the unpaid reminder.
        assertTrue(host.text().contains("您的车票尚未支付"));
        host.tap("我知道了").tap("完成").waitFor(1500).tap("未乘车").waitFor(1500);
        assertTrue(host.text(), host.text().contains(" 17:30\n待支付\n广州\n → \n深圳"));
    }

    @Test
    public void bookingMistakesShowTheirPrompts() {
        Host host = book("¥ 80.00  正价票");
        tapBeside(host, "bookAdult", 1);
        host.tap(ME).tap("提交订单");
        // Two adult tickets with one passenger ticked are refused, and the prompt states the
        // ticket count.
        assertTrue(host.text().contains("您预订的成人票数是2张，请选择2位乘车人"));
        host.tap("我知道了").tap("优惠券");      // still paying on boarding
        assertTrue(host.text().contains("亲，优惠券只能在线支付使用哦！"));
        host.tap("我知道了");
        tapBeside(host, "bookAdult", 1);
        tapBeside(host, "bookAdult", 1);         // four: paying on boarding is no longer offered
        assertTrue(((SmoothCheckBox) host.find("commonAliPay")).isChecked());
        // The screen has already switched to Alipay, and tapping 乘车支付 with more than three tickets
        // gives the online-only prompt.
        host.tap("乘车支付");
        assertTrue(host.text().contains("订票数量超过3张时，必须选择在线支付！"));
    }
}
