/*
 * Pairs a territory code with a currency code, read and written by name through a static
 * name-to-number table shared by all instances. setAttribute stores the cast String exactly as
 * given and turns no marker into null. Its child-related methods ignore their input because this
 * record has no children.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TerritoryCurrencyDO extends DataObject
{
    private static HashMap<String,Integer> attributes = new HashMap<String,Integer>();
    
    static 
    {
        attributes.put("TerritoryCode",Constants.ZERO+1); 
        attributes.put("CurrencyCode",Constants.ZERO+2);
    }


	private String territoryCode;
	private String currencyCode;

	public TerritoryCurrencyDO(String id)
	{
		super(id);
	}

	
	public TerritoryCurrencyDO()
	{
		super();
	}

	public void setTerritoryCode(String territoryCode)
	{
		this.territoryCode = territoryCode;
	}

	public String getTerritoryCode()
	{
		return territoryCode;
	}

	public void setCurrencyCode(String currencyCode)
	{
		this.currencyCode = currencyCode;
	}

	public String getCurrencyCode()
	{
		return currencyCode;
	}
	
	/**
	 * Returns null for any name outside the table.
	 */
	@Override
	public Object getAttribute(String fieldName)
	{
		Integer key = attributes.get(fieldName);
		Object retVal = null;
		switch(key == null ? -1 : key.intValue())
		{
            case 1:
            	retVal = this.territoryCode;
                break;
            case 2:
                retVal = this.currencyCode;
                break;
		}
		return retVal;
	}

	/**
	 * Unknown names fall to -1 and are ignored; a value that is not a String makes the cast throw
	 * ClassCastException.
	 */
	@Override
	public void setAttribute(String fieldName, Object value)
	{
		Integer key = attributes.get(fieldName);
		String stringValue = ((String)value);
		switch(key == null ? -1 : key.intValue())
		{
            case 1:
            	setTerritoryCode(stringValue);
                break;
            case 2:
                setCurrencyCode(stringValue);
                break;
		}		
	}

	@Override
	public Set<String> getAttributes()
	{
		return attributes.keySet();
	}

	/**
	 * No children are kept, so this method and the next two ignore their input.
	 */
	@Override
	public void addChild(String fieldName, DataObject obj)
	{
	}

	@Override
	public void addChildList(String fieldName, ArrayList<DataObject> children)
	{
	}


	@Override
	public void addObject(String fieldName, Object obj)
	{
	}
}
