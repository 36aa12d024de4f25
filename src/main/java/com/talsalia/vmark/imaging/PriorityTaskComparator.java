/*
 * Orders queued runnables so higher priority values leave the queue first.
 */
package com.talsalia.vmark.imaging;

import java.util.Comparator;

class PriorityTaskComparator implements Comparator<Runnable> {

    final PriorityTaskExecutor owner;

    PriorityTaskComparator(final PriorityTaskExecutor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int compare(Runnable a, Runnable b) {
        // With priorities 5 and 2 this returns 2 - 5 = -3, so the 5 task sorts first; every
        // runnable must be a PrioritizedTask or the cast throws.
        return ((PrioritizedTask) b).priority() - ((PrioritizedTask) a).priority();
    }

}
