package com.example.emoteselect.client;

/**
 * Turns mouse-wheel amounts into scroll offsets. A positive wheel amount scrolls up, toward 0.
 * Fractional amounts (touchpads) are kept until they add up to a whole pixel or row, so each
 * list needs its own instance. Results are clamped to 0..max; a negative max gives 0.
 */
public final class MenuScroll {
    private static final double PIXELS_PER_STEP = 20.0;
    private double pending;

    /** Pixels for a wheel amount: one step is 20 px. */
    public static double pixels(double wheel) {
        return wheel * PIXELS_PER_STEP;
    }

    /** A pixel offset. */
    public int scroll(int current, double wheel, int max) {
        return apply(current, pixels(wheel), max);
    }

    /**
     * A row offset for rows pitch px apart. A wheel step moves 20 px worth of rows, but always at
     * least one row.
     */
    public int scroll(int current, double wheel, int pitch, int max) {
        return apply(current, wheel * Math.max(1.0, PIXELS_PER_STEP / Math.max(1, pitch)), max);
    }

    private int apply(int current, double amount, int max) {
        pending += amount;
        int step = (int) pending;
        pending -= step;
        int next = Math.max(0, Math.min(max, current - step));
        // At either end the leftover is dropped, so turning back moves at once.
        if (next != current - step) pending = 0;
        return next;
    }
}
