/*
 * Typed holder for the fragment_expense_report_list layout. It holds a toolbar with a title, an
 * included search bar exposed as its own SearchBarBinding, a swipe-refresh wrapper, a list and a
 * progress bar. The constructor stores each reference once. The inflate overloads pass the layout
 * resource to ViewDataBinding.inflateInternal, the shorter one using the default component from
 * DataBindingUtil.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oracle.Expenses.R;

public abstract class FragmentExpenseReportListBinding extends ViewDataBinding {
  /**
   * A nested binding, not a view. The subclass leaves it null when the included layout's root is
   * not found in the tree.
   */
  public final SearchBarBinding toolbarBinding;

  public final ContentLoadingProgressBar progressBar;

  public final RecyclerView rlList;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final Toolbar toolbar;

  public final TextView tvTitle;

  /**
   * The subclass passes views by position, so this parameter order must match its argument list.
   */
  protected FragmentExpenseReportListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SearchBarBinding toolbarBinding,
      ContentLoadingProgressBar progressBar, RecyclerView rlList,
      SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbar, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarBinding = toolbarBinding;
    this.progressBar = progressBar;
    this.rlList = rlList;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  public static FragmentExpenseReportListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExpenseReportListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_expense_report_list, root, attachToRoot, component);
  }

}
