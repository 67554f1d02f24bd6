/*
 * Turns Android layout resource ids into data-binding objects for twelve layouts. A static table
 * maps each R.layout id to a local index from 1 to 12. The single-view getDataBinder looks up that
 * index, checks the root view's tag against the expected "layout/<name>_0" string and builds the
 * matching binding. Layouts not in the table give null, while a known layout whose view has no tag
 * or a different tag throws. collectDependencies hands back one further mapper.
 */
package com.oracle.expenses;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ActivityDeviceCameraBinding;
import app.binding.FragmentCreateReportBindingImpl;
import app.binding.FragmentExpenseReportListBindingImpl;
import app.binding.FragmentReportAttachmentsBindingImpl;
import app.binding.FragmentSelectExpenseBindingImpl;
import app.binding.Attendee;
import app.binding.ChooseFileBottomSheetBindingImpl;
import app.binding.FrameLayoutBinding;
import app.binding.MainContentAltBinding;
import app.binding.MainContentBinding;
import app.binding.ReportFormBinding;
import app.binding.WebViewBinding;

import com.oracle.Expenses.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * SparseIntArray.get returns 0 for an absent key, so 0 means "not one of these layouts" and
    * every stored index must stay above 0. The capacity of 12 is only an initial size.
    */
   private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

   public DataBinderMapperImpl() {
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      // For example, R.layout.fragment_view_report yields 12 and reaches case 12, while any other
      // layout id yields 0 and falls through to return null.
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if(localizedLayoutId > 0) {
         Object tag = view.getTag();
         // A known layout whose root view carries no tag is treated as an error, not as "no
         // binding", so the caller gets an exception instead of null.
         if(tag == null) {
            throw new RuntimeException("view must have a tag");
         } else {
            // Every index from 1 to 12 has a case, and each case either returns a binding or
            // throws. The null return below is therefore reached only for layout ids missing from
            // the table.
            switch(localizedLayoutId) {
            case 1:
               // Only the "_0" tag is accepted. Any other tag value throws
               // IllegalArgumentException naming the layout and echoing the tag received.
               if("layout/activity_device_camera_0".equals(tag)) {
                  return new ActivityDeviceCameraBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_device_camera is invalid. Received: " + tag);
            case 2:
               if("layout/activity_expense_entry_0".equals(tag)) {
                  // Several binding classes do not share their layout's name (cases 2 to 5, 11 and
                  // 12), so this switch is the only place that pairs them. Renaming a layout means
                  // updating both the tag string and the table entry.
                  return new WebViewBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_expense_entry is invalid. Received: " + tag);
            case 3:
               if("layout/activity_reports_0".equals(tag)) {
                  return new FrameLayoutBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_reports is invalid. Received: " + tag);
            case 4:
               if("layout/activity_reports_list_0".equals(tag)) {
                  return new MainContentBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_reports_list is invalid. Received: " + tag);
            case 5:
               if("layout/activity_view_expenses_0".equals(tag)) {
                  return new MainContentAltBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_view_expenses is invalid. Received: " + tag);
            case 6:
               if("layout/choose_file_bottom_sheet_0".equals(tag)) {
                  return new ChooseFileBottomSheetBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for choose_file_bottom_sheet is invalid. Received: " + tag);
            case 7:
               if("layout/fragment_create_report_0".equals(tag)) {
                  return new FragmentCreateReportBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_create_report is invalid. Received: " + tag);
            case 8:
               if("layout/fragment_expense_report_list_0".equals(tag)) {
                  return new FragmentExpenseReportListBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_expense_report_list is invalid. Received: " + tag);
            case 9:
               if("layout/fragment_report_attachments_0".equals(tag)) {
                  return new FragmentReportAttachmentsBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_report_attachments is invalid. Received: " + tag);
            case 10:
               if("layout/fragment_select_expense_0".equals(tag)) {
                  return new FragmentSelectExpenseBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_select_expense is invalid. Received: " + tag);
            case 11:
               if("layout/fragment_view_expenses_0".equals(tag)) {
                  return new Attendee(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_view_expenses is invalid. Received: " + tag);
            case 12:
               if("layout/fragment_view_report_0".equals(tag)) {
                  return new ReportFormBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_view_report is invalid. Received: " + tag);
            }
         }
      }

      return null;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
      // A null or empty array gives null. Otherwise only the first view's tag is checked, and a
      // known layout still gets null rather than a binding, so multi-root inflation never produces
      // a binding through this mapper.
      if(views != null && views.length != 0) {
         int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
         if(localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if(tag == null) {
               throw new RuntimeException("view must have a tag");
            }
         }

         return null;
      } else {
         return null;
      }
   }

   @Override
   public int getLayoutId(String tag) {
      // Layouts are found by their view tag in getDataBinder; lookups by tag name are not used.
      return 0;
   }

   @Override
   public String convertBrIdToString(int localId) {
      // The layouts declare no binding variables.
      return null;
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
      // The framework also consults each mapper in this list. A layout id this class returns null
      // for can therefore still be served by the library's base adapters mapper.
      ArrayList<DataBinderMapper> result = new ArrayList<>(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
   }

   static {
      // The static block fills the table when the class loads, before any getDataBinder call can
      // run. Adding a layout needs a put here with the next unused index above 0 and a matching
      // switch case with its tag string.
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_camera, 1);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_expense_entry, 2);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reports, 3);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reports_list, 4);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_view_expenses, 5);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.choose_file_bottom_sheet, 6);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_report, 7);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_expense_report_list, 8);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_report_attachments, 9);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_expense, 10);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_view_expenses, 11);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_view_report, 12);
   }
}
