package listeners;

import android.widget.TextView;

/**
 * Callbacks from the rows of the expense and report lists to their screen. Each screen overrides
 * the events its rows raise; the others do nothing.
 */
public interface Interaction<T> {

    /** A row was tapped (report list). */
    default void onItemClick(T item) {
    }

    /** Delete was confirmed from a row's menu (report list). */
    default void onDelete(T item) {
    }

    default void onItemAction(T item) {
    }

    /** The refresh button of the error row: the session is given up. */
    default void onLogout(String message) {
    }

    /** A row asks for its server messages. */
    default void onBindMessages(T item, int position, TextView messageTextView, TextView warningMessageTextView) {
    }

    /** A row was tapped (expense list). */
    default void onEditItem(T item) {
    }

    /** Delete was confirmed from a row's menu (expense list). */
    default void onDeleteItem(T item) {
    }

    /** The attachment icon of a row was tapped. */
    default void onViewAttachments(T item) {
    }
}
