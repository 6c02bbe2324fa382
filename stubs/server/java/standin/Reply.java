// Stand-in for the app's backend (not available): the reply envelope of the stand-in server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

/** {"errorCode":0|1|2|-1,"errorMsg":"...","data":...}, or raw bytes for files. */
final class Reply {
    static final int SUCCESS = 0;
    static final int FAILURE = 1;
    static final int NO_DATA = 2;
    static final int ERROR = -1;

    final int errorCode;
    final String errorMsg;
    final JsonElement data;
    int status = 200;
    String contentType;
    byte[] raw;

    private Reply(int errorCode, String errorMsg, JsonElement data) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data == null ? JsonNull.INSTANCE : data;
    }

    static Reply ok(Object data) {
        return ok(data, "操作成功");
    }

    static Reply ok(Object data, String msg) {
        return new Reply(SUCCESS, msg, data instanceof JsonElement ? (JsonElement) data : Util.GSON.toJsonTree(data));
    }

    /** errorCode 2 with an empty list as data. */
    static Reply noData(String msg) {
        return new Reply(NO_DATA, msg, new JsonArray());
    }

    static Reply fail(String msg) {
        return new Reply(FAILURE, msg, null);
    }

    static Reply error(String msg) {
        return new Reply(ERROR, msg, null);
    }

    static Reply file(String contentType, byte[] bytes) {
        Reply r = new Reply(SUCCESS, null, null);
        r.contentType = contentType;
        r.raw = bytes;
        return r;
    }

    byte[] body() {
        if (raw != null) {
            return raw;
        }
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", errorCode);
        o.addProperty("errorMsg", errorMsg == null ? "" : errorMsg);
        o.add("data", data);
        // data null stays in the reply as "data":null
        return Util.GSON.newBuilder().serializeNulls().create().toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** Thrown by handlers to answer errorCode 1 with a message for the user. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }
}
