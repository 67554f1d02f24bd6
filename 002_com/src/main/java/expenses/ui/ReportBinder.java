package expenses.ui;

import app.list.Interaction;

public interface ReportBinder<T> {
    void bind(T item, int position, Interaction<T> interaction);
}
