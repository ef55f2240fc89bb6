/*
 * Stand-in for the site's server (MyUrl.SEVER_URL), which can't be had here: only what the app posts to it.
 *   POST /                          form "token": adds one to that token's cart, answers the count
 *   POST /index.php/User/upload     form "token", "img" (Base64): keeps the picture, answers ImageUploadBean's JSON
 *   GET  /uploads/<name>            the picture's bytes
 * Start: java stubs/SiteServer.java 18081
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SiteServer {
    public static final Map<String, Integer> carts = new ConcurrentHashMap<>();
    public static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        start(port);
        System.out.println("SiteServer on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SiteServer::cart);
        server.createContext("/index.php/User/upload", SiteServer::upload);
        server.createContext("/uploads/", SiteServer::picture);
        server.start();
        return server;
    }

    private static void cart(HttpExchange exchange) throws IOException {
        String token = form(exchange).get("token");
        if (!"POST".equals(exchange.getRequestMethod()) || token == null || token.isEmpty()) {
            answer(exchange, 400, "no token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(exchange, 200, String.valueOf(carts.merge(token, 1, Integer::sum)).getBytes(StandardCharsets.UTF_8));
    }

    private static void upload(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String token = form.get("token");
        byte[] img = null;
        try {
            img = Base64.getDecoder().decode(form.getOrDefault("img", ""));
        } catch (IllegalArgumentException e) {
            // not Base64: no readable picture
        }
        String json;
        if (token == null || token.isEmpty()) {
            json = "{\"err_code\":\"1\",\"err_msg\":\"请先登录\",\"data_info\":null}";
        } else if (img == null || img.length == 0) {
            json = "{\"err_code\":\"2\",\"err_msg\":\"图片无法读取\",\"data_info\":null}";
        } else {
            String name = token + "-" + System.nanoTime() + ".jpg";
            pictures.put(name, img);
            String address = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/uploads/" + name;
            json = "{\"err_code\":\"0\",\"err_msg\":\"上传成功\",\"data_info\":{\"img\":\"" + address + "\"}}";
        }
        answer(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void picture(HttpExchange exchange) throws IOException {
        byte[] img = pictures.get(exchange.getRequestURI().getPath().substring("/uploads/".length()));
        if (img == null) {
            answer(exchange, 404, new byte[0]);
        } else {
            answer(exchange, 200, img);
        }
    }

    // application/x-www-form-urlencoded; Volley ends the body with a trailing "&"
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().startsWith("/uploads/")
                ? "image/jpeg" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
