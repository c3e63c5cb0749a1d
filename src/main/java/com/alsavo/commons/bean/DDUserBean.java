/*
 * The saved user JSON as DDUserSharePreference.getUser reads it; only accessToken is mapped.
 */
package com.alsavo.commons.bean;

public class DDUserBean {
    public String accessToken;
}
