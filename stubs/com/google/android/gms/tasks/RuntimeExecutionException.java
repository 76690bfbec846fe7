/* Stand-in for Play services' RuntimeExecutionException (not served by Maven Central): getResult() of a failed task. */
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
