/*
 * Holds one expense's description, category and amount, with the amount kept as text and
 * defaulting to "0.00" while the other fields stay null until set.
 */
package app.model;

public class Expense {
    private String description;
    private String category;
    private String amount = "0.00";

    public String getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
