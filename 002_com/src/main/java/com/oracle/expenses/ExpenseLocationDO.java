/*
 * Holds one location row as nine typed fields and maps them to and from string attributes through
 * a static name-to-number table, so a generic loader can fill it by name with setAttribute and
 * read it back with getAttribute. Dates are turned into text with a fixed pattern per field, and
 * that same pattern is used on the way in, on the way out and when parceling. writeToParcel and
 * readFromParcel carry the superclass state first and then the nine fields in one fixed order, and
 * CREATOR rebuilds an instance from that stream through the Parcel constructor.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * A geography location ("ExpenseLocations" and "RecentlyUsedExpenseLocations" rows), read and
 * written by attribute name. StartDate and EndDate carry the day only; LastUsedDate keeps the time.
 */
public class ExpenseLocationDO extends DataObject implements Parcelable {

	/**
	 * Maps each attribute name to the switch case that reads or writes it, so getAttribute and
	 * setAttribute must use the same numbers. It is static, shared by every instance and filled
	 * once by the block below; getAttributes exposes its key set.
	 */
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

	static {
		attributes.put("GeographyId", 1);
		attributes.put("Country", 2);
		attributes.put("State", 3);
		attributes.put("County", 4);
		attributes.put("City", 5);
		attributes.put("Location", 6);
		attributes.put("StartDate", 7);
		attributes.put("EndDate", 8);
		attributes.put("LastUsedDate", 9);
	}

	private long geographyId;
	private String country;
	private String state;
	private String county;
	private String city;
	private String location;
	private Date startDate;
	private Date endDate;
	private Date lastUsedDate;

	public ExpenseLocationDO() {
	}

	public ExpenseLocationDO(String objectKey) {
		super(objectKey);
	}

	/**
	 * Used by CREATOR; the fields are filled only through readFromParcel.
	 */
	public ExpenseLocationDO(Parcel in) {
		readFromParcel(in);
	}

	public long getGeographyId() {
		return geographyId;
	}

	public void setGeographyId(long geographyId) {
		this.geographyId = geographyId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getLastUsedDate() {
		return lastUsedDate;
	}

	public void setLastUsedDate(Date lastUsedDate) {
		this.lastUsedDate = lastUsedDate;
	}

	@Override
	public Object getAttribute(String name) {
		// A name missing from the table gives a null Integer.
		Integer index = attributes.get(name);
		// A null Integer becomes -1, which matches no case, so an unknown name returns null
		// instead of failing while unboxing.
		switch (index == null ? -1 : index.intValue()) {
		// The id comes back as text, for example 42 gives "42", which is the form setAttribute
		// parses.
		case 1: return String.valueOf(geographyId);
		case 2: return country;
		case 3: return state;
		case 4: return county;
		case 5: return city;
		case 6: return location;
		case 7: return Utils.getStringFromDate(startDate, "yyyy-MM-dd");
		case 8: return Utils.getStringFromDate(endDate, "yyyy-MM-dd");
		// LastUsedDate is formatted down to seconds, while the two cases above use the day-only
		// pattern.
		case 9: return Utils.getStringFromDate(lastUsedDate, "yyyy-MM-dd HH:mm:ss");
		}
		return null;
	}

	/**
	 * "EXMNULL" and "null" stand for no value; a missing GeographyId reads as 0.
	 */
	@Override
	public void setAttribute(String name, Object value) {
		Integer index = attributes.get(name);
		// The value is turned into text first, so numbers and strings from any source go through
		// the same parsing below.
		String s = value == null ? null : value.toString();
		if ("EXMNULL".equals(s) || "null".equals(s)) {
			s = null;
		}
		// Same -1 rule as in getAttribute: an unknown name matches no case and changes nothing.
		switch (index == null ? -1 : index.intValue()) {
		// Text that is not a whole number, for example "12.5", makes Long.parseLong throw
		// NumberFormatException. An empty string gives 0, as null does.
		case 1: geographyId = (s == null || s.length() == 0) ? 0 : Long.parseLong(s); break;
		case 2: country = s; break;
		case 3: state = s; break;
		case 4: county = s; break;
		case 5: city = s; break;
		case 6: location = s; break;
		case 7: startDate = Utils.getDateFromString(s, "yyyy-MM-dd"); break;
		case 8: endDate = Utils.getDateFromString(s, "yyyy-MM-dd"); break;
		case 9: lastUsedDate = Utils.getDateFromString(s, "yyyy-MM-dd HH:mm:ss"); break;
		}
	}

	/**
	 * Returns the key set of the shared static map itself, so it lists the nine names. Removing
	 * from it would also remove the entry from the table for every instance.
	 */
	@Override
	public Set<String> getAttributes() {
		return attributes.keySet();
	}

	/**
	 * A location has no children, so this hook and the two below do nothing and drop whatever they
	 * are given.
	 */
	@Override
	public void addObject(String key, Object object) {
	}

	@Override
	public void addChild(String key, DataObject object) {
	}

	@Override
	public void addChildList(String key, ArrayList<DataObject> objects) {
	}

	@Override
	public String toString() {
		return "ExpenseLocationDO {geographyId=" + geographyId + ", country=" + country + ", state=" + state
				+ ", county=" + county + ", city=" + city + ", location=" + location + ", startDate=" + startDate
				+ ", endDate=" + endDate + ", lastUsedDate=" + lastUsedDate + "}";
	}

	/**
	 * The superclass state goes first, then the id, the strings and the dates as formatted text.
	 * Because of the day-only pattern, any time of day in StartDate or EndDate does not survive
	 * the parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(geographyId);
		dest.writeString(country);
		dest.writeString(state);
		dest.writeString(county);
		dest.writeString(city);
		dest.writeString(location);
		dest.writeString(Utils.getStringFromDate(startDate, "yyyy-MM-dd"));
		dest.writeString(Utils.getStringFromDate(endDate, "yyyy-MM-dd"));
		dest.writeString(Utils.getStringFromDate(lastUsedDate, "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	@Override
	public void readFromParcel(Parcel in) {
		// Reads the superclass state first, to mirror the super.writeToParcel call at the start of
		// writeToParcel.
		super.readFromParcel(in);
		geographyId = in.readLong();
		country = in.readString();
		state = in.readString();
		county = in.readString();
		city = in.readString();
		location = in.readString();
		// Each date is parsed with the same pattern that writeToParcel used for it.
		startDate = Utils.getDateFromString(in.readString(), "yyyy-MM-dd");
		endDate = Utils.getDateFromString(in.readString(), "yyyy-MM-dd");
		lastUsedDate = Utils.getDateFromString(in.readString(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Android uses this to rebuild instances from a parcel, as every Parcelable class needs.
	 * createFromParcel goes through the Parcel constructor, and newArray returns an empty typed
	 * array of the given size.
	 */
	public static final Parcelable.Creator<ExpenseLocationDO> CREATOR = new Parcelable.Creator<ExpenseLocationDO>() {
		public ExpenseLocationDO createFromParcel(Parcel in) {
			return new ExpenseLocationDO(in);
		}

		public ExpenseLocationDO[] newArray(int size) {
			return new ExpenseLocationDO[size];
		}
	};
}
