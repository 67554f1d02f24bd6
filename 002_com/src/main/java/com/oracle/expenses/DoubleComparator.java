/*
 * Orders DataObjects by the number that one named attribute holds as text, parsed with
 * Double.valueOf; a null object or a null attribute counts as 0.0.
 */
package com.oracle.Expenses;

import java.util.Comparator;

public class DoubleComparator implements Comparator<DataObject>{
    String compareAttribute = null;
    public DoubleComparator(String compareAttribute){
        this.compareAttribute = compareAttribute;
    }

    @Override
    public int compare(DataObject object1, DataObject object2) {
        String strValue1 = null;
        String strValue2 = null;

        Double firstValue = 0.0;
        Double secondValue = 0.0;

        if(object1 != null && object1.getAttribute(compareAttribute) != null) {
            strValue1 = (String) object1.getAttribute(compareAttribute);
            // Text that does not parse as a double throws NumberFormatException.
            firstValue = strValue1 != null ? Double.valueOf(strValue1) : 0;
        }

        if(object2 != null && object2.getAttribute(compareAttribute) != null){
            strValue2 = (String) object2.getAttribute(compareAttribute);
            secondValue = strValue2 != null ? Double.valueOf(strValue2) : 0;
        }

        // Compares numerically, so "9" sorts before "10", unlike a string comparison.
        return firstValue.compareTo(secondValue);
    }
}
