/*
 * Holds the views of the read-only report layout as final fields, each stored under the name the
 * screen uses rather than its layout id. The constructor takes the views by position and assigns
 * them one to one, so the view passed as tvSubmit becomes requestInfoButton and the one passed as
 * tilEmployerPays becomes descriptionLayout. inflate builds the binding for fragment_view_report
 * with the default data-binding component, and the concrete subclass supplies the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.oracle.Expenses.R;

/**
 * Views of fragment_view_report (the read-only report screen), named as the screen uses them;
 * the constructor takes them in the order ReportFormBinding passes them (by layout id).
 */
public abstract class ReportFormBindingBase extends ViewDataBinding {

    /**
     * Each field is assigned exactly once in the constructor. For most fields the trailing name
     * (the parameter that fills it) differs from the field name, so matching fields to views by
     * name alone picks the wrong view.
     */
    @NonNull public final TextView doneButton;              // btnBack
    @NonNull public final ImageButton attachButton;         // ivAttachment
    @NonNull public final LinearLayout dffContainer;        // llDffContainer
    @NonNull public final ContentLoadingProgressBar progressBar;
    @NonNull public final RelativeLayout attachmentCountLayout; // rlAttachments
    @NonNull public final RecyclerView itemsRecycler;       // rlExpenses
    @NonNull public final TextInputLayout notesLayout;      // tilApprovalNotes
    @NonNull public final TextInputLayout attachmentCountField; // tilAttachments
    @NonNull public final TextInputLayout descriptionLayout; // tilEmployerPays
    @NonNull public final TextInputLayout paymentMethodLayout; // tilPaymentMethod
    @NonNull public final TextInputLayout commentsLayout;   // tilPurpose
    @NonNull public final TextInputLayout titleLayout;      // tilReportNumber
    @NonNull public final TextInputLayout noteLayout;       // tilStatus
    @NonNull public final TextView itemsCountText;          // tvExpenseLabel
    @NonNull public final TextView requestInfoButton;       // tvSubmit
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView withdrawButton;          // tvWithDraw

    /**
     * The three leading arguments go straight to ViewDataBinding, and the views follow by
     * position. Swapping two parameters of the same type (the seven TextInputLayouts or the five
     * TextViews) still compiles but puts the wrong view in a field.
     */
    protected ReportFormBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnBack, ImageButton ivAttachment, LinearLayout llDffContainer,
        ContentLoadingProgressBar progressBar, RelativeLayout rlAttachments, RecyclerView rlExpenses,
        TextInputLayout tilApprovalNotes, TextInputLayout tilAttachments, TextInputLayout tilEmployerPays,
        TextInputLayout tilPaymentMethod, TextInputLayout tilPurpose, TextInputLayout tilReportNumber,
        TextInputLayout tilStatus, TextView tvExpenseLabel, TextView tvSubmit, TextView tvTitle,
        TextView tvWithDraw) {
        super(_bindingComponent, _root, _localFieldCount);
        this.doneButton = btnBack;
        this.attachButton = ivAttachment;
        this.dffContainer = llDffContainer;
        this.progressBar = progressBar;
        this.attachmentCountLayout = rlAttachments;
        this.itemsRecycler = rlExpenses;
        this.notesLayout = tilApprovalNotes;
        this.attachmentCountField = tilAttachments;
        this.descriptionLayout = tilEmployerPays;
        this.paymentMethodLayout = tilPaymentMethod;
        this.commentsLayout = tilPurpose;
        this.titleLayout = tilReportNumber;
        this.noteLayout = tilStatus;
        this.itemsCountText = tvExpenseLabel;
        this.requestInfoButton = tvSubmit;
        this.tvTitle = tvTitle;
        this.withdrawButton = tvWithDraw;
    }

    @NonNull
    public static ReportFormBindingBase inflate(@NonNull LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_view_report, root,
            attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
