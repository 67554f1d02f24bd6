/*
 * Contract for list rows that attach click handlers using a shared Interaction callback.
 */
package expenses.ui;

import listeners.Interaction;

public interface ActionBinder<T> {
    void bind(Interaction<T> interaction);
}
