// Stand-in for ShareSDK, the third-party sign-in SDK, which can't be had here: only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context c) {
        context = c;
    }

    /** The platform of that name, or null for a name it doesn't know or before initSDK. */
    public static Platform getPlatform(Context c, String name) {
        boolean known = Arrays.asList("SinaWeibo", "QQ", "QZone", "TencentWeibo", "Wechat").contains(name);
        return context != null && known ? new Platform(context, name) : null;
    }
}
