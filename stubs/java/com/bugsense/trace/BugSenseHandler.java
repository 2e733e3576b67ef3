/*
 * Stand-in for BugSense crash reporting (com.bugsense.trace.BugSenseHandler), which no registry
 * serves. It keeps the reported exceptions in memory (the last 50) and logs them; nothing is sent.
 */
package com.bugsense.trace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BugSenseHandler {
    private static final int MAX = 50;
    private static final List<Exception> sent = new ArrayList<>();

    public static synchronized void sendException(Exception exception) {
        if (sent.size() == MAX) {
            sent.remove(0);
        }
        sent.add(exception);
        Logger.getLogger("BugSense").log(Level.WARNING, "exception reported", exception);
    }
}
