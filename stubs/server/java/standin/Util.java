// Stand-in for the app's backend (not available): shared helpers of the stand-in server.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** JSON, date, hash and small file helpers used by every area. */
final class Util {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** DICT_YES_NO codes */
    static final String YES = "10.2.1.1";
    static final String NO = "10.2.1.2";

    private Util() {
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date d) {
        return d == null ? null : new SimpleDateFormat(DATE_FORMAT).format(d);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when empty or malformed. */
    static Date parse(String s) {
        if (isEmpty(s)) {
            return null;
        }
        String[] patterns = {DATE_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(s.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stored form of a password: an MD5 hex as sent (the app may hash itself), else the MD5 of the text. */
    static String passwordHash(String password) {
        if (password.matches("[0-9a-fA-F]{32}")) {
            return password.toLowerCase();
        }
        return md5(password);
    }

    /** String value of a field (numbers as text); null when absent or JSON null. */
    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String field) {
        String s = str(o, field);
        try {
            return isEmpty(s) ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean is(JsonObject o, String field, String value) {
        return value.equals(str(o, field));
    }

    /** A new object holding those of the fields that o has. */
    static JsonObject pick(JsonObject o, String... fields) {
        JsonObject r = new JsonObject();
        for (String f : fields) {
            JsonElement e = o.get(f);
            if (e != null && !e.isJsonNull()) {
                r.add(f, e.deepCopy());
            }
        }
        return r;
    }

    /** True when the comma separated list contains the value. */
    static boolean listHas(String list, String value) {
        if (isEmpty(list) || isEmpty(value)) {
            return false;
        }
        for (String s : list.split(",")) {
            if (s.trim().equals(value.trim())) {
                return true;
            }
        }
        return false;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** A plain one-colour PNG (colour as "#rrggbb"). */
    static byte[] png(int w, int h, String colour) {
        int rgb = Integer.parseInt(colour.replace("#", ""), 16);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
