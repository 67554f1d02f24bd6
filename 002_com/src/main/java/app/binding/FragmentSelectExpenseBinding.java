/*
 * Typed holder for the fragment_select_expense layout. It holds back and title views, a
 * create-report action, a select-all row (button, image and label), the expense list, an
 * empty-list message and a progress bar. The fields are final and set once by the subclass
 * constructor. The inflate overloads hand the layout resource to ViewDataBinding.inflateInternal,
 * and the short overload uses the default component from DataBindingUtil.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;

public abstract class FragmentSelectExpenseBinding extends ViewDataBinding {
  public final TextView btnBack;

  /**
   * Unlike the other views here, the subclass also applies theme colours to this button each time
   * its bindings run.
   */
  public final AppCompatButton btnSelectAll;

  public final ImageView ivSelectAll;

  public final LinearLayout llSelectAll;

  public final ContentLoadingProgressBar progressBar;

  public final RecyclerView rlList;

  public final TextView tvCreateReport;

  public final TextView tvEmptyList;

  public final TextView tvSelectAll;

  public final TextView tvTitle;

  /**
   * The subclass passes its mapped views by position, so any reordering here must be matched in
   * its constructor call.
   */
  protected FragmentSelectExpenseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnBack, AppCompatButton btnSelectAll, ImageView ivSelectAll,
      LinearLayout llSelectAll, ContentLoadingProgressBar progressBar, RecyclerView rlList,
      TextView tvCreateReport, TextView tvEmptyList, TextView tvSelectAll, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnSelectAll = btnSelectAll;
    this.ivSelectAll = ivSelectAll;
    this.llSelectAll = llSelectAll;
    this.progressBar = progressBar;
    this.rlList = rlList;
    this.tvCreateReport = tvCreateReport;
    this.tvEmptyList = tvEmptyList;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
  }

  public static FragmentSelectExpenseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectExpenseBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_select_expense, root, attachToRoot, component);
  }

}
