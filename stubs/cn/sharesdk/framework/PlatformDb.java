// Stand-in for ShareSDK's record of the account signed in on a platform (see ShareSDK.java).
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
    final SharedPreferences sp;

    PlatformDb(SharedPreferences sp) {
        this.sp = sp;
    }

    public String getUserId() {
        return sp.getString("userId", null);
    }

    public String getUserName() {
        return sp.getString("userName", null);
    }

    public String getUserIcon() {
        return sp.getString("userIcon", "");
    }
}
