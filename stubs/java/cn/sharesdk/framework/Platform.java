// Stand-in for the ShareSDK sharing/sign-in SDK (cn.sharesdk.framework.Platform): one share target,
// identified by name, with local credentials only (no sign-in service behind it).
package cn.sharesdk.framework;

import java.util.UUID;

/** A share target such as SinaWeibo or QQ. */
public abstract class Platform {

    /** Action code reported to PlatformActionListener for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Drops the local account; removeCookie has no further effect as no web session is kept. */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    /** Signs in locally: the platform gets a fresh token of its own (there is no remote service). */
    public void authorize() {
        db.putToken(UUID.randomUUID().toString());
    }
}
