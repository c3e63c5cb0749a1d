/*
 * Gson fills appInfo and shareKey from matching JSON keys; appConfig stays null until
 * DDUIApplication.onCreate runs.
 */
package com.alsavo.commons.config;

/** The app's settings, read from assets/config.json when the app starts. */
public class DDConfig {
    public static DDConfig appConfig;
    public AppInfo appInfo;
    public DDSharekey shareKey;

    public static class AppInfo {
        public String id;
    }
}
