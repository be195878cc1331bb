// Stand-in for the news server the app's RequestManager asks: a small HTTP server on the JDK's own
// com.sun.net.httpserver that answers GET /news?type=<category> with that category's items from
// news.json (on the class path as /newsserver/news.json), in the shape ad.entity.News reads; each
// item's thumbnail_pic_s (/img/<name>.jpg there) is answered as a URL on this server's own port,
// and GET /img/<name> answers every name with the one placeholder image thumb.jpg beside it.
// An unknown category or a malformed request gets HTTP 400 with a non-zero error_code.
// By hand: java -cp <classes>:<gson.jar> newsserver.NewsServer [port]   (default port 8642)
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class NewsServer {
    private final HttpServer server;
    private final JsonObject data;
    private final byte[] thumbnail;

    private NewsServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                NewsServer.class.getResourceAsStream("/newsserver/news.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, JsonObject.class);
        }
        try (InputStream in = NewsServer.class.getResourceAsStream("/newsserver/thumb.jpg")) {
            thumbnail = in.readAllBytes();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/news", this::answer);
        server.createContext("/img", exchange -> send(exchange, 200, "image/jpeg", thumbnail));
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port (see getPort()). */
    public static NewsServer start(int port) throws IOException {
        return new NewsServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String type = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("type=")) {
                    type = URLDecoder.decode(param.substring(5), "UTF-8");
                }
            }
        }
        JsonObject answer = new JsonObject();
        int status;
        if (!"GET".equals(exchange.getRequestMethod()) || type == null) {
            status = 400;
            answer.addProperty("reason", "bad request: GET /news?type=<category>");
            answer.addProperty("error_code", 10001);
            answer.add("result", JsonNull.INSTANCE);
        } else if (!data.has(type) || !data.get(type).isJsonArray()) {
            status = 400;
            answer.addProperty("reason", "unknown category: " + type);
            answer.addProperty("error_code", 10002);
            answer.add("result", JsonNull.INSTANCE);
        } else {
            status = 200;
            JsonObject result = new JsonObject();
            result.addProperty("stat", "1");
            JsonArray items = data.get(type).getAsJsonArray().deepCopy();
            for (JsonElement item : items) {
                JsonObject news = item.getAsJsonObject();
                news.addProperty("thumbnail_pic_s", "http://127.0.0.1:" + getPort() + news.get("thumbnail_pic_s").getAsString());
            }
            result.add("data", items);
            answer.addProperty("reason", "ok");
            answer.addProperty("error_code", 0);
            answer.add("result", result);
        }
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
        System.out.println("News server stand-in on http://127.0.0.1:" + server.getPort() + "/news?type=top");
    }
}
