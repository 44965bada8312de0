/*
 * Walks a throwable's cause chain to its end for the crash handlers.
 */
package com.evlanix.android.app.exceptionhandler;

public class Utils {
    public static Throwable getLastCause(Throwable t) {
        if (t == null) {
            return null;
        }
        Throwable lastCause = t;
        try {
            // Stops at a null cause or one that points to itself; e.g. A caused by B, with B
            // having no cause, gives B.
            while (lastCause.getCause() != null) {
                Throwable cause = lastCause.getCause();
                if (lastCause == cause) {
                    break;
                }
                lastCause = cause;
            }
        } catch (Exception e) {
        }
        return lastCause;
    }
}
