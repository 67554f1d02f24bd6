/*
 * Records one throwable as suppressed by another through the platform suppressor. The call is
 * skipped when both are the same object, so a throwable never suppresses itself.
 */
package util.result;

import platform.ThrowableSuppressor;

import runtime.Intrinsics;

class ThrowablesKt {
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter((Object)throwable, "<this>");
        Intrinsics.checkNotNullParameter((Object)exception, "exception");
        if (throwable != exception) {
            ThrowableSuppressor.INSTANCE.suppress(throwable, exception);
        }

    }
}
