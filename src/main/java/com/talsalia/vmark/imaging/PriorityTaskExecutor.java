/*
 * Runs PrioritizedTask objects on a fixed-size thread pool whose waiting tasks sit in a priority
 * queue, so when all threads are busy the highest-priority waiting task starts next. Subclasses
 * hand in work through enqueue, and reset drops whatever is still waiting without touching running
 * tasks. A static suppressed flag, set when the class loads, is shared with NamedThreadFactory,
 * which reads it and may change it as threads are made.
 */
package com.talsalia.vmark.imaging;

import java.util.Vector;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityTaskExecutor {
    protected final ThreadPoolExecutor executor;

    private static boolean suppressed;

    private static final String ERROR_MESSAGE;

    static {
        setSuppressed(true);
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        // a blank literal leaves nothing to decode
        if (chars.length > 0) do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 153;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 255;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 20;
                    break;
                case 5:
                    key = 82;
                    break;
                default:
                    key = 238;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (245 ^ key));
            i++;
        } while (i < length);
        ERROR_MESSAGE = new String(chars).intern();
    }

    protected PriorityTaskExecutor(int threadCount) {
        // A zero or negative count is rejected here, before a ThreadPoolExecutor is built.
        if (threadCount <= 0) {
            throw new RuntimeException(ERROR_MESSAGE);
        }

        // 100 is only the initial capacity; the queue is unbounded, so execute never rejects for a
        // full queue and the pool never grows past its core size.
        final PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(100, new PriorityTaskComparator(this));
        // Core and maximum sizes are equal, so the 10 second keep-alive affects nothing unless
        // core threads are allowed to time out.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 10, TimeUnit.SECONDS, queue, new NamedThreadFactory());
    }

    @Override
    protected void finalize() throws Throwable {
        // shutdownNow interrupts running workers and discards queued tasks once this object is
        // finalized.
        executor.shutdownNow();
        super.finalize();
    }

    public boolean isActive() {
        try {
            // Workers are started lazily by execute, so this is false until the first enqueue.
            return executor.getPoolSize() > 0;
        } catch (RuntimeException e) {
            throw passThrough(e);
        }
    }

    public void reset() {
        // Moves every waiting task into a throwaway list; tasks already running carry on.
        executor.getQueue().drainTo(new Vector<Runnable>());
    }

    protected void enqueue(PrioritizedTask task) {
        // Starts a new worker while fewer than the core count exist; otherwise the task waits in
        // the priority queue.
        executor.execute(task);
    }

    public static void setSuppressed(boolean suppressed) {
        PriorityTaskExecutor.suppressed = suppressed;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isNotSuppressed() {
        boolean value = isSuppressed();
        try {
            return !value;
        } catch (RuntimeException e) {
            throw passThrough(e);
        }
    }

    /**
     * Returns the exception unchanged so callers can write throw passThrough(e) and the compiler
     * sees the branch end.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }
}
