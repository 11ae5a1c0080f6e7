/*
 * Stand-in for the game's server, which is not rebuilt: a plain HTTP server on the loopback address
 * (the JDK's HttpServer, any free port) answering each path the app and its SDK layer call, from the
 * sample content in stubs/server/content (JSON files, placeholder images, piece packs; the binaries are
 * written by stubs/server/make_content.py). Point config.BuildFlags at it with
 *   System.setProperty("jigsaw.server", JigsawServer.start());
 * URLs in the JSON are written as "${base}" and answered with the server's own base URL.
 *
 *   GET  library?label=L                 first library page + carousel (BaseResponse<LibraryResponse>)
 *   GET  library/images?label=L&skip=S   the page from S on; skip = where the next page starts
 *   GET  daily/yyyy-MM-dd                the daily image of that date of the current month (CJDailyImage)
 *   GET  stories                         the story list, each with imageIds (StoryListResponse)
 *   GET  stories/{id}                    one story with its images (CJStory)
 *   GET  images/{id}                     one picture (CJImage): library, story or daily
 *   GET  activity                        the online config: popups and subscription SKUs (OnlineConfig)
 *   POST recommend                       {imageId, exception[]} -> library pictures (RecommendResponse)
 *   GET  api/v1/mediation/{productId}    the ad mediation config (ADData, not wrapped)
 *   GET  api/v1/abtest/{productId}       the A/B config (TestInfo, not wrapped)
 *   GET  img/{colour}.png, thumb/{colour}.png, {n}.zip   sources, thumbnails, piece packs (Range aware)
 * Anything else answers 404 with {"code":404,...}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class JigsawServer {

    /** Library entries per page. */
    static final int PAGE_SIZE = 8;
    static final String[] COLOURS = {"red", "orange", "yellow", "green", "blue", "purple"};
    /** Rows of the difficulty of daily level 1..5 (CJDailyImage maps level n to difficulty n-1). */
    private static final int[] DAILY_ROWS = {6, 8, 10, 12, 15};

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;

    private final File content;

    private JigsawServer(File content) {
        this.content = content;
    }

    /**
     * Starts the server (once; later calls return the running one) and returns its base URL,
     * "http://127.0.0.1:port/". The content folder is the system property "jigsaw.server.content",
     * else stubs/server/content of the working directory (the project root under Maven).
     */
    public static synchronized String start() throws IOException {
        if (server != null) return baseUrl;
        File content = new File(System.getProperty("jigsaw.server.content", "stubs/server/content"));
        if (!new File(content, "api/library.json").isFile()) {
            throw new IOException("no server content in " + content.getAbsolutePath());
        }
        JigsawServer handler = new JigsawServer(content);
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", handler::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "jigsaw-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
        baseUrl = null;
    }

    // ─── routing ───────────────────────────────────────────────

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String base = "http://" + hostOf(ex) + "/";
            String[] seg = path.split("/");
            boolean get = "GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod());
            JsonElement data = null;
            String raw = null;
            File file = null;

            if (get && path.equals("library")) {
                data = libraryPage(0);
            } else if (get && path.equals("library/images")) {
                data = libraryPage(parseInt(query.get("skip")));
            } else if (get && seg.length == 2 && seg[0].equals("daily")) {
                data = daily(seg[1]);
            } else if (get && path.equals("stories")) {
                data = storyList();
            } else if (get && seg.length == 2 && seg[0].equals("stories")) {
                data = story(seg[1]);
            } else if (get && seg.length == 2 && seg[0].equals("images")) {
                data = image(seg[1]);
            } else if (get && path.equals("activity")) {
                data = read("activity.json");
            } else if ("POST".equals(ex.getRequestMethod()) && path.equals("recommend")) {
                data = recommend(ex);
            } else if (get && seg.length == 4 && path.startsWith("api/v1/mediation/")) {
                raw = read("mediation.json").toString();
            } else if (get && seg.length == 4 && path.startsWith("api/v1/abtest/")) {
                raw = read("abtest.json").toString();
            } else if (get && seg.length == 2 && (seg[0].equals("img") || seg[0].equals("thumb"))) {
                file = staticFile(seg[0], seg[1]);
            } else if (get && seg.length == 1 && seg[0].matches("\\d+\\.zip")) {
                file = staticFile("piece", seg[0]);
            }

            if (data != null) {
                JsonObject body = new JsonObject();
                body.addProperty("code", 0);
                body.add("data", data);
                raw = body.toString();
            }
            if (raw != null) {
                sendJson(ex, 200, raw.replace("${base}", base));
            } else if (file != null) {
                sendFile(ex, file);
            } else {
                sendJson(ex, 404, "{\"code\":404,\"msg\":\"not found: " + path.replace("\"", "") + "\"}");
            }
        } catch (Exception e) {
            sendJson(ex, 500, "{\"code\":500,\"msg\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
        } finally {
            ex.close();
        }
    }

    // ─── content ───────────────────────────────────────────────

    private JsonObject read(String name) throws IOException {
        try (InputStreamReader r = new InputStreamReader(
                Files.newInputStream(new File(content, "api/" + name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** LibraryResponse: the carousel, PAGE_SIZE feed entries from skip on, and the next skip. */
    private JsonElement libraryPage(int skip) throws IOException {
        JsonObject lib = read("library.json");
        JsonArray all = lib.getAsJsonArray("imageList");
        JsonArray page = new JsonArray();
        int from = Math.max(0, skip);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        for (int i = from; i < to; i++) page.add(all.get(i));
        JsonObject res = new JsonObject();
        res.add("imageList", page);
        res.add("carouselList", lib.get("carouselList"));
        res.addProperty("skip", Math.max(from, to));
        return res;
    }

    /** StoryListResponse: each story with imageIds in place of its images. */
    private JsonElement storyList() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : read("stories.json").getAsJsonArray("storyList")) {
            JsonObject story = e.getAsJsonObject().deepCopy();
            JsonArray ids = new JsonArray();
            for (JsonElement img : story.getAsJsonArray("images")) ids.add(img.getAsJsonObject().get("id"));
            story.remove("images");
            story.add("imageIds", ids);
            list.add(story);
        }
        JsonObject res = new JsonObject();
        res.add("storyList", list);
        return res;
    }

    private JsonElement story(String id) throws IOException {
        for (JsonElement e : read("stories.json").getAsJsonArray("storyList")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e;
        }
        return null;
    }

    /** Every picture by id: the library's (type 0), the stories' (type 1); daily ones are computed. */
    private Map<String, JsonObject> allImages() throws IOException {
        Map<String, JsonObject> map = new HashMap<>();
        for (JsonElement e : read("library.json").getAsJsonArray("imageList")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("type")) continue; // a story in the feed
            JsonObject img = o.deepCopy();
            img.addProperty("type", 0);
            map.put(img.get("id").getAsString(), img);
        }
        for (JsonElement e : read("stories.json").getAsJsonArray("storyList")) {
            for (JsonElement img : e.getAsJsonObject().getAsJsonArray("images")) {
                map.put(img.getAsJsonObject().get("id").getAsString(), img.getAsJsonObject());
            }
        }
        return map;
    }

    private JsonElement image(String id) throws IOException {
        if (id.startsWith("daily-")) {
            JsonObject d = (JsonObject) daily(id.substring("daily-".length()));
            if (d == null) return null;
            JsonObject img = new JsonObject();
            img.add("id", d.get("id"));
            img.addProperty("type", 0);
            img.add("resource", d.get("resource"));
            img.add("thumbnail", d.get("thumbnail"));
            img.add("fixed", d.get("fixed"));
            return img;
        }
        return allImages().get(id);
    }

    /**
     * CJDailyImage of a date of the current month: colour, level 1..5 and the fixed (pre-placed)
     * pieces follow the day of month; the fixed pieces are the four corners of that level's grid.
     */
    private JsonElement daily(String day) {
        LocalDate date;
        try {
            date = LocalDate.parse(day);
        } catch (DateTimeParseException e) {
            return null;
        }
        if (!YearMonth.from(date).equals(YearMonth.now())) return null;
        int d = date.getDayOfMonth();
        String colour = COLOURS[(d - 1) % COLOURS.length];
        int level = (d - 1) % DAILY_ROWS.length + 1;
        int rows = DAILY_ROWS[level - 1];
        JsonArray fixed = new JsonArray();
        fixed.add(1);
        fixed.add(rows);
        fixed.add(rows * (rows - 1) + 1);
        fixed.add(rows * rows);
        JsonObject res = new JsonObject();
        res.addProperty("id", "daily-" + date);
        res.addProperty("level", level);
        res.add("fixed", fixed);
        res.addProperty("resource", "${base}img/" + colour + ".png");
        res.addProperty("thumbnail", "${base}thumb/" + colour + ".png");
        return res;
    }

    /** RecommendResponse: library pictures other than imageId and those listed in "exception". */
    private JsonElement recommend(HttpExchange ex) throws IOException {
        JsonObject req;
        try (InputStreamReader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            req = JsonParser.parseReader(r).getAsJsonObject();
        }
        Set<String> skip = new HashSet<>();
        if (req.has("imageId")) skip.add(req.get("imageId").getAsString());
        if (req.has("exception")) {
            for (JsonElement e : req.getAsJsonArray("exception")) skip.add(e.getAsString());
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : read("library.json").getAsJsonArray("imageList")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("type") || skip.contains(o.get("id").getAsString()) || list.size() >= 6) continue;
            JsonObject img = o.deepCopy();
            img.addProperty("type", 0);
            list.add(img);
        }
        JsonObject res = new JsonObject();
        res.add("imageList", list);
        return res;
    }

    private File staticFile(String dir, String name) {
        if (name.contains("..")) return null;
        File f = new File(new File(content, dir), name);
        return f.isFile() ? f : null;
    }

    // ─── http ──────────────────────────────────────────────────

    private static String hostOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return host;
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, bytes, 0, bytes.length);
    }

    /** Whole file, or the part a "Range: bytes=a-[b]" header asks for (206). */
    private static void sendFile(HttpExchange ex, File file) throws IOException {
        long length = file.length();
        long from = 0, to = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] p = range.substring(6).split("-", -1);
            from = Long.parseLong(p[0]);
            if (!p[1].isEmpty()) to = Math.min(to, Long.parseLong(p[1]));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, new byte[0], 0, 0);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String name = file.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".zip") ? "application/zip" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + length + "-" + file.lastModified() + "\"");
        byte[] bytes = new byte[(int) (to - from + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(from);
            raf.readFully(bytes);
        }
        send(ex, code, bytes, 0, bytes.length);
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, int off, int len) throws IOException {
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // HttpServer: -1 = no body; a HEAD answer keeps the Content-Length of the GET
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
        ex.sendResponseHeaders(code, head || len == 0 ? -1 : len);
        if (!head && len > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes, off, len);
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
