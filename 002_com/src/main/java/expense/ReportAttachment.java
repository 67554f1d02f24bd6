/*
 * Holds an immutable record of a file's path, its display name and its Android Uri. The
 * constructor rejects a null for any of the three arguments, which lets hashCode call each field's
 * hashCode without null checks. equals compares all three fields.
 */
package expense;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ReportAttachment {
    private final String fileName;
    private final String filePath;
    private final Uri fileUri;

    /**
     * Each argument is checked before assignment, and a null throws with the parameter's name in
     * the message.
     */
    public ReportAttachment(String filePath, String fileName, Uri fileUri) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(fileUri, "fileUri");
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileUri = fileUri;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ReportAttachment))
            return false;
        ReportAttachment reportAttachment = (ReportAttachment) obj;
        if (!Intrinsics.areEqual(this.filePath, reportAttachment.filePath))
            return false;
        if (!Intrinsics.areEqual(this.fileName, reportAttachment.fileName))
            return false;
        if (!Intrinsics.areEqual(this.fileUri, reportAttachment.fileUri))
            return false;
        return true;
    }

    public int hashCode() {
        // No null guards are needed here because the constructor rejects nulls, and the fields are
        // final, so the hash stays fixed for the object's lifetime.
        return (((this.filePath.hashCode() * 31) + this.fileName.hashCode()) * 31) + this.fileUri.hashCode();
    }

    public String toString() {
        return "ReportAttachment(filePath=" + this.filePath + ", fileName=" + this.fileName + ", fileUri=" + this.fileUri + ')';
    }
}
