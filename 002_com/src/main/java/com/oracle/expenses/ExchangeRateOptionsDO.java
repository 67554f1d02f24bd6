/*
 * Holds exchange rate options for a currency code: a warning tolerance, an error tolerance and two
 * flags. These can be reached through typed getters, string-parsing setters, access by attribute
 * name, and Android parceling. getAttribute and setAttribute look the name up in the shared static
 * map and switch on the number found. The parcel methods move the five fields in one fixed order.
 * The child-object hooks do nothing.
 */
package com.oracle.Expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ExchangeRateOptionsDO extends DataObject implements Parcelable {

	private String currencyCode;
	private float warningTolerance;
	private float errorTolerance;
	private boolean displayWarningToUser;
	private boolean defaultExchangeRate;

	/**
	 * Shared by every instance; maps each attribute name to the number that getAttribute and
	 * setAttribute switch on, so a new attribute needs an entry here and a matching case in both
	 * switches.
	 */
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();

	static {
		// The switches handle only 1 through 5, so these sums must land on those case labels; a
		// name whose number matches no case reads as null and is ignored on write.
		attributes.put("CurrencyCode", Constants.ZERO + 1);
		attributes.put("WarningTolerance", Constants.ZERO + 2);
		attributes.put("ErrorTolerance", Constants.ZERO + 3);
		attributes.put("DisplayWarningToUser", Constants.ZERO + 4);
		attributes.put("DefaultExchangeRate", Constants.ZERO + 5);
	}

	public ExchangeRateOptionsDO(String objectKey) {
		super(objectKey);
	}

	public ExchangeRateOptionsDO() {
	}

	public ExchangeRateOptionsDO(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readFromParcel(Parcel in) {
		currencyCode = in.readString();
		warningTolerance = in.readFloat();
		errorTolerance = in.readFloat();
		displayWarningToUser = in.readByte() != 0;
		defaultExchangeRate = in.readByte() != 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(currencyCode);
		dest.writeFloat(warningTolerance);
		dest.writeFloat(errorTolerance);
		dest.writeByte((byte) (displayWarningToUser ? 1 : 0));
		dest.writeByte((byte) (defaultExchangeRate ? 1 : 0));
	}

	public static final Parcelable.Creator<ExchangeRateOptionsDO> CREATOR = new Parcelable.Creator<ExchangeRateOptionsDO>() {
		public ExchangeRateOptionsDO createFromParcel(Parcel in) {
			return new ExchangeRateOptionsDO(in);
		}

		public ExchangeRateOptionsDO[] newArray(int size) {
			return new ExchangeRateOptionsDO[size];
		}
	};

	public void addChild(String childType, DataObject childDO) {
		// Do nothing as the exchange rate options have no child objects
	}

	public void addChildList(String childType, ArrayList<DataObject> childDO) {
		// Do nothing as the exchange rate options have no child objects
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public float getWarningTolerance() {
		return warningTolerance;
	}

	public void setWarningTolerance(String warningTolerance) {
		// Whatever Utils.nullCheck returns goes to Float.parseFloat, so "0.1" gives 0.1f while
		// non-numeric text throws NumberFormatException.
		this.warningTolerance = Float.parseFloat(Utils.nullCheck(warningTolerance, ""));
	}

	public float getErrorTolerance() {
		return errorTolerance;
	}

	public void setErrorTolerance(String errorTolerance) {
		// Parsed the same way as the warning tolerance.
		this.errorTolerance = Float.parseFloat(Utils.nullCheck(errorTolerance, ""));
	}

	public boolean getDisplayWarningToUser() {
		return displayWarningToUser;
	}

	public void setDisplayWarningToUser(String displayWarningToUser) {
		// Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or null all
		// give false.
		this.displayWarningToUser = Boolean.valueOf(Utils.nullCheck(displayWarningToUser, "BOOLEAN"));
	}

	public boolean getDefaultExchangeRate() {
		return defaultExchangeRate;
	}

	public void setDefaultExchangeRate(String isDefaultExchangeRate) {
		this.defaultExchangeRate = Boolean.valueOf(Utils.nullCheck(isDefaultExchangeRate, "BOOLEAN"));
	}

	public String toString() {
		// Keys come from a HashMap, so their order is not fixed, and every pair including the last
		// ends with a comma, e.g. "CurrencyCode:EUR,ErrorTolerance:0.2,".
		String returnString = "";
		for (String elem : attributes.keySet()) {
			returnString = returnString + elem + ":" + getAttribute(elem) + ",";
		}

		return returnString;
	}

	@Override
	public Object getAttribute(String attrname) {
		// An unknown name maps to -1, hits no case and returns null; numeric and boolean fields
		// come back as text, e.g. a tolerance of 0.05f gives "0.05".
		String returnValue = null;
		Integer attrId = attributes.get(attrname);
		int attr = attrId == null ? -1 : attrId.intValue();
		switch (attr) {
		case 1:
			returnValue = currencyCode;
			break;
		case 2:
			returnValue = String.valueOf(warningTolerance);
			break;
		case 3:
			returnValue = String.valueOf(errorTolerance);
			break;
		case 4:
			returnValue = String.valueOf(displayWarningToUser);
			break;
		case 5:
			returnValue = String.valueOf(defaultExchangeRate);
			break;
		}

		return returnValue;
	}

	@Override
	public void setAttribute(String attrname, Object attrvalue) {
		String value;
		Integer attrId = attributes.get(attrname);
		int attr = attrId == null ? -1 : attrId.intValue();

		// The value must be a non-null String for this cast and the equals call below; the text
		// "EXMNULL" is turned into null before the typed setter sees it.
		value = (String)attrvalue;

		if (value.equals("EXMNULL")) {
			value = null;
		}

		switch (attr) {
		case 1:
			setCurrencyCode(value);
			break;
		case 2:
			setWarningTolerance(value);
			break;
		case 3:
			setErrorTolerance(value);
			break;
		case 4:
			setDisplayWarningToUser(value);
			break;
		case 5:
			setDefaultExchangeRate(value);
			break;
		}
	}

	@Override
	public Set<String> getAttributes() {
		// Returns the map's live key set, the same set for every instance.
		return attributes.keySet();
	}

	public void addObject(String childType, Object childDO) {
	}
}
