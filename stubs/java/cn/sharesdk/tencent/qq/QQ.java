// Stand-in for the ShareSDK sharing/sign-in SDK (cn.sharesdk.tencent.qq.QQ): the QQ share target, local only.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
