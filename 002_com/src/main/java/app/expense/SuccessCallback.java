/*
 * A single-method callback that receives each ExpenseReportService result, including report
 * results that only carry a server error.
 */
package app.expense;

public interface SuccessCallback<T> {
    void accept(T value);
}
