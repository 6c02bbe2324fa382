// Stand-in for the ShareSDK sharing/sign-in SDK (cn.sharesdk.sina.weibo.SinaWeibo): the SinaWeibo share target, local only.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
