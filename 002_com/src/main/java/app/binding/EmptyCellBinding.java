package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.oracle.Expenses.R;

/**
 * A view binding implementation to easily access views from a layout resource.
 *
 * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or {@link #bind(View)}
 * to get an instance of this class and access its {@link View} references via its public final
 * fields.
 */
public final class EmptyCellBinding {
    private final ConstraintLayout mRootView;

    private EmptyCellBinding(@NonNull ConstraintLayout rootView) {
        this.mRootView = rootView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return mRootView;
    }

    @NonNull
    public static EmptyCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.cell_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyCellBinding bind(@NonNull View rootView) {
        // Checked explicitly because @NonNull is not enforced at run time. A null root fails here
        // with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child views are bound. The root must be a ConstraintLayout, or this cast throws
        // ClassCastException.
        return new EmptyCellBinding((ConstraintLayout) rootView);
    }
}
