/*
 * Stand-in for the pay server, a billing server that can't be had here: a small HTTP server on
 * 127.0.0.1 for /gapi/client/add.order and /gapi/client/qoo.pay.verify. add.order creates an order
 * from the request; verify answers unpaid (check_result 1) unless a test's own call set it paid.
 * A test may make the next add.order fail with a code, and may read what each path last received.
 */
package com.gs.android.payserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer {
    private final HttpServer server;
    private final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();
    private volatile boolean paid;
    private volatile Integer nextOrderFailure;
    private int orders;

    private PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gapi/client/add.order", exchange -> answer(exchange, addOrder(read(exchange))));
        server.createContext("/gapi/client/qoo.pay.verify", exchange -> answer(exchange, verify(read(exchange))));
        server.start();
    }

    public static PayServer start() throws IOException {
        return new PayServer();
    }

    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A test's own call: verify answers check_result 0 while paid is set. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A test's own call: the next add.order fails with this code. */
    public void failNextOrder(int code) {
        nextOrderFailure = code;
    }

    public Map<String, String> received(String path) {
        return received.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized Map<String, Object> addOrder(Map<String, String> request) {
        Integer failure = nextOrderFailure;
        nextOrderFailure = null;
        if (failure != null) {
            return reply(failure, "order refused", null);
        }
        Map<String, Object> order = new HashMap<>();
        order.put("order_no", "BS" + System.currentTimeMillis() + "-" + ++orders);
        order.put("product_id", request.get("product_id"));
        order.put("price", request.get("pay_money"));
        order.put("currency", request.get("pay_currency"));
        return reply(0, "ok", order);
    }

    private Map<String, Object> verify(Map<String, String> request) {
        Map<String, Object> result = new HashMap<>();
        result.put("order_no", request.get("orderNo"));
        result.put("check_result", paid ? 0 : 1);
        return reply(0, "ok", result);
    }

    private Map<String, String> read(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        received.put(exchange.getHttpContext().getPath(), params);
        return params;
    }

    private static Map<String, Object> reply(int code, String message, Map<String, Object> data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    private static void answer(HttpExchange exchange, Map<String, Object> reply) throws IOException {
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
