/*
 * Stand-in for the news server that the app names (api.example, news.example, paper.example),
 * which cannot be had here: a plain-JDK HTTP server on 127.0.0.1 answering from its own data file,
 * news.json beside it. The app's URLs stay as they are; the JVM settings http.proxyHost and
 * http.proxyPort send them here (startAsProxy sets both).
 *   index.php?m=news&a=news_classify   id: the categories under that classify
 *   index.php?m=news&a=get_news_list   news_classify_id or keywords, page_index, page_size
 *   index.php?m=news&a=news_detail     id: that item
 *   index.php?m=news&a=add_tip         title, content: stores a tip
 *   index.php?m=feedback&a=add         content, contact: stores feedback
 *   index.php?m=ad&a=index             board_id: that board's ads
 *   index.php?m=version&a=index        the newest release
 *   any .png or .jpg                   a placeholder image
 *   Index.asp?DtCh=yyyyMMdd&PgCh=n     that day's e-paper page
 */
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class NewsServer {

    private static NewsServer running;
    private final JsonObject data;
    private final byte[] image;
    private final HttpServer server;
    /** What was sent to it, by kind ("tip", "feedback"), in order. */
    private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();

    public NewsServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(resource("news.json"), "UTF-8")).getAsJsonObject();
        image = readAll(resource("placeholder.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Starts one server for this JVM and points plain-HTTP requests at it; returns it. */
    public static synchronized NewsServer startAsProxy() throws IOException {
        if (running == null) {
            running = new NewsServer(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.getPort()));
        }
        return running;
    }

    public synchronized List<Map<String, String>> received(String kind) {
        List<Map<String, String>> list = received.get(kind);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = new NewsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("news server on 127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png") || path.endsWith(".jpg")) {
            send(exchange, 200, "image/png", image);
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        if (path.endsWith("Index.asp")) {
            String page = "<html><head><meta charset=\"utf-8\"></head><body><h1>电子报 " + params.get("DtCh")
                    + "</h1><p>第" + params.get("PgCh") + "版</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
            return;
        }
        if (!path.endsWith("index.php")) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        JsonObject answer = answer(params.get("m") + "/" + params.get("a"), params);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
    }

    private JsonObject answer(String action, Map<String, String> params) {
        switch (action) {
            case "news/news_classify":
                return ok(select("classify", "parent", params.get("id")));
            case "news/get_news_list":
                return ok(page(newsList(params), params));
            case "news/news_detail":
                JsonArray item = select("news", "id", params.get("id"));
                return item.size() == 0 ? fail("新闻不存在") : ok(item);
            case "news/add_tip":
                return store("tip", params, "title", "content") ? ok("爆料提交成功") : fail("请填写标题和内容");
            case "feedback/add":
                return store("feedback", params, "content") ? ok("反馈提交成功") : fail("请填写反馈内容");
            case "ad/index":
                return ok(select("ads", "board_id", params.get("board_id")));
            case "version/index":
                JsonArray version = new JsonArray();
                version.add(data.get("version"));
                return ok(version);
            default:
                return fail("未知请求 " + action);
        }
    }

    /** The news of the asked classify, or whose titles hold the keywords. */
    private JsonArray newsList(Map<String, String> params) {
        if (params.containsKey("news_classify_id")) {
            return select("news", "classify_id", params.get("news_classify_id"));
        }
        String keywords = params.containsKey("keywords") ? params.get("keywords") : "";
        JsonArray found = new JsonArray();
        for (JsonElement news : data.getAsJsonArray("news")) {
            if (news.getAsJsonObject().get("title").getAsString().contains(keywords)) {
                found.add(news);
            }
        }
        return found;
    }

    private static JsonArray page(JsonArray all, Map<String, String> params) {
        int index = Math.max(1, toInt(params.get("page_index"), 1));
        int size = Math.max(1, toInt(params.get("page_size"), 10));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private JsonArray select(String table, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && cell.getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private synchronized boolean store(String kind, Map<String, String> params, String... required) {
        for (String field : required) {
            if (!params.containsKey(field) || params.get(field).trim().isEmpty()) {
                return false;
            }
        }
        if (!received.containsKey(kind)) {
            received.put(kind, new ArrayList<Map<String, String>>());
        }
        received.get(kind).add(params);
        return true;
    }

    private static JsonObject ok(JsonArray list) {
        JsonObject answer = ok("成功");
        answer.add("list", list);
        return answer;
    }

    private static JsonObject ok(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", 1);
        answer.addProperty("msg", msg);
        answer.add("list", new JsonArray());
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = ok(msg);
        answer.addProperty("type", 0);
        return answer;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static int toInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = NewsServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("missing " + name + " beside NewsServer");
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            out.write(chunk, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
