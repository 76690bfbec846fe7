/* Stand-in for the desugar runtime's ThrowableExtension (build-tool class, not served by Maven Central). */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
