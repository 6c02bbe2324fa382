// Stand-in for the ShareSDK sharing/sign-in SDK (cn.sharesdk.framework.PlatformDb): a platform's
// locally kept credentials, in memory only.
package cn.sharesdk.framework;

/** Local credentials of one platform. */
public class PlatformDb {

    private String token = "";
    private String tokenSecret = "";
    private String userId = "";

    public synchronized void putToken(String token) {
        this.token = token == null ? "" : token;
    }

    public synchronized void putTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret == null ? "" : tokenSecret;
    }

    public synchronized void putUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /** Forgets every stored credential. */
    public synchronized void removeAccount() {
        token = "";
        tokenSecret = "";
        userId = "";
    }
}
