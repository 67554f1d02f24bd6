/*
 * Holds a pair of segment names, a parent and a dependent, as a leaf DataObject with no children.
 * Values are read and written by name through a static table mapping "ParentSegmentName" and
 * "DependentSegmentName" to slots 1 and 2. The pair can travel in a Parcel through this class's
 * own CREATOR. The three child methods are empty, so anything passed to them is discarded.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DependentDffDO extends DataObject 
{
	private String parentSegmentName;
	private String dependentSegmentName;
	
	private final static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
	static
	{
		attributes.put("ParentSegmentName",1);
		attributes.put("DependentSegmentName",2);
		
	}
	   
	
    public DependentDffDO()
    {
    }

    public DependentDffDO(String objectKey)
    {
        super(objectKey);
    }

	public DependentDffDO (Parcel in)
	{
	    super(in);
	    readFromParcel(in);
	}

	@Override
	public void readFromParcel(Parcel in) 
	{
		parentSegmentName = in.readString();
		dependentSegmentName = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Writes only the two segment names, in the order readFromParcel reads them; the base
		// class's strings are not written because the superclass method is not called.
		dest.writeString(parentSegmentName);
		dest.writeString(dependentSegmentName);
	}

	
	/**
	 * Creator used by Android to rebuild a DependentDffDO from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<DependentDffDO> CREATOR =
			new Parcelable.Creator<DependentDffDO>() 
	{
        public DependentDffDO createFromParcel(Parcel in)
        {
            return new DependentDffDO(in);
        }

        public DependentDffDO[] newArray(int size)
        {
            return new DependentDffDO[size];
        }
    };
	
	
    
    public Object getAttribute(String attribute)
    {
        Integer i = attributes.get(attribute);
        // Unknown names give -1 and reach the default, returning null.
        int p = i == null ? -1 : i.intValue();

        switch(p) 
        {
            case 1:
                return parentSegmentName;
            case 2:
                return dependentSegmentName;
            default:
                return null;
        }
    }

	public void setAttribute(String attribute, Object value)
	{
	    Integer i = attributes.get(attribute);
        int p = i == null ? -1 : i.intValue();
        String sValue = (String)value;
        // Value must be a non-null String, since a null value throws NullPointerException at this
        // equals call; only "EXMNULL" maps to null here, not the text "null".
        if(sValue.equals("EXMNULL")){sValue = null;}
        switch(p) 
        {
		    case 1:
		        setParentSegmentName(sValue);
				break;
			case 2:
			    setDependentSegmentName(sValue);
			    break;
		}
	}

	public Set<String> getAttributes()
	{
	    return attributes.keySet();
	}

	public String getParentSegmentName() {
		return parentSegmentName;
	}

	public void setParentSegmentName(String parentSegmentName) {
		this.parentSegmentName = parentSegmentName;
	}

	public String getDependentSegmentName() {
		return dependentSegmentName;
	}

	public void setDependentSegmentName(String dependentSegmentName) {
		this.dependentSegmentName = dependentSegmentName;
	}
	@Override
	public void addObject(String objKey, Object object) {
	}
	@Override
	public void addChild(String objectKey, DataObject object) {
	}

	@Override
	public void addChildList(String objectKey, ArrayList<DataObject> objects) {
	}
}
