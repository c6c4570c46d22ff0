/*
 * Stand-in for the app's HTTP server, for tests and manual runs: a small working server on
 * 127.0.0.1 that answers the RetroService calls (Laravel "audiomusic", "meditationsound",
 * "videos", "feedback" and "apis.php?action=wallpaperList") from the catalogue
 * stubs/server/data/catalogue.json, with real paging, keeps the feedback it receives (in memory
 * and appended to a file), and serves the placeholder media under stubs/server/data/files/.
 * Anything else answers 404.
 *
 * System properties: stubserver.data (the data folder, default stubs/server/data) and
 * stubserver.feedbackFile (default target/stub-server-feedback.jsonl), both relative to the
 * working folder unless absolute.
 */
package stubserver;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.helper.JaDGroupHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    static final String LARAVEL_PATH = "/api/public/api/";
    static final String RELAXATION_PATH = "/relaxationapi/";
    static final String ASSET_PATH = "/appsasset/";
    static final String SOUND_PATH = "/relaxationapi/sounds/";
    static final String SHOP_UPDATE_PATH = "/services/shopupdate.php";

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final File filesDir;
    private final File feedbackFile;
    private final JsonObject catalogue;
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private StubServer(int port) throws IOException {
        File dataDir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        filesDir = new File(dataDir, "files").getCanonicalFile();
        feedbackFile = new File(System.getProperty("stubserver.feedbackFile",
                "target/stub-server-feedback.jsonl"));
        byte[] catalogueBytes = Files.readAllBytes(new File(dataDir, "catalogue.json").toPath());
        catalogue = new JsonParser().parse(new String(catalogueBytes, StandardCharsets.UTF_8))
                .getAsJsonObject();
        httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        httpServer.setExecutor(executor);
        httpServer.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    /** Points the app's server addresses at this server. */
    public void pointApp() {
        String root = url().substring(0, url().length() - 1);
        KeysString.BASEURL = root + RELAXATION_PATH;
        KeysString.BASEURL_LARAVEL = root + LARAVEL_PATH;
        KeysString.SERVER_BASE_URL = root + ASSET_PATH;
        KeysString.SOUND_SERVER_DIRECTORY = root + SOUND_PATH;
        JaDGroupHelper.serverUrlString = root + SHOP_UPDATE_PATH;
    }

    /** The bodies received by "feedback", oldest first. */
    public List<JsonObject> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** The paths (with the query, if any) of every request received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (requests) {
                requests.add(query == null ? path : path + "?" + query);
            }
            String method = exchange.getRequestMethod();
            if (path.startsWith(LARAVEL_PATH)) {
                handleLaravel(exchange, method, path.substring(LARAVEL_PATH.length()));
            } else if (path.equals(RELAXATION_PATH + "apis.php")) {
                handleApisPhp(exchange, method, query);
            } else if ("GET".equals(method) && (path.startsWith(ASSET_PATH)
                    || path.startsWith(SOUND_PATH) || path.equals(SHOP_UPDATE_PATH))) {
                sendFile(exchange, path);
            } else {
                sendJson(exchange, 404, result(404, "Not found"));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, result(500, "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void handleLaravel(HttpExchange exchange, String method, String endpoint)
            throws IOException {
        boolean known = endpoint.equals("audiomusic") || endpoint.equals("meditationsound")
                || endpoint.equals("videos") || endpoint.equals("feedback");
        if (!known) {
            sendJson(exchange, 404, result(404, "Not found"));
            return;
        }
        if (!"POST".equals(method)) {
            sendJson(exchange, 405, result(405, "Method not allowed"));
            return;
        }
        JsonObject body = readJsonBody(exchange);
        if (body == null) {
            sendJson(exchange, 400, result(400, "Body is not a JSON object"));
        } else if (endpoint.equals("feedback")) {
            receiveFeedback(exchange, body);
        } else {
            sendPage(exchange, catalogue.getAsJsonArray(endpoint), body);
        }
    }

    private void sendPage(HttpExchange exchange, JsonArray items, JsonObject request)
            throws IOException {
        JsonElement page = request.get("page");
        JsonElement pageLength = request.get("pageLength");
        int from;
        int length;
        try {
            from = page.getAsInt() * pageLength.getAsInt();
            length = pageLength.getAsInt();
        } catch (RuntimeException e) {
            from = -1;
            length = 0;
        }
        if (from < 0 || length <= 0) {
            sendJson(exchange, 400, result(400, "page and pageLength are required"));
            return;
        }
        JsonArray data = new JsonArray();
        for (int i = from; i < items.size() && i < from + length; i++) {
            data.add(items.get(i));
        }
        JsonObject answer = result(200, "Success");
        answer.add("data", data);
        sendJson(exchange, 200, answer);
    }

    private void receiveFeedback(HttpExchange exchange, JsonObject feedback) throws IOException {
        synchronized (feedbacks) {
            feedbacks.add(feedback);
            File parent = feedbackFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (Writer writer = Files.newBufferedWriter(feedbackFile.toPath(),
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                writer.write(feedback.toString() + "\n");
            }
        }
        sendJson(exchange, 200, result(200, "Success"));
    }

    private void handleApisPhp(HttpExchange exchange, String method, String query)
            throws IOException {
        if (!"action=wallpaperList".equals(query)) {
            sendJson(exchange, 404, result(404, "Not found"));
            return;
        }
        if (!"POST".equals(method)) {
            sendJson(exchange, 405, result(405, "Method not allowed"));
            return;
        }
        String wallpaperBase = url() + ASSET_PATH.substring(1) + "wallpapers/";
        JsonArray data = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("wallpapers")) {
            JsonObject wallpaper = element.getAsJsonObject().deepCopy();
            wallpaper.addProperty("wallpaperUrl",
                    wallpaperBase + wallpaper.get("wallpaperUrl").getAsString());
            wallpaper.addProperty("wallpaperThumbUrl",
                    wallpaperBase + wallpaper.get("wallpaperThumbUrl").getAsString());
            data.add(wallpaper);
        }
        JsonObject answer = result(200, "Success");
        answer.add("data", data);
        sendJson(exchange, 200, answer);
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(filesDir, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(filesDir.getPath() + File.separator)) {
            sendJson(exchange, 404, result(404, "Not found"));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".php") ? "application/json"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static JsonObject result(int code, String description) {
        JsonObject result = new JsonObject();
        result.addProperty("responseCode", code);
        result.addProperty("description", description);
        return result;
    }

    private static JsonObject readJsonBody(HttpExchange exchange) throws IOException {
        try {
            JsonElement body = new JsonParser().parse(
                    new String(readBody(exchange), StandardCharsets.UTF_8));
            return body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body)
            throws IOException {
        send(exchange, status, "application/json",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Manual run from the project folder: an optional port (default 8080); prints the URL. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.url());
    }
}
