/*
 * Counts increments and tests the count against a threshold derived from a flush period.
 */
package com.norvonia.android.sdk;

final class AttemptCounter {

    private int count = 0;

    public void increment() {
        count++;
    }

    int getCount() {
        return count;
    }

    public boolean exceedsThreshold(int flushPeriod) {
        // the threshold is flushPeriod * 1000 / 2000
        int threshold = flushPeriod * 1000 / 2000;
        int count = getCount();
        // For example, a flushPeriod of 10 gives 5, so this returns true from the sixth increment
        // on.
        return count > threshold;
    }

}
