package expenses.ui;

import app.list.Interaction;

public interface ActionBinder<T> {
    void bind(Interaction<T> interaction);
}
