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
public final class LoadingCellBinding {
    private final ShimmerFrameLayout mRootView;

    /**
     * The root view of the shimmer effect layout.
     */
    @NonNull
    public final ShimmerFrameLayout shimmerView;

    private LoadingCellBinding(@NonNull ShimmerFrameLayout rootView,
        @NonNull ShimmerFrameLayout shimmerView) {
        this.mRootView = rootView;
        this.shimmerView = shimmerView;
    }

    @NonNull
    public ShimmerFrameLayout getRoot() {
        return mRootView;
    }

    @NonNull
    public static LoadingCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingCellBinding bind(@NonNull View rootView) {
        // @NonNull is not checked at run time, so a null root is rejected here with the message
        // "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The shimmer view is the root itself, so mRootView and shimmerView are always the same
        // object. A root of another type throws ClassCastException.
        ShimmerFrameLayout shimmerView = (ShimmerFrameLayout) rootView;

        return new LoadingCellBinding(shimmerView, shimmerView);
    }
}
