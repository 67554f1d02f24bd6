/*
 * Holds a status code and message text, compared and hashed on both, and recognizes four fixed
 * message texts through isNoAccessError.
 */
package app.expense.report;

import app.input.DateTimePickerHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class ServerError {

    private final String message;
    private final int statusCode;

    public ServerError() {
        // Mask 3 sets both bits, so both arguments take their defaults: statusCode -1 and message
        // "".
        this(0, null, 3, null);
    }

    public final String getMessage() {
        return this.message;
    }

    /**
     * Returns true when message exactly equals one of the first two full texts, which differ only
     * by the SubmitReport: prefix. Otherwise it passes message through
     * DateTimePickerHelper.extractErrorMessage and tests the result against two further texts, so
     * those two match only after that extraction, never as the raw message.
     */
    public final boolean isNoAccessError() {
        if (Intrinsics.areEqual("SubmitReport: You must enter a valid value for the NoAccess-EditsAllowedOnlyByAuditorHavingAccessToOrg attribute. (EXM-630672)", this.message) || Intrinsics.areEqual("You must enter a valid value for the NoAccess-EditsAllowedOnlyByAuditorHavingAccessToOrg attribute. (EXM-630672)", this.message)) {
            return true;
        }
        DateTimePickerHelper dateTimePickerHelper = DateTimePickerHelper.INSTANCE;
        return Intrinsics.areEqual("Another user has changed the row with primary key", dateTimePickerHelper.extractErrorMessage(this.message)) || Intrinsics.areEqual("Failed to lock the record in table EXM_EXPENSES with key  another user holds the lock.", dateTimePickerHelper.extractErrorMessage(this.message));
    }

    public String toString() {
        return "ServerError(statusCode=" + this.statusCode + ", message=" + this.message + ")";
    }

    public int hashCode() {
        return (Integer.hashCode(this.statusCode) * 31) + this.message.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerError)) {
            return false;
        }
        ServerError serverError = (ServerError) obj;
        if (this.statusCode != serverError.statusCode || !Intrinsics.areEqual(this.message, serverError.message)) {
            return false;
        }
        return true;
    }

    public ServerError(int statusCode, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.statusCode = statusCode;
        this.message = message;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public ServerError(int statusCode, String message, int mask, DefaultConstructorMarker marker) {
        // Bit 1 replaces statusCode with -1 and bit 2 replaces message with ""; for example, mask
        // 2 keeps the given code and empties the message.
        this((mask & 1) != 0 ? -1 : statusCode, (mask & 2) != 0 ? "" : message);
    }
}
