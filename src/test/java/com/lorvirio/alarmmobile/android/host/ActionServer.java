package com.lorvirio.alarmmobile.android.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A local server for a test: it answers one action with a given reply, keeps the form fields posted for it, and answers 404 to the rest. */
public class ActionServer {

    private final HttpServer server;
    private volatile Map<String, String> fields;

    public ActionServer(String action, String reply) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = new byte[0];
            if (exchange.getRequestURI().getPath().endsWith("/" + action)) {
                fields = fields(body);
                answer = reply.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(answer.length == 0 ? 404 : 200, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        server.start();
    }

    /** The base address the app's request processor takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ws";
    }

    /** The fields of the last post of the action, or null before it came. */
    public Map<String, String> fields() {
        return fields;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> fields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
