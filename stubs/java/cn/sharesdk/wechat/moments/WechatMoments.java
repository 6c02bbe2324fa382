// Stand-in for the ShareSDK sharing/sign-in SDK (cn.sharesdk.wechat.moments.WechatMoments): the WechatMoments share target, local only.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
