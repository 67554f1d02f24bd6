/*
 * Same shape as the item contract: binds an element and its position with an Interaction callback.
 */
package expenses.ui;

import listeners.Interaction;

public interface ReportBinder<T> {
    void bind(T item, int position, Interaction<T> interaction);
}
