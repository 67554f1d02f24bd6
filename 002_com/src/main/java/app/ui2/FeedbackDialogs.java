/*
 * Shows short user feedback: coloured snackbars for errors and successes, and modal alert dialogs
 * for errors, deletions, acknowledgements and plain messages. Each dialog uses the
 * DefaultAlertDialogTheme and cannot be dismissed with back or an outside tap. Each passes the
 * caller's listener only to its confirming button, while any other button just closes it. Some
 * methods belong to the shared instance and others are static, so callers reach them in different
 * ways.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.oracle.Expenses.R;

public final class FeedbackDialogs {
    /**
     * The only instance, since the constructor is private, and the way to reach the non-static
     * methods.
     */
    public static final FeedbackDialogs instance = new FeedbackDialogs();

    private FeedbackDialogs() {
    }

    public final void showErrorSnackbar(View view, String message) {
        // Errors show for a short time and successes below for a long one, and each tints the
        // snackbar view with a colour resource resolved from the view's context.
        Snackbar snackBar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View snackBarView = snackBar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.expense_error_color));
        snackBar.show();
    }

    public final void showSuccessSnackbar(View view, String message) {
        Snackbar snackBar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackBar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.expense_successful_color));
        snackBar.show();
    }

    public final void showSubmitError(Context context, String message, DialogInterface.OnClickListener listener) {
        // The theme wrapper applies the dialog style without changing the caller's context, and
        // the single OK button calls listener.
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DefaultAlertDialogTheme))
                .setTitle(context.getResources().getString(R.string.alert_label_error_submitting_report))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.alert_button_ok), listener)
                .show();
    }

    /**
     * listener runs on Yes, the positive button, while No dismisses the dialog without a callback.
     */
    public static final void showDeleteConfirmation(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DefaultAlertDialogTheme))
                .setTitle(context.getResources().getString(R.string.txt_delete_expense_header))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.generic_label_yes), listener)
                .setNegativeButton(context.getResources().getString(R.string.generic_label_no), null)
                .show();
    }

    /**
     * The buttons are swapped compared with showDeleteConfirmation: No is the positive button and
     * Yes, which calls listener, is the negative one. listener therefore receives
     * DialogInterface.BUTTON_NEGATIVE as its which argument.
     */
    public static final void showDeleteChoice(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DefaultAlertDialogTheme))
                .setTitle(context.getResources().getString(R.string.txt_delete_expense_header))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.generic_label_no), null)
                .setNegativeButton(context.getResources().getString(R.string.generic_label_yes), listener)
                .show();
    }

    /**
     * Only agreeing calls listener; declining just closes the dialog.
     */
    public final void showAcknowledgement(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DefaultAlertDialogTheme))
                .setTitle(context.getResources().getString(R.string.generic_label_acknowledgement_title))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.generic_label_acknowledgement_agree), listener)
                .setNegativeButton(context.getResources().getString(R.string.generic_label_acknowledgement_do_not_agree), null)
                .show();
    }

    /**
     * The button labels here and in showOkCancel are literal English text, not string resources.
     */
    public static final void showMessage(Context context, String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DefaultAlertDialogTheme))
                .setTitle(context.getResources().getString(R.string.generic_label_app_name))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * listener runs on OK, and Cancel closes the dialog without a callback.
     */
    public static final void showOkCancel(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DefaultAlertDialogTheme))
                .setTitle(context.getResources().getString(R.string.generic_label_app_name))
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .show();
    }
}
