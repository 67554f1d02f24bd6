/*
 * Orders data objects by getCompareCategory text while ignoring case, so "air" sorts before
 * "Hotel".
 */
package com.oracle.Expenses;

import java.util.Comparator;

public class CategoryComparator implements Comparator<DataObject> {
  @Override
  public int compare(DataObject first, DataObject second) {
 //Compares the categories ignoring case.
    return first.getCompareCategory().compareToIgnoreCase(second.getCompareCategory());    
  }
}
