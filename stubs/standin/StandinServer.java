// Stand-in for the SDK's server: its signed JSON HTTP API and its long-connection socket, kept in memory.
package standin;

import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.common.utils.MD5;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StandinServer {
    public static final String EVENT_PATH = "/api/v1/game/game-point/add";

    public static class User {
        public String id, name, password, mobile = "", idName = "", idCard = "", onlineDate;
        public int smStatus = -1, kwb;
        public long registerTime, online, firstDayOnline;
        public final List<Coupon> coupons = new ArrayList<>();
        public final Map<String, JsonObject> roles = new HashMap<>();
    }

    public static class Coupon {
        public String id;
        public int money, limit_money, type = 1;
        public long activetime;
    }

    public static class Order {
        public String number, userId, kind, desc, couponId;
        public int money, payId;
        public boolean paid;
        public long time, succtime;
    }

    public static class Gift {
        public int sn_id, total, un_used;
        public String name, content;
        transient Deque<String> codes = new ArrayDeque<>();
        transient Map<String, String> given = new HashMap<>();
    }

    public static class Message {
        public String id, title, content;
        public long addtime;
        public int status;
        transient String userId;
    }

    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    class Req {
        final JsonObject b;

        Req(JsonObject b) {
            this.b = b;
        }

        String s(String k) {
            JsonElement e = b.get(k);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        String need(String k) {
            String v = s(k);
            if (v == null || v.isEmpty()) throw new Refused("缺少参数 " + k);
            return v;
        }

        int i(String k) {
            return Integer.parseInt(need(k));
        }

        long l(String k) {
            return Long.parseLong(need(k));
        }
    }

    // State, public so tests can read and change it.
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Gift> gifts = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Map<String, Object>> games = new ArrayList<>();
    public final Map<String, Long> activations = new HashMap<>();
    public final List<JsonObject> events = new ArrayList<>();
    public final Set<String> emulatorWhite = new HashSet<>();
    public final Map<String, String> pages = new HashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>(); // served at /file/<name>
    // Config answered by init and fcm-config; set up in start(), change after it.
    public String platformId = "1";
    public Map<String, Object> appInfo, kefu, notice, update, logoutInfo, longConnection, fcmConfig;
    public List<Map<String, Object>> payInfo;
    public String[][] simulatorInfo = {{"com.bignox.app.store.hd", "bignox"}, {"com.mumu.launcher", "mumu"}};
    public String closedMsg; // when set, the game is closed and init is refused with this message
    public int realNameResult = 1, guestSeconds = 3600, minorSeconds = 5400;

    private final Map<String, Function<Req, Map<String, Object>>> api = new HashMap<>();
    private final Map<String, Set<Socket>> conns = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer http;
    private ServerSocket socketServer;
    private ExecutorService pool;
    private String base;
    private int seq;

    public static void main(String[] args) throws IOException {
        StandinServer server = new StandinServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        System.out.println("Stand-in server at " + url + " (socket port " + server.longConnection.get("hostport")
                + "); point the SDK at it with -Dsdk.server.url=" + url);
    }

    /** Starts HTTP on 127.0.0.1:port (0 = a free port) and the socket on a free port; returns the base URL. */
    public String start(int port) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        socketServer = new ServerSocket(0, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        pool.execute(this::acceptSockets);
        base = "http://" + lo.getHostAddress() + ":" + http.getAddress().getPort();
        appInfo = m("subject", 0, "limit_simulator", 0, "limit_simulator_tips", "检测到您正在使用模拟器", "is_report_bs", 1,
                "is_mobile_gift", 0, "folat_url", base + "/page/float", "agreement_url", base + "/page/agreement",
                "game_acticle_url", base + "/page/article", "share_url", base + "/page/share");
        kefu = m("kefu_url", base + "/page/kefu", "qq", "", "phone", "", "wei_kefu", "", "open_qq", "");
        payInfo = new ArrayList<>(List.of(m("payment", "zfb", "sort", 1, "status", 1), m("payment", "wx", "sort", 2, "status", 1)));
        longConnection = m("url", lo.getHostAddress(), "hostport", socketServer.getLocalPort(), "heart_time", 30, "status", 1);
        fcmConfig = m("config", m("fcm_check_time", 60, "fcm_frame_time", 60, "heart_time", 60, "is_open", 0, "is_real", 1,
                        "is_report", 1, "open_at_login", 1, "open_at_pay", 1),
                "sm_error_msg", m("sm_0", "您尚未完成实名认证，请先认证", "sm_3", "实名认证失败，请重新认证",
                        "sm_default", "根据国家规定，游戏用户需要进行实名认证", "sm_login", "根据国家规定，登录游戏需要进行实名认证",
                        "sm_login_limit", "您今日的游戏时长已用完，完成实名认证后可继续游戏", "sm_pay_limit", "根据国家规定，充值前需要完成实名认证"),
                "gift_setting", m("is_open_guide", 1, "popup_type", 1, "option", m("gift_content", "", "gift_url", "")));
        for (String[] p : new String[][]{{"agreement", "用户协议"}, {"article", "游戏攻略"}, {"float", "活动"}, {"share", "分享"}, {"kefu", "联系客服"}}) {
            pages.put(p[0], "<h3>" + p[1] + "</h3>");
        }
        addGift("新手礼包", "金币x1000", 50);
        routes();
        return base;
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (socketServer != null) socketServer.close();
        } catch (IOException ignored) {
        }
        for (Set<Socket> set : conns.values()) for (Socket s : set) close(s);
        if (pool != null) pool.shutdownNow();
    }

    // ---- Test API ----

    public synchronized boolean markPaid(String orderNumber) {
        Order o = orders.get(orderNumber);
        if (o == null || o.paid) return false;
        paid(o);
        if ("recharge".equals(o.kind)) users.get(o.userId).kwb += o.money;
        return true;
    }

    public synchronized void giveCoins(String userId, int coins) {
        users.get(userId).kwb += coins;
    }

    public synchronized String giveCoupon(String userId, int money, int limitMoney) {
        Coupon c = new Coupon();
        c.id = String.valueOf(100000 + random.nextInt(900000));
        c.money = money;
        c.limit_money = limitMoney;
        c.activetime = now();
        users.get(userId).coupons.add(c);
        return c.id;
    }

    public synchronized String smsCode(String mobile, int type) {
        return smsCodes.get(mobile + "#" + type);
    }

    public synchronized void setSmStatus(String userId, int status) {
        users.get(userId).smStatus = status;
    }

    public synchronized Gift addGift(String name, String content, int codes) {
        Gift g = new Gift();
        g.sn_id = gifts.size() + 1;
        g.name = name;
        g.content = content;
        for (int i = 0; i < codes; i++) g.codes.add(Long.toString(Math.abs(random.nextLong()), 36).toUpperCase());
        g.total = g.un_used = codes;
        gifts.add(g);
        return g;
    }

    /** userId null: a message for every user. */
    public synchronized Message addMessage(String userId, String title, String html) {
        Message msg = new Message();
        msg.id = String.valueOf(messages.size() + 1);
        msg.title = title;
        msg.content = html;
        msg.addtime = now();
        msg.userId = userId;
        messages.add(msg);
        return msg;
    }

    public synchronized void addGame(String gid, String title, String thumb, String apkUrl, String size, String summary) {
        games.add(m("gid", gid, "title", title, "thumb", thumb, "a_url", apkUrl, "size", size, "summary", summary));
    }

    /** Sends code 400 (logged in elsewhere) to the user's socket connections; returns how many got it. */
    public int kick(String userId) {
        int n = 0;
        for (Socket s : conns.getOrDefault(userId, Set.of())) if (frame(s, 400, "您的账号已在其它设备登录")) n++;
        return n;
    }

    /** How many socket connections of the user are logged in. */
    public int online(String userId) {
        return conns.getOrDefault(userId, Set.of()).size();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            page(ex, path, ex.getRequestURI().getQuery());
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Function<Req, Map<String, Object>> h = api.get(path);
        if (h == null) {
            send(ex, 404, "text/plain", "no such endpoint");
            return;
        }
        Map<String, Object> res;
        try {
            JsonObject b = JsonParser.parseString(body).getAsJsonObject();
            checkSign(b);
            synchronized (this) {
                res = h.apply(new Req(b));
            }
        } catch (Refused e) {
            res = m("code", EVENT_PATH.equals(path) ? -1 : 0, "msg", e.getMessage());
        } catch (RuntimeException e) {
            res = m("code", EVENT_PATH.equals(path) ? -1 : 0, "msg", "参数错误：" + e.getMessage());
        }
        String json = gson.toJson(res);
        System.out.println("[http] " + path + " " + body + " -> " + json);
        send(ex, 200, "application/json;charset=UTF-8", json);
    }

    private void page(HttpExchange ex, String path, String query) throws IOException {
        String html = null;
        byte[] file = files.get(path.replace("/file/", ""));
        if (path.startsWith("/file/") && file != null) {
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, file.length);
            ex.getResponseBody().write(file);
            ex.close();
            return;
        }
        synchronized (this) {
            if (path.startsWith("/page/")) html = pages.get(path.substring(6));
            if (path.equals("/pay/h5") && query != null && orders.containsKey(query.replace("order=", ""))) {
                Order o = orders.get(query.replace("order=", ""));
                html = "<h3>订单 " + o.number + "</h3><p>金额 ￥" + o.money + "，状态：" + (o.paid ? "已支付" : "未支付") + "</p>";
            }
        }
        if (html == null) send(ex, 404, "text/plain", "not found");
        else send(ex, 200, "text/html;charset=UTF-8", "<html><body>" + html + "</body></html>");
    }

    private void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Same rule as RequestParamsBuilder/EventParams: md5(md5(sorted k=v&..., no null or "") + "|" + appKey). */
    private void checkSign(JsonObject b) {
        StringBuilder sb = new StringBuilder();
        for (String k : new TreeSet<>(b.keySet())) {
            JsonElement v = b.get(k);
            if ("sign".equals(k) || "device".equals(k) || v.isJsonNull() || v.getAsString().isEmpty()) continue;
            sb.append(k).append('=').append(v.getAsString()).append('&');
        }
        if (sb.length() > 0) sb.setLength(sb.length() - 1);
        String sign = MD5.getStringMd5(MD5.getStringMd5(sb.toString()) + "|" + ParamsBuilder.getAppKey());
        JsonElement got = b.get("sign");
        if (got == null || !sign.equals(got.getAsString())) throw new Refused("签名错误");
    }

    private void routes() {
        api.put("/api/v1/game/activate", r -> {
            activations.putIfAbsent(r.need("device_id"), now());
            return ok("激活成功", null);
        });
        api.put("/api/v1/game/init", r -> {
            if (closedMsg != null) throw new Refused(closedMsg);
            return ok("", m("platform_id", platformId, "app_info", appInfo, "kefu", kefu, "notice", notice,
                    "update", update, "pay_info", payInfo, "long_connection", longConnection, "logout_info", logoutInfo));
        });
        api.put("/api/v1/user/register", r -> {
            User u;
            int mode = r.i("mode");
            if (mode == 1) {
                String name = r.need("user_name");
                if (name.length() < 5 || name.length() > 20) throw new Refused("账号为5~20位字符！");
                if (name.matches("\\d+")) throw new Refused("用户名不能为纯数字！");
                if (byName(name) != null) throw new Refused("该用户名已被注册");
                u = newUser(name, checkPassword(r.s("password")), "");
            } else if (mode == 2) {
                String mobile = r.need("mobile");
                if (byMobile(mobile) != null || byName(mobile) != null) throw new Refused("该手机号已注册");
                useCode(mobile, 4, r.s("code"));
                u = newUser(mobile, null, mobile);
            } else throw new Refused("不支持的注册方式");
            return ok("注册成功", userInfo(u, 1, newSession(u)));
        });
        api.put("/api/v1/user/login", r -> {
            int mode = r.i("mode");
            if (mode == 1) {
                String name = r.need("user_name");
                User u = byName(name) != null ? byName(name) : byMobile(name);
                if (u == null || u.password == null || !u.password.equals(r.s("password"))) throw new Refused("用户名或密码错误");
                return ok("登录成功", userInfo(u, 0, newSession(u)));
            } else if (mode == 3) {
                User u = users.get(sessions.get(r.need("session_id")));
                if (u == null || !u.mobile.equals(r.s("mobile"))) throw new Refused("登录已失效，请重新登录");
                return ok("登录成功", userInfo(u, 0, r.s("session_id")));
            } else if (mode == 4) {
                String mobile = r.need("mobile");
                useCode(mobile, 5, r.s("code"));
                User u = byMobile(mobile);
                boolean isNew = u == null;
                if (isNew) u = newUser(mobile, null, mobile);
                return ok("登录成功", userInfo(u, isNew ? 1 : 0, newSession(u)));
            }
            throw new Refused("不支持的登录方式");
        });
        api.put("/api/v1/user/send-sms-code", r -> {
            String mobile = r.need("mobile");
            int type = r.i("type");
            User owner = byMobile(mobile);
            if (type < 1 || type > 5) throw new Refused("验证码类型错误");
            if (type == 1 && owner == null) throw new Refused("该手机号未绑定账号");
            if ((type == 2 || type == 4) && owner != null) throw new Refused("该手机号已被使用");
            if (type == 2) auth(r);
            if (type == 3 && !mobile.equals(auth(r).mobile)) throw new Refused("与已绑定的手机号不一致");
            // No text message goes out, as a real SMS code service would send: the six-digit code
            // is only printed and kept under mobile#type, where smsCode() and useCode() find it.
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile + "#" + type, code);
            System.out.println("[sms] to " + mobile + " (type " + type + "): code " + code);
            return ok("验证码已发送", null);
        });
        api.put("/api/v1/user/reset-password", r -> {
            String mobile = r.need("mobile");
            User u = byMobile(mobile);
            if (u == null) throw new Refused("该手机号未绑定账号");
            String password = checkPassword(r.s("password"));
            useCode(mobile, 1, r.s("code"));
            u.password = password;
            return ok("密码重置成功", null);
        });
        api.put("/api/v1/user/change-password", r -> {
            User u = auth(r);
            if (!Objects.equals(u.password, r.s("origin_password"))) throw new Refused("原密码错误");
            if (!r.need("new_password").equals(r.s("new_password_confirm"))) throw new Refused("两次输入的密码不一致");
            u.password = checkPassword(r.s("new_password"));
            return ok("密码修改成功", null);
        });
        api.put("/api/v1/user/bind-phone", r -> {
            User u = auth(r);
            String mobile = r.need("mobile"), target = mobile;
            if (r.i("type") == 2) {
                if (!mobile.equals(u.mobile)) throw new Refused("原手机号不正确");
                target = r.need("new_mobile");
            }
            if (byMobile(target) != null) throw new Refused("该手机号已被绑定");
            useCode(mobile, r.i("type") == 2 ? 3 : 2, r.s("code"));
            u.mobile = target;
            return ok(r.i("type") == 2 ? "换绑成功" : "绑定成功", null);
        });
        api.put("/api/v1/user/real-name-auth", r -> {
            User u = auth(r);
            if (u.smStatus == 1) throw new Refused("您已完成实名认证");
            String name = r.need("id_name").trim(), card = r.need("id_card").toUpperCase();
            int age = age(card);
            if (age < 0) throw new Refused("身份证号码有误，请重新输入");
            u.idName = name;
            u.idCard = card;
            // Only the card's form, check digit and birth date are checked, never whether the card
            // belongs to the given name, and the outcome is whatever realNameResult holds.
            u.smStatus = realNameResult;
            String msg = realNameResult == 1 ? (age < 18 ? "实名认证成功，您未满18岁，将受防沉迷限制" : "实名认证成功") : realNameMsg(u.smStatus);
            return ok(msg, m("msg", msg, "sm_status", u.smStatus, "id_name", name, "id_card", card));
        });
        api.put("/api/v1/user/check-real-name-result", r -> {
            User u = auth(r);
            return ok("", m("msg", realNameMsg(u.smStatus), "sm_status", u.smStatus, "id_name", u.idName, "id_card", u.idCard));
        });
        api.put("/api/v1/game/fcm-config", r -> {
            user(r);
            return ok("", fcmConfig);
        });
        api.put("/api/v1/alive/online-duration", r -> {
            User u = auth(r);
            String today = LocalDate.now().toString();
            if (!today.equals(u.onlineDate)) {
                u.onlineDate = today;
                u.online = 0;
            }
            u.online += r.l("online_duration");
            int limit = u.smStatus != 1 ? guestSeconds : age(u.idCard) < 18 ? minorSeconds : 86400;
            return ok("", m("remaining_time", Math.max(0, limit - u.online)));
        });
        api.put("/api/v1/data/report-first-day-online-time", r -> {
            user(r).firstDayOnline += r.l("duration");
            return ok("", null);
        });
        api.put("/api/v1/data/report-bs", r -> {
            user(r);
            return ok("", null);
        });
        api.put("/api/v1/data/data-report-real-name", r -> {
            user(r);
            return ok("", null);
        });
        api.put("/api/v1/user/sync-app-role", r -> {
            auth(r).roles.put(r.need("role_id"), r.b);
            return ok("角色同步成功", null);
        });
        api.put("/api/v1/app/kwb-order", r -> {
            User u = auth(r);
            return ok("", m("kwb", u.kwb, "coupon_num", u.coupons.size(), "coupons", u.coupons));
        });
        api.put("/api/v1/game/place-order", r -> {
            Order o = newOrder(auth(r), "game", r.i("money"), r.s("desc"));
            return ok("下单成功", m("order_number", o.number));
        });
        api.put("/api/v1/game/pay-order", r -> {
            User u = auth(r);
            Order o = orders.get(r.need("order_id"));
            if (o == null || !o.userId.equals(u.id)) throw new Refused("订单不存在");
            if (o.paid) throw new Refused("订单已支付");
            return pay(u, o, r.i("pay_id"), r.s("coupon_id"));
        });
        api.put("/api/v1/app/recharge-order", r -> {
            User u = user(r);
            return pay(u, newOrder(u, "recharge", r.i("money"), "平台币充值"), r.i("pay_type"), null);
        });
        api.put("/api/pay/order_list", r -> {
            User u = auth(r);
            String kind = "2".equals(r.s("type")) ? "game" : "recharge";
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.userId.equals(u.id) && o.kind.equals(kind)) {
                    rows.add(0, m("content", o.desc, "money", o.money, "order_id", o.number, "succtime", o.paid ? o.succtime : o.time,
                            "pay_id", o.payId, "status", o.paid ? "成功" : "未完成"));
                }
            }
            return ok("", m("res", 1, "pay_info", slice(rows, r.i("page"), 10)));
        });
        api.put("/api/other/getMessage", r -> {
            User u = auth(r);
            List<Message> list = new ArrayList<>();
            for (Message msg : messages) if (msg.userId == null || msg.userId.equals(u.id)) list.add(0, msg);
            return ok("", m("data", slice(list, r.i("page"), r.i("count"))));
        });
        api.put("/api/v1/game/gifts", r -> ok("", m("count", gifts.size(), "list", gifts)));
        api.put("/api/v1/game/receive-gift", r -> {
            User u = auth(r);
            int sn = r.i("sn_id");
            Gift g = gifts.stream().filter(x -> x.sn_id == sn).findFirst().orElseThrow(() -> new Refused("礼包不存在"));
            String code = g.given.get(u.id);
            if (code != null) return m("code", 2, "msg", "您已领取过该礼包", "data", m("cardnumber", code));
            if (g.codes.isEmpty()) throw new Refused("礼包已领完");
            g.given.put(u.id, code = g.codes.poll());
            g.un_used = g.codes.size();
            return ok("领取成功", m("cardnumber", code));
        });
        api.put("/api/other/spreadGame", r -> ok("", m("data", games)));
        api.put("/api/v1/game/is-simulator", r -> {
            String all = (r.s("device_fingerprint") + " " + r.s("device_modle") + " " + r.s("device_hardware") + " "
                    + r.s("device_product")).toLowerCase();
            boolean sim = all.matches(".*(generic|emulator|sdk_gphone|goldfish|ranchu|vbox|nox|ttvm|android_x86).*");
            return ok("", m("is_simulator", sim, "simulator_info", simulatorInfo));
        });
        api.put("/api/v1/user/simulator-white", r -> ok("", m("is_white", emulatorWhite.contains(user(r).id) ? 1 : 0)));
        api.put(EVENT_PATH, r -> {
            String device = r.need("device_id");
            if ("d_ac".equals(r.need("point_id"))) activations.putIfAbsent(device, now());
            events.add(r.b);
            return m("code", 0, "msg", "ok", "data", activations.getOrDefault(device, 0L));
        });
    }

    private Map<String, Object> pay(User u, Order o, int payId, String couponId) {
        o.payId = payId;
        o.couponId = couponId;
        if (payId == 5) {
            if (u.kwb < o.money) throw new Refused("余额不足");
            u.kwb -= o.money;
        } else if (payId == 6) {
            Coupon c = u.coupons.stream().filter(x -> x.id.equals(couponId)).findFirst().orElseThrow(() -> new Refused("优惠券不可用"));
            if (c.money < o.money || c.limit_money > o.money) throw new Refused("优惠券金额不足以支付该订单");
            u.coupons.remove(c);
        } else if (payId == 1) {
            // Channels 1 and 2 only hand back an order string or a local page, and nothing here
            // reports such a payment back, so these orders stay unpaid until a test calls
            // markPaid.
            return ok("", m("body", "out_trade_no=" + o.number + "&total_amount=" + o.money + "&subject=" + o.desc));
        } else if (payId == 2) {
            String url = base + "/pay/h5?order=" + o.number;
            return ok("", m("pay_url", url, "show_url", url, "refer_url", base));
        } else throw new Refused("不支持的支付方式");
        paid(o);
        return ok("支付成功", null);
    }

    // ---- Socket: [int32 big-endian length][UTF-8 JSON] frames ----

    private void acceptSockets() {
        while (!socketServer.isClosed()) {
            try {
                Socket s = socketServer.accept();
                pool.execute(() -> talk(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void talk(Socket s) {
        String userId = null;
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                JsonObject f = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                System.out.println("[socket] " + f);
                String type = f.has("type") ? f.get("type").getAsString() : "";
                if ("login".equals(type)) {
                    String id = f.has("userid") ? f.get("userid").getAsString() : null;
                    boolean ok;
                    synchronized (this) {
                        ok = id != null && f.has("token") && id.equals(sessions.get(f.get("token").getAsString()));
                    }
                    if (ok) {
                        userId = id;
                        conns.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(s);
                    }
                    frame(s, ok ? 200 : 400, ok ? null : "登录已失效，请重新登录");
                } else if ("heartbeat".equals(type)) {
                    frame(s, 300, null);
                }
            }
        } catch (IOException | RuntimeException e) {
            close(s);
        } finally {
            if (userId != null) conns.get(userId).remove(s);
        }
    }

    private boolean frame(Socket s, int code, String error) {
        byte[] b = gson.toJson(m("code", code, "error", error)).getBytes(StandardCharsets.UTF_8);
        synchronized (s) {
            try {
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.writeInt(b.length);
                out.write(b);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- Helpers ----

    private User newUser(String name, String password, String mobile) {
        User u = new User();
        u.id = String.valueOf(10001 + users.size());
        u.name = name;
        u.password = password;
        u.mobile = mobile;
        u.registerTime = now();
        users.put(u.id, u);
        return u;
    }

    private String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.id);
        return sid;
    }

    private Map<String, Object> userInfo(User u, int isReg, String session) {
        return m("user_id", u.id, "user_name", u.name, "session_id", session, "is_reg", isReg, "id_card", u.idCard,
                "id_name", u.idName, "mobile", u.mobile, "sm_status", u.smStatus, "register_time", u.registerTime, "kwb", u.kwb);
    }

    private User user(Req r) {
        User u = users.get(r.need("user_id"));
        if (u == null) throw new Refused("用户不存在");
        return u;
    }

    private User auth(Req r) {
        User u = user(r);
        if (!u.id.equals(sessions.get(r.need("session_id")))) throw new Refused("登录已失效，请重新登录");
        return u;
    }

    private User byName(String name) {
        return users.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> !u.mobile.isEmpty() && u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private void useCode(String mobile, int type, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile + "#" + type))) throw new Refused("验证码错误");
        smsCodes.remove(mobile + "#" + type);
    }

    private static String checkPassword(String p) {
        if (p == null || p.length() < 6 || p.length() > 20) throw new Refused("密码为6~20位字符！");
        return p;
    }

    private Order newOrder(User u, String kind, int money, String desc) {
        if (money <= 0) throw new Refused("订单金额错误");
        Order o = new Order();
        o.number = String.format("%d%04d", now(), ++seq);
        o.userId = u.id;
        o.kind = kind;
        o.money = money;
        o.desc = desc;
        o.time = now();
        orders.put(o.number, o);
        return o;
    }

    private static void paid(Order o) {
        o.paid = true;
        o.succtime = now();
    }

    private static String realNameMsg(int st) {
        return st == 1 ? "实名认证成功" : st == 2 ? "实名认证审核中，请稍后查询" : st == 3 ? "实名认证失败，请重新认证" : "尚未实名认证";
    }

    /** Age from an 18-digit ID number, or -1 when its form, check digit or birth date is wrong. */
    static int age(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) return -1;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeException e) {
            return -1;
        }
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return m("code", 1, "msg", msg, "data", data);
    }

    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
