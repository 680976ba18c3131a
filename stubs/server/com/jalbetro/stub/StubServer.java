/*
 * Stand-in for the app's backend, which can't be had (specified by the notes' protocol.md).
 * One com.sun.net.httpserver server answers, for any of the app's hosts (reached through the
 * JVM's http.proxyHost/http.proxyPort, so requests come with absolute URIs):
 *   - the API at /api_app (Manipulate.REQ_URL): one "request" parameter holding URL-encoded JSON
 *     with an "action", sent by GET query, POST form or (avatar upload) multipart POST;
 *   - the web pages under /api_information/... and /app/...;
 *   - the images, avatars and update package its replies name (/images, /uploads, /apk; the update is the
 *     app's built package signed with update.p12, the key the host installs the app with).
 * State lives in memory, seeded from stubs/server/data.json (or -Dstub.data=FILE).
 * SMS codes are returned in data.code (the app compares them itself) and printed to stdout.
 * WeChat Pay and Alipay are billing services: orders paid online stay unpaid here.
 */
package com.jalbetro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer implements HttpHandler {
    static final String HOST = "www.coach-service.example";
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm"), DAY_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), SID = DateTimeFormatter.ofPattern("yyMMdd");
    static final int UNPAID = 1, PAID = 2, ONBOARD = 3, CANCELLED = 4, ALTERED = 5, TIMEOUT = 6;
    static final String[] STATUS = {"", "待支付", "已支付", "上车付款", "已取消", "已改签", "已超时"};
    static final String[] COLOR = {"", "#ed4230", "#1aad19", "#ff9900", "#999999", "#999999", "#999999"};
    static final String[] PROFILE = {"name", "telephone", "points", "gender", "birthday", "idcode", "is_student", "school_name", "email",
            "idcode_valid", "to_complete"};

    /** A JSON object (also what Json reads objects as). */
    static class M extends LinkedHashMap<String, Object> { }

    /** The request's parameters: the JSON "request" with every value as a string. */
    static class P extends LinkedHashMap<String, String> { }

    /** A refusal: error_code and error_desc of the envelope. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String desc) { super(desc); this.code = code; }
    }

    /** A success that still carries error_code 1000 (TimetableStation reads it so). */
    record Warn(String desc, Object data) { }

    static class Sched { String id; M line, tpl; LocalDateTime dep; }
    static class Pass { String id, name, idcode, tel; }
    static class Cpn { String id, usedBy; M tpl; LocalDate expiry; }
    static class Cust {
        String id, pw, face, token;
        M f = new M();      // the profile, under the keys of info's customer_info
        List<Pass> pass = new ArrayList<>();
        List<Cpn> cpns = new ArrayList<>();
    }
    static class Order {
        String id, code, cust, from, to, kind, pay, prepay = "", verify = "", guest = "";
        Sched s;
        Cpn cpn;
        int adult, child, status;
        BigDecimal total;
        boolean first;
        LocalDateTime inserted;
        List<Pass> pass = new ArrayList<>();
    }

    private final M seed;
    private final Map<String, M> cities = new LinkedHashMap<>(), stations = new LinkedHashMap<>(),
            lines = new LinkedHashMap<>(), tpls = new LinkedHashMap<>(), couponTpls = new LinkedHashMap<>();
    private final Map<String, Sched> scheds = new LinkedHashMap<>();
    private final Map<String, Cust> custs = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<M> enquiries = new ArrayList<>(), complaints = new ArrayList<>();
    private final Random rnd = new SecureRandom();
    private int nextCust = 1, nextPass = 1, nextCpn = 1, nextOrder = 10001;
    private HttpServer http;
    private String host = HOST;

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the seed data file. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data.json"))), UTF_8));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089));
        System.out.println("[stub] listening on 127.0.0.1:" + s.port() + "; use it as the HTTP proxy for the app's hosts, e.g. curl -x http://127.0.0.1:"
                + s.port() + " 'http://" + HOST + "/api_app?request=%7B%22action%22%3A%22cities%22%7D'");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ seed data and schedules

    StubServer(String json) {
        seed = (M) Json.parse(json);
        for (M c : each(seed, "cities")) cities.put(str(c, "id"), c);
        for (M s : each(seed, "stations")) stations.put(str(s, "id"), s);
        for (M c : each(seed, "coupons")) couponTpls.put(str(c, "id"), c);
        for (M l : each(seed, "lines")) {
            lines.put(str(l, "id"), l);
            for (M t : each(l, "schedules")) {
                t.put("line", l);
                tpls.put(str(t, "id"), t);
            }
        }
        for (M m : each(seed, "customers")) {
            Cust c = new Cust();
            c.id = str(m, "id");
            c.pw = str(m, "password");
            c.face = "/images/face/" + c.id + ".png";
            for (String k : PROFILE) c.f.put(k, m.get(k));
            for (M x : each(m, "passengers")) {
                c.pass.add(pass(str(x, "id"), str(x, "name"), str(x, "idcode"), str(x, "telephone")));
                nextPass = Math.max(nextPass, Integer.parseInt(str(x, "id")) + 1);
            }
            for (M x : each(m, "coupons")) give(c, couponTpls.get(str(x, "coupon")), num(x, "days"));
            custs.put(c.id, c);
            nextCust = Math.max(nextCust, Integer.parseInt(c.id) + 1);
        }
        for (M m : each(seed, "orders")) {       // past orders: paid or pay-on-boarding, as the data says
            Order o = new Order();
            o.id = String.valueOf(nextOrder++);
            o.s = sched(str(m, "schedule") + LocalDate.now().plusDays(num(m, "day")).format(SID));
            o.cust = str(m, "customer"); o.from = str(m, "from"); o.to = str(m, "to"); o.kind = "normal"; o.pay = str(m, "payment");
            o.adult = num(m, "adult"); o.child = num(m, "child");
            o.total = money(str(o.s.tpl, "price")).multiply(BigDecimal.valueOf(o.adult))
                    .add(money(str(o.s.tpl, "children_price")).multiply(BigDecimal.valueOf(o.child)));
            o.status = o.pay.equals("2") ? ONBOARD : PAID;
            o.inserted = o.s.dep.minusDays(1);
            o.code = o.inserted.format(DateTimeFormatter.BASIC_ISO_DATE) + digits(6);
            o.verify = digits(8);
            for (Object id : list(m, "passengers")) o.pass.add(passOf(custs.get(o.cust), id.toString()));
            orders.put(o.id, o);
        }
    }

    static Pass pass(String id, String name, String idcode, String tel) {
        Pass p = new Pass();
        p.id = id; p.name = name; p.idcode = idcode; p.tel = tel;
        return p;
    }

    void give(Cust c, M tpl, int days) {
        Cpn k = new Cpn();
        k.id = String.valueOf(nextCpn++); k.tpl = tpl; k.expiry = LocalDate.now().plusDays(days);
        c.cpns.add(k);
    }

    /** A schedule id is its template id followed by the date as yyMMdd; schedules run from yesterday to today+4. */
    Sched sched(String id) {
        Sched s = scheds.get(id);
        if (s != null || id == null || id.length() < 7) return s;
        M tpl = tpls.get(id.substring(0, id.length() - 6));
        LocalDate d, today = LocalDate.now();
        try {
            d = LocalDate.parse(id.substring(id.length() - 6), SID);
        } catch (RuntimeException e) {
            return null;
        }
        if (tpl == null || d.isBefore(today.minusDays(1)) || d.isAfter(today.plusDays(4))) return null;
        s = new Sched();
        s.id = id; s.tpl = tpl; s.line = (M) tpl.get("line");
        s.dep = d.atTime(LocalTime.parse(str(tpl, "time")));
        scheds.put(id, s);
        return s;
    }

    /** The stops of one side as [station id, minutes after departure], limited to the template's own list if it has one. */
    List<Object[]> stops(Sched s, boolean from) {
        String side = from ? "from_stations" : "to_stations";
        List<Object> only = list(s.tpl, side);
        List<Object[]> r = new ArrayList<>();
        for (Object o : list(s.line, side)) {
            List<?> st = (List<?>) o;
            if (only.isEmpty() || only.contains(st.get(0))) r.add(new Object[]{st.get(0), ((Number) st.get(1)).intValue()});
        }
        return r;
    }

    LocalDateTime at(Sched s, String station, boolean from) {
        for (Object[] st : stops(s, from)) if (st[0].equals(station)) return s.dep.plusMinutes((Integer) st[1]);
        return null;
    }

    LocalDateTime board(Order o) { return at(o.s, o.from, true); }

    int sold(Sched s, String kind) {
        int n = 0;
        for (Order o : orders.values()) if (o.s == s && active(o) && (kind == null || kind.equals(o.kind))) n += o.adult + o.child;
        return n;
    }

    int seatsLeft(Sched s) { return Math.max(0, num(s.tpl, "seats") - sold(s, null)); }

    int fareLeft(Sched s, String kind) {
        M f = (M) s.tpl.get(kind);
        return f == null ? 0 : Math.max(0, Math.min(num(f, "seats") - sold(s, kind), seatsLeft(s)));
    }

    static boolean active(Order o) { return o.status == UNPAID || o.status == PAID || o.status == ONBOARD; }

    static boolean future(LocalDateTime t) { return t.isAfter(LocalDateTime.now()); }

    /** Unpaid online orders lapse after the app's own pay window (430 s special/discount, 1930 s normal). */
    void sweep() {
        for (Order o : orders.values())
            if (o.status == UNPAID && !future(o.inserted.plusSeconds(o.kind.equals("normal") ? 1930 : 430))) {
                o.status = TIMEOUT;
                if (o.cpn != null) o.cpn.usedBy = null;
            }
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String h = ex.getRequestHeaders().getFirst("Host"), path = ex.getRequestURI().getPath();
            host = h == null || h.isEmpty() ? HOST : h;
            if (path.endsWith("/api_app")) api(ex, body);
            else if (path.startsWith("/images/")) image(ex, path);
            else if (uploads.containsKey(path)) send(ex, 200, "image/jpeg", uploads.get(path));
            else if (path.matches("/apk/[\\w.]+\\.apk")) {
                byte[] apk = apk();
                System.out.println("[stub] update package " + path + " (" + apk.length + " bytes)");
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else page(ex, path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    static P form(String raw, P into) {
        if (raw != null && !raw.isEmpty())
            for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                into.putIfAbsent(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
            }
        return into;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    void api(HttpExchange ex, byte[] body) throws IOException {
        P q = form(ex.getRequestURI().getRawQuery(), new P());
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ctype.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), q);
        M out = new M();
        String action = null;
        try {
            String req = q.get("request");
            if (req == null || req.isEmpty()) throw new Fail(1, "request参数缺失");
            P p = new P();
            try {
                for (Map.Entry<String, Object> e : ((M) Json.parse(req)).entrySet())
                    if (e.getValue() != null) p.put(e.getKey(), e.getValue().toString());
            } catch (RuntimeException e) {
                throw new Fail(1, "request参数格式错误");
            }
            action = p.get("action");
            if (action == null || action.isEmpty()) throw new Fail(2, "action参数缺失");
            sweep();
            Object data = call(action, p, ctype, body);
            out.put("success", true);
            out.put("error_code", data instanceof Warn ? 1000 : 0);
            if (data instanceof Warn w) {
                out.put("error_desc", w.desc());
                data = w.data();
            }
            out.put("data", data);
        } catch (Fail f) {
            out.put("success", false);
            out.put("error_code", f.code);
            out.put("error_desc", f.getMessage());
        }
        System.out.println("[stub] " + action + " -> " + (out.get("success") == Boolean.TRUE ? "ok" : out.get("error_code") + " " + out.get("error_desc")));
        send(ex, 200, "application/json; charset=UTF-8", Json.write(out).getBytes(UTF_8));
    }

    Object call(String a, P p, String ctype, byte[] body) {
        return switch (a) {
            case "login" -> login(p);
            case "register_sms_code" -> smsCode(p, "register", false);
            case "forget_sms_code" -> smsCode(p, "forget", true);
            case "register" -> register(p);
            case "forget_password" -> forgetPassword(p);
            case "alter_password" -> alterPassword(p);
            case "info" -> info(p);
            case "alter_personal_info" -> alterInfo(p);
            case "userface" -> userface(p, ctype, body);
            case "realname_sms_code" -> smsCode(p, "realname:" + auth(p).id, null);
            case "realname_telephone" -> realnameTelephone(p);
            case "realname" -> realname(p);
            case "passengers" -> passengers(auth(p));
            case "delete_passenger" -> deletePassenger(p);
            case "passenger_sms_code" -> smsCode(p, "passenger:" + auth(p).id, null);
            case "insert_passenger" -> insertPassenger(p);
            case "home" -> home(p);
            case "get_current_city" -> currentCity(p);
            case "cities" -> cities(p);
            case "line_search" -> lineSearch(p);
            case "schedule_search" -> scheduleSearch(p);
            case "stations" -> stations(p);
            case "get_schedule" -> getSchedule(p);
            case "load_schedule" -> loadSchedule(p, false);
            case "load_business_schedule" -> loadSchedule(p, true);
            case "ticket_order" -> order(p, "normal", true, false, null);
            case "business_ticket_order" -> order(p, "normal", true, true, null);
            case "special_ticket_order" -> order(p, "special", true, false, null);
            case "preferential_ticket_order" -> order(p, "preferential", true, false, null);
            case "nomember_ticket_order" -> order(p, "normal", false, false, null);
            case "nomember_business_ticket_order" -> order(p, "normal", false, true, null);
            case "nomember_special_ticket_order" -> order(p, "special", false, false, null);
            case "nomember_preferential_ticket_order" -> order(p, "preferential", false, false, null);
            case "alter_order" -> alterOrder(p);
            case "orders" -> orderList(p);
            case "order_detail" -> orderDetail(p);
            case "cancel_order" -> cancelOrder(p);
            case "customer_coupons" -> coupons(p);
            case "customer_coupon_info" -> couponInfo(p);
            case "share_data" -> share(auth(p));
            case "enquiry" -> enquiry(p);
            case "check_update" -> checkUpdate(p);
            case "complaint_data" -> complaintData();
            case "line_station" -> lineStation(p);
            case "complaint" -> complaint(p);
            default -> throw new Fail(2, "action参数不存在：" + a);
        };
    }

    // ------------------------------------------------------------------ helpers

    static Fail refuse(String desc) { return new Fail(1000, desc); }

    static String need(P p, String k) {
        String v = p.get(k);
        if (v == null) throw new Fail(3, "参数缺失：" + k);
        return v.trim();
    }

    static String opt(P p, String k) { return p.getOrDefault(k, "").trim(); }

    static String phone(P p, String k) {
        String t = need(p, k);
        if (!t.matches("1\\d{10}")) throw refuse("请输入正确的手机号码");
        return t;
    }

    static int count(P p, String k, int dflt) {
        try {
            return p.containsKey(k) ? Integer.parseInt(p.get(k).trim()) : dflt;
        } catch (NumberFormatException e) {
            throw refuse("购票数量有误");
        }
    }

    static LocalDate date(String s, String desc) {
        try {
            return LocalDate.parse(s);
        } catch (RuntimeException e) {
            throw refuse(desc);
        }
    }

    /** Caller of a request that needs a login: code 4 when the id or token is missing or not the current one. */
    Cust auth(P p) {
        Cust c = custs.get(opt(p, "customer_id"));
        if (c == null || c.token == null || !c.token.equals(p.get("token"))) throw new Fail(4, "登录已失效，请重新登录");
        return c;
    }

    Cust byTel(String tel) {
        for (Cust c : custs.values()) if (str(c.f, "telephone").equals(tel)) return c;
        return null;
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(rnd.nextInt(10));
        return b.toString();
    }

    String token() {
        StringBuilder b = new StringBuilder();
        while (b.length() < 32) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }

    String url(String path) { return "http://" + host + path; }

    static M obj(Object... kv) {
        M m = new M();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(M m, String k) { return m != null && m.get(k) instanceof List<?> l ? new ArrayList<>(l) : new ArrayList<>(); }

    static List<M> each(M m, String k) {
        List<M> r = new ArrayList<>();
        for (Object o : list(m, k)) r.add((M) o);
        return r;
    }

    static String str(M m, String k) { return m == null || m.get(k) == null ? "" : m.get(k).toString(); }

    static int num(M m, String k) { return m != null && m.get(k) instanceof Number n ? n.intValue() : 0; }

    static BigDecimal money(String s) { return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s); }

    static String fmt(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String fare(String s) { return s.isEmpty() ? "" : fmt(money(s)); }

    /** A fare that the app reads with isNumeric and onFormatFare: a whole amount as digits ("75"), else two decimals. */
    static String whole(BigDecimal b) { return b.stripTrailingZeros().scale() <= 0 ? b.setScale(0, RoundingMode.UNNECESSARY).toPlainString() : fmt(b); }

    static String wholeFare(String s) { return s.isEmpty() ? "" : whole(money(s)); }

    String stName(Object id) { return str(stations.get(id), "name"); }

    String cityName(String id) { return str(cities.get(id), "name"); }

    /** Mainland ID number: 17 digits and the ISO 7064 check character. */
    static boolean idOk(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ------------------------------------------------------------------ account, profile, passengers

    Object login(P p) {
        Cust c = byTel(need(p, "telephone"));
        if (c == null || !c.pw.equalsIgnoreCase(need(p, "password"))) throw refuse("手机号码或密码错误");
        c.token = token();
        return obj("customer_id", c.id, "token", c.token);
    }

    /** registered: TRUE = the phone must have an account, FALSE = must not, null = must not be another account's (real-name). */
    Object smsCode(P p, String purpose, Boolean registered) {
        String tel = phone(p, "telephone");
        Cust c = byTel(tel);
        if (Boolean.FALSE.equals(registered) && c != null) throw refuse("该手机号码已注册，请直接登录");
        if (Boolean.TRUE.equals(registered) && c == null) throw refuse("该手机号码尚未注册");
        if (registered == null && purpose.startsWith("realname") && c != null && !purpose.equals("realname:" + c.id))
            throw refuse("该手机号码已被其他账号使用");
        String code = digits(6);
        codes.put(purpose + "|" + tel, new String[]{code, String.valueOf(System.currentTimeMillis() + 600_000)});
        System.out.println("[stub] SMS to " + tel + " (" + purpose + "): " + code);
        return obj("code", code);
    }

    /** The code last sent for this purpose and phone, within 10 minutes; code null = only that one was sent. */
    void checkCode(String purpose, String tel, String code) {
        String[] e = codes.get(purpose + "|" + tel);
        if (e == null || System.currentTimeMillis() > Long.parseLong(e[1]) || (code != null && !e[0].equals(code)))
            throw refuse("验证码错误或已失效，请重新获取");
        codes.remove(purpose + "|" + tel);
    }

    /** The code last sent to this phone: what its owner reads in the SMS (for tests). */
    public String sms(String tel) {
        String code = null;
        for (Map.Entry<String, String[]> e : codes.entrySet()) if (e.getKey().endsWith("|" + tel)) code = e.getValue()[0];
        return code;
    }

    static String password(P p) {
        String pw = need(p, "password");
        if (!pw.equals(need(p, "confirm_password"))) throw refuse("两次输入的密码不一致");
        return pw;
    }

    Object register(P p) {
        String tel = phone(p, "telephone"), pw = password(p), name = need(p, "name"), idc = opt(p, "idcode");
        if (byTel(tel) != null) throw refuse("该手机号码已注册，请直接登录");
        if (name.isEmpty()) throw refuse("请输入姓名");
        if (!idc.isEmpty() && !idOk(idc)) throw refuse("身份证号码有误");
        checkCode("register", tel, need(p, "code"));
        Cust c = new Cust();
        c.id = String.valueOf(nextCust++);
        c.pw = pw;
        c.face = "/images/face/" + c.id + ".png";
        c.f.putAll(obj("name", name, "telephone", tel, "points", 0, "gender", "2".equals(p.get("gender")) ? "2" : "1", "birthday", "",
                "idcode", idc, "is_student", "1".equals(p.get("is_student")) ? "1" : "0", "school_name", opt(p, "school_name"), "email", "",
                "idcode_valid", "0", "to_complete", false));
        for (M t : couponTpls.values()) if (Boolean.TRUE.equals(t.get("new_user"))) give(c, t, num(t, "days"));
        c.token = token();
        custs.put(c.id, c);
        return obj("customer_id", c.id, "token", c.token);
    }

    Object forgetPassword(P p) {
        String tel = phone(p, "telephone"), pw = password(p);
        Cust c = byTel(tel);
        if (c == null) throw refuse("该手机号码尚未注册");
        checkCode("forget", tel, need(p, "code"));
        c.pw = pw;
        c.token = null;
        return obj();
    }

    Object alterPassword(P p) {
        Cust c = auth(p);
        if (!c.pw.equalsIgnoreCase(need(p, "old_password"))) throw refuse("原密码错误");
        c.pw = password(p);
        c.token = null;
        return obj();
    }

    /** The "more" pages, and with a token the profile (code 4 for a stale token). */
    Object info(P p) {
        List<Object> items = new ArrayList<>();
        for (M i : each(seed, "info")) items.add(obj("name", str(i, "name"), "id", str(i, "id"), "image", url("/images/icon/" + str(i, "id") + ".png")));
        M r = obj("info", items);
        if (p.containsKey("token")) {
            Cust c = auth(p);
            int usable = 0;
            for (Cpn k : c.cpns) if (usable(k, null)) usable++;
            M ci = obj("userface", url(c.face), "coupons", String.valueOf(usable));
            for (String k : PROFILE) ci.put(k, k.equals("to_complete") ? c.f.get(k) == Boolean.TRUE : str(c.f, k));
            r.put("customer_info", ci);
        }
        return r;
    }

    Object alterInfo(P p) {
        Cust c = auth(p);
        String name = need(p, "name"), idc = opt(p, "idcode"), email = opt(p, "email"), birthday = opt(p, "birthday");
        if (name.isEmpty()) throw refuse("请输入姓名");
        if (!idc.isEmpty() && !idOk(idc)) throw refuse("身份证号码有误");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw refuse("邮箱格式不正确");
        if (!birthday.isEmpty()) date(birthday, "出生日期格式不正确");
        if (!idc.equals(str(c.f, "idcode"))) c.f.put("idcode_valid", "0");
        c.f.putAll(obj("name", name, "idcode", idc, "email", email, "birthday", birthday, "school_name", opt(p, "school_name")));
        if (p.containsKey("gender")) c.f.put("gender", "2".equals(p.get("gender")) ? "2" : "1");
        if (p.containsKey("is_student")) c.f.put("is_student", "1".equals(p.get("is_student")) ? "1" : "0");
        return obj();
    }

    /** Avatar upload: the multipart part "file" is kept and served at the customer's new userface URL. */
    Object userface(P p, String ctype, byte[] body) {
        Cust c = auth(p);
        String b = ctype.contains("boundary=") ? "\r\n--" + ctype.replaceAll(".*boundary=\"?([^\";]+).*", "$1") : null;
        String s = new String(body, ISO_8859_1);      // one char per byte, so indexes are byte offsets
        int h = b == null ? -1 : s.indexOf("name=\"file\""), start = h < 0 ? -1 : s.indexOf("\r\n\r\n", h) + 4;
        int end = start < 4 ? -1 : s.indexOf(b, start);
        if (end <= start) throw refuse("请选择头像图片");
        c.face = "/uploads/" + c.id + "-" + (uploads.size() + 1) + ".jpg";
        uploads.put(c.face, Arrays.copyOfRange(body, start, end));
        return obj("userface", url(c.face));
    }

    /** Confirms the phone a real-name code was sent to (the app checks the code itself and does not send it). */
    Object realnameTelephone(P p) {
        Cust c = auth(p);
        String tel = phone(p, "telephone");
        Cust other = byTel(tel);
        if (other != null && other != c) throw refuse("该手机号码已被其他账号使用");
        checkCode("realname:" + c.id, tel, null);
        c.f.put("telephone", tel);
        c.f.put("to_complete", false);
        return obj();
    }

    Object realname(P p) {
        Cust c = auth(p);
        String name = need(p, "name"), idc = need(p, "idcode");
        if (name.isEmpty()) throw refuse("请输入真实姓名");
        if (!idOk(idc)) throw refuse("身份证号码有误");
        c.f.putAll(obj("name", name, "idcode", idc.toUpperCase(), "idcode_valid", "1"));
        return obj();
    }

    Object passengers(Cust c) {
        List<Object> r = new ArrayList<>();
        for (Pass x : c.pass) r.add(obj("customer_passenger_id", x.id, "name", x.name, "idcode", x.idcode, "telephone", x.tel));
        return r;
    }

    static Pass passOf(Cust c, String id) {
        for (Pass x : c.pass) if (x.id.equals(id)) return x;
        return null;
    }

    Object deletePassenger(P p) {
        Cust c = auth(p);
        if (!c.pass.remove(passOf(c, need(p, "id")))) throw refuse("乘车人不存在");
        return obj();
    }

    Object insertPassenger(P p) {
        Cust c = auth(p);
        String name = need(p, "name"), idc = opt(p, "idcode").toUpperCase(), tel = phone(p, "telephone");
        if (name.isEmpty()) throw refuse("请输入乘车人姓名");
        if (!idc.isEmpty() && !idOk(idc)) throw refuse("身份证号码有误");
        for (Pass x : c.pass) if (!idc.isEmpty() && x.idcode.equals(idc)) throw refuse("该乘车人已添加");
        c.pass.add(pass(String.valueOf(nextPass++), name, idc, tel));
        return obj();
    }

    // ------------------------------------------------------------------ home, cities, lines, schedules

    M share(Cust c) {
        M s = (M) seed.get("share");
        return obj("share_title", str(s, "title"), "share_content", str(s, "content"),
                "share_image", url("/images/qrcode/share" + (c == null ? "" : "-" + c.id) + ".png"),
                "share_link", url("/api_information/share" + (c == null ? "" : "/id/" + c.id)));
    }

    /** Errors are ignored by the app here, so a stale token just counts as logged out. Lines: the user's routes, newest first. */
    Object home(P p) {
        Cust c = custs.get(opt(p, "customer_id"));
        if (c != null && (c.token == null || !c.token.equals(p.get("token")))) c = null;
        M r = share(c), n = (M) seed.get("notice");
        r.put("notice", obj("name", str(n, "name"), "id", str(n, "id")));
        List<Object> routes = new ArrayList<>(), banners = new ArrayList<>();
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (Order o : c == null ? new ArrayList<Order>() : ordersOf(c)) {
            M l = o.s.line;
            if (seen.add(str(l, "id") + "|" + o.from + "|" + o.to))
                routes.add(obj("line_id", str(l, "id"), "line_name", str(l, "name"), "from_station_name", stName(o.from),
                        "to_station_name", stName(o.to), "from_station", o.from, "to_station", o.to, "from_id", str(l, "from"), "to_id", str(l, "to")));
        }
        for (M b : each(seed, "banners"))
            banners.add(obj("name", str(b, "name"), "image", url("/images/banner/" + str(b, "id") + ".png"),
                    "link", str(b, "link").isEmpty() ? "" : url(str(b, "link"))));
        r.put("lines", routes);
        r.put("banners", banners);
        return r;
    }

    /** The city nearest to the coordinates; without a fix ("0.0") the first city of the data. */
    Object currentCity(P p) {
        double lng, lat, best = Double.MAX_VALUE;
        try {
            lng = Double.parseDouble(opt(p, "longitude"));
            lat = Double.parseDouble(opt(p, "latitude"));
        } catch (NumberFormatException e) {
            lng = 0; lat = 0;
        }
        M city = cities.values().iterator().next();
        for (M c : cities.values()) {
            double dx = (((Number) c.get("lng")).doubleValue() - lng) * Math.cos(Math.toRadians(lat)), dy = ((Number) c.get("lat")).doubleValue() - lat;
            if ((lng != 0 || lat != 0) && dx * dx + dy * dy < best) { best = dx * dx + dy * dy; city = c; }
        }
        return obj("from_name", str(city, "name"), "from_id", str(city, "id"));
    }

    /** Start cities, or with from_id the destinations of the lines from it. */
    Object cities(P p) {
        String from = opt(p, "from_id");
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (M l : lines.values())
            if (from.isEmpty()) ids.add(str(l, "from"));
            else if (str(l, "from").equals(from)) ids.add(str(l, "to"));
        List<Object> r = new ArrayList<>();
        for (String id : ids) r.add(obj("name", cityName(id), "city_id", id));
        return r;
    }

    M lineFor(String from, String to) {
        for (M l : lines.values()) if (str(l, "from").equals(from) && str(l, "to").equals(to)) return l;
        return null;
    }

    /** A line marked "wechat" is sold only in the WeChat mini-program: the app shows img_url and stops. */
    Object lineSearch(P p) {
        M l = lineFor(need(p, "from_id"), need(p, "to_id"));
        if (l == null) throw refuse("暂无该线路，请选择其他城市");
        boolean wx = Boolean.TRUE.equals(l.get("wechat"));
        return obj("line_id", str(l, "id"), "is_wechat", wx, "img_url", wx ? url("/images/qrcode/wechat-" + str(l, "id") + ".png") : "");
    }

    /** The filters (times, types) and one day's schedules, by station, time range and vehicle type. */
    Object scheduleSearch(P p) {
        M l = lines.containsKey(opt(p, "line_id")) ? lines.get(opt(p, "line_id")) : lineFor(opt(p, "from_city"), opt(p, "to_city"));
        if (l == null) throw refuse("暂无该线路的班次");
        LocalDate d = date(need(p, "date"), "日期格式有误");
        String fromSt = opt(p, "from_station"), toSt = opt(p, "to_station"), type = opt(p, "schedule_type");
        M range = null;
        List<Object> times = new ArrayList<>(), types = new ArrayList<>(), r = new ArrayList<>();
        for (M t : each(seed, "times")) {
            times.add(obj("name", str(t, "name"), "id", str(t, "id")));
            if (str(t, "id").equals(opt(p, "schedule_time"))) range = t;
        }
        for (M t : each(seed, "types")) types.add(obj("name", str(t, "name"), "id", str(t, "id")));
        List<Sched> found = new ArrayList<>();
        for (M t : each(l, "schedules")) {
            Sched s = sched(str(t, "id") + d.format(SID));
            String hm = s == null ? "" : s.dep.format(HM);
            if (s != null && (fromSt.isEmpty() || at(s, fromSt, true) != null) && (toSt.isEmpty() || at(s, toSt, false) != null)
                    && (range == null || hm.compareTo(str(range, "from")) >= 0 && hm.compareTo(str(range, "to")) < 0)
                    && (type.isEmpty() || type.equals(String.valueOf(num(t, "type"))))) found.add(s);
        }
        found.sort((a, b) -> a.dep.compareTo(b.dep));
        for (Sched s : found) {
            List<Object> fs = new ArrayList<>(), ts = new ArrayList<>();
            for (Object[] st : stops(s, true)) fs.add(stName(st[0]));
            for (Object[] st : stops(s, false)) ts.add(stName(st[0]));
            M sp = (M) s.tpl.get("special"), pr = (M) s.tpl.get("preferential");
            String order = !future(at(s, (String) stops(s, true).get(fs.size() - 1)[0], true)) ? "2" : seatsLeft(s) == 0 ? "3" : "1";
            r.add(obj("schedule_id", s.id, "time", s.dep.format(HM), "from_stations", fs, "to_stations", ts, "price", fare(str(s.tpl, "price")),
                    "order", order, "special", sp != null, "special_quantity", String.valueOf(fareLeft(s, "special")), "special_price", fare(str(sp, "price")),
                    "preferential", pr != null, "preferential_quantity", String.valueOf(fareLeft(s, "preferential")),
                    "preferential_price", fare(str(pr, "price")), "type", num(s.tpl, "type"), "bus_remarks", str(s.tpl, "bus_remarks"),
                    "business_remarks", str(s.tpl, "business_remarks"), "time_2", str(s.tpl, "time_2"), "rrp", str(s.tpl, "rrp")));
        }
        return obj("times", times, "types", types, "schedules", r);
    }

    /** Boarding (type 1) or alighting stations of a line with their districts, optionally of one district. */
    Object stations(P p) {
        M l = lines.get(opt(p, "line_id"));
        if (l == null) throw refuse("暂无该线路");
        boolean from = !"2".equals(opt(p, "type"));
        String dist = opt(p, from ? "from_district" : "to_district");
        List<Object> districts = new ArrayList<>(), sts = new ArrayList<>();
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (Object o : list(l, from ? "from_stations" : "to_stations")) {
            M st = stations.get(((List<?>) o).get(0));
            String dId = str(st, "district");
            for (M d : each(cities.get(str(st, "city")), "districts"))
                if (str(d, "id").equals(dId) && seen.add(dId)) districts.add(obj("district_id", dId, "name", str(d, "name")));
            if (dist.isEmpty() || dist.equals(dId)) sts.add(obj("station_id", str(st, "id"), "name", str(st, "name")));
        }
        M r = obj("districts", districts, "stations", sts);
        return !dist.isEmpty() && sts.isEmpty() ? new Warn("该区域暂无站点", r) : r;
    }

    Sched schedOf(P p) {
        Sched s = sched(need(p, "schedule_id"));
        if (s == null) throw refuse("该班次不存在");
        return s;
    }

    /** Stations of a schedule with their times; a boarding station already passed is not bookable. */
    Object getSchedule(P p) {
        Sched s = schedOf(p);
        List<Object> fs = new ArrayList<>(), ts = new ArrayList<>();
        for (Object[] st : stops(s, true)) {
            LocalDateTime t = s.dep.plusMinutes((Integer) st[1]);
            fs.add(obj("station_id", st[0], "name", stName(st[0]), "time", t.format(HM), "book", future(t)));
        }
        for (Object[] st : stops(s, false)) ts.add(obj("station_id", st[0], "name", stName(st[0]), "time", s.dep.plusMinutes((Integer) st[1]).format(HM)));
        return obj("from_stations", fs, "to_stations", ts);
    }

    /** First order: the line has a first_discount and the customer has never ordered. */
    boolean first(Cust c, M line) { return c != null && !str(line, "first_discount").isEmpty() && ordersOf(c).isEmpty(); }

    void checkStops(Sched s, String f, String t, boolean business) {
        if (at(s, f, true) == null || at(s, t, false) == null) throw refuse("上下车站点有误，请重新选择");
        if (business && num(s.tpl, "type") != 1) throw refuse("该班次不是商务车班次");
    }

    /** Fares, pay options, seats left and the customer's passengers before booking. */
    Object loadSchedule(P p, boolean business) {
        Cust c = auth(p);
        Sched s = schedOf(p);
        String f = need(p, "from_station"), t = need(p, "to_station");
        checkStops(s, f, t, business);
        M l = s.line;
        boolean first = first(c, l);
        BigDecimal price = money(str(s.tpl, "price"));
        return obj("line_id", str(l, "id"), "shiming", str(l, "shiming"), "passenger", passengers(c), "date", at(s, f, true).format(DAY_HM),
                "from", cityName(str(l, "from")), "to", cityName(str(l, "to")), "from_station", stName(f), "to_station", stName(t),
                "price", whole(price), "children_price", wholeFare(str(s.tpl, "children_price")), "first_order", first,
                "first_order_price", first ? whole(price.subtract(money(str(l, "first_discount")))) : "",
                "get_on_pay", num(l, "get_on_pay"), "online_pay", num(l, "online_pay"),
                "special_price", wholeFare(str((M) s.tpl.get("special"), "price")), "preferential_price", wholeFare(str((M) s.tpl.get("preferential"), "price")),
                "s_get_on_pay", num(l, "s_get_on_pay"), "s_online_pay", num(l, "s_online_pay"), "quantity", seatsLeft(s));
    }

    // ------------------------------------------------------------------ orders

    List<Order> ordersOf(Cust c) {
        List<Order> r = new ArrayList<>();
        for (Order o : orders.values()) if (c.id.equals(o.cust)) r.add(0, o);
        return r;
    }

    Order own(Cust c, String id) {
        Order o = orders.get(id);
        if (o == null || !c.id.equals(o.cust)) throw refuse("订单不存在");
        return o;
    }

    static Cpn cpnOf(Cust c, String id) {
        for (Cpn k : c.cpns) if (k.id.equals(id)) return k;
        return null;
    }

    /** Unused, not expired, and (with a line) valid on it. */
    static boolean usable(Cpn k, String line) {
        List<Object> ls = list(k.tpl, "lines");
        return k.usedBy == null && !k.expiry.isBefore(LocalDate.now()) && (line == null || line.isEmpty() || ls.isEmpty() || ls.contains(line));
    }

    /** Places an order: member or guest, normal (bus or MPV), special or discount fare; old = the order being changed. */
    Object order(P p, String kind, boolean member, boolean business, Order old) {
        Cust c = member ? auth(p) : null;
        Sched s = schedOf(p);
        String f = need(p, "from_station"), t = need(p, "to_station"), pay = need(p, "payment"), cid = opt(p, "customer_coupon_id");
        checkStops(s, f, t, business);
        if (!future(at(s, f, true))) throw refuse("该班次已发车，不能预订");
        M l = s.line, fareTpl = kind.equals("normal") ? s.tpl : (M) s.tpl.get(kind);
        boolean normal = kind.equals("normal");
        if (fareTpl == null) throw refuse("该班次没有" + (kind.equals("special") ? "特价票" : "优惠票"));
        if (!pay.matches("[124]")) throw refuse("请选择支付方式");
        if (pay.equals("2") ? num(l, normal ? "get_on_pay" : "s_get_on_pay") != 1 : num(l, normal ? "online_pay" : "s_online_pay") != 1)
            throw refuse(pay.equals("2") ? "该班次不支持上车付款" : "该班次不支持在线支付");
        int adult = count(p, "adult_quantity", 1), child = count(p, "children_quantity", 0), left = normal ? seatsLeft(s) : fareLeft(s, kind);
        if (adult < 1 || child < 0) throw refuse("请选择购票数量");
        if (!normal && adult + child != 1) throw refuse("特价票、优惠票每单限购1张");
        if (pay.equals("2") && adult > 3) throw refuse("上车付款最多只能预订3张成人票");
        Order o = new Order();
        if (c != null && !cid.isEmpty() && !cid.equals("0")) {
            o.cpn = cpnOf(c, cid);
            if (o.cpn == null || !usable(o.cpn, str(l, "id"))) throw refuse("该优惠券不可用");
            if (pay.equals("2")) throw refuse("使用优惠券时不能选择上车付款");
        }
        if (left < adult + child)
            throw refuse(!normal ? (kind.equals("special") ? "特价票已售完" : "优惠票已售完") : left == 0 ? "该班次已满座" : "该班次仅剩" + left + "个座位");
        if (c != null && "1".equals(str(l, "shiming"))) {      // real-name line: one passenger of the customer per adult
            for (String id : opt(p, "customer_passenger").split(","))
                if (!id.isBlank() && !id.trim().equals("0")) {
                    Pass x = passOf(c, id.trim());
                    if (x == null) throw refuse("乘车人不存在，请重新选择");
                    o.pass.add(x);
                }
            if (o.pass.size() != adult) throw refuse("根据实名制要求，请选择" + adult + "位乘车人");
        }
        if (c == null) {
            o.guest = need(p, "customer_passenger_name");
            if (o.guest.isEmpty()) throw refuse("请输入乘车人姓名");
            o.guest += " " + phone(p, "customer_passenger_telephone");
        }
        BigDecimal total = money(str(fareTpl, "price")).multiply(BigDecimal.valueOf(adult));
        if (normal) total = total.add(money(str(s.tpl, "children_price")).multiply(BigDecimal.valueOf(child)));
        o.first = normal && old == null && first(c, l);
        if (o.first) total = total.subtract(money(str(l, "first_discount")));      // one ticket at the first-order price
        if (o.cpn != null) total = total.subtract(money(str(o.cpn.tpl, "price")));
        if (old != null && old.status == PAID) total = total.subtract(old.total);   // a change credits what was paid
        o.total = total.max(BigDecimal.ZERO);
        o.id = String.valueOf(nextOrder++);
        o.inserted = LocalDateTime.now().withNano(0);
        o.code = o.inserted.format(DateTimeFormatter.BASIC_ISO_DATE) + digits(6);
        o.cust = c == null ? null : c.id;
        o.s = s; o.from = f; o.to = t; o.kind = kind; o.pay = pay; o.adult = adult; o.child = child;
        o.status = pay.equals("2") ? ONBOARD : o.total.signum() == 0 ? PAID : UNPAID;
        if (o.status != UNPAID) o.verify = digits(8);
        // The prepay id is made up here from the order time and random hex digits. Real WeChat Pay
        // issues prepay ids through its own order API, so WeChat Pay has no record of an id made
        // here.
        if (pay.equals("4")) o.prepay = "wx" + o.inserted.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + token().substring(0, 14);
        if (o.cpn != null) o.cpn.usedBy = o.id;
        orders.put(o.id, o);
        return obj("order_id", o.id, "total", fmt(o.total), "prepay_id", o.prepay);
    }

    boolean alterable(Order o) { return (o.status == PAID || o.status == ONBOARD) && o.kind.equals("normal") && future(board(o)); }

    boolean cancelable(Order o) { return active(o) && future(board(o)); }

    /** A change: a new order on another schedule of the same line, the old one marked changed. */
    Object alterOrder(P p) {
        Order old = own(auth(p), need(p, "order_id"));
        if (!alterable(old)) throw refuse("该订单不能改签");
        if (schedOf(p).line != old.s.line) throw refuse("只能改签同一线路的班次");
        Object r = order(p, "normal", true, false, old);
        old.status = ALTERED;
        return r;
    }

    String statusName(Order o) { return (o.status == PAID || o.status == ONBOARD) && !future(board(o)) ? "已出行" : STATUS[o.status]; }

    String colorOf(Order o) { return statusName(o).equals("已出行") ? "#999999" : COLOR[o.status]; }

    /** Ten to a page. */
    static <T> List<T> page(List<T> all, P p) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(opt(p, "page")));
        } catch (NumberFormatException e) { /* first page */ }
        int from = Math.min(all.size(), (page - 1) * 10);
        return all.subList(from, Math.min(all.size(), from + 10));
    }

    /** status 1: orders still to travel (live and not departed); 2: all orders (the tab "所有订单"). */
    Object orderList(P p) {
        Cust c = auth(p);
        boolean coming = !"2".equals(opt(p, "status"));
        List<Order> mine = new ArrayList<>();
        for (Order o : ordersOf(c)) if (!coming || cancelable(o)) mine.add(o);
        List<Object> r = new ArrayList<>();
        for (Order o : page(mine, p))
            r.add(obj("order_id", o.id, "order_code", o.code, "status_name", statusName(o), "color", colorOf(o),
                    "from", cityName(str(o.s.line, "from")), "to", cityName(str(o.s.line, "to")), "date", board(o).format(DAY_HM),
                    "type", num(o.s.tpl, "type"), "verify_status", o.pass.isEmpty() ? 1 : 2));
        return r;
    }

    Object orderDetail(P p) {
        Order o = own(auth(p), need(p, "order_id"));
        M l = o.s.line;
        List<Object> others = new ArrayList<>();
        for (Pass x : o.pass) others.add("乘车人：" + x.name + " " + x.idcode);
        if (o.first) others.add("首单优惠：-" + fare(str(l, "first_discount")));
        if (o.cpn != null) others.add("优惠券：" + str(o.cpn.tpl, "name"));
        boolean unpaid = o.status == UNPAID;
        return obj("order_id", o.id, "line_id", str(l, "id"), "from", cityName(str(l, "from")), "from_id", str(l, "from"),
                "to", cityName(str(l, "to")), "to_id", str(l, "to"), "order_code", o.code, "order_status", statusName(o), "color", colorOf(o),
                "from_station", stName(o.from), "to_station", stName(o.to), "date", board(o).format(DAY_HM), "total", fmt(o.total),
                "payment", o.pay.equals("1") ? "支付宝" : o.pay.equals("4") ? "微信支付" : "上车付款", "quantity", String.valueOf(o.adult + o.child),
                "adult_quantity", String.valueOf(o.adult), "children_quantity", o.child > 0 ? String.valueOf(o.child) : "",
                "date_insert", o.inserted.format(STAMP), "others", others, "verify_code", o.verify,
                "verify_code_qrcode", o.verify.isEmpty() ? "" : url("/images/qrcode/" + o.verify + ".png"),
                "station_phone", str(stations.get(o.from), "phone"), "special", o.kind.equals("special"), "preferential", o.kind.equals("preferential"),
                "alipay", unpaid && o.pay.equals("1"), "wechat_pay", unpaid && o.pay.equals("4"), "alter", alterable(o), "cancel", cancelable(o),
                "prepay_id", o.prepay, "type", num(o.s.tpl, "type"), "verify_status", o.pass.isEmpty() ? 1 : 2);
    }

    /** Cancels a live order before its bus leaves the boarding station; a coupon on it is given back. */
    Object cancelOrder(P p) {
        Order o = own(auth(p), need(p, "order_id"));
        if (!active(o)) throw refuse("该订单" + statusName(o) + "，不能取消");
        if (!future(board(o))) throw refuse("班车已发车，不能取消订单");
        o.status = CANCELLED;
        if (o.cpn != null) o.cpn.usedBy = null;
        return obj();
    }

    // ------------------------------------------------------------------ coupons, join, update, complaints

    M couponOut(Cpn k, String line) {
        return obj("customer_coupon_id", k.id, "name", str(k.tpl, "name"), "price", fare(str(k.tpl, "price")), "expiry_date", k.expiry.toString(),
                "use", usable(k, line) ? "1" : "0", "status", k.usedBy != null ? "已使用" : k.expiry.isBefore(LocalDate.now()) ? "已过期" : "未使用");
    }

    /** All coupons, or with use=1 only those usable on line_id (the picker at booking). */
    Object coupons(P p) {
        Cust c = auth(p);
        String line = "1".equals(opt(p, "use")) ? opt(p, "line_id") : null;
        List<Cpn> all = new ArrayList<>();
        for (Cpn k : c.cpns) if (line == null || usable(k, line)) all.add(k);
        List<Object> r = new ArrayList<>();
        for (Cpn k : page(all, p)) r.add(couponOut(k, line));
        return r;
    }

    Object couponInfo(P p) {
        Cpn k = cpnOf(auth(p), need(p, "coupon_id"));
        if (k == null) throw refuse("优惠券不存在");
        List<String> names = new ArrayList<>();
        for (Object id : list(k.tpl, "lines")) names.add(str(lines.get(id), "name"));
        M r = couponOut(k, null);
        r.put("lines", names.isEmpty() ? "全部线路" : String.join("、", names));
        return r;
    }

    Object enquiry(P p) {
        String name = need(p, "name"), line = need(p, "line");
        if (name.isEmpty()) throw refuse("请输入您的姓名");
        M e = obj("name", name, "phone", phone(p, "phone"), "line", line, "occupation", opt(p, "occupation"));
        if (line.isEmpty()) throw refuse("请输入意向线路");
        enquiries.add(e);
        System.out.println("[stub] enquiry " + e);
        return obj();
    }

    /** update is true when the app's versionName is older than the data file's; without a version nothing is offered. */
    Object checkUpdate(P p) {
        M u = (M) seed.get("update");
        String[] mine = opt(p, "version").split("\\."), latest = str(u, "version").split("\\.");
        int cmp = 0;
        for (int i = 0; i < 4 && cmp == 0 && !mine[0].isEmpty(); i++)
            cmp = Integer.compare(i < mine.length && mine[i].matches("\\d+") ? Integer.parseInt(mine[i]) : 0,
                    i < latest.length ? Integer.parseInt(latest[i]) : 0);
        return obj("update", cmp < 0, "url", url("/apk/" + str(u, "version") + ".apk"), "desc", str(u, "desc"));
    }

    Object complaintData() {
        List<Object> types = new ArrayList<>(), ls = new ArrayList<>();
        for (M t : each(seed, "complaint_types")) types.add(obj("name", str(t, "name"), "type_id", str(t, "id")));
        for (M l : lines.values()) ls.add(obj("name", str(l, "name"), "line_id", str(l, "id")));
        return obj("complaint_types", types, "lines", ls);
    }

    Object lineStation(P p) {
        M l = lines.get(opt(p, "line_id"));
        if (l == null) return "false";
        List<Object> r = new ArrayList<>();
        for (String side : new String[]{"from_stations", "to_stations"})
            for (Object o : list(l, side)) r.add(obj("name", stName(((List<?>) o).get(0)), "station_id", ((List<?>) o).get(0)));
        return r;
    }

    /** The feedback form's submit (ActivityAdvice is not in the visible code): type_id, content; optional line_id, station_id, telephone. */
    Object complaint(P p) {
        String type = opt(p, "type_id"), content = opt(p, "content");
        if (each(seed, "complaint_types").stream().noneMatch(t -> str(t, "id").equals(type))) throw refuse("请选择投诉类型");
        if (content.isEmpty()) throw refuse("请填写投诉内容");
        M c = obj("complaint_id", String.valueOf(complaints.size() + 1), "type_id", type, "line_id", opt(p, "line_id"),
                "station_id", opt(p, "station_id"), "telephone", opt(p, "telephone"), "customer_id", opt(p, "customer_id"), "content", content);
        complaints.add(c);
        System.out.println("[stub] complaint " + c);
        return obj("complaint_id", c.get("complaint_id"));
    }

    /**
     * The update package: the app's own package as the build made it (target/resources.ap_), signed with the
     * maker's key (update.p12 beside data.json, which the host also installs the app with).
     */
    static byte[] apk() throws IOException {
        try (ZipFile app = new ZipFile(System.getProperty("stub.apk", "target/resources.ap_"))) {
            char[] pw = "android".toCharArray();
            KeyStore ks = KeyStore.getInstance(new File(KEY), pw);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new JarSigner.Builder((KeyStore.PrivateKeyEntry) ks.getEntry("update", new KeyStore.PasswordProtection(pw)))
                    .digestAlgorithm("SHA-256").signatureAlgorithm("SHA256withRSA").build().sign(app, out);
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The maker's signing key (a PKCS12 store, password "android", entry "update"). */
    public static final String KEY = "stubs/server/update.p12";

    // ------------------------------------------------------------------ web pages and images

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"); }

    void page(HttpExchange ex, String path) throws IOException {
        Matcher m = Pattern.compile("/(?:api_information|app)/(info|notice|terms|xuzhi|vcode|join|share|tousu)(?:/id/(\\d+))?/?").matcher(path);
        String title = null, text = null;
        if (m.matches() && (m.group(1).equals("info") || m.group(1).equals("notice"))) {
            List<M> items = m.group(1).equals("info") ? each(seed, "info") : List.of((M) seed.get("notice"));
            for (M i : items) if (str(i, "id").equals(m.group(2))) { title = str(i, "name"); text = str(i, "content"); }
        } else if (m.matches()) {
            List<Object> pg = list((M) seed.get("pages"), m.group(1));
            title = pg.get(0).toString();
            text = pg.get(1).toString();
        }
        if (title == null) {
            send(ex, 404, "text/plain", "404 not found".getBytes(UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + (text.startsWith("<") ? text : "<p>" + esc(text) + "</p>") + "</body></html>";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(UTF_8));
    }

    /** Placeholders: banners and icons in the data's colours, a grey avatar disc, and a QR-like code (finder squares, modules seeded by the name). */
    void image(HttpExchange ex, String path) throws IOException {
        Matcher m = Pattern.compile("/images/(banner|icon|face|qrcode)/([\\w-]+)\\.png").matcher(path);
        if (!m.matches()) {
            send(ex, 404, "text/plain", "404 not found".getBytes(UTF_8));
            return;
        }
        String id = m.group(2);
        boolean[][] dots = new boolean[25][25];
        Random r = new Random(id.hashCode());
        for (boolean[] row : dots) for (int x = 0; x < 25; x++) row[x] = r.nextBoolean();
        byte[] png = switch (m.group(1)) {
            case "banner" -> png(720, 280, (x, y) -> colorOf("banners", id));
            case "icon" -> png(96, 96, (x, y) -> (x - 48) * (x - 48) + (y - 48) * (y - 48) < 1936 ? colorOf("info", id) : 0xffffff);
            case "face" -> png(120, 120, (x, y) -> (x - 60) * (x - 60) + (y - 60) * (y - 60) < 2500 ? 0x9aa5b1 : 0xffffff);
            default -> png(264, 264, (x, y) -> {
                int gx = x / 8 - 4, gy = y / 8 - 4, fx = gx < 8 ? gx : 24 - gx, fy = gy < 8 ? gy : 24 - gy;
                if (gx < 0 || gy < 0 || gx > 24 || gy > 24) return 0xffffff;
                if (fx >= 0 && fx < 8 && fy >= 0 && fy < 8 && (gx < 8 || gy < 8))    // the three finder squares and their margins
                    return fx < 7 && fy < 7 && Math.max(Math.abs(fx - 3), Math.abs(fy - 3)) != 2 ? 0 : 0xffffff;
                return dots[gy][gx] ? 0 : 0xffffff;
            });
        };
        send(ex, 200, "image/png", png);
    }

    int colorOf(String list, String id) {
        for (M i : each(seed, list)) if (str(i, "id").equals(id) && str(i, "color").startsWith("#")) return Integer.parseInt(str(i, "color").substring(1), 16);
        return 0x2f8fd8;
    }

    /** A plain RGB PNG of w x h pixels, each coloured 0xRRGGBB by the function. */
    static byte[] png(int w, int h, IntBinaryOperator rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = rgb.applyAsInt(x, y);
                    z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
                }
            }
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = Arrays.copyOf(int4(w), 13);
        System.arraycopy(int4(h), 0, ihdr, 4, 4);
        ihdr[8] = 8;     // 8 bits per sample, colour type 2 (RGB)
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.write(int4(data.length));
        out.write(type.getBytes(ISO_8859_1));
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    static byte[] int4(int v) { return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}; }
}
