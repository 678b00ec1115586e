package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the apps' servers, which can't be had: one small server in the test JVM on 127.0.0.1 (or
 * -Dstandin.address), HTTP on
 * port 80 and HTTPS on 443. Every made-up host name the apps use reaches it through the JVM's hosts file
 * (-Djdk.net.hosts.file=stubs/hosts); the HTTPS certificate (made by keytool at build time) names them all.
 * It keeps what the apps send in a store seeded from stubs/seed/ and answers from that store
 * ({@link JobVideoApi} for the job-video API under /Mobile.php/), and serves the files it stores.
 * <p>
 * Each Robolectric sandbox has its own copy of this class: start it in @Before (a running one is reseeded) and stop it in
 * @AfterClass, so that two sandboxes never hold the ports at once.
 */
public final class StandInServer {

    /** One request: its path, form fields and uploaded files. */
    public static final class Request {
        public final String path;
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }
    }

    /** Every request the server answered, for tests that check what the app sent. */
    public static final List<Request> SEEN = new CopyOnWriteArrayList<>();

    /** The loopback address the hosts file names (-Dstandin.address). */
    private static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static JobVideoApi jobVideo;

    private StandInServer() {
    }

    /** Starts the server, or, when it runs, puts its data back to the seed. */
    public static synchronized void start() throws Exception {
        SEEN.clear();
        jobVideo = new JobVideoApi(Store.seeded());
        if (http != null) {
            return;
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http = bindWithRetry(() -> HttpServer.create(new InetSocketAddress(ADDRESS, 80), 50));
        http.createContext("/", StandInServer::handle);
        http.setExecutor(pool);
        http.start();
        https = bindWithRetry(() -> HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 50));
        https.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        https.createContext("/", StandInServer::handle);
        https.setExecutor(pool);
        https.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
        }
        http = null;
        https = null;
        pool = null;
    }

    /** The job-video API and its store, for tests that set up or check data. */
    public static JobVideoApi jobVideo() {
        return jobVideo;
    }

    private interface Binder<T> {
        T bind() throws IOException;
    }

    /** Another test JVM on this machine may hold a port for a moment: retry, bounded. */
    private static <T> T bindWithRetry(Binder<T> b) throws IOException, InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (true) {
            try {
                return b.bind();
            } catch (BindException e) {
                if (System.nanoTime() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private static SSLContext serverSslContext() throws Exception {
        char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/tls/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
        kmf.init(ks, pass);
        // Inside a Robolectric sandbox Conscrypt is security provider #1, and the JDK's own TLS engine fails
        // beside it: the server uses Conscrypt when it is installed.
        SSLContext ctx = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt")
                : SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex.getRequestURI().getPath());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), req);
            }
            if (ex.getRequestURI().getRawQuery() != null) {
                parseForm(ex.getRequestURI().getRawQuery(), req);
            }
            SEEN.add(req);
            if (req.path.startsWith(JobVideoApi.PREFIX)) {
                send(ex, 200, "application/json; charset=utf-8", jobVideo.handle(req).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (req.path.startsWith(VpinsApi.PREFIX)) {
                send(ex, 200, "text/plain; charset=utf-8", new VpinsApi(jobVideo.store()).handle(req).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = jobVideo.store().file(req.path);
            if (file != null) {
                send(ex, 200, contentType(req.path), file);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void parseForm(String s, Request req) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            req.form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become form fields, parts with a filename become files. */
    static void parseMultipart(byte[] body, String boundary, Request req) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                req.files.put(name, content);
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                req.form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
