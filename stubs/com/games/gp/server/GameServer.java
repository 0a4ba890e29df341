/*
 * Stand-in for the game's servers: one small HTTP server on loopback. It answers each request
 * from a table of path endings that the caller sets (the longest matching ending wins, default
 * {"status":1}) and keeps every request it was asked. Point com.support.utils.Support at it with
 * the gp.server system property set to url().
 */
package com.games.gp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {

    /** One request: its path (the original host first) and its body. */
    public static class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final HttpServer server;
    private final Map<String, String> answers = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Requests whose path ends with pathEnd get reply ("" answers with an empty body). */
    public synchronized void answer(String pathEnd, String reply) {
        answers.put(pathEnd, reply);
    }

    /** The requests so far whose path ends with pathEnd, in order; "" gives all of them. */
    public synchronized List<Request> requests(String pathEnd) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.endsWith(pathEnd)) found.add(request);
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply = "{\"status\":1}";
        synchronized (this) {
            requests.add(new Request(path, body));
            String match = null;
            for (String end : answers.keySet()) {
                if (path.endsWith(end) && (match == null || end.length() > match.length())) match = end;
            }
            if (match != null) reply = answers.get(match);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
