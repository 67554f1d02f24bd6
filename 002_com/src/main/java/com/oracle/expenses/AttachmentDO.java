/*
 * Represents one attachment: a row id, a sequence number, a file path and a deletion mark. Generic
 * code reaches the first three by name through a static name-to-number table. All four fields
 * travel across Android Parcels in a fixed order. copyTheDOObject clones an attachment and can
 * also copy the image file to a new timestamped name in the same folder. Setting a path through
 * setAttachmentPath always clears the deletion mark.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class AttachmentDO extends DataObject implements Parcelable {
  /**
   * The numbers here must match the switch cases in getAttribute and setAttribute. Unknown names
   * map to -1 and hit no case.
   */
  private static HashMap<String, Integer> attributes =
    new HashMap<String, Integer>();

  private long rowId;
  private int sequenceNbr;
  private String attachmentPath;
  private boolean isMarkedForDeletion;

  static {
    attributes.put("RowId", 1);
    attributes.put("SequenceNbr", 2);
    attributes.put("Image", 3);
  }

  public AttachmentDO(String name) {
    super(name);
  }

  public AttachmentDO() {
  }

  public AttachmentDO(Parcel in) {
    readFromParcel(in);
  }

  @Override
  public void readFromParcel(Parcel source) {
    // The read order must match writeToParcel. The boolean travels as one byte, and any nonzero
    // byte means true.
    rowId = source.readLong();
    sequenceNbr = source.readInt();
    attachmentPath = source.readString();
    isMarkedForDeletion = source.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Any exception is logged and not thrown, so the caller gets no signal if writing fails.
    try {
      dest.writeLong(rowId);
      dest.writeInt(sequenceNbr);
      dest.writeString(attachmentPath);
      dest.writeByte((byte)(isMarkedForDeletion ? 1 : 0));
    } catch (Exception exp) {
      Logger.logAnException("AttachmentDO", "writeToParcel", exp);
    }
  }

  /**
   * Copies only the fields, with no file copy, so the clone points at the same file as the source.
   */
  public static AttachmentDO copyTheDOObject(AttachmentDO source) {
	  return copyTheDOObject(source, false);
  }
  
  public static AttachmentDO copyTheDOObject(AttachmentDO source, boolean copyImageToPath) {
    AttachmentDO target = new AttachmentDO("Attachment");
    target.rowId = source.rowId;
    target.sequenceNbr = source.sequenceNbr;
    // An empty string means "no new path". It stays empty if no copy was asked for, if the source
    // file is missing, or if any step fails, and then the source path is used at the end.
    String attachmentPath = "";
    
    if(copyImageToPath) {
    	InputStream in = null;
    	OutputStream out = null;
    	String oldPath = "";
        try {
        	oldPath = source.attachmentPath;
        	//the new path differs from the old one only by the date time in the file name
          File file = new File(oldPath); 
          boolean exists = file.exists();
          if(exists) {
        	  if(ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
        		  Logger.logAStatement("AttachmentDO", "copyTheDOObject", "Current attachment path: " + oldPath);
        	  }
        	  // For "/a/b/img.jpg", the last part is "img.jpg", so the prefix becomes "/a/b/" and
        	  // the new path becomes "/a/b/Fusion_Expenses_JPEG_<stamp>_.jpg". A path with no "/"
        	  // gives an empty prefix.
        	  String[] pathComponents = oldPath.split("/");
        	  String pathPrefix = "";
        	  if(pathComponents.length > 1) {
        		  pathPrefix = oldPath.replace(pathComponents[pathComponents.length - 1], "");
        	  }
        	  // The stamp goes down to milliseconds, so copies made in quick succession get
        	  // different names. If formatting returns null, a random integer from the singleton
        	  // is used instead.
        	  String dateString = Utils.getStringFromDate(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS");
        	  if (dateString == null) {
        	      dateString = ExpensesSingleton.getInstance().getRandomInteger() + "";
        	    }
        	  String newPath = pathPrefix + "Fusion_Expenses_JPEG_" + dateString + "_.jpg";
        	  attachmentPath = newPath;
        	  in = new FileInputStream(oldPath);

        	    out = new FileOutputStream(newPath);

        	    // Copies 1024 bytes at a time until read returns -1. The source file is left where
        	    // it is.
        	    byte[] buffer = new byte[1024];
        	    int read;
        	    while ((read = in.read(buffer)) != -1) {
        	      out.write(buffer, 0, read);
        	    }
        	    in.close();
        	    out.flush();
        	    out.close();
      	        File newFile = new File(newPath);
        	    boolean newFileExists = newFile.exists();
      	      // Only a file that exists after the streams are closed keeps the new path. Otherwise
      	      // the path is reset to empty so the source path is used.
      	      if (newFileExists) {
    	    	if(ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
    	        	  Logger.logAStatement("AttachmentDO", "copyTheDOObject", "Attachment path after move: " + newPath);
    	        }
      	      }else {
    	    	  attachmentPath = "";//old path should be retained
    	    	  Logger.logAStatement("AttachmentDO", "copyTheDOObject", "No attachment file found after the move");
      	      }
         }else {
        	 Logger.logAStatement("AttachmentDO", "copyTheDOObject", "No file exists at path " + oldPath);
         }
        } catch (Exception e) {
            // Any failure, such as an unreadable source or an unwritable folder, falls back to the
            // source path.
            attachmentPath = "";//old path should be retained
            Logger.logAnException("AttachmentDO", "copyTheDOObject", e);
        } finally {
            // Each close has its own try, so a failure closing one stream does not stop the other
            // from closing. Closing an already closed stream has no effect.
            try { if (in != null) in.close(); } catch (Exception e) { Logger.logAnException("AttachmentDO", "copyTheDOObject", e); }
            try { if (out != null) out.close(); } catch (Exception e) { Logger.logAnException("AttachmentDO", "copyTheDOObject", e); }
        }
    }
    //without a new path, fall back to the old path
    if(!"".equals(attachmentPath)) {
    	target.attachmentPath = attachmentPath;
    }else {
    	target.attachmentPath = source.attachmentPath;
    }
    // The mark is copied after the path is assigned directly. Calling setAttachmentPath instead
    // would reset the mark to false.
    target.isMarkedForDeletion = source.isMarkedForDeletion;
    return target;
  }

  @Override
  public Object getAttribute(String name) {
    Integer integer = attributes.get(name);
    int attrId = integer == null ? -1 : integer;
    String value = null;
    switch (attrId) {
    case 1:
      // Numbers are returned as decimal text, for example a row id of 42 becomes "42".
      value = String.valueOf(getRowId());
      break;
    case 2:
      value = String.valueOf(getSequenceNbr());
      break;
    case 3:
      value = getAttachmentPath();
      break;
    }

    return value;
  }

  @Override
  public void setAttribute(String name, Object object) {
    Integer integer = attributes.get(name);
    int attrId = integer == null ? -1 : integer;
    String value = (String)object;
    // The value must be a non-null String. The "EXMNULL" marker becomes null before it reaches a
    // setter.
    value = value.equals("EXMNULL") ? null : value;
    switch (attrId) {
    case 1:
      setRowId(value);
      break;
    case 2:
      setSequenceNbr(value);
      break;
    case 3:
      setAttachmentPath(value);
      break;
    }
  }

  public long getRowId() {
    return rowId;
  }

  public void setRowId(String rowId) {
    // Long.valueOf throws NumberFormatException on text that is not a whole number.
    this.rowId = Long.valueOf(Utils.nullCheck(rowId, ""));
  }


  public int getSequenceNbr() {
    return sequenceNbr;
  }

  public void setSequenceNbr(String sequenceNbr) {
    this.sequenceNbr = Integer.valueOf(Utils.nullCheck(sequenceNbr, ""));
  }


  public String getAttachmentPath() {
    return attachmentPath;
  }

  public void setAttachmentPath(String attachmentPath) {
    this.attachmentPath = attachmentPath;
    // Assigning a path clears the deletion mark, so a new path is never marked for deletion at
    // first.
    this.isMarkedForDeletion = false;
  }

  public boolean isMarkedForDeletion() {
    return isMarkedForDeletion;
  }

  public void setMarkedForDeletion(boolean isMarkedForDeletion) {
    this.isMarkedForDeletion = isMarkedForDeletion;
  }

  @Override
  public void addObject(String string, Object object) {
  }

  @Override
  public void addChildList(String string, ArrayList<DataObject> arrayList) {
  }

  @Override
  public void addChild(String string, DataObject dataObject) {
  }

  @Override
  public Set<String> getAttributes() {
    return attributes.keySet();
  }

  /**
   * Android looks up this static CREATOR to rebuild attachments and arrays of them from a parcel.
   */
  public static final Parcelable.Creator<AttachmentDO> CREATOR =
    new Parcelable.Creator<AttachmentDO>() {
    public AttachmentDO createFromParcel(Parcel in) {
      return new AttachmentDO(in);
    }

    public AttachmentDO[] newArray(int size) {
      return new AttachmentDO[size];
    }
  };
}
