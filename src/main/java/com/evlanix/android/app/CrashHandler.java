package com.evlanix.android.app;

/**
 * 全局未捕获异常处理: 安装为默认 UncaughtExceptionHandler, 先交给设置的 ExceptionHandler,
 * 它不处理(返回 false)时交还给原先的默认处理器.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface ExceptionHandler {
        /**
         * Returns true when the error has been dealt with.
         */
        boolean handleException(Thread thread, Throwable err);
    }

    private static CrashHandler sInstance = null;

    private Thread.UncaughtExceptionHandler mDefaultHandler = null;
    private ExceptionHandler mExceptionHandler = null;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Replaces the handler and installs this as the default handler. A repeated call keeps the
     * handler found before the first one as the fallback.
     */
    public void setExceptionHandler(ExceptionHandler handler) {
        mExceptionHandler = handler;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable err) {
        boolean handled = false;
        ExceptionHandler handler = mExceptionHandler;
        if (handler != null) {
            try {
                handled = handler.handleException(thread, err);
            } catch (Throwable e) {
                handled = false;
            }
        }
        if (!handled) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, err);
            } else if (err != null) {
                err.printStackTrace();
            }
        }
    }
}
