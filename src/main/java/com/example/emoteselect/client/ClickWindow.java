/*
 * Records click timestamps and counts how many fall inside a trailing window ending at the given
 * time. Entries older than 5000 are pruned, and at most 4096 are kept. peak stores the highest
 * count over a 1000 window seen when a click was recorded.
 */
package com.example.emoteselect.client;

import java.util.ArrayDeque;
import java.util.Deque;

final class ClickWindow {
    private static final int MAX_CLICKS = 4096;

    private final Deque<Long> clicks = new ArrayDeque<>();
    private int peak;

    void record(long now) {
        prune(now);
        if (clicks.size() == MAX_CLICKS) {
            clicks.removeFirst();
        }

        clicks.addLast(now);
        peak = Math.max(peak, count(now, 1_000L));
    }

    /**
     * Windows longer than 5000 count no more than what pruning keeps. The test is strict: with now
     * 10000 and window 1000, a click at 9000 is left out and one at 9001 is counted.
     */
    int count(long now, long windowMs) {
        prune(now);
        int count = 0;
        for (long click : clicks) {
            if (click > now - windowMs) {
                count++;
            }
        }

        return count;
    }

    int peak() {
        return peak;
    }

    void clear() {
        clicks.clear();
        peak = 0;
    }

    private void prune(long now) {
        while (!clicks.isEmpty() && clicks.peekFirst() <= now - 5_000L) {
            clicks.removeFirst();
        }
    }
}
