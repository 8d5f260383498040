/*
 * Shared part of the two stand-ins the app talks to over HTTP (the ADAS device and the vendor's
 * cloud): an in-process com.sun.net.httpserver server that records every request it gets, so the
 * tests and the launcher can see what the app sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class StandIn implements HttpHandler {
    /** Each request as "path body" (the query string joins the path), oldest first. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    protected void listen(String host, int... ports) throws IOException {
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
            server.createContext("/", this);
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** The bodies the app sent to this path, oldest first. */
    public List<String> bodies(String path) {
        List<String> bodies = new ArrayList<>();
        for (String request : received) {
            if (request.startsWith(path + " "))
                bodies.add(request.substring(path.length() + 1));
        }
        return bodies;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query);
        String text = new String(body, StandardCharsets.UTF_8);
        received.add(path + " " + text);
        try {
            answer(exchange, exchange.getRequestURI().getPath().substring(1), body, text);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, e.toString());
        }
        exchange.close();
    }

    /** Answers one request; path has no leading slash. */
    protected abstract void answer(HttpExchange exchange, String path, byte[] body, String text) throws IOException;

    protected static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    protected static void reply(HttpExchange exchange, int code, String text) throws IOException {
        reply(exchange, code, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    protected static void reply(HttpExchange exchange, int code, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
