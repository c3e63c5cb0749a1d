// Stand-in for a ShareSDK platform (see ShareSDK.java): signs in this device's local account of the platform,
// made on its first sign-in and kept until removeAccount; no network.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.name = name;
        db = new PlatformDb(context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE));
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether to skip the platform's client app; there is none here. */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * This stub calls the listener before returning, on the caller's thread; ShareSDK instead
     * fetches the user from the platform and reports later from a worker thread.
     */
    public void showUser(String account) {
        if (db.getUserId() == null) {
            db.sp.edit().putString("userId", UUID.randomUUID().toString()).putString("userName", name + "用户").commit();
        }
        HashMap<String, Object> res = new HashMap<>(db.sp.getAll());
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public void removeAccount() {
        db.sp.edit().clear().commit();
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }
}
