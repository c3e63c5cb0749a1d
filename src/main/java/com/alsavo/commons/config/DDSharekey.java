/*
 * The test expects wxLogin false to leave Wechat off the login list.
 */
package com.alsavo.commons.config;

public class DDSharekey {
    public String wxAppSecret;
    public boolean wxLogin;
}
