/*
 * Orders data objects by the text of one named attribute, ignoring case.
 */
package app.attrs;

import com.oracle.expenses.DataObject;

import java.util.Comparator;

public class TextFieldComparator implements Comparator<DataObject> 
{

    String fieldName = null;

    public TextFieldComparator (String pFieldName)
    {
        this.fieldName = pFieldName;
    }

    public int compare (DataObject o1, DataObject o2)
    {
        // A null object or null attribute counts as the empty string, so it sorts before any
        // non-empty text.
        String lValue1 = "";
        String lValue2 = "";

        if (o1 != null && o1.getAttribute(this.fieldName) != null)
        {
            // An attribute that is not a String fails the cast with ClassCastException.
            lValue1 = (String)o1.getAttribute(this.fieldName);
        }
        if (o2 != null && o2.getAttribute(this.fieldName) != null)
        {
            lValue2 = (String)o2.getAttribute(this.fieldName);
        }

        if (lValue1 == null && lValue2 == null)
        {
            return 0;
        }
        else if (lValue1 == null)
        {
            return -1;
        }
        else if (lValue2 == null)
        {
            return 1;
        }
        // For example, "apple" against "Banana" gives a negative result.
        return lValue1.compareToIgnoreCase(lValue2);
    }
}
