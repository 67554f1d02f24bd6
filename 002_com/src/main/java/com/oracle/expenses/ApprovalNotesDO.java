/*
 * Carries one approval note (approver name, creation date and note text, all as plain strings) and
 * moves it across Android Parcels. The generic attribute and child methods are stubs, so values go
 * in only through the typed setters or a parcel.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Set;

public class ApprovalNotesDO extends DataObject implements Parcelable {
  private String approverName;
  private String creationDate;
  private String approvalNote;
    
  public ApprovalNotesDO() {
    super();
  }
    
  /**
   * Fills the fields straight from the parcel; CREATOR uses this constructor to rebuild an
   * instance.
   */
  public ApprovalNotesDO(Parcel in) {
    readFromParcel(in);
  }
    
    
  @Override    
 public int describeContents() {
    // Zero means the parcel holds no special objects such as file descriptors.
    return 0;
  }
    

  @Override
  public void readFromParcel(Parcel in) {
    // Fields must be read in the same order writeToParcel writes them (name, date, note), or the
    // values end up in the wrong fields.
    approverName=in.readString();
    creationDate= in.readString();
    approvalNote = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(approverName);
    dest.writeString(creationDate);
    dest.writeString(approvalNote);
  }
    
  /**
   * Android looks up this static CREATOR to rebuild single instances and arrays from a parcel.
   */
  public static final Parcelable.Creator<ApprovalNotesDO> CREATOR = new Parcelable.Creator<ApprovalNotesDO>() {
    public ApprovalNotesDO createFromParcel(Parcel in) {
      return new ApprovalNotesDO(in);
    }

    public ApprovalNotesDO[] newArray(int size) {
      return new ApprovalNotesDO[size];
    }
  };
    
  @Override
  public Object getAttribute(String string) {
    return null;
  }

  @Override
  public void setAttribute(String string, Object object) {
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
    // This returns null rather than an empty set, so callers must check before iterating.
    return null;
  }

  public String getApproverName() {
    return approverName;
  }

  public void setApproverName(String approverName) {
    this.approverName = approverName;
  }

  public String getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(String creationDate) {
    this.creationDate = creationDate;
  }


  public void setApprovalNote(String approvalNote) {
    this.approvalNote = approvalNote;
  }

  public String getApprovalNote() {
    return approvalNote;
  }

}
