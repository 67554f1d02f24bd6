/*
 * Data binding for the report form layout: a LinearLayout root with a title bar, several text
 * input fields, an attachments row, a container, an expenses list and a progress bar. The
 * constructor maps every listed view into an indexed array and passes each to the base class by
 * index, then stores the binding on the root and marks itself dirty. There are no variables or
 * observed fields, so the binding cycle only sets and clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oracle.Expenses.R;

public class ReportFormBinding extends ReportFormBindingBase  {

    @Nullable
    private static final SparseIntArray VIEW_INDEX_MAP;

    static {
        VIEW_INDEX_MAP = new SparseIntArray();
        // Each value is a slot in the bindings array; slot 0 is the root, and the highest slot is
        // 17.
        VIEW_INDEX_MAP.put(R.id.btnBack, 1);
        VIEW_INDEX_MAP.put(R.id.tvTitle, 2);
        VIEW_INDEX_MAP.put(R.id.tvWithDraw, 3);
        VIEW_INDEX_MAP.put(R.id.tvSubmit, 4);
        VIEW_INDEX_MAP.put(R.id.tilReportNumber, 5);
        VIEW_INDEX_MAP.put(R.id.tilEmployerPays, 6);
        VIEW_INDEX_MAP.put(R.id.tilStatus, 7);
        VIEW_INDEX_MAP.put(R.id.tilPurpose, 8);
        VIEW_INDEX_MAP.put(R.id.tilPaymentMethod, 9);
        VIEW_INDEX_MAP.put(R.id.rlAttachments, 10);
        VIEW_INDEX_MAP.put(R.id.tilAttachments, 11);
        VIEW_INDEX_MAP.put(R.id.ivAttachment, 12);
        VIEW_INDEX_MAP.put(R.id.tilApprovalNotes, 13);
        VIEW_INDEX_MAP.put(R.id.llDffContainer, 14);
        VIEW_INDEX_MAP.put(R.id.tvExpenseLabel, 15);
        VIEW_INDEX_MAP.put(R.id.rlExpenses, 16);
        VIEW_INDEX_MAP.put(R.id.progressBar, 17);
    }
    // views
    @NonNull
    private final LinearLayout mRootLayout;
    /**
     * Starting at -1 sets every bit, so hasPendingBindings() reports pending work until executeBindings() resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public ReportFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: the root at 0 plus the 17 mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, VIEW_INDEX_MAP));
    }
    private ReportFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is picked by its slot in VIEW_INDEX_MAP; for example tvSubmit maps to 4,
        // so bindings[4] is passed as a TextView, and ivAttachment maps to 12, passed as an
        // ImageButton. A changed slot number here must be matched in the map.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[17]
            , (android.widget.RelativeLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (TextView) bindings[15]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag after mapping, before setRootTag stores this binding on the root.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind; executeBindings then resets it to 0.
        this.markDirty();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized(this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // With no variables declared, every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, with a local field count of 0, so no change is ever handled.
        return false;
    }
}
