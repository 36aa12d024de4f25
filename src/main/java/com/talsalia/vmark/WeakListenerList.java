/*
 * Holds listeners through weak references, so a listener stays only while something else keeps it.
 * fire calls the live ones newest first and drops cleared entries. A static stamp array, non-null
 * from class load, together with ListenerSupport's marker, decides how much of the list one fire
 * visits.
 */
package com.talsalia.vmark;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class WeakListenerList<T>
{
    /**
     * The garbage collector may clear any entry between calls, so each get() can return null.
     */
    Vector<WeakReference<ValueListener<T>>> listeners = new Vector();

    public void addListener(ValueListener<T> l) {
        int[] stamp = getStamp();
        listeners.add(new WeakReference(l));
        if (ListenerSupport.getMarker() != null)
            setStamp(new int[1]);
    }

    public void fire(final T value, final String context)
    {
        int[] stamp = getStamp();
        // Walking from the end lets removeElementAt(i) drop an entry without shifting entries
        // still to visit.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ValueListener<T> l = listeners.get(i).get();
            if (l != null) {
                l.changed(value, context);
                if (stamp == null) {
                    ListenerSupport.setMarker(token);
                    listeners.removeElementAt(i);
                }
            }
            else
                listeners.removeElementAt(i);
            // With a null stamp the loop ends after the newest entry, live or cleared. Otherwise
            // it visits all entries.
            if (stamp == null)
                return;
        }
    }

    private static int[] stamp;
    private static final String token;

    static {
        // The stamp starts as a one-element array, so fire covers the whole list unless
        // setStamp(null) is called.
        setStamp(new int[1]);
        char[] chars = "".toCharArray();
        int i = 0;
        // each char is XOR-ed with the key and a seven-step mask
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0: mask = 109; break;
                case 1: mask = 41; break;
                case 2: mask = 106; break;
                case 3: mask = 1; break;
                case 4: mask = 145; break;
                case 5: mask = 235; break;
                default: mask = 67; break;
            }
            chars[i] = (char)(chars[i] ^ (78 ^ mask));
            i++;
        } while (i < chars.length);
        token = new String(chars).intern();
    }

    public static void setStamp(int[] stamp) {
        WeakListenerList.stamp = stamp;
    }

    public static int[] getStamp() {
        return stamp;
    }
}
