/*
 * Orders DataObjects by a date held in a named attribute, parsing the attribute's text with the
 * pattern yyyy-MM-dd. A null object, a missing value or text that fails to parse all count as no
 * date, and no date sorts before any real date.
 */
package com.oracle.Expenses;

import java.util.Comparator;
import java.util.Date;

/*
 Used to compare two data objects based on a date attribute
 from the collection
 */
public class DateComparator implements Comparator<DataObject>
{
    /**
     * Attribute name passed to getAttribute on both objects; fixed at construction.
     */
    String compareAttribute;

    public DateComparator(String compareAttribute)
    {
        this.compareAttribute = compareAttribute;
    }

    public int compare(DataObject o1, DataObject o2)
    {
        Date date1 = null;
        if (o1 != null && (o1.getAttribute(compareAttribute) != null))
        {
            try
            {
                date1 = Utils.getDateFromString(o1.getAttribute(compareAttribute).toString(), "yyyy-MM-dd");
            }
            catch (Exception pe)
            {
                // A parse failure is logged and treated like a missing date rather than thrown out
                // of the sort.
                date1 = null;
            	Logger.logAnException("DateComparator", "Compare Object 1", pe);
            }
        }

        Date date2 = null;
        if (o2 != null && o2.getAttribute(compareAttribute) != null)
        {
            try
            {
                date2 = Utils.getDateFromString(o2.getAttribute(compareAttribute).toString(), "yyyy-MM-dd");
            }
            catch (Exception pe)
            {
                date2 = null;
               	Logger.logAnException("DateComparator", "Compare Object 2", pe);
            }
        }

        if (date1 == null && date2 == null)
        {
            return 0;
        }
        else
        {
            // Only date1 is missing here, so -1 puts the dateless object first in ascending order;
            // two dateless objects already compared equal above.
            if (date1 == null)
            {
                return -1;
            }
            else
            {
                if (date2 == null)
                {
                    return 1;
                }
                else
                {
                    return date1.compareTo(date2);
                }
            }
        }
    }
}
