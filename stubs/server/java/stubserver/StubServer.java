package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubserver.endpoints.*;

/**
 * Stand-in for the app's own servers (the *.example hosts of the code) and the outside sites that
 * other parts add. One small HTTP(S) server on this build's loopback address (ports 443 and 80), found
 * through the hosts file named by -Djdk.net.hosts.file (written by prepare.sh). Each endpoint is
 * one {@link Endpoint} class in stubserver.endpoints, named in {@link #routes()}, with its data files
 * under stubs/server/data/. Answers are computed from the request.
 */
public final class StubServer {

    /** Answers one endpoint. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    /** The route table: host, path (a path ending in '*' matches every path that starts so), endpoint. */
    private static void routes() {
        route("getconf.service.example", "/base/req", new ConfigEndpoint());
        AdsEndpoint ads = new AdsEndpoint();
        route("adv2.service.example", "/api/adsv2", ads);
        route("adv2.service.example", "/api/imp", ads);
        route("adv2.service.example", "/img/*", ads);
        route("api.service.example", "/v2/tab", new DiscoverTabsEndpoint());
        route("api.service.example", "/v2/page", new DiscoverPageEndpoint());
        route("api.service.example", "/v2/list", new DiscoverListEndpoint());
        route("api.service.example", "/v2/cb", new DiscoverCallbackEndpoint());
        route("api.service.example", "/mr/s/getHotSearchList", new HotSearchEndpoint());
        route("log.service.example", "/l2/events", new LogEventsEndpoint());
        route("log.service.example", "/l/ss", new LogEventsEndpoint());
        route("l.tracker.example", "/log/s2", new LogEventsEndpoint());
        route("js.service.example", "/js/gconf", new JsScriptsEndpoint());
        route("js.service.example", "/js/file/*", new JsScriptsEndpoint());
        route("flw.service.example", "/appFollow", new FollowEndpoint());
        for (String host : new String[]{"www.youtube.com", "m.youtube.com", "music.youtube.com", "suggestqueries-clients6.youtube.com"}) {
            route(host, "/*", new CatalogueEndpoint());
        }
        route("i.ytimg.com", "/vi/*", new CatalogueEndpoint());
        route("lrclib.net", "/api/*", new LyricsEndpoint());
        YoutubeiEndpoint youtubei = new YoutubeiEndpoint();
        route("www.youtube.com", "/youtubei/v1/*", youtubei);
        route("music.youtube.com", "/youtubei/v1/*", youtubei);
        route("www.youtube.com", "/api/timedtext", youtubei);
        route("retry.example", "/mx/onetry", new RetryEndpoint());
        route("cdn.example", "/hls/*", new HlsEndpoint());
        VimeoEndpoint vimeo = new VimeoEndpoint();
        route("vimeo.com", "/_rv/jwt", vimeo);
        route("player.vimeo.com", "/*", vimeo);
        route("api.vimeo.com", "/videos/*", vimeo);
    }

    private static final Map<String, Endpoint> ROUTES = new TreeMap<>();
    private static boolean started;

    public static void route(String host, String path, Endpoint endpoint) {
        ROUTES.put(host + path, endpoint);
    }

    /** Starts the server once per JVM, before Robolectric starts; a second JVM of the same build finds the address taken and uses the first one's. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        routes();
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            System.err.println("stub server: no -Djdk.net.hosts.file, not started");
            return;
        }
        try {
            InetAddress address = InetAddress.getByName(Files.readAllLines(Paths.get(hostsFile)).get(0).split(" ")[0]);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            SSLContext ssl = sslContext();
            // Sets up the JDK's TLS tables now: once Robolectric puts Conscrypt first among the
            // security providers, the JDK's own TLS classes can no longer initialise.
            ssl.createSSLEngine();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", StubServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("stub server: not started here (" + e + ")");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        Path file = Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("server.p12");
        try (InputStream in = new FileInputStream(file.toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = find(request.host + request.path);
            if (endpoint == null) {
                System.err.println("stub server: no endpoint for " + request.host + request.path);
                reply = Reply.status(404, "no stand-in endpoint");
            } else {
                reply = endpoint.handle(request);
            }
        } catch (Exception e) {
            reply = Reply.status(400, String.valueOf(e));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    private static Endpoint find(String hostPath) {
        Endpoint exact = ROUTES.get(hostPath);
        if (exact != null) {
            return exact;
        }
        Endpoint best = null;
        int bestLength = -1;
        for (Map.Entry<String, Endpoint> route : ROUTES.entrySet()) {
            String key = route.getKey();
            if (key.endsWith("*") && hostPath.startsWith(key.substring(0, key.length() - 1)) && key.length() > bestLength) {
                best = route.getValue();
                bestLength = key.length();
            }
        }
        return best;
    }

    /** A file under stubs/server/data (-Dstub.server.home names stubs/server). */
    public static Path data(String relative) {
        return Paths.get(System.getProperty("stub.server.home", "stubs/server"), "data", relative);
    }

    public static String dataText(String relative) throws IOException {
        return new String(Files.readAllBytes(data(relative)), "UTF-8");
    }

    /** Runs the server until the JVM is stopped (the same -D settings as the tests). */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
