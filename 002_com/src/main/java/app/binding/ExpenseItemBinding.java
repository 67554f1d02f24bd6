/*
 * Binds the expense list item layout: a LinearLayout root with fifteen child views (containers,
 * icons and text views) exposed as public final fields. inflate creates the layout from
 * R.layout.item_view_expense_list and hands it to bind. bind resolves the children in a fixed
 * order and builds the object only once every one is found. If any child is absent, no binding is
 * made and a NullPointerException names the first missing id, so a layout edit that drops or
 * renames an id fails at bind time, not later when a field is used.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oracle.Expenses.R;

/**
 * A view binding implementation to easily access views from a layout resource.
 *
 * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or {@link #bind(View)}
 * to get an instance of this class and access its {@link View} references via its public final
 * fields.
 */
public final class ExpenseItemBinding {
    /**
     * The item's root, set once in the constructor and returned by getRoot; it is the same view
     * passed to bind.
     */
    private final LinearLayout mRootView;

    /**
     * The container for the expense data.
     */
    @NonNull
    public final LinearLayout expenseDataLayout;

    /**
     * The left layout container.
     */
    @NonNull
    public final LinearLayout leftLayout;

    /**
     * The right layout container.
     */
    @NonNull
    public final LinearLayout rightLayout;

    /**
     * The container for the warning data.
     */
    @NonNull
    public final RelativeLayout warningDataLayout;

    /**
     * The action icon.
     */
    @NonNull
    public final ImageView actionIcon;

    /**
     * The icon indicating an attachment.
     */
    @NonNull
    public final ImageView attachmentIcon;

    /**
     * Resolved from R.id.iv_check in bind. Like every field here, it cannot be null once
     * construction succeeds.
     */
    @NonNull
    public final ImageView checkIcon;

    /**
     * Resolved from R.id.llContent.
     */
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * This and the six text views below are resolved from tvAmount, tvDate, tvExpenseLocation,
     * tvExpenseType, tvMessage, tvTransactionType and tvWarningMessage, in that order.
     */
    @NonNull
    public final TextView amountText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView locationText;

    @NonNull
    public final TextView typeText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView transactionTypeText;

    @NonNull
    public final TextView warningText;

    /**
     * Private, so instances come only from bind, which passes views already checked for null; the
     * argument order must match the field order it assigns.
     */
    private ExpenseItemBinding(@NonNull LinearLayout rootView,
        @NonNull LinearLayout expenseDataLayout, @NonNull LinearLayout leftLayout,
        @NonNull LinearLayout rightLayout, @NonNull RelativeLayout warningDataLayout,
        @NonNull ImageView actionIcon, @NonNull ImageView attachmentIcon,
        @NonNull ImageView checkIcon, @NonNull LinearLayout contentLayout,
        @NonNull TextView amountText, @NonNull TextView dateText, @NonNull TextView locationText,
        @NonNull TextView typeText, @NonNull TextView messageText,
        @NonNull TextView transactionTypeText, @NonNull TextView warningText) {
        this.mRootView = rootView;
        this.expenseDataLayout = expenseDataLayout;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.warningDataLayout = warningDataLayout;
        this.actionIcon = actionIcon;
        this.attachmentIcon = attachmentIcon;
        this.checkIcon = checkIcon;
        this.contentLayout = contentLayout;
        this.amountText = amountText;
        this.dateText = dateText;
        this.locationText = locationText;
        this.typeText = typeText;
        this.messageText = messageText;
        this.transactionTypeText = transactionTypeText;
        this.warningText = warningText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return mRootView;
    }

    @NonNull
    public static ExpenseItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false gives the item the parent's layout params
        // without adding it; addView below needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_view_expense_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExpenseItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so a break leaves the failing id in it for the
        // error message.
        int id;
        missingId: {
            // The four container layouts use long ids; their fields carry the shorter names
            // expenseDataLayout, leftLayout, rightLayout and warningDataLayout.
            id = R.id.field_factory_list_view_warning_variant_expense_data_linear_layout;
            LinearLayout expenseDataLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (expenseDataLayout == null) {
                break missingId;
            }

            id = R.id.field_factory_list_view_warning_variant_left_linear_layout;
            LinearLayout leftLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (leftLayout == null) {
                break missingId;
            }

            id = R.id.field_factory_list_view_warning_variant_right_linear_layout;
            LinearLayout rightLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rightLayout == null) {
                break missingId;
            }

            id = R.id.field_factory_list_view_warning_variant_warning_data_linear_layout;
            RelativeLayout warningDataLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (warningDataLayout == null) {
                break missingId;
            }

            // The three icons are looked up by ivAction, ivAttachment and iv_check, after the four
            // containers.
            id = R.id.ivAction;
            ImageView actionIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionIcon == null) {
                break missingId;
            }

            id = R.id.ivAttachment;
            ImageView attachmentIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (attachmentIcon == null) {
                break missingId;
            }

            id = R.id.iv_check;
            ImageView checkIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (checkIcon == null) {
                break missingId;
            }

            id = R.id.llContent;
            LinearLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.tvAmount;
            TextView amountText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView dateText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.tvExpenseLocation;
            TextView locationText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (locationText == null) {
                break missingId;
            }

            id = R.id.tvExpenseType;
            TextView typeText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView messageText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.tvTransactionType;
            TextView transactionTypeText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (transactionTypeText == null) {
                break missingId;
            }

            id = R.id.tvWarningMessage;
            TextView warningText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (warningText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all fifteen lookups succeed, so a root
            // of another type throws ClassCastException here, not the missing-id error.
            return new ExpenseItemBinding((LinearLayout) rootView, expenseDataLayout, leftLayout,
                    rightLayout, warningDataLayout, actionIcon, attachmentIcon, checkIcon,
                    contentLayout, amountText, dateText, locationText, typeText, messageText,
                    transactionTypeText, warningText);
        }
        // Example: if every view through tvExpenseLocation is found but tvExpenseType is not, the
        // break leaves id at R.id.tvExpenseType, so the message ends in a name of the form
        // package:id/tvExpenseType.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
