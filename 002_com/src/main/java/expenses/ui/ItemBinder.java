/*
 * Contract for item rows bound from an item, its adapter position and an Interaction.
 */
package expenses.ui;

import listeners.Interaction;

public interface ItemBinder<T> {
    void bind(T item, int position, Interaction<T> interaction);
}
