/*
 * Holds one tax code record: a code, a description, a meaning and optional start and end dates. It
 * can be passed between Android components as a Parcel. Generic loaders read and write its fields
 * by name through getAttribute and setAttribute, which look the name up in a static table shared
 * by all instances and switch on the number found. Dates travel through the parcel as epoch
 * milliseconds and through the name-based accessors as yyyy-MM-dd strings.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class TaxCodeDO extends DataObject implements Parcelable
{
    /**
     * Shared by every instance: maps each attribute name to the case number that getAttribute and
     * setAttribute switch on, and those methods handle cases 1 to 5.
     */
    private static HashMap<String,Integer> attributes = new HashMap<String,Integer>();
    static 
    {
        attributes.put("TaxCode", Constants.ZERO+1);    
        attributes.put("TaxDescription", Constants.ZERO+2); 
        attributes.put("TaxMeaning", Constants.ZERO+3); 
        attributes.put("StartDate", Constants.ZERO+4); 
        attributes.put("EndDate", Constants.ZERO+5); 
    }

	/**
	 * Rebuilds an instance through the Parcel constructor, so the read order in readFromParcel
	 * must match the write order in writeToParcel.
	 */
	public static final Parcelable.Creator<TaxCodeDO> CREATOR = new Parcelable.Creator<TaxCodeDO>()
	{
		public TaxCodeDO createFromParcel(Parcel in)
		{
			return new TaxCodeDO(in);
		}

		public TaxCodeDO[] newArray(int size)
		{
			return new TaxCodeDO[size];
		}
	};

	public TaxCodeDO(String id)
	{
		super(id);
	}
	
	
	public TaxCodeDO()
	{
		super();
	}
	
	public TaxCodeDO(Parcel in)
	{
		super();
		readFromParcel(in);
	}
	
	/**
	 * Reads the three strings and then the start and end millis in the exact order writeToParcel
	 * wrote them; reading in any other order would put values into the wrong fields.
	 */
	public void readFromParcel(Parcel in)
	{
		this.code = in.readString();
		this.description = in.readString();
		this.meaning = in.readString();
		// dates are written as epoch millis, 0 meaning no date
		Long timeMillis;
		timeMillis = in.readLong();
		this.startDate = timeMillis != 0 ? new Date(timeMillis) : null;
		timeMillis = in.readLong();
		this.endDate = timeMillis != 0 ? new Date(timeMillis) : null;
	}
	
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(this.code);
		out.writeString(this.description);
		out.writeString(this.meaning);
		out.writeLong(this.startDate == null ? 0 : startDate.getTime());
		out.writeLong(this.endDate == null ? 0 : endDate.getTime());
	}
	
	/**
	 * Returns 0 because no file descriptors are written to the parcel.
	 */
	public int describeContents()
	{
		return 0;
	}


	private String code;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	private String description;

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	private String meaning;

	public String getMeaning()
	{
		return meaning;
	}

	public void setMeaning(String meaning)
	{
		this.meaning = meaning;
	}

	private Date startDate;

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	private Date endDate;

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

    /**
     * Tax codes keep no child objects, so this method and the next two ignore whatever they are
     * given.
     */
    @Override
    public void addChild(String fieldName, DataObject obj)
    {
    }

    @Override
    public void addChildList(String fieldName, ArrayList<DataObject> childList)
    {
    }

    @Override
    public void addObject(String fieldName, Object obj)
    {
    }
    
	/**
	 * Builds key:value pairs in the HashMap's iteration order, each followed by a comma, so the
	 * result ends with a trailing comma.
	 */
	public String toString()
	{
		String str = "";
		for(String key :this.attributes.keySet())
		{
			str = str+ key +":"+this.getAttribute(key)+",";
		}
		return str;
	}

	
	@Override
	public Object getAttribute(String fieldName)
	{
		Object retVal = null;
		Integer key = attributes.get(fieldName);
		switch(key == null ? -1 : key.intValue())
		{
		case 1:
			retVal = this.code;
			break;
		case 2:
			retVal = this.description;
			break;
		case 3:
			retVal = this.meaning;
			break;
		case 4:
			retVal = Utils.getStringFromDate(this.startDate,"yyyy-MM-dd");
			break;
		case 5:
			retVal = Utils.getStringFromDate(this.endDate,"yyyy-MM-dd");
			break;
		}
		return retVal;
	}
	
	/**
	 * The value must be a String. The marker EXMNULL becomes null before the switch, and a name
	 * missing from the table maps to -1, which matches no case and changes nothing.
	 */
	@Override
	public void setAttribute(String fieldName, Object value)
	{
		Integer key = attributes.get(fieldName);
		String valueStr = ((String)value);
		if(valueStr.equals("EXMNULL"))
			valueStr = null;
		switch(key == null ? -1 : key.intValue())
		{
		case 1:
			setCode(valueStr);
			break;
		case 2:
			setDescription(valueStr);
			break;
		case 3:
			setMeaning(valueStr);
			break;
		case 4:
			setStartDate(Utils.getDateFromString(valueStr,"yyyy-MM-dd"));
			break;
		case 5:
			setEndDate(Utils.getDateFromString(valueStr,"yyyy-MM-dd"));
			break;
		}
	}
	
	/**
	 * Returns a live key-set view of the shared table, the same for every instance.
	 */
	public Set<String> getAttributes()
	{
		return attributes.keySet();
	}
}
