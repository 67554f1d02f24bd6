/*
 * Holds one approval descriptive-flexfield row, keyed by report, expense and sequence numbers,
 * along with a context, a flex name and two column names. Values come in by name through
 * setAttribute. It looks the name up in the static attributes table and passes the value to the
 * matching typed setter. Values go out the same way through getAttribute. The same seven fields
 * move between Android components through a Parcel, written and read in one fixed order.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DffApprovalDO extends DataObject implements Parcelable
{
	/**
	 * The three numeric ids are kept as long values but are read and written by name as decimal
	 * text.
	 */
	private long reportRowId;
	private long expenseRowId;
	private long sequenceNumber;
	private String context;
	private String flexName;
	private String userColumn;
	private String applicationColumn;
	
    public DffApprovalDO() 
    {
    }

    public DffApprovalDO(Parcel in) 
    {
        readFromParcel(in);
    }
    
    /**
     * Reads the three longs and then the four strings in exactly the order writeToParcel writes
     * them; changing one order without the other would shift every later field into the wrong
     * member.
     */
    @Override
    public void readFromParcel(Parcel in) 
    {
    	reportRowId = in.readLong();
    	expenseRowId = in.readLong();
    	sequenceNumber = in.readLong();
    	context = in.readString();
    	flexName = in.readString();
    	userColumn = in.readString();
    	applicationColumn = in.readString();
    }
    
    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates the array and
     * leaves each slot null.
     */
    public static final Parcelable.Creator<DffApprovalDO> CREATOR = new Parcelable.Creator<DffApprovalDO>() 
    {
        public DffApprovalDO createFromParcel(Parcel in) {
            return new DffApprovalDO(in);
        }

        public DffApprovalDO[] newArray(int size) {
            return new DffApprovalDO[size];
        }
    };
    
    public DffApprovalDO(String name)
    {
    	super(name);
    }
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors or other special objects.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeLong(reportRowId);
		dest.writeLong(expenseRowId);
		dest.writeLong(sequenceNumber);
		dest.writeString(context);
		dest.writeString(flexName);
		dest.writeString(userColumn);
		dest.writeString(applicationColumn);
	}
	public long getReportRowId() {
		return reportRowId;
	}
	/**
	 * Parsing goes through Long.valueOf, so only numeric text in the long range is accepted.
	 * Anything else throws NumberFormatException. The same holds for the
	 * other two id setters.
	 */
	public void setReportRowId(String reportRowId) {
		this.reportRowId = Long.valueOf(Utils.nullCheck(reportRowId,""));
	}
	public long getExpenseRowId() {
		return expenseRowId;
	}
	public void setExpenseRowId(String expenseRowId) {
		this.expenseRowId = Long.valueOf(Utils.nullCheck(expenseRowId,""));
	}
	public long getSequenceNumber() {
		return sequenceNumber;
	}
	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = Long.valueOf(Utils.nullCheck(sequenceNumber,""));
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getFlexName() {
		return flexName;
	}
	public void setFlexName(String flexName) {
		this.flexName = flexName;
	}
	public String getUserColumn() {
		return userColumn;
	}
	public void setUserColumn(String userColumn) {
		this.userColumn = userColumn;
	}
	public String getApplicationColumn() {
		return applicationColumn;
	}
	public void setApplicationColumn(String applicationColumn) {
		this.applicationColumn = applicationColumn;
	}
	@Override
	public void addObject(String childName, Object obj) {
	}
	@Override
	public void addChild(String elemName, DataObject child) {
	}
	@Override
	public void addChildList(String elemName, ArrayList<DataObject> list) {
	}
	/**
	 * Maps each attribute name to the case label used in both getAttribute and setAttribute;
	 * adding a field means adding a name here and a matching case in both switches.
	 */
	private static HashMap<String, Integer> attributes = new HashMap<>();
	  
	static 
	{
		// Each pre-increment gives the next name the next number in put order, so the order of
		// these puts must line up with the case labels 1 to 7 below.
		int i = Constants.ZERO;
		attributes.put("ReportRowId", ++i);
		attributes.put("ExpenseRowId", ++i);
		attributes.put("SequenceNumber", ++i);
		attributes.put("Context", ++i);
		attributes.put("FlexName", ++i);
		attributes.put("UserColumn", ++i);
		attributes.put("ApplicationColumn", ++i);
	}

	/**
	 * Append the values of all attributes of DffApprovalDO together
	 * and get a comma separated string as return.
	 */
	@Override
	public String toString() 
	{
		// The keySet of a HashMap has no fixed order, so the pairs can come out in any order, and
		// every pair, the last one included, ends with a comma, for example "Context:X,".
		String attrString = "";
		for(String attribute : attributes.keySet())
		{
			attrString = attrString + attribute + ":" + getAttribute(attribute) + ",";
		}
		return attrString;
	}

	/**
	 * Method to get the value for attributes of DffApprovalDO
	 * @param attributeName : Name of the attribute.
	 * @return object : value of the attribute
	 */
	@Override
	public Object getAttribute(String attributeName) 
	{
		Object attributeValue = null;
		Integer attributeIndex = attributes.get(attributeName);
		// An unknown name resolves to -1, matches no case and yields null.
		int resolvedIndex = attributeIndex == null ? -1 : attributeIndex.intValue();
		switch (resolvedIndex) 
		{
			case 1:
				// Ids come back as decimal text, so 42 becomes "42".
				attributeValue = String.valueOf(reportRowId);
				break;

			case 2:
				attributeValue = String.valueOf(expenseRowId);
				break;
				
			case 3:
				attributeValue = String.valueOf(sequenceNumber);
				break;
				
			case 4:
				attributeValue = context;
				break;
				
			case 5:
				attributeValue = flexName;
				break;
				
			case 6:
				attributeValue = userColumn;
				break;
				
			case 7:
				attributeValue = applicationColumn;
				break;
		}
		return attributeValue;
	}

	/**
	 * Method to set the value for attributes of DffApprovalDO
	 * @param attributeName : Name of the attribute.
	 * @param attributeValue : value to be set.
	 */
	@Override
	public void setAttribute(String attributeName, Object attributeValue) 
	{
		Integer attributeIndex = attributes.get(attributeName);
		int resolvedIndex = attributeIndex == null ? -1 : attributeIndex.intValue();
		// The text EXMNULL marks an absent value and is turned into null before dispatch; the
		// incoming value must be a String here or the cast throws.
		attributeValue = ((String) attributeValue).equals("EXMNULL") ? null : (String) attributeValue;

		// An unknown name falls through every case, so nothing is stored.
		switch (resolvedIndex) 
		{
			case 1:
				setReportRowId((String)attributeValue);
				break;

			case 2:
				setExpenseRowId((String)attributeValue);
				break;
			case 3:
				setSequenceNumber((String)attributeValue);
				break;
			case 4:
				setContext((String)attributeValue);
				break;
			case 5:
				setFlexName((String)attributeValue);
				break;
			case 6:
				setUserColumn((String)attributeValue);
				break;
			case 7:
				setApplicationColumn((String)attributeValue);
				break;
		}
	}

	/** Fetch the attributes of DffApprovalDO. 
	 * @return Returns a set of attributes
	 */
	@Override
	public Set<String> getAttributes()
	{
		// Returns the key view of the shared static map rather than a copy.
		return attributes.keySet();
	}

}
