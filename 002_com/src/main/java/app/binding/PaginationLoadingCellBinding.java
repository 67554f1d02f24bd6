package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.oracle.Expenses.R;

/**
 * A view binding implementation to easily access views from a layout resource.
 *
 * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or {@link #bind(View)}
 * to get an instance of this class and access its {@link View} references via its public final
 * fields.
 */
public final class PaginationLoadingCellBinding {
    private final ShimmerFrameLayout mRootView;

    private PaginationLoadingCellBinding(@NonNull ShimmerFrameLayout rootView) {
        this.mRootView = rootView;
    }

    @NonNull
    public ShimmerFrameLayout getRoot() {
        return mRootView;
    }

    @NonNull
    public static PaginationLoadingCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.cell_pagination_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaginationLoadingCellBinding bind(@NonNull View rootView) {
        // A null root is rejected here with the message "rootView", since @NonNull is not enforced
        // at run time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No children are bound. The root must be a ShimmerFrameLayout, or this cast throws
        // ClassCastException.
        return new PaginationLoadingCellBinding((ShimmerFrameLayout) rootView);
    }
}
