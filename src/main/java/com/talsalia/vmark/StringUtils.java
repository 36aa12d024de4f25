package com.talsalia.vmark;

public class StringUtils {

    /** Null-safe comparison in which null and "" count as equal. */
    public static boolean areEqual(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
