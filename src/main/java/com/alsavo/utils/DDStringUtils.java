/*
 * Treats null and whitespace-only strings as empty, so "  " is empty.
 */
package com.alsavo.utils;

public class DDStringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
