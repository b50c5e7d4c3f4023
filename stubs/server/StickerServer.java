/*
 * Replacement of the sticker server (stubs/, not the real server): serves, on this machine, the
 * categories, each category's stickers and their pictures from a data folder.
 *   POST /api/categories                   -> {"StickerCategories": <categories.json>}
 *   POST /api/stickers (stickercat_id=<id>) -> {"Stickers": <stickers/<id>.json, or []>}
 *   GET  /<path under the data folder>      -> that file (the pictures)
 * Start: java stubs/server/StickerServer.java [port, default 8765] [data folder, default stubs/server/data]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class StickerServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path root = Paths.get(args.length > 1 ? args[1] : "stubs/server/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/categories", exchange -> {
            String categories = Files.readString(root.resolve("categories.json"));
            send(exchange, 200, "application/json", ("{\"StickerCategories\":" + categories + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/stickers", exchange -> {
            String id = formValue(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "stickercat_id");
            if (id == null || !id.matches("\\d+")) {
                send(exchange, 400, "text/plain", "stickercat_id missing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = root.resolve("stickers").resolve(id + ".json");
            String stickers = Files.exists(file) ? Files.readString(file) : "[]";
            send(exchange, 200, "application/json", ("{\"Stickers\":" + stickers + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Sticker server on http://localhost:" + port + "/ serving " + root);
    }

    private static String formValue(String body, String key) {
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8).trim();
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
