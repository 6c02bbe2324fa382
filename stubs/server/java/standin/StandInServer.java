// Stand-in for the app's backend (not available): HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 for every
// host name the app names (mapped by the hosts file stubs/hosts), answering from in-memory data seeded from
// stubs/server/data.json.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in backend. start() once per JVM (idempotent, daemon threads); main() runs it alone.
 * System properties: standin.keystore (PKCS12 made with keytool), standin.storepass (default "changeit"),
 * standin.data (data file; default stubs/server/data.json or data.json in the working directory).
 * Under Robolectric call start() from @Before, after Conscrypt is installed (see the recipe's NOTES.md).
 * A new area of the API is a class implementing Router.Area, added to AREAS; handlers throw Reply.Fail for
 * errorCode 1, read parameters and the session through Req, keep state in Store tables and show rows
 * through Views.
 */
public final class StandInServer {

    /** The areas of the API, each registering its handlers. */
    private static final Router.Area[] AREAS = {
        new PublicDataApi(),
        new AccountApi(),
        new BrowseApi(),
        new MessageApi(),
        new OrderApi(),
        new MyActivityApi(),
        new MerchantApi(),
        new PubApi(),
        new DetailApi(),
        new ShareApi(),
        new LotteryApi(),
        new MoneyApi(),
        new ProfileApi(),
    };

    static final String FILESERVER = "/fileserver";

    private static HttpServer http;
    private static HttpsServer https;
    private static volatile Store store;
    private static volatile Router router;

    private StandInServer() {
    }

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            SSLContext ssl = sslContext();
            store = Store.load();
            router = new Router();
            for (Router.Area area : AREAS) {
                area.register(router, store);
            }
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            h.createContext("/", new Handler("http"));
            s.createContext("/", new Handler("https"));
            h.setExecutor(executor);
            s.setExecutor(executor);
            h.start();
            s.start();
            http = h;
            https = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start: " + e, e);
        }
    }

    /** Back to the seed data of the data file, so that each test starts from the same state. */
    public static synchronized void reset() {
        Store fresh;
        try {
            fresh = Store.load();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data: " + e, e);
        }
        Router r = new Router();
        for (Router.Area area : AREAS) {
            area.register(r, fresh);
        }
        synchronized (store) {
            store = fresh;
            router = r;
        }
    }

    /** For tests: the SMS code last sent to the phone (what its owner reads), or null. */
    public static String smsCode(String phone) {
        return Util.str(store.find("smsCodes", "phone", phone), "code");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:80 and https://127.0.0.1:443");
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("standin.keystore");
        if (file == null) {
            throw new IllegalStateException("system property standin.keystore (PKCS12 key store) is not set");
        }
        char[] password = System.getProperty("standin.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(file);
        try {
            ks.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static final class Handler implements HttpHandler {
        private final String scheme;

        Handler(String scheme) {
            this.scheme = scheme;
        }

        @Override
        public void handle(HttpExchange ex) {
            try {
                respond(ex, reply(ex));
            } catch (Throwable t) {
                // the JDK server lets an escaping Error end the thread silently and the client hang
                System.err.println("stand-in server: " + ex.getRequestURI());
                t.printStackTrace();
            } finally {
                ex.close();
            }
        }

        private Reply reply(HttpExchange ex) throws IOException {
            Headers out = ex.getResponseHeaders();
            out.set("Access-Control-Allow-Origin", "*");
            out.set("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
            String asked = ex.getRequestHeaders().getFirst("Access-Control-Request-Headers");
            out.set("Access-Control-Allow-Headers", asked != null ? asked : "Content-Type, X-Requested-With");
            byte[] body = readAll(ex.getRequestBody());
            if ("OPTIONS".equals(ex.getRequestMethod())) {
                Reply r = Reply.file("text/plain", new byte[0]);
                r.status = 204;
                return r;
            }
            String path = ex.getRequestURI().getRawPath();
            String pathSession = null;
            int semi = path.indexOf(';');
            if (semi >= 0) {
                String suffix = path.substring(semi + 1);
                path = path.substring(0, semi);
                if (suffix.toLowerCase().startsWith("jsessionid=")) {
                    pathSession = suffix.substring("jsessionid=".length());
                }
            }
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            String host = ex.getRequestHeaders().getFirst("Host");
            synchronized (store) {
                if (path.startsWith(FILESERVER + "/")) {
                    Store.StoredFile f = store.files.get(path.substring(FILESERVER.length()));
                    if (f == null) {
                        Reply r = Reply.fail("文件不存在: " + path);
                        r.status = 404;
                        return r;
                    }
                    return Reply.file(f.contentType, f.bytes);
                }
                Router.Endpoint endpoint = router.find(path);
                if (endpoint == null) {
                    Reply r = Reply.fail("接口不存在: " + path);
                    r.status = 404;
                    return r;
                }
                try {
                    Req req = new Req(ex.getRequestMethod(), scheme, host == null ? "localhost" : host, path,
                            pathSession, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body, out, store);
                    req.remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
                    return endpoint.handle(req);
                } catch (Reply.Fail f) {
                    return Reply.fail(f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    return Reply.error("服务器错误: " + e);
                }
            }
        }

        private void respond(HttpExchange ex, Reply reply) throws IOException {
            byte[] bytes = reply.body();
            ex.getResponseHeaders().set("Content-Type",
                    reply.contentType != null ? reply.contentType : "application/json;charset=UTF-8");
            if (reply.status == 204) {
                ex.sendResponseHeaders(204, -1);
                return;
            }
            ex.sendResponseHeaders(reply.status, bytes.length);
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    /** A copy of the rows of a table, for tests that check what the server stored. */
    public static com.google.gson.JsonArray rows(String table) {
        synchronized (store) {
            return Store.array(store.table(table)).deepCopy();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
