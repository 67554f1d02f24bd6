/*
 * Abstract DataObject holding expense header fields through plain getters and setters;
 * setDescription alone has a side effect, also passing the description to setOwnerId.
 */
package app.attrs;

import com.oracle.expenses.DataObject;

import java.util.ArrayList;

public abstract class ExpenseHeader extends DataObject {
    private String reference;
    /**
     * The currency option code is kept as a String, and nothing here parses or validates it.
     */
    private String currencyOptionCode;
    /**
     * currency is stored separately from currencyOptionCode; neither setter updates the other.
     */
    private String currency;
    /**
     * getItems returns this same list and setItems keeps the caller's list, so edits through
     * either reference are shared; it stays null until set.
     */
    private ArrayList<DataObject> items;
    private String status;
    private String policyName;
    private String description;

    /**
     * Leaves every field, including items, null.
     */
    public ExpenseHeader() { }

    /**
     * Create a DataObject 
     *
     * @param id the ID of the DataObject 
     */
    public ExpenseHeader(String id) {
        super(id);
    }

    public String getReference() { return reference; }
    public String getCurrencyOptionCode() { return currencyOptionCode; }
    public String getCurrency() { return currency; }
    public String getDescription() { return description; }
    public java.util.ArrayList<com.oracle.expenses.DataObject> getItems() { return items; }
    public String getPolicyName() { return policyName; }
    public String getStatus() { return status; }

    public void setReference(String refPara) { this.reference = refPara; }
    public void setCurrencyOptionCode(String currencyOptionCodePara) { this.currencyOptionCode = currencyOptionCodePara; }
    public void setCurrency(String currencyPara) { this.currency = currencyPara; }
    public void setDescription(String descriptionPara) {
        this.description = descriptionPara;
        // String.valueOf turns a null description into the text "null", so setOwnerId receives
        // that text rather than null.
        this.setOwnerId(String.valueOf(descriptionPara));
    }
    public void setItems(java.util.ArrayList<com.oracle.expenses.DataObject> itemsPara) { this.items = itemsPara; }
    /**
     * Pairs with getPolicyName.
     */
    public void setPolicyName(String policyNamePara) { this.policyName = policyNamePara; }
    public void setStatus(String statusPara) { this.status = statusPara; }
}
