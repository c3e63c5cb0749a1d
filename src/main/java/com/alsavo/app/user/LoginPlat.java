/*
 * Pairs an int icon with a platform name in public fields.
 */
package com.alsavo.app.user;

public class LoginPlat {
    public int icon;
    public String platname;

    public LoginPlat(int icon, String platname) {
        this.icon = icon;
        this.platname = platname;
    }
}
