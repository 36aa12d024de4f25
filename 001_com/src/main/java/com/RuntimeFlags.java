package com;

/** Obfuscator flow flags: null, the normal value, keeps {@link AbstractRequestParams} on its real path. */
public final class RuntimeFlags {
    private static String[] flags;

    public static String[] get() {
        return flags;
    }

    public static void set(String[] values) {
        flags = values;
    }
}
