/*
 * Keeps a process-wide static tally that each onFunctionStarted call raises by one.
 */
package com.dallavan.core;

/**
 * Counts the editing functions started in this process.
 */
public class FunctionTracker {
    private static int startedCount;

    public static void onFunctionStarted() {
        startedCount++;
    }
}
