/*
 * Orders data objects by their getCompareType strings, ignoring case, so types that differ only in
 * letter case compare as equal.
 */
package com.oracle.Expenses;

import java.util.Comparator;

public class TypeComparator implements Comparator<DataObject>
{

    @Override
    public int compare(DataObject lhs, DataObject rhs)
    {
        String lhsType =  lhs.getCompareType();
        String rhsType =  rhs.getCompareType();
        
        return lhsType.compareToIgnoreCase(rhsType);
    }

}
