package com.jalbetro.jalbetro;

import com.jalbetro.host.Host;

/** The steps a user takes from the launcher to a schedule, shared by the search and booking tests. */
public final class Trips {
    private Trips() {
    }

    /** Logs in the seed user (passengers, coupons) from the orders tab, then goes back to the home tab. */
    public static Host login(Host host) {
        host.tap("订单").tap("立即登录").type("signInAccount", "13800138000").type("signInPassword", "123456")
                .tap("loginLogin").waitFor(1500);
        return host.tap("首页").waitFor(500);
    }

    /** Searches the located city (广州) to this destination and turns to tomorrow's page. */
    public static Host tomorrow(Host host, String to) {
        host.tap("bookArriving").waitFor(500).tap(to).tap("homeSearch").waitFor(1500);
        return host.tap("后一天").waitFor(1000);
    }

    /** Taps this ticket of a schedule row and picks the boarding and alighting stations. */
    public static Host stations(Host host, String ticket, String on, String off) {
        return host.tap(ticket).waitFor(1000).tap(on).tap(off).tap("确定").waitFor(1000);
    }
}
