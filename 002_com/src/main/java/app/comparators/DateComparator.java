/*
 * Orders expense items by their start date, parsed as year-month-day text, with items that have no
 * usable date placed first.
 */
package app.comparators;

import app.attrs.Logger;

import com.oracle.expenses.ExpenseUtils;

import expense.ExpenseItem;

import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator<ExpenseItem> {
  // Later dates sort first; items without a date sort before dated ones.
  @Override
  public int compare(ExpenseItem param1ExpenseItem1, ExpenseItem param1ExpenseItem2) {
    // date2 starts as null, so a parse failure on the second item leaves it undated, matching the
    // explicit null set for the first item.
    Date date2 = null;
    Date date1;
    // A null item, a null start date and text that fails to parse are all treated the same as a
    // missing date. Parse failures are also logged.
    if (param1ExpenseItem1 != null && param1ExpenseItem1.getStartDate() != null) {
      try {
        date1 = ExpenseUtils.parseDate(param1ExpenseItem1.getStartDate(), "yyyy-MM-dd");
      } catch (Exception exception) {
        Logger.logException("DateComparator", "Compare Object 1", exception);
        date1 = null;
      } 
    } else {
      date1 = null;
    } 
    if (param1ExpenseItem2 != null && param1ExpenseItem2.getStartDate() != null) {
      try {
        date2 = ExpenseUtils.parseDate(param1ExpenseItem2.getStartDate(), "yyyy-MM-dd");
      } catch (Exception exception) {
        Logger.logException("DateComparator", "Compare Object 2", exception);
      } 
    } 
    // Two undated items tie. When both are dated, date2.compareTo(date1) is -1 if the first item
    // is later, so a first item one day after the second sorts ahead of it.
    return (date1 == null && date2 == null) ? 0 : ((date1 == null) ? -1 : ((date2 == null) ? 1 : date2.compareTo(date1)));
  }
}
