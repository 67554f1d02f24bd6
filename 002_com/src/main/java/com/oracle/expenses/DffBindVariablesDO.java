/*
 * Holds one bind variable of a descriptive flexfield: the segment it belongs to, its variable name
 * and type, and whether it is required. Like the approval object, it is read and written by
 * attribute name through a static name-to-index table and two matching switches. It moves through
 * a Parcel with the required flag encoded as the text Y or N.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * Contains getter and setter for attributes of bind variables resource of dff
 * 
 */
public class DffBindVariablesDO extends DataObject 
{
	
	/**
	 * Attribute declaration
	 */
	private String segmentName, variableName, variableType;
	/**
	 * Kept as a boolean here, but exposed by name and in parcels as "Y" or "N".
	 */
	private boolean isRequired;
	private int rowId;

	public DffBindVariablesDO(String location) 
	{
		super(location);
	}
	
	public DffBindVariablesDO() 
	{
	}

    public DffBindVariablesDO(Parcel in) 
    {
        super(in);
        // The base class reads its share of the parcel first, so this object's fields must follow
        // in the order the writer emitted them.
        readFromParcel(in);
    }
    
    @Override
    public void readFromParcel(Parcel in) 
    {
    	segmentName = in.readString();
    	variableName = in.readString();
    	variableType = in.readString();
    	// Any text other than exactly "Y", null included, reads as not required.
    	isRequired = "Y".equals(in.readString());
    }
    
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Writes the three strings and then the flag, in the same order readFromParcel reads them
		// back.
		dest.writeString(segmentName);
		dest.writeString(variableName);
		dest.writeString(variableType);
		dest.writeString(isRequired? "Y" : "N");
		Utils.nullCheck("Y", "STRING").isEmpty();
	}
    
    public static final Parcelable.Creator<DffBindVariablesDO> CREATOR = new Parcelable.Creator<DffBindVariablesDO>() 
    {
        public DffBindVariablesDO createFromParcel(Parcel in) {
            return new DffBindVariablesDO(in);
        }

        public DffBindVariablesDO[] newArray(int size) {
            return new DffBindVariablesDO[size];
        }
    };

	/**
	 * Getter and setter for attributes Start 
	 */
	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public String getVariableType() {
		return variableType;
	}

	public void setVariableType(String variableType) {
		this.variableType = variableType;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}
	/** 
	 * Getter and setter for attributes End 
	 */

	@Override
	public Set<String> getAttributes() 
	{
		return attributes.keySet();
	}

	@Override
	public Object getAttribute(String attributeName) 
	{
		Object attributeValue = null;
		Integer attributeIndex = attributes.get(attributeName);
		// An unknown name becomes -1, matches no case and returns null.
		int resolvedIndex = (attributeIndex == null) ? -1 : attributeIndex.intValue();
		switch (resolvedIndex) 
		{
			case 1:
				attributeValue = getSegmentName();
				break;
	
			case 2:
				attributeValue = getVariableName();
				break;
	
			case 3:
				attributeValue = getVariableType();
				break;
	
			case 4:
				// Turns the flag back into "Y" or "N", so a value set through setAttribute reads
				// back in the same form.
				attributeValue = isRequired ? "Y" : "N";
				break;
		}
	
		return attributeValue;
	}

	@Override
	public void setAttribute(String attributeName, Object attributeValue) 
	{
		Integer attributeIndex = attributes.get(attributeName);
		int resolvedIndex = (attributeIndex == null) ? -1 : attributeIndex.intValue();
		// The text EXMNULL is mapped to null before dispatch.
		attributeValue = ((String) attributeValue).equals("EXMNULL") ? null : (String) attributeValue;
	
		switch (resolvedIndex) 
		{
			case 1:
				setSegmentName((String) attributeValue);
				break;
	
			case 2:
				setVariableName((String) attributeValue);
				break;
	
			case 3:
				setVariableType((String) attributeValue);
				break;
	
			case 4:
				// Only an exact "Y" sets the flag; "N", a null from EXMNULL or any other text
				// clears it.
				setRequired("Y".equals((String) attributeValue));
				break;
		}
	}

	@Override
	public void addChild(String childName, DataObject childObject)
	{
	}

	@Override
	public void addChildList(String childName, ArrayList<DataObject> childObjectList)
	{
	}
	
	/**
	 * Each name maps to one of the case labels 1 to 4 used in both switches; keep all three in
	 * step when adding a field.
	 */
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
	  
	static 
	{
		int i = 0;
		attributes.put("SegmentName", ++i);
		attributes.put("VariableName", ++i);
		attributes.put("VariableType", ++i);
		attributes.put("IsRequired", ++i);
	}

	/**
	 * Plain values passed in here are ignored as well.
	 */
	@Override
	public void addObject(String childName, Object obj) 
	{
	}
}
