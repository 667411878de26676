/*
 * Serves HTTP calls on a loopback port picked by the system (url() reports it) and routes each by
 * its path to a handler that reads and changes one in-memory event loaded from seed.json.
 * batchCheckIn takes a JSON body with a "data" array, getSignupList needs no token, and checkIn,
 * checkInSimply and getCheckInListLog must carry the event's token and find the sign-up by
 * checkInId and content. Entry and exit passes are logged per code in memory, and the same
 * direction twice in a row is refused. handle is synchronized, so concurrent requests take turns
 * on the shared event and pass logs. A call with any other name gets an empty object, which lacks
 * "res" and so is sent with status 404.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the check-in server, which can't be had here: a small HTTP server on 127.0.0.1 over
 * one in-memory event seeded from stubs/server/seed.json (the sign-in's keys and the sign-up list),
 * serving each call the app makes.
 */
public class CheckInServer {

    /** The event: token, msign_id, checkInAdminID, UserName, sign_title, inout_type and signups. */
    public final JSONObject event;
    private final Map<String, JSONArray> passes = new HashMap<>();
    private final HttpServer http;

    public CheckInServer() throws IOException {
        event = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The sign-up of the code in the event, or null. */
    public JSONObject signup(String checkInId, String code) {
        if (!event.getString("msign_id").equals(checkInId)) {
            return null;
        }
        for (Object row : event.getJSONArray("signups")) {
            if (((JSONObject) row).getString("VCode").equals(code)) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String call = exchange.getRequestURI().getPath().substring(1);
        JSONObject reply;
        if (call.equals("batchCheckIn")) {
            reply = batchCheckIn(JSON.parseObject(body).getJSONArray("data"));
        } else {
            params.putAll(form(body));
            reply = call.equals("getSignupList") ? signupList(params.get("CheckInId")) : withToken(call, params);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.containsKey("res") ? 200 : 404, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JSONObject signupList(String checkInId) {
        if (!event.getString("msign_id").equals(checkInId)) {
            return reply(false, "签到活动不存在");
        }
        JSONObject reply = reply(true, "");
        reply.put("data", event.getJSONArray("signups"));
        JSONObject check = new JSONObject();
        check.put("total", event.getJSONArray("signups").size());
        check.put("check", checkedIn());
        reply.put("check", check);
        return reply;
    }

    private JSONObject batchCheckIn(JSONArray data) {
        for (Object item : data) {
            JSONObject checkIn = (JSONObject) item;
            JSONObject row = signup(checkIn.getString("checkInID"), checkIn.getString("vCode"));
            if (row != null && !"true".equals(row.getString("Status"))) {
                row.put("Status", "true");
                row.put("SignTime", checkIn.getString("checkInTime"));
            }
        }
        return reply(true, "");
    }

    private JSONObject withToken(String call, Map<String, String> params) {
        if (!event.getString("token").equals(params.get("token"))) {
            return reply(false, "登录已失效，请重新登录");
        }
        String code = params.get("content");
        JSONObject row = signup(params.get("checkInId"), code);
        switch (call) {
            case "checkIn":
                return checkIn(row);
            case "checkInSimply":
                return pass(row, passes.computeIfAbsent(code, k -> new JSONArray()), params.get("direction"));
            case "getCheckInListLog":
                JSONObject reply = reply(true, "");
                reply.put("data", passes.getOrDefault(code, new JSONArray()));
                return reply;
            default:
                return new JSONObject();
        }
    }

    private JSONObject checkIn(JSONObject row) {
        if (row == null) {
            return reply(false, "无效的二维码");
        }
        boolean repeat = "true".equals(row.getString("Status"));
        if (!repeat) {
            row.put("Status", "true");
            row.put("SignTime", now());
        }
        JSONObject reply = reply(!repeat, repeat ? "重复签到" : "签到成功");
        reply.put("data", data(row));
        return reply;
    }

    /** An entry ("0") or exit ("1") pass; errcode 1 unknown code, 2 same direction twice, 3 entry, 4 exit. */
    private JSONObject pass(JSONObject row, JSONArray log, String direction) {
        boolean entry = "0".equals(direction);
        JSONObject reply;
        if (row == null) {
            reply = reply(false, "无效的二维码");
            reply.put("errcode", "1");
            return reply;
        }
        if (!log.isEmpty() && direction.equals(log.getJSONObject(log.size() - 1).getString("direction"))) {
            reply = reply(false, entry ? "已入场，请勿重复入场" : "已离场，请勿重复离场");
            reply.put("errcode", "2");
        } else {
            JSONObject item = new JSONObject();
            item.put("checkInTime", now());
            item.put("direction", direction);
            log.add(item);
            if (entry && !"true".equals(row.getString("Status"))) {
                row.put("Status", "true");
                row.put("SignTime", item.getString("checkInTime"));
            }
            reply = reply(true, entry ? "入场扫码" : "离场扫码");
            reply.put("errcode", entry ? "3" : "4");
        }
        reply.put("data", data(row));
        return reply;
    }

    private JSONObject data(JSONObject row) {
        JSONObject data = new JSONObject(new HashMap<>(row));
        data.put("checkIn", checkedIn());
        data.put("all", event.getJSONArray("signups").size());
        return data;
    }

    private int checkedIn() {
        int count = 0;
        for (Object row : event.getJSONArray("signups")) {
            if ("true".equals(((JSONObject) row).getString("Status"))) {
                count++;
            }
        }
        return count;
    }

    private static JSONObject reply(boolean res, String errmsg) {
        JSONObject reply = new JSONObject();
        reply.put("res", res);
        reply.put("errmsg", errmsg);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty() && !text.startsWith("{")) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
