/*
 * Holds typed references to the views of the choose_file_bottom_sheet layout, which are three text
 * views and the card at the layout root. Both inflate methods hand the work to
 * ViewDataBinding.inflateInternal, which returns the concrete binding. That binding's constructor
 * fills these final fields, so callers reach each view through the returned object instead of
 * looking it up by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oracle.Expenses.R;

public abstract class ChooseFileBottomSheetBinding extends ViewDataBinding {
  public final TextView btnExpense;

  public final TextView btnTakePicture;

  public final TextView btnUploadImage;

  public final CardView cardRoot;

  protected ChooseFileBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnExpense, TextView btnTakePicture, TextView btnUploadImage, CardView cardRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExpense = btnExpense;
    this.btnTakePicture = btnTakePicture;
    this.btnUploadImage = btnUploadImage;
    this.cardRoot = cardRoot;
  }

  /**
   * Supplies the default binding component from DataBindingUtil, so callers with no custom
   * component need only this overload.
   */
  public static ChooseFileBottomSheetBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChooseFileBottomSheetBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.choose_file_bottom_sheet, root, attachToRoot, component);
  }

}
