package com.jalbetro.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.garreria.app.tools.Manipulate;
import com.jalbetro.stub.StubServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/** Starts the server stand-in for a test and points the app's fixed hosts at it (JVM proxy settings). */
public class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // x.Ext keeps the first test's application: hand it this test's one
        ReflectionHelpers.setStaticField(x.Ext.class, "app", RuntimeEnvironment.getApplication());
    }

    /**
     * Books one adult on tomorrow's run of line 2 (深圳 福田汽车站 → 广州 省汽车客运站) by a direct request, as the
     * customer logged in to the app; payment "1" Alipay, "2" on boarding, "4" WeChat. Returns the new order's id.
     */
    public String order(String schedule, String payment) throws Exception {
        SharedPreferences token = RuntimeEnvironment.getApplication().getSharedPreferences("MYTOKEN", Context.MODE_PRIVATE);
        Map<String, String> m = new HashMap<>();
        m.put("action", "ticket_order");
        m.put("customer_id", token.getString("customer_id", null));
        m.put("token", Manipulate.decryptBASE64(token.getString("customer_token", null)));
        m.put("schedule_id", schedule + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyMMdd")));
        m.put("from_station", "201");
        m.put("to_station", "103");
        m.put("adult_quantity", "1");
        m.put("children_quantity", "0");
        m.put("payment", payment);
        m.put("customer_passenger", "0");
        return new JSONObject(Manipulate.onNetRequest(m)).getJSONObject("data").getString("order_id");
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
