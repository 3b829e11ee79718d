import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's content server (AppConst.URL_SEVER). Run it with
 * {@code java stubs/server/ContentServer.java <port> <dataFolder>}; it listens on 127.0.0.1 only.
 * Everything it answers comes from the data folder:
 * <ul>
 * <li>themes/&lt;source_link&gt;/ : one folder per theme, with its icon icon_theme.jpg;</li>
 * <li>icons/ : the icons asked for by a plain file name (the border tiles');</li>
 * <li>counters.txt : one line "source_link like download added" per theme (added orders "newest
 * first"); a theme missing there is added with zero counts as the newest;</li>
 * <li>ads.txt : one ad a line, "pid|name|image|link"; its icons in ads/&lt;image&gt;;</li>
 * <li>error.log : the error reports, appended.</li>
 * </ul>
 * Paths (GET):
 * /public_html/android_ads/get_all_ads.php, /public_html/android_ads/image/icon/&lt;image&gt;,
 * /public_html/android_face/get_all_theme.php?kind=1|2|3 (1 newest first, 2 most downloads first,
 * 3 all), /public_html/android_face/icon/&lt;source_link&gt;/&lt;file&gt;, /public_html/android_face/icon/&lt;file&gt;,
 * /public_html/android_face/data/&lt;source_link&gt;.zip (counts a download),
 * /public_html/android_face/update_like.php?source_link=S&amp;value=±1,
 * /public_html/android_face/update_error.php?message=M.
 */
public class ContentServer {
    static final String ADS = "/public_html/android_ads/";
    static final String FACE = "/public_html/android_face/";
    static final String ICON = "icon_theme.jpg";

    static Path data;
    static Path themes;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        data = Path.of(args[1]).toAbsolutePath();
        themes = data.resolve("themes");
        // One dispatcher thread: requests are handled one at a time, so the counters need no lock.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
        System.out.println("Content server on http://127.0.0.1:" + port + " serving " + data);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex);
            if (path.equals(ADS + "get_all_ads.php")) {
                json(ex, ads());
            } else if (path.startsWith(ADS + "image/icon/")) {
                file(ex, data.resolve("ads"), path.substring((ADS + "image/icon/").length()), "image/png");
            } else if (path.equals(FACE + "get_all_theme.php")) {
                json(ex, themeList(q.getOrDefault("kind", "1")));
            } else if (path.startsWith(FACE + "icon/")) {
                String[] p = path.substring((FACE + "icon/").length()).split("/");
                if (p.length == 2 && safe(p[0])) file(ex, themes.resolve(p[0]), p[1], "image/jpeg");
                else if (p.length == 1) file(ex, data.resolve("icons"), p[0], "image/png");
                else send(ex, 404, "text/plain", "no such file".getBytes());
            } else if (path.startsWith(FACE + "data/") && path.endsWith(".zip")) {
                download(ex, path.substring((FACE + "data/").length(), path.length() - 4));
            } else if (path.equals(FACE + "update_like.php")) {
                json(ex, like(q.get("source_link"), q.get("value")));
            } else if (path.equals(FACE + "update_error.php")) {
                Files.writeString(data.resolve("error.log"), q.getOrDefault("message", "") + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                json(ex, "{\"success\":1}");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The query string. */
    static Map<String, String> params(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        String all = ex.getRequestURI().getRawQuery();
        if (all == null) return m;
        for (String kv : all.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String ads() throws IOException {
        StringBuilder sb = new StringBuilder("{\"success\":1,\"table_ads\":[");
        Path f = data.resolve("ads.txt");
        boolean first = true;
        for (String line : Files.exists(f) ? Files.readAllLines(f) : List.<String>of()) {
            String[] p = line.split("\\|");
            if (p.length < 4) continue;
            if (!first) sb.append(',');
            first = false;
            sb.append("{\"pid\":").append(str(p[0].trim())).append(",\"name\":").append(str(p[1].trim()))
                    .append(",\"image\":").append(str(p[2].trim())).append(",\"link\":").append(str(p[3].trim())).append('}');
        }
        return sb.append("]}").toString();
    }

    static String themeList(String kind) throws IOException {
        Map<String, long[]> c = counters();
        List<String> names = new ArrayList<>(c.keySet());
        if (kind.equals("1")) names.sort(Comparator.comparingLong((String n) -> -c.get(n)[2]));
        else if (kind.equals("2")) names.sort(Comparator.comparingLong((String n) -> -c.get(n)[1]));
        StringBuilder sb = new StringBuilder("{\"success\":1,\"table_theme\":[");
        for (int i = 0; i < names.size(); i++) {
            String n = names.get(i);
            long[] v = c.get(n);
            if (i > 0) sb.append(',');
            sb.append("{\"source_link\":").append(str(n)).append(",\"icon_link\":").append(str(ICON))
                    .append(",\"name\":").append(str(n)).append(",\"like\":").append(str("" + v[0]))
                    .append(",\"download\":").append(str("" + v[1]))
                    .append(",\"size\":").append(str(sizeText(zip(n).length))).append('}');
        }
        return sb.append("]}").toString();
    }

    static String like(String name, String value) throws IOException {
        Map<String, long[]> c = counters();
        if (name == null || !c.containsKey(name)) return "{\"success\":0}";
        long[] v = c.get(name);
        v[0] = Math.max(0, v[0] + Long.parseLong(value == null ? "1" : value.trim()));
        save(c);
        return "{\"success\":1,\"like\":" + str("" + v[0]) + "}";
    }

    static void download(HttpExchange ex, String name) throws IOException {
        Map<String, long[]> c = counters();
        if (!c.containsKey(name)) {
            send(ex, 404, "text/plain", "no such theme".getBytes());
            return;
        }
        byte[] zip = zip(name);
        c.get(name)[1]++;
        save(c);
        send(ex, 200, "application/zip", zip);
    }

    /** The theme's folder as a zip, its entries under "name/". */
    static byte[] zip(String name) throws IOException {
        Path dir = themes.resolve(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) files.sorted()::iterator) {
                if (!Files.isRegularFile(p)) continue;
                zip.putNextEntry(new ZipEntry(name + "/" + dir.relativize(p).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(p));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String sizeText(long bytes) {
        if (bytes < 1024 * 1024) return ((bytes + 1023) / 1024) + "KB";
        return String.format("%.1fMB", bytes / (1024.0 * 1024.0));
    }

    /**
     * The counters of the themes held now: {like, download, added}. Themes without a line get one
     * (zero counts, newest), and lines of themes no longer held are dropped.
     */
    static Map<String, long[]> counters() throws IOException {
        Map<String, long[]> c = new TreeMap<>();
        Path f = data.resolve("counters.txt");
        if (Files.exists(f)) {
            for (String line : Files.readAllLines(f)) {
                String[] p = line.trim().split(" ");
                if (p.length == 4 && Files.isDirectory(themes.resolve(p[0])))
                    c.put(p[0], new long[]{Long.parseLong(p[1]), Long.parseLong(p[2]), Long.parseLong(p[3])});
            }
        }
        long added = c.values().stream().mapToLong(v -> v[2]).max().orElse(0);
        boolean changed = false;
        try (Stream<Path> dirs = Files.list(themes)) {
            for (Path d : (Iterable<Path>) dirs.sorted()::iterator) {
                String n = d.getFileName().toString();
                if (Files.isDirectory(d) && safe(n) && !c.containsKey(n)) {
                    c.put(n, new long[]{0, 0, ++added});
                    changed = true;
                }
            }
        }
        if (changed) save(c);
        return c;
    }

    static void save(Map<String, long[]> c) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, long[]> e : c.entrySet())
            sb.append(e.getKey()).append(' ').append(e.getValue()[0]).append(' ')
                    .append(e.getValue()[1]).append(' ').append(e.getValue()[2]).append('\n');
        Files.writeString(data.resolve("counters.txt"), sb);
    }

    /** A plain file or folder name: nothing that climbs out of the data folder. */
    static boolean safe(String n) {
        return n.matches("[A-Za-z0-9_.-]+") && !n.startsWith(".");
    }

    static void file(HttpExchange ex, Path dir, String name, String type) throws IOException {
        Path f = dir.resolve(name);
        if (!safe(name) || !Files.isRegularFile(f)) send(ex, 404, "text/plain", "no such file".getBytes());
        else send(ex, 200, type, Files.readAllBytes(f));
    }

    static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
