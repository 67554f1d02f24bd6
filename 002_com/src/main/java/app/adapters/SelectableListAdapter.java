/*
 * Contract for a serializable list adapter. It builds a row view per item, filters items by query
 * text, supplies label text by index, derives title and subtitle labels from a data object, and
 * returns a sorted item list from an ItemLabels argument.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.oracle.expenses.DataObject;

import java.io.Serializable;
import java.util.ArrayList;

public interface SelectableListAdapter<T> extends Serializable {
  View createItemView(T paramT, View paramView, ViewGroup paramViewGroup, Activity paramActivity);
  
  ArrayList<T> filter(CharSequence paramCharSequence, ArrayList<T> paramArrayList);
  
  String getLabelText(int paramInt, Activity paramActivity);
  
  ItemLabels getItemLabels(DataObject paramDataObject);
  
  ArrayList<T> getSortedItems(ItemLabels paramItemLabels);
}
