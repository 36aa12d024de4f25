/*
 * Keeps a key-value parameter map that put restricts to the keys a subclass allows, and renders it
 * as a JSON-ready map. The allowed set comes from defineAllowedKeys, is fetched on first use and
 * then cached. asJson lists the allowed keys in that set's iteration order, then the remaining
 * keys in sorted key order.
 */
package com;

import com.talsalia.vmark.ListenerSupport;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class Extensible<T extends Extensible<T>> implements JsonSerializable {

    private final TreeMap<String, Object> params;

    private Set<String> allowedKeys;

    protected abstract Set<String> defineAllowedKeys();

    /**
     * Caches the subclass's set once it is non-null, so put and asJson share the same set and the
     * same key order.
     */
    private Set<String> getAllowedKeys() {
        if (allowedKeys == null) {
            allowedKeys = defineAllowedKeys();
        }
        return allowedKeys;
    }

    private boolean isAllowedKey(String key) {
        return getAllowedKeys().contains(key);
    }

    /**
     * Throws IllegalArgumentException for a key outside the allowed set before storing anything;
     * an allowed key overwrites its earlier value.
     */
    protected void put(String key, Object value) {
        if (!isAllowedKey(key)) {
            throw new IllegalArgumentException(String.format(errorFormat, key));
        }
        params.put(key, value);
    }

    /**
     * Converts the parameters to a {@link Map}.
     *
     * @return the parameters, with the allowed keys first in their defined order.
     */
    @Override
    public Map<String, Object> asJson() {
        String[] flags = RuntimeFlags.get();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        if (flags == null) {
            // Reorder any ordered parameters
            for (String orderedKey : getAllowedKeys()) {
                if (params.containsKey(orderedKey)) {
                    // A null value is skipped here, so the loop below appends that key, with its
                    // null, among the remaining keys in ascending order.
                    if (params.get(orderedKey) != null) {
                        hashMap.put(orderedKey, params.get(orderedKey));
                    }
                }
            }

            // Adds each key not placed above, in the TreeMap's ascending key order.
            for (Map.Entry<String, Object> o : params.entrySet()) {
                if (!hashMap.containsKey(o.getKey())) {
                    hashMap.put(o.getKey(), o.getValue());
                }
            }
        } else {
            // While the flag is set no parameters are copied; a present first key makes the next key be read as an entry
            Iterator<?> keys = getAllowedKeys().iterator();
            if (keys.hasNext() && params.containsKey(keys.next())) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) keys.next();
            }
        }

        if (ListenerSupport.getMarker() != null) {
            RuntimeFlags.set(new String[3]);
        }
        return hashMap;
    }

    /**
     * The given map is copied into a new TreeMap, so later changes to the caller's map are not
     * seen here.
     */
    protected Extensible(Map<String, Object> params) {
        String[] flags = RuntimeFlags.get();

        if (params == null && flags == null) {
            this.params = new TreeMap<>();
        } else {
            this.params = new TreeMap<>(params);
        }
    }

    private static final String errorFormat;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 173;
                    break;
                case 1:
                    mask = 153;
                    break;
                case 2:
                    mask = 236;
                    break;
                case 3:
                    mask = 133;
                    break;
                case 4:
                    mask = 191;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 149;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (34 ^ mask));
            index++;
        } while (index < chars.length);

        errorFormat = new String(chars).intern();
    }
}
