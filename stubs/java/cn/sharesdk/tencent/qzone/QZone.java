// Stand-in for the ShareSDK sharing/sign-in SDK (cn.sharesdk.tencent.qzone.QZone): the QZone share target, local only.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
