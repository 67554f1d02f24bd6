package app.attrs;

import com.oracle.expenses.DataObject;

import java.util.ArrayList;
import java.util.Set;

/**
 * Nothing in this class assigns description, so getDescription always returns null.
 */
public class NoOpExpense extends DataObject {
    private String description;

    public String getDescription() { return description; }

    // Empty implementations of the DataObject methods.
    @Override public Object getAttribute(String key) { return null; }
    /**
     * Returns null, not an empty set, so callers must check before iterating.
     */
    @Override public Set<String> getKeys() { return null; }
    @Override public void putAttribute(String key, Object value) {}
    @Override public void putChild(String key, DataObject child) {}
    @Override public void putChildren(String key, ArrayList<DataObject> children) {}
}
