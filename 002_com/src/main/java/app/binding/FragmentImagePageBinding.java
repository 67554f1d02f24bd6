/*
 * View binding for the fragment_image_page layout, built without the data binding runtime. inflate
 * always inflates with attachToParent false, adds the root to the parent itself when asked, and
 * then calls bind. bind looks up the zoomable image view and the loading indicator by id and
 * throws if either is missing. The root must be a ConstraintLayout, because bind casts it to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBindings;

import com.oracle.Expenses.R;
import com.oracle.expenses.ZoomableImageView;

public final class FragmentImagePageBinding {
  private final ConstraintLayout rootView;

  public final ZoomableImageView layoutImagePage;

  public final ContentLoadingProgressBar pbLoading;

  private FragmentImagePageBinding(ConstraintLayout rootView,
      ZoomableImageView layoutImagePage, ContentLoadingProgressBar pbLoading) {
    this.rootView = rootView;
    this.layoutImagePage = layoutImagePage;
    this.pbLoading = pbLoading;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentImagePageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating detached and calling addView afterwards means bind runs on this layout's own root,
    // not on the parent. The parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_image_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentImagePageBinding bind(View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Each lookup sets id before it searches, so a break leaves id naming the missing view. The
    // error message then turns that id into its resource name.
    missingId: {
      id = R.id.layout_image_page;
      ZoomableImageView layoutImagePage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImagePage == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ContentLoadingProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      return new FragmentImagePageBinding((ConstraintLayout) rootView, layoutImagePage, pbLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
