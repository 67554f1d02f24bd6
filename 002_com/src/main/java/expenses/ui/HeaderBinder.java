/*
 * Contract for header rows that show a message and route taps to an Interaction.
 */
package expenses.ui;

import listeners.Interaction;

public interface HeaderBinder<T> {
    void bind(String message, Interaction<T> interaction);
}
