// Stand-in for the app's backend (not available): path routing of the stand-in server.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Maps request paths to handlers; every area registers its own (see StandInServer.AREAS). */
final class Router {
    static final String API = "/mobile/api";

    interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    /** An area of the API: registers its handlers. */
    interface Area {
        void register(Router router, Store store);
    }

    private final Map<String, Endpoint> exact = new HashMap<String, Endpoint>();
    private final TreeMap<String, Endpoint> prefixes = new TreeMap<String, Endpoint>();

    /** Handler for exactly this path (any method). */
    void on(String path, Endpoint e) {
        if (exact.put(path, e) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    /** Handler for every path that starts with prefix (e.g. ".../downloadShareImage/"); the longest wins. */
    void prefix(String prefix, Endpoint e) {
        prefixes.put(prefix, e);
    }

    Endpoint find(String path) {
        if (path.length() > 1 && path.endsWith("/") && exact.containsKey(path.substring(0, path.length() - 1))) {
            path = path.substring(0, path.length() - 1);
        }
        Endpoint e = exact.get(path);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, Endpoint> p : prefixes.descendingMap().entrySet()) {
            if (path.startsWith(p.getKey())) {
                return p.getValue();
            }
        }
        return null;
    }
}
