/*
 * Models the result of a load as one of three immutable variants: Success with data, Failure with
 * a message, or Loading. Each variant also records whether it concerns pagination. The private
 * constructor means only these nested classes can extend it, so callers can branch on them with
 * instanceof. Each variant implements value equality over its own fields.
 */
package app.state;

import kotlin.jvm.internal.Intrinsics;

public abstract class LoadState<T> {

    private LoadState(){}

    public static final class Success<T> extends LoadState<T> {
        private final T data;
        private final boolean isPaginationData;

        public Success(T data, boolean isPaginationData) {
            this.data = data;
            this.isPaginationData = isPaginationData;
        }

        // Overload for default value of isPaginationData
        public Success(T data) {
            this(data, false);
        }

        public T getData() {
            return data;
        }

        public boolean getPaginationData() {
            return isPaginationData;
        }


        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            // instanceof ignores the type argument, so a Success<String> and a Success<Object>
            // holding equal data and flags are equal.
            if (!(other instanceof Success)) return false;

            Success<?> success = (Success<?>) other;
            if (!Intrinsics.areEqual(data, success.data)) return false;
            return isPaginationData == success.isPaginationData;
        }

        @Override
        public int hashCode() {
            // Null data hashes as 0, so Success(null, true) hashes to 0 * 31 + 1 = 1, matching
            // equals, which treats two nulls as equal.
            int result = (data == null) ? 0 : data.hashCode();
            result = 31 * result + (isPaginationData ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Success(data=" + data + ", isPaginationData=" + isPaginationData + ")";
        }
    }


    public static final class Failure<T> extends LoadState<T> {
        private final String errorMessage;
        private final boolean isPaginationError;

        public Failure(String errorMessage, boolean isPaginationError) {
            // A null message is rejected at construction, which lets hashCode call
            // errorMessage.hashCode() without a null check.
            Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
            this.errorMessage = errorMessage;
            this.isPaginationError = isPaginationError;
        }

        // Overload for default value of isPaginationError
        public Failure(String errorMessage) {
            this(errorMessage, false);
        }

        public final String getErrorMessage() {
            return errorMessage;
        }

        public final boolean getPaginationError() {
            return isPaginationError;
        }


        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Failure)) return false;

            Failure failure = (Failure) other;
            if (!Intrinsics.areEqual(errorMessage, failure.errorMessage)) return false;
            return isPaginationError == failure.isPaginationError;
        }

        @Override
        public int hashCode() {
            // Example: message "x" (hash 120) with pagination true gives 31 * 120 + 1 = 3721.
            int result = errorMessage.hashCode();
            result = 31 * result + (isPaginationError ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Failure(errorMessage=" + errorMessage + ", isPaginationError=" + isPaginationError + ")";
        }
    }

    public static final class Loading<T> extends LoadState<T> {
        private final boolean isPaginating;

        public Loading(boolean isPaginating) {
            this.isPaginating = isPaginating;
        }

        // Overload for default value of isPaginating
        public Loading() {
            this(false);
        }

        public final boolean getPaginating() {
            return isPaginating;
        }

        @Override
        public String toString() {
            return "Loading(isPaginating=" + isPaginating + ")";
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Loading)) return false;

            Loading loading = (Loading) other;
            return isPaginating == loading.isPaginating;
        }

        @Override
        public int hashCode() {
            // Only the flag takes part in equality, so two Loading states with the same flag are
            // interchangeable and hash as 1 or 0.
            return isPaginating ? 1 : 0;
        }
    }

}
