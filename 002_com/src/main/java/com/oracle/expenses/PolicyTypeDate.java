/*
 * Ties a policy id to a type id over a start and end date, read and written only as keyed strings
 * through getAttribute and putAttribute. Dates cross that interface as yyyy-MM-dd text, and
 * setting the policy id also passes it to setOwnerId.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Data object linking a policy to a type over a date range.
 * 
 */
public class PolicyTypeDate extends DataObject
{
	private static final HashMap<String, Integer> fieldCodes = new HashMap<String, Integer>();
	static
	{
		fieldCodes.put("PolicyId", 1);
		fieldCodes.put("TypeId", 2);
		fieldCodes.put("StartDate", 3);
		fieldCodes.put("EndDate", 4);
	}

	private String policyId;
	private String typeId;
	private Date startDate;
	private Date endDate;

	/**
	 * Create a new PolicyTypeDate with null attribute values.
	 */
	public PolicyTypeDate()
	{
		super();
	}

	/**
	 * Create a new PolicyTypeDate with null attribute values.
	 * @param label Ignored.
	 */
	public PolicyTypeDate(String label)
	{
		// Calls super() without the label, so the argument has no effect.
		super();
	}

	@Override
	public void putChild(String childName, DataObject child) {}

	@Override
	public void putChildren(String childName, ArrayList<DataObject> children) {}

	@Override
	public Object getAttribute(String field)
	{
		Integer index = (Integer) fieldCodes.get(field);
		int i = (index == null ? -1 : index.intValue());
		switch (i)
		{
			case 1:
				return policyId;
			case 2:
				return typeId;
			case 3:
				return ExpenseUtils.formatDate(startDate, "yyyy-MM-dd");
			case 4:
				return ExpenseUtils.formatDate(endDate, "yyyy-MM-dd");
		}
		return null;
	}

	@Override
	public Set<String> getKeys()
	{
		return fieldCodes.keySet();
	}

	@Override
	public void putAttribute(String field, Object value)
	{
		Integer index = (Integer) fieldCodes.get(field);
		int i = (index == null ? -1 : index.intValue());
		// value must be a String, because of the cast and the equals call on it; the literal
		// EXMNULL becomes null, and a key not in fieldCodes is ignored.
		String sValue = (String) value;
		if (sValue.equals("EXMNULL"))
			sValue = null;
		switch (i)
		{
			case 1:
				setPolicyId(sValue);
				break;
			case 2:
				setTypeId(sValue);
				break;
			case 3:
				setStartDate(ExpenseUtils.parseDate(sValue, "yyyy-MM-dd"));
				break;
			case 4:
				setEndDate(ExpenseUtils.parseDate(sValue, "yyyy-MM-dd"));
				break;
		}
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public String getPolicyId()
	{
		return policyId;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public String getTypeId()
	{
		return typeId;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public void setPolicyId(String policyId)
	{
		this.policyId = policyId;
		// String.valueOf turns a null policy id into the text "null", so the owner id passed on is
		// never null.
		this.setOwnerId(String.valueOf(policyId));
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public void setTypeId(String typeId)
	{
		this.typeId = typeId;
	}
}
