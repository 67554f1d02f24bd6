/*
 * Records whether an expense is unique, together with a credit card expense row id and a cash
 * expense row id. Values arrive as keyed strings through putAttribute or from a Parcel, and leave
 * as strings through getAttribute or back into a Parcel. There is no no-argument constructor, so
 * instances come from a name or from a Parcel.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Data object encapsulating a unique check.
 * 
 */
public class ExpenseUniqueCheck extends DataObject
{
	private static final HashMap<String, Integer> fieldCodes = new HashMap<String, Integer>();
	static
	{
		fieldCodes.put("CCExpenseRowId", 1);
		fieldCodes.put("CashExpenseRowId", 2);
		fieldCodes.put("IsUnique", 3);
	}

	public static final Parcelable.Creator<ExpenseUniqueCheck> CREATOR =
			new Parcelable.Creator<ExpenseUniqueCheck>()
	{
		@Override
		public ExpenseUniqueCheck createFromParcel(Parcel in)
		{
			return new ExpenseUniqueCheck(in);
		}

		@Override
		public ExpenseUniqueCheck[] newArray(int size)
		{
			return new ExpenseUniqueCheck[size];
		}
	};

	private long ccExpenseRowId;
	private long cashExpenseRowId;
	/**
	 * True only when the incoming flag is exactly "Y".
	 */
	private boolean unique;

	/**
	 * Create a new ExpenseUniqueCheck from a Parcel.
	 * 
	 * @param in A Parcel containing an ExpenseUniqueCheck's data.
	 */
	public ExpenseUniqueCheck(Parcel in)
	{
		super();
		readFromParcel(in);
	}

	/**
	 * Create a new ExpenseUniqueCheck, passing the given name to the
	 * superclass constructor.
	 * 
	 * @param name The value passed to the superclass constructor.
	 */
	public ExpenseUniqueCheck(String name)
	{
		super(name);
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
				return String.valueOf(getCcExpenseRowId());
			case 2:
				return String.valueOf(getCashExpenseRowId());
			case 3:
				// Gives "true" or "false", not the "Y" flag that putAttribute reads.
				return String.valueOf(isUnique());
		}
		return null;
	}

	@Override
	public Set<String> getKeys()
	{
		return fieldCodes.keySet();
	}

	/**
	 * Reads an ExpenseUniqueCheck object from the provided Parcel.
	 * 
	 * @param in	A Parcel containing a serialized representation of a ExpenseUniqueCheck object.
	 */
	@Override
	public void readFromParcel(Parcel in)
	{
		ccExpenseRowId = in.readLong();
		cashExpenseRowId = in.readLong();
		// Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
		unique = in.readByte() != 0x00;
	}

	@Override
	public void putAttribute(String field, Object value)
	{
		Integer index = fieldCodes.get(field);
		int i = (index == null ? -1 : index.intValue());
		String sValue = (String) value;
		if (sValue.equals("EXMNULL"))
			sValue = null;
		switch (i)
		{
			case 1:
				// Null, EXMNULL and "null" leave the current id in place instead of clearing it,
				// so a new object keeps 0.
				if (sValue != null && !"null".equals(sValue))
					setCcExpenseRowId(sValue);
				break;
			case 2:
				if (sValue != null && !"null".equals(sValue))
					setCashExpenseRowId(sValue);
				break;
			case 3:
				setUnique(sValue);
				break;
		}
	}

	public long getCashExpenseRowId()
	{
		return cashExpenseRowId;
	}

	public long getCcExpenseRowId()
	{
		return ccExpenseRowId;
	}

	public boolean isUnique()
	{
		return unique;
	}

	public void setCashExpenseRowId(String value)
	{
		// Long.valueOf throws NumberFormatException on text that is not a whole number.
		this.cashExpenseRowId = Long.valueOf(ExpenseUtils.getValueOrDefault(value, ""));
	}

	public void setCcExpenseRowId(String expenseRrequestDate)
	{
		this.ccExpenseRowId = Long.valueOf(ExpenseUtils.getValueOrDefault(expenseRrequestDate, ""));
	}

	public void setUnique(String flag)
	{
		// Any other value, including null and a lowercase "y", gives false.
		unique = "Y".equals(flag) ? true : false;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Two longs then one byte, in the same order readFromParcel expects.
		out.writeLong(ccExpenseRowId);
		out.writeLong(cashExpenseRowId);
		out.writeByte((byte)(unique ? 0x01 : 0x00));
	}
}
