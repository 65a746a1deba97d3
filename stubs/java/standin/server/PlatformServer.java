// Stand-in for the platform server (HTTP side): answers every RequestId path from in-memory accounts, orders and reports.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers {"ret":1,"msg":…,"data":…}; a refused request has another ret and the reason in msg (and
 * data). Paths are those of com.lannoria.network.service.RequestId plus the WeChat login and 365you bind paths.
 * Tests may change switches, payTypes, overrides (path → raw answer text) and
 * concrete (paths whose data is sent AES-encrypted with the user's eKey, isConcrete 1).
 */
public class PlatformServer {

    private static final int GATEWAY_PORT = 18081;

    public final Map<String, Object> switches = new ConcurrentHashMap<String, Object>();
    private final Map<String, Map<String, Object>> sdkInit = new ConcurrentHashMap<String, Map<String, Object>>();
    public final List<Map<String, Object>> payTypes = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final Map<String, String> adTypes = new ConcurrentHashMap<String, String>();
    public final Map<String, String> overrides = new ConcurrentHashMap<String, String>();
    public final Set<String> concrete = ConcurrentHashMap.newKeySet();

    private final int httpPort;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger seq = new AtomicInteger(100000);
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<String, Map<String, Object>>();
    private final Map<String, Integer> verifyTries = new ConcurrentHashMap<String, Integer>();
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private HttpServer http;
    private Gateway gateway;

    public PlatformServer(int httpPort) {
        this.httpPort = httpPort;
        switches.put("httpCollect", 1);
        switches.put("gateway", 0);
        switches.put("checkSwitch", 3);
        switches.put("numberShowPermissionDialog", 1);
        switches.put("payBySmsShowPermissionDialog", 0);
        switches.put("loginShowPermissionDialog", 0);
        switches.put("backShowPermissionDialog", 0);
        sdkInit.put("1000", map("bindPhone", "0", "idVerify", "0", "isSupportAccountSwitch", "1"));
        sdkInit.put("733", map("appId", "300011860001", "subCode", "001", "partnerId", "1000001", "sign", md5("300011860001"),
                "domain", new String[]{"127.0.0.1:" + httpPort}, "timeout", 30, "cellular", true,
                "url", "http://127.0.0.1:" + httpPort + "/report/common"));
        sdkInit.put("734", map("a", "0", "b", "0"));
        sdkInit.put("689", map("appId", "wx5a1b2c3d4e5f6a7b"));
        sdkInit.put("23", sdkInit.get("689"));
        payTypes.add(map("payType", 24, "payFunc", "sdk", "payDescr", "支付宝", "name", "ALI_PAY"));
        payTypes.add(map("payType", 689, "payFunc", "sdk", "payDescr", "微信支付", "name", "TX_WX"));
        payTypes.add(map("payType", 28, "payFunc", "sms", "payDescr", "话费支付", "name", "MM_SMS"));
        payTypes.add(map("payType", 100, "payFunc", "web", "payDescr", "网页支付", "name", "WEB"));
        payTypes.add(map("payType", 825, "payFunc", "sdk", "payDescr", "支付宝网页支付", "name", "ALI_H5"));
        payTypes.add(map("payType", 26, "payFunc", "sms", "payDescr", "联通话费支付", "name", "UNI_PAY"));
        payTypes.add(map("payType", 27, "payFunc", "sms", "payDescr", "电信话费支付", "name", "EGAME_SMS"));
        payTypes.add(map("payType", 29, "payFunc", "sms", "payDescr", "移动话费支付", "name", "MM_WX"));
        payTypes.add(map("payType", 733, "payFunc", "sms", "payDescr", "移动话费支付（压缩）", "name", "MM_YASUO"));
        adTypes.put("1", "YUMI");
        adTypes.put("2", "GDT");
    }

    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        gateway = new Gateway(this, GATEWAY_PORT);
        gateway.start();
    }

    public void stop() {
        if (gateway != null) {
            gateway.stop();
            gateway = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** Reports received (report/... paths): their parameters plus "path". */
    public List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<Map<String, String>>(reports);
        }
    }

    /** Every request answered (HTTP and gateway): parameters plus "path". */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<Map<String, String>>(requests);
        }
    }

    public Map<String, Object> user(String userId) {
        return users.get(userId);
    }

    public Map<String, Object> order(String paymentId) {
        return orders.get(paymentId);
    }

    /** The channel's payment notice: the order becomes paid. */
    public void markPaid(String paymentId) {
        Map<String, Object> order = orders.get(paymentId);
        if (order != null) {
            order.put("status", 1);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        form(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (!body.isEmpty() && !body.startsWith("<")) {
            form(body, params);
        }
        String text = answer(exchange.getRequestURI().getPath(), params);
        int status = 200;
        if (text == null) {
            status = 404;
            text = "{\"ret\":0,\"msg\":\"no such path\"}";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (text.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON text (the web pay page: HTML) answered for path ("/pay/user/login" or "pay/user/login"); null for an unknown path. */
    public String answer(String path, Map<String, String> params) {
        String p = path.replaceAll("^/+", "");
        Map<String, String> request = new LinkedHashMap<String, String>(params);
        request.put("path", p);
        requests.add(request);
        if (overrides.containsKey(p)) {
            return overrides.get(p);
        }
        Map<String, Object> user = users.get(str(params.get("userId")));
        Map<String, Object> answer;
        switch (p) {
            case "pay/sdk/init":
                answer = ok(map("sdkSwitch", new LinkedHashMap<String, Object>(switches),
                        "wpList", new Object[]{map("ip", "127.0.0.1", "port", GATEWAY_PORT)},
                        "carrier", map("mobile", "46000,46002,46004,46007", "unicom", "46001,46006,46009", "telecom", "46003,46005,46011"),
                        "offlinePayGroup", map("payList", offlinePayList()),
                        "adTypeAlias", new LinkedHashMap<String, String>(adTypes),
                        "allAdType", String.join(",", adTypes.keySet())));
                break;
            case "pay/sdk/initThirdSdk":
                Map<String, Object> config = sdkInit.get(str(params.get("payType")));
                answer = config == null ? fail(1008, "不支持的支付方式") : ok(new LinkedHashMap<String, Object>(config));
                break;
            case "pay/user/login":
                answer = login(params);
                break;
            case "pay/wechat/login":
            case "pay/wechat/getWeChatAccInfo":
            case "pay/wechat/bindWeChatAccInfo":
                answer = wechat(p, params, user);
                break;
            case "pay/user/bindThirdUid":
                answer = bindThirdUid(params, user);
                break;
            case "pay/user/info":
                answer = user == null ? fail(1006, "用户未登录") : ok(user);
                break;
            case "pay/user/update":
                answer = user == null ? fail(1006, "用户未登录") : update(user, str(params.get("field")), str(params.get("value")));
                break;
            case "pay/order/payTypes":
                answer = ok(payTypes.toArray());
                answer.put("skin", 0);
                break;
            case "pay/order/payInfo":
            case "pay/order/smsPayInfo":
                answer = ok(createOrder(p, params, user));
                break;
            case "pay/order/webPay":
                Map<String, Object> paying = orders.get(str(params.get("paymentId")));
                return page(paying != null ? paying : createOrder(p, params, user), params.get("ret"));
            case "pay/order/sdkPay":
                answer = sdkPay(params, user);
                break;
            case "pay/order/notify":
                answer = ok("ok");
                break;
            case "pay/order/status":
                Map<String, Object> order = orders.get(str(params.get("paymentId")));
                answer = order == null ? fail(2001, "订单不存在")
                        : Integer.valueOf(1).equals(order.get("status")) ? ok(order) : fail(0, "未支付");
                break;
            case "ad/showGetAd":
                answer = ad(params);
                break;
            default:
                if (!p.startsWith("report/")) {
                    return null;
                }
                reports.add(request);
                answer = ok("ok");
        }
        if (answer.get("ret").equals(1) && concrete.contains(p) && user != null) {
            answer.put("data", aes(gson.toJson(answer.get("data")), (String) user.get("eKey")));
            answer.put("isConcrete", 1);
        }
        return gson.toJson(answer);
    }

    /** The pay types as OfflinePayGroup items (payType, payName, recommend: ALI_PAY is recommended). */
    private List<Map<String, Object>> offlinePayList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        synchronized (payTypes) {
            for (Map<String, Object> type : payTypes) {
                list.add(map("payType", type.get("payType"), "payName", type.get("name"),
                        "recommend", "ALI_PAY".equals(type.get("name")) ? 1 : 0));
            }
        }
        return list;
    }

    private Map<String, Object> login(Map<String, String> params) {
        String username = str(params.get("username"));
        String password = str(params.get("password"));
        if ("1".equals(params.get("quick"))) {
            if (username.isEmpty()) {
                return ok(newUser("zg" + seq.incrementAndGet(), String.valueOf(100000 + random.nextInt(900000))));
            }
            if (find(username) != null) {
                return fail(1002, "账号已存在");
            }
            if (password.isEmpty()) {
                return fail(1003, "密码不能为空");
            }
            return ok(newUser(username, password));
        }
        if (username.isEmpty()) {
            return fail(1001, "账号不能为空");
        }
        Map<String, Object> user = find(username);
        if (user == null) {
            return fail(1004, "账号不存在");
        }
        if (!password.equals(user.get("password"))) {
            return fail(1005, "密码错误");
        }
        return ok(user);
    }

    /**
     * WeChat: wxCode (or the thirdUid given back earlier) names one WeChat (openid o+thirdUid). login: the user bound to
     * it (made on first use); getWeChatAccInfo: the logged-in user with that WeChat's info and bindedId (its user or "");
     * bindWeChatAccInfo: binds openid/unionid to the logged-in user, with wxOldUserId/wxOldUnionId (the former bindings).
     */
    private Map<String, Object> wechat(String path, Map<String, String> params, Map<String, Object> user) {
        if (path.endsWith("bindWeChatAccInfo")) {
            if (user == null) {
                return fail(1006, "用户未登录");
            }
            String openid = str(params.get("openid"));
            Map<String, Object> old = boundTo(openid);
            Map<String, Object> answer = new LinkedHashMap<String, Object>(user);
            answer.put("wxOldUserId", old == null ? "" : old.get("userId"));
            answer.put("wxOldUnionId", str((String) user.get("unionid")));
            answer.put("bindingOpenId", openid);
            answer.put("bindingUnionid", str(params.get("unionid")));
            if (openid.startsWith("ow")) {
                Map<String, Object> wx = wxInfo(openid.substring(1));
                for (String k : new String[]{"wxNickname", "wxHeadimgurl", "wxSex"}) {
                    answer.put(k, wx.get(k));
                }
            }
            if (old != null) {
                old.remove("openid");
            }
            user.put("openid", openid);
            user.put("unionid", str(params.get("unionid")));
            return ok(answer);
        }
        String thirdUid = str(params.get("thirdUid"));
        if (thirdUid.isEmpty()) {
            String code = str(params.get("wxCode"));
            if (code.isEmpty()) {
                return fail(1007, "微信授权失败");
            }
            // WeChat is never contacted. The code is hashed into a thirdUid, so repeating one
            // wxCode always yields the same account, while WeChat's OAuth exchanges each code once
            // for an openid.
            thirdUid = "wx" + md5(code).substring(0, 16);
        }
        Map<String, Object> wx = wxInfo(thirdUid);
        Map<String, Object> owner = boundTo("o" + thirdUid);
        if (path.endsWith("getWeChatAccInfo")) {
            if (user == null) {
                return fail(1006, "用户未登录");
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>(user);
            answer.putAll(wx);
            answer.put("bindedId", owner == null ? "" : owner.get("userId"));
            return ok(answer);
        }
        if (owner == null) {
            owner = newUser("wx_" + thirdUid, String.valueOf(100000 + random.nextInt(900000)));
            owner.put("platType", 61);
            owner.put("openid", "o" + thirdUid);
            owner.put("unionid", "u" + thirdUid);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>(owner);
        answer.putAll(wx);
        return ok(answer);
    }

    /** The logged-in user bound to the 365you account username/password: that account, with nickName. */
    private Map<String, Object> bindThirdUid(Map<String, String> params, Map<String, Object> user) {
        Map<String, Object> account = find(str(params.get("username")));
        if (user == null) {
            return fail(1006, "用户未登录");
        }
        if (account == null || !str(params.get("password")).equals(account.get("password"))) {
            return fail(1005, "账号或密码错误");
        }
        user.put("boundTo", account.get("userId"));
        Map<String, Object> answer = new LinkedHashMap<String, Object>(account);
        answer.put("nickName", account.get("nickname"));
        return ok(answer);
    }

    private static Map<String, Object> wxInfo(String thirdUid) {
        return map("thirdUid", thirdUid, "openid", "o" + thirdUid, "unionid", "u" + thirdUid,
                "wxNickname", "微信" + thirdUid.substring(2, Math.min(8, thirdUid.length())), "wxHeadimgurl", "", "wxSex", 1);
    }

    private Map<String, Object> boundTo(String openid) {
        for (Map<String, Object> user : users.values()) {
            if (!openid.isEmpty() && openid.equals(user.get("openid"))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> update(Map<String, Object> user, String field, String value) {
        if (!"idVerify".equals(field)) {
            return fail(1014, "不支持修改该项");
        }
        String userId = (String) user.get("userId");
        int tries = verifyTries.merge(userId, 1, Integer::sum);
        if (tries > 5) {
            return fail(1017, "操作过于频繁，请稍后再试");
        }
        Map<?, ?> id;
        try {
            id = gson.fromJson(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8), Map.class);
        } catch (RuntimeException e) {
            return fail(1015, "认证信息有误");
        }
        if (id == null || str((String) id.get("realName")).isEmpty()) {
            return fail(1015, "姓名不能为空");
        }
        // Only the format is checked, not the final check digit, so any 17 digits followed by a
        // digit or X pass.
        if (!str((String) id.get("idCard")).matches("\\d{17}[\\dXx]")) {
            return fail(1016, "身份证号码有误");
        }
        user.put("hasRealName", 1);
        user.put("realName", id.get("realName"));
        return ok("实名认证成功");
    }

    /** An order for the user: amount = totalPrice when above 0, or price × goodscount. */
    private Map<String, Object> createOrder(String path, Map<String, String> params, Map<String, Object> user) {
        String paymentId = "P" + System.currentTimeMillis() + seq.incrementAndGet();
        int payType = num(params.get("payType"), num(params.get("selectPayType"), 0));
        double amount = dbl(params.get("totalPrice")) > 0 ? dbl(params.get("totalPrice"))
                : dbl(params.get("price")) * Math.max(1, num(params.get("goodscount"), 1));
        String goods = str(params.get("goodsname"));
        Map<String, Object> order = map("paymentId", paymentId, "payType", payType, "amount", amount,
                "goodsname", goods, "goodsid", str(params.get("goodsid")), "status", 0,
                "userId", user == null ? "" : user.get("userId"));
        orders.put(paymentId, order);
        if (path.endsWith("smsPayInfo")) {
            return map("paymentId", paymentId, "payType", payType, "price", amount,
                    "number", "1065800" + payType, "content", "ZG" + paymentId,
                    "payCode", String.format("%03d", payType % 1000), "amount", Math.round(amount * 100));
        }
        if (path.endsWith("webPay")) {
            return order;
        }
        // The sign inside info is a keyless MD5 of paymentId and amount, not a signature Alipay
        // could verify.
        Map<String, Object> payInfo = map("paymentId", paymentId, "money", String.valueOf(amount),
                "info", "partner=\"2088000000000000\"&out_trade_no=\"" + paymentId + "\"&subject=\"" + goods
                        + "\"&total_fee=\"" + amount + "\"&sign=\"" + md5(paymentId + amount) + "\"",
                "payCode", String.format("%03d", payType % 1000), "purchase_name", goods,
                "purchase_price", String.valueOf(amount), "purchase_provider", "Lannoria",
                "appId", sdkInit.get("733").get("appId"), "carrirShow", 0, "amount", String.valueOf(Math.round(amount * 100)),
                "number", "1065800" + payType, "content", "ZG" + paymentId);
        return map("paymentId", paymentId, "payType", payType, "payInfo", payInfo, "confirm", false,
                "tipsType", "0", "payBtn", 0, "payByName", "", "showConfirm", 0, "carrirShow", 0, "payCancelPopup", false);
    }

    /**
     * The order's pay page: pay or cancel; following either (ret 1 or 0) sets the order paid on ret 1 and sends the page on
     * to zgpay://result?ret=…&paymentId=…, which the app's web pay dialog reads.
     */
    private static String page(Map<String, Object> order, String ret) {
        String id = (String) order.get("paymentId");
        if (ret == null) {
            String self = "/pay/order/webPay?paymentId=" + id + "&ret=";
            return "<html><body><p>" + order.get("goodsname") + " " + order.get("amount") + "</p><a id=\"pay\" href=\"" + self
                    + "1\">支付</a> <a id=\"cancel\" href=\"" + self + "0\">取消</a></body></html>";
        }
        if ("1".equals(ret)) {
            order.put("status", 1);
        }
        String result = "zgpay://result?ret=" + ret + "&paymentId=" + id;
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + result + "\"></head><body><a href=\"" + result
                + "\">返回游戏</a></body></html>";
    }

    /** What an SDK needs to pay an existing order (H5 page with its token, or WeChat prepay). */
    private Map<String, Object> sdkPay(Map<String, String> params, Map<String, Object> user) {
        String paymentId = str(params.get("paymentId"));
        if (!orders.containsKey(paymentId)) {
            return fail(2001, "订单不存在");
        }
        String url = "http://127.0.0.1:" + httpPort + "/pay/order/webPay?paymentId=" + paymentId;
        String key = user == null ? "" : (String) user.get("key");
        // No unified order is placed with WeChat Pay; prepayId, nonceStr and sign are MD5 values
        // of local data that WeChat would not recognise.
        String prepayId = "wx" + md5(paymentId).substring(0, 24);
        Map<String, Object> fields = map("paymentId", paymentId, "url", url, "token", md5(url + key), "mode", 1,
                "appId", sdkInit.get("689").get("appId"), "partnerId", "1900000109", "prepayId", prepayId,
                "packageValue", "Sign=WXPay", "nonceStr", md5(prepayId).substring(0, 16),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", md5(prepayId + key));
        Map<String, Object> answer = ok(fields);
        answer.putAll(fields);
        return answer;
    }

    /** adAppInfo: the ad ids the client has; the first one in adTypes is given, with an orderId when showing (flag "0"). */
    private Map<String, Object> ad(Map<String, String> params) {
        for (String id : str(params.get("adAppInfo")).split(",")) {
            if (adTypes.containsKey(id.trim())) {
                Map<String, Object> data = map("adId", id.trim(), "adName", adTypes.get(id.trim()), "adSceneId", str(params.get("adSceneId")));
                if ("0".equals(params.get("flag"))) {
                    data.put("orderId", "AD" + seq.incrementAndGet());
                }
                return ok(data);
            }
        }
        return fail(3001, "暂无广告");
    }

    private Map<String, Object> newUser(String username, String password) {
        String userId = String.valueOf(seq.incrementAndGet());
        Map<String, Object> user = map("userId", userId, "username", username, "password", password, "nickname", username,
                "mobile", "0", "eKey", token(16), "key", token(16), "token", token(32), "platType", 1, "platCoin", 0.0,
                "hasRealName", 0);
        users.put(userId, user);
        return user;
    }

    private Map<String, Object> find(String username) {
        for (Map<String, Object> user : users.values()) {
            if (username.equals(user.get("username"))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> ok(Object data) {
        return map("ret", 1, "msg", "", "data", data);
    }

    private Map<String, Object> fail(int ret, String msg) {
        return map("ret", ret, "msg", msg, "data", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static void form(String raw, Map<String, String> params) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5Padding with the key's UTF-8 bytes, Base64 (what SecurityUtils.decryptByAES reads). */
    static String aes(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
