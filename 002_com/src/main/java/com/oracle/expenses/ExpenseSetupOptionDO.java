/*
 * Holds one setup option record (option id and code, org id, value code and meaning) as a
 * DataObject. The static attributes table maps each external attribute name to a case number, so
 * getAttribute and setAttribute translate between names and typed fields, with numbers passing
 * through as strings. writeToParcel and readFromParcel must keep the same field order for a Parcel
 * round-trip, and CREATOR rebuilds instances through the Parcel constructor. Child and object
 * additions are ignored, so the object stays flat.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ExpenseSetupOptionDO extends DataObject 
{
	/**
	 * Shared by every instance and filled once by the static block; its key set is what
	 * getAttributes returns.
	 */
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
	private long optionId;
	private String optionCode;
	private int orgId;
	private String valueCode;
	private String valueMeaning;
	
	static
	{
		attributes.put("OptionId", 1);
		attributes.put("OptionCode", 2);
		attributes.put("OrgId", 3);
		attributes.put("ValueCode", 4);
		attributes.put("ValueMeaning", 5);
	}
	public ExpenseSetupOptionDO(String type) 
	{
		super(type);
	}

	public ExpenseSetupOptionDO() 
	{}

	public long getOptionId() {
		return optionId;
	}

	public void setOptionId(long optionId) {
		this.optionId = optionId;
	}

	public String getOptionCode() {
		return optionCode;
	}

	public void setOptionCode(String optionCode) {
		this.optionCode = optionCode;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getValueCode() {
		return valueCode;
	}

	public void setValueCode(String valueCode) {
		this.valueCode = valueCode;
	}

	public String getValueMeaning() {
		return valueMeaning;
	}

	public void setValueMeaning(String valueMeaning) {
		this.valueMeaning = valueMeaning;
	}
	
	public ExpenseSetupOptionDO(Parcel source) {
		this();
		readFromParcel(source);
	}
		
	@Override
	public void readFromParcel(Parcel in) 
	{
		// Order must match writeToParcel (long, string, int, string, string); any mismatch
		// misreads every later field.
		this.optionId = in.readLong();
		this.optionCode = in.readString();
		this.orgId = in.readInt();
		this.valueCode = in.readString();
		this.valueMeaning = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeLong(this.optionId);
		dest.writeString(this.optionCode);
		dest.writeInt(this.orgId);
		dest.writeString(this.valueCode);
		dest.writeString(this.valueMeaning);
	}

	public static ExpenseSetupOptionDO copyTheDOObject(ExpenseSetupOptionDO allReceiptsItem)
    {
    	// The copy is tagged with the "ExpensesSetupOptions" type rather than the source's type,
    	// and later setter calls on the copy leave the original's fields unchanged.
    	ExpenseSetupOptionDO expUpdateObject = new ExpenseSetupOptionDO("ExpensesSetupOptions");
    	expUpdateObject.optionId  = allReceiptsItem.optionId;
		expUpdateObject.optionCode  = allReceiptsItem.optionCode;
		expUpdateObject.orgId  = allReceiptsItem.orgId;
		expUpdateObject.valueCode  = allReceiptsItem.valueCode;
		expUpdateObject.valueMeaning  = allReceiptsItem.valueMeaning;
		return expUpdateObject;
	}
	
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<ExpenseSetupOptionDO> CREATOR = new Parcelable.Creator<ExpenseSetupOptionDO>() {
		
		public ExpenseSetupOptionDO createFromParcel(Parcel source) 
		{
			return new ExpenseSetupOptionDO(source);
		};
		
		public ExpenseSetupOptionDO[] newArray(int size) 
		{
			return new ExpenseSetupOptionDO[size];
		};
	};

	@Override
	public Object getAttribute(String attrName) 
	{
		// An unknown name maps to -1, which matches no case, so the result stays null.
		Integer intAttrValue = attributes.get(attrName);
		int intValue  = (intAttrValue == null ? -1 : intAttrValue);
		Object value = null;
		
		switch(intValue)
		{
			case 1: 
				// Numeric fields come back as strings, for example an org id of 204 yields "204".
				value = String.valueOf(getOptionId()); 
				break;
			case 2: 
				value = getOptionCode(); 
				break;
			case 3: 
				value = String.valueOf(getOrgId()); 
				break;
			case 4: 
				value = getValueCode(); 
				break;
			case 5: 
				value = getValueMeaning(); 
				break;
		}
		return value;
	}

	@Override
	public void setAttribute(String strKey, Object value) 
	{
		// Unknown keys map to -1 and fall through the switch, so nothing is set.
		Integer intAttrValue = attributes.get(strKey);
		int intValue  = (intAttrValue == null ? -1 : intAttrValue);
		
		// "EXMNULL" marks an empty attribute
		if (((String)value).equals("EXMNULL")) 
		{
			value = null;
		}
		
		switch(intValue)
		{
			case 1: 
				// Null or the text "null" resets the id to 0; any other text is parsed, and
				// non-numeric text throws NumberFormatException.
				if (value  == null || "null".equals((String)value)) 
				{ 
					setOptionId(0);
				} 
				else 
				{
					setOptionId(Long.parseLong((String)value)); 
				}
				break;
			case 2: 
				setOptionCode((String)value);
				break;

			case 3: 
				// Same rule as the option id: "null" gives 0, while "204" gives 204.
				if (value == null || "null".equals((String)value)) 
				{ 
					setOrgId(0); 
				} 
				else 
				{ 
					setOrgId(Integer.parseInt((String)value)); 
				}
				break;
			case 4: 
				setValueCode((String)value); 
				break;
			case 5: 
				setValueMeaning((String)value); 
				break;
		}		
	}

	@Override
	public Set<String> getAttributes() 
	{
		// Callers can iterate these names and pass each one to getAttribute to read every field.
		return attributes.keySet();
	}

	@Override
	public void addObject(String key, Object object) 
	{
		// Setup options have no nested objects, so this call does nothing.
		return; 
	}

	@Override
	public void addChildList(String key, ArrayList<DataObject> object) 
	{
		return;
	}

	@Override
	public void addChild(String key, DataObject object) 
	{
		return; 
	}

	@Override
	public String toString() 
	{
		StringBuilder builder = new StringBuilder();
		// Values are appended exactly as the getters return them, so a null string field prints as
		// null.
		builder.append("{\"OptionId\": ").append(getOptionId());
		builder.append(", \"OptionCode\": ").append(getOptionCode());
		builder.append(", \"OrgId\": ").append(getOrgId());
		builder.append(", \"ValueCode\": ").append(getValueCode());
		builder.append(", \"ValueMeaning\": ").append(getValueMeaning());
		builder.append("}");
		return builder.toString();
	}
}
