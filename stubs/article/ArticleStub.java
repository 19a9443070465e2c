/*
 * Stand-in for the "article" service, which is not part of this project and can't be had here.
 * JDK only: java stubs/article/ArticleStub.java <port> <users file>
 * Answers the two calls FeginAdminService makes, /checkUser and /getUserInfo, with JSON in the
 * shape of com.lorletia.http.Response, computed from the users file (username=password lines).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ArticleStub {

    static Properties users = new Properties();

    public static void main(String[] args) throws IOException {
        try (InputStream in = new FileInputStream(args[1])) {
            users.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/checkUser", exchange -> {
            Map<String, String> params = params(exchange);
            String password = users.getProperty(params.getOrDefault("username", ""));
            if (password == null) {
                answer(exchange, 1, "账户不存在", null);
            } else if (!password.equals(params.get("password"))) {
                answer(exchange, 1, "账号或密码错误", null);
            } else {
                answer(exchange, 0, "成功", null);
            }
        });
        server.createContext("/getUserInfo", exchange -> {
            String username = params(exchange).getOrDefault("username", "");
            if (users.getProperty(username) == null) {
                answer(exchange, 1, "账户不存在", null);
            } else {
                answer(exchange, 0, "成功", "{\"username\":" + quote(username) + "}");
            }
        });
        server.start();
        System.out.println("article stand-in on 127.0.0.1:" + args[0]);
    }

    /** Parameters from the query string and a form body. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void answer(HttpExchange exchange, int status, String message, String dataJson) throws IOException {
        String json = "{\"code\":" + (status == 0 ? 200 : 400) + ",\"status\":" + status
                + ",\"message\":" + quote(message) + ",\"data\":" + dataJson + "}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
