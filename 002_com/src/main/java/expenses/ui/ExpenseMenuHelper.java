/*
 * Shows a popup menu anchored on a report row and turns a menu choice into a delete flow. It
 * inflates the expense list menu, asks for confirmation through the shared delete dialog, then
 * dismisses that dialog and passes the ExpenseReport to Interaction.onDelete. Each step runs from
 * the previous step's callback, so the report is untouched until the user both picks a menu entry
 * and confirms.
 */
package expenses.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.oracle.Expenses.R;

import app.expense.report.ExpenseReport;
import app.ui2.FeedbackDialogs;
import listeners.Interaction;
import kotlin.jvm.internal.Intrinsics;

public final class ExpenseMenuHelper {
    /**
     * Public entry for report rows; it accepts a raw Interaction and hands it to the typed popup
     * helper unchanged.
     */
    public static final void showExpenseMenu(View anchorView, Interaction interaction, ExpenseReport item) {
        showPopupMenu(anchorView, interaction, item);
    }

    private static final void showPopupMenu(View view, Interaction<ExpenseReport> interaction, ExpenseReport item) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(R.menu.menu_view_expense_list, popup.getMenu());
        // The lambda captures the anchor view, callback and report, so a click made later on the
        // menu still acts on the row that opened it.
        popup.setOnMenuItemClickListener(menuItem -> onMenuItemClick(view, interaction, item, menuItem));
        popup.show();
    }

    private static final boolean onMenuItemClick(View view, Interaction interaction, ExpenseReport item, MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        Intrinsics.checkNotNullParameter(item, "$item");
        // menuItem is never inspected, so every entry in the inflated menu leads to the same
        // confirmation; returning true marks the click as consumed.
        confirmDelete(view, interaction, item);
        return true;
    }

    private static final void confirmDelete(View view, Interaction<ExpenseReport> interaction, ExpenseReport item) {
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        // The message is looked up from the view's context each time the dialog opens, and the
        // dialog's click lambda defers deletion until the user answers.
        FeedbackDialogs.showDeleteConfirmation(context, view.getContext().getString(R.string.txt_delete_expense_message), (dialog, which) -> onDeleteConfirmed(interaction, item, dialog, which));
    }

    private static final void onDeleteConfirmed(Interaction interaction, ExpenseReport item, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(interaction, "$interaction");
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // The dialog is closed before the callback runs, so it is gone even if onDelete throws.
        dialog.dismiss();
        interaction.onDelete(item);
    }
}
