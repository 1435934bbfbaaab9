package standin.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the VPN core's API and the servers' own file endpoints, which cannot be had: a small
 * HTTP server on this machine (the JDK's com.sun.net.httpserver) that answers from data.json beside
 * this file and records every request it is sent. Under /sdk_v1/ it serves the server lists
 * (pa/v3/NAME and pa/v3/NAME/backup, typed application/lightsail-encrypted as the API sends them;
 * the plain configs pass the coder unchanged), the stats token (stat/token), the app config
 * (app/config) and the ad stock (app/stock); at the root the servers' list files (NAME.json) and
 * status.json of the server named by the Host header. Each server's config is written from its
 * plain object, the token's expiry from the clock, and any POST (connection reports, logs) is
 * recorded and answered 200.
 */
public final class ApiStandIn {

    public static final String DATA_FILE = "stubs/standin/api/data.json";

    /** One request: method, host (no port), path, query parameters (decoded) and body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String host, String path, Map<String, String> query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + query + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static ApiStandIn shared;

    public final JsonObject data;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private final int port;

    public ApiStandIn(int port) throws IOException {
        try (FileReader reader = new FileReader(DATA_FILE, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = open(port);
        this.port = server.getAddress().getPort();
    }

    private HttpServer open(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    public int port() {
        return port;
    }

    /** Takes the stand-in off its port, as an API and servers that cannot be reached, or puts it back. */
    public synchronized void setUp(boolean up) throws IOException {
        if (up) {
            server = open(port);
        } else {
            server.stop(0);
        }
    }

    /**
     * Starts the process's stand-in on a free port (once) and points the app's address settings at
     * this machine: the API base URL at localhost, the servers' port at the stand-in, the DNS
     * server at 127.0.0.1, the probe host at localhost and the web pages at the stand-in.
     */
    public static synchronized ApiStandIn startShared() throws IOException {
        if (shared == null) {
            shared = new ApiStandIn(0);
            System.setProperty("lucky.apiUrl", "http://localhost:" + shared.port() + "/sdk_v1/");
            System.setProperty("lucky.serverPort", String.valueOf(shared.port()));
            System.setProperty("lucky.dnsServer", "127.0.0.1");
            System.setProperty("lucky.probeHost", "localhost");
            System.setProperty("lucky.statLogUrl", "http://localhost:" + shared.port() + "/log");
            System.setProperty("lucky.arcadeUrl", "http://localhost:" + shared.port());
            System.setProperty("lucky.siteUrl", "http://localhost:" + shared.port());
            System.setProperty("lucky.privacyUrl", "http://localhost:" + shared.port() + "/policy");
            System.out.println("[api-standin] serving " + System.getProperty("lucky.apiUrl"));
        }
        return shared;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(method, host, path, query(exchange.getRequestURI().getRawQuery()), body);
        requests.add(request);
        System.out.println("[api-standin] " + request);

        JsonElement answer = null;
        String type = "application/json";
        if (method.equals("POST")) {
            answer = new JsonObject();
        } else if (path.startsWith("/sdk_v1/pa/v3/")) {
            answer = serverList(path.substring("/sdk_v1/pa/v3/".length()).replaceFirst("/backup$", ""));
            type = "application/lightsail-encrypted";
        } else if (path.equals("/sdk_v1/stat/token")) {
            answer = token(exchange.getRequestHeaders().getFirst("Host"));
        } else if (path.equals("/sdk_v1/app/config")) {
            answer = wrap(data.get("appConfig"));
        } else if (path.equals("/sdk_v1/app/stock")) {
            answer = wrap(data.get("adStock"));
        } else if (path.equals("/status.json")) {
            answer = data.getAsJsonObject("status").get(host);
        } else if (path.endsWith(".json")) {
            answer = serverList(path.substring(1, path.length() - ".json".length()));
        }
        byte[] bytes = (answer == null ? "{\"msg\":\"not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The named list (a name given as text stands for that list), each server's "conf" object written out as the config text the app reads. */
    private JsonElement serverList(String name) {
        JsonElement list = data.getAsJsonObject("serverLists").get(name);
        if (list != null && list.isJsonPrimitive()) {
            list = data.getAsJsonObject("serverLists").get(list.getAsString());
        }
        if (list == null) {
            return null;
        }
        JsonElement copy = list.deepCopy();
        writeConfigs(copy);
        return copy;
    }

    private static void writeConfigs(JsonElement element) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(ApiStandIn::writeConfigs);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getKey().equals("conf") && entry.getValue().isJsonObject()) {
                    entry.setValue(new com.google.gson.JsonPrimitive(entry.getValue().toString()));
                } else {
                    writeConfigs(entry.getValue());
                }
            }
        }
    }

    /** The log service's token, valid for validSeconds from now, for logs sent back to this host. */
    private JsonElement token(String hostAndPort) {
        JsonObject token = data.getAsJsonObject("token");
        if (token == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject tokenData = token.deepCopy();
        tokenData.getAsJsonObject("credentials").addProperty("expiration",
                utc.format(new Date(now + token.get("validSeconds").getAsLong() * 1000)));
        tokenData.remove("validSeconds");
        tokenData.addProperty("endpoint", "http://" + hostAndPort);
        tokenData.addProperty("serverTimestamp", now);
        return wrap(tokenData);
    }

    /** The app API's answer shape: the payload in "data" beside a "head" of code 200. */
    private static JsonElement wrap(JsonElement payload) {
        JsonObject head = new JsonObject();
        head.addProperty("code", 200);
        head.addProperty("status", 1);
        head.addProperty("time", System.currentTimeMillis());
        head.addProperty("msg", "ok");
        JsonObject answer = new JsonObject();
        answer.add("data", payload);
        answer.add("head", head);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
