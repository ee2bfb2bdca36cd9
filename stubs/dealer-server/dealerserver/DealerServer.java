// Stand-in for the dealer and news server (https://api.example/DealerLocator/...), which this
// machine cannot reach. It listens on this machine only and answers from the change log and the
// news in data.json beside it:
//   GET /DealerLocator/changes?start=N&country=CC  {"version": V, "changes": [every change of CC after N]}
//   GET /DealerLocator/rest/news?country=CC&language=ll  [the news items of CC in ll]
package dealerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealerServer {
    public static final String DATA = "stubs/dealer-server/data.json";

    private final HttpServer server;
    private final JSONArray changes;
    private final JSONArray news;
    private final List<String> requests = new ArrayList<>();
    private long head = Long.MAX_VALUE;

    /**
     * Port 0 takes a free port.
     */
    public DealerServer(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        changes = data.getJSONArray("changes");
        news = data.getJSONArray("news");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/DealerLocator/changes", new Handler() {
            @Override
            Object answer(Map<String, String> query) throws JSONException {
                return changes(Long.parseLong(query.getOrDefault("start", "0")), query.get("country"));
            }
        });
        server.createContext("/DealerLocator/rest/news", new Handler() {
            @Override
            Object answer(Map<String, String> query) throws JSONException {
                return news(query.get("country"), query.get("language"));
            }
        });
        server.start();
    }


    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Serves the log as it stood when it reached this version, as the live server did then.
     */
    public synchronized void setHead(long version) {
        head = version;
    }

    /**
     * The requests so far, as path and query.
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    synchronized JSONObject changes(long start, String country) throws JSONException {
        JSONArray newer = new JSONArray();
        long version = start;
        for (int i = 0; i < changes.length(); i++) {
            JSONObject change = changes.getJSONObject(i);
            long changeVersion = change.getLong("version");
            if (changeVersion > head) {
                continue;
            }
            version = Math.max(version, changeVersion);
            if (changeVersion > start && (country == null || country.equals(change.getString("country")))) {
                newer.put(change);
            }
        }
        return new JSONObject().put("version", version).put("changes", newer);
    }

    JSONArray news(String country, String language) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < news.length(); i++) {
            JSONObject item = news.getJSONObject(i);
            if (item.getString("country").equals(country) && item.getString("language").equals(language)) {
                items.put(item);
            }
        }
        return items;
    }

    private abstract class Handler implements HttpHandler {
        abstract Object answer(Map<String, String> query) throws JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (DealerServer.this) {
                requests.add(exchange.getRequestURI().getPath() + "?" + query);
            }
            Map<String, String> params = new HashMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
            int status = 200;
            String body;
            try {
                body = answer(params).toString();
            } catch (JSONException | NumberFormatException e) {
                status = 400;
                body = String.valueOf(e.getMessage());
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
