// Stands in for the app's backend server: computes every answer from catalog.txt and serves the placeholder media.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Runs on 127.0.0.1 (port 80 by default). Its files (catalog.txt, AD_3.txt, media/) are read from the
 * folder named by the system property "status.server.dir", default "stubs/server" under the working
 * directory. Run with {@code java stubs/server/StatusServer.java [port]}; tests call {@link #start(int)}.
 */
public class StatusServer {
    static final int PAGE = 10;
    static final String MEDIA = "http://localhost/media/";

    static HttpServer server;
    static Path dir;
    static final List<String[]> videos = new ArrayList<>(), dubs = new ArrayList<>(), images = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("StatusServer listening on 127.0.0.1:" + server.getAddress().getPort() + ", files in " + dir.toAbsolutePath());
    }

    public static HttpServer start() throws IOException {
        return start(80);
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized HttpServer start(int port) throws IOException {
        if (server != null) return server;
        dir = Paths.get(System.getProperty("status.server.dir", "stubs/server"));
        videos.clear(); dubs.clear(); images.clear();
        for (String line : Files.readAllLines(dir.resolve("catalog.txt"), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",");   // kind, id, title, category, width, height
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            (f[0].equals("video") ? videos : f[0].equals("dub") ? dubs : images).add(f);
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", StatusServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "StatusServer"); t.setDaemon(true); return t; }));
        s.start();
        server = s;
        return s;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/feed.php": xml(ex, videoXml(wrapPage(videos, num(q.get("FROM"))))); break;
                case "/dubs.php": xml(ex, videoXml(wrapPage(dubs, num(q.get("COUNT")) * PAGE))); break;
                case "/images.php": xml(ex, imageXml(wrapPage(images, num(q.get("PAGE")) * PAGE))); break;
                case "/search.php": xml(ex, videoXml(matching(q.get("search")))); break;
                case "/related.php": xml(ex, videoXml(related(q.get("search")))); break;
                case "/category.php": xml(ex, videoXml(category(q.get("category"), num(q.get("FROM"))))); break;
                case "/suggest.php": {
                    StringBuilder b = new StringBuilder();
                    for (String[] v : matching(q.get("q"))) b.append(v[2]).append(',');
                    send(ex, 200, "text/plain; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
                    break;
                }
                case "/search_log.php":
                    System.out.println("search_log: " + q.get("search"));
                    send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
                    break;
                case "/AD_3.txt": send(ex, 200, "text/plain; charset=utf-8", Files.readAllBytes(dir.resolve("AD_3.txt"))); break;
                default:
                    if (path.startsWith("/media/") && !path.contains("..")) media(ex, dir.resolve("media").resolve(path.substring(7)));
                    else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static int num(String s) {
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Ten items from offset, going round to the start past the end. */
    static List<String[]> wrapPage(List<String[]> items, int offset) {
        List<String[]> page = new ArrayList<>();
        for (int i = 0; i < Math.min(PAGE, items.size()); i++) page.add(items.get((offset + i) % items.size()));
        return page;
    }

    static List<String[]> matching(String text) {
        String t = text == null ? "" : text.toLowerCase();
        List<String[]> found = new ArrayList<>();
        for (String[] v : videos) if (v[2].toLowerCase().contains(t)) found.add(v);
        return found;
    }

    static List<String[]> related(String title) {
        List<String[]> found = new ArrayList<>();
        for (String[] v : videos) {
            if (!v[2].equalsIgnoreCase(title)) continue;
            for (String[] o : videos) if (o != v && o[3].equalsIgnoreCase(v[3])) found.add(o);
            break;
        }
        return found;
    }

    static List<String[]> category(String name, int from) {
        List<String[]> all = new ArrayList<>();
        for (String[] v : videos) if (v[3].equalsIgnoreCase(name)) all.add(v);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static String videoXml(List<String[]> items) {
        StringBuilder b = new StringBuilder("<videos>");
        for (String[] v : items) {
            b.append("<video><id>").append(v[1]).append("</id><title>").append(esc(v[2]))
                    .append("</title><image_ul>").append(MEDIA).append(v[0]).append(".png</image_ul><video_ul>")
                    .append(MEDIA).append("clip.mp4</video_ul><im_height>").append(v[5])
                    .append("</im_height><im_width>").append(v[4]).append("</im_width><REFID>").append(v[1])
                    .append("</REFID></video>");
        }
        return b.append("</videos>").toString();
    }

    static String imageXml(List<String[]> items) {
        StringBuilder b = new StringBuilder("<items>");
        for (String[] v : items) {
            b.append("<ITEM><id>").append(v[1]).append("</id><tag>").append(esc(v[2]))
                    .append("</tag><image_ul>").append(MEDIA).append("image.png</image_ul><img_height>").append(v[5])
                    .append("</img_height><img_width>").append(v[4]).append("</img_width></ITEM>");
        }
        return b.append("</items>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void xml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Serves a media file, whole or the byte range that a "Range: bytes=a-b" header asks for. */
    static void media(HttpExchange ex, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        long size = Files.size(file), start = 0, end = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=") && !range.contains(",");
        if (partial) {
            String[] r = range.substring(6).split("-", -1);
            try {
                if (r[0].isEmpty()) {
                    start = Math.max(0, size - Long.parseLong(r[1]));
                } else {
                    start = Long.parseLong(r[0]);
                    if (!r[1].isEmpty()) end = Math.min(end, Long.parseLong(r[1]));
                }
            } catch (NumberFormatException e) {
                partial = false;
                start = 0;
                end = size - 1;
            }
            if (partial && (start >= size || start > end)) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
        }
        byte[] body = new byte[(int) (end - start + 1)];
        try (RandomAccessFile f = new RandomAccessFile(file.toFile(), "r")) {
            f.seek(start);
            f.readFully(body);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (partial) ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        send(ex, partial ? 206 : 200, type, body);
    }
}
