// Stand-in for the ShareSDK sharing/sign-in SDK (cn.sharesdk.framework.PlatformActionListener): no network.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Receives the outcome of a share on a platform. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
