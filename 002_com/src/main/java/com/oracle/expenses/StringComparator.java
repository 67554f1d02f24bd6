/*
 * Orders DataObjects by a named attribute, ignoring case. A null object or null attribute counts
 * as the empty string, so it sorts before any non-empty value; for example, null versus "apple"
 * compares "" with "apple" and returns a negative number.
 */
package com.oracle.Expenses;

import java.util.Comparator;

public class StringComparator implements Comparator<DataObject>{

	String compareAttribute;
	public StringComparator(String compareAttribute) {
		this.compareAttribute = compareAttribute;
	}

	public int compare(DataObject leftDataObject, DataObject rightDataObject) {

		String leftString = "";
		String rightString = "";

		if(leftDataObject == null || leftDataObject.getAttribute(compareAttribute) == null)
		{
			leftString = "";
		}
		else
		{
			// The attribute must hold a String, or this cast throws.
			leftString = (String)leftDataObject.getAttribute(compareAttribute);
		}

		if(rightDataObject == null || rightDataObject.getAttribute(compareAttribute) == null)
		{
			rightString = "";
		}
		else
		{
			rightString = (String)rightDataObject.getAttribute(compareAttribute);
		}

		if(leftString == null && rightString == null)
		{
			return 0;
		}
		else if(leftString == null)
		{
			return -1;
		}
		else if(rightString == null)
		{
			return 1;
		}
		else
		{
			return leftString.compareToIgnoreCase(rightString);
		}
	}
}
