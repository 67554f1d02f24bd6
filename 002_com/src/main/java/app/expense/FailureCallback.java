/*
 * A single-method callback that ExpenseReportService uses to deliver a ServerError from its fetch
 * calls.
 */
package app.expense;

public interface FailureCallback<T> {
    void accept(T value);
}
