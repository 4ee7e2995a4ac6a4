// Stand-in for the outside web services the mod talks to: one HTTP server on localhost (a free
// port), started once; each group of stand-in endpoints registers a handler per path prefix and
// serves its data from a folder under <runDir>/web/.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInWebServer {
    private static HttpServer server;
    private static String baseUrl;

    private StandInWebServer() {
    }

    /** Starts the server once; its base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Can't start the stand-in web server", e);
        }
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in web server");
            thread.setDaemon(true);
            return thread;
        }));
        // The server's own dispatcher thread inherits daemon status, so it never keeps the host alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    /** Serves every path under the prefix (e.g. "/gallery/") with the handler; a handler that throws answers 500. */
    public static synchronized void handle(String prefix, HttpHandler handler) {
        start();
        server.createContext(prefix, exchange -> {
            try (exchange) {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** A data folder under <runDir>/web/, created if missing. */
    public static Path dataDir(String name) {
        Path dir = Path.of(System.getProperty("emoteselect.runDir", "run")).toAbsolutePath().resolve("web").resolve(name);
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves the files of the folder: the path after the prefix names the file; the query is ignored. */
    public static HttpHandler files(String prefix, Path folder) {
        return exchange -> {
            Path file = folder.resolve(decode(exchange.getRequestURI().getRawPath().substring(prefix.length()))).normalize();
            if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
                reply(exchange, 404, "text/plain", new byte[0]);
            } else {
                reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
            }
        };
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        reply(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The query's parameters, decoded; a parameter without a value is "". */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    public static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
