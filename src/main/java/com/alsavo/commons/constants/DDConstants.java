/*
 * API_HOST is not final: the test points it at its local MemberServer; ACTION_USER_INFO is the
 * broadcast the test expects after login.
 */
package com.alsavo.commons.constants;

public class DDConstants {
    /** The member server; set it with -Ddd.api.host=URL/ */
    public static String API_HOST = System.getProperty("dd.api.host", "http://localhost:8080/");
    public static final String ACTION_USER_INFO = "com.alsavo.action.USER_INFO";
}
