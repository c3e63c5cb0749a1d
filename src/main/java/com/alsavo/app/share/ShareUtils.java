/*
 * initShare hands the application object to ShareSDK; containsPlatform counts a name as available
 * when ShareSDK returns a Platform for it. Both read DDUIApplication.getApp(), which is null until
 * the application's onCreate runs.
 */
package com.alsavo.app.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alsavo.ui.context.DDUIApplication;

public class ShareUtils {
    public static void initShare() {
        ShareSDK.initSDK(DDUIApplication.getApp());
    }

    public static boolean containsPlatform(String name) {
        return getPlatform(DDUIApplication.getApp(), name) != null;
    }

    public static Platform getPlatform(Context context, String name) {
        return ShareSDK.getPlatform(context, name);
    }
}
