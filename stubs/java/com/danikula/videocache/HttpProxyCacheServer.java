// Stand-in for AndroidVideoCache's HttpProxyCacheServer: a local caching proxy.
package com.danikula.videocache;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.danikula.videocache.CacheListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpProxyCacheServer {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final Config config;
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "video-cache-client");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    /** URLs whose .download file a client is writing now. */
    private final Set<String> downloading = ConcurrentHashMap.newKeySet();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile boolean alive = true;

    /** Starts the proxy on 127.0.0.1 at a free port. */
    public HttpProxyCacheServer(Config config, Object unused) {
        this.config = config;
        config.cacheRoot.mkdirs();
        try {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread acceptor = new Thread(this::acceptClients, "video-cache-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Registers a listener for the caching progress of url. */
    public void registerCacheListener(CacheListener listener, String url) {
        // A null listener is stored here, unlike AndroidVideoCache, which rejects a null listener
        // or url with a NullPointerException.
        listeners.computeIfAbsent(url, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Unregisters a listener from every URL. */
    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) list.remove(listener);
    }

    /** The cached file's URI when complete, else the proxy URL while the proxy runs, else url. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            // Only the timestamp is refreshed here; AndroidVideoCache's touch of a cached file
            // also trims the cache afterwards.
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        // Only the shutdown flag is checked; AndroidVideoCache pings its own proxy first and falls
        // back to url when the ping fails.
        if (!alive) return url;
        try {
            return "http://127.0.0.1:" + server.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether url is cached completely. */
    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /** Shutdown: stops the proxy; downloads under way stop at their next chunk. */
    public void shutdown() {
        alive = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private File cacheFile(String url) {
        return new File(config.cacheRoot, config.fileNames.generate(url));
    }

    private void acceptClients() {
        while (alive) {
            try {
                Socket socket = server.accept();
                pool.execute(() -> serve(socket));
            } catch (Exception e) {
                if (!alive) return;
            }
        }
    }

    /** Answers one "GET /<url-encoded origin url>", honouring "Range: bytes=N-". */
    private void serve(Socket socket) {
        try (Socket client = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String request = reader.readLine();
            if (request == null) return;
            long offset = 0;
            for (String line; (line = reader.readLine()) != null && !line.isEmpty(); ) {
                Matcher range = RANGE.matcher(line);
                if (line.regionMatches(true, 0, "Range:", 0, 6) && range.find()) offset = Long.parseLong(range.group(1));
            }
            String path = request.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            File file = cacheFile(url);
            if (file.exists()) {
                serveFile(url, file, offset, out);
            } else {
                serveOrigin(url, file, offset, out);
            }
        } catch (Exception ignored) {
            // the client left, or the origin failed
        }
    }

    private void serveFile(String url, File file, long offset, OutputStream out) throws IOException {
        file.setLastModified(System.currentTimeMillis());
        writeHead(out, offset, file.length(), config.sourceInfo.mime(url));
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        out.flush();
    }

    /** Streams the origin to the client while the first client of a URL writes it to the cache. */
    private void serveOrigin(String url, File file, long offset, OutputStream out) throws IOException {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                out.write(("HTTP/1.1 " + response.code() + " Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            String mime = response.header("Content-Type");
            config.sourceInfo.put(url, mime);
            // Only the first client of a URL writes the cache; a concurrent client downloads the
            // origin again and caches nothing, whereas AndroidVideoCache serves every client of a
            // URL from one shared download.
            boolean caching = downloading.add(url);
            File temp = new File(file.getPath() + ".download");
            OutputStream cache = caching ? new FileOutputStream(temp) : null;
            try {
                boolean clientOpen = true;
                try {
                    writeHead(out, offset, length, mime);
                } catch (IOException e) {
                    clientOpen = false;
                }
                InputStream in = body.byteStream();
                byte[] buffer = new byte[8192];
                long read = 0;
                int percent = -1;
                for (int n; alive && (n = in.read(buffer)) != -1; read += n) {
                    if (cache != null) {
                        cache.write(buffer, 0, n);
                        int now = length > 0 ? (int) ((read + n) * 100 / length) : 0;
                        if (now != percent && now < 100) report(url, temp, percent = now);
                    }
                    if (clientOpen && read + n > offset) {
                        int skip = (int) Math.max(0, offset - read);
                        try {
                            out.write(buffer, skip, n - skip);
                        } catch (IOException e) {
                            clientOpen = false;
                        }
                    }
                    if (!clientOpen && cache == null) return;
                }
                if (cache != null && alive && (length < 0 || read == length)) {
                    cache.close();
                    cache = null;
                    if (temp.renameTo(file)) {
                        config.diskUsage.trim(config.cacheRoot);
                        report(url, file, 100);
                    }
                }
                if (clientOpen) out.flush();
            } finally {
                if (cache != null) cache.close();
                if (caching) downloading.remove(url);
            }
        }
    }

    private static void writeHead(OutputStream out, long offset, long length, String mime) throws IOException {
        StringBuilder head = new StringBuilder(offset > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\nConnection: close\r\n");
        if (mime != null) head.append("Content-Type: ").append(mime).append("\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length - offset).append("\r\n");
            if (offset > 0) head.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Tells url's listeners on the main Looper. */
    private void report(String url, File file, int percent) {
        List<CacheListener> targets = listeners.get(url);
        if (targets == null) return;
        mainThread.post(() -> {
            for (CacheListener listener : targets) listener.onCacheAvailable(file, url, percent);
        });
    }
}
