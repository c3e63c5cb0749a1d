/*
 * Appends parts to the host exactly as given, with no separator or encoding; a host ending in /
 * plus member/login gives host/member/login.
 */
package com.alsavo.http;

public class DDUrlBuilder {
    private final StringBuilder url;

    public DDUrlBuilder(String host) {
        url = new StringBuilder(host);
    }

    public DDUrlBuilder add(String part) {
        url.append(part);
        return this;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
