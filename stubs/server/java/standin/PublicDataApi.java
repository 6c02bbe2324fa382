// Stand-in for the app's backend (not available): dictionaries, areas, business districts and the newest APK.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * /public/data/dictList, /public/data/areaList, /public/area/areaList, /public/area/businessDistrictList,
 * /public/data/newestApkVersion. Tables "dicts" (groups of [code, name] items, expanded into the table
 * "dictItems" of QfenDictVO rows), "areas", "businessDistricts"; seed "apk".
 */
final class PublicDataApi implements Router.Area {

    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        expandDicts();
        makeApk();
        r.on(Router.API + "/public/data/dictList", this::dictList);
        r.on(Router.API + "/public/data/areaList", this::serviceAreas);
        r.on(Router.API + "/public/area/areaList", this::areaList);
        r.on(Router.API + "/public/area/businessDistrictList", this::businessDistrictList);
        r.on(Router.API + "/public/data/newestApkVersion", this::newestApkVersion);
    }

    /** Children of the dictionary code, in order. */
    private Reply dictList(Req req) {
        String code = req.need("code", "字典代码不能为空");
        List<JsonObject> items = store.findAll("dictItems", "parentCode", code);
        if (items.isEmpty()) {
            return Reply.noData("字典[" + code + "]无数据");
        }
        return Reply.ok(Store.array(items));
    }

    /** The areas that have business districts (the app's area filter), or the children of parentId. */
    private Reply serviceAreas(Req req) {
        String parentId = req.opt("parentId");
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject a : store.table("areas")) {
            boolean wanted = parentId != null ? parentId.equals(Util.str(a, "parentId"))
                    : store.find("businessDistricts", "areaId", Util.str(a, "id")) != null;
            if (wanted) {
                result.add(area(a));
            }
        }
        return result.isEmpty() ? Reply.noData("没有区域数据") : Reply.ok(Store.array(result));
    }

    /** Children of parentId; the provinces when parentId is absent, blank or "0". */
    private Reply areaList(Req req) {
        String parentId = req.opt("parentId");
        boolean root = parentId == null || "0".equals(parentId);
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject a : store.table("areas")) {
            String p = Util.str(a, "parentId");
            if (root ? Util.isEmpty(p) || "0".equals(p) : parentId.equals(p)) {
                result.add(area(a));
            }
        }
        return result.isEmpty() ? Reply.noData("没有下级区域数据") : Reply.ok(Store.array(result));
    }

    /** Business districts of areaId (or of any area under it); all of them without areaId. */
    private Reply businessDistrictList(Req req) {
        String areaId = req.opt("areaId");
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject d : store.table("businessDistricts")) {
            if (Req.all(areaId) || isUnder(Util.str(d, "areaId"), areaId)) {
                JsonObject v = Util.pick(d, "id", "name", "areaId");
                JsonObject a = store.byId("areas", Util.str(d, "areaId"));
                if (a != null) {
                    v.addProperty("areaName", Util.str(a, "name"));
                }
                result.add(v);
            }
        }
        return result.isEmpty() ? Reply.noData("该区域没有商圈数据") : Reply.ok(Store.array(result));
    }

    /** The newest APK; its downloadUrl points back at this server's /fileserver. */
    private Reply newestApkVersion(Req req) {
        JsonObject apk = store.seed("apk").getAsJsonObject();
        Store.StoredFile f = store.files.get(Util.str(apk, "path"));
        JsonObject v = Util.pick(apk, "apkCode", "apkVersion", "apkName", "apkLog");
        v.addProperty("downloadUrl", req.baseUrl() + StandInServer.FILESERVER + f.path);
        v.addProperty("apkSize", size(f.bytes.length));
        return Reply.ok(v);
    }

    private boolean isUnder(String areaId, String ancestorId) {
        for (int depth = 0; areaId != null && depth < 10; depth++) {
            if (areaId.equals(ancestorId)) {
                return true;
            }
            areaId = Util.str(store.byId("areas", areaId), "parentId");
        }
        return false;
    }

    /** QfenAreaVO: type 1 province, 2 city, 3 district by depth; isLeaf from the children. */
    private JsonObject area(JsonObject a) {
        JsonObject v = Util.pick(a, "id", "name", "nameAbbr", "alias", "pinyin", "pinyinAbbr", "isCapital",
                "parentId", "systemNum", "standardCode");
        int depth = 1;
        for (String p = Util.str(a, "parentId"); !Util.isEmpty(p) && !"0".equals(p) && depth < 10; depth++) {
            p = Util.str(store.byId("areas", p), "parentId");
        }
        v.addProperty("type", String.valueOf(depth));
        v.addProperty("isLeaf", store.find("areas", "parentId", Util.str(a, "id")) == null ? Util.YES : Util.NO);
        return v;
    }

    /** The "dicts" seed: [{code, name, items: [[code, name], ...]}] into QfenDictVO rows. */
    private void expandDicts() {
        for (JsonObject group : store.table("dicts")) {
            String code = Util.str(group, "code");
            String parent = code.substring(0, code.lastIndexOf('.'));
            store.insert("dictItems", dict(code, Util.str(group, "name"), parent, 0, false));
            JsonArray items = group.getAsJsonArray("items");
            for (int i = 0; i < items.size(); i++) {
                JsonArray item = items.get(i).getAsJsonArray();
                store.insert("dictItems", dict(item.get(0).getAsString(), item.get(1).getAsString(), code, i + 1, true));
            }
        }
    }

    private static JsonObject dict(String code, String name, String parentCode, int order, boolean leaf) {
        JsonObject d = new JsonObject();
        d.addProperty("id", code);
        d.addProperty("code", code);
        d.addProperty("name", name);
        d.addProperty("parentId", parentCode);
        d.addProperty("parentCode", parentCode);
        d.addProperty("nodePath", code.replace('.', '/'));
        d.addProperty("isLeaf", leaf ? Util.YES : Util.NO);
        d.addProperty("orderCode", String.valueOf(order));
        return d;
    }

    /** The APK file of the "apk" seed: a small archive naming its version, served at its path. */
    private void makeApk() {
        JsonObject apk = store.seed("apk").getAsJsonObject();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("versionCode=" + Util.str(apk, "apkCode") + "\nversionName=" + Util.str(apk, "apkVersion")
                    + "\n").getBytes(StandardCharsets.UTF_8));
            zip.close();
            store.putFile(Util.str(apk, "path"), "application/vnd.android.package-archive", bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String size(long bytes) {
        return bytes >= 1024 * 1024 ? String.format("%.2fMB", bytes / 1048576.0) : String.format("%.2fKB", bytes / 1024.0);
    }
}
