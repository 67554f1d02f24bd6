/*
 * Returns a DataObject for the given type string, as each implementation decides.
 */
package app.attrs;

import com.oracle.expenses.DataObject;

public interface ExpenseFactory {
    DataObject create(String type);
}
