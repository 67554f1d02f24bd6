/*
 * Encodes an outcome as a bare Object rather than a Result instance: a success is the value
 * itself, and a failure is a Result.Failure wrapping the throwable. The static helpers test and
 * unwrap such objects. Any value that is not a Failure counts as success, null included.
 */
package util.result;

import java.io.Serializable;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

public final class Result<T> implements Serializable {

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    /**
     * Returns the value unchanged; the type parameter is not checked.
     */
    public static <T> Object success(Object value) {
        return value;
    }

    public static final Throwable exceptionOrNull(Object value) {
        Throwable exception;
        if (value instanceof Result.Failure) {
            Result.Failure failure = (Result.Failure)value;
            exception = failure.exception;
        } else {
            exception = null;
        }

        return exception;
    }

    public static final boolean isFailure(Object value) {
        return value instanceof Result.Failure;
    }

    public static final boolean isSuccess(Object value) {
        return !(value instanceof Result.Failure);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Failure equality follows the wrapped throwable's equals, and its hash is that throwable's
     * hash. The constructor rejects a null throwable, so hashCode never meets null.
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Result.Failure && Intrinsics.areEqual(this.exception, ((Result.Failure)other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }
}
