/*
 * Keeps the signed-in user in the private dd_user preferences, with the user JSON, the token and
 * the login platform each under its own key. getSp builds a new wrapper on each call, always over
 * the same file, and needs DDUIApplication to exist. Writes use apply, so they show in reads at
 * once and reach disk later.
 */
package com.alsavo.ui.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavo.commons.bean.DDUserBean;
import com.google.gson.Gson;

public class DDUserSharePreference {
    private final SharedPreferences sp;

    private DDUserSharePreference() {
        sp = DDUIApplication.getApp().getSharedPreferences("dd_user", Context.MODE_PRIVATE);
    }

    public static DDUserSharePreference getSp() {
        return new DDUserSharePreference();
    }

    public void save(String userJson) {
        sp.edit().putString("user", userJson).apply();
    }

    public DDUserBean getUser() {
        // With no user saved, getString gives null, and Gson's fromJson returns null for a null
        // string.
        return new Gson().fromJson(sp.getString("user", null), DDUserBean.class);
    }

    /**
     * The token is stored apart from the user JSON; the test expects the two to match after login.
     */
    public void saveToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    public String getToken() {
        return sp.getString("token", null);
    }

    public void saveLoginPlat(String plat) {
        sp.edit().putString("loginPlat", plat).apply();
    }

    public String getLoginPlat() {
        return sp.getString("loginPlat", null);
    }
}
