package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.oracle.Expenses.R;

/**
 * A view binding implementation to easily access views from a layout resource.
 *
 * Use {@link #bind(View)} to get an instance of this class and access its {@link View}
 * references via its public final fields.
 */
public final class NavigationBarBinding {
    private final ConstraintLayout mRootView;

    /**
     * bind always sets this to the root view itself. When built through bind it is never null and
     * is the same object as mRootView.
     */
    public final ConstraintLayout contentLayout;

    /**
     * The bottom navigation view.
     */
    @NonNull
    public final BottomNavigationView navigationView;

    private NavigationBarBinding(@NonNull ConstraintLayout rootView,
        @NonNull BottomNavigationView navigationView, @NonNull ConstraintLayout contentLayout) {
        this.mRootView = rootView;
        this.navigationView = navigationView;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public static NavigationBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Only the navigation view is looked up, because the content layout is the root. The
            // missing-view path can only ever name this id.
            id = R.id.navigation;
            BottomNavigationView navigationView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here, after the
            // navigation view was found.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            return new NavigationBarBinding((ConstraintLayout) rootView, navigationView,
                    contentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
