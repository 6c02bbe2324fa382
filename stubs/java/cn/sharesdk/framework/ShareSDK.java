// Stand-in for the ShareSDK sharing/sign-in SDK (cn.sharesdk.framework.ShareSDK): keeps one
// Platform object per known platform name in memory.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();

    static {
        PLATFORMS.put(SinaWeibo.NAME, new SinaWeibo());
        PLATFORMS.put(QZone.NAME, new QZone());
        PLATFORMS.put(QQ.NAME, new QQ());
        PLATFORMS.put(WechatMoments.NAME, new WechatMoments());
    }

    /** Nothing to set up (platforms live in memory and work without this call); checks its argument. */
    public static void initSDK(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    /** The platform of that name, or null when the name is unknown. */
    public static synchronized Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
