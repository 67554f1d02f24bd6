/*
 * Builds DataObject instances chosen by type name or integer index.
 */
package com.oracle.Expenses;

public interface ObjectFactory {
  public DataObject createDataObject(String type);
  public DataObject createDataObject(int index);

}
