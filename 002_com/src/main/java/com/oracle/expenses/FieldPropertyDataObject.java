/*
 * An ArrayList of Field objects with no members of its own.
 */
package com.oracle.Expenses;

import java.util.ArrayList;

public class FieldPropertyDataObject extends ArrayList<Field>{
}
