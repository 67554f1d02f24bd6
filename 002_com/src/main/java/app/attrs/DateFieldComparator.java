/*
 * Orders data objects by a date held as text in one named attribute, parsed with the pattern
 * yyyy-MM-dd through ExpenseUtils.parseDate. Objects whose date is missing or cannot be parsed
 * sort before those with a date.
 */
package app.attrs;

import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseUtils;

import java.util.Comparator;
import java.util.Date;

public class DateFieldComparator implements Comparator<DataObject> 
{

    String fieldName = null;

    public DateFieldComparator (String pFieldName)
    {
        this.fieldName = pFieldName;
    }

    public int compare (DataObject o1, DataObject o2)
    {
        Date lDate1 = null;
        Date lDate2 = null;

        String lDateTimeFormat = "yyyy-MM-dd";

        if (o1 != null && o1.getAttribute(this.fieldName) != null)
        {
            try
            {
                lDate1 = ExpenseUtils.parseDate(o1.getAttribute(this.fieldName).toString(), lDateTimeFormat);
            }
            catch (Exception ex)
            {
                // A parse failure is logged and the object is then treated as having no date, so
                // the sort goes on instead of failing.
                Logger.logException("DateComparator", "Compare Object 1", ex);
            }
        }
        if (o2 != null && o2.getAttribute(this.fieldName) != null)
        {
            try
            {
                lDate2 = ExpenseUtils.parseDate(o2.getAttribute(this.fieldName).toString(), lDateTimeFormat);
            }
            catch (Exception ex)
            {
                Logger.logException("DateComparator", "Compare Object 2", ex);
            }
        }

        // Two missing dates are equal, a missing first date gives -1 and a missing second gives 1,
        // which gathers undated objects at the start of an ascending sort; otherwise
        // Date.compareTo decides.
        if (lDate1 == null && lDate2 == null)
        {
            return 0;
        }
        else if (lDate1 == null)
        {
            return -1;
        }
        else if (lDate2 == null)
        {
            return 1;
        }
        return lDate1.compareTo(lDate2);
    }
}
