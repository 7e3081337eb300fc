// Stand-in for the app's remote video server: serves the API that the app's ApiClient calls
// (/api/video/types, /api/video/list, /api/upgrade, /media/...) from a media folder. Each sub-folder
// is a video type (videos + same-named covers); root "name-1.2.3.apk" files are app versions.
// Run: java stubs/server/VideoServer.java <mediaDir> [port]   (127.0.0.1, default port 8080)
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class VideoServer {
    static Path root;
    static int port;
    public static HttpServer server;
    static final Pattern APK = Pattern.compile("(?i).*-(\\d{1,9}(\\.\\d{1,9})*)\\.apk");
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** Each video_id served, with its file: a page after a removed video still finds its place. */
    static final Map<Long, Path> SERVED = new ConcurrentHashMap<Long, Path>();

    public static void main(String[] a) throws Exception {
        root = Paths.get(a[0]).toRealPath();
        port = a.length > 1 ? Integer.parseInt(a[1]) : 8080;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange x) {
                VideoServer.handle(x);
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("VideoServer: serving " + root + " on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange x) {
        try {
            String p = x.getRequestURI().getPath();
            if (p.equals("/api/video/types")) {
                types(x);
            } else if (p.equals("/api/video/list")) {
                list(x, query(x.getRequestURI().getRawQuery()));
            } else if (p.equals("/api/upgrade")) {
                upgrade(x);
            } else if (p.startsWith("/media/")) {
                media(x, p.substring(7));
            } else {
                err(x, 404, "not found");
            }
        } catch (IllegalArgumentException e) {
            err(x, 400, e.getMessage());
        } catch (Exception e) {
            err(x, 500, String.valueOf(e));
        } finally {
            x.close();
        }
    }

    static void types(HttpExchange x) throws Exception {
        List<Path> t = ls(root, "/");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < t.size(); i++) {
            s.append(i > 0 ? "," : "").append("{\"id\":").append(11 + i).append(",\"name\":").append(q(name(t.get(i)))).append("}");
        }
        ok(x, "{\"list\":[" + s + "]}");
    }

    /**
     * A page of type video_type_id: after the video loli_id when given (and served before),
     * else page number page of page_size.
     */
    static void list(HttpExchange x, Map<String, String> q) throws Exception {
        long tid = num(q, "video_type_id", null);
        long page = num(q, "page", 1L);
        long size = num(q, "page_size", 10L);
        Path after = SERVED.get(num(q, "loli_id", 0L));
        if (page < 1 || size < 1) {
            throw new IllegalArgumentException("page and page_size must be >= 1");
        }
        String last = q.containsKey("loli_id") && !q.get("loli_id").isEmpty() ? q.get("loli_id") : "0";
        StringBuilder s = new StringBuilder();
        List<Path> t = ls(root, "/");
        if (tid >= 11 && tid < 11 + t.size()) {
            Path dir = t.get((int) (tid - 11));
            List<Path> vids = ls(dir, "mp4 3gp webm mkv");
            List<Path> imgs = ls(dir, "jpg jpeg png webp");
            int n = 0;
            for (int i = 0; i < vids.size() && n < size; i++) {
                Path v = vids.get(i);
                if (after != null ? v.compareTo(after) <= 0 : i < (page - 1) * size) {
                    continue;
                }
                long id = id(v);
                String cover = "";
                for (Path f : imgs) {
                    if (cover.isEmpty() && base(f).equals(base(v))) {
                        cover = url(x, f);
                    }
                }
                s.append(n++ > 0 ? "," : "").append("{\"video_id\":").append(id).append(",\"video_url\":").append(q(url(x, v)))
                        .append(",\"img_url\":").append(q(cover)).append(",\"title\":").append(q(base(v))).append("}");
                last = String.valueOf(id);
            }
        }
        ok(x, "{\"page\":" + page + ",\"loli_id\":" + q(last) + ",\"list\":[" + s + "]}");
    }

    /** The video's id, from its path under the media folder: it stays while files come and go. */
    static long id(Path video) {
        CRC32 crc = new CRC32();
        crc.update(root.relativize(video).toString().getBytes(StandardCharsets.UTF_8));
        long id = crc.getValue() + 1;
        SERVED.put(id, video);
        return id;
    }

    static void upgrade(HttpExchange x) throws Exception {
        Path best = null;
        String bv = null;
        for (Path p : ls(root, "apk")) {
            Matcher m = APK.matcher(name(p));
            if (m.matches() && (bv == null || cmp(m.group(1).split("\\."), bv.split("\\.")) > 0)) {
                best = p;
                bv = m.group(1);
            }
        }
        if (best == null) {
            err(x, 404, "no apk");
        } else {
            ok(x, "{\"maxversion\":" + q(bv) + ",\"appUrl\":" + q(url(x, best)) + "}");
        }
    }

    static void media(HttpExchange x, String rel) throws Exception {
        Path f = root.resolve(rel).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f) || !f.toRealPath().startsWith(root)) {
            err(x, 404, "not found");
            return;
        }
        long len = Files.size(f);
        long start = 0;
        long end = len - 1;
        String e = ext(f);
        String r = x.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(r == null ? "" : r.trim());
        Headers h = x.getResponseHeaders();
        if (m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start > end) {
                h.set("Content-Range", "bytes */" + len);
                x.sendResponseHeaders(416, -1);
                return;
            }
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        h.set("Content-Type", e.equals("mp4") ? "video/mp4" : e.matches("jpe?g") ? "image/jpeg" : e.equals("png") ? "image/png"
                : e.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        h.set("Accept-Ranges", "bytes");
        x.sendResponseHeaders(m.matches() ? 206 : 200, len > 0 ? end - start + 1 : -1);
        try (FileChannel in = FileChannel.open(f); WritableByteChannel out = Channels.newChannel(x.getResponseBody())) {
            long p = start;
            long n;
            while (p <= end && (n = in.transferTo(p, end + 1 - p, out)) > 0) {
                p += n;
            }
        }
    }

    /** Sorted non-hidden entries of d: sub-folders for "/", else files with one of the extensions. */
    static List<Path> ls(Path d, String exts) throws IOException {
        List<Path> r = new ArrayList<Path>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(d)) {
            for (Path p : ds) {
                boolean wanted = exts.equals("/") ? Files.isDirectory(p)
                        : Files.isRegularFile(p) && (" " + exts + " ").contains(" " + ext(p) + " ");
                if (!name(p).startsWith(".") && wanted) {
                    r.add(p);
                }
            }
        }
        Collections.sort(r);
        return r;
    }

    static String name(Path p) {
        return p.getFileName().toString();
    }

    static String base(Path p) {
        String n = name(p);
        int i = n.lastIndexOf('.');
        return i > 0 ? n.substring(0, i) : n;
    }

    static String ext(Path p) {
        return name(p).substring(base(p).length()).replace(".", "").toLowerCase(Locale.ROOT);
    }

    static int cmp(String[] u, String[] v) {
        for (int i = 0; i < u.length || i < v.length; i++) {
            int c = Long.compare(i < u.length ? Long.parseLong(u[i]) : 0, i < v.length ? Long.parseLong(v[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** URL of a file on the host the request came in on; URI percent-encodes the path. */
    static String url(HttpExchange x, Path f) throws URISyntaxException {
        String host = x.getRequestHeaders().getFirst("Host");
        String rel = root.relativize(f).toString().replace('\\', '/');
        return new URI("http", host == null || host.isEmpty() ? "127.0.0.1:" + port : host, "/media/" + rel, null, null).toASCIIString();
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        return m;
    }

    static long num(Map<String, String> q, String k, Long def) {
        String v = q.get(k);
        if ((v == null || v.isEmpty()) && def != null) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad number for " + k + ": " + v);
        }
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    static void ok(HttpExchange x, String data) {
        send(x, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    static void err(HttpExchange x, int code, String msg) {
        send(x, code, "{\"code\":" + code + ",\"msg\":" + q(msg) + "}");
    }

    static void send(HttpExchange x, int code, String json) {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        try {
            x.sendResponseHeaders(code, b.length);
            x.getResponseBody().write(b);
        } catch (IOException ignored) {
            // client gone or headers sent
        }
    }
}
