/*
 * Holds one attachment record (a row id, a sequence number, an image file path and a copied flag)
 * as a DataObject addressed by the column names RowId, SequenceNbr and Image. String values arrive
 * through putAttribute and leave through getAttribute, and both route the name through the static
 * columnIndexes map. The same fields travel between components through the Parcelable methods,
 * which must read in the order they write. copy builds a new instance from an existing one and can
 * also duplicate the image file beside the original under a new name. It falls back to the source
 * path when no usable copy results.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import app.attachments.AttachmentUtils;
import app.attrs.AppState;
import app.attrs.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class Attachment extends DataObject {

    /**
     * Maps each column name to the switch case used by getAttribute and putAttribute; it is
     * static, so all instances share it and getKeys exposes its key set.
     */
    private static final HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
    /**
     * Lets Android rebuild an Attachment from a Parcel through the Parcel constructor, which reads
     * the fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel parcel) {
            return new Attachment(parcel);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    private long rowId;
    private int sequenceNbr;
    private String imagePath;
    /**
     * Cleared whenever setImagePath assigns a new path; otherwise it changes only through
     * setCopied, the parcel or copy.
     */
    private boolean copied;

    static {
        columnIndexes.put("RowId", 1);
        columnIndexes.put("SequenceNbr", 2);
        columnIndexes.put("Image", 3);
    }

    public Attachment() {
        super();
    }

    public Attachment(Parcel parcel) {
        super();
        this.readFromParcel(parcel);
    }

    public Attachment(String accessor) {
        super(accessor);
    }

    @Override
    public Object getAttribute(String name) {
        // Names absent from the map fall to -1 and hit the default, so unknown columns yield null;
        // numeric fields come back as decimal strings, e.g. a rowId of 57 gives "57".
        switch (!columnIndexes.containsKey(name) ? -1 : columnIndexes.get(name)) {
            case 1:
                return String.valueOf(rowId);
            case 2:
                return String.valueOf(sequenceNbr);
            case 3:
                return imagePath;
            default:
                return null;
        }
    }

    @Override
    public Set<String> getKeys() {
        return columnIndexes.keySet();
    }

    @Override
    public void putAttribute(String name, Object value) {
        // The value must be a String; the marker "EXMNULL" is turned into a real null before it
        // reaches a setter, and names outside the map are ignored.
        String valStr = (String)value;
        if (valStr.equals("EXMNULL")) {
            valStr = null;
        }
        switch (!columnIndexes.containsKey(name) ? -1 : columnIndexes.get(name)) {
            case 1:
                this.setRowId(valStr);
                break;
            case 2:
                this.setSequenceNbr(valStr);
                break;
            case 3:
                // Going through setImagePath here also resets copied to false.
                this.setImagePath(valStr);
                break;
        }
    }

    @Override
    public void putChild(String name, DataObject child) {

    }

    @Override
    public void putChildren(String objectName, ArrayList<DataObject> children) {

    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // Reads long, int, string, byte; this order has to match writeToParcel exactly, or every
        // later field is read from the wrong bytes.
        this.rowId = parcel.readLong();
        this.sequenceNbr = parcel.readInt();
        this.imagePath = parcel.readString();
        // The flag travels as a single byte, and any nonzero value means true.
        this.copied = parcel.readByte() != 0;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public long getRowId() {
        return this.rowId;
    }

    public boolean isCopied() {
        return this.copied;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        this.copied = false;
    }

    public void setCopied(boolean copied) {
        this.copied = copied;
    }

    public void setRowId(String rowId) {
        // Long.valueOf parses whatever ExpenseUtils.getValueOrDefault returns for the incoming
        // string with an empty default.
        this.rowId = Long.valueOf(ExpenseUtils.getValueOrDefault(rowId, ""));
    }

    public void setSequenceNbr(String sequenceNbr) {
        this.sequenceNbr = Integer.valueOf(ExpenseUtils.getValueOrDefault(sequenceNbr, ""));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Any exception while writing is logged and not rethrown to the caller.
        try {
            parcel.writeLong(this.rowId);
            parcel.writeInt(this.sequenceNbr);
            parcel.writeString(this.imagePath);
            parcel.writeByte(copied ? (byte)0x1 : (byte)0x0);
        } catch (Exception e) {
            Logger.logException("AttachmentDO", "writeToParcel", e);
        }
    }

    public static Attachment copy(Attachment source) {
        // Copies the fields only; the clone keeps the source's image path.
        return Attachment.copy(source, false);
    }

    public static Attachment copy(Attachment source, boolean copyFile) {
        // The clone gets the accessor "Attachment"; newImgPath stays empty unless a file copy
        // succeeds, and an empty value later selects the source path.
        Attachment clone = new Attachment("Attachment");
        clone.rowId = source.rowId;
        clone.sequenceNbr = source.sequenceNbr;
        String newImgPath = "";

        if (copyFile) {
            try {
                String sourceFilePath = source.imagePath;
                File sourceFile = new File(sourceFilePath);

                if (sourceFile.exists()) {
                    if (AppState.getInstance().canProceed()) {
                        Logger.logMessage("AttachmentDO", "copyTheDOObject", "Current attachment path: " + sourceFilePath);
                    }
                    // The directory is what remains after removing the last path segment:
                    // "/data/pics/a.jpg" splits into four parts and yields "/data/pics/". A path
                    // with no slash leaves filePath empty, so the copy's name is resolved relative
                    // to the working directory.
                    String[] fileParts = sourceFilePath.split("/");
                    String filePath = "";
                    if (fileParts.length > 1) {
                        filePath = sourceFilePath.replace(fileParts[fileParts.length - 1], "");
                    }

                    if (ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS") == null) {
                        AppState.getInstance().nextRandomInt();
                    }
                    // The copy goes in the same directory under a name from
                    // AttachmentUtils.buildTimestampName with a .jpg suffix, whatever the source's
                    // extension.
                    newImgPath = filePath + AttachmentUtils.buildTimestampName() + ".jpg";

                    // An error while copying the file is only logged; the new path is kept
                    try {
                        // Streams the bytes across in 1024-byte chunks until read returns -1 at
                        // end of file.
                        InputStream inStream = new FileInputStream(sourceFilePath);
                        OutputStream outStream = new FileOutputStream(newImgPath);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, length);
                        }
                        inStream.close();
                        outStream.flush();
                        outStream.close();

                        // Only a file that exists after closing counts as a copy; otherwise
                        // newImgPath is reset so the clone falls back to the source path.
                        if (new File(newImgPath).exists()) {
                            if (AppState.getInstance().canProceed()) {
                                Logger.logMessage("AttachmentDO", "copyTheDOObject", "Attachment path after move: " + newImgPath);
                            }
                        } else {
                            Logger.logMessage("AttachmentDO", "copyTheDOObject", "No attachment file found after the move");
                            newImgPath = "";
                        }
                    } catch (Exception e) {
                        Logger.logException("AttachmentDO", "copyTheDOObject", e);
                    }
                } else {
                    // A missing source file is only logged, which leaves newImgPath empty.
                    Logger.logMessage("AttachmentDO", "copyTheDOObject", "No file exists at path " + sourceFilePath);
                }
            } catch (Exception e) {
                Logger.logException("AttachmentDO", "copyTheDOObject", e);
                // A failure outside the inner copy, such as building the File, discards any new
                // path.
                newImgPath = "";
            }
        }

        // Empty means no copy was requested or none survived, so the clone then points at the same
        // file as the source.
        if (!"".equals(newImgPath)) {
            clone.imagePath = newImgPath;
        } else {
            clone.imagePath = source.imagePath;
        }
        // The copied flag is taken from the source unchanged, even when a new file was made.
        clone.copied = source.copied;

        return clone;
    }

}
