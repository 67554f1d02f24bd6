package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;

import com.oracle.Expenses.R;

/**
 * A view binding implementation to easily access views from a layout resource.
 *
 * Use {@link #bind(View)} to get an instance of this class and access its {@link View}
 * references via its public final fields.
 */
public final class SearchBarBinding {
    private final CardView mRootView;

    /**
     * The search input view.
     */
    @NonNull
    public final SearchView searchView;

    @NonNull
    public final ImageView searchIcon;

    private SearchBarBinding(@NonNull CardView rootView, @NonNull SearchView searchView,
        @NonNull ImageView searchIcon) {
        this.mRootView = rootView;
        this.searchView = searchView;
        this.searchIcon = searchIcon;
    }

    /**
     * There is no inflate method, so the caller passes an already inflated view. Its root must be
     * a CardView, cast only after both children are found.
     */
    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        // id ends as etSearch or ivSearch, whichever lookup failed first. That resource name goes
        // into the exception.
        int id;
        missingId: {
            id = R.id.etSearch;
            SearchView searchView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.ivSearch;
            ImageView searchIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            return new SearchBarBinding((CardView) rootView, searchView, searchIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
