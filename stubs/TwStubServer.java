/*
 * Stand-in for the SDK's server: HTTP on this machine, state in memory. Its SMS
 * gateway prints the code, its billing answers unpaid (only a test's `paid = true` pays), its
 * real-name check answers unverified. Start: java stubs/TwStubServer.java [port, 8765]
 * Init settings: -Dstub.verify=1, -Dstub.check=1, -Dstub.switch=1.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class TwStubServer {

    public static final Map<String, String> SMS = new ConcurrentHashMap<>(); // phone -> code
    public static final Map<String, String> ROLES = new ConcurrentHashMap<>();
    public static volatile boolean paid;
    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>(); // sessionid -> {phone, code}
    private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<>(); // uname -> {uid, pwd}
    private static final Set<String> DELETED = ConcurrentHashMap.newKeySet();
    private static final Random RANDOM = new Random();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", TwStubServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        byte[] bytes = (path.endsWith(".html") ? path : answer(p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/")).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String answer(Map<String, String> p, String base) {
        String uname = p.get("uname");
        String action = String.valueOf(p.get("do"));
        if (action.startsWith("report_")) {
            return ok();
        }
        if (action.equals("init")) {
            return ok("need_verification", Integer.getInteger("stub.verify", 0), "is_check", Integer.getInteger("stub.check", 0),
                    "agreement_switch", Integer.getInteger("stub.switch", 0),
                    "xieyi_url", base + "agreement.html",
                    "game_center_url", base + "gamecenter.html");
        }
        if (action.equals("get_login_phone_code")) {
            String phone = String.valueOf(p.get("phone"));
            if (!phone.matches("\\d{11}")) {
                return error(1, "请输入正确的手机号");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            String sessionid = UUID.randomUUID().toString();
            SESSIONS.put(sessionid, new String[]{phone, code});
            SMS.put(phone, code);
            System.out.println("[SMS] " + phone + ": " + code);
            return ok("sessionid", sessionid);
        }
        if (action.equals("check_login_phone_code")) {
            String[] session = SESSIONS.get(String.valueOf(p.get("phpsessid")));
            if (session == null || !session[1].equals(p.get("code"))) {
                return error(1, "验证码错误");
            }
            SESSIONS.remove(p.get("phpsessid"));
            return login(session[0], UUID.randomUUID().toString().substring(0, 8));
        }
        if (action.equals("get_quick_account")) {
            return ok("uname", "tw" + (100000 + RANDOM.nextInt(900000)), "pwd", UUID.randomUUID().toString().substring(0, 8));
        }
        if (action.equals("quick_register")) {
            return ACCOUNTS.containsKey(uname) ? error(1, "账号已存在") : login(uname, p.get("pwd"));
        }
        // the rest need a known account
        if (uname == null || !ACCOUNTS.containsKey(uname) || DELETED.contains(uname)) {
            return error(1, "请先登录");
        }
        switch (action) {
            case "get_authentication":
                return ok("status", 0);
            case "pay":
                return paid ? ok() : error(2, "订单未支付");
            case "submit_role":
                ROLES.put(uname, p.toString());
                return ok();
            case "delete_account":
                DELETED.add(uname);
                return ok();
            default:
                return error(1, "未知请求");
        }
    }

    // registers a new account, cancels a pending deletion
    private static String login(String uname, String pwd) {
        boolean reg = ACCOUNTS.putIfAbsent(uname, new String[]{String.valueOf(10000 + ACCOUNTS.size()), pwd}) == null;
        boolean cancel = DELETED.remove(uname);
        String[] account = ACCOUNTS.get(uname);
        return ok("uid", account[0], "uname", uname, "pwd", account[1], "reg", reg ? 1 : 0,
                "cancel_reset_login", cancel ? 1 : 0, "cancel_reset_msg", cancel ? "账号注销已取消" : "");
    }

    private static String ok(Object... kv) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            data.append(i == 0 ? "" : ",").append(quote(kv[i])).append(':').append(kv[i + 1] instanceof String ? quote(kv[i + 1]) : kv[i + 1]);
        }
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{" + data + "}}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(Object s) {
        return "\"" + s.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
