// Replacement for the desugar runtime's ThrowableExtension (added by the Android build when it desugars
// try-with-resources): printStackTrace(Throwable) prints the throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
