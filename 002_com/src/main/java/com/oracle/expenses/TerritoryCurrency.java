/*
 * Holds a territory code and a currency code that are read and written by attribute name; it has
 * no child objects, and getAttribute is its only way to read them.
 */
package com.oracle.expenses;

import app.attrs.ColorPalette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TerritoryCurrency extends DataObject {
    private String territoryCode;
    private String currencyCode;
    /**
     * TerritoryCode and CurrencyCode are stored at ColorPalette.zeroValue plus 1 and plus 2.
     */
    private static final HashMap<String, Integer> fieldIndexes = new HashMap<String, Integer>();

    static {
        Integer zeroValue = ColorPalette.zeroValue;
        fieldIndexes.put("TerritoryCode", zeroValue + 1);
        fieldIndexes.put("CurrencyCode", zeroValue + 2);
    }

    public TerritoryCurrency() {
    }

    public TerritoryCurrency(String rowKey) {
        super(rowKey);
    }

    @Override
    public void putChild(String name, DataObject child) {

    }

    @Override
    public void putChildren(String key, ArrayList<DataObject> value) {

    }

    @Override
    public Object getAttribute(String attribute) {
        Integer index = fieldIndexes.get(attribute);
        int fieldIndex = index == null ? -1 : index;
        // Only a stored index equal to 1 or 2 reaches a field; an unknown name, or any other
        // index, returns null.
        switch (fieldIndex) {
            case 1:
                return this.territoryCode;
            case 2:
                return this.currencyCode;
            case -1:
                break;
        }
        return null;
    }

    @Override
    public Set<String> getKeys() {
        return fieldIndexes.keySet();
    }

    @Override
    public void putAttribute(String attribute, Object value) {
        Integer index = fieldIndexes.get(attribute);
        int fieldIndex = index == null ? -1 : index;
        // Stored as given, with no null-marker handling; a value that is not a String throws
        // ClassCastException here.
        String fieldValue = (String) value;

        switch (fieldIndex) {
            case 1:
                this.setTerritoryCode(fieldValue);
                break;
            case 2:
                this.setCurrencyCode(fieldValue);
                break;
            case -1:
                break;
        }

    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setTerritoryCode(String territoryCode) {
        this.territoryCode = territoryCode;
    }
}
