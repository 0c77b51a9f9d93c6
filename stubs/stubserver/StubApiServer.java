package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;

/**
 * Stand-in for the portal's API server (not rebuilt): a small working replacement on this machine
 * for the start command and tries. It serves the app's four calls from a data file holding
 * "version" (the version info) and "users" (each user by token):
 * GET /api/version, GET /api/config (the user of the "Bearer token" in the Authorization header,
 * 401 for an unknown token), POST /api/app-version and POST /api/fcm-token, whose posted
 * appVersion and fcmToken it keeps on that user, so the user's config then shows them.
 */
public final class StubApiServer {
    private final HttpServer server;
    private final JsonObject version;
    private final JsonObject users;

    public StubApiServer(int port, Path data) throws IOException {
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        version = root.getAsJsonObject("version");
        users = root.getAsJsonObject("users");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        if (path.equals("/api/version")) {
            answer.addProperty("success", true);
            answer.add("result", version);
            send(exchange, 200, answer);
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        JsonObject user = users.getAsJsonObject(token);
        if (user == null) {
            answer.addProperty("success", false);
            answer.addProperty("title", "Unknown token");
            send(exchange, 401, answer);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        answer.addProperty("success", true);
        switch (path) {
            case "/api/config":
                answer.add("result", user);
                break;
            case "/api/app-version":
                user.add("appVersion", JsonParser.parseString(body).getAsJsonObject().get("appVersion"));
                break;
            case "/api/fcm-token":
                user.addProperty("fcmToken", URLDecoder.decode(body.replaceFirst("^fcmToken=", ""), StandardCharsets.UTF_8));
                JsonObject metaData = new JsonObject();
                metaData.addProperty("registerDate", Instant.now().toString());
                JsonObject result = new JsonObject();
                result.add("userId", user.get("id"));
                result.add("metaData", metaData);
                answer.add("result", result);
                break;
            default:
                answer.addProperty("success", false);
                send(exchange, 404, answer);
                return;
        }
        send(exchange, 200, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
