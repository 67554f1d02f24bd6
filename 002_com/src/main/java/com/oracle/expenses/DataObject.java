/*
 * Abstract base for name-addressed entities: subclasses expose their values through getAttribute,
 * setAttribute and getAttributes and accept children through addObject, addChild and addChildList.
 * The base itself holds seven strings: the object key and id plus a group prompt and compare
 * prompt, type, date and category. printObject walks the attributes recursively into the log,
 * treating any ArrayList value as a list of child DataObjects. Parcel support writes and reads the
 * same seven strings in one fixed order, so those two methods must change together.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public abstract class DataObject implements Parcelable
{
    private String objectKey = null;
    private String groupPrompt=null;
    private String comparePrompt=null;
    private String compareType=null;
    private String compareDate=null;
    private String compareCategory=null;
    private String objectId=null;

    public DataObject()
    {
        
    }

    public DataObject(Parcel in)
    {
    	readFromParcel(in);
    }

    public DataObject(String objectKey)
    {
        this.objectKey = objectKey;
    }

    public abstract Object getAttribute(String attribute);
	public abstract void setAttribute(String attribute, Object value);
	public abstract Set<String> getAttributes();
  
    public abstract void addObject(String objKey,Object object);
    public abstract void addChild(String objectKey, DataObject object);
	public abstract void addChildList(String objectKey, ArrayList<DataObject> objects);
	/**
	 * A null result means no child keys; subclasses with children override it, as
	 * DataCaptureRuleDO does.
	 */
	public ArrayList<String> getChildKeys(){return null;};
	
    // Getter and setter for objectId
    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public String getObjectId()
    {
        return objectId;
    }
    
    // Setter & Getter for GroupPrompt
    public void setGroupPrompt(String groupPrompt)
    {
        this.groupPrompt = groupPrompt;
    }

    public String getGroupPrompt()
    {
        return groupPrompt;
    }
    
    // Setter & Getter for CompareCategory
    public void setCompareCategory(String compareCategory)
    {
        this.compareCategory = compareCategory;
    }

    public String getCompareCategory()
    {
        return compareCategory;
    }
    
    // Setter & Getter for Compare Prompt
    public void setComparePrompt(String comparePrompt)
    {
        this.comparePrompt = comparePrompt;
    }

    public String getComparePrompt()
    {
        return comparePrompt;
    }
    
    // Setter & Getter for CompareType
    public void setCompareType(String compareType)
    {
        this.compareType = compareType;
    }

    public String getCompareType()
    {
        return compareType;
    }
    
    // Setter & Getter for CompareDate
    public void setCompareDate(String compareDate)
    {
        this.compareDate = compareDate;
    }

    public String getCompareDate()
    {
        return compareDate;
    }
    
    
    // Setter & Getter for ObjectKey
    public void setObjectKey(String objectKey)
    {
        this.objectKey = objectKey;
    }

    public String getObjectKey()
    {
        return objectKey;
    }
    
    // Recursive method to print all attributes of a DataObject(entity) to LogCat    
    private void printObject(String tab)
    {
        // Log order is whatever iteration order the subclass's set yields.
        Set attrNames = getAttributes();
        for (Iterator i = attrNames.iterator(); i.hasNext(); ) 
        {
			String attrName = (String)i.next();
			Object attrValue = getAttribute(attrName);
			// An ArrayList value is taken as children: each element is cast to DataObject,
			// throwing ClassCastException otherwise, and printed with four more spaces of indent;
			// the list's own name is not logged.
			if(attrValue instanceof ArrayList )
			{              
			   ArrayList childObjects = (ArrayList )attrValue;
			   for(int j=0;j<childObjects.size();j++){
				   ((DataObject)childObjects.get(j)).printObject(tab+"    ");
			   }
			}
			else
			{
				Logger.log(tab+attrName+ " : "+attrValue);
			}
		}       
    }
    
    public void printObject()
    {
        // Header and footer show key and id, with a null value printing as "null".
        Logger.log("********************Start Dump Object "+getObjectKey()+":"+getObjectId()+"********************");
        printObject("");
        Logger.log("********************End Dump Object "+getObjectKey()+":"+getObjectId()+"**********************");        
    }

	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	public static final Parcelable.Creator<DataObject> CREATOR = new Parcelable.Creator<DataObject>() {
		public DataObject createFromParcel(Parcel in) {
			return null;
		}
		public DataObject[] newArray(int size) {
			return new DataObject[size];
		}
	};

	public void readFromParcel(Parcel in)
	{
		// Reads must stay in exactly the order writeToParcel writes, because a Parcel carries no
		// field names.
		objectKey = in.readString();
		groupPrompt = in.readString();
		comparePrompt = in.readString();
		compareType =  in.readString();
		compareDate=  in.readString();
		compareCategory =  in.readString();
		objectId =  in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		try
		{
			dest.writeString(objectKey);
			dest.writeString(groupPrompt);
			dest.writeString(comparePrompt);
			dest.writeString(compareType);
			dest.writeString(compareDate);
			dest.writeString(compareCategory);
			dest.writeString(objectId);
		}
		catch(Exception e)
		{
			// Failures are logged and swallowed, so the parcel may hold only the strings written
			// before the failure.
			Logger.logAnException("DataObject", "writeToParcel", e);
		}
	}

}
