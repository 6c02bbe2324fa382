// Stand-in for the app's backend (not available): the in-memory data of the stand-in server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All state: tables of JSON rows seeded from data.json (every top-level array becomes a table of that name,
 * other values stay as seeds), sessions, SMS codes and files served under /fileserver. Handlers run one at a
 * time while holding this object's lock (see StandInServer).
 */
final class Store {

    /** A file served under /fileserver + path. */
    static final class StoredFile {
        final String id;
        final String path;
        final String contentType;
        final byte[] bytes;

        StoredFile(String id, String path, String contentType, byte[] bytes) {
            this.id = id;
            this.path = path;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, JsonElement> seeds = new LinkedHashMap<String, JsonElement>();
    /** session id -> user id */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** relative path (starting with "/") -> file */
    final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();

    /** Loads the data file: system property standin.data, else stubs/server/data.json or data.json. */
    static Store load() throws IOException {
        String prop = System.getProperty("standin.data");
        File f = null;
        if (prop != null) {
            f = new File(prop);
        } else {
            for (String p : new String[] {"stubs/server/data.json", "data.json"}) {
                if (new File(p).isFile()) {
                    f = new File(p);
                    break;
                }
            }
        }
        if (f == null || !f.isFile()) {
            throw new IOException("stand-in data file not found (stubs/server/data.json or -Dstandin.data)");
        }
        Store s = new Store();
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = s.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            } else {
                s.seeds.put(e.getKey(), e.getValue());
            }
        }
        // "images": {"/path.png": "#rrggbb"} are served as plain one-colour pictures
        JsonElement images = s.seeds.get("images");
        if (images != null) {
            for (Map.Entry<String, JsonElement> e : images.getAsJsonObject().entrySet()) {
                s.putFile(e.getKey(), "image/png", Util.png(160, 120, e.getValue().getAsString()));
            }
        }
        return s;
    }

    List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<JsonObject>();
            tables.put(name, t);
        }
        return t;
    }

    JsonElement seed(String name) {
        return seeds.get(name);
    }

    JsonObject byId(String table, String id) {
        return find(table, "id", id);
    }

    JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (value.equals(Util.str(row, field))) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> findAll(String table, String field, String value) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(Util.str(row, field))) {
                r.add(row);
            }
        }
        return r;
    }

    /** Adds the row, giving it an id when it has none; returns it. */
    JsonObject insert(String table, JsonObject row) {
        if (Util.isEmpty(Util.str(row, "id"))) {
            row.addProperty("id", newId());
        }
        table(table).add(row);
        return row;
    }

    String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    StoredFile putFile(String path, String contentType, byte[] bytes) {
        StoredFile f = new StoredFile(newId(), path, contentType, bytes);
        files.put(path, f);
        return f;
    }

    StoredFile fileById(String id) {
        for (StoredFile f : files.values()) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** The user of a session id, or null. */
    JsonObject sessionUser(String sessionId) {
        String userId = sessionId == null ? null : sessions.get(sessionId);
        return userId == null ? null : byId("users", userId);
    }

    String newSession(String userId) {
        String sid = newId().toUpperCase();
        sessions.put(sid, userId);
        return sid;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }
}
