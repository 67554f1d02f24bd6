package expenses.ui;

import app.list.Interaction;

public interface HeaderBinder<T> {
    void bind(String message, Interaction<T> interaction);
}
