/*
 * Holds one currency's settings as a leaf DataObject that can also be sent through Android
 * Parcels: a code, warning and error tolerances, and two flags. Named access goes through the
 * static tolerances table. getAttribute and putAttribute look a name up, take its id and switch on
 * it to reach a field, and getKeys and toString list the same table. Text arriving through
 * putAttribute is converted by the typed setters. writeToParcel and readFromParcel move the five
 * fields in one fixed order, which both must keep.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import com.oracle.Expenses.Constants;
import app.attrs.ExpenseValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CurrencySettings extends DataObject
{

    // Maps attribute names to attribute ids
    private static final HashMap<String, Integer> tolerances = new HashMap<>();

    /**
     * Android finds this public static CREATOR to rebuild instances. createFromParcel hands the
     * Parcel to the Parcel constructor, which reads the fields in writeToParcel's order.
     */
    public static final Parcelable.Creator<CurrencySettings> CREATOR = new Parcelable.Creator<CurrencySettings>()
    {
        @Override
        public CurrencySettings createFromParcel(Parcel in) {
            return new CurrencySettings(in);
        }

        @Override
        public CurrencySettings[] newArray(int size) {
            return new CurrencySettings[size];
        }
    };

    /**
     * Runs once when the class loads, so every instance shares one name-to-id table.
     */
    static
    {
        // Attribute ids are offset from a shared base value
        Integer idBase = Constants.ZERO;
        // Ids are Constants.ZERO plus 1 to 5, but the switches in getAttribute and putAttribute
        // match the literal values 1 to 5. The two agree only while Constants.ZERO is 0.
        tolerances.put("CurrencyCode", idBase.intValue() + 1);
        tolerances.put("WarningTolerance", idBase.intValue() + 2);
        tolerances.put("ErrorTolerance", idBase.intValue() + 3);
        tolerances.put("DisplayWarningToUser", idBase.intValue() + 4);
        tolerances.put("DefaultExchangeRate", idBase.intValue() + 5);
    }

    private String currencyCode;
    /**
     * Both tolerances become -1 when set from text that ExpenseValidator.isNullString reports as
     * null. Otherwise they hold the parsed float.
     */
    private float warningTolerance;
    private float errorTolerance;
    /**
     * Set only through Boolean.parseBoolean, so any text other than "true" (in any letter case)
     * leaves these false.
     */
    private boolean displayWarningToUser;
    private boolean defaultExchangeRate;

    /**
     * Default constructor.
     */
    public CurrencySettings()
    {
    }

    /**
     * Vanilla constructor
     */
    public CurrencySettings(String nodeName)
    {
        super(nodeName);
    }

    /**
     * Parcel constructor
     *
     * @param in
     */
    public CurrencySettings(Parcel in)
    {
        // Fills every field from the Parcel and nothing else, so the Parcel must have been written
        // by writeToParcel.
        readFromParcel(in);
    }

    /**
     * Children passed in are dropped without error, which keeps this object a leaf.
     */
    @Override
    public void putChild(String nodeName, DataObject child)
    {
        // Prevent this object from having children objects
    }

    @Override
    public void putChildren(String nodeName, ArrayList<DataObject> children)
    {
        // Prevent this object from having children objects
    }

    /**
     * Get a views attribute value
     *
     * @param attrName
     * @return
     */
    @Override
    public Object getAttribute(String attrName)
    {
        // Init vars
        String value = null;
        // An unknown name, or null, finds no id and becomes -1. That matches no case, so the
        // method returns null.
        Integer end = tolerances.get(attrName);
        int key = end == null ? -1 : end;

        // Switch on key
        switch (key)
        {
            case 1:
                value = this.currencyCode;
                break;
            case 2:
                // Numbers and flags come back as text. For example, a warning tolerance of 0.5f
                // gives "0.5" and a true flag gives "true".
                value = String.valueOf(this.warningTolerance);
                break;
            case 3:
                value = String.valueOf(this.errorTolerance);
                break;
            case 4:
                value = String.valueOf(this.displayWarningToUser);
                break;
            case 5:
                value = String.valueOf(this.defaultExchangeRate);
                break;
        }

        // Return
        return value;
    }

    @Override
    public Set<String> getKeys()
    {
        // The HashMap key set is a live view of the shared static table, not a copy.
        return tolerances.keySet();
    }

    @Override
    public int describeContents()
    {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The reads must keep writeToParcel's order (string, float, float, byte, byte), because a
     * Parcel is read back sequentially.
     */
    @Override
    public void readFromParcel(Parcel in)
    {
        // Read low level items
        this.currencyCode = in.readString();
        this.warningTolerance = in.readFloat();
        this.errorTolerance = in.readFloat();
        this.displayWarningToUser = in.readByte() != 0;
        this.defaultExchangeRate = in.readByte() != 0;
    }

    /**
     * Set the value for a particular attribute
     *
     * @param attrName
     * @param attrValue
     */
    @Override
    public void putAttribute(String attrName, Object attrValue)
    {
        // Init vars
        String val = null;
        Integer end = tolerances.get(attrName);
        // An unknown name becomes -1. The value is still cast and checked below, but no field
        // changes.
        int key = end == null ? -1 : end;

        // Check for null marker
        val = (String) attrValue;
        // attrValue must be a non-null String, since it is cast and then has equals called on it.
        // The marker text is turned into null before the setter sees it.
        if (val.equals("EXMNULL")) {
            val = null;
        }

        // Switch on key
        switch (key)
        {
            case 1:
                this.setCurrencyCode(val);
                break;
            case 2:
                this.setWarningTolerance(val);
                break;
            case 3:
                this.setErrorTolerance(val);
                break;
            case 4:
                this.setDisplayWarningToUser(val);
                break;
            case 5:
                this.setDefaultExchangeRate(val);
                break;
        }
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public boolean getDefaultExchangeRate()
    {
        return defaultExchangeRate;
    }

    public boolean getDisplayWarningToUser()
    {
        return displayWarningToUser;
    }

    public float getErrorTolerance()
    {
        return errorTolerance;
    }

    public float getWarningTolerance()
    {
        return warningTolerance;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public void setDefaultExchangeRate(String defaultExchangeRate)
    {
        // Text other than "true" in any case, after getValueOrDefault, parses to false.
        this.defaultExchangeRate = Boolean.parseBoolean(ExpenseUtils.getValueOrDefault(defaultExchangeRate, "BOOLEAN"));
    }

    public void setDisplayWarningToUser(String displayWarningToUser)
    {
        this.displayWarningToUser = Boolean.parseBoolean(ExpenseUtils.getValueOrDefault(displayWarningToUser, "BOOLEAN"));
    }

    @Override
    public String toString()
    {
        // Init vars
        String result = "";
        String element = "";

        // Iterate over keys
        for (String key : tolerances.keySet()) {
            // Add key value
            element = key + ":" + getAttribute(key) + ",";
            // Each pass adds "name:value,". For example, a code of "EUR" adds "CurrencyCode:EUR,".
            // Entries follow HashMap order, a null value prints as "null" and the result ends with
            // a comma.
            result += element;
        }
        // Return result
        return result;
    }

    public void setErrorTolerance(String errorTolerance)
    {
        // Text that isNullString reports as null stores -1. Otherwise the text is parsed, so "2.5"
        // stores 2.5f, and non-numeric text makes Float.parseFloat throw NumberFormatException.
        this.errorTolerance = ExpenseValidator.isNullString(errorTolerance) ? -1 : Float.parseFloat(ExpenseUtils.getValueOrDefault(errorTolerance, ""));
    }

    public void setWarningTolerance(String warningTolerance)
    {
        this.warningTolerance = ExpenseValidator.isNullString(warningTolerance) ? -1 : Float.parseFloat(ExpenseUtils.getValueOrDefault(warningTolerance, ""));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write low level items
        dest.writeString(currencyCode);
        dest.writeFloat(warningTolerance);
        dest.writeFloat(errorTolerance);
        // Each flag is written as one byte, 1 or 0. readFromParcel treats any non-zero byte as
        // true.
        dest.writeByte((byte) (displayWarningToUser ? 1 : 0));
        dest.writeByte((byte) (defaultExchangeRate ? 1 : 0));
    }
}
