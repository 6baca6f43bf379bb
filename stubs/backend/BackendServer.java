/*
 * Stand-in for the app's backend server, which can't be had: a small in-memory server on the
 * JDK's HTTP server, on a loopback port. Not the real server; the start command and the tests run
 * it and point the app at it with the system property api.base.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers {"code":0,"msg":…,"data":…}, or a non-zero code with the reason. Users are keyed by
 * openId with growing IDs; a reward event credits REWARD to the reporting user; a withdrawal
 * needs a bound Alipay account and enough balance, and takes the amount off. It also plays the
 * mobile-id server: CM tokens (while the operator gateway is up) and UAIDs for tokens it issued.
 */
public class BackendServer {
    public static final BigDecimal REWARD = new BigDecimal("0.05");
    private final HttpServer server;
    private final Map<String, User> usersByOpenId = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Set<String> cmTokens = new HashSet<>();
    private boolean cmGatewayUp = true;

    private static class User {
        int id;
        String openId;
        String oaid;
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal otherBalance = BigDecimal.ZERO;
        String alipayAccount;
        String realName;
        Integer inviterId;
    }

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        backend.start();
        System.out.println("backend stand-in on " + backend.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Whether the operator gateway that issues CM tokens answers. */
    public synchronized void setCmGatewayUp(boolean up) {
        cmGatewayUp = up;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
            reply = answer(exchange.getRequestURI().getPath(), body);
            if (reply == null) {
                status = 404;
                reply = fail("not found");
            }
        } catch (RuntimeException e) {
            reply = fail("bad request: " + e.getMessage());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, JSONObject body) {
        switch (path) {
            case "/api/client_app/appLogin":
                return login(body);
            case "/api/client_app/getUserInfo":
                return userInfo(body);
            case "/api/client_app/bindInviter":
                return bindInviter(body);
            case "/api/client_app/bindAlipayAccount":
                return bindAlipay(body);
            case "/api/withdrawal/create":
                return withdraw(body);
            case "/api/ecpmData/reportAdInfo":
                return reportAd(body);
            case "/api/mobileid/cmToken":
                return cmToken();
            case "/api/mobileid/uaid":
                return uaid(body);
            default:
                return null;
        }
    }

    private String login(JSONObject body) {
        String openId = body.getString("openId");
        if (openId == null || openId.isEmpty()) return fail("openId为空");
        User user = usersByOpenId.get(openId);
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.openId = openId;
            users.add(user);
            usersByOpenId.put(openId, user);
        }
        user.oaid = body.getString("oaid");
        JSONObject data = new JSONObject();
        data.put("ID", user.id);
        data.put("openId", user.openId);
        return ok("登录成功", data);
    }

    private User user(JSONObject body) {
        Integer id = body.getInteger("userId");
        return id != null && id >= 1 && id <= users.size() ? users.get(id - 1) : null;
    }

    private String userInfo(JSONObject body) {
        User user = user(body);
        if (user == null) return fail("用户不存在");
        JSONObject data = new JSONObject();
        data.put("ID", user.id);
        data.put("openId", user.openId);
        data.put("balance", user.balance);
        data.put("otherBalance", user.otherBalance);
        data.put("alipayAccount", user.alipayAccount);
        data.put("realName", user.realName);
        data.put("inviterId", user.inviterId);
        return JSON.toJSONString(reply(0, "ok", data), com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue);
    }

    private String bindInviter(JSONObject body) {
        User user = user(body);
        if (user == null) return fail("用户不存在");
        Integer inviterId = body.getInteger("inviterId");
        if (inviterId == null || inviterId < 1 || inviterId > users.size()) return fail("邀请人不存在");
        if (inviterId == user.id) return fail("不能绑定自己为邀请人");
        if (user.inviterId != null) return fail("已绑定邀请人");
        user.inviterId = inviterId;
        return ok("绑定成功", null);
    }

    private String bindAlipay(JSONObject body) {
        User user = user(body);
        if (user == null) return fail("用户不存在");
        String account = body.getString("alipayAccount");
        String name = body.getString("realName");
        if (account == null || account.isEmpty() || name == null || name.isEmpty()) return fail("请填写完整信息");
        user.alipayAccount = account;
        user.realName = name;
        return ok("绑定成功", null);
    }

    private String withdraw(JSONObject body) {
        User user = user(body);
        if (user == null) return fail("用户不存在");
        BigDecimal amount = body.getBigDecimal("amount");
        if (amount == null || amount.signum() <= 0) return fail("提现金额无效");
        if (user.alipayAccount == null) return fail("请先绑定支付宝账号");
        if (amount.compareTo(user.balance) > 0) return fail("余额不足");
        user.balance = user.balance.subtract(amount);
        JSONObject data = new JSONObject();
        data.put("balance", user.balance);
        return ok("提现申请已提交", data);
    }

    private String reportAd(JSONObject body) {
        User user = usersByOpenId.get(body.getString("openId"));
        if ("reward".equals(body.getString("eventType")) && user != null) {
            user.balance = user.balance.add(REWARD);
        }
        return ok("ok", null);
    }

    private String cmToken() {
        if (!cmGatewayUp) return fail("运营商网关不可用");
        String token = "cm-" + (cmTokens.size() + 1) + "-" + Long.toHexString(System.nanoTime());
        cmTokens.add(token);
        JSONObject data = new JSONObject();
        data.put("token", token);
        return ok("ok", data);
    }

    private String uaid(JSONObject body) {
        String token = body.getString("cmToken");
        JSONObject data = new JSONObject();
        data.put("uaid", cmTokens.contains(token) ? "uaid-" + Integer.toHexString(token.hashCode()) : "");
        return ok("ok", data);
    }

    private static JSONObject reply(int code, String msg, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static String ok(String msg, Object data) {
        return reply(0, msg, data).toJSONString();
    }

    private static String fail(String msg) {
        return reply(1, msg, null).toJSONString();
    }
}
