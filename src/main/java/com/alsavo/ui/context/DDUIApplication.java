/*
 * On start, onCreate first stores the instance behind the static getApp, which ShareUtils,
 * DDUserSharePreference and DDSystemUtils use. It then loads DDConfig.appConfig from the assets
 * with Gson. A missing or unreadable config.json stops startup with an IllegalStateException.
 */
package com.alsavo.ui.context;

import android.app.Application;

import com.alsavo.commons.config.DDConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class DDUIApplication extends Application {
    private static DDUIApplication app;

    public static DDUIApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApp returns null until this line has run.
        app = this;
        try (Reader config = new InputStreamReader(getAssets().open("config.json"), StandardCharsets.UTF_8)) {
            DDConfig.appConfig = new Gson().fromJson(config, DDConfig.class);
        } catch (IOException e) {
            throw new IllegalStateException("assets/config.json", e);
        }
    }

    /** The push token sent with each login: no push service is set up, so there is none. */
    public String initPush() {
        return "";
    }
}
