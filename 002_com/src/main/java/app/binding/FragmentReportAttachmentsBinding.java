/*
 * Typed holder for the fragment_report_attachments layout: a toolbar with back and title text
 * views, a ViewPager2 and a progress bar. The subclass constructor stores each view once in a
 * final field. Both inflate overloads end in ViewDataBinding.inflateInternal with this layout, and
 * the shorter one supplies the default component from DataBindingUtil.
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
import androidx.viewpager2.widget.ViewPager2;

import com.oracle.Expenses.R;

public abstract class FragmentReportAttachmentsBinding extends ViewDataBinding {
  public final TextView btnBack;

  public final ContentLoadingProgressBar progressBar;

  public final Toolbar toolbar;

  public final TextView tvTitle;

  /**
   * Paging container. Its adapter and pages are set by callers; nothing in this class configures
   * it.
   */
  public final ViewPager2 viewPager;

  protected FragmentReportAttachmentsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnBack, ContentLoadingProgressBar progressBar,
      Toolbar toolbar, TextView tvTitle, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  public static FragmentReportAttachmentsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReportAttachmentsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_report_attachments, root, attachToRoot, component);
  }

}
