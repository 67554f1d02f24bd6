/*
 * Holds one geography location and offers two ways to move it: string attributes by key through
 * getAttribute and putAttribute, and Android Parcel transport through writeToParcel,
 * readFromParcel and CREATOR. Both paths turn the three dates into text, with start and end dates
 * at day precision and the last-used date down to seconds, so any finer time is dropped. The
 * fieldCodes table gives each key a case number that both switch statements share.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Data object encapsulating a geography location.
 * 
 */
public class ExpenseLocation extends DataObject
{
	/**
	 * getKeys returns this key set, so a new field needs an entry here plus matching cases in both
	 * getAttribute and putAttribute.
	 */
	private static final HashMap<String, Integer> fieldCodes = new HashMap<String, Integer>();
	static
	{
		fieldCodes.put("GeographyId", 1);
		fieldCodes.put("Country", 2);
		fieldCodes.put("State", 3);
		fieldCodes.put("County", 4);
		fieldCodes.put("City", 5);
		fieldCodes.put("Location", 6);
		fieldCodes.put("StartDate", 7);
		fieldCodes.put("EndDate", 8);
		fieldCodes.put("LastUsedDate", 9);
	}

	/**
	 * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor, and
	 * make typed arrays of a given size.
	 */
	public static final Parcelable.Creator<ExpenseLocation> CREATOR =
			new Parcelable.Creator<ExpenseLocation>()
	{
		@Override
		public ExpenseLocation createFromParcel(Parcel in)
		{
			return new ExpenseLocation(in);
		}

		@Override
		public ExpenseLocation[] newArray(int size)
		{
			return new ExpenseLocation[size];
		}
	};

	private long geographyId;
	private String country;
	private String state;
	private String county;
	private String city;
	private String location;
	private Date startDate;
	private Date endDate;
	private Date lastUsedDate;

	/**
	 * Create a new ExpenseLocation with attribute properties initialized to
	 * null/0.
	 */
	public ExpenseLocation()
	{
		super();
	}

	/**
	 * Restores an ExpenseLocation from a Parcel.
	 * 
	 * @param in A Parcel containing an ExpenseLocation's data.
	 */
	public ExpenseLocation(Parcel in)
	{
		// Fields start at their defaults and are then overwritten in the order writeToParcel wrote
		// them.
		super();
		readFromParcel(in);
	}

	/**
	 * Create a new ExpenseLocation, passing the given name to the superclass
	 * constructor.
	 * 
	 * @param name The value passed to the superclass constructor.
	 */
	public ExpenseLocation(String name)
	{
		super(name);
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	@Override
	public void putChild(String childName, DataObject child) {}

	@Override
	public void putChildren(String childName, ArrayList<DataObject> children) {}

	@Override
	public Object getAttribute(String field)
	{
		Integer index = fieldCodes.get(field);
		int i = (index == null ? -1 : index.intValue());
		switch (i)
		{
			case 1:
				// Always returns text, so an unset id reads as "0" rather than null.
				return String.valueOf(geographyId);
			case 2:
				return country;
			case 3:
				return state;
			case 4:
				return county;
			case 5:
				return city;
			case 6:
				return location;
			case 7:
				return ExpenseUtils.formatDate(startDate, "yyyy-MM-dd");
			case 8:
				return ExpenseUtils.formatDate(endDate, "yyyy-MM-dd");
			case 9:
				// Unlike the two dates above, the last-used date keeps hours, minutes and seconds.
				return ExpenseUtils.formatDate(lastUsedDate, "yyyy-MM-dd HH:mm:ss");
		}
		return null;
	}

	@Override
	public Set<String> getKeys()
	{
		return fieldCodes.keySet();
	}

	/**
	 * Reads an ExpenseLocation object from the provided Parcel.
	 * 
	 * @param in	A Parcel containing a serialized representation of an
	 *              ExpenseLocation object.
	 */
	@Override
	public void readFromParcel(Parcel in)
	{
		// Reads must follow writeToParcel exactly: one long, five strings, then three date
		// strings; changing the order or a type in either method shifts every later field.
		geographyId = in.readLong();
		country = in.readString();
		state = in.readString();
		county = in.readString();
		city = in.readString();
		location = in.readString();
		startDate = ExpenseUtils.parseDate(in.readString(), "yyyy-MM-dd");
		endDate = ExpenseUtils.parseDate(in.readString(), "yyyy-MM-dd");
		lastUsedDate = ExpenseUtils.parseDate(in.readString(), "yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public void putAttribute(String field, Object value)
	{
		Integer index = fieldCodes.get(field);
		int i = (index == null ? -1 : index.intValue());
		// value must be a String, because of the cast and the equals call on it; the literal
		// EXMNULL becomes null, and a key not in fieldCodes is ignored.
		String sValue = (String) value;
		if (sValue.equals("EXMNULL"))
			sValue = null;
		switch (i)
		{
			case 1:
				// Null, EXMNULL and the text "null" give 0; any other text goes to Long.parseLong,
				// so "42" gives 42 and an empty or non-numeric string throws
				// NumberFormatException.
				setGeographyId(sValue == null || "null".equals(sValue) ? 0l :
						Long.parseLong(sValue));
				break;
			case 2:
				setCountry(sValue);
				break;
			case 3:
				setState(sValue);
				break;
			case 4:
				setCounty(sValue);
				break;
			case 5:
				setCity(sValue);
				break;
			case 6:
				setLocation(sValue);
				break;
			case 7:
				setStartDate(ExpenseUtils.parseDate(sValue, "yyyy-MM-dd"));
				break;
			case 8:
				setEndDate(ExpenseUtils.parseDate(sValue, "yyyy-MM-dd"));
				break;
			case 9:
				setLastUsedDate(ExpenseUtils.parseDate(sValue, "yyyy-MM-dd HH:mm:ss"));
				break;
		}
	}

	public String getCity()
	{
		return city;
	}

	public String getCountry()
	{
		return country;
	}

	public String getCounty()
	{
		return county;
	}

	public long getGeographyId()
	{
		return geographyId;
	}

	public Date getLastUsedDate()
	{
		return lastUsedDate;
	}

	public String getLocation()
	{
		return location;
	}

	public String getState()
	{
		return state;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	@Override
	public String toString()
	{
		// Dates print through Date.toString here, not in the yyyy-MM-dd patterns used for
		// attributes and parcels.
		return "ExpenseLocationDO {geographyId=" + geographyId + ", country=" + country +
				", state=" + state + ", county=" + county + ", city=" + city +
				", location=" + location + ", startDate=" + startDate + ", endDate=" + endDate +
				", lastUsedDate=" + lastUsedDate + "}";
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public void setCounty(String county)
	{
		this.county = county;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Write order and types must mirror readFromParcel field for field.
		dest.writeLong(geographyId);
		dest.writeString(country);
		dest.writeString(state);
		dest.writeString(county);
		dest.writeString(city);
		dest.writeString(location);
		dest.writeString(ExpenseUtils.formatDate(startDate, "yyyy-MM-dd"));
		dest.writeString(ExpenseUtils.formatDate(endDate, "yyyy-MM-dd"));
		dest.writeString(ExpenseUtils.formatDate(lastUsedDate, "yyyy-MM-dd HH:mm:ss"));
	}

	public void setGeographyId(long geographyId)
	{
		this.geographyId = geographyId;
	}

	public void setLastUsedDate(Date lastUsedDate)
	{
		this.lastUsedDate = lastUsedDate;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}
}
