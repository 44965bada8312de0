/*
 * Chooses a crash handler for an error by its deepest cause, creating a new handler object on
 * every call.
 */
package com.evlanix.android.app.exceptionhandler;

import com.evlanix.android.app.CrashHandler;

import java.util.HashSet;

public class ExceptionHandlerFactory {
    private static final HashSet<Class<?>> FATAL_EXCEPTION_SET = new HashSet();

    static {
        FATAL_EXCEPTION_SET.add(SecurityException.class);
    }

    public static CrashHandler.ExceptionHandler getExceptionHandler(Throwable err) {
        return getExceptionHandler(err, false);
    }

    public static CrashHandler.ExceptionHandler getExceptionHandler(Throwable err, boolean forceFatal) {
        CrashHandler.ExceptionHandler ret;
        if (err == null) {
            ret = null;
        } else {
            // Matching uses the exact class of the deepest cause, so a subclass of
            // SecurityException is not fatal; e.g. an IllegalStateException caused by a
            // SecurityException yields the fatal handler.
            boolean fatal = FATAL_EXCEPTION_SET.contains(Utils.getLastCause(err).getClass());
            if (fatal || forceFatal) {
                ret = new FatalExceptionHandler();
            } else {
                ret = new CommonExceptionHandler();
            }
        }
        return ret;
    }
}
