package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
public final class ExpenseReportItemBinding {
    private final LinearLayout mRootView;

    /**
     * The root view of the layout.
     */
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The image view for report action icon.
     */
    @NonNull
    public final ImageView actionIcon;

    /**
     * The text view displaying the expense report amount.
     */
    @NonNull
    public final TextView reportAmountText;

    /**
     * The text view displaying the expense report date.
     */
    @NonNull
    public final TextView reportDateText;

    /**
     * The text view displaying the expense report number.
     */
    @NonNull
    public final TextView reportNumberText;

    /**
     * The text view displaying the expense report purpose.
     */
    @NonNull
    public final TextView reportPurposeText;

    /**
     * The text view displaying the expense report status.
     */
    @NonNull
    public final TextView reportStatusText;

    /**
     * The view indicating the report status.
     */
    @NonNull
    public final View statusIndicator;

    private ExpenseReportItemBinding(@NonNull LinearLayout rootView,
        @NonNull LinearLayout rootLayout, @NonNull ImageView actionIcon,
        @NonNull TextView reportAmountText, @NonNull TextView reportDateText,
        @NonNull TextView reportNumberText, @NonNull TextView reportPurposeText,
        @NonNull TextView reportStatusText, @NonNull View statusIndicator) {
        this.mRootView = rootView;
        this.rootLayout = rootLayout;
        this.actionIcon = actionIcon;
        this.reportAmountText = reportAmountText;
        this.reportDateText = reportDateText;
        this.reportNumberText = reportNumberText;
        this.reportPurposeText = reportPurposeText;
        this.reportStatusText = reportStatusText;
        this.statusIndicator = statusIndicator;
    }

    @NonNull
    public LinearLayout getRoot() {
        return mRootView;
    }

    @NonNull
    public static ExpenseReportItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added afterwards. When attachToParent is true,
        // parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_expense_reports_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExpenseReportItemBinding bind(@NonNull View rootView) {
        // After a break, id holds the id whose lookup failed first, in lookup order, and that id
        // is named in the exception.
        int id;
        // The block is left at the first child not found. The constructor runs only when all seven
        // lookups succeed.
        missingId: {
            // The root itself serves as rootLayout, so mRootView and rootLayout are always the
            // same object. A root that is not a LinearLayout throws ClassCastException here,
            // before any lookup.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.ivAction;
            ImageView actionIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionIcon == null) {
                break missingId;
            }

            id = R.id.tvReportAmount;
            TextView reportAmountText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (reportAmountText == null) {
                break missingId;
            }

            id = R.id.tvReportDate;
            TextView reportDateText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (reportDateText == null) {
                break missingId;
            }

            id = R.id.tvReportNumber;
            TextView reportNumberText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (reportNumberText == null) {
                break missingId;
            }

            id = R.id.tvReportPurpose;
            TextView reportPurposeText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (reportPurposeText == null) {
                break missingId;
            }

            id = R.id.tvReportStatus;
            TextView reportStatusText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (reportStatusText == null) {
                break missingId;
            }

            id = R.id.view_report_status;
            View statusIndicator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (statusIndicator == null) {
                break missingId;
            }

            return new ExpenseReportItemBinding((LinearLayout) rootView, rootLayout, actionIcon,
                    reportAmountText, reportDateText, reportNumberText, reportPurposeText,
                    reportStatusText, statusIndicator);
        }
        // The numeric id is turned into its resource name, so the message reads as a layout id
        // rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
