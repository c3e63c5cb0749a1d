/*
 * Returns the Settings.Secure ANDROID_ID as the device token; DDUIApplication must already be
 * created.
 */
package com.alsavo.utils;

import android.provider.Settings;

import com.alsavo.ui.context.DDUIApplication;

public class DDSystemUtils {
    public static String getDeviceToken() {
        return Settings.Secure.getString(DDUIApplication.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
