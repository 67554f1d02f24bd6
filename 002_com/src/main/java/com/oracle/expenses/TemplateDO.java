/*
 * Holds one expense template: its id, a name kept in prompt, start, end and inactive dates, three
 * flag strings, and a list of child TypeDO objects. Field values arrive by name through
 * setAttribute, which parses ids and dates from strings. Child objects arrive through addChild,
 * addObject or addChildList, and all of them feed the types list. getAttribute turns fields back
 * into strings, and isValidForDate checks whether a date falls inside the template's start and end
 * range.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class TemplateDO extends DataObject
{
	private static HashMap<String,Integer> attributes = new HashMap<String,Integer>();
	static
	{
		attributes.put("TemplateId",1);
		attributes.put("TemplateName",2);
		attributes.put("StartDate",3);
		attributes.put("EndDate",4);
		attributes.put("IsDefault",5);
		attributes.put("ShowDffFlag",6);
		attributes.put("BUDefaultFlag",7); 
		attributes.put("InactiveDate",8);
	}
	
	
	/**
	 * The numeric id and its string copy below are kept in step by setTemplateId.
	 */
	private long templateId;
	private String stringTemplateId;
	private String prompt;
	private Date startDate;
	private Date endDate;
	private String isDefault;
	private String showDffFlag;
	private String buDefaultFlag;
	private Date inactiveDate;
	/**
	 * Child TypeDO objects; this stays null until the first addType or addChildList call.
	 */
	ArrayList types;

	
	public TemplateDO(String id)
	{
		super(id);
	}

	public TemplateDO()
	{
	}

	/**
	 * Also sets the DataObject id to the decimal string, so id 42 becomes object id "42".
	 */
	public void setTemplateId(long templateId)
	{
		stringTemplateId = templateId + "";
		setObjectId(stringTemplateId);
		this.templateId = templateId;
	}

	public long getTemplateId()
	{
		return templateId;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setIsDefault(String isDefault)
	{
		this.isDefault = isDefault;
	}

	public String getIsDefault()
	{
		return isDefault;
	}

	public void setShowDffFlag(String showDffFlag)
	{
		this.showDffFlag = showDffFlag;
	}

	public String getShowDffFlag()
	{
		return showDffFlag;
	}

	public void setBuDefaultFlag(String buDefaultFlag)
	{
		this.buDefaultFlag = buDefaultFlag;
	}

	public String getBuDefaultFlag()
	{
		return buDefaultFlag;
	}

	public void setInactiveDate(Date inactiveDate)
	{
		this.inactiveDate = inactiveDate;
	}

	public Date getInactiveDate()
	{
		return inactiveDate;
	}
	
	@Override
	public Object getAttribute(String fieldName)
	{
		// A name missing from the table maps to -1, which matches no case, so null is returned.
		int key = attributes.get(fieldName) == null ?-1: attributes.get(fieldName);
		Object retVal = null;
		switch(key)
		{
			case 1 :
				retVal = String.valueOf(templateId);
				break;
			case 2 :
				retVal = prompt;
				break;
			case 3 :
				retVal = Utils.objectToString(startDate);
				break;
			case 4 :
				retVal = Utils.objectToString(endDate);
				break;
			case 5 :
				retVal = isDefault;
				break;	
			case 6 :
				retVal = showDffFlag;
				break;
			case 7 :
				retVal = buDefaultFlag;
				break;
			case 8 :
				retVal = Utils.objectToString(inactiveDate);
				break;
		}
	return retVal;
	}

	@Override
	public void setAttribute(String fieldName, Object value)
	{
		// After EXMNULL becomes null, a TemplateId value that is null or not a whole number makes
		// Long.valueOf throw NumberFormatException.
		int key =  attributes.get(fieldName) == null ?-1: attributes.get(fieldName);
		String valueStr = ((String)value);
		if(valueStr.equals("EXMNULL"))
			valueStr = null;
		switch(key)
		{
			case 1 :
			setTemplateId(Long.valueOf(valueStr));
			break;
			case 2 :
			setPrompt(valueStr);
			break;
			case 3 :
			setStartDate(Utils.getDateFromString(valueStr,"yyyy-MM-dd"));
			break;
			case 4 :
			setEndDate(Utils.getDateFromString(valueStr,"yyyy-MM-dd"));
			break;
			case 5 :
			setIsDefault(valueStr);
			break;
			case 6 :
			setShowDffFlag(valueStr);
			break;
			case 7 :
			setBuDefaultFlag(valueStr);
			break;
			case 8 :
			setInactiveDate(Utils.getDateFromString(valueStr,"yyyy-MM-dd"));
			break;
		}
	}
	
	/**
	 * Keeps only children named Type, which must be TypeDO instances; any other name is dropped.
	 */
	@Override
    public void addObject(String fieldName, Object obj)
    {
        if("Type".equals(fieldName))
        {
            addType((TypeDO)obj);
        }
    }
    /**
     * Creates the list on first use, so a template with no types keeps a null list.
     */
    private void addType(TypeDO type)
    {
        if(types == null)
        {
            types = new ArrayList();
        }
        types.add(type);
    }

	/**
	 * Replaces the whole types list with the given one, whatever the field name, and drops any
	 * children added earlier.
	 */
	public void addChildList(String fieldName, ArrayList<DataObject> objs)
	{
		this.types = objs;
	}
	
	@Override
	public Set<String> getAttributes()
	{
		return attributes.keySet();
	}
	
	/**
	 * Delegates to addObject, so here too only Type children are kept.
	 */
	@Override
    public void addChild(String fieldName, DataObject obj)
    {
        addObject(fieldName,obj);
    }
	/**
	 * Returns a new list on each call, naming Type as the only child key.
	 */
	@Override
    public ArrayList<String> getChildKeys()
    {
        ArrayList<String> children = new ArrayList<String>();
        children.add("Type");
        return children;
    }
    
    /**
     * Both bounds are inclusive: a date equal to the start or to the end counts as valid. With no
     * end date, any date from the start onward is valid, and a null date or a null start gives
     * false.
     */
    public boolean isValidForDate(Date sDate)
    {
    	if(sDate == null || getStartDate() == null)
    		return false;
    	
    	if(sDate.compareTo(getStartDate()) >= 0 )
    	{
    		if(getEndDate() == null)
    			return true;
    		return sDate.compareTo(getEndDate()) <= 0;
    	}
    	else 
    		return false;
    }

	public String toString()
	{
		String str = "";
		for(String key :this.attributes.keySet())
		{
			str = str+ key +":"+this.getAttribute(key)+",";
		}
		return str;
	}


	
}
