// Stand-in for the app's backend (not available): push messages and feedback.
package standin;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * /public/bpush/msgList: messages already sent (sendTime not in the future), for the deviceType asked
 * (messages without deviceType go to all), newest first, paged. /public/feedback/register: stores the
 * content in the table "feedbacks". (The APK file itself is served by /fileserver, see PublicDataApi.)
 */
final class MessageApi implements Router.Area {

    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.on(Router.API + "/public/bpush/msgList", this::msgList);
        r.on(Router.API + "/public/feedback/register", this::feedback);
    }

    private Reply msgList(Req req) {
        String deviceType = req.opt("deviceType");
        Date now = new Date();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : store.table("pushMessages")) {
            Date sent = Util.parse(Util.str(m, "sendTime"));
            String type = Util.str(m, "deviceType");
            if (Util.is(m, "deleted", Util.YES) || sent == null || sent.after(now)) {
                continue;
            }
            if (deviceType != null && type != null && !deviceType.equals(type)) {
                continue;
            }
            rows.add(m);
        }
        Collections.sort(rows, BrowseApi.newestFirst("sendTime"));
        return req.page(rows, "没有更多消息记录数据了");
    }

    private Reply feedback(Req req) {
        String content = req.need("content", "反馈内容不能为空");
        JsonObject f = new JsonObject();
        f.addProperty("content", content);
        String contact = req.opt("contact", "phone", "email");
        if (contact != null) {
            f.addProperty("contact", contact);
        }
        JsonObject user = req.user();
        if (user != null) {
            f.addProperty("userId", Util.str(user, "id"));
        }
        f.addProperty("createTime", Util.now());
        store.insert("feedbacks", f);
        return Reply.ok(f, "提交成功");
    }
}
