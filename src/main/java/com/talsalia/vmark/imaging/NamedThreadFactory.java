/*
 * Creates the worker threads for the executor's pool: each factory takes the next pool number from
 * a static counter, and each thread takes the next number from that factory's own counter, and
 * both go into the thread name alongside entries of MESSAGES. Threads are forced to non-daemon and
 * normal priority, and are registered with TalsaLiaApp.rollbar for uncaught errors when it is set.
 * The factory also reads the static suppressed flag of PriorityTaskExecutor and may change it as
 * threads are made.
 */
package com.talsalia.vmark.imaging;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.TalsaLiaApp;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private static final String[] MESSAGES;

    static {
        // Splits the packed literal into the three MESSAGES entries: the first chunk has a fixed
        // length, each character is XORed with a key that cycles every seven positions, and each
        // result is interned.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int offset = -1;
        if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int i = 0;
            // the first character is always decoded, then the rest
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 186;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 51;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 255;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (216 ^ key));
                i++;
            } while (i < length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            // the character before each following chunk holds its length
            chunkLength = packed.charAt(offset);
        }
        MESSAGES = decoded;
    }

    NamedThreadFactory() {
        boolean suppressed = PriorityTaskExecutor.isNotSuppressed();
        SecurityManager s = System.getSecurityManager();
        // With a security manager installed its thread group is used, otherwise the group of the
        // thread building the factory.
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // The static counter gives each factory its own pool number, so two factories never share
        // a name prefix.
        namePrefix = MESSAGES[1] + poolNumber.getAndIncrement() + MESSAGES[2];
        if (suppressed) {
            ListenerSupport.setMarker(MESSAGES[0]);
        }
    }


    @Override
    public Thread newThread(Runnable r) {
        boolean suppressed = PriorityTaskExecutor.isSuppressed();
        // A stack size of zero leaves the stack size to the virtual machine.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // New threads inherit daemon status and priority from the creating thread, so both are
        // reset to keep workers alike.
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        if (TalsaLiaApp.rollbar != null) {
            TalsaLiaApp.rollbar.handleUncaughtErrors(t);
        }
        final String marker = ListenerSupport.getMarker();
        if (marker != null) {
            PriorityTaskExecutor.setSuppressed(!suppressed);
        }
        return t;
    }
}
