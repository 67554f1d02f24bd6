/*
 * Binds the error cell layout: its ConstraintLayout root, an error text view and a refresh button.
 * inflate creates the layout and passes it to bind. bind looks up each child by id and builds the
 * object only when both are found, so callers can read the public fields without null checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
public final class ErrorCellBinding {
    private final ConstraintLayout mRootView;

    @NonNull
    public final TextView errorText;

    /**
     * The button for refreshing content.
     */
    @NonNull
    public final Button refreshButton;

    private ErrorCellBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorText,
        @NonNull Button refreshButton) {
        this.mRootView = rootView;
        this.errorText = errorText;
        this.refreshButton = refreshButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return mRootView;
    }

    /**
     * The layout is inflated with attach set to false, so parent only supplies layout params; the
     * view is added by hand when asked, which needs a non-null parent or addView throws
     * NullPointerException.
     */
    @NonNull
    public static ErrorCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ErrorCellBinding bind(@NonNull View rootView) {
        // id always holds the lookup in progress, so after a break it names the child that was
        // missing.
        int id;
        missingId: {
            id = R.id.errorText;
            TextView errorText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.refreshButton;
            Button refreshButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed; a root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new ErrorCellBinding((ConstraintLayout) rootView, errorText, refreshButton);
        }
        // getResourceName returns the full package:type/entry name, so a missing refresh button
        // gives a message ending in the form package:id/refreshButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
