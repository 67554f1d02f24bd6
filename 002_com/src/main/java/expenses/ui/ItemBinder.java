package expenses.ui;

import app.list.Interaction;

public interface ItemBinder<T> {
    void bind(T item, int position, Interaction<T> interaction);
}
