/*
 * Typed view holder for the fragment_create_report layout. It covers a back button, title and
 * submit views, several text input layouts, an attachment area, a container for extra fields, the
 * expense list with its label and add-more view, a barrier and a progress layout. The fields are
 * final and set once, by the subclass constructor, from views found by id. The two inflate
 * overloads differ only in where the binding component comes from, and both end in
 * ViewDataBinding.inflateInternal with this layout's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.oracle.Expenses.R;

public abstract class FragmentCreateReportBinding extends ViewDataBinding {
  public final Barrier barrier;

  public final TextView btnBack;

  public final ImageButton ivAttachment;

  public final LinearLayout llDffContainer;

  /**
   * Typed as a LinearLayout, not a progress widget, so callers can only treat it as a layout, for
   * example by changing its visibility.
   */
  public final LinearLayout progressBar;

  public final RelativeLayout rlAttachments;

  /**
   * This is a RecyclerView, unlike rlAttachments, which is a RelativeLayout.
   */
  public final RecyclerView rlExpenses;

  public final TextInputLayout tilAttachments;

  public final TextInputLayout tilEmployerPays;

  public final TextInputLayout tilPaymentMethod;

  public final TextInputLayout tilPurpose;

  public final TextInputLayout tilReportNumber;

  public final TextInputLayout tilStatus;

  public final TextView tvAddMore;

  public final TextView tvExpenseLabel;

  public final TextView tvSubmit;

  public final TextView tvTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The subclass passes 0 because it tracks no
   * observable fields. Views must arrive in exactly this parameter order, since the subclass
   * passes them by position.
   */
  protected FragmentCreateReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, TextView btnBack, ImageButton ivAttachment, LinearLayout llDffContainer,
      LinearLayout progressBar, RelativeLayout rlAttachments, RecyclerView rlExpenses,
      TextInputLayout tilAttachments, TextInputLayout tilEmployerPays,
      TextInputLayout tilPaymentMethod, TextInputLayout tilPurpose,
      TextInputLayout tilReportNumber, TextInputLayout tilStatus, TextView tvAddMore,
      TextView tvExpenseLabel, TextView tvSubmit, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnBack = btnBack;
    this.ivAttachment = ivAttachment;
    this.llDffContainer = llDffContainer;
    this.progressBar = progressBar;
    this.rlAttachments = rlAttachments;
    this.rlExpenses = rlExpenses;
    this.tilAttachments = tilAttachments;
    this.tilEmployerPays = tilEmployerPays;
    this.tilPaymentMethod = tilPaymentMethod;
    this.tilPurpose = tilPurpose;
    this.tilReportNumber = tilReportNumber;
    this.tilStatus = tilStatus;
    this.tvAddMore = tvAddMore;
    this.tvExpenseLabel = tvExpenseLabel;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  public static FragmentCreateReportBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCreateReportBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_create_report, root, attachToRoot, component);
  }

}
