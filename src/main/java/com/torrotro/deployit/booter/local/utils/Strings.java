/*
 * Static string helper; the null check runs first so isBlank is never called on null.
 */
package com.torrotro.deployit.booter.local.utils;

public class Strings {

    /**
     * True for null, empty and white space only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }
}
