/*
 * Holds one data capture rule as a DataObject: a parent id, a rule id, a capture type and a filter
 * flag, plus two child lists of DataCaptureFieldDO and DataCaptureOptionDO entries. Generic
 * callers read and write the scalar values by name through getAttribute and setAttribute, which
 * map each name to a slot number in a static table. Child entries arrive through addObject,
 * addChild or addChildList under the two keys that getChildKeys lists. The table is shared by
 * every instance, and adding a child registers its list's name there, so from then on
 * getAttributes and printObject see that list for all instances.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DataCaptureRuleDO extends DataObject 
{

    private long parentId;
    private long ruleId;
    private String dataCaptureType;
    private String includeFilerFlag;
    
    /**
     * Start empty rather than null, so the getters return a usable list before any child is added;
     * the null checks elsewhere cover a list replaced with null through a setter or addChildList.
     */
    ArrayList dataCaptureFieldsAL = new ArrayList(0);
    ArrayList dataCaptureOptionsAL = new ArrayList(0);
    
    /**
     * Maps attribute names to the slot numbers used by the switches below; static, so one table
     * serves all instances. Slots 5 and 6 are added only by the add methods.
     */
    private final static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
	static
	{
        attributes.put("ParentId", 1);
        attributes.put("RuleId", 2);
        attributes.put("DataCaptureType",3);
        attributes.put("IncludeFilerFlag",4);
 	}
	
    DataCaptureRuleDO(String objectKey)
    {
        super(objectKey);
    }
    
    public Object getAttribute(String attribute)
    {
        Integer i = attributes.get(attribute);
        // Unknown names give -1, which matches no case and falls through to return null.
        int p = i == null ? -1 : i.intValue();

        switch (p) 
        {
		    case 1:
		    	// Numeric ids come back as decimal text, for example a ruleId of 42 returns "42",
		    	// matching the String form that setAttribute expects.
		    	return String.valueOf(parentId);
		    case 2:
		    	return String.valueOf(ruleId);
		    case 3:
		    	return dataCaptureType;
		    case 4:
		    	return includeFilerFlag;
		    case 5:
		    	// Reached only once some instance has called addDataCaptureField, which maps this
		    	// name to slot 5.
		    	return dataCaptureFieldsAL==null?new ArrayList():dataCaptureFieldsAL;  
		    case 6:
		    	return dataCaptureOptionsAL==null?new ArrayList():dataCaptureOptionsAL;
		}

        return null;
    }

	public void setAttribute(String attribute, Object value)
	{
	    Integer i = attributes.get(attribute);
        int p = i == null ? -1 : i.intValue();
        // Value must be a String or null, since any other type throws ClassCastException here; a
        // null value passes the placeholder checks unchanged.
        String sValue = (String)value;
        
        // Treat the placeholder null strings as real null values.
        if("EXMNULL".equals(sValue) || "null".equalsIgnoreCase(sValue)){sValue = null;}

        // Names with no case, including the child list names in slots 5 and 6, are ignored.
        switch (p) 
        {
		    case 1:
		    	setParentId(sValue);
		    	break;
		    case 2:
		    	setRuleId(sValue);
		    	break;
		    case 3:
		    	setDataCaptureType(sValue);
		    	break;
		    case 4:
		    	setIncludeFilerFlag(sValue);
		    	break;
		}
	}

	
	/////////////////////////////////////////////////
	//   Getters and Setters for each attribute   //
	///////////////////////////////////////////////
	public long getParentId() 
	{
		return parentId;
	}

	public void setParentId(String sValue) 
	{
		// Long.valueOf throws NumberFormatException for text that is not a decimal long.
		this.parentId = Long.valueOf(Utils.nullCheck(sValue, ""));
	}

	public long getRuleId() 
	{
		return ruleId;
	}

	public void setRuleId(String sValue) 
	{
		this.ruleId = Long.valueOf(Utils.nullCheck(sValue, ""));
		// Mirrors the rule id into the base object id, so printObject headers and other callers of
		// getObjectId see it.
		setObjectId(String.valueOf(ruleId));
	}

	public String getDataCaptureType() 
	{
		return dataCaptureType;
	}

	public void setDataCaptureType(String dataCaptureType) 
	{
		this.dataCaptureType = dataCaptureType;
	}

	public String getIncludeFilerFlag() 
	{
		return includeFilerFlag;
	}

	public void setIncludeFilerFlag(String includeFilerFlag) 
	{
		this.includeFilerFlag = includeFilerFlag;
	}

	public ArrayList getDataCaptureFieldsAL() 
	{
		return dataCaptureFieldsAL;
	}

	public void setDataCaptureFieldsAL(ArrayList dataCaptureFieldsAL)
	{
		this.dataCaptureFieldsAL = dataCaptureFieldsAL;
	}

	public ArrayList getDataCaptureOptionsAL() 
	{
		return dataCaptureOptionsAL;
	}

	public void setDataCaptureOptionsAL(ArrayList dataCaptureOptionsAL) 
	{
		this.dataCaptureOptionsAL = dataCaptureOptionsAL;
	}

	
	//    Child methods Start     //
	
	public void addObject(String objKey,Object object)
    {
        // Keys other than these two are silently dropped; the cast throws ClassCastException if
        // the object is not the matching type.
        if("DataCaptureOptions".equals(objKey))
        {
        	addDataCaptureOption((DataCaptureOptionDO)object);
        }
        else if("DataCaptureFields".equals(objKey))
        {
        	addDataCaptureField((DataCaptureFieldDO)object);
        }
    }
    
    private void addDataCaptureOption(DataCaptureOptionDO dcodo)
    {
       if(dataCaptureOptionsAL == null) {
    	   dataCaptureOptionsAL = new ArrayList();
       }
       // Writes to the static table, so after this call getAttribute and getAttributes report the
       // options list for every instance, not only this one.
       attributes.put("DataCaptureOptions", 6);
       dataCaptureOptionsAL.add(dcodo);
    }
    
    private void addDataCaptureField(DataCaptureFieldDO dcfdo)
    {
       if(dataCaptureFieldsAL == null) {
    	   dataCaptureFieldsAL = new ArrayList();
       }
       attributes.put("DataCaptureFields", 5);
       dataCaptureFieldsAL.add(dcfdo);
    }
    
    public Set<String>getAttributes()
	{
	    return attributes.keySet();
	}
    
    public ArrayList<String> getChildKeys() 
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add("DataCaptureOptions");
		list.add("DataCaptureFields");
		return list;
	}
	
    public void addChildList(String objectKey, ArrayList<DataObject> objects) 
	{
		if ("DataCaptureOptions".equals(objectKey)) 
		{
			// Replaces the current list outright rather than appending, and does not register the
			// name in the attribute table.
			dataCaptureOptionsAL = objects;
		} 
		else if ("DataCaptureFields".equals(objectKey)) 
		{
			dataCaptureFieldsAL = objects;
		} 
	}
	
	public void addChild(String objectKey, DataObject object) 
	{
		addObject(objectKey, object);
	}

}
