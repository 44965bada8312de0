/*
 * Runs a task on the caller's thread and prints any Exception instead of propagating it; a null
 * task's NullPointerException is printed too.
 */
package com.evlanix.memo.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ExceptionCatchRun {

    public static void run(Runnable runTask) {
        try {
            runTask.run();
        } catch (Exception ignore) {
            ThrowableExtension.printStackTrace(ignore);
        }
    }
}
