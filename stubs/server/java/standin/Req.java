// Stand-in for the app's backend (not available): one request as the stand-in server's handlers see it.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters (query string, url-encoded or multipart body), uploaded files, the session (cookie JSESSIONID,
 * parameter jsessionid/sessionId, or the ";jsessionid=" path suffix) and paging.
 */
final class Req {

    /** A file part of a multipart body. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final int DEFAULT_ROWS = 10;

    final String method;
    final String scheme;
    final String host;
    /** the caller's address and its User-Agent header */
    String remoteIp;
    final String userAgent;
    final String path;
    final Store store;
    final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    final Map<String, Part> files = new LinkedHashMap<String, Part>();
    final Headers responseHeaders;
    private final List<String> sessionCandidates = new ArrayList<String>();

    Req(String method, String scheme, String host, String path, String pathSessionId, String rawQuery,
            Headers in, byte[] body, Headers responseHeaders, Store store) throws UnsupportedEncodingException {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.store = store;
        this.responseHeaders = responseHeaders;
        parseForm(rawQuery, "UTF-8");
        this.userAgent = in.getFirst("User-Agent");
        String type = in.getFirst("Content-Type");
        if (type != null && body.length > 0) {
            String lower = type.toLowerCase();
            if (lower.startsWith("multipart/form-data")) {
                parseMultipart(body, attribute(type, "boundary"));
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                String charset = attribute(type, "charset");
                charset = charset == null ? "UTF-8" : charset;
                parseForm(new String(body, charset), charset);
            }
        }
        sessionCandidates.add(pathSessionId);
        sessionCandidates.add(param("jsessionid"));
        sessionCandidates.add(param("JSESSIONID"));
        sessionCandidates.add(param("sessionId"));
        List<String> cookies = in.get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0 && c.substring(0, eq).trim().equalsIgnoreCase("JSESSIONID")) {
                        sessionCandidates.add(c.substring(eq + 1).trim());
                    }
                }
            }
        }
    }

    // ---- parameters

    /** First value of the parameter, or null. */
    String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Trimmed value of the first of the names that is present and not blank, or null. */
    String opt(String... names) {
        for (String n : names) {
            String v = param(n);
            if (!Util.isEmpty(v)) {
                return v.trim();
            }
        }
        return null;
    }

    /** Trimmed value; fails with message when missing or blank. */
    String need(String name, String message) {
        String v = opt(name);
        if (v == null) {
            throw new Reply.Fail(message);
        }
        return v;
    }

    int intParam(String name, int def) {
        String v = param(name);
        try {
            return Util.isEmpty(v) ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** True when the filter value means "all" (absent, blank or the dictionary's "-1"). */
    static boolean all(String filter) {
        return Util.isEmpty(filter) || "-1".equals(filter.trim()) || "null".equals(filter.trim());
    }

    /** scheme://host of this request, for absolute links back to the server. */
    String baseUrl() {
        return scheme + "://" + host;
    }

    // ---- session

    /** The signed-in user, or null. */
    JsonObject user() {
        for (String sid : sessionCandidates) {
            JsonObject u = store.sessionUser(sid);
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    /** The signed-in user; fails when there is none. */
    JsonObject needUser() {
        JsonObject u = user();
        if (u == null) {
            throw new Reply.Fail("用户未登录或登录已过期，请先登录");
        }
        return u;
    }

    /** Starts a new session for the user and sends its cookie. */
    String login(JsonObject user) {
        String sid = store.newSession(Util.str(user, "id"));
        responseHeaders.add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        sessionCandidates.add(0, sid);
        return sid;
    }

    // ---- paging

    /** The requested page of rows ("page" 1-based, "rows"); errorCode 2 when the page is empty. */
    Reply page(List<JsonObject> rows, String emptyMessage) {
        int page = Math.max(1, intParam("page", 1));
        int size = intParam("rows", DEFAULT_ROWS);
        if (size < 1) {
            size = DEFAULT_ROWS;
        }
        long from = (long) (page - 1) * size;
        if (from >= rows.size()) {
            return Reply.noData(emptyMessage);
        }
        int to = (int) Math.min(rows.size(), from + size);
        return Reply.ok(Store.array(rows.subList((int) from, to)));
    }

    // ---- parsing

    private void add(String name, String value) {
        List<String> v = params.get(name);
        if (v == null) {
            v = new ArrayList<String>();
            params.put(name, v);
        }
        v.add(value);
    }

    private void parseForm(String form, String charset) throws UnsupportedEncodingException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(k, charset), decode(v, charset));
        }
    }

    private static String decode(String s, String charset) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, charset);
        } catch (IllegalArgumentException e) {
            // a stray '%' (e.g. an unencoded value): keep the text as sent
            return s;
        }
    }

    static String attribute(String header, String name) {
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = part.substring(eq + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int hEnd = indexOf(body, headerEnd, start);
            if (hEnd < 0) {
                break;
            }
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            int dataStart = hEnd + headerEnd.length;
            int end = indexOf(body, next, dataStart);
            if (end < 0) {
                break;
            }
            byte[] data = Arrays.copyOfRange(body, dataStart, end);
            String name = null;
            String fileName = null;
            String type = null;
            for (String h : headers.split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(h, "name");
                    fileName = attribute(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(name, fileName, type, data));
                } else {
                    add(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
