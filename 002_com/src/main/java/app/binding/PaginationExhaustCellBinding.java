/*
 * Binds the cell shown when pagination is exhausted: a ConstraintLayout root holding an image, a
 * message text and a top button. inflate creates R.layout.cell_pagination_exhaust and passes it to
 * bind. bind resolves the three children in order and returns a binding only when all exist;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
public final class PaginationExhaustCellBinding {
    /**
     * The root, cast to ConstraintLayout in bind and returned unchanged by getRoot.
     */
    private final ConstraintLayout mRootView;

    /**
     * The image view of the cell.
     */
    @NonNull
    public final ImageView imageView;

    /**
     * The message text view.
     */
    @NonNull
    public final TextView messageText;

    /**
     * The top button.
     */
    @NonNull
    public final Button topButton;

    private PaginationExhaustCellBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageView imageView, @NonNull TextView messageText, @NonNull Button topButton) {
        this.mRootView = rootView;
        this.imageView = imageView;
        this.messageText = messageText;
        this.topButton = topButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return mRootView;
    }

    @NonNull
    public static PaginationExhaustCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so parent only lends layout params; when attachToParent is
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.cell_pagination_exhaust, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaginationExhaustCellBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the message after a break names the failing child.
        int id;
        missingId: {
            id = R.id.imageView;
            ImageView imageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // The messageText field is found by R.id.textView3, not by an id of its own name.
            id = R.id.textView3;
            TextView messageText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.topButton;
            Button topButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (topButton == null) {
                break missingId;
            }

            // The root is cast only after all three lookups pass, so a root of another type throws
            // ClassCastException here.
            return new PaginationExhaustCellBinding((ConstraintLayout) rootView, imageView,
                    messageText, topButton);
        }
        // Example: if imageView is found but textView3 is not, id still holds R.id.textView3,
        // giving a message ending in a name of the form package:id/textView3.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
