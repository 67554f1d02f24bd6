package com.oracle.Expenses;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.graphics.PointF;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ListView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import java.util.Date;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.ToggleButton;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * Holds the field-factory fragment, which builds one form row from a list of field records and
 * reports every user action as a local broadcast.
 */
public class FieldFactoryAdapter {
  // Manage the changing display fragment
  private Fragment displayFragment = null;


    // Keep a pointer to the adapter fragments so that any given field can be updated to the display
    // to maintain status
    private FieldAdapterScreenFragment fieldAdapterScreenFragment = null;

    private FieldAdapterImageScreenFragment fieldAdapterImageScreenFragment = null;

    private FieldAdapterPickerFragment fieldAdapterPickerFragment = null;

    /**
     * Kept separately from the shared detail view fragments because only identifier 5750 receives
     * updates.
     */
    private FieldAdapterDetailViewFragment fieldAdapterDetailViewMessagesFragment = null;

    private FieldAdapterToolbarFragment fieldAdapterToolbarFragment = null;


    // The list fragment is a support library fragment
    private androidx.fragment.app.Fragment v4DisplayFragment = null;

    private FieldAdapterListFragment fieldAdapterListFragment = null;


  // For displaying a progress bar, with or without messages
  private FieldAdapterProgressDialogFragment fieldAdapterProgressBarFragment = null;

  private FieldAdapterProgressWithMessagesDialogFragment fieldAdapterProgressBarWithMessagesFragment = null;


  // For showing total balance information in the List View header
    private FieldAdapterListViewHeaderFragment fieldAdapterListViewHeaderFragment = null;


    /**
     * Exactly one fragment is created, or none when the identifier is unknown or the list is null
     * or empty.
     */
    public FieldFactoryAdapter(Context context, FieldPropertyDataObject fieldPropertyDataObject)
    {
        // Stays -1 for a null or empty list, so no branch matches and both getDisplayFragment and
        // getV4DisplayFragment return null.
        int fieldFactoryIdentifier = -1;

        // Create a bundle to pass arguments when creating the fragment
        Bundle args = new Bundle();
        // Every fragment reads its fields back under this same key, so the key string here and in
        // each onCreateView must stay identical. A null list is stored as is, and onCreateView
        // then returns no view.
        args.putParcelableArrayList("FieldPropertyDataObject", fieldPropertyDataObject);

        if (fieldPropertyDataObject != null && fieldPropertyDataObject.size() > 0)
        {
            // Get the FieldFactoryIdentifier from the first item a FieldPropertyDataObject
            fieldFactoryIdentifier = Integer.valueOf(fieldPropertyDataObject.get(0).getAttribute("FieldFactoryIdentifier").toString()).intValue();
        }

        if (fieldFactoryIdentifier == 6500)
        {
            // Create the toolbar Fragment
            fieldAdapterToolbarFragment = new FieldAdapterToolbarFragment();
            fieldAdapterToolbarFragment.setArguments(args);
            displayFragment = fieldAdapterToolbarFragment;
        }
        else if (fieldFactoryIdentifier == 6600)
        {
            // Create the picker Fragment
            fieldAdapterPickerFragment = new FieldAdapterPickerFragment();
            fieldAdapterPickerFragment.setArguments(args);
            displayFragment = fieldAdapterPickerFragment;
        }
        else if (fieldFactoryIdentifier == 5500)
        {
            // Create the FieldAdapterScreenFragment
            fieldAdapterScreenFragment = new FieldAdapterScreenFragment();
            fieldAdapterScreenFragment.setArguments(args);
            displayFragment = fieldAdapterScreenFragment;
        }
        else if (fieldFactoryIdentifier == 6700)
        {
            // Create the FieldAdapterImageScreenFragment
            fieldAdapterImageScreenFragment = new FieldAdapterImageScreenFragment();
            fieldAdapterImageScreenFragment.setArguments(args);
            displayFragment = fieldAdapterImageScreenFragment;
        }
        else if (fieldFactoryIdentifier == 5050 ||
                 fieldFactoryIdentifier == 5100 ||
                 fieldFactoryIdentifier == 5150 ||
                 fieldFactoryIdentifier == 5200 ||
                 fieldFactoryIdentifier == 5250 ||
                 fieldFactoryIdentifier == 5300 ||
                 fieldFactoryIdentifier == 6800 ||
                 fieldFactoryIdentifier == 7000 ||
                 fieldFactoryIdentifier == 6850 ||
                 fieldFactoryIdentifier == 6900 ||
                 fieldFactoryIdentifier == 5350 ||
                 fieldFactoryIdentifier == 5550 ||
                 fieldFactoryIdentifier == 5600 ||
                 fieldFactoryIdentifier == 5650 ||
                 fieldFactoryIdentifier == 5700 ||
                 fieldFactoryIdentifier == 6950)
        {
            // These identifiers all share a detail view fragment that is not kept for updates
            FieldAdapterDetailViewFragment detailWebViewFragment = new FieldAdapterDetailViewFragment();
            // Not stored in a member, so later field lists for these identifiers cannot reach this
            // fragment.
            detailWebViewFragment.setArguments(args);
            displayFragment = detailWebViewFragment;
        }
        else if (fieldFactoryIdentifier == 5750)
        {
            // Create a FieldAdapterDetailViewFragment for messages
            fieldAdapterDetailViewMessagesFragment = new FieldAdapterDetailViewFragment();
            fieldAdapterDetailViewMessagesFragment.setArguments(args);
            displayFragment = fieldAdapterDetailViewMessagesFragment;
        }
        else if (fieldFactoryIdentifier == 5400)
        {
            // Create a FieldAdapterListFragment
            fieldAdapterListFragment = new FieldAdapterListFragment();
            fieldAdapterListFragment.setArguments(args);
            // The list fragment is a support library fragment and cannot be held in
            // displayFragment, so for 5400 only getV4DisplayFragment returns a fragment.
            v4DisplayFragment = fieldAdapterListFragment;
        }
        else if (fieldFactoryIdentifier == 5800)
        {
            // Create a FieldAdapterProgressDialogFragment
            fieldAdapterProgressBarFragment = new FieldAdapterProgressDialogFragment();
            fieldAdapterProgressBarFragment.setArguments(args);
            displayFragment = fieldAdapterProgressBarFragment;
        }
        else if (fieldFactoryIdentifier == 5850)
        {
            // Create a ProgressBarWithMessagesDialogFragment
            fieldAdapterProgressBarWithMessagesFragment = new FieldAdapterProgressWithMessagesDialogFragment();
            fieldAdapterProgressBarWithMessagesFragment.setArguments(args);
            displayFragment = fieldAdapterProgressBarWithMessagesFragment;
        }
        else if (fieldFactoryIdentifier == 5900)
        {
            // Create the list view header fragment
            fieldAdapterListViewHeaderFragment = new FieldAdapterListViewHeaderFragment();
            fieldAdapterListViewHeaderFragment.setArguments(args);
            displayFragment = fieldAdapterListViewHeaderFragment;
        }
    }


    /**
     * Set by the constructor for every identifier except 5400 and unknown ones, which leave it
     * null.
     */
    public Fragment getDisplayFragment()
    {
        return displayFragment;
    }


    /**
     * Non-null only when the adapter was built with identifier 5400.
     */
    public androidx.fragment.app.Fragment getV4DisplayFragment()
    {
        return v4DisplayFragment;
    }


    /**
     * Only the fragment the constructor built is non-null, so updates must carry the same
     * FieldFactoryIdentifier given at construction. Identifiers with no branch here, such as the
     * shared detail view ones and 5800, are ignored, and a null or empty list changes nothing.
     */
    public void fieldFactoryUpdateFragment(FieldPropertyDataObject fieldPropertyDataObject)
    {
        int fieldFactoryIdentifier = -1;

        if (fieldPropertyDataObject != null && fieldPropertyDataObject.size() > 0)
        {
            // Get the FieldFactoryIdentifier from the first item a FieldPropertyDataObject
            fieldFactoryIdentifier = Integer.valueOf(fieldPropertyDataObject.get(0).getAttribute("FieldFactoryIdentifier").toString()).intValue();
        }

        if (fieldFactoryIdentifier == 6600)
        {
            // Update the picker Fragment with the latest FieldPropertyDataObject
            fieldAdapterPickerFragment.updateFieldAdapterPickerFragment(fieldPropertyDataObject);
            displayFragment = fieldAdapterPickerFragment;
        }
        else if (fieldFactoryIdentifier == 6500)
        {
            // Update the toolbar Fragment with the latest FieldPropertyDataObject
            fieldAdapterToolbarFragment.updateFieldAdapterToolbarFragment(fieldPropertyDataObject);
            displayFragment = fieldAdapterToolbarFragment;
        }
        else if (fieldFactoryIdentifier == 5500)
        {
            // Update the FieldAdapterScreenFragment with the updated FieldPropertyDataObject
            fieldAdapterScreenFragment.updateFieldAdapterScreenFragment(fieldPropertyDataObject);
            displayFragment = fieldAdapterScreenFragment;
        }
        else if (fieldFactoryIdentifier == 6700)
        {
            // Update the FieldAdapterImageScreenFragment with the updated FieldPropertyDataObject
            fieldAdapterImageScreenFragment.updateFieldAdapterImageScreenFragment(fieldPropertyDataObject);
            displayFragment = fieldAdapterImageScreenFragment;
        }
        else if (fieldFactoryIdentifier == 5400)
        {
            // The list fragment is a support library fragment and is returned through
            // v4DisplayFragment.
            fieldAdapterListFragment.updateFieldAdapterListFragment(fieldPropertyDataObject);

          v4DisplayFragment = fieldAdapterListFragment;
        }
        else if (fieldFactoryIdentifier == 5850)
        {
            // Update the ProgressBarWithMessagesDialogFragment with the latest FieldPropertyDataObject
            fieldAdapterProgressBarWithMessagesFragment.updateProgressBarWithMessagesDialogFragment(fieldPropertyDataObject);
            displayFragment = fieldAdapterProgressBarWithMessagesFragment;
        }
        else if (fieldFactoryIdentifier == 5900)
        {
            // Update the list view header fragment with the latest FieldPropertyDataObject
            fieldAdapterListViewHeaderFragment.updateFieldFactoryListViewHeaderFragment(fieldPropertyDataObject);
            displayFragment = fieldAdapterListViewHeaderFragment;
        }
        else if (fieldFactoryIdentifier == 5750)
        {
            // Update the detail view messages fragment with the latest FieldPropertyDataObject
            fieldAdapterDetailViewMessagesFragment.updateFieldAdapterDetailViewFragment(fieldPropertyDataObject);

          // Use the same list view header for now
          displayFragment = fieldAdapterListViewHeaderFragment;
        }
    }


    /**
     * Only valid when this adapter was built with identifier 5400. Otherwise
     * fieldAdapterListFragment is null.
     */
    public void stopSwipeDownToRefreshForFieldAdapterListFragment()
    {
      fieldAdapterListFragment.stopSwipeDownToRefresh();
    }



  //////////////////////////////////////////////////////////////////////////////////////////
  // FieldAdapterListViewHeaderFragment Fragment Class showing the number of selected rows
  // and their total amount in the list view header
  //////////////////////////////////////////////////////////////////////////////////////////
  public static class FieldAdapterListViewHeaderFragment extends Fragment {

      // Selected row count and total amount
      private TextView numberOfSelectedRowsTextView = null;
      /**
       * Null until onCreateView finds it, and also null if the layout has no such view, in which
       * case the total is never shown.
       */
      private TextView totalAmountOfSelectedRowsTextView = null;

      @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

          // Get back arguments
          ArrayList<Field> bundleContent = getArguments().getParcelableArrayList("FieldPropertyDataObject");

          // return View object setup for the layout
          View returnView = null;

          // A missing list leaves returnView null, so the fragment has no view.
          if (bundleContent != null)
          {
              // Number of fields passed in the arguments
              int numberOfFields = bundleContent.size();

              for (int i = 0; i < numberOfFields; i++)
              {
                  boolean fieldRendered = false;
                  boolean fieldEnabled = false;

                  // Get access to the attributes of the field
                  Field currentField = bundleContent.get(i);

                  // Get attributes off the field
                  fieldRendered = Boolean.valueOf(currentField.getAttribute("FieldRendered").toString()).booleanValue();
                  // Every field must carry all of these attributes in parseable form, or the loop
                  // throws before the view is returned.
                  fieldEnabled = Boolean.valueOf(currentField.getAttribute("FieldEnabled").toString()).booleanValue();
                  int fieldIdentifier = Integer.valueOf(currentField.getAttribute("FieldIdentifier").toString()).intValue();
                  int fragmentIdentifier = Integer.valueOf(currentField.getAttribute("FragmentIdentifier").toString()).intValue();
                  int parentFieldIdentifier = Integer.valueOf(currentField.getAttribute("ParentFieldIdentifier").toString()).intValue();
                  int parentFragmentIdentifier = Integer.valueOf(currentField.getAttribute("ParentFragmentIdentifier").toString()).intValue();
                  int fieldFactoryIdentifier = Integer.valueOf(currentField.getAttribute("FieldFactoryIdentifier").toString()).intValue();
                  String numberOfSelectedRows = (String)currentField.getAttribute("NumberOfSelectedRows");
                  String totalAmountOfSelectedRows = (String)currentField.getAttribute("TotalAmountOfSelectedRows");
                  String currencyCode = (String)currentField.getAttribute("CurrencyCode");

                  // inflate the view once, for the first field
                  if (i == 0)
                  {
                      // Inflated on the first field only, so later fields reuse the same view.
                      // With no fields the method returns null and no header is shown.
                      returnView = inflater.inflate(R.layout.layout_field_factory_list_view_header_style, container, false);
                      RelativeLayout relativeLayout = (RelativeLayout)returnView.findViewById(R.id.layout_field_factory_list_view_header_container_relative_layout);
                      // The background is set once on the container and is not changed by later
                      // updates.
                      relativeLayout.setBackgroundColor(Constants.LIST_SELECTED_INFO_HEADER_BACKGROUND_COLOR);
                  }

                  // Apply the field state that was provided for this specific Fragment.
                  if ( fragmentIdentifier == 5900 )
                  {
                      // Left and right header text views
                      numberOfSelectedRowsTextView = (TextView)returnView.findViewById(R.id.field_factory_list_view_header_left_text_view);
                      totalAmountOfSelectedRowsTextView = (TextView)returnView.findViewById(R.id.field_factory_list_view_header_right_text_view);

                      if (numberOfSelectedRowsTextView != null && numberOfSelectedRows != null)
                      {
                          // The count is shown before the label, e.g. "3" gives "3 " followed by
                          // the selected label string.
                          numberOfSelectedRowsTextView.setText(numberOfSelectedRows + " " + getResources().getString(R.string.generic_label_selected));
                          Integer myColor = new Integer(Constants.LIST_SELECTED_INFO_HEADER_TEXT_COLOR);
                          numberOfSelectedRowsTextView.setTextColor(myColor.intValue());
                      }

                      if (totalAmountOfSelectedRowsTextView != null && totalAmountOfSelectedRows != null)
                      {
                          // Built as label, colon, amount, currency, e.g. "Total" + ": " +
                          // "125.00" + " " + "EUR" gives "Total: 125.00 EUR".
                          totalAmountOfSelectedRowsTextView.setText(getResources().getString(R.string.generic_label_total) + ": " + totalAmountOfSelectedRows + " " + currencyCode);
                          Integer myColor = new Integer(Constants.LIST_SELECTED_INFO_HEADER_TEXT_COLOR);
                          totalAmountOfSelectedRowsTextView.setTextColor(myColor.intValue());
                      }
                  }
              }
          }
          return returnView;
      }

      /**
       * Writes only to the text views kept by onCreateView. Before the view exists both are null
       * and the update is silently skipped. The arguments bundle is not changed, so a view rebuilt
       * later shows the values from construction.
       */
      public void updateFieldFactoryListViewHeaderFragment(FieldPropertyDataObject fieldPropertyDataObject)
      {
          if (fieldPropertyDataObject != null)
          {
              for (int i = 0; i < fieldPropertyDataObject.size(); i++)
              {
                  // Get access to the attributes of the field
                  Field currentField = fieldPropertyDataObject.get(i);

                  // Get attributes off the field
                  boolean fieldRendered = Boolean.valueOf(currentField.getAttribute("FieldRendered").toString()).booleanValue();
                  boolean fieldEnabled = Boolean.valueOf(currentField.getAttribute("FieldEnabled").toString()).booleanValue();
                  int fieldIdentifier = Integer.valueOf(currentField.getAttribute("FieldIdentifier").toString()).intValue();
                  int fragmentIdentifier = Integer.valueOf(currentField.getAttribute("FragmentIdentifier").toString()).intValue();
                  int parentFieldIdentifier = Integer.valueOf(currentField.getAttribute("ParentFieldIdentifier").toString()).intValue();
                  int parentFragmentIdentifier = Integer.valueOf(currentField.getAttribute("ParentFragmentIdentifier").toString()).intValue();
                  int fieldFactoryIdentifier = Integer.valueOf(currentField.getAttribute("FieldFactoryIdentifier").toString()).intValue();

                  // Logged for every field, including those addressed to other fragments.
                  Logger.logAStatement("FieldAdapterSelectedTotalsFragment", "updateFieldFactoryListViewHeaderFragment", "fragmentIdentifier:" + fragmentIdentifier);

                  String numberOfSelectedRows = (String)currentField.getAttribute("NumberOfSelectedRows");
                  String totalAmountOfSelectedRows = (String)currentField.getAttribute("TotalAmountOfSelectedRows");
                  String currencyCode = (String)currentField.getAttribute("CurrencyCode");

                  // Apply the field state that was provided for this specific Fragment.
                  if ( fragmentIdentifier == 5900 )
                  {
                      // Left Text View Label for Number of Rows Selected
                      if (numberOfSelectedRowsTextView != null && numberOfSelectedRows != null)
                      {
                          numberOfSelectedRowsTextView.setText(numberOfSelectedRows + " " + getResources().getString(R.string.generic_label_selected));
                          Integer myColor = new Integer(Constants.LIST_SELECTED_INFO_HEADER_TEXT_COLOR);
                          numberOfSelectedRowsTextView.setTextColor(myColor.intValue());
                      }

                      // Right Text View Label for Total Amount of Selected Rows
                      if (totalAmountOfSelectedRowsTextView != null && totalAmountOfSelectedRows != null)
                      {
                          totalAmountOfSelectedRowsTextView.setText(getResources().getString(R.string.generic_label_total) + ": " + totalAmountOfSelectedRows + " " + currencyCode);
                          Integer myColor = new Integer(Constants.LIST_SELECTED_INFO_HEADER_TEXT_COLOR);
                          totalAmountOfSelectedRowsTextView.setTextColor(myColor.intValue());
                      }
                  }
              }
          }
      }
  }



  //////////////////////////////////////////////////////////////////////////////////////////
  // FieldAdapterProgressWithMessagesDialogFragment Fragment Class used to Keep State on a progress bar
  // for use in updating the progress bar with messages on the progress bar
  //////////////////////////////////////////////////////////////////////////////////////////
  public static class FieldAdapterProgressWithMessagesDialogFragment extends Fragment {

    // Text view showing the progress bar message
    private TextView fieldProgressBarTextView = null;

    /**
     * Rebuilds the message text from the arguments given at construction. Updates made since then
     * are not part of the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

      // Get back arguments
      ArrayList<Field> bundleContent = getArguments().getParcelableArrayList("FieldPropertyDataObject");

      // return View object setup for the layout
      View returnView = null;

      if (bundleContent != null)
      {
        // Number of fields passed in the arguments
        int numberOfFields = bundleContent.size();

        for (int i = 0; i < numberOfFields; i++)
        {
          boolean fieldRendered = false;
          boolean fieldEnabled = false;

          // Get access to the attributes of the field
          Field currentField = bundleContent.get(i);

          // Get attributes off the field
          fieldRendered = Boolean.valueOf(currentField.getAttribute("FieldRendered").toString()).booleanValue();
          fieldEnabled = Boolean.valueOf(currentField.getAttribute("FieldEnabled").toString()).booleanValue();
          int fieldIdentifier = Integer.valueOf(currentField.getAttribute("FieldIdentifier").toString()).intValue();
          int fragmentIdentifier = Integer.valueOf(currentField.getAttribute("FragmentIdentifier").toString()).intValue();
          int parentFieldIdentifier = Integer.valueOf(currentField.getAttribute("ParentFieldIdentifier").toString()).intValue();
          int parentFragmentIdentifier = Integer.valueOf(currentField.getAttribute("ParentFragmentIdentifier").toString()).intValue();
          int fieldFactoryIdentifier = Integer.valueOf(currentField.getAttribute("FieldFactoryIdentifier").toString()).intValue();

          String progressBarText = (String)currentField.getAttribute("ProgressBarText");

          // inflate the view once, for the first field
          if (i == 0)
          {
            // Inflated on the first field only. With an empty or missing list the fragment returns
            // no view.
            returnView = inflater.inflate(R.layout.layout_field_factory_progress_bar_with_messages_style, container, false);
          }

          // Apply the field state that was provided for this specific Fragment.
          if ( fragmentIdentifier == 5850 )
          {
            // progress bar text View
            fieldProgressBarTextView = (TextView) returnView.findViewById(R.id.field_factory_progress_bar_with_messages_text_view);

            if (fieldProgressBarTextView != null && progressBarText != null )
            {
              fieldProgressBarTextView.setText(progressBarText);
            }
          }
        }
      }
      return returnView;
    }

    /**
     * Before onCreateView has run the text view is null and new messages are dropped. Only fields
     * whose FragmentIdentifier is 5850 change the text.
     */
    public void updateProgressBarWithMessagesDialogFragment(FieldPropertyDataObject fieldPropertyDataObject)
    {
      if (fieldPropertyDataObject != null)
      {
        for (int i = 0; i < fieldPropertyDataObject.size(); i++)
        {
          // Get access to the attributes of the field
          Field currentField = fieldPropertyDataObject.get(i);

          // Get attributes off the field
          boolean fieldRendered = Boolean.valueOf(currentField.getAttribute("FieldRendered").toString()).booleanValue();
          boolean fieldEnabled = Boolean.valueOf(currentField.getAttribute("FieldEnabled").toString()).booleanValue();
          int fieldIdentifier = Integer.valueOf(currentField.getAttribute("FieldIdentifier").toString()).intValue();
          int fragmentIdentifier = Integer.valueOf(currentField.getAttribute("FragmentIdentifier").toString()).intValue();
          int parentFieldIdentifier = Integer.valueOf(currentField.getAttribute("ParentFieldIdentifier").toString()).intValue();
          int parentFragmentIdentifier = Integer.valueOf(currentField.getAttribute("ParentFragmentIdentifier").toString()).intValue();
          int fieldFactoryIdentifier = Integer.valueOf(currentField.getAttribute("FieldFactoryIdentifier").toString()).intValue();

          // Logged for every field, including those addressed to other fragments.
          Logger.logAStatement("FieldAdapterProgressWithMessagesDialogFragment", "updateProgressBarWithMessagesDialogFragment", "fragmentIdentifier:" + fragmentIdentifier);

          String progressBarText = (String)currentField.getAttribute("ProgressBarText");

          // Apply the field state that was provided for this specific Fragment.
          if ( fragmentIdentifier == 5850 )
          {
            // progress bar text View
            if (fieldProgressBarTextView != null && progressBarText != null)
            {
              fieldProgressBarTextView.setText(progressBarText);
            }
          }
        }
      }
    }
  }



  //////////////////////////////////////////////////////////////////////////////////////////
  // FieldAdapterProgressDialogFragment Fragment Class showing a progress bar
  //////////////////////////////////////////////////////////////////////////////////////////
  public static class FieldAdapterProgressDialogFragment extends Fragment
  {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
      // Get back arguments
      ArrayList<Field> bundleContent = getArguments().getParcelableArrayList("FieldPropertyDataObject");

      // return View object setup for the layout
      View returnView = null;

      // A missing list leaves returnView null, so the fragment has no view.
      if (bundleContent != null)
      {
        // Number of fields passed in the arguments
        int numberOfFields = bundleContent.size();

        for (int i = 0; i < numberOfFields; i++)
        {
          boolean fieldRendered = false;
          boolean fieldEnabled = false;

          // Get access to the attributes of the field
          Field currentField = bundleContent.get(i);

          // Get attributes off the field
          fieldRendered = Boolean.valueOf(currentField.getAttribute("FieldRendered").toString()).booleanValue();
          fieldEnabled = Boolean.valueOf(currentField.getAttribute("FieldEnabled").toString()).booleanValue();
          int fieldIdentifier = Integer.valueOf(currentField.getAttribute("FieldIdentifier").toString()).intValue();
          int fragmentIdentifier = Integer.valueOf(currentField.getAttribute("FragmentIdentifier").toString()).intValue();
          int parentFieldIdentifier = Integer.valueOf(currentField.getAttribute("ParentFieldIdentifier").toString()).intValue();
          int parentFragmentIdentifier = Integer.valueOf(currentField.getAttribute("ParentFragmentIdentifier").toString()).intValue();
          int fieldFactoryIdentifier = Integer.valueOf(currentField.getAttribute("FieldFactoryIdentifier").toString()).intValue();

          // inflate the view once, for the first field
          if (i == 0)
          {
            // This fragment applies no field state. The fields are still parsed, so a field with
            // missing or non-numeric attributes throws even though nothing is shown from it.
            returnView = inflater.inflate(R.layout.layout_field_factory_progress_bar_style, container, false);
          }
        }
      }
      return returnView;
    }
  }


    /**
     * Builds a toolbar from the Field list passed in its arguments and keeps the slot views so
     * updateFieldAdapterToolbarFragment can restyle them later without inflating again.
     */
    public static class FieldAdapterToolbarFragment extends Fragment
    {
        /**
         * Each slot view stays null until onCreateView meets an entry with that slot's identifier;
         * the update method skips any slot still null.
         */
        private @Nullable
        TextView fieldCenterTextView = null;
        private @Nullable
        Button fieldLeftActionTextButton = null;
        private @Nullable
        ImageButton fieldLeftActionImageButton = null;
        private @Nullable
        Button fieldRightActionTextButton = null;
        private @Nullable
        ImageButton fieldRightActionImageButton = null;
        @Nullable
        @Override
        public View onCreateView(LayoutInflater layoutInflater,
                                 ViewGroup viewGroup,
                                 Bundle bundle)
        {
            // The arguments Bundle must be set before the view is created, with the list stored
            // under the key "FieldPropertyDataObject". A missing list makes this method return
            // null, so the fragment shows no view.
            @Nullable ArrayList<Field> fields = getArguments().getParcelableArrayList("FieldPropertyDataObject");
            @Nullable View resultView = null;
            if(fields != null)
            {
                for (int i = 0; i < fields.size(); i++)
                {
                    final Field field = fields.get(i);
                    // Boolean.valueOf yields true only for the text "true" in any letter case;
                    // anything else, including "1", reads as false.
                    boolean fieldRendered = Boolean.valueOf(field.getAttribute("FieldRendered").toString());
                    boolean fieldEnabled = Boolean.valueOf(field.getAttribute("FieldEnabled").toString());
                    // Every attribute read through toString() must be non-null, and the numeric
                    // ones must parse as decimal ints, or this loop throws. This also applies to
                    // entries whose identifier matches no slot, because parsing happens before the
                    // identifier is checked.
                    final int fieldIdentifier = Integer.valueOf(field.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(field.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(field.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(field.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(field.getAttribute("FieldFactoryIdentifier").toString());
                    // FieldTitle is the only attribute allowed to be null. A null title leaves the
                    // text already in the view.
                    String fieldTitle = (String) field.getAttribute("FieldTitle");
                    int fieldImage = Integer.valueOf(field.getAttribute("FieldImage").toString());
                    // Colors arrive as decimal ARGB ints, so opaque ones are negative: opaque
                    // white is -1 and opaque black is -16777216. A hex string such as "#FF0000"
                    // fails Integer.valueOf.
                    int fieldForegroundColor = Integer.valueOf(field.getAttribute("FieldForegroundColor").toString());
                    int fieldBackgroundColor = Integer.valueOf(field.getAttribute("FieldBackgroundColor").toString());
                    // The layout is inflated once, for the first entry, and every later entry
                    // binds into that same view. An empty list returns null. attachToRoot is false
                    // because the fragment's container adds the returned view itself.
                    if(i == 0)
                    {
                        resultView = layoutInflater.inflate(R.layout.layout_field_factory_toolbar_style, viewGroup, false);
                    }
                    if(resultView != null)
                    {
                        // toolbar center text
                        if(fieldIdentifier == 6505)
                        {
                            // A repeated identifier finds the same view again, so the last entry
                            // for a slot decides its text, colors and listener.
                            fieldCenterTextView = (TextView) resultView.findViewById(R.id.field_factory_toolbar_center_text);
                            if(fieldCenterTextView != null)
                            {
                                if(fieldTitle != null)
                                {
                                    fieldCenterTextView.setText(fieldTitle);
                                }
                                // For the center text only, FieldRendered is ignored, so it is
                                // never hidden.
                                fieldCenterTextView.setTextColor(fieldForegroundColor);
                                fieldCenterTextView.setBackgroundColor(fieldBackgroundColor);
                                // A long press posts the same five identifiers as the action
                                // buttons' clicks, so receivers tell events apart by
                                // FieldIdentifier.
                                fieldCenterTextView.setOnLongClickListener(new View.OnLongClickListener()
                                {
                                    @Override
                                    public boolean onLongClick(View v)
                                    {
                                        Intent fieldFactoryLongCLickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        // The identifiers were captured as finals when this entry
                                        // was bound. A later update that changes them does not
                                        // reach this listener, because the update method never
                                        // replaces it.
                                        fieldFactoryLongCLickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryLongCLickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryLongCLickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryLongCLickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryLongCLickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        // The broadcast is local to this app; only receivers
                                        // registered with LocalBroadcastManager for this action
                                        // string get it.
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryLongCLickIntent);
                                        // Returning false leaves the long press unconsumed.
                                        return false;
                                    }
                                });
                            }
                        }
                        // toolbar left action text
                        else if(fieldIdentifier == 6510)
                        {
                            fieldLeftActionTextButton = (Button) resultView.findViewById(R.id.field_factory_toolbar_left_action_text);
                            if(fieldLeftActionTextButton != null)
                            {
                                // Only the action slots honour FieldRendered: false hides the slot
                                // with GONE, so it takes no space in the toolbar.
                                if(fieldRendered)
                                {
                                    if(fieldTitle != null)
                                    {
                                        fieldLeftActionTextButton.setText(fieldTitle);
                                    }
                                    fieldLeftActionTextButton.setTextColor(fieldForegroundColor);
                                    fieldLeftActionTextButton.setBackgroundColor(fieldBackgroundColor);
                                    fieldLeftActionTextButton.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            // The click broadcast carries the same extras and
                                            // action as the long press on the center text.
                                            Intent fieldFactoryClickIntent =
                                                    new Intent("expenses_field_factory_adapter_events");
                                            fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                        }
                                    });
                                }
                                else
                                {
                                    fieldLeftActionTextButton.setVisibility(View.GONE);
                                }
                            }
                        }
                        // toolbar left action image
                        else if(fieldIdentifier == 6515)
                        {
                            fieldLeftActionImageButton = (ImageButton) resultView.findViewById(R.id.field_factory_toolbar_left_action_image);
                            if(fieldLeftActionImageButton != null)
                            {
                                if(fieldRendered)
                                {
                                    // The image is cleared to transparent before the entry's
                                    // drawable is applied.
                                    fieldLeftActionImageButton.setImageResource((android.R.color.transparent));
                                    fieldLeftActionImageButton.setImageResource(fieldImage);
                                    // Image slots use the foreground color as a tint.
                                    // FieldBackgroundColor is read but not applied to them.
                                    fieldLeftActionImageButton.setColorFilter(fieldForegroundColor);
                                    fieldLeftActionImageButton.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent fieldFactoryClickIntent =
                                                    new Intent("expenses_field_factory_adapter_events");
                                            fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                        }
                                    });
                                }
                                else
                                {
                                    fieldLeftActionImageButton.setVisibility(View.GONE);
                                }
                            }
                        }
                        // toolbar right action text
                        else if(fieldIdentifier == 6520)
                        {
                            fieldRightActionTextButton = (Button) resultView.findViewById(R.id.field_factory_toolbar_right_action_text);
                            if(fieldRightActionTextButton != null)
                            {
                                if(fieldRendered)
                                {
                                    if(fieldTitle != null)
                                    {
                                        fieldRightActionTextButton.setText(fieldTitle);
                                    }
                                    fieldRightActionTextButton.setTextColor(fieldForegroundColor);
                                    fieldRightActionTextButton.setBackgroundColor(fieldBackgroundColor);
                                    // FieldEnabled is applied only to the right text button; the
                                    // other slots ignore it.
                                    Logger.logAStatement("FieldFactoryAdapter", "onCreateView", "fieldEnabled:" + fieldEnabled);
                                    // A disabled button stays visible but does not deliver clicks,
                                    // so no broadcast is sent for it.
                                    fieldRightActionTextButton.setEnabled(fieldEnabled);
                                    fieldRightActionTextButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent fieldFactoryClickIntent =
                                                    new Intent("expenses_field_factory_adapter_events");
                                            fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                        }
                                    });
                                }
                                else
                                {
                                    fieldRightActionTextButton.setVisibility(View.GONE);
                                }
                            }
                        }
                        // toolbar right action image
                        else if(fieldIdentifier == 6525)
                        {
                            fieldRightActionImageButton = (ImageButton) resultView.findViewById(R.id.field_factory_toolbar_right_action_image);
                            if(fieldRightActionImageButton != null)
                            {
                                if(fieldRendered)
                                {
                                    fieldRightActionImageButton.setImageResource((android.R.color.transparent));
                                    fieldRightActionImageButton.setImageResource(fieldImage);
                                    fieldRightActionImageButton.setColorFilter(fieldForegroundColor);
                                    fieldRightActionImageButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent fieldFactoryClickIntent =
                                                    new Intent("expenses_field_factory_adapter_events");
                                            fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                        }
                                    });
                                }
                                else
                                {
                                    fieldRightActionImageButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
            return resultView;
        }

        /**
         * Restyles the views found by onCreateView from a new set of entries. Call it only after
         * the view exists: before that, every slot is null and the call does nothing. A null
         * argument is ignored.
         */
        public void updateFieldAdapterToolbarFragment(@Nullable FieldPropertyDataObject fieldPropertyDataObject)
        {
            if(fieldPropertyDataObject != null)
            {
                for (int i = 0; i < fieldPropertyDataObject.size(); i++)
                {
                    // The same attribute rules as in onCreateView apply: every attribute except
                    // FieldTitle must be present and parseable, even for entries that update
                    // nothing.
                    final Field field = fieldPropertyDataObject.get(i);
                    boolean fieldRendered = Boolean.valueOf(field.getAttribute("FieldRendered").toString());
                    boolean fieldEnabled = Boolean.valueOf(field.getAttribute("FieldEnabled").toString());
                    final int fieldIdentifier = Integer.valueOf(field.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(field.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier =  Integer.valueOf(field.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(field.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(field.getAttribute("FieldFactoryIdentifier").toString());
                    String fieldTitle = (String) field.getAttribute("FieldTitle");
                    int fieldImage = Integer.valueOf(field.getAttribute("FieldImage").toString());
                    int fieldForegroundColor = Integer.valueOf(field.getAttribute("FieldForegroundColor").toString());
                    int fieldBackgroundColor = Integer.valueOf(field.getAttribute("FieldBackgroundColor").toString());
                    // Entries whose slot was absent from the list given at creation find a null
                    // view and are skipped. This method never adds a slot.
                    if(fieldIdentifier == 6505)
                    {
                        // Unlike the action slots, the center text keeps the long-click listener
                        // set at creation.
                        if(fieldCenterTextView != null)
                        {
                            if(fieldTitle != null)
                            {
                                fieldCenterTextView.setText(fieldTitle);
                            }
                            fieldCenterTextView.setTextColor(fieldForegroundColor);
                            fieldCenterTextView.setBackgroundColor(fieldBackgroundColor);
                        }
                    }
                    else if(fieldIdentifier == 6510)
                    {
                        if(fieldLeftActionTextButton != null)
                        {
                            if(fieldRendered)
                            {
                                if(fieldTitle != null)
                                {
                                    fieldLeftActionTextButton.setText(fieldTitle);
                                }
                                fieldLeftActionTextButton.setTextColor(fieldForegroundColor);
                                fieldLeftActionTextButton.setBackgroundColor(fieldBackgroundColor);
                                // Replacing the listener makes later clicks carry the identifiers
                                // from this update, not those from creation.
                                fieldLeftActionTextButton.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent fieldFactoryClickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                    }
                                });
                            }
                            else
                            {
                                // A hidden slot stays GONE even if a later entry marks it
                                // rendered, because this method never sets it to VISIBLE.
                                fieldLeftActionTextButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if(fieldIdentifier == 6515)
                    {
                        if(fieldLeftActionImageButton != null)
                        {
                            if(fieldRendered)
                            {
                                fieldLeftActionImageButton.setImageResource((android.R.color.transparent));
                                fieldLeftActionImageButton.setImageResource(fieldImage);
                                fieldLeftActionImageButton.setColorFilter(fieldForegroundColor);
                                fieldLeftActionImageButton.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent fieldFactoryClickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                    }
                                });
                            }
                            else
                            {
                                fieldLeftActionImageButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if(fieldIdentifier == 6520)
                    {
                        if(fieldRightActionTextButton != null)
                        {
                            if(fieldRendered)
                            {
                                if(fieldTitle != null)
                                {
                                    fieldRightActionTextButton.setText(fieldTitle);
                                }
                                Logger.logAStatement("FieldFactoryAdapter", "updateFieldAdapterToolbarFragment", "fieldEnabled:" + fieldEnabled);
                                // Enabled state is reapplied on every update, so a button disabled
                                // at creation can be enabled here.
                                fieldRightActionTextButton.setEnabled(fieldEnabled);
                                fieldRightActionTextButton.setTextColor(fieldForegroundColor);
                                fieldRightActionTextButton.setBackgroundColor(fieldBackgroundColor);
                                fieldRightActionTextButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent fieldFactoryClickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                    }
                                });
                            }
                            else
                            {
                                fieldRightActionTextButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if(fieldIdentifier == 6525)
                    {
                        if(fieldRightActionImageButton != null)
                        {
                            if(fieldRendered)
                            {
                                fieldRightActionImageButton.setImageResource((android.R.color.transparent));
                                fieldRightActionImageButton.setImageResource(fieldImage);
                                // As at creation, only the tint changes here; the background of an
                                // image slot is left as it was.
                                fieldRightActionImageButton.setColorFilter(fieldForegroundColor);
                                fieldRightActionImageButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent fieldFactoryClickIntent =
                                                new Intent("expenses_field_factory_adapter_events");
                                        fieldFactoryClickIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactoryClickIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactoryClickIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactoryClickIntent);
                                    }
                                });
                            }
                            else
                            {
                                fieldRightActionImageButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows up to four image slots, each with a caption, laid out from one Field entry. A click on
     * an image is broadcast locally with the field's identifiers and the image's view id.
     */
    public static class FieldAdapterImageScreenFragment extends Fragment {

        private ArrayList<ImageView> imageScreenImageViewArrayList;
        private ArrayList<LinearLayout> imageScreenLinearLayoutArrayList;
        private ArrayList<TextView> imageScreenTextViewArrayList;

        /**
         * Inflates the layout only for the first entry; later entries reuse the same view and
         * refill the same slots. A null or empty list returns null. The arguments must be set, and
         * each identifier attribute must be present and parse as an int, or this throws.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View field_adapter_fragment_view = null;

            Bundle fragment_arguments = getArguments();
            final String screenPropertyDataSet = "FieldPropertyDataObject";
            ArrayList<Field> fieldPropertyDataList = fragment_arguments.getParcelableArrayList(screenPropertyDataSet);

            if (fieldPropertyDataList != null) {
                for (int i = 0; i < fieldPropertyDataList.size(); i++) {
                    Field imageScreenProperties = fieldPropertyDataList.get(i);

                    // getMetrics writes the default display's metrics into the resources' own
                    // DisplayMetrics object, changing it in place.
                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int deviceWidth = metrics.widthPixels;
                    float deviceDensity = metrics.density;

                    final int fieldIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(imageScreenProperties.getAttribute("FieldFactoryIdentifier").toString());

                    ArrayList<Object> buttonTitles = (ArrayList<Object>) imageScreenProperties.getAttribute("ImageScreenButtonTitles");
                    int[] imageIdentifiers = (int[]) imageScreenProperties.getAttribute("ImageScreenImages");

                    if (i == 0) {
                        field_adapter_fragment_view = inflater.inflate(R.layout.layout_field_factory_image_screen_style, container, false);

                        field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_container_linear_layout).setBackgroundColor(Constants.SCREEN_VIEW_BACKGROUND_COLOR);

                    }

                    // The lists are rebuilt for every entry but always point at the same four
                    // views. A later entry overwrites what an earlier one set.
                    imageScreenImageViewArrayList = new ArrayList<ImageView>(0);

                    imageScreenImageViewArrayList.add((ImageView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_first_image_view));
                    imageScreenImageViewArrayList.add((ImageView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_second_image_view));
                    imageScreenImageViewArrayList.add((ImageView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_third_image_view));
                    imageScreenImageViewArrayList.add((ImageView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_fourth_image_view));

                    imageScreenTextViewArrayList = new ArrayList<TextView>(0);

                    imageScreenTextViewArrayList.add((TextView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_first_text_view));
                    imageScreenTextViewArrayList.add((TextView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_second_text_view));
                    imageScreenTextViewArrayList.add((TextView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_third_text_view));
                    imageScreenTextViewArrayList.add((TextView) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_fourth_text_view));

                    imageScreenLinearLayoutArrayList = new ArrayList<LinearLayout>(0);

                    imageScreenLinearLayoutArrayList.add((LinearLayout) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_first_linear_layout));
                    imageScreenLinearLayoutArrayList.add((LinearLayout) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_second_linear_layout));
                    imageScreenLinearLayoutArrayList.add((LinearLayout) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_third_linear_layout));
                    imageScreenLinearLayoutArrayList.add((LinearLayout) field_adapter_fragment_view.findViewById(R.id.field_factory_image_screen_fourth_linear_layout));

                    // An entry with more images or titles than the four slots is skipped whole,
                    // and its slots keep their previous state. Images and titles are checked
                    // separately, so their counts may differ.
                    if ((imageIdentifiers.length <= imageScreenImageViewArrayList.size()) && (buttonTitles.size() <= imageScreenTextViewArrayList.size())) {

                        int indexImageScreenImageView = imageScreenImageViewArrayList.size() - 1;
                        int indexImageScreenTextView = imageScreenTextViewArrayList.size() - 1;
                        int index = indexImageScreenImageView;

                        // Slots are filled from the last one backwards; view ids count down from 6720 in steps of 5.
                        int startId = 6720;

                        // Filling runs from the last slot backwards, so content sits at the end.
                        // Two images fill slots 3 and 2, and slots 1 and 0 are hidden below.
                        for (int k = imageIdentifiers.length - 1; k >= 0; k--, index--, startId -= 5) {

                            final ImageView imageScreenImageView = imageScreenImageViewArrayList.get(index);
                            imageScreenImageView.setImageResource(imageIdentifiers[k]);
                            imageScreenImageView.setVisibility(View.VISIBLE);

                            // Ids follow fill order, not slot order. The last slot gets 6720 and
                            // each earlier filled slot 5 less: 6720, 6715, 6710, 6705 for four
                            // images.
                            imageScreenImageView.setId(startId);
                            imageScreenImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {

                                    // Receivers must be registered with LocalBroadcastManager for
                                    // this action. Global broadcasts never reach them.
                                    Intent fieldAdapterEvent = new Intent("expenses_field_factory_adapter_events");

                                    fieldAdapterEvent.putExtra("FieldIdentifier", fieldIdentifier);
                                    fieldAdapterEvent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    fieldAdapterEvent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    // The id is read when the click happens, not when the listener
                                    // is built. Whatever setId last gave this view is what goes
                                    // out as EventData, as a decimal string such as "6715".
                                    String eventData = "" + imageScreenImageView.getId();
                                    fieldAdapterEvent.putExtra("EventData", eventData);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldAdapterEvent);
                                }
                            });

                        }

                        // index now points just before the first filled slot. Everything from
                        // there to slot 0 is hidden, so no image from a previous fill stays
                        // visible.
                        while (index >= 0) {
                            imageScreenImageViewArrayList.get(index).setVisibility(View.GONE);
                            index--;
                        }

                        // Captions fill from the last slot backwards, the same way as images. With
                        // three titles, slots 3, 2 and 1 are shown and slot 0 is hidden.
                        for (int j = buttonTitles.size() - 1; j >= 0; j--, indexImageScreenTextView--) {

                            TextView viewTextView = imageScreenTextViewArrayList.get(indexImageScreenTextView);

                            viewTextView.setText((CharSequence) buttonTitles.get(j));
                            viewTextView.setVisibility(View.VISIBLE);
                            viewTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);

                            LinearLayout viewLinearLayout = imageScreenLinearLayoutArrayList.get(indexImageScreenTextView);
                            viewLinearLayout.setVisibility(View.VISIBLE);
                            // Needs 40 / 2 = 20 density units. With width 1080
                            // and density 3: 1080 - 60 = 1020, times 0.90 = 918, then the int is
                            // halved to 459 px. The cast covers only the product, so the halving
                            // is integer division.
                            viewLinearLayout.getLayoutParams().width = (int) (0.90 * (deviceWidth - ((40 / 2) * deviceDensity))) / 2;
                            viewLinearLayout.requestLayout();

                        }

                        // Hides the caption and its container for every slot left unfilled.
                        while (indexImageScreenTextView >= 0) {
                            imageScreenTextViewArrayList.get(indexImageScreenTextView).setVisibility(View.GONE);
                            imageScreenLinearLayoutArrayList.get(indexImageScreenTextView).setVisibility(View.GONE);
                            indexImageScreenTextView--;
                        }

                    }

                }

            }

            return field_adapter_fragment_view;

        }

        /**
         * Redraws the image slots from new properties without inflating. It relies on the view
         * lists set in onCreateView, so it must run after that; before it the lists are null. Each
         * call replaces every filled view's click listener.
         */
        public void updateFieldAdapterImageScreenFragment(FieldPropertyDataObject imageScreenProperties) {

            if (imageScreenProperties != null) {

                for (int i = 0; i < imageScreenProperties.size(); i++) {
                    Field imageScreenProperty = imageScreenProperties.get(i);

                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int deviceWidth = metrics.widthPixels;
                    float deviceDensity = metrics.density;

                    final int fieldIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(imageScreenProperty.getAttribute("FieldFactoryIdentifier").toString());

                    ArrayList<Object> buttonTitles = (ArrayList<Object>) imageScreenProperty.getAttribute("ImageScreenButtonTitles");
                    int[] imageIdentifiers = (int[]) imageScreenProperty.getAttribute("ImageScreenImages");
                    Boolean disableImageScreen = (Boolean) imageScreenProperty.getAttribute("DisableImageScreen");

                    // Uses the lists built in onCreateView. An entry over four images or titles is
                    // skipped.
                    if ((imageIdentifiers.length <= imageScreenImageViewArrayList.size()) && (buttonTitles.size() <= imageScreenTextViewArrayList.size())) {

                        int indexImageScreenImageView = imageScreenImageViewArrayList.size() - 1;
                        int indexImageScreenTextView = imageScreenTextViewArrayList.size() - 1;
                        int index = indexImageScreenImageView;

                        int startId = 6720;

                        for (int k = imageIdentifiers.length - 1; k >= 0; k--, index--) {
                            final ImageView imageScreenImageView = imageScreenImageViewArrayList.get(index);
                            imageScreenImageView.setImageResource(imageIdentifiers[k]);
                            imageScreenImageView.setVisibility(View.VISIBLE);

                            imageScreenImageView.setId(startId);

                            // startId has already passed 6720, 6715 and 6710 by the fourth image
                            // filled, so only a fourth image reaches 6705 and gets enabled or
                            // disabled. With fewer than four images no view is touched here and
                            // disableImageScreen is never read. With four, a null
                            // DisableImageScreen attribute throws on unboxing.
                            if (startId == 6705) {
                                imageScreenImageView.setEnabled(!disableImageScreen);

                                Logger.logAStatement("FFA", "updateFieldAdapterImageScreenFragment",
                                        "Disable Image Screen: " + disableImageScreen);
                            }

                            startId -= 5;

                            Logger.logAStatement("FFA", "updateFieldAdapterImageScreenFragment",
                                    "startId: " + startId);

                            imageScreenImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {

                                    Intent fieldAdapterEvent = new Intent("expenses_field_factory_adapter_events");

                                    fieldAdapterEvent.putExtra("FieldIdentifier", fieldIdentifier);
                                    fieldAdapterEvent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    fieldAdapterEvent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    String eventData = "" + imageScreenImageView.getId();
                                    fieldAdapterEvent.putExtra("EventData", eventData);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldAdapterEvent);
                                }
                            });

                        }

                        while (index >= 0) {

                            imageScreenImageViewArrayList.get(index).setVisibility(View.GONE);
                            index--;

                        }

                        for (int j = buttonTitles.size() - 1; j >= 0; j--, indexImageScreenTextView--) {

                            TextView imageScreenTextView = imageScreenTextViewArrayList.get(indexImageScreenTextView);

                            imageScreenTextView.setText((CharSequence) buttonTitles.get(j));
                            imageScreenTextView.setVisibility(View.VISIBLE);
                            imageScreenTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);

                            LinearLayout imageScreenLayout = imageScreenLinearLayoutArrayList.get(indexImageScreenTextView);

                            imageScreenLayout.setVisibility(View.VISIBLE);

                            // This uses 20 / 2 = 10 density units, so the width differs from the
                            // one set in onCreateView. With width 1080 and density 3: 1080 - 30 =
                            // 1050, times 0.90 = 945, then integer division by 2 gives 472 px.
                            imageScreenLayout.getLayoutParams().width = (int) (0.90 * (deviceWidth - ((20 / 2) * deviceDensity))) / 2;
                            imageScreenLayout.requestLayout();

                        }

                        while (indexImageScreenTextView >= 0) {
                            imageScreenTextViewArrayList.get(indexImageScreenTextView).setVisibility(View.GONE);
                            imageScreenLinearLayoutArrayList.get(indexImageScreenTextView).setVisibility(View.GONE);
                            indexImageScreenTextView--;

                        }

                    }

                }

            }

        }

    }


    /**
     * Shows up to six stacked buttons from one Field entry. A click is broadcast locally with the
     * field's identifiers and the button's current text.
     */
    public static class FieldAdapterScreenFragment extends Fragment {

        private ArrayList<Button> viewScreenButtonArrayList;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View field_adapter_fragment_view = null;

            Bundle fragment_arguments = getArguments();
            final String screenPropertyDataSet = "FieldPropertyDataObject";
            ArrayList<Field> fieldPropertyDataList = fragment_arguments.getParcelableArrayList(screenPropertyDataSet);

            if (fieldPropertyDataList != null) {
                for (int i = 0; i < fieldPropertyDataList.size(); i++) {
                    Field screenProperties = fieldPropertyDataList.get(i);

                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int deviceWidth = metrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(screenProperties.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(screenProperties.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(screenProperties.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(screenProperties.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(screenProperties.getAttribute("FieldFactoryIdentifier").toString());

                    ArrayList<Object> buttonTitles = (ArrayList<Object>) screenProperties.getAttribute("ScreenButtonTitles");
                    // Needs at least as many colors as titles, since colors are indexed by the
                    // title position j.
                    int[] screenButtonColours = (int[]) screenProperties.getAttribute("ScreenButtonColors");

                    if (i == 0) {
                        field_adapter_fragment_view = inflater.inflate(R.layout.layout_field_factory_screen_style, container, false);

                        field_adapter_fragment_view.findViewById(R.id.field_factory_screen_container_linear_layout).setBackgroundColor(Constants.SCREEN_VIEW_BACKGROUND_COLOR);

                    }

                    viewScreenButtonArrayList = new ArrayList<Button>(0);

                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_1));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_2));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_3));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_4));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_5));
                    viewScreenButtonArrayList.add((Button) field_adapter_fragment_view.findViewById(R.id.field_factory_screen_button_6));

                    // More than six titles skips the entry, leaving the buttons as they were.
                    if (buttonTitles.size() <= viewScreenButtonArrayList.size()) {

                        int viewScreenButtonArrayListIndex = viewScreenButtonArrayList.size() - 1;

                        // Titles fill buttons from the last one upward. Title j sits in slot 6 - n
                        // + j, so two titles use buttons 5 and 6.
                        for (int j = buttonTitles.size() - 1; j >= 0; j--, viewScreenButtonArrayListIndex--) {

                            final Button viewButton = viewScreenButtonArrayList.get(viewScreenButtonArrayListIndex);

                            viewButton.setText((CharSequence) buttonTitles.get(j));
                            viewButton.setTextColor(screenButtonColours[j]);
                            viewButton.setVisibility(View.VISIBLE);

                            // With width 1080: 1080 * 0.95 = 1026 px.
                            viewButton.getLayoutParams().width = (int) (deviceWidth * 0.95);
                            viewButton.requestLayout();

                            viewButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {

                                    Intent fieldAdapterEvent = new Intent("expenses_field_factory_adapter_events");

                                    fieldAdapterEvent.putExtra("FieldIdentifier", fieldIdentifier);
                                    fieldAdapterEvent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    fieldAdapterEvent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    // The text is read at click time, so a later update's title is
                                    // what gets broadcast.
                                    CharSequence eventData = viewButton.getText();
                                    fieldAdapterEvent.putExtra("EventData", eventData);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldAdapterEvent);

                                }
                            });

                            // The first title gets the top-rounded background and middle titles
                            // the middle one. The last title (j == size - 1) keeps whatever
                            // background the layout or an earlier update gave it. With a single
                            // title j is 0, so it gets the top background.
                            if (j == 0) {

                                // getDrawable(int, Theme) exists from API 21. Older devices need
                                // the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_top, null));
                                } else {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_top));
                                }

                            } else if (j != (buttonTitles.size() - 1)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_middle, null));
                                } else {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_middle));
                                }
                            }

                        }

                        // Buttons above the first title are hidden so earlier titles cannot
                        // linger.
                        while (viewScreenButtonArrayListIndex >= 0) {
                            viewScreenButtonArrayList.get(viewScreenButtonArrayListIndex).setVisibility(View.GONE);
                            viewScreenButtonArrayListIndex--;
                        }

                    }

                }

            }

            return field_adapter_fragment_view;

        }

        /**
         * Relabels the existing buttons from new properties. The button list is set only in
         * onCreateView, so this must run after it. Entries with more titles than buttons are
         * skipped and leave the buttons as they were.
         */
        public void updateFieldAdapterScreenFragment(FieldPropertyDataObject screenPropertiesObj) {

            if (screenPropertiesObj != null) {

                for (int i = 0; i < screenPropertiesObj.size(); i++) {
                    Field screenProperties = screenPropertiesObj.get(i);

                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int deviceWidth = metrics.widthPixels;

                    final int fieldIdentifier = Integer.valueOf(screenProperties.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(screenProperties.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(screenProperties.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(screenProperties.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(screenProperties.getAttribute("FieldFactoryIdentifier").toString());

                    ArrayList<Object> buttonTitles = (ArrayList<Object>) screenProperties.getAttribute("ScreenButtonTitles");
                    int[] screenButtonColours = (int[]) screenProperties.getAttribute("ScreenButtonColors");

                    if (buttonTitles.size() <= viewScreenButtonArrayList.size()) {

                        int viewScreenButtonArrayListIndex = viewScreenButtonArrayList.size() - 1;

                        for (int j = buttonTitles.size() - 1; j >= 0; j--) {

                            final Button viewButton = viewScreenButtonArrayList.get(viewScreenButtonArrayListIndex);

                            viewButton.setText((CharSequence) buttonTitles.get(j));
                            viewButton.setTextColor(screenButtonColours[j]);
                            viewButton.setVisibility(View.VISIBLE);

                            viewButton.getLayoutParams().width = (int) (deviceWidth * 0.95);
                            viewButton.requestLayout();

                            viewButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View clickedView) {

                                    Intent fieldAdapterEvent = new Intent("expenses_field_factory_adapter_events");

                                    fieldAdapterEvent.putExtra("FieldIdentifier", fieldIdentifier);
                                    fieldAdapterEvent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                    fieldAdapterEvent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                    fieldAdapterEvent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                    CharSequence eventData = viewButton.getText();
                                    fieldAdapterEvent.putExtra("EventData", eventData);

                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldAdapterEvent);

                                }
                            });

                            if (j == 0) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_top, null));
                                } else {
                                    viewButton.setBackground(getActivity().getResources().getDrawable(R.drawable.layout_field_factory_screen_curved_button_top));
                                }

                            } else if (j != (buttonTitles.size() - 1)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    viewButton.setBackground(getActivity().getResources()
                                            .getDrawable(R.drawable.layout_field_factory_screen_curved_button_middle, null));
                                } else {
                                    viewButton.setBackground(getActivity().getResources().getDrawable(R.drawable.layout_field_factory_screen_curved_button_middle));
                                }
                            }

                            // The slot index moves down here, at the end of the body, not in the
                            // loop header. Every title takes the next lower slot, as in
                            // onCreateView.
                            viewScreenButtonArrayListIndex--;
                        }

                        while (viewScreenButtonArrayListIndex >= 0) {
                            viewScreenButtonArrayList.get(viewScreenButtonArrayListIndex).setVisibility(View.GONE);
                            viewScreenButtonArrayListIndex--;
                        }

                    }

                }

            }

        }

    }



    /**
     * A picker dialog fragment. Every button tap and selection change goes out as a local
     * broadcast with the action "expenses_field_factory_adapter_events". The broadcast carries the
     * identifiers read from the field, so receivers can tell which picker sent it.
     */
    public static class FieldAdapterPickerFragment extends Fragment {

        private ListView pickerListView;

        private RecyclerView pickerRecyclerView;

        private Button leftButton;

        private Button centerButton;

        private Button rightButton;

        private RecyclerView.Adapter pickerRecyclerViewAdapter;

        private ArrayList<String> fragmentPickerEntries = null;

        private ArrayList<String> fragmentPickerButtonTitles;

        /**
         * -1 means no position is requested. Any other value is an adapter position to scroll to.
         */
        private int pickerScrollToPosition = -1;

        /**
         * Lets only the first update jump straight to a position and announce it; later updates
         * just animate.
         */
        private boolean firstUse = true;

        // The `linearLayoutManager` and `millisecondsPerInch` variable are used to manage the scroll behavior of the picker `recycle view`.
        private CustomLinearLayoutManager linearLayoutManager;

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Get arguments from the bundle that was set to this fragment.
            View returnedView = null;

            // If the bundle holds no list, or an empty one, nothing is inflated and null is
            // returned.
            ArrayList<Field> fieldPropertyDataObject = getArguments().getParcelableArrayList("FieldPropertyDataObject");

            if (fieldPropertyDataObject != null) {

                // The view is inflated only for the first field. Each later field re-binds the
                // same buttons, layout manager, adapter and scroll listener, so the last field
                // decides what the picker shows.
                for (int fieldPropertyIndex=0; fieldPropertyIndex<fieldPropertyDataObject.size(); fieldPropertyIndex++) {

                    Field field = fieldPropertyDataObject.get(fieldPropertyIndex);

                    // These attributes must be present and numeric. A missing one throws
                    // NullPointerException, and a non-numeric one throws NumberFormatException.
                    int fragmentIdentifier = Integer.valueOf(field.getAttribute("FragmentIdentifier").toString());
                    int parentFieldIdentifier = Integer.valueOf(field.getAttribute("ParentFieldIdentifier").toString());
                    int parentFragmentIdentifier = Integer.valueOf(field.getAttribute("ParentFragmentIdentifier").toString());
                    int fieldFactoryIdentifier= Integer.valueOf(field.getAttribute("FieldFactoryIdentifier").toString());
                    pickerScrollToPosition = Integer.valueOf(field.getAttribute("PickerScrollToPosition").toString());

                    // Initialize local variables.
                    fragmentPickerEntries = new ArrayList<String>(0);

                    // Get Picker Button Titles from the field property list.
                    fragmentPickerButtonTitles = (ArrayList<String>)field.getAttribute("PickerButtonTitles");

                    // Get Picker Entries from the field property list.
                    ArrayList<String> entriesList = (ArrayList<String>)field.getAttribute("PickerEntriesList");

                    // Two placeholder rows go before and after the entries. The index sent for a
                    // selection is always the first visible adapter position, which equals the
                    // entriesList index of the entry two rows below it. Example: entries A, B, C
                    // give [EXMNULL, EXMNULL, A, B, C, EXMNULL, EXMNULL], and with position 1 at
                    // the top, B (index 1) sits two rows down.
                    for (int literalIndex=0; literalIndex<2; literalIndex++)  {
                        fragmentPickerEntries.add("EXMNULL");
                    }

                    // A missing PickerEntriesList leaves a picker of just the four placeholder
                    // rows.
                    int fragmentPickerEntriesListSize = (entriesList != null) ? entriesList.size() : 0;

                    for (int entryIndex=0; entryIndex<fragmentPickerEntriesListSize; entryIndex++)  {
                        fragmentPickerEntries.add(entriesList.get(entryIndex));
                    }

                    for (int pad=0; pad<2; pad++) {
                        fragmentPickerEntries.add("EXMNULL");
                    }

                    if (fieldPropertyIndex == 0) {
                        // Inflate the layout for this fragment.
                        returnedView = inflater.inflate(R.layout.layout_field_factory_generic_picker_dialog, container, false);
                        ((RelativeLayout)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_container_relative_layout)).setBackgroundColor(Constants.PICKER_LIST_BACKGROUND_COLOR);
                     }

                    // Picker button bar.
                    leftButton = (Button)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_left_button);
                    centerButton = (Button)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_center_button);
                    rightButton = (Button)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_right_button);

                    // Titles apply only when at least three are given, in left, center, right
                    // order. With fewer, the buttons keep their layout defaults. The list itself
                    // must be present, and a null or empty title hides its button.
                    if (fragmentPickerButtonTitles.size() > 2) {

                        String pickerBarLeftButtonTitle = fragmentPickerButtonTitles.get(0);

                        if ((pickerBarLeftButtonTitle == null) || ("".equals(pickerBarLeftButtonTitle))) {
                            leftButton.setVisibility(View.GONE);
                        }
                        else {
                            leftButton.setText(pickerBarLeftButtonTitle);
                            leftButton.setTextColor(Constants.PICKER_BUTTON_BAR_LEFT_BUTTON_COLOR);
                        }

                        String pickerBarCenterButtonTitle = fragmentPickerButtonTitles.get(1);

                        if ((pickerBarCenterButtonTitle == null) || ("".equals(pickerBarCenterButtonTitle))) {
                            centerButton.setVisibility(View.GONE);
                        }
                        else {
                            centerButton.setText(pickerBarCenterButtonTitle);
                            centerButton.setTextColor(Constants.PICKER_BUTTON_BAR_CENTER_BUTTON_COLOR);
                        }

                        String pickerBarRightButtonTitle = fragmentPickerButtonTitles.get(2);

                        if ((pickerBarRightButtonTitle == null) || ("".equals(pickerBarRightButtonTitle))) {
                            rightButton.setVisibility(View.GONE);
                        }
                        else {
                            rightButton.setText(pickerBarRightButtonTitle);
                            rightButton.setTextColor(Constants.PICKER_BUTTON_BAR_RIGHT_BUTTON_COLOR);
                        }
                    }

                    leftButton.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                            // Put information to extras depending on the needs of the event.
                            eventIntent.putExtra("FieldIdentifier", 6605);
                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                        }
                    });

                    centerButton.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                            // Put information to extras depending on the needs of the event.
                            eventIntent.putExtra("FieldIdentifier", 6610);
                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                        }
                    });

                    rightButton.setOnClickListener(new Button.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                            // Put information to extras depending on the needs of the event.
                            eventIntent.putExtra("FieldIdentifier", 6615);
                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                        }
                    });

                    // Picker Recycle View.
                    pickerRecyclerView = (RecyclerView)returnedView.findViewById(R.id.field_factory_generic_picker_dialog_recyclerview);

                    // Layout manager with a custom smooth scrolling speed.
                    linearLayoutManager = new CustomLinearLayoutManager(getActivity());

                    pickerRecyclerView.setLayoutManager(linearLayoutManager);
                    pickerRecyclerViewAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_generic_picker_dialog_item, parent, false);

                            return new PickerEntryRecyclerViewHolder(view);
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                            PickerEntryRecyclerViewHolder mViewHolder = (PickerEntryRecyclerViewHolder) holder;

                            // Placeholder rows are shown as blank text.
                            mViewHolder.pickerEntryDescriptionTextView.setText(("EXMNULL".equals(fragmentPickerEntries.get(position))) ? "" : fragmentPickerEntries.get(position));

                            // Stores the adapter position at bind time for the click handler,
                            // because the holder is reused for other positions.
                            mViewHolder.onClickPosition = position;
                        }

                        @Override
                        public int getItemCount() {
                            return (fragmentPickerEntries != null) ? fragmentPickerEntries.size() : 0;
                        }

                        class PickerEntryRecyclerViewHolder extends RecyclerView.ViewHolder {

                            private TextView pickerEntryDescriptionTextView;

                            private int onClickPosition;

                            public PickerEntryRecyclerViewHolder(View itemView) {

                                super(itemView);

                                pickerEntryDescriptionTextView = (TextView) itemView.findViewById(R.id.layout_generic_picker_dialog_item_text_view);

                                itemView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {

                                        // Converts the tapped adapter position to an entriesList
                                        // index by removing the two leading placeholders. The
                                        // upper bound size-4 is the number of real entries, so
                                        // taps on placeholder rows do nothing. Example: with 3
                                        // entries (size 7), positions 2..4 map to 0..2.
                                        int onClickRealPosition = (onClickPosition-2);

                                        if ((onClickRealPosition < 0) || (onClickRealPosition >= (fragmentPickerEntries.size()-4))) {
                                            return;
                                        }
                                        else if ("EXMNULL".equals(fragmentPickerEntries.get(onClickRealPosition))) {
                                            return;
                                        }
                                        else {
                                            // Scrolling the real index to the top brings the
                                            // tapped row two rows down, and the same index is sent
                                            // as EventData.
                                            pickerRecyclerView.smoothScrollToPosition(onClickPosition-2);

                                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                                            // Put information to extras depending on the needs of the event.
                                            eventIntent.putExtra("FieldIdentifier", 6620);
                                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                            eventIntent.putExtra("EventData", (""+(onClickPosition-2)));
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                                        }

                                    }
                                });
                            }
                        }
                    };

                    pickerRecyclerView.setAdapter(pickerRecyclerViewAdapter);

                    pickerRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                            // A drag re-arms the snap. The flag stops the idle state caused by the
                            // snap scroll itself from snapping and broadcasting again. Scrolls not
                            // started by a drag never reach the snap code.
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                scrollingEnded = false;
                            }

                            if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (scrollingEnded == false)) {

                                // Both branches below reduce to one rule set by onScrolled: if
                                // half or more of the top row has scrolled off, snap to the next
                                // position, otherwise snap back to the first visible one.
                                int firstItemIndex = linearLayoutManager.findFirstVisibleItemPosition();

                                if (scrollUpInProgress == true) {
                                    if (scrollToNextItem == true) {
                                        pickerRecyclerView.smoothScrollToPosition(firstItemIndex);
                                    }
                                    else {
                                        pickerRecyclerView.smoothScrollToPosition(firstItemIndex + 1);
                                        firstItemIndex = firstItemIndex+1;
                                    }
                                }
                                else {
                                    if (scrollToNextItem == true) {
                                        pickerRecyclerView.smoothScrollToPosition(firstItemIndex + 1);
                                        firstItemIndex = firstItemIndex+1;
                                    }
                                    else {
                                        pickerRecyclerView.smoothScrollToPosition(firstItemIndex);
                                    }
                                }

                                Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                                // Put information to extras depending on the needs of the event.
                                eventIntent.putExtra("FieldIdentifier", 6620);
                                eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                // firstItemIndex is the position snapped to, which through the
                                // padding equals the selected entry's index.
                                eventIntent.putExtra("EventData", ("" + firstItemIndex));
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);

                                scrollingEnded = true;
                                scrollToNextItem = false;
                            }

                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView view, int dx, int dy) {

                            super.onScrolled(view, dx, dy);

                            // Rows are taken to be 50dp tall; the actual row height is not
                            // measured.
                            float density = getActivity().getResources().getDisplayMetrics().density;

                            View mChild = view.getChildAt(0);

                            if (mChild != null) {
                                float itemHeight = (50 * density);

                                float mHalfChildHeight = (itemHeight / 2);
                                // This is how far the top row has moved past alignment, in pixels.
                                // Example: at density 2 a row is 100px, and a top child at y = -70
                                // gives 70. That is at least the 50px half, so a downward scroll
                                // snaps to the next position.
                                float mCenterView = Math.abs(mChild.getY() % itemHeight);

                                if (dy > 0){ //check for scroll down
                                    scrollUpInProgress = false;
                                    if (mCenterView >= mHalfChildHeight) {
                                        scrollToNextItem = true;
                                    }
                                    else {
                                        scrollToNextItem = false;
                                    }
                                }
                                else
                                {
                                    // A dy of zero counts as upward. The flags are inverted here
                                    // because the idle handler inverts them again for upward
                                    // scrolls, giving the same snap as scrolling down.
                                    scrollUpInProgress = true;
                                    if (mCenterView >= mHalfChildHeight) {
                                        scrollToNextItem = false;
                                    }
                                    else {
                                        scrollToNextItem = true;
                                    }
                                }
                            }
                        }
                    });

                    // Animates to the requested position once, then marks it as used.
                    if (pickerScrollToPosition != -1) {
                        pickerRecyclerView.smoothScrollToPosition(pickerScrollToPosition);
                        pickerScrollToPosition = -1;
                    }
                }
            }

            return returnedView;
        }

        public class CustomLinearLayoutManager extends LinearLayoutManager {

            private Context context;

            public CustomLinearLayoutManager(Context context) {
                super(context);
                this.context = context;
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel, and a lower value is faster. Example:
                        // 500 ms per inch at 320 dpi is about 1.56 ms per pixel, while 50 gives
                        // about 0.16, ten times faster.
                        return millisecondsPerInch/displayMetrics.densityDpi;
                    }

                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };

                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        /**
         * Replaces the entries and button titles of a picker that is already created. It must run
         * after onCreateView, because it uses the views, adapter and buttons bound there. The
         * button click listeners keep the identifiers captured in onCreateView.
         */
        public void updateFieldAdapterPickerFragment(FieldPropertyDataObject fieldPropertyDataObject) {

            if (fieldPropertyDataObject != null) {

                for (int fieldPropertyIndex=0; fieldPropertyIndex<fieldPropertyDataObject.size(); fieldPropertyIndex++) {

                    Field field = fieldPropertyDataObject.get(fieldPropertyIndex);

                    int fragmentIdentifier = Integer.valueOf(field.getAttribute("FragmentIdentifier").toString());
                    int parentFieldIdentifier = Integer.valueOf(field.getAttribute("ParentFieldIdentifier").toString());
                    int parentFragmentIdentifier = Integer.valueOf(field.getAttribute("ParentFragmentIdentifier").toString());
                    int fieldFactoryIdentifier= Integer.valueOf(field.getAttribute("FieldFactoryIdentifier").toString());
                    pickerScrollToPosition = Integer.valueOf(field.getAttribute("PickerScrollToPosition").toString());

                    // Initialize local variables.
                    fragmentPickerEntries = new ArrayList<String>(0);

                    // Get Picker Button Titles from the field property list.
                    fragmentPickerButtonTitles = (ArrayList<String>)field.getAttribute("PickerButtonTitles");

                    // Get Picker Entries from the field property list.
                    ArrayList<String> entriesList = (ArrayList<String>)field.getAttribute("PickerEntriesList");

                    for (int literalIndex=0; literalIndex<2; literalIndex++) {
                        fragmentPickerEntries.add("EXMNULL");
                    }

                    // Unlike in onCreateView, PickerEntriesList must be present here, because its
                    // size is read directly.
                    for (int entryIndex=0; entryIndex<entriesList.size(); entryIndex++) {
                        fragmentPickerEntries.add(entriesList.get(entryIndex));
                    }

                    for (int pad=0; pad<2; pad++) {
                        fragmentPickerEntries.add("EXMNULL");
                    }

                    // Picker button bar.
                    if (fragmentPickerButtonTitles.size() > 2) {

                        String pickerBarLeftButtonTitle = fragmentPickerButtonTitles.get(0);

                        if ((pickerBarLeftButtonTitle == null) || ("".equals(pickerBarLeftButtonTitle))) {
                            leftButton.setVisibility(View.GONE);
                        }
                        else {
                            leftButton.setText(pickerBarLeftButtonTitle);
                            // VISIBLE is restored because an earlier call may have hidden the
                            // button.
                            leftButton.setVisibility(View.VISIBLE);
                            leftButton.setTextColor(Constants.PICKER_BUTTON_BAR_LEFT_BUTTON_COLOR);
                        }

                        String pickerBarCenterButtonTitle = fragmentPickerButtonTitles.get(1);

                        if ((pickerBarCenterButtonTitle == null) || ("".equals(pickerBarCenterButtonTitle))) {
                            centerButton.setVisibility(View.GONE);
                        }
                        else {
                            centerButton.setText(pickerBarCenterButtonTitle);
                            centerButton.setVisibility(View.VISIBLE);
                            centerButton.setTextColor(Constants.PICKER_BUTTON_BAR_CENTER_BUTTON_COLOR);
                        }

                        String pickerBarRightButtonTitle = fragmentPickerButtonTitles.get(2);

                        if ((pickerBarRightButtonTitle == null) || ("".equals(pickerBarRightButtonTitle))) {
                            rightButton.setVisibility(View.GONE);
                        }
                        else {
                            rightButton.setText(pickerBarRightButtonTitle);
                            rightButton.setVisibility(View.VISIBLE);
                            rightButton.setTextColor(Constants.PICKER_BUTTON_BAR_RIGHT_BUTTON_COLOR);
                        }
                    }

                    // The adapter reads the fragmentPickerEntries field on every bind, so the list
                    // replaced above shows up after this call.
                    pickerRecyclerViewAdapter.notifyDataSetChanged();

                    final int scrollToFirstPosition;

                    // Picks the default selection by entry count: more than three entries give
                    // index 2, exactly three give 1, and fewer give 0. Example: 5 entries start on
                    // index 2, the third entry.
                    if (entriesList.size() > 3) {
                        scrollToFirstPosition = 2;
                    }
                    else if (entriesList.size() > 2)  {
                        scrollToFirstPosition = 1;
                    }
                    else {
                        scrollToFirstPosition = 0;
                    }

                    // Only the first update jumps without animation. When no position was
                    // requested, it also announces the default selection, and the post below
                    // announces it again, so receivers get that first selection twice.
                    if (firstUse == true) {
                        if (pickerScrollToPosition != -1) {
                            pickerRecyclerView.scrollToPosition(pickerScrollToPosition);
                            firstUse = false;
                        }
                        else {
                            pickerRecyclerView.scrollToPosition(scrollToFirstPosition);
                            firstUse = false;

                            Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                            // Put information to extras depending on the needs of the event.
                            eventIntent.putExtra("FieldIdentifier", 6620);
                            eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            eventIntent.putExtra("EventData", ("" + scrollToFirstPosition));
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                        }
                    }

                    // Posted so the scroll runs after the layout pass that follows
                    // notifyDataSetChanged.
                    pickerRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {

                            if (pickerScrollToPosition != -1) {
                                // millisecondsPerInch is static, so this faster speed is shared by
                                // every picker while it is set. It is put back to 500 right after
                                // this one scroll, so later scrolls keep the normal speed.
                                millisecondsPerInch = 50f;
                                pickerRecyclerView.smoothScrollToPosition(pickerScrollToPosition);
                                millisecondsPerInch = 500f;
                            }
                            else {
                                pickerRecyclerView.smoothScrollToPosition(scrollToFirstPosition);

                                Intent eventIntent = new Intent("expenses_field_factory_adapter_events");
                                // Put information to extras depending on the needs of the event.
                                eventIntent.putExtra("FieldIdentifier", 6620);
                                eventIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                eventIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                eventIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                eventIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                eventIntent.putExtra("EventData", ("" + scrollToFirstPosition));
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(eventIntent);
                            }
                        }
                    });
                }
            }
        }

        // Set to false when the user starts dragging the list, and back to true once the list has settled and been snapped to an item.
        private boolean scrollingEnded = true;

        // Tells the idle scroll state handler whether to snap to the item after the first visible one.
        private boolean scrollToNextItem = false;

        // The `scrollUpInProgress` is used to reverse the behavior of the `scrollToNextItem` automatic scrolling.
        private boolean scrollUpInProgress = false;

        // The `millisecondsPerInch` variable is used to control the speed of the automatic scrolling of the `recycle view`.
        private static float millisecondsPerInch = 500f;
    }


    /**
     * Fragment that shows one RecyclerView list built from Field attributes. It reports
     * pull-to-refresh, swipe actions and end-of-list over a local broadcast.
     */
    public static class FieldAdapterListFragment extends androidx.fragment.app.Fragment {

        private static final int VERTICAL_ITEM_SPACE = 4;


        private RecyclerView listViewTabItemRecyclerView;


        /**
         * Static, so every instance of this fragment shares one adapter, and a newer instance
         * replaces it.
         */
        private static RecyclerViewAdapter recyclerViewAdapter;


        /**
         * Static, so every instance of this fragment shares one refresh layout.
         */
        private static SwipeRefreshLayout listViewSwipeRefreshLayout;


        private LayoutInflater inflaterFromContext;


        private ArrayList<DataObject> dataObjectArrayList;


        private ArrayList<String> listSwipeButtonTitles;


        private ArrayList<String> listSwipeButtonActions;


        private ArrayList<String> listSwipeButtonInformation;


        private ArrayList<String> listSwipeButtonPosition;


        private int[] listSwipeButtonColors;


        private int[] areaOfInterest;


        private int swipeLeftNumberOfButtonItems;


        private int swipeActionsPosition;


        private int listScrollToPosition;


        private String tabFieldTitle;


        // Whether the list view offers swipe down to refresh.
        private boolean swipeDownToRefreshEnabled;



        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

            // The arguments must hold a "FieldPropertyDataObject" list before the view is created.
            ArrayList<Field> fieldPropertyDataObjects = getArguments().getParcelableArrayList("FieldPropertyDataObject");
            // Default position of -1
            swipeActionsPosition = -1;

            View fieldFactoryAdapterView = null;
            // Default size 0
            listSwipeButtonInformation = new ArrayList<>(0);
            // Default size 0
            listSwipeButtonColors = new int[0];

            if (fieldPropertyDataObjects != null) {
                // Each entry inflates a fresh view and overwrites the fields and static members,
                // so the returned view belongs to the last entry. A null list returns null.
                for (int i = 0; i < fieldPropertyDataObjects.size(); i++) {

                    Field fieldPropertyDataObject = fieldPropertyDataObjects.get(i);

                    // Each id attribute must be present and hold an integer string. A missing one
                    // throws NullPointerException and a non-number throws NumberFormatException.
                    final int fieldIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("FieldIdentifier").toString());
                    final int fragmentIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("FragmentIdentifier").toString());
                    final int parentFieldIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("ParentFieldIdentifier").toString());
                    final int parentFragmentIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("ParentFragmentIdentifier").toString());
                    final int fieldFactoryIdentifier = Integer.valueOf(fieldPropertyDataObject.getAttribute("FieldFactoryIdentifier").toString());

                    dataObjectArrayList = (ArrayList<DataObject>) fieldPropertyDataObject.getAttribute("DataObjectArrayList");
                    listSwipeButtonInformation = (ArrayList<String>) fieldPropertyDataObject.getAttribute("ListSwipeButtonInformation");
                    tabFieldTitle = fieldPropertyDataObject.getAttribute("TabFieldTitle").toString();
                    // Anything other than "true", ignoring case, reads as false.
                    swipeDownToRefreshEnabled = Boolean.valueOf(fieldPropertyDataObject.getAttribute("SwipeDownToRefreshEnabled").toString());
                    listScrollToPosition = Integer.valueOf(fieldPropertyDataObject.getAttribute("ListScrollToPosition").toString());

                    fieldFactoryAdapterView = inflater.inflate(R.layout.layout_list_view_recycler_view_generic, container, false);

                    listViewTabItemRecyclerView = (RecyclerView) fieldFactoryAdapterView.findViewById(R.id.list_view_generic_recycler_view);
                    listViewSwipeRefreshLayout = (SwipeRefreshLayout) fieldFactoryAdapterView.findViewById(R.id.list_view_generic_swipe_refresh_layout);
                    // Adds 4 px below every row, including the last.
                    listViewTabItemRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(4));

                    inflaterFromContext = LayoutInflater.from(getActivity());
                    recyclerViewAdapter = new RecyclerViewAdapter(fieldIdentifier, fragmentIdentifier, parentFieldIdentifier, parentFragmentIdentifier, fieldFactoryIdentifier);
                    listViewTabItemRecyclerView.setAdapter(recyclerViewAdapter);

                    // Must stay a LinearLayoutManager because the scroll listener casts to it.
                    listViewTabItemRecyclerView.setLayoutManager( new LinearLayoutManager(getActivity()));
                    // Let's scroll the recycler view to the specified position and then reset it to -1
                    if(listScrollToPosition != -1) {
                        int dataObjectArrayListSize = 0;
                        if (dataObjectArrayList != null)
                            dataObjectArrayListSize = dataObjectArrayList.size();
                        // Scrolls to up to three rows before the requested one, backing off by
                        // less when that is out of range. With 20 items, 10 scrolls to 7, 2 to 1
                        // and 1 to 1. A position of 0, or of 23 or more, does not scroll.
                        if(dataObjectArrayListSize > (listScrollToPosition - 3) &&
                                (listScrollToPosition - 3) > 0)
                            listViewTabItemRecyclerView.scrollToPosition(listScrollToPosition - 3);
                        else if(dataObjectArrayListSize > (listScrollToPosition - 2) &&
                                (listScrollToPosition - 2) > 0)
                            listViewTabItemRecyclerView.scrollToPosition(listScrollToPosition - 2);
                        else if(dataObjectArrayListSize > (listScrollToPosition - 1) &&
                                (listScrollToPosition - 1) > 0)
                            listViewTabItemRecyclerView.scrollToPosition(listScrollToPosition - 1);
                        else if(dataObjectArrayListSize > listScrollToPosition &&
                                listScrollToPosition  > 0)
                            listViewTabItemRecyclerView.scrollToPosition(listScrollToPosition);

                        // Cleared so the requested position is used once.
                        listScrollToPosition = -1;
                    }

                    if (swipeDownToRefreshEnabled) {
                        listViewSwipeRefreshLayout.setOnRefreshListener(
                                new SwipeRefreshLayout.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        // Receivers of this action tell lists apart by the five
                                        // identifiers, and EventData carries what happened.
                                        Intent fieldFactorySwipeDownPullToRefreshIntent = new Intent("expenses_field_factory_adapter_events");
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("EventData", "PULL_DOWN_TO_REFRESH");

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactorySwipeDownPullToRefreshIntent);
                                    }
                                });
                    } else {
                        // Without pull-to-refresh the gesture is turned off and any spinner is
                        // hidden.
                        listViewSwipeRefreshLayout.setRefreshing(false);
                        listViewSwipeRefreshLayout.setEnabled(false);
                    }

                    ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                            private int marginPadding;
                            private String deletedString;
                            private String undoString;
                            private Drawable deleteIcon;
                            private boolean initializeItemTouchHelper;
                            private String businessCategoryString;
                            private String personalCategoryString;

                            // Runs once, from the first swipe frame.
                            private void initializeItemTouchHelper() {
                                // Set the initial padding
                                marginPadding = 20;

                                deletedString = "Deleted";
                                undoString = "Undo";
                                businessCategoryString = "Business";
                                personalCategoryString = "Personal";
                                deleteIcon = ContextCompat.getDrawable(getActivity(), android.R.drawable.ic_menu_delete);
                                // SRC_ATOP tints the icon's opaque pixels white while keeping its
                                // shape.
                                deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                                initializeItemTouchHelper = true;
                            }

                            @Override
                            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                                // Rows cannot be dragged; drag flags are 0.
                                return false;
                            }

                            @Override
                            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                                return super.getSwipeDirs(recyclerView, viewHolder);
                            }

                            @Override
                            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                                // ItemTouchHelper asks for flags when a row is touched. The
                                // position and button lists built here are what onSwiped and
                                // onChildDraw later read.
                                swipeActionsPosition = viewHolder.getAdapterPosition();
                                int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                                // The button lists are rebuilt only for an in-range ExpenseDO,
                                // ExpenseReportDO or ExpAttendeeDO row. For -1 (no adapter
                                // position) or any other row type they keep the values from the
                                // previous call. Before any such call the titles list is null, so
                                // the row gets no swipe.
                                if(swipeActionsPosition > -1 && dataObjectArrayList.size() > swipeActionsPosition) {
                                    if (dataObjectArrayList.get(swipeActionsPosition) instanceof ExpenseDO ||
                                            dataObjectArrayList.get(swipeActionsPosition) instanceof ExpenseReportDO ||
                                            dataObjectArrayList.get(swipeActionsPosition) instanceof ExpAttendeeDO) {
                                        DataObject dataObject = dataObjectArrayList.get(swipeActionsPosition);

                                        listSwipeButtonTitles = new ArrayList<String>(0);
                                        listSwipeButtonActions = new ArrayList<String>(0);
                                        listSwipeButtonPosition = new ArrayList<String>(0);

                                        int listSwipeButtonInformationSize = listSwipeButtonInformation != null ? listSwipeButtonInformation.size() : 0;
                                        // Colors are sized for every configured entry but filled
                                        // compactly with iterateListSwipeButtonColors. Index i
                                        // here therefore lines up with index i of the title,
                                        // action and position lists. Trailing slots stay 0 when
                                        // entries are skipped.
                                        listSwipeButtonColors = new int[listSwipeButtonInformationSize];
                                        int iterateListSwipeButtonColors = 0;
                                        for (int i = 0; i < listSwipeButtonInformationSize; i++) {
                                            String swipeButtonDetails = listSwipeButtonInformation.get(i);
                                            // Each entry must split on "EXM_PIPELINE_DELIMITER"
                                            // into exactly four parts: title, action, color and
                                            // position. Any other count skips the entry silently.
                                            String[] swipeButtonDetailsSplit = swipeButtonDetails.split("EXM_PIPELINE_DELIMITER");
                                            String swipeButtonTitle;
                                            String swipeButtonAction;
                                            String swipeButtonColor;
                                            int swipeButtonColorInt;
                                            String swipeButtonPosition;

                                            if (dataObject instanceof ExpenseDO) {
                                                long transactionId = ((ExpenseDO) dataObject).getTransactionId();
                                                if(transactionId != 0L) {
                                                    if ((swipeButtonDetailsSplit.length == 4)) {
                                                        swipeButtonTitle = swipeButtonDetailsSplit[0];
                                                        swipeButtonAction = swipeButtonDetailsSplit[1];
                                                        swipeButtonColor = swipeButtonDetailsSplit[2];
                                                        swipeButtonPosition = swipeButtonDetailsSplit[3];

                                                        // A booked expense (non-zero transaction id) keeps a
                                                        // button unless it would change the expense to the
                                                        // category it already has. A personal expense drops
                                                        // the change-to-personal action and a business one
                                                        // drops the change-to-business action.
                                                        if (((((ExpenseDO) dataObject).isPersonal() && !"EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(swipeButtonAction)) ||
                                                                (!((ExpenseDO) dataObject).isPersonal() && !"EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(swipeButtonAction)))) {
                                                            try {
                                                                // The color is a signed decimal ARGB int, so opaque
                                                                // red is written "-65536". A value that does not
                                                                // parse falls back to
                                                                // Constants.COMMON_BACKGROUND_COLOR and is logged,
                                                                // and the button is still added.
                                                                swipeButtonColorInt = Integer.parseInt(swipeButtonColor);
                                                            } catch (NumberFormatException exception) {
                                                                swipeButtonColorInt = Constants.COMMON_BACKGROUND_COLOR;
                                                                Logger.logAnException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", exception);
                                                            }

                                                            listSwipeButtonActions.add(swipeButtonAction);
                                                            listSwipeButtonTitles.add(swipeButtonTitle);
                                                            listSwipeButtonColors[iterateListSwipeButtonColors] = swipeButtonColorInt;
                                                            listSwipeButtonPosition.add(swipeButtonPosition);
                                                            iterateListSwipeButtonColors++;
                                                        }
                                                    }
                                                }
                                                else {
                                                    // An expense with transaction id 0 gets neither
                                                    // category-change button. Every other well-formed
                                                    // button is kept.
                                                    if (swipeButtonDetailsSplit.length == 4) {
                                                        swipeButtonTitle = swipeButtonDetailsSplit[0];
                                                        swipeButtonAction = swipeButtonDetailsSplit[1];
                                                        swipeButtonColor = swipeButtonDetailsSplit[2];
                                                        swipeButtonPosition = swipeButtonDetailsSplit[3];

                                                        if ((!"EXPENSE_LIST_CHANGE_TO_PERSONAL_ACTION".equals(swipeButtonAction)) &&
                                                                (!"EXPENSE_LIST_CHANGE_TO_BUSINESS_ACTION".equals(swipeButtonAction))) {
                                                            try {
                                                                swipeButtonColorInt = Integer.parseInt(swipeButtonColor);
                                                            } catch (NumberFormatException exception) {
                                                                swipeButtonColorInt = Constants.COMMON_BACKGROUND_COLOR;
                                                                Logger.logAnException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", exception);
                                                            }

                                                            listSwipeButtonActions.add(swipeButtonAction);
                                                            listSwipeButtonTitles.add(swipeButtonTitle);
                                                            listSwipeButtonColors[iterateListSwipeButtonColors] = swipeButtonColorInt;
                                                            listSwipeButtonPosition.add(swipeButtonPosition);
                                                            iterateListSwipeButtonColors++;
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (swipeButtonDetailsSplit.length == 4) {
                                                    swipeButtonTitle = swipeButtonDetailsSplit[0];
                                                    swipeButtonAction = swipeButtonDetailsSplit[1];
                                                    swipeButtonColor = swipeButtonDetailsSplit[2];
                                                    swipeButtonPosition = swipeButtonDetailsSplit[3];
                                                    try {
                                                        swipeButtonColorInt = Integer.parseInt(swipeButtonColor);
                                                    } catch (NumberFormatException exception) {
                                                        swipeButtonColorInt = Constants.COMMON_BACKGROUND_COLOR;
                                                        Logger.logAnException("FieldFactoryAdapter", "ItemTouchHelper SimpleCallback getSwipeDirs", exception);
                                                    }

                                                    listSwipeButtonActions.add(swipeButtonAction);
                                                    listSwipeButtonTitles.add(swipeButtonTitle);
                                                    listSwipeButtonColors[iterateListSwipeButtonColors] = swipeButtonColorInt;
                                                    listSwipeButtonPosition.add(swipeButtonPosition);
                                                    iterateListSwipeButtonColors++;
                                                }
                                            }
                                        }
                                    }
                                }

                                swipeLeftNumberOfButtonItems = listSwipeButtonTitles == null ? 0 : listSwipeButtonTitles.size();
                                boolean leftButtonVisible = false;
                                for(int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                    if ("LIST_SWIPE_LEFT".equals(listSwipeButtonPosition.get(i)))
                                        leftButtonVisible = true;
                                }

                                boolean rightButtonVisible = false;
                                for(int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                    if ("LIST_SWIPE_RIGHT".equals(listSwipeButtonPosition.get(i)))
                                        rightButtonVisible = true;
                                }

                                // A direction is allowed only if some button sits on that side.
                                // With buttons on both sides the initial LEFT | RIGHT is kept.
                                // Drag flags are always 0.
                                if (!leftButtonVisible && !rightButtonVisible) {
                                    swipeFlags = 0;
                                } else if (leftButtonVisible && !rightButtonVisible) {
                                    swipeFlags = ItemTouchHelper.LEFT;
                                } else if (!leftButtonVisible) {
                                    swipeFlags = ItemTouchHelper.RIGHT;
                                }

                                return ItemTouchHelper.SimpleCallback.makeMovementFlags(0, swipeFlags);
                            }

                            @Override
                            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDirection) {
                                swipeActionsPosition = viewHolder.getAdapterPosition();
                                // Reads the button lists built by the last getMovementFlags call.
                                // The first button on the swiped side wins. With none,
                                // actionString stays empty and the event is still sent.
                                swipeLeftNumberOfButtonItems = listSwipeButtonTitles.size();
                                String actionString = "";
                                if(swipeDirection == ItemTouchHelper.LEFT) {
                                    for(int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                        if ("LIST_SWIPE_LEFT".equals(listSwipeButtonPosition.get(i))) {
                                            actionString = listSwipeButtonActions.get(i);
                                            break;
                                        }
                                    }
                                    Logger.logAStatement("FieldFactoryAdapter", "onSwiped", "Action String LEFT: " + actionString);
                                }
                                else if(swipeDirection == ItemTouchHelper.RIGHT) {
                                    for (int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                        if ("LIST_SWIPE_RIGHT".equals(listSwipeButtonPosition.get(i))) {
                                            actionString = listSwipeButtonActions.get(i);
                                            break;
                                        }
                                    }
                                    Logger.logAStatement("FieldFactoryAdapter", "onSwiped", "Action String RIGHT: " + actionString);
                                }

                                Intent fieldFactorySwipeLeftRightIntent = new Intent("expenses_field_factory_adapter_events");
                                fieldFactorySwipeLeftRightIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                fieldFactorySwipeLeftRightIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                fieldFactorySwipeLeftRightIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                fieldFactorySwipeLeftRightIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                fieldFactorySwipeLeftRightIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);

                                if(dataObjectArrayList.get(swipeActionsPosition) instanceof ExpenseDO) {
                                    long id = ((ExpenseDO) dataObjectArrayList.get(swipeActionsPosition)).getExpenseRowId();
                                    // EventData is the row id, then "EXM_PIPELINE_DELIMITER", then
                                    // the action string.
                                    fieldFactorySwipeLeftRightIntent.putExtra("EventData", id + "EXM_PIPELINE_DELIMITER" + actionString);
                                }
                                else if(dataObjectArrayList.get(swipeActionsPosition) instanceof ExpenseReportDO) {
                                    long id = ((ExpenseReportDO) dataObjectArrayList.get(swipeActionsPosition)).getReportRowId();
                                    fieldFactorySwipeLeftRightIntent.putExtra("EventData", id + "EXM_PIPELINE_DELIMITER" + actionString);
                                }
                                else if(dataObjectArrayList.get(swipeActionsPosition) instanceof ExpAttendeeDO) {
                                    // Attendee rows send position / 2 rather than a row id; e.g.
                                    // position 5 sends 2, so the receiver must use the same
                                    // mapping.
                                    int id = swipeActionsPosition / 2;
                                    fieldFactorySwipeLeftRightIntent.putExtra("EventData", id + "EXM_PIPELINE_DELIMITER" + actionString);
                                }

                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactorySwipeLeftRightIntent);
                            }

                            @Override
                            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                                // Only swipes are drawn here; other action states skip even the
                                // default drawing.
                                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                                    View itemView = viewHolder.itemView;

                                    swipeLeftNumberOfButtonItems = listSwipeButtonTitles.size();

                                    // Loaded on the first swipe frame only, so the drawable is not
                                    // fetched and tinted again on every frame.
                                    if(!initializeItemTouchHelper) {
                                        initializeItemTouchHelper();
                                    }

                                    // Left Swipe
                                    if (dX < 0) {
                                        // Opaque gray, used when no button is configured for this
                                        // side.
                                        int backgroundColor = Color.argb(255, 150, 150, 148);
                                        String swipeTitle = "";

                                        // There is no break here. With more than one button on
                                        // this side the last one is drawn, while onSwiped sends
                                        // the first.
                                        for(int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                            if ("LIST_SWIPE_LEFT".equals(listSwipeButtonPosition.get(i))) {
                                                swipeTitle = listSwipeButtonTitles.get(i);
                                                backgroundColor = listSwipeButtonColors[i];
                                            }
                                        }

                                        Drawable drawable = new ColorDrawable();

                                        // Draw the background
                                        int itemHeight = itemView.getBottom() - itemView.getTop();

                                        ((ColorDrawable) drawable).setColor(backgroundColor);
                                        // dX is negative on a left swipe, so the strip spans from
                                        // right + dX to right. E.g. right 1080 and dX -300 fill
                                        // 780 to 1080.
                                        drawable.setBounds(itemView.getRight() + (int) dX,
                                                itemView.getTop(),
                                                itemView.getRight(),
                                                itemView.getBottom());

                                        drawable.draw(canvas);

                                        // Draw delete
                                        if (getResources().getString(R.string.generic_label_delete).equals(swipeTitle)) {

                                            int deleteIconIntrinsicWidth = deleteIcon.getIntrinsicWidth();
                                            int deleteIconIntrinsicHeight = deleteIcon.getIntrinsicWidth();

                                            // The icon sits marginPadding (20 px) in from the
                                            // right edge and is centered vertically in the row.
                                            int deleteIconLeft = itemView.getRight() - marginPadding - deleteIconIntrinsicWidth;
                                            int deleteIconRight = itemView.getRight() - marginPadding;
                                            int deleteIconTop = itemView.getTop() + (itemHeight - deleteIconIntrinsicHeight) / 2;

                                            deleteIcon.setBounds(deleteIconLeft,
                                                    deleteIconTop,
                                                    deleteIconRight,
                                                    deleteIconTop + deleteIconIntrinsicHeight);

                                            deleteIcon.draw(canvas);
                                        } else {
                                            Paint paint = new Paint();
                                            Rect textBounds = new Rect();
                                            paint.getTextBounds(swipeTitle, 0, swipeTitle.length(), textBounds);

                                            // Text is centered in a column that ends marginPadding
                                            // * 4 (80 px) in from the right edge.
                                            int swipeLeftColumnLeft = itemView.getRight() - marginPadding * 4 - textBounds.width();
                                            int swipeLeftColumnRight = itemView.getRight() - marginPadding * 4;

                                            int swipeMarkCenterY = (itemView.getBottom() - itemView.getTop()) / 2 + itemView.getTop();
                                            int yPosition = (swipeMarkCenterY + (textBounds.height() / 2));

                                            paint.setColor(Constants.LIST_SWIPE_BUTTON_TEXT_COLOR);
                                            paint.setTextScaleX(1.0f);
                                            paint.setTextSize(32);
                                            paint.setTextAlign(Paint.Align.CENTER);
                                            paint.setStyle(Paint.Style.FILL);
                                            paint.setAntiAlias(true);
                                            // The baseline lands three quarters of the text height
                                            // below the row center. With center 100 and text
                                            // height 20, yPosition is 110 and the baseline is (100
                                            // + 110) / 2 + 10 = 115.
                                            canvas.drawText(swipeTitle,
                                                    (swipeLeftColumnLeft + swipeLeftColumnRight) / 2,
                                                    (swipeMarkCenterY + yPosition) / 2 + (textBounds.height() / 2),
                                                    paint);
                                        }
                                    } else if(dX > 0) { // Right Swipe

                                        int backgroundColor = Color.argb(255, 150, 150, 148);
                                        String swipeTitle = "";

                                        for (int i = 0; i < swipeLeftNumberOfButtonItems; i++) {
                                            if ("LIST_SWIPE_RIGHT".equals(listSwipeButtonPosition.get(i))) {
                                                swipeTitle = listSwipeButtonTitles.get(i);
                                                backgroundColor = listSwipeButtonColors[i];
                                            }
                                        }

                                        Drawable drawable = new ColorDrawable();
                                        Paint paint = new Paint();
                                        Rect textBounds = new Rect();
                                        paint.getTextBounds(swipeTitle, 0, swipeTitle.length(), textBounds);

                                        int itemHeight = itemView.getBottom() - itemView.getTop();
                                        int swipeLeftColumnLeft = itemView.getLeft() + marginPadding * 4;
                                        int swipeLeftColumnRight = itemView.getLeft() + marginPadding * 4 + textBounds.width();
                                        int swipeMarkCenterY = itemHeight / 2 + itemView.getTop();
                                        int yPosition = (swipeMarkCenterY + (textBounds.height() / 2));

                                        ((ColorDrawable) drawable).setColor(backgroundColor);

                                        // dX is positive on a right swipe, so the strip spans from
                                        // left to left + dX.
                                        drawable.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int)dX, itemView.getBottom());
                                        drawable.draw(canvas);

                                        paint.setColor(Constants.LIST_SWIPE_BUTTON_TEXT_COLOR);
                                        paint.setTextScaleX(1.0f);
                                        paint.setTextSize(32);
                                        paint.setTextAlign(Paint.Align.CENTER);
                                        paint.setStyle(Paint.Style.FILL);
                                        paint.setAntiAlias(true);
                                        canvas.drawText(swipeTitle,
                                                (swipeLeftColumnLeft + swipeLeftColumnRight) / 2,
                                                (swipeMarkCenterY + yPosition) / 2 + (textBounds.height() / 2),
                                                paint);
                                    }

                                    // The default draw translates the row by dX after the
                                    // background is painted, so the colored strip shows in the gap
                                    // the row leaves.
                                    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                                }
                            }
                        };

                    ItemTouchHelper listViewTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
                    listViewTouchHelper.attachToRecyclerView(listViewTabItemRecyclerView);

                    RecyclerView.OnScrollListener recyclerViewOnScrollListener;
                    recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
                        private boolean recyclerViewLoading = true;

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // onScrolled also runs with dx and dy of 0 after a layout pass. That
                            // lands in the else branch and re-arms the end-of-list event.
                            if (dy > 0) // Check for scroll going down
                            {
                                // The cast needs the LinearLayoutManager set in onCreateView;
                                // another layout manager type breaks this listener.
                                LinearLayoutManager mLinearLayoutManager =
                                        (LinearLayoutManager) LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                                int visibleItemCount = mLinearLayoutManager.getChildCount();
                                int totalItemCount = mLinearLayoutManager.getItemCount();
                                int firstVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();

                                if (recyclerViewLoading) {
                                    // Fires when the last item is in view. With 5 children, first
                                    // completely visible position 15 and 20 items, 5 + 15 >= 20.
                                    // findFirstCompletelyVisibleItemPosition returns -1 when no
                                    // item is fully visible.
                                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                                        // Send the end-of-list event only once until the list is scrolled up again
                                        recyclerViewLoading = false;

                                        // Half the current item count is sent; e.g. 20 items send
                                        // 10.
                                        int fetchEndPosition = totalItemCount / 2;

                                        // Broadcast that the end of the list was reached
                                        Intent fieldFactorySwipeDownPullToRefreshIntent = new Intent("expenses_field_factory_adapter_events");
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FieldIdentifier", fieldIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                        // EventData has three parts joined by
                                        // "EXM_PIPELINE_DELIMITER": first visible position, half
                                        // count and "END_OF_RECYCLER".
                                        fieldFactorySwipeDownPullToRefreshIntent.putExtra("EventData", firstVisibleItemPosition + "EXM_PIPELINE_DELIMITER" + fetchEndPosition
                                                + "EXM_PIPELINE_DELIMITER" + "END_OF_RECYCLER");

                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(fieldFactorySwipeDownPullToRefreshIntent);
                                    }
                                }
                            } else {
                                // Not scrolling down; allow the end-of-list event again
                                recyclerViewLoading = true;
                            }
                        }
                    };

                    listViewTabItemRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);
                }
            }

            return fieldFactoryAdapterView;
        }


        ////////////////////////////////////////////////////////////
        // VerticalSpaceItemDecoration
        ////////////////////////////////////////////////////////////

        /**
         * Adds a fixed vertical space below each item of the list.
         */
        public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
            private final int mVerticalSpaceHeight;


            public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
                this.mVerticalSpaceHeight = mVerticalSpaceHeight;
            }


            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // Only the bottom edge gets space; left, top and right stay 0.
                outRect.bottom = mVerticalSpaceHeight;
            }

}


        /**
         * Stops the swipe-down refresh indicator after a fixed delay rather than at once.
         */
        public void stopSwipeDownToRefresh() {
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    FieldAdapterListFragment.listViewSwipeRefreshLayout.setRefreshing(false);
                }
            };

            // The refresh indicator stays visible for at least one second after this call. new
            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one, such as the main thread.
            handler.postDelayed(r, 1000L);
        }


        /**
         * A null argument or an empty field list leaves both lists and the adapter untouched.
         */
        public void updateFieldAdapterListFragment(FieldPropertyDataObject fieldPropertyDataObject) {
            if (null != fieldPropertyDataObject) {
                for (int index = 0; index < fieldPropertyDataObject.size(); index++) {
                    Field field = fieldPropertyDataObject.get(index);

                    // Each pass overwrites both lists, so after the loop only the last field's
                    // attributes remain. The cast checks only for ArrayList; a wrongly typed
                    // element fails later, when it is read.
                    listSwipeButtonInformation = (ArrayList<String>) field.getAttribute("ListSwipeButtonInformation");
                    dataObjectArrayList = (ArrayList<DataObject>) field.getAttribute("DataObjectArrayList");

                    // Called once per field, so a list of N fields triggers N full rebinds of the
                    // same adapter.
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }


        ////////////////////////////////////////////////////////////
        // RecyclerViewAdapter
        ////////////////////////////////////////////////////////////

        public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            /**
             * View-type codes returned for each row. They must stay distinct, and every code used
             * for a row must be handled in onCreateViewHolder. Code 12 is not assigned.
             */
            private static final int ITEM_TYPE_LIST_HEADER                  = 0;

            private static final int ITEM_TYPE_LIST_SEPARATOR               = 1;


            private static final int ITEM_TYPE_EXPENSE_LIST_ENTRY              = 2;

            private static final int ITEM_TYPE_EXPENSE_LIST_ENTRY_WITH_WARNING = 3;

            private static final int ITEM_TYPE_ATTENDEE_LIST_ENTRY             = 4;

            private static final int ITEM_TYPE_CONTACT_LIST_ENTRY              = 5;

            private static final int ITEM_TYPE_EXPENSE_REPORT_LIST_ENTRY       = 6;

            private static final int ITEM_TYPE_ITEMIZED_EXPENSE_HEADER         = 7;

            private static final int ITEM_TYPE_ITEMIZED_EXPENSE_LINE           = 8;

            private static final int ITEM_TYPE_ATTENDEE_LIST_ENTRY_WITH_WARNING = 9;

            private static final int ITEM_TYPE_LOCATION_LIST_ENTRY             = 10;

            private static final int ITEM_TYPE_DFF_VALUESET_VALUE_LIST_ENTRY   = 11;

            private static final int ITEM_TYPE_APPROVAL_NOTE_LIST_ENTRY        = 13;


            /**
             * Stored exactly as passed. No range or zero check is applied.
             */
            int           fieldIdentifier;

            int           fragmentIdentifier;

            int           parentFieldIdentifier;

            int           parentFragmentIdentifier;

            int           fieldFactoryIdentifier;


            /////////////////////////////////////
            // Constructor
            /////////////////////////////////////

            public RecyclerViewAdapter(int fieldIdentifier, int fragmentIdentifier, int parentFieldIdentifier, int parentFragmentIdentifier, int fieldFactoryIdentifier) {
                this.fieldIdentifier         = 0;
                this.fragmentIdentifier      = 0;
                this.parentFieldIdentifier   = 0;
                this.parentFragmentIdentifier = 0;
                this.fieldFactoryIdentifier  = 0;

                this.fieldIdentifier = fieldIdentifier;
                this.fragmentIdentifier = fragmentIdentifier;
                this.parentFieldIdentifier = parentFieldIdentifier;
                this.parentFragmentIdentifier = parentFragmentIdentifier;
                this.fieldFactoryIdentifier = fieldFactoryIdentifier;
            }


            /**
             * Branches that use inflaterFromContext require that field to be set before a row of
             * that type is created. The other branches take their inflater from the parent's
             * context. Passing parent with attachToRoot false lets the XML layout params resolve
             * against the RecyclerView, which attaches the view itself.
             */
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == ITEM_TYPE_LIST_HEADER) {

                    /**
                     * Create a view from the layout_list_view_data_header.xml file
                     */
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_data_header, parent, false);

                    /**
                     * Create a ListViewDataHeaderRecyclerViewHolder for the header row
                     */
                    ListViewDataHeaderRecyclerViewHolder listDataHeaderRecyclerViewHolder = new ListViewDataHeaderRecyclerViewHolder(itemView);

                    return listDataHeaderRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_LIST_SEPARATOR) {

                    /**
                     * Create a view from the layout_list_view_data_row_separator.xml file
                     */
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_data_row_separator, parent, false);

                    /**
                     * Create a ListViewRowSeparatorRecyclerViewHolder for the row separator
                     */
                    ListViewRowSeparatorRecyclerViewHolder listViewRowSeparatorRecyclerViewHolder = new ListViewRowSeparatorRecyclerViewHolder(itemView);

                    return listViewRowSeparatorRecyclerViewHolder;

                } else if  (viewType == ITEM_TYPE_EXPENSE_LIST_ENTRY) { // Show items without Warning Messages

                    // inflate the layout_field_factory_list_view_style.xml layout item
                    View itemView = inflaterFromContext.inflate(R.layout.layout_field_factory_list_view_style, parent, false);

                    /**
                     * Create a ListViewExpenseRecyclerViewHolder for an expense entry
                     */
                    ListViewExpenseRecyclerViewHolder listViewExpenseRecyclerViewHolder = new ListViewExpenseRecyclerViewHolder(itemView);

                    return listViewExpenseRecyclerViewHolder;

                } else if  (viewType == ITEM_TYPE_EXPENSE_LIST_ENTRY_WITH_WARNING) { // Show Items with Warning Message

                    // inflate the layout_field_factory_list_view_warning_variant_style.xml layout item
                    View itemView = inflaterFromContext.inflate(R.layout.layout_field_factory_list_view_warning_variant_style, parent, false);

                    /**
                     * Create a ListViewExpenseWithWarningRecyclerViewHolder for an expense entry with a warning
                     */
                    ListViewExpenseWithWarningRecyclerViewHolder listViewExpenseWithWarningRecyclerViewHolder = new ListViewExpenseWithWarningRecyclerViewHolder(itemView);

                    return listViewExpenseWithWarningRecyclerViewHolder;

                } else if  (viewType == ITEM_TYPE_ATTENDEE_LIST_ENTRY) { // Show items without Warning Messages

                    // inflate the layout_attendee_list_view_item.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendee_list_view_item, parent, false);

                    /**
                     * Create a ListViewAttendeeRecyclerViewHolder for an attendee entry
                     */
                    ListViewAttendeeRecyclerViewHolder listViewAttendeeRecyclerViewHolder = new ListViewAttendeeRecyclerViewHolder(itemView);

                    return listViewAttendeeRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_ATTENDEE_LIST_ENTRY_WITH_WARNING) { // Show items with Warning Messages

                    // inflate the layout_attendee_list_view_item_with_warning.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendee_list_view_item_with_warning, parent, false);

                    /**
                     * Create a ListViewAttendeeWithWarningRecyclerViewHolder for an attendee entry with a warning
                     */
                    ListViewAttendeeWithWarningRecyclerViewHolder listViewAttendeeWithWarningRecyclerViewHolder = new ListViewAttendeeWithWarningRecyclerViewHolder(itemView);

                    return listViewAttendeeWithWarningRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_CONTACT_LIST_ENTRY) {

                    /**
                     * Create a view from the layout_contact_list_view_item.xml file
                     */
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_list_view_item, parent, false);

                    /**
                     * Create a ListViewContactRecyclerViewHolder for a contact entry
                     */
                    ListViewContactRecyclerViewHolder listContactRecyclerViewHolder = new ListViewContactRecyclerViewHolder(itemView);

                    return listContactRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_EXPENSE_REPORT_LIST_ENTRY) {


                    // inflate the layout_field_factory_report_list_view_style.xml layout item
                    View itemView = inflaterFromContext.inflate(R.layout.layout_field_factory_report_list_view_style, parent, false);

                    /**
                     * Create a ListViewExpenseReportRecyclerViewHolder for an expense report entry
                     */
                    ListViewExpenseReportRecyclerViewHolder listViewExpenseReportRecyclerViewHolder = new ListViewExpenseReportRecyclerViewHolder(itemView);

                    return listViewExpenseReportRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_ITEMIZED_EXPENSE_HEADER) {

                    // inflate the layout_itemize_expenses_header_details.xml layout item

                    View itemView = inflaterFromContext.inflate(R.layout.layout_itemize_expenses_header_details, parent, false);

                    /**
                     * Create a ListViewItemizedExpenseHeaderRecyclerViewHolder for an itemized expense header
                     */
                    ListViewItemizedExpenseHeaderRecyclerViewHolder listViewItemizedExpenseHeaderRecyclerViewHolder = new ListViewItemizedExpenseHeaderRecyclerViewHolder(itemView);

                    return listViewItemizedExpenseHeaderRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_ITEMIZED_EXPENSE_LINE) {


                    // inflate the layout_itemize_expenses_line_details.xml layout item
                    View itemView = inflaterFromContext.inflate(R.layout.layout_itemize_expenses_line_details, parent, false);

                    /**
                     * Create a ListViewItemizedExpenseLineRecyclerViewHolder for an itemized expense line
                     */
                    ListViewItemizedExpenseLineRecyclerViewHolder listViewItemizedExpenseLineRecyclerViewHolder = new ListViewItemizedExpenseLineRecyclerViewHolder(itemView);

                    return listViewItemizedExpenseLineRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_LOCATION_LIST_ENTRY) {

                    // inflate the layout_location_list_view_item.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_location_list_view_item, parent, false);

                    /**
                     * Create a ListViewLocationRecyclerViewHolder for a location entry
                     */
                    ListViewLocationRecyclerViewHolder listViewLocationRecyclerViewHolder = new ListViewLocationRecyclerViewHolder(itemView);

                    return listViewLocationRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_DFF_VALUESET_VALUE_LIST_ENTRY) {

                    // inflate the layout_dff_valueset_value_list_view_item.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dff_valueset_value_list_view_item, parent, false);

                    /**
                     * Create a ListViewDffValueSetValueRecyclerViewHolder for a DFF value set value entry
                     */
                    ListViewDffValueSetValueRecyclerViewHolder listViewDffValueSetValueRecyclerViewHolder = new ListViewDffValueSetValueRecyclerViewHolder(itemView);

                    return listViewDffValueSetValueRecyclerViewHolder;

                } else if (viewType == ITEM_TYPE_APPROVAL_NOTE_LIST_ENTRY) {

                    // inflate the layout_approval_note_list_view_item.xml layout item
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_approval_note_list_view_item, parent, false);

                    /**
                     * Create a ListViewApprovalNoteRecyclerViewHolder for an approval note entry
                     */
                    ListViewApprovalNoteRecyclerViewHolder listViewApprovalNoteRecyclerViewHolder = new ListViewApprovalNoteRecyclerViewHolder(itemView);

                    return listViewApprovalNoteRecyclerViewHolder;
                }

                // Reached for any view type not listed above. RecyclerView cannot use a null
                // holder, so an unknown code breaks the list at creation time.
                return null;
            }


            // #######################################################################################################
            //region ListViewHolder Inner Classes
            /******************** ListViewHolder Inner Classes *********************/

            /**
             * List View with Data Header
             */
            class ListViewDataHeaderRecyclerViewHolder extends RecyclerView.ViewHolder {

                private TextView dataHeaderLeftTextView;

                private TextView dataHeaderRightTextView;


                public ListViewDataHeaderRecyclerViewHolder(View itemView) {
                    super(itemView);

                    dataHeaderLeftTextView          = (TextView) itemView.findViewById(R.id.layout_list_view_data_header_left_text_view);
                    dataHeaderRightTextView         = (TextView) itemView.findViewById(R.id.layout_list_view_data_header_right_text_view);
                }

}


            /**
             * Separator line between the ListView rows, 90% of the screen width.
             */
            class ListViewRowSeparatorRecyclerViewHolder extends RecyclerView.ViewHolder {

                private View rowSeparatorView;


                public ListViewRowSeparatorRecyclerViewHolder(View itemView) {
                    super(itemView);
                    rowSeparatorView = itemView.findViewById(R.id.layout_list_view_data_row_separator_view);
                    // The color is set once here, when the holder is created, and is not changed
                    // on rebind.
                    rowSeparatorView.setBackgroundColor(Constants.LIST_SEPARATOR_LINE_COLOR);

                    // make the separator line 90% of the screen width
                    DisplayMetrics displayMetrics = FieldAdapterListFragment.this.getActivity().getResources().getDisplayMetrics();
                    // Fills the same metrics object with the default display's values, replacing
                    // what the resources gave.
                    FieldAdapterListFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;
                    // For a screen 1080 px wide the line is 972 px (1080 * 0.9, cast to int).
                    rowSeparatorView.getLayoutParams().width = (int)(width * .9d);
                    // Changing the layout params object directly does not trigger a layout pass.
                    // This call makes the new width take effect.
                    rowSeparatorView.requestLayout();
                }

}


            /**
             * Holder for an approval note row: name and date on the top line, note text below.
             */
            class ListViewApprovalNoteRecyclerViewHolder extends RecyclerView.ViewHolder {

                private TextView creationDateTextView;

                private TextView approverNameTextView;

                private TextView approvalNoteTextView;


                public ListViewApprovalNoteRecyclerViewHolder(View itemView) {
                    super(itemView);
                    // The name goes top left and the date top right, which is not the order of the
                    // field declarations above.
                    approverNameTextView   = (TextView) itemView.findViewById(R.id.layout_approval_note_list_top_left_text_view);
                    creationDateTextView   = (TextView) itemView.findViewById(R.id.layout_approval_note_list_top_right_text_view);
                    approvalNoteTextView       = (TextView) itemView.findViewById(R.id.layout_approval_note_list_bottom_text_view);
                }

}



            //endregion

            // #######################################################################################################

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

                // Every branch below casts the item at position to the type its holder expects, so
                // the order of dataObjectArrayList must match the view types chosen for each row.
                float serverVersionId = 0;
                // Only the first profile attribute supplies the server version. With an empty list
                // serverVersionId stays 0, so neither the "> 0" nor the "< 0" branches below are
                // taken.
                ArrayList<DataObject> profileAttributeDataObjects = DataObjectFactory.getInstance().getProfileAttribute();
                if (profileAttributeDataObjects.size() > 0) {
                    ProfileAttributeDO profileAttributeDO = (ProfileAttributeDO) profileAttributeDataObjects.get(0);
                    String serverVersion = "0";
                    if (profileAttributeDO != null) {
                        if (profileAttributeDO.getServerVersion() != null) {
                            serverVersion = profileAttributeDO.getServerVersion();
                        }
                    }
                    // A null server version counts as "0". A version string that is not numeric
                    // makes Float.valueOf throw NumberFormatException, and then no row binds at
                    // all.
                    serverVersionId = Float.valueOf(serverVersion);
                }

                if (holder instanceof ListViewExpenseRecyclerViewHolder) {
                    ListViewExpenseRecyclerViewHolder listViewExpenseHolder = (ListViewExpenseRecyclerViewHolder) holder;
                    ExpenseDO expenseDO = (ExpenseDO) dataObjectArrayList.get(position);

                    // The holder keeps the expense row id and position so click handling can find
                    // the bound expense.
                    listViewExpenseHolder.expenseRowId = expenseDO.getExpenseRowId();
                    listViewExpenseHolder.listSelectedItemPosition = position;

                    if (expenseDO.isPersonal()) {
                        listViewExpenseHolder.expenseTypeNameTextView.setText(getActivity().getResources().getString(R.string.generic_label_personal_expense));
                    } else {
                        String expenseType = expenseDO.getExpenseType();
                        listViewExpenseHolder.expenseTypeNameTextView.setText(expenseType);
                        // A type longer than 20 characters drops to 13 sp so it fits the left
                        // column. Shorter or empty types keep whatever size the view already has.
                        if (expenseType != null && !expenseType.isEmpty()) {
                            if (expenseType.length() > 20) {
                                listViewExpenseHolder.expenseTypeNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            }
                        }
                    }
                    listViewExpenseHolder.expenseTypeNameTextView.setTextColor(Integer.valueOf(Constants.HINT_TEXT_COLOR));
                    // Only parent lines (parent row id 0) show a location. Itemization lines show
                    // an empty location.
                    if (expenseDO.getParentExpenseRowId() == 0) {
                        listViewExpenseHolder.expenseLocationTextView.setText(expenseDO.getTransactionLocation());
                    } else {
                        listViewExpenseHolder.expenseLocationTextView.setText(""); // Ignore Locations for itemization
                    }
                    listViewExpenseHolder.expenseLocationTextView.setTextColor(Integer.valueOf(Constants.HINT_TEXT_COLOR));

                    // The default amount is net of the personal receipt part. Example: a
                    // transaction of 120.00 with 20.00 personal shows "100.00" plus the posted
                    // currency code.
                    double netAmount = expenseDO.getTransactionAmount() - expenseDO.getCalcPersonalReceiptAmount();
                    String amount = Utils.convertDoubleWithPrecisionToString(netAmount, 2) + " " + expenseDO.getPostedCurrencyCode();
                    // A nonzero transaction id, or a personal expense, shows the full transaction
                    // amount with nothing deducted.
                    if (expenseDO.getTransactionId() != 0) {
                        amount = Utils.convertDoubleWithPrecisionToString(expenseDO.getTransactionAmount(), 2) + " " +
                                expenseDO.getPostedCurrencyCode();
                    }

                    if (expenseDO.isPersonal()) {
                        amount = Utils.convertDoubleWithPrecisionToString(expenseDO.getTransactionAmount(), 2) + " " +
                                expenseDO.getPostedCurrencyCode();
                    }


                    // This check must stay last. For mileage, trip distance and unit replace any
                    // currency amount set above, and the distance is printed as-is without
                    // two-decimal formatting.
                    if ("MILEAGE".equals(expenseDO.getExpenseCategory())) {
                        //Mileage - Trip Distance and Distance Unit Code
                        amount = expenseDO.getTripDistance() + " " + expenseDO.getDistanceUnitCode();
                    }

                    listViewExpenseHolder.expenseAmountCurrencyTextView.setText(amount);
                    listViewExpenseHolder.expenseAmountCurrencyTextView.setTextColor(Integer.valueOf(Constants.LIST_AMOUNT_COLOR));
                    Date transactionDate = expenseDO.getTransactionDate();
                    if (transactionDate != null && !"null".equals(transactionDate)) {
                        listViewExpenseHolder.expenseDateTextView.setText(Utils.getStringFromDate((transactionDate), "dd-MMM-yyyy"));
                    } else {
                        listViewExpenseHolder.expenseDateTextView.setText("");
                    }
                    listViewExpenseHolder.expenseDateTextView.setTextColor(Integer.valueOf(Constants.HINT_TEXT_COLOR));
                    listViewExpenseHolder.expenseStatusImageView.setVisibility(View.VISIBLE);

                    boolean showStatusIcon = true;
                    // The attachment icon is shown only when the line has at least one attachment.
                    // A null list counts as none.
                    boolean hasAttachment = expenseDO != null && expenseDO.getLineAttachments() != null && expenseDO.getLineAttachments().size() > 0;
                    // fragmentIdentifier picks the icon rule for the screen. Identifiers not
                    // listed here, including the default 0, show no status icon.
                    if (this.fragmentIdentifier == 55040 ||
                            this.fragmentIdentifier == 55020 ||
                            this.fragmentIdentifier == 55055) {
                        showStatusIcon = false;
                    } else if (this.fragmentIdentifier == 55005) {
                        if ("Y".equals(expenseDO.getAutoMergedLine())) {
                            listViewExpenseHolder.expenseStatusImageView.setImageResource(R.mipmap.ic_list_view_merge_icon);
                        } else if (expenseDO.getPotentialMatchesCount() > 0) {
                            listViewExpenseHolder.expenseStatusImageView.setImageResource(R.mipmap.ic_list_view_match_icon);
                        } else {
                            showStatusIcon = false;
                        }
                    } else if (this.fragmentIdentifier == 55010 ||
                            this.fragmentIdentifier == 55065 ||
                            this.fragmentIdentifier == 55075 ||
                            this.fragmentIdentifier == 55105) {
                        // In these modes the icon is a checkmark for selected lines. Unselected
                        // lines hide it.
                        if (expenseDO.isSelected()) {
                            listViewExpenseHolder.expenseStatusImageView.setImageResource(R.mipmap.ic_checkmark_icon);
                        } else {
                            listViewExpenseHolder.expenseStatusImageView.setVisibility(View.INVISIBLE);
                            showStatusIcon = false;
                        }
                    } else {
                        showStatusIcon = false;
                    }

                    double personalWeight = 0.08;
                    double leftWeight = 0.42;
                    double centerWeight = 0.4;

                    // In these modes the status column narrows to 0.05 and the left column widens
                    // to 0.45.
                    if (this.fragmentIdentifier == 55040 ||
                            this.fragmentIdentifier == 55055 ||
                            this.fragmentIdentifier == 55020) {
                        personalWeight = 0.05;
                        leftWeight = 0.45;
                        centerWeight = 0.4;
                    }

                    // In this mode the right column grows to 0.42 as well.
                    if (this.fragmentIdentifier == 55095) {
                        personalWeight = 0.05;
                        leftWeight = 0.45;
                        centerWeight = 0.42;
                    }

                    // In this mode status 0 hides the progress bar, and status 101 shows it and
                    // hides the status icon. Other status values leave the bar's visibility as it
                    // was.
                    if (this.fragmentIdentifier == 55065) {
                        if (expenseDO.getStatus() == 0) {
                            listViewExpenseHolder.expenseActivityProgressBar.setVisibility(View.INVISIBLE);
                        } else if (expenseDO.getStatus() == 101) {
                            listViewExpenseHolder.expenseActivityProgressBar.setVisibility(View.VISIBLE);
                            showStatusIcon = false;
                        }

                    } else {
                        listViewExpenseHolder.expenseActivityProgressBar.setVisibility(View.INVISIBLE);
                    }

                    // INVISIBLE keeps the status icon's space so the text columns stay aligned
                    // across rows. GONE on the attachment icon removes its space. Together these
                    // four checks cover every combination of the two flags.
                    if (showStatusIcon && hasAttachment) {
                        listViewExpenseHolder.expenseStatusImageView.setVisibility(View.VISIBLE);
                        listViewExpenseHolder.attachmentImageView.setVisibility(View.VISIBLE);
                    } else if (!showStatusIcon && hasAttachment) {
                        listViewExpenseHolder.expenseStatusImageView.setVisibility(View.INVISIBLE);
                        listViewExpenseHolder.attachmentImageView.setVisibility(View.VISIBLE);
                    }

                    if (showStatusIcon && !hasAttachment) {
                        listViewExpenseHolder.expenseStatusImageView.setVisibility(View.VISIBLE);
                        listViewExpenseHolder.attachmentImageView.setVisibility(View.GONE);
                    }

                    if (!showStatusIcon && !hasAttachment) {
                        listViewExpenseHolder.expenseStatusImageView.setVisibility(View.INVISIBLE);
                        listViewExpenseHolder.attachmentImageView.setVisibility(View.GONE);
                    }

                    // getMetrics refills metrics from the default display, so widthPixels reflects
                    // that display when the widths below are computed.
                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // The usable width is the screen width minus 16 dp. Example: 1080 px at
                    // density 3.0 gives 1080 - 48 = 1032.
                    int screenWidth = metrics.widthPixels - (int) (16 * metrics.density);

                    // With the default weights on 1032 px, the columns are status icon 82, left
                    // 433, right 412 and attachment 103. The four fractions add up to 1.0.
                    listViewExpenseHolder.expenseStatusImageView.getLayoutParams().width = (int) (screenWidth * personalWeight);
                    listViewExpenseHolder.expenseStatusImageView.requestLayout();

                    listViewExpenseHolder.leftLinearLayout.getLayoutParams().width = (int) (screenWidth * leftWeight);
                    listViewExpenseHolder.leftLinearLayout.requestLayout();


                    listViewExpenseHolder.rightLinearLayout.getLayoutParams().width = (int) (screenWidth * centerWeight);
                    listViewExpenseHolder.rightLinearLayout.requestLayout();

                    // The attachment column always gets one tenth of the usable width, whatever
                    // the mode.
                    listViewExpenseHolder.attachmentImageView.getLayoutParams().width = (int) (screenWidth * (0.1));
                    listViewExpenseHolder.attachmentImageView.requestLayout();

                } else if (holder instanceof ListViewExpenseReportRecyclerViewHolder) {
                    ListViewExpenseReportRecyclerViewHolder listViewExpenseReportHolder = (ListViewExpenseReportRecyclerViewHolder) holder;
                    ExpenseReportDO expenseReport = (ExpenseReportDO) dataObjectArrayList.get(position);

                    listViewExpenseReportHolder.reportRowId = expenseReport.getReportRowId();

                    listViewExpenseReportHolder.listSelectedItemPosition = position;

                    // The flag is set if any expense line has category MILEAGE. Every line must be
                    // an ExpenseDO or the cast throws. The flag is read only in the report-number
                    // branch.
                    boolean expenseReportHasFusionMileage = false;
                    int numberOfExpenseLines = 0;
                    if (expenseReport.getExpenseLines() != null) {
                        numberOfExpenseLines = expenseReport.getExpenseLines().size();
                    }

                    for (int i = 0; i < numberOfExpenseLines; i++) {
                        ExpenseDO currentExpense = (ExpenseDO) expenseReport.getExpenseLines().get(i);

                        if (currentExpense.getExpenseCategory() != null && currentExpense.getExpenseCategory().equals("MILEAGE")) {
                            expenseReportHasFusionMileage = true;
                        }
                    }

                    double rightAmount = 0.35;
                    double centerAmount;
                    double leftAmount;

                    // The report row layout is chosen in this order: approval report (flag "Y",
                    // any case); then a report with a number that is neither null nor the text
                    // "null"; otherwise the branch that shows creation date and purpose.
                    boolean isApprovalReport = "Y".equalsIgnoreCase(expenseReport.getIsApprovalReport());
                    if (isApprovalReport) {
                        //Left Side
                        if (expenseReport.getPersonName() != null) {
                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                                Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "Approval Expense Report Person Name: " + expenseReport.getPersonName());
                            }
                            listViewExpenseReportHolder.expenseReportLeftTopTextView.setText(expenseReport.getPersonName());
                            listViewExpenseReportHolder.expenseReportLeftTopTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                        } else {
                            listViewExpenseReportHolder.expenseReportLeftTopTextView.setText("");
                        }

                        if (expenseReport.getPurpose() != null) {
                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                                Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "Approval Expense Report Purpose: " + expenseReport.getPurpose());
                            }
                            listViewExpenseReportHolder.expenseReportLeftBottomTextView.setText(expenseReport.getPurpose());
                            listViewExpenseReportHolder.expenseReportLeftBottomTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                        } else {
                            listViewExpenseReportHolder.expenseReportLeftBottomTextView.setText("");
                        }

                        //Center
                        int numberOfExpenses = expenseReport.getNumberOfExpenses();
                        if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                            Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Number of Expenses: " + numberOfExpenses);
                        }
                        // Exactly one expense uses the singular label and more than one the
                        // plural. Zero or a negative count shows nothing.
                        if (numberOfExpenses == 1) {
                            listViewExpenseReportHolder.expenseReportCenterTopTextView.setText(numberOfExpenses + " " +
                                    getActivity().getResources().getString(R.string.generic_label_expense));
                            listViewExpenseReportHolder.expenseReportCenterTopTextView.setTextColor(Constants.HINT_TEXT_COLOR);
                        } else if (numberOfExpenses > 1) {
                            listViewExpenseReportHolder.expenseReportCenterTopTextView.setText(numberOfExpenses + " " +
                                    getActivity().getResources().getString(R.string.generic_label_expenses));
                            listViewExpenseReportHolder.expenseReportCenterTopTextView.setTextColor(Constants.HINT_TEXT_COLOR);
                        } else {
                            listViewExpenseReportHolder.expenseReportCenterTopTextView.setText("");
                        }

                        listViewExpenseReportHolder.expenseReportCenterBottomTextView.setText("");


                        //Right Side - Amount/Date
                        if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                            Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "Approval Expense Report Total: " + expenseReport.getReportTotalAmount());
                        }
                        String reportTotal = Utils.convertDoubleWithPrecisionToString(expenseReport.getReportTotalAmount(), 2) + " " + expenseReport.getReimbursementCurrency();

                        listViewExpenseReportHolder.expenseReportRightTopTextView.setText(reportTotal);
                        listViewExpenseReportHolder.expenseReportRightTopTextView.setTextColor(Constants.LIST_AMOUNT_COLOR);

                        if (expenseReport.getSubmittedDate() != null) {
                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                                Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "Approval Expense Report Date: " + expenseReport.getSubmittedDate());
                            }
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setText(Utils.getStringFromDate((expenseReport.getSubmittedDate()),"dd-MMM-yyyy"));
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                        } else {
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setText("");
                        }

                        // The column fractions are left 0.40, center 0.25 and right 0.35,
                        // which add up to 1.0.
                        leftAmount = 0.40;
                        centerAmount = 0.25;

                    } else if (expenseReport.getExpenseReportNumber() != null && !expenseReport.getExpenseReportNumber().equals("null")) {
                        //Left Side
                        if (expenseReport.getExpenseReportNumber() != null) {
                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                                Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Number: " + expenseReport.getExpenseReportNumber());
                            }
                            listViewExpenseReportHolder.expenseReportLeftTopTextView.setText(expenseReport.getExpenseReportNumber());
                            listViewExpenseReportHolder.expenseReportLeftTopTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                        } else {
                            listViewExpenseReportHolder.expenseReportLeftTopTextView.setText("");
                        }

                        if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                            Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Date: " + expenseReport.getSubmittedDate());
                        }
                        listViewExpenseReportHolder.expenseReportLeftBottomTextView.setText(Utils.getStringFromDate(expenseReport.getSubmittedDate(), "dd-MMM-yyyy"));

                        listViewExpenseReportHolder.expenseReportLeftBottomTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);

                        //Center
                        if (expenseReport.getPurpose() != null) {
                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                                Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Purpose: " + expenseReport.getPurpose());
                            }
                            listViewExpenseReportHolder.expenseReportCenterTopTextView.setText(expenseReport.getPurpose());
                            listViewExpenseReportHolder.expenseReportCenterTopTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                            listViewExpenseReportHolder.expenseReportCenterTopTextView.setEllipsize(TextUtils.TruncateAt.END);
                        } else {
                            listViewExpenseReportHolder.expenseReportCenterTopTextView.setText("");
                        }


                        // The status line is cleared only when both the status code and
                        // submitStatus are null. If only one is present, the mapping below still
                        // runs.
                        if (expenseReport.getExpenseStatusCode() == null && expenseReport.getSubmitStatus() == null) {
                            listViewExpenseReportHolder.expenseReportCenterBottomTextView.setText("");
                        } else {
                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                                Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Status Code: " + expenseReport.getExpenseStatusCode());
                            }
                            String expenseReportStatus = "";

                            // submitStatus "0", "1" and "3" give an initial label. Any other value
                            // leaves the label empty unless the status-code mapping below supplies
                            // one.
                            if ("0".equals(expenseReport.getSubmitStatus())) {
                                expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_submitted);

                            } else if ("1".equals(expenseReport.getSubmitStatus())) {
                                expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_saved);

                            } else if ("3".equals(expenseReport.getSubmitStatus())) {
                                expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_rejected);
                            }

                            // With a positive server version, the report status lookup replaces
                            // the label. If the lookup finds nothing, the label derived from
                            // submitStatus above is kept.
                            if ( serverVersionId > 0) {
                                LookupValuesDO statusLookup = DataObjectFactory.getInstance().getLookupValuesDO("EXM_REPORT_STATUS", expenseReport.getExpenseStatusCode());
                                if (statusLookup != null) {
                                    expenseReportStatus = statusLookup.getDisplayedField();
                                }
                            } else {
                                // SAVED, PENDMGR and REJECTED are matched ignoring case. The
                                // remaining codes must match exactly. An unknown code keeps the
                                // submitStatus label.
                                if ("SAVED".equalsIgnoreCase(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_saved);
                                } else if ("PENDMGR".equalsIgnoreCase(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_pending_manager_approval);
                                } else if ("REJECTED".equalsIgnoreCase(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_rejected);
                                } else if ("ERROR".equals(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_pending_system_admin_action);
                                } else if ("PENDING_IMAGE_SUBMISSION".equals(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_pending_imaged_receipts_submission);
                                } else if ("MGRAPPR".equals(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_pending_payables_approval);
                                } else if ("INVOICED".equals(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_ready_for_payment);
                                } else if ("PEND_HOLDS_CLEARANCE".equals(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_pending_payment);
                                } else if ("RESOLUTN".equals(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_pending_your_resolution);
                                } else if ("WITHDRAWN".equals(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_withdrawn);
                                } else if ("PAID".equals(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_paid);
                                } else if ("PARPAID".equals(expenseReport.getExpenseStatusCode())) {
                                    expenseReportStatus = getActivity().getResources().getString(R.string.generic_label_partially_paid);
                                }
                            }


                            listViewExpenseReportHolder.expenseReportCenterBottomTextView.setText(expenseReportStatus);

                            listViewExpenseReportHolder.expenseReportCenterBottomTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                        }

                        //Right Side - Amount/Number of Expenses
                        if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                            Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Total: " + expenseReport.getReportTotalAmount());
                        }
                        String reportTotal = Utils.convertDoubleWithPrecisionToString(expenseReport.getReportTotalAmount(), 2) + " " + expenseReport.getReimbursementCurrency();

                        //Add + Mileage if report has mileage and is not yet submitted
                        if (expenseReportHasFusionMileage) {
                            // The mileage suffix is added only for a null status code or exactly
                            // "SAVED". This check is case-sensitive, unlike the SAVED label
                            // mapping above. No space is inserted, so "150.00 USD" becomes "150.00
                            // USD+ Mileage".
                            if (expenseReport.getExpenseStatusCode() == null || (expenseReport.getExpenseStatusCode() != null && expenseReport.getExpenseStatusCode().equals("SAVED"))) {
                                reportTotal = reportTotal + "+ Mileage";
                            }
                        }

                        listViewExpenseReportHolder.expenseReportRightTopTextView.setText(reportTotal);
                        listViewExpenseReportHolder.expenseReportRightTopTextView.setTextColor(Constants.LIST_AMOUNT_COLOR);

                        //Add Number of Expenses
                        int numberOfExpenses = expenseReport.getNumberOfExpenses();
                        if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                            Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Number of Expenses: " + numberOfExpenses);
                        }
                        if (numberOfExpenses == 1) {
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setText(numberOfExpenses + " " +
                                    getActivity().getResources().getString(R.string.generic_label_expense));
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setTextColor(Constants.HINT_TEXT_COLOR);
                        } else if (numberOfExpenses > 1) {
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setText(numberOfExpenses + " " +
                                    getActivity().getResources().getString(R.string.generic_label_expenses));
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setTextColor(Constants.HINT_TEXT_COLOR);
                        } else {
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setText("");
                        }

                        // The report-number layout uses 0.35, 0.35 and 0.25. On 1032 px these give
                        // 361, 361 and 258, leaving 52 px of the usable width unassigned.
                        leftAmount = 0.35;
                        centerAmount = 0.35;
                        rightAmount = 0.25;

                    } else {
                        //Left Side
                        if (expenseReport.getCreatedTime() != null) {
                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                                Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "Saved Expense Report Person Name: " + expenseReport.getPersonName());
                            }
                            listViewExpenseReportHolder.expenseReportLeftTopTextView.setText(Utils.getStringFromDate(expenseReport.getCreatedTime(), "dd-MMM-yyyy"));
                            listViewExpenseReportHolder.expenseReportLeftTopTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                        }
                        else
                        {
                            // A report without a creation time shows today's date in its place.
                            listViewExpenseReportHolder.expenseReportLeftTopTextView.setText(Utils.getStringFromDate(new Date(System.currentTimeMillis()), "dd-MMM-yyyy"));
                        }

                        int numberOfExpenses = expenseReport.getNumberOfExpenses();
                        if (numberOfExpenses == 1) {
                            listViewExpenseReportHolder.expenseReportLeftBottomTextView.setText(numberOfExpenses + " " +
                                    getActivity().getResources().getString(R.string.generic_label_expense));
                            listViewExpenseReportHolder.expenseReportLeftBottomTextView.setTextColor(Constants.HINT_TEXT_COLOR);
                        } else if (numberOfExpenses > 1) {
                            listViewExpenseReportHolder.expenseReportLeftBottomTextView.setText(numberOfExpenses + " " +
                                    getActivity().getResources().getString(R.string.generic_label_expenses));
                            listViewExpenseReportHolder.expenseReportLeftBottomTextView.setTextColor(Constants.HINT_TEXT_COLOR);
                        } else {
                            listViewExpenseReportHolder.expenseReportLeftBottomTextView.setText("");
                        }
                        if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                            Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Number of Expenses: " + numberOfExpenses);
                        }


                        //Center View
                        listViewExpenseReportHolder.expenseReportCenterTopTextView.setText("");
                        listViewExpenseReportHolder.expenseReportCenterBottomTextView.setText("");

                        //Right Side - Amount/Purpose
                        if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                            Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "Approval Expense Report Total: " + expenseReport.getReportTotalAmount());
                        }
                        String reportTotal = Utils.convertDoubleWithPrecisionToString(expenseReport.getReportTotalAmount(), 2) + " " + expenseReport.getReimbursementCurrency();

                        listViewExpenseReportHolder.expenseReportRightTopTextView.setText(reportTotal);
                        listViewExpenseReportHolder.expenseReportRightTopTextView.setTextColor(Constants.LIST_AMOUNT_COLOR);

                        if (expenseReport.getPurpose() != null) {
                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
                                Logger.logAStatement("FieldFactoryAdapter", "onBindViewHolder", "Approval Expense Report Purpose: " + expenseReport.getSubmittedDate());
                            }
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setText(expenseReport.getPurpose());
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                        } else {
                            listViewExpenseReportHolder.expenseReportRightBottomTextView.setText("");
                        }

                        leftAmount = 0.40;
                        centerAmount = 0.25;
                    }


                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    int screenWidth = metrics.widthPixels - (16 * (int) metrics.density);

                    listViewExpenseReportHolder.leftLinearLayout.getLayoutParams().width = (int) (screenWidth * leftAmount);
                    listViewExpenseReportHolder.leftLinearLayout.requestLayout();


                    listViewExpenseReportHolder.rightLinearLayout.getLayoutParams().width = (int) (screenWidth * rightAmount );
                    listViewExpenseReportHolder.rightLinearLayout.requestLayout();

                    listViewExpenseReportHolder.centerLinearLayout.getLayoutParams().width = (int) (screenWidth * centerAmount );
                    listViewExpenseReportHolder.centerLinearLayout.requestLayout();

                } else if (holder instanceof ListViewExpenseWithWarningRecyclerViewHolder) {
                    ListViewExpenseWithWarningRecyclerViewHolder listViewExpenseWithWarningHolder = (ListViewExpenseWithWarningRecyclerViewHolder) holder;
                    ExpenseDO expenseDO = (ExpenseDO) dataObjectArrayList.get(position);

                    listViewExpenseWithWarningHolder.expenseRowId = expenseDO.getExpenseRowId();

                    listViewExpenseWithWarningHolder.listSelectedItemPosition = position;

                    String expenseType = expenseDO.getExpenseType();
                    listViewExpenseWithWarningHolder.expenseTypeNameTextView.setText(expenseType);
                    if (expenseType != null && !expenseType.isEmpty()) {
                        if (expenseType.length() > 20) {
                            listViewExpenseWithWarningHolder.expenseTypeNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        }
                    }
                    listViewExpenseWithWarningHolder.expenseTypeNameTextView.setTextColor(Integer.valueOf(Constants.HINT_TEXT_COLOR));

                    if (expenseDO.getParentExpenseRowId() == 0) {
                        listViewExpenseWithWarningHolder.expenseLocationTextView.setText(expenseDO.getTransactionLocation());
                    } else {
                        listViewExpenseWithWarningHolder.expenseLocationTextView.setText(""); // Ignore Locations for itemization
                    }
                    listViewExpenseWithWarningHolder.expenseLocationTextView.setTextColor(Integer.valueOf(Constants.HINT_TEXT_COLOR));

                    //Check warnings
                    if (expenseDO != null && expenseDO.policyViolations != null && expenseDO.policyViolations.size() > 0) {
                        // Policy violations take precedence over every other warning. One
                        // violation gets the singular label and more than one the plural label.
                        if (expenseDO.policyViolations.size() == 1) {
                            listViewExpenseWithWarningHolder.expenseWarningTextView.setText(R.string.generic_label_expense_has_violation);
                        } else {
                            listViewExpenseWithWarningHolder.expenseWarningTextView.setText(R.string.generic_label_expense_has_violations);
                        }

                    } else if (expenseDO != null && expenseDO.getParentExpenseRowId() != 0 && serverVersionId < 0) {
                        listViewExpenseWithWarningHolder.expenseWarningTextView.setText(R.string.generic_label_invalid_itemization);
                    }
                    else if (expenseDO != null && expenseDO.getParentExpenseRowId() != 0 && serverVersionId > 0)
                    {
                        listViewExpenseWithWarningHolder.expenseWarningTextView.setText( expenseDO.getCommaSeparatedWarnings( getActivity()) );
                    }
                    else if (expenseDO != null && expenseDO.getParentExpenseRowId() == 0 && !expenseDO.isRejectedLine() && serverVersionId < 0) {
                        listViewExpenseWithWarningHolder.expenseWarningTextView.setText(R.string.generic_label_invalid_expense);
                    }
                    else if (expenseDO != null && expenseDO.getParentExpenseRowId() == 0 && !expenseDO.isRejectedLine() && serverVersionId > 0) {
                        listViewExpenseWithWarningHolder.expenseWarningTextView.setText(expenseDO.getCommaSeparatedWarnings( getActivity()));
                    } else if (expenseDO != null && expenseDO.getParentExpenseRowId() == 0 && expenseDO.isRejectedLine()) {
                        listViewExpenseWithWarningHolder.expenseWarningTextView.setText(R.string.warning_message_expense_already_submitted);
                    }

                    listViewExpenseWithWarningHolder.expenseWarningTextView.setTextColor(Constants.INVALID_EXPENSE_WARNING_COLOR);

                    Logger.logAStatement("FieldFactoryAdapter","onBindViewHolder", "currentExpense.getTransactionAmount(): " + expenseDO.getTransactionAmount());
                    Logger.logAStatement("FieldFactoryAdapter","onBindViewHolder", "currentExpense.getCalcPersonalReceiptAmount(): " + expenseDO.getCalcPersonalReceiptAmount());
                    // Adding 0.0 turns an IEEE 754 negative zero into positive zero, so a zero net
                    // amount never formats with a leading minus sign.
                    double netAmount = expenseDO.getTransactionAmount() - expenseDO.getCalcPersonalReceiptAmount() + 0.0;
                    if ( expenseDO.getTransactionId() != 0 )
                    {
                        netAmount = expenseDO.getTransactionAmount() + 0.0;
                    }
                    Logger.logAStatement("FieldFactoryAdapter","onBindViewHolder","netAmount: " + netAmount );

                    String amount = Utils.convertDoubleWithPrecisionToString(netAmount, 2) + " " + expenseDO.getPostedCurrencyCode();
                    if ("MILEAGE".equals(expenseDO.getExpenseCategory())) {
                        //Mileage - Trip Distance and Distance Unit Code
                        amount = expenseDO.getTripDistance() + " " + expenseDO.getDistanceUnitCode();
                    }
                    listViewExpenseWithWarningHolder.expenseAmountCurrencyTextView.setText(amount);
                    listViewExpenseWithWarningHolder.expenseAmountCurrencyTextView.setTextColor(Integer.valueOf(Constants.LIST_AMOUNT_COLOR));
                    Date transactionDate = expenseDO.getTransactionDate();
                    if (transactionDate != null && !"null".equals(transactionDate)) {
                        listViewExpenseWithWarningHolder.expenseDateTextView.setText(Utils.getStringFromDate(transactionDate, "dd-MMM-yyyy"));
                    } else {
                        listViewExpenseWithWarningHolder.expenseDateTextView.setText("");
                    }
                    listViewExpenseWithWarningHolder.expenseDateTextView.setTextColor(Integer.valueOf(Constants.HINT_TEXT_COLOR));

                    boolean showStatusIcon = true;
                    boolean hasAttachment = expenseDO != null && expenseDO.getLineAttachments() != null && expenseDO.getLineAttachments().size() > 0;

                    // In this mode the status icon follows policy violations only. No image is set
                    // here, so the icon shows whatever image the view already holds.
                    if (this.fragmentIdentifier == 55040) {
                        if (expenseDO.policyViolations != null && expenseDO.policyViolations.size() != 0) {
                            showStatusIcon = true;
                        } else {
                            showStatusIcon = false;
                        }
                    } else if (this.fragmentIdentifier == 55020) {
                        if (expenseDO.isValidLine()) {
                            showStatusIcon = false;
                        } else {
                            listViewExpenseWithWarningHolder.expenseStatusImageView.setImageResource(R.mipmap.ic_yellow_warning_icon);
                            showStatusIcon = true;
                        }
                    } else if ((this.fragmentIdentifier == 55005 || this.fragmentIdentifier == 55095)) {
                        if ("Y".equals(expenseDO.getAutoMergedLine())) {
                            listViewExpenseWithWarningHolder.expenseStatusImageView.setImageResource(R.mipmap.ic_list_view_merge_icon);
                            showStatusIcon = true;
                        } else if (expenseDO.getPotentialMatchesCount() > 0) {
                            listViewExpenseWithWarningHolder.expenseStatusImageView.setImageResource(R.mipmap.ic_list_view_match_icon);
                            showStatusIcon = true;
                        } else if (this.fragmentIdentifier == 55005

                                && (expenseDO.getWarningMessageCount() != 0 && (expenseDO.getWarningMessageCount() == expenseDO.getIgnorableWarningMessageCountForFusion()))) {
                            listViewExpenseWithWarningHolder.expenseStatusImageView.setImageResource(R.mipmap.ic_yellow_warning_icon);
                            showStatusIcon = true;
                        } else if (expenseDO.isValidLine() || expenseDO.getParentExpenseRowId() == 99999) {
                            showStatusIcon = false;
                        } else {
                            listViewExpenseWithWarningHolder.expenseStatusImageView.setImageResource(R.mipmap.ic_yellow_warning_icon);
                            showStatusIcon = true;
                        }
                    } else if (this.fragmentIdentifier == 55010 || this.fragmentIdentifier == 55075) {
                        if (expenseDO.isSelected()) {
                            listViewExpenseWithWarningHolder.expenseStatusImageView.setImageResource(R.mipmap.ic_checkmark_icon);
                            showStatusIcon = true;
                        } else {
                            showStatusIcon = false;
                        }
                    } else {
                        showStatusIcon = false;
                    }

                    if (showStatusIcon && hasAttachment) {
                        listViewExpenseWithWarningHolder.expenseStatusImageView.setVisibility(View.VISIBLE);
                        listViewExpenseWithWarningHolder.attachmentImageView.setVisibility(View.VISIBLE);
                    } else if (!showStatusIcon && hasAttachment) {
                        listViewExpenseWithWarningHolder.expenseStatusImageView.setVisibility(View.INVISIBLE);
                        listViewExpenseWithWarningHolder.attachmentImageView.setVisibility(View.VISIBLE);
                    }

                    if (showStatusIcon && !hasAttachment) {
                        listViewExpenseWithWarningHolder.expenseStatusImageView.setVisibility(View.VISIBLE);
                        listViewExpenseWithWarningHolder.attachmentImageView.setVisibility(View.GONE);
                    }

                    if (!showStatusIcon && !hasAttachment) {
                        listViewExpenseWithWarningHolder.expenseStatusImageView.setVisibility(View.INVISIBLE);
                        listViewExpenseWithWarningHolder.attachmentImageView.setVisibility(View.GONE);
                    }

                    // The warning row uses the same 0.08 / 0.42 / 0.40 / 0.1 split in every mode.
                    double personalAmount = 0.08;
                    double leftAmount = 0.42;
                    double centerAmount = 0.40;

                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    int screenWidth = metrics.widthPixels - (16 * (int) metrics.density);

                    listViewExpenseWithWarningHolder.expenseStatusImageView.getLayoutParams().width = (int) (screenWidth * personalAmount);
                    listViewExpenseWithWarningHolder.expenseStatusImageView.requestLayout();

                    listViewExpenseWithWarningHolder.leftLinearLayout.getLayoutParams().width = (int) (screenWidth * leftAmount);
                    listViewExpenseWithWarningHolder.leftLinearLayout.requestLayout();


                    listViewExpenseWithWarningHolder.rightLinearLayout.getLayoutParams().width = (int) (screenWidth * centerAmount);
                    listViewExpenseWithWarningHolder.rightLinearLayout.requestLayout();

                    listViewExpenseWithWarningHolder.attachmentImageView.getLayoutParams().width = (int) (screenWidth * (0.1));
                    listViewExpenseWithWarningHolder.attachmentImageView.requestLayout();
                } else if (holder instanceof ListViewItemizedExpenseHeaderRecyclerViewHolder) {
                    ListViewItemizedExpenseHeaderRecyclerViewHolder listViewItemizedExpenseHeaderHolder = (ListViewItemizedExpenseHeaderRecyclerViewHolder) holder;
                    // The header always describes the parent expense at index 0, whatever position
                    // it is bound at. That entry must be an ExpenseDO with a non-null itemizations
                    // list.
                    ExpenseDO expenseDO = (ExpenseDO) dataObjectArrayList.get(0); // From 'Position', we always want the same Parent Expense entity

                    listViewItemizedExpenseHeaderHolder.expenseRowId = expenseDO.getExpenseRowId();

                    /* Itemized Header View for Parent Expense Lines */
                    String parentExpenseAmount = Utils.convertDoubleWithPrecisionToString(expenseDO.getTransactionAmount(), 2);
                    listViewItemizedExpenseHeaderHolder.parentExpenseAmountTextView.setText(parentExpenseAmount + " " + expenseDO.getPostedCurrencyCode());

                    // Each itemization is cast to ExpenseDO, and its amounts are added in list
                    // order. An empty list gives 0.00 itemized and a balance equal to the parent
                    // amount.
                    double itemizedAmount = 0.00;
                    for (int i = 0; i < expenseDO.itemizations.size(); i++) {
                        itemizedAmount = itemizedAmount + ((ExpenseDO) expenseDO.itemizations.get(i)).getTransactionAmount();
                    }
                    listViewItemizedExpenseHeaderHolder.parentExpenseItemizedAmountTextView.setText(Utils.convertDoubleWithPrecisionToString(itemizedAmount, 2));

                    // Example: a parent of 100.00 with itemizations of 60.00 and 25.50 shows 85.50
                    // itemized and a balance of 14.50.
                    String balanceAmount = Utils.convertDoubleWithPrecisionToString(expenseDO.getTransactionAmount() - itemizedAmount, 2);
                    // Summing itemization amounts as doubles can leave a tiny negative remainder.
                    // For example, 0.3 - (0.1 + 0.2) is about -5.5e-17, which can format as
                    // "-0.00". Any result containing "-0.0" is shown as "0.0".
                    if ( balanceAmount.contains("-0.0")) {
                        balanceAmount = "0.0";
                    }

                    listViewItemizedExpenseHeaderHolder.parentExpenseBalanceAmountTextView.setText(balanceAmount);

                    listViewItemizedExpenseHeaderHolder.parentExpenseAmountTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                    listViewItemizedExpenseHeaderHolder.parentExpenseItemizedAmountTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                    listViewItemizedExpenseHeaderHolder.parentExpenseBalanceAmountTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                    listViewItemizedExpenseHeaderHolder.parentLabelExpenseAmountTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                    listViewItemizedExpenseHeaderHolder.parentLabelExpenseItemizedAmountTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                    listViewItemizedExpenseHeaderHolder.parentLabelExpenseBalanceAmountTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);

                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // No 16 dp margin is subtracted here, so the header spans the full screen
                    // width.
                    int screenWidth = metrics.widthPixels;

                    listViewItemizedExpenseHeaderHolder.rootRelativeLayout.getLayoutParams().width = (int) (screenWidth * (1.0));
                    listViewItemizedExpenseHeaderHolder.rootRelativeLayout.requestLayout();

                    listViewItemizedExpenseHeaderHolder.rootRelativeLayout.setBackgroundColor(Constants.TABLE_BACKGROUND_COLOR);

                } else if (holder instanceof ListViewItemizedExpenseLineRecyclerViewHolder) {
                    ListViewItemizedExpenseLineRecyclerViewHolder listViewItemizedExpenseHolder = (ListViewItemizedExpenseLineRecyclerViewHolder) holder;
                    ExpenseDO expenseDO = (ExpenseDO) dataObjectArrayList.get(position);

                    listViewItemizedExpenseHolder.expenseRowId = expenseDO.getExpenseRowId();

                    listViewItemizedExpenseHolder.expenseTypeNameTextView.setText(expenseDO.getExpenseType());

                    listViewItemizedExpenseHolder.expenseDateTextView.setText(Utils.getStringFromDate((expenseDO.getTransactionDate()), "dd-MMM-yyyy"));


                    // An amount of exactly 0.0 shows the hint instead of "0.0", so the user types
                    // into an empty field.
                    if (expenseDO.getTransactionAmount() == 0.0) {
                        listViewItemizedExpenseHolder.expenseAmountEditText.setText("");
                        listViewItemizedExpenseHolder.expenseAmountEditText.setHint(getResources().getString(R.string.field_hint_text_amount));
                        listViewItemizedExpenseHolder.expenseAmountEditText.setHintTextColor(Constants.HINT_TEXT_COLOR);
                    } else {
                        // Nonzero amounts use Double's default string form, not two-decimal
                        // formatting. For example, 12.5 shows as "12.5".
                        listViewItemizedExpenseHolder.expenseAmountEditText.setText("" + expenseDO.getTransactionAmount());
                    }

                    listViewItemizedExpenseHolder.expenseTypeNameTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                    listViewItemizedExpenseHolder.expenseDateTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                    listViewItemizedExpenseHolder.expenseAmountEditText.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                    listViewItemizedExpenseHolder.expenseAmountEditText.setHintTextColor(Constants.HINT_TEXT_COLOR);


                    DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;

                    // The left and right columns both get 40% of the full width. Example: 1080 px
                    // gives 432 px each.
                    int leftWidth = (int) (screenWidth * (0.40));
                    listViewItemizedExpenseHolder.leftLinearLayout.getLayoutParams().width = leftWidth;
                    listViewItemizedExpenseHolder.leftLinearLayout.requestLayout();

                    listViewItemizedExpenseHolder.rightLinearLayout.getLayoutParams().width = leftWidth;
                    listViewItemizedExpenseHolder.rightLinearLayout.requestLayout();

                    listViewItemizedExpenseHolder.forwardChevronImageView.setBackgroundColor(Constants.TABLE_ROW_BACKGROUND_COLOR);
                } else if (holder instanceof ListViewDataHeaderRecyclerViewHolder) {
                    ListViewDataHeaderRecyclerViewHolder listViewDataHeaderHolder = (ListViewDataHeaderRecyclerViewHolder) holder;
                    ListSeparatorDO lsdo = (ListSeparatorDO) dataObjectArrayList.get(position);

                    //Do not add a blank data header
                    if ("OIE_SEPARATOR_LINE".equals(lsdo.getSeparatorDisplayStringLeft()) &&
                            "OIE_SEPARATOR_LINE".equals(lsdo.getSeparatorDisplayStringRight())) {
                        //Do Nothing - Blank Data Header
                    } else {
                        listViewDataHeaderHolder.itemView.setBackgroundColor(Constants.LIST_HEADER_BACKGROUND_COLOR);

                        // Each side is set only when its string is non-null. A null side keeps the
                        // view's current text.
                        if (lsdo.getSeparatorDisplayStringLeft() != null) {
                            listViewDataHeaderHolder.dataHeaderLeftTextView.setText(lsdo.getSeparatorDisplayStringLeft());
                            listViewDataHeaderHolder.dataHeaderLeftTextView.setTextColor(Constants.LIST_HEADER_TEXT_COLOR);
                            listViewDataHeaderHolder.dataHeaderLeftTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        }

                        if (lsdo.getSeparatorDisplayStringRight() != null) {
                            listViewDataHeaderHolder.dataHeaderRightTextView.setText(lsdo.getSeparatorDisplayStringRight());
                            listViewDataHeaderHolder.dataHeaderRightTextView.setTextColor(Constants.LIST_HEADER_TEXT_COLOR);
                            listViewDataHeaderHolder.dataHeaderRightTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        }
                    }
                } else if (holder instanceof ListViewAttendeeRecyclerViewHolder) {
                    ListViewAttendeeRecyclerViewHolder listViewAttendeeHolder = (ListViewAttendeeRecyclerViewHolder) holder;
                    ExpAttendeeDO eado = (ExpAttendeeDO) dataObjectArrayList.get(position);

                    // Attendee, contact, location and value-set rows store the list position as
                    // their row id, unlike expense rows, which store the expense row id.
                    listViewAttendeeHolder.attendeeRowId = position;

                    listViewAttendeeHolder.attendeeFullNameTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);

                    if (eado.getAttendee() != null) {
                        listViewAttendeeHolder.attendeeFullNameTextView.setText(eado.getAttendee());
                    } else {
                        // Without a full attendee name, the label is built from the parts present.
                        // Example: first name, last name and email give "first last: email". A
                        // missing first name leaves a leading space.
                        String name = "";
                        if (eado.getAttendeeFirstName() != null) {
                            name = eado.getAttendeeFirstName();
                        }

                        if (eado.getAttendeeLastName() != null) {
                            name = name + " " + eado.getAttendeeLastName();
                        }

                        if (eado.getAttendeeEmailID() != null) {
                            name = name + ": " + eado.getAttendeeEmailID();
                        }

                        listViewAttendeeHolder.attendeeFullNameTextView.setText(name);
                    }

                    if (eado.getEmployerName() != null) {
                        listViewAttendeeHolder.attendeeCompanyTextView.setText(eado.getEmployerName());
                        listViewAttendeeHolder.attendeeCompanyTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                    } else {
                        // A null employer collapses the company line entirely rather than leaving
                        // an empty gap.
                        listViewAttendeeHolder.attendeeCompanyTextView.setVisibility(View.GONE);
                    }
                } else if (holder instanceof ListViewAttendeeWithWarningRecyclerViewHolder) {
                    ListViewAttendeeWithWarningRecyclerViewHolder listViewAttendeeWithWarningHolder = (ListViewAttendeeWithWarningRecyclerViewHolder) holder;
                    ExpAttendeeDO eado = (ExpAttendeeDO) dataObjectArrayList.get(position);

                    listViewAttendeeWithWarningHolder.attendeeRowId = position;

                    listViewAttendeeWithWarningHolder.attendeeFullNameTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);

                    if (eado.getAttendee() != null) {
                        listViewAttendeeWithWarningHolder.attendeeFullNameTextView.setText(eado.getAttendee());
                    } else {
                        String name = "";
                        if (eado.getAttendeeFirstName() != null) {
                            name = eado.getAttendeeFirstName();
                        }

                        if (eado.getAttendeeLastName() != null) {
                            name = name + " " + eado.getAttendeeLastName();
                        }

                        if (eado.getAttendeeEmailID() != null) {
                            name = name + ": " + eado.getAttendeeEmailID();
                        }

                        listViewAttendeeWithWarningHolder.attendeeFullNameTextView.setText(name);
                    }

                    listViewAttendeeWithWarningHolder.attendeeWarningTextView.setTextColor(Constants.INVALID_EXPENSE_WARNING_COLOR);

                } else if (holder instanceof ListViewContactRecyclerViewHolder) {
                    ListViewContactRecyclerViewHolder listViewContactHolder = (ListViewContactRecyclerViewHolder) holder;
                    ContactDO cdo = (ContactDO) dataObjectArrayList.get(position);

                    listViewContactHolder.contactRowId = position;

                    listViewContactHolder.contactFullNameTextView.setText(cdo.getFullName());
                    listViewContactHolder.contactFullNameTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                } else if (holder instanceof ListViewLocationRecyclerViewHolder) {
                    ListViewLocationRecyclerViewHolder listViewLocationHolder = (ListViewLocationRecyclerViewHolder) holder;
                    ExpLocationDO eldo = (ExpLocationDO) dataObjectArrayList.get(position);

                    listViewLocationHolder.locationRowId = position;

                    listViewLocationHolder.locationNameTextView.setText(eldo.getName());
                    listViewLocationHolder.locationNameTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);

                    listViewLocationHolder.locationDescriptionTextView.setText(eldo.getDescription());
                    listViewLocationHolder.locationDescriptionTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                } else if (holder instanceof ListViewDffValueSetValueRecyclerViewHolder) {
                    ListViewDffValueSetValueRecyclerViewHolder listViewDffValueSetValueHolder = (ListViewDffValueSetValueRecyclerViewHolder) holder;
                    DffValueSetValueDO dvsvdo = (DffValueSetValueDO) dataObjectArrayList.get(position);

                    listViewDffValueSetValueHolder.dffValueSetValueRowId = position;

                    listViewDffValueSetValueHolder.dffValueSetValueTextView.setText(dvsvdo.getValue());
                    listViewDffValueSetValueHolder.dffValueSetValueTextView.setTextColor(Constants.ACTIVE_TEXT_COLOR);
                } else if (holder instanceof ListViewApprovalNoteRecyclerViewHolder)
                {
                    ListViewApprovalNoteRecyclerViewHolder listViewApprovalNoteRecyclerViewHolder = (ListViewApprovalNoteRecyclerViewHolder) holder;
                    // Approval notes are shown as received, with the creation date text used
                    // unformatted.
                    ApprovalNotesDO ando = (ApprovalNotesDO)dataObjectArrayList.get(position);

                    listViewApprovalNoteRecyclerViewHolder.approverNameTextView.setText(ando.getApproverName());
                    listViewApprovalNoteRecyclerViewHolder.creationDateTextView.setText(ando.getCreationDate());
                    listViewApprovalNoteRecyclerViewHolder.approvalNoteTextView.setText(ando.getApprovalNote());
                }
            }

            @Override
            public int getItemViewType(int position) {
                DataObject dataObject = dataObjectArrayList.get(position);
                if(dataObject instanceof ListSeparatorDO) {
                    // check if it is a horizontal separator line
                    ListSeparatorDO listSeparatorDO = (ListSeparatorDO)dataObjectArrayList.get(position);
                    // Both left and right strings must be the line marker. A separator with only
                    // one side marked is shown as type 0, like any other separator.
                    if("OIE_SEPARATOR_LINE".equals(listSeparatorDO.getSeparatorDisplayStringLeft()) &&
                            "OIE_SEPARATOR_LINE".equals(listSeparatorDO.getSeparatorDisplayStringRight())) {
                        return 1;
                    }
                    else return 0;
                }
                else if(dataObject instanceof ExpenseDO) {
                    // show warning message ring in exception cases
                    ExpenseDO expenseDO = (ExpenseDO)dataObject;
                    // The order of checks matters. For these fragments every expense row is type
                    // 2, even when it has policy violations or is not a valid line, because these
                    // checks come before the violation check.
                    if((fragmentIdentifier == 55065) || (fragmentIdentifier == 55045) || (fragmentIdentifier == 55070) ||
                            (fragmentIdentifier == 55105) || (fragmentIdentifier == 55100)) {
                        return 2;
                    }
                    else if(fragmentIdentifier == 55115) {
                        // Only absolute position 0 gets type 7. Inserting any item ahead of it
                        // changes which row is styled this way.
                        if(position == 0) {
                            return 7;
                        }
                        else {
                            return 8;
                        }
                    }
                    else if(fragmentIdentifier == 55120) {
                        return 8;
                    }
                    else if((expenseDO.policyViolations != null) && (expenseDO.policyViolations.size() != 0)) {
                        return 3;
                    }
                    else if(((fragmentIdentifier == 55005) || (fragmentIdentifier == 55095)) &&
                            (expenseDO.getWarningMessageCount() != 0) && (expenseDO.getWarningMessageCount() == expenseDO.getIgnorableWarningMessageCountForFusion())) {
                        // all warnings are ignorable Fusion warnings: still shown with the warning variant
                        return 3;
                    }
                    else if((expenseDO.getParentExpenseRowId() == 99999) || ((expenseDO.isValidLine()) && !expenseDO.isRejectedLine()) || expenseDO.isApprovalLine() || expenseDO.isPersonal()) {
                        // valid report/line item or a personal expense is shown as a regular two-column list view item
                        return 2;
                    }
                    else {
                        // Expenses that are not the parent row id 99999, not valid (or rejected),
                        // not approval lines and not personal all get the warning variant.
                        return 3;
                    }
                }
                else if(dataObject instanceof ExpAttendeeDO) {
                    // show warning message ring in exception cases
                    ExpAttendeeDO expAttendeeDO = (ExpAttendeeDO)dataObject;
                    // Invalid attendees get the warning layout (type 9).
                    if(expAttendeeDO.isValidAttendee()) {
                        return 4;
                    }
                    else {
                        return 9;
                    }
                }
                else if(dataObject instanceof ContactDO) {
                    return 5;
                }
                else if(dataObject instanceof ExpenseReportDO) {
                    return 6;
                }
                else if(dataObject instanceof ExpLocationDO) {
                    return 10;
                }
                else if(dataObject instanceof DffValueSetValueDO) {
                    return 11;
                }
                else if(dataObject instanceof ApprovalNotesDO) {
                    return 13;
                }
                // DataObject subtypes not listed above also get type 0, the same as a non-line
                // separator.
                return 0;
            }


            @Override
            public int getItemCount() {
                // A null list counts as empty, so RecyclerView never calls getItemViewType, which
                // indexes the list without a null check.
                return (dataObjectArrayList != null) ? dataObjectArrayList.size() : 0;
            }


            /* view holder for two-column list view item with a warning row */
            class ListViewExpenseWithWarningRecyclerViewHolder extends RecyclerView.ViewHolder {
                /**
                 * Read only when the row is tapped, so it must be reset each time a recycled
                 * holder is rebound to a new item. Otherwise the tap reports the previous item.
                 */
                private int listSelectedItemPosition;
                private long expenseRowId;
                private TextView expenseTypeNameTextView;
                private TextView expenseLocationTextView;
                private TextView expenseWarningTextView;
                private TextView expenseAmountCurrencyTextView;
                private TextView expenseDateTextView;
                private LinearLayout leftLinearLayout;
                private LinearLayout rightLinearLayout;
                private ImageView expenseStatusImageView;
                private ImageView attachmentImageView;

                public ListViewExpenseWithWarningRecyclerViewHolder(View itemView) {
                    super(itemView);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every holder uses this one action, and receivers tell events apart
                            // only by the identifier extras and the EventData format. The
                            // identifiers are adapter fields read at tap time, so their values at
                            // the moment of the tap are the ones sent.
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // Built as row id, delimiter, position, delimiter, action; the second
                            // delimiter is part of the last literal. For row id 42 at position 3
                            // the data is
                            // "42EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION",
                            // which gives three parts when split on the delimiter.
                            localIntent.putExtra("EventData",
                                    expenseRowId + "EXM_PIPELINE_DELIMITER" + listSelectedItemPosition + "EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION");
                            // LocalBroadcastManager delivers only to receivers registered in this
                            // app's process.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });

                    leftLinearLayout = (LinearLayout)itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout);
                    rightLinearLayout = (LinearLayout)itemView.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout);
                    expenseStatusImageView = (ImageView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_image_view);
                    attachmentImageView = (ImageView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_right_image_view);
                    expenseTypeNameTextView = (TextView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_top_row_text);
                    expenseLocationTextView =(TextView) itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_middle_row_text);
                    expenseWarningTextView =(TextView) itemView.findViewById(R.id.field_factory_list_view_warning_variant_left_linear_layout_bottom_row_text);
                    expenseAmountCurrencyTextView = (TextView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout_top_row_text);
                    expenseDateTextView = (TextView)itemView.findViewById(R.id.field_factory_list_view_warning_variant_right_linear_layout_middle_row_text);
                }
            }


            /* view holder for two-row data list view item */
            class ListViewAttendeeRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long attendeeRowId;
                private TextView attendeeFullNameTextView;
                private TextView attendeeCompanyTextView;

                public ListViewAttendeeRecyclerViewHolder(View itemView) {
                    super(itemView);

                    attendeeFullNameTextView = (TextView)itemView.findViewById(R.id.layout_attendee_list_view_item_top_text_view);
                    // Only the name and company text views respond, and both send the same event.
                    // A tap elsewhere in the row sends nothing, unlike the warning variant, which
                    // listens on the whole row.
                    attendeeFullNameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // Integer division halves the row id and drops any remainder, so 7
                            // sends "3" and 8 sends "4". Ids 6 and 7 both send "3".
                            localIntent.putExtra("EventData", "" + attendeeRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });

                    attendeeCompanyTextView = (TextView)itemView.findViewById(R.id.layout_attendee_list_view_item_bottom_text_view);
                    attendeeCompanyTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            localIntent.putExtra("EventData", "" + attendeeRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });
                }
            }


            /* view holder for two-row attendee with warning list view item */
            class ListViewAttendeeWithWarningRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long attendeeRowId;
                private TextView attendeeFullNameTextView;
                private TextView attendeeWarningTextView;

                public ListViewAttendeeWithWarningRecyclerViewHolder(View itemView) {
                    super(itemView);

                    attendeeFullNameTextView = (TextView)itemView.findViewById(R.id.layout_attendee_list_view_item_with_warning_left_text_view);
                    // Here the whole row listens, so a tap anywhere in it, including the warning
                    // text, sends the event.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            localIntent.putExtra("EventData", "" + attendeeRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });

                    attendeeWarningTextView = (TextView)itemView.findViewById(R.id.layout_attendee_list_view_item_with_warning_bottom_linear_layout_bottom_row_text);
                }
            }


            /* view holder for contact list view item */
            class ListViewContactRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long contactRowId;
                private TextView contactFullNameTextView;

                public ListViewContactRecyclerViewHolder(View itemView) {
                    super(itemView);

                    contactFullNameTextView = (TextView)itemView.findViewById(R.id.layout_contact_list_view_item_text_view);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // Unlike attendee, location and value set rows, the contact row id is
                            // sent whole, with no delimiter or action suffix.
                            localIntent.putExtra("EventData", contactRowId + "");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });
                }
            }


            /* view holder for two-row location list view item */
            class ListViewLocationRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long locationRowId;
                private TextView locationNameTextView;
                private TextView locationDescriptionTextView;

                public ListViewLocationRecyclerViewHolder(View itemView) {
                    super(itemView);
                    locationNameTextView = (TextView)itemView.findViewById(R.id.layout_location_list_view_item_top_text_view);
                    // Both text views send the same halved location id. Taps outside them send
                    // nothing.
                    locationNameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            localIntent.putExtra("EventData", "" + locationRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });

                    locationDescriptionTextView = (TextView)itemView.findViewById(R.id.layout_location_list_view_item_bottom_text_view);
                    locationDescriptionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            localIntent.putExtra("EventData", "" + locationRowId / 2L);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });
                }
            }


            /* view holder for DFF Valueset Value list view item */
            class ListViewDffValueSetValueRecyclerViewHolder extends RecyclerView.ViewHolder {
                private long dffValueSetValueRowId;
                private TextView dffValueSetValueTextView;

                public ListViewDffValueSetValueRecyclerViewHolder(View itemView) {
                    super(itemView);
                    dffValueSetValueTextView = (TextView)itemView.findViewById(R.id.layout_dff_valueset_value_list_view_item_left_text_view);
                    // Only the value text view responds to taps.
                    dffValueSetValueTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent localIntent = new Intent("expenses_field_factory_adapter_events");

                            localIntent.putExtra("FieldIdentifier", fieldIdentifier);
                            localIntent.putExtra("FragmentIdentifier", fragmentIdentifier);
                            localIntent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                            localIntent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                            localIntent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                            // The id is halved as for attendees, but this data has only two parts
                            // and no position: row id 10 sends
                            // "5EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                            localIntent.putExtra("EventData", dffValueSetValueRowId / 2L + "EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);
                        }
                    });
                }
            }

            // Row holder for an expense report; a click broadcasts the row id and position
            class ListViewExpenseReportRecyclerViewHolder extends RecyclerView.ViewHolder {
                /**
                 * Both fields start at 0 and must be set on each bind, because holders are reused
                 * for other rows.
                 */
                private int listSelectedItemPosition;
                private long reportRowId;
                private LinearLayout leftLinearLayout;
                private LinearLayout centerLinearLayout;
                private LinearLayout rightLinearLayout;
                private TextView expenseReportLeftTopTextView;
                private TextView expenseReportLeftBottomTextView;
                private TextView expenseReportCenterTopTextView;
                private TextView expenseReportCenterBottomTextView;
                private TextView expenseReportRightTopTextView;
                private TextView expenseReportRightBottomTextView;

                public ListViewExpenseReportRecyclerViewHolder(View itemView) {
                    super(itemView);

                    // The listener reads the row id, the position and the adapter's identifiers
                    // when the click happens, not when the holder is built. A holder that was
                    // never bound still sends 0 for each.
                    itemView.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Receivers must register for this exact action string through
                            // LocalBroadcastManager. The broadcast stays inside this app's
                            // process.
                            Intent intent = new Intent( "expenses_field_factory_adapter_events" );
                            intent.putExtra( "FieldIdentifier", fieldIdentifier);
                            intent.putExtra( "FragmentIdentifier", fragmentIdentifier );
                            intent.putExtra( "ParentFieldIdentifier", parentFieldIdentifier);
                            intent.putExtra( "ParentFragmentIdentifier", parentFragmentIdentifier );
                            intent.putExtra( "FieldFactoryIdentifier", fieldFactoryIdentifier );
                            // EventData joins row id, position and action with the literal
                            // EXM_PIPELINE_DELIMITER token, in that order, so receivers split on
                            // it. For example, row id 42 at position 3 gives
                            // "42EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
                            intent.putExtra( "EventData", String.valueOf(reportRowId) + "EXM_PIPELINE_DELIMITER" + String.valueOf(listSelectedItemPosition) + "EXM_PIPELINE_DELIMITER" + "LIST_TOUCH_UP_ACTION");
                            // The context comes from getActivity(), so this relies on the fragment
                            // being attached when the row is tapped.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast( intent );
                        }
                    });

                    leftLinearLayout = (LinearLayout) itemView.findViewById( R.id.field_factory_report_list_view_left_linear_layout );
                    centerLinearLayout = (LinearLayout) itemView.findViewById( R.id.field_factory_report_list_view_center_linear_layout );
                    rightLinearLayout = (LinearLayout) itemView.findViewById( R.id.field_factory_report_list_view_right_linear_layout );

                    expenseReportLeftTopTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_left_linear_layout_top_row_text );
                    expenseReportLeftTopTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14.0f );
                    // Fresh LinearLayout params replace whatever the layout file gave these text
                    // views. They assume each parent is a LinearLayout.
                    LinearLayout.LayoutParams leftTopTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    // Margins are raw pixels while text sizes are in sp, so spacing does not scale
                    // with screen density the way text does.
                    leftTopTextLayoutParams.setMargins(0, 8, 0, 0);
                    expenseReportLeftTopTextView.setLayoutParams( leftTopTextLayoutParams );

                    expenseReportLeftBottomTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_left_linear_layout_bottom_row_text );
                    expenseReportLeftBottomTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14.0f );
                    LinearLayout.LayoutParams leftBottomTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    leftBottomTextLayoutParams.setMargins(0, 7, 0, 0);
                    expenseReportLeftBottomTextView.setLayoutParams(leftBottomTextLayoutParams);

                    expenseReportCenterTopTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_center_linear_layout_top_row_text );
                    expenseReportCenterTopTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    LinearLayout.LayoutParams centerTopTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    centerTopTextLayoutParams.setMargins(0, 11, 0, 0);
                    expenseReportCenterTopTextView.setLayoutParams( centerTopTextLayoutParams );

                    expenseReportCenterBottomTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_center_linear_layout_bottom_row_text );
                    expenseReportCenterBottomTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12.0f );
                    LinearLayout.LayoutParams centerBottomTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    centerBottomTextLayoutParams.setMargins(0, 15, 0, 0);
                    expenseReportCenterBottomTextView.setLayoutParams( centerBottomTextLayoutParams );

                    expenseReportRightTopTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_right_linear_layout_top_row_text );
                    expenseReportRightTopTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14.0f);
                    LinearLayout.LayoutParams rightTopTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    rightTopTextLayoutParams.setMargins(0, 8, 0, 0);
                    expenseReportRightTopTextView.setLayoutParams( rightTopTextLayoutParams );

                    expenseReportRightBottomTextView = (TextView) itemView.findViewById( R.id.field_factory_report_list_view_right_linear_layout_bottom_row_text );
                    expenseReportRightBottomTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14.0f);
                    LinearLayout.LayoutParams rightBottomTextLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                    // Only the right bottom text gets an end margin, 3 pixels.
                    rightBottomTextLayoutParams.setMargins(0, 7, 3, 0);
                    expenseReportRightBottomTextView.setLayoutParams( rightBottomTextLayoutParams );
                }
            }


         /**
          * One itemized expense row with type, date, amount and a forward chevron. Every
          * interaction is sent as an "expenses_field_factory_adapter_events" broadcast.
          */
         class ListViewItemizedExpenseLineRecyclerViewHolder extends RecyclerView.ViewHolder
         {
            private LinearLayout leftLinearLayout;
            private LinearLayout rightLinearLayout;
            private TextView expenseTypeNameTextView;
            private TextView expenseDateTextView;
            private EditText expenseAmountEditText;
            private ImageView forwardChevronImageView;
            private String dateTimeString = null;
            /**
             * Row id and position are read when each event fires, not when the listener is
             * created, so rebinding the holder changes what later events report.
             */
            private long expenseRowId;
            private int listSelectedItemPosition;

            public ListViewItemizedExpenseLineRecyclerViewHolder(View v)
            {
               super(v);

               leftLinearLayout = (LinearLayout) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout);
               rightLinearLayout = (LinearLayout) v.findViewById(R.id.field_factory_itemize_expenses_line_middle_linear_layout);

               expenseTypeNameTextView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout_top_text_view);
               expenseTypeNameTextView.setOnClickListener(new View.OnClickListener()
               {
                  public void onClick(View v)
                  {
                     // Receivers must register for this exact action string to see any row event.
                     Intent intent = new Intent ("expenses_field_factory_adapter_events");
                     intent.putExtra("FieldIdentifier", fieldIdentifier);
                     intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                     intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                     intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                     // EventData is "<rowId>", "<position>" and "<action>" joined by the literal
                     // EXM_PIPELINE_DELIMITER. Receivers split on that token by field order, so
                     // the order must stay fixed.
                     intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "LIST_PICKER_ACTION");
                     LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);
                  }
               });

               expenseDateTextView = (TextView) v.findViewById(R.id.field_factory_itemize_expenses_line_left_linear_layout_bottom_text_view);
               expenseDateTextView.setOnClickListener
               (
                   new View.OnClickListener()
                   {
                      public void onClick(final View v)
                      {
                         // -1 marks a field that was not parsed from the current text. Any field
                         // still -1 after parsing is filled from the current date and time below.
                         int year   = -1;
                         int month  = -1;
                         int day    = -1;
                         int hour   = -1;
                         int minute = -1;

                         // A parse failure lands in the catch, but fields parsed before it keep
                         // their values. For example, "12-Mar-abc" keeps day 12, while year and
                         // month fall back to the current ones.
                         try
                         {
                            if (ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseDateTextView.getText() != null)
                            {
                               // The expected text is "dd-MMM-yyyy", optionally followed by a
                               // space and a time part.
                               String[] parts = ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseDateTextView.getText().toString().split(" ");
                               if (parts.length > 0)
                               {
                                  String descriptor = parts[0];
                                  if (descriptor != null)
                                  {
                                     String valueParts[] = descriptor.split("-");
                                     if (valueParts.length == 3)
                                     {
                                        day   = Integer.parseInt(valueParts[0]);
                                        year  = Integer.parseInt(valueParts[2]);

                                        // Only these English abbreviations are recognised. Any
                                        // other month text leaves month at -1, so the current
                                        // month is used.
                                        if     ("Jan".equals(valueParts[1])) { month =  0; }
                                        else if("Feb".equals(valueParts[1])) { month =  1; }
                                        else if("Mar".equals(valueParts[1])) { month =  2; }
                                        else if("Apr".equals(valueParts[1])) { month =  3; }
                                        else if("May".equals(valueParts[1])) { month =  4; }
                                        else if("Jun".equals(valueParts[1])) { month =  5; }
                                        else if("Jul".equals(valueParts[1])) { month =  6; }
                                        else if("Aug".equals(valueParts[1])) { month =  7; }
                                        else if("Sep".equals(valueParts[1])) { month =  8; }
                                        else if("Oct".equals(valueParts[1])) { month =  9; }
                                        else if("Nov".equals(valueParts[1])) { month = 10; }
                                        else if("Dec".equals(valueParts[1])) { month = 11; }
                                     }
                                  }

                                  if (parts.length == 2)
                                  {
                                     descriptor = parts[1];
                                     if (descriptor != null)
                                     {
                                        String valueParts[] = descriptor.split("");
                                        if (valueParts.length == 2)
                                        {
                                           hour     = Integer.parseInt(valueParts[0]);
                                           minute   = Integer.parseInt(valueParts[1]);
                                        }
                                     }
                                  }
                               }
                            }
                         }
                         catch (Exception e)
                         {
                            Logger.logAnException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
                         }

                         // The Calendar supplies defaults only; it is not the value shown after
                         // picking.
                         final Calendar c = Calendar.getInstance();

                         if (year  == -1) { year   = c.get(Calendar.YEAR);         }
                         if (month == -1) { month  = c.get(Calendar.MONTH);        }
                         if (day   == -1) { day    = c.get(Calendar.DAY_OF_MONTH); }
                         if (hour  == -1) { hour   = c.get(Calendar.HOUR_OF_DAY);  }
                         if (minute== -1) { minute = c.get(Calendar.MINUTE);       }

                         // Launch Date Picker Dialog
                         DatePickerDialog dpd = new DatePickerDialog(FieldAdapterListFragment.this.getActivity(),
                                 new DatePickerDialog.OnDateSetListener()
                                 {

                                    // Runs when the user confirms the dialog. It rewrites the
                                    // row's date text and broadcasts the new value.
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth)
                                    {
                                       // Display Selected date in textbox
                                       monthOfYear++;
                                       // Month was made 1-based above because DatePicker months
                                       // start at 0. The day is zero-padded but the month is not:
                                       // day 5 with month index 2 gives "05-3-<year>".
                                       String dateTimeString =
                                          (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "") + "-" +
                                          (monthOfYear)   + "-" + year;

                                       // "dd-MM-yyyy" still parses a one-digit month here because
                                       // the fields are separated by '-'.
                                       SimpleDateFormat spf=new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                       // The output uses the default locale's short month names,
                                       // so "05-3-<year>" becomes "05-Mar-<year>" in an English
                                       // locale.
                                       SimpleDateFormat spf2=new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                       ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString = dateTimeString;

                                       if ( (ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString != null) &&
                                          ( ! "null".equals(ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString)) &&
                                          ( ! ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString.contains("null")) &&
                                          ( ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString.length() >= 1))
                                       {
                                          try
                                          {
                                             java.util.Date date = spf.parse(ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString);
                                             if (date != null)
                                             {
                                                ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString = spf2.format(date);
                                             }
                                          }
                                          catch (Exception e)
                                          {
                                             // If parsing throws, today's date replaces the picked
                                             // one, so the row never shows the numeric form in
                                             // that case.
                                             ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString = spf2.format(new java.util.Date());

                                             if (ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString== null)
                                             {
                                                ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString = "";
                                             }

                                             Logger.logAnException("Utils", "DatePickerDialog.OnDateSetListener", e);
                                          }
                                       }

                                       // The text view is updated before the broadcast, so
                                       // receivers reading the view see the new date.
                                       ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseDateTextView.setText(ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString);

                                       Intent intent = new Intent ("expenses_field_factory_adapter_events");
                                       intent.putExtra("FieldIdentifier", fieldIdentifier);
                                       intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                                       intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                                       intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                                       intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                                       // The date event carries the formatted date as a fourth
                                       // field after the action.
                                       intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "LIST_DATE_ACTION" + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.dateTimeString);
                                       LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);
                                    }
                                 }, year, month, day);
                         dpd.show();
                      }
                   }
               );
               // This touch handler fires before the click handler that opens the picker.
               expenseDateTextView.setOnTouchListener
               (
                   new View.OnTouchListener()
                   {
                      public boolean onTouch(View v, MotionEvent event)
                      {
                         // The date is chosen through a dialog, so the soft keyboard is hidden
                         // rather than left over the picker.
                         FieldAdapterListFragment.this.getActivity().getWindow().setSoftInputMode(
                             WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                         Intent intent = new Intent("expenses_field_factory_adapter_events");
                         intent.putExtra("FieldIdentifier", fieldIdentifier);
                         intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                         intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                         intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                         intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                         // This payload has only the row id and the action, with no position
                         // field. Receivers must not assume the three-field click layout.
                         intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + "LIST_DATE_ACTION");
                         LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);

                         // Returning false leaves the touch unconsumed, so the click listener
                         // still runs and the picker opens.
                         return false;
                      }
                   }
               );

               expenseAmountEditText = (EditText) v.findViewById(R.id.field_factory_itemize_expenses_line_middle_linear_layout_edit_text);
               expenseAmountEditText.setOnClickListener(new View.OnClickListener()
               {
                  public void onClick(View v)
                  {
                     Intent intent = new Intent ("expenses_field_factory_adapter_events");
                     intent.putExtra("FieldIdentifier", fieldIdentifier);
                     intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                     intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                     intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                  }
               });
               expenseAmountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
               {
                  public void onFocusChange(View v, boolean hasFocus) {
                     // Only losing focus is reported. Gaining focus is covered by the touch
                     // handler below.
                     if(!hasFocus)
                     {
                        Intent intent = new Intent ("expenses_field_factory_adapter_events");
                        intent.putExtra("FieldIdentifier", fieldIdentifier);
                        intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                        intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                        intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                        intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                        // This payload is a bare marker with no row id or position, so receivers
                        // rely on the identifier extras alone.
                        intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
                        LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);
                     }
                  }
               });
               expenseAmountEditText.setOnTouchListener
               (
                   new View.OnTouchListener()
                   {
                      public boolean onTouch(View v, MotionEvent event)
                      {
                         // The amount is typed, so the keyboard is forced visible, undoing the
                         // hidden state set by the date field.
                         FieldAdapterListFragment.this.getActivity().getWindow().setSoftInputMode(
                             WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                         Intent intent = new Intent ("expenses_field_factory_adapter_events");
                         intent.putExtra("FieldIdentifier", fieldIdentifier);
                         intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                         intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                         intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                         intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                         // No EventData is attached, so receivers get only the identifier extras
                         // for this touch.
                         LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);

                         // Returning false lets the EditText take focus and place the cursor as
                         // usual.
                         return false;
                      }
                   }
               );

               TextWatcher textWatcher = new TextWatcher()
               {
                  // Fires after every edit, including each keystroke, and sends the whole current
                  // amount text. An empty field sends an empty last field.
                  public void afterTextChanged(Editable s)
                  {
                     Logger.logAStatement("FiedlFactoryAdapter", "ListViewItemizedExpenseLineRecyclerViewHolder", "expenseAmountEditText");
                     Intent intent = new Intent ("expenses_field_factory_adapter_events");
                     intent.putExtra("FieldIdentifier", fieldIdentifier);
                     intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                     intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                     intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                     intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "LIST_AMOUNT_EDIT_ACTION" + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseAmountEditText.getText().toString());
                     LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);

                  }

                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                  public void onTextChanged(CharSequence s, int start, int before, int count) {}
               };

               // Attached once in the constructor. Text set programmatically during rebinding also
               // triggers this broadcast.
               expenseAmountEditText.addTextChangedListener(textWatcher);

               forwardChevronImageView = (ImageView) v.findViewById(R.id.field_factory_itemize_expenses_line_right_linear_layout_forward_chevron);
               forwardChevronImageView.setOnClickListener(new View.OnClickListener()
               {
                  public void onClick(View v)
                  {
                     Intent intent = new Intent ("expenses_field_factory_adapter_events");
                     intent.putExtra("FieldIdentifier", fieldIdentifier);
                     intent.putExtra("FragmentIdentifier", fragmentIdentifier);
                     intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
                     intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
                     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
                     // The chevron event uses the same three-field layout as the type-name click,
                     // differing only in the action.
                     intent.putExtra("EventData", ListViewItemizedExpenseLineRecyclerViewHolder.this.expenseRowId + "EXM_PIPELINE_DELIMITER" + ListViewItemizedExpenseLineRecyclerViewHolder.this.listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "FORWARD_CHEVRON_CLICK_ACTION");
                     LocalBroadcastManager.getInstance(FieldAdapterListFragment.this.getActivity()).sendBroadcast(intent);
                  }
               });
            }
         }

			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="RECYCLERVIEW HOLDER FOR ITEMIZED EXPENSES HEADER ROW">
			class ListViewItemizedExpenseHeaderRecyclerViewHolder extends RecyclerView.ViewHolder {

				// <editor-fold defaultstate="collapsed" desc="PRIVATE CLASS MEMBER VARIABLE DEFINITIONS">
				private RelativeLayout rootRelativeLayout;
				private LinearLayout leftLinearLayout;
				private LinearLayout rightLinearLayout;
				private TextView parentLabelExpenseAmountTextView;
				private TextView parentLabelExpenseItemizedAmountTextView;
				private TextView parentLabelExpenseBalanceAmountTextView;
				private TextView parentExpenseAmountTextView;
				private TextView parentExpenseItemizedAmountTextView;
				private TextView parentExpenseBalanceAmountTextView;
				private ImageView addItemizedLineImageView;
				/**
				 * Sent with the add-line event. It stays 0 until the bound row sets it.
				 */
				private long expenseRowId;
				/**
				 * Sent with the add-line event and, like the row id, stays 0 until the row is
				 * bound.
				 */
				private int listSelectedItemPosition;
				// </editor-fold>

				// <editor-fold defaultstate="collapsed" desc="PUBLIC HOLDER TO ENCAPSULATE THE VIEWS">
				public ListViewItemizedExpenseHeaderRecyclerViewHolder(View view) {
					super(view);
					rootRelativeLayout = (RelativeLayout) view.findViewById(R.id.field_factory_itemize_expenses_header_details_relative_layout);
					leftLinearLayout = (LinearLayout) view.findViewById(R.id.itemize_expenses_header_details_left_linear_layout);
					rightLinearLayout = (LinearLayout) view.findViewById(R.id.itemize_expenses_header_details_right_linear_layout);
					parentLabelExpenseAmountTextView = (TextView) view.findViewById(R.id.itemize_expenses_header_details_left_linear_layout_top_label);
					parentLabelExpenseItemizedAmountTextView = (TextView) view.findViewById(R.id.itemize_expenses_header_details_left_linear_layout_middle_label);
					parentLabelExpenseBalanceAmountTextView = (TextView) view.findViewById(R.id.itemize_expenses_header_details_left_linear_layout_bottom_label);
					parentExpenseAmountTextView = (TextView) view.findViewById(R.id.value_amount);
					parentExpenseItemizedAmountTextView = (TextView) view.findViewById(R.id.value_itemized);
					parentExpenseBalanceAmountTextView = (TextView) view.findViewById(R.id.value_balance);
					// The header layout must contain this id, because the image is dereferenced
					// immediately to attach the click listener.
					addItemizedLineImageView = (ImageView) view.findViewById(R.id.itemize_expenses_header_details_right_linear_layout_imageview);
					// Only the add image responds to touch in the header row. The rest of the
					// header is not clickable here.
					addItemizedLineImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent("expenses_field_factory_adapter_events");
							// These identifiers are read from the enclosing adapter when the click
							// happens, not when the holder is built, so later changes to the
							// adapter fields are reflected in the event.
							intent.putExtra("FieldIdentifier", fieldIdentifier);
							intent.putExtra("FragmentIdentifier", fragmentIdentifier);
							intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
							intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
							intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
							// Event payload is row id, position and action joined by the delimiter
							// token. For example, row id 42 at position 3 gives
							// "42EXM_PIPELINE_DELIMITER3EXM_PIPELINE_DELIMITERLIST_TOUCH_UP_ACTION".
							// Receivers split on that token, so it must not change without
							// updating them.
							String eventData = expenseRowId + "EXM_PIPELINE_DELIMITER" + listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "LIST_TOUCH_UP_ACTION";
							intent.putExtra("EventData", eventData);
							// The event stays inside this app through LocalBroadcastManager. Its
							// context comes from getActivity(), so the list fragment must still be
							// attached when the click arrives.
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						}
					});
				}
				// </editor-fold>

			}

			// </editor-fold>

			// <editor-fold defaultstate="collapsed" desc="RECYCLERVIEW HOLDER FOR EXPENSE ROW">
			class ListViewExpenseRecyclerViewHolder extends RecyclerView.ViewHolder {

				// <editor-fold defaultstate="collapsed" desc="PRIVATE CLASS MEMBER VARIABLE DEFINITIONS">
				private LinearLayout leftLinearLayout;
				private LinearLayout rightLinearLayout;
				private ImageView expenseStatusImageView;
				private ImageView attachmentImageView;
				private ProgressBar expenseActivityProgressBar;
				private TextView expenseTypeNameTextView;
				private TextView expenseLocationTextView;
				private TextView expenseAmountCurrencyTextView;
				private TextView expenseDateTextView;
				/**
				 * Sent with the row tap event. It must be updated on every bind, because holders
				 * are recycled and would otherwise report the previous row.
				 */
				private long expenseRowId;
				private int listSelectedItemPosition;
				// </editor-fold>

				// <editor-fold defaultstate="collapsed" desc="PUBLIC HOLDER TO ENCAPSULATE THE VIEWS">
				public ListViewExpenseRecyclerViewHolder(View view) {
					super(view);
					// The whole row view is the touch target, so a tap anywhere on the row,
					// including its images and progress bar, sends the event.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Uses the same action string as the header holder, so one receiver
							// registered for it gets both header and row events.
							Intent intent = new Intent("expenses_field_factory_adapter_events");
							intent.putExtra("FieldIdentifier", fieldIdentifier);
							intent.putExtra("FragmentIdentifier", fragmentIdentifier);
							intent.putExtra("ParentFieldIdentifier", parentFieldIdentifier);
							intent.putExtra("ParentFragmentIdentifier", parentFragmentIdentifier);
							intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentifier);
							// This payload and the action name are identical to the header's
							// add-line event, so a receiver can only tell the two apart by the row
							// id and position values.
							String eventData = expenseRowId + "EXM_PIPELINE_DELIMITER" + listSelectedItemPosition + "EXM_PIPELINE_DELIMITER" + "LIST_TOUCH_UP_ACTION";
							intent.putExtra("EventData", eventData);
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						}
					});
					leftLinearLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_left_linear_layout);
					rightLinearLayout = (LinearLayout) view.findViewById(R.id.field_factory_list_view_right_linear_layout);
					expenseStatusImageView = (ImageView) view.findViewById(R.id.field_factory_list_view_left_image_view);
					attachmentImageView = (ImageView) view.findViewById(R.id.field_factory_list_view_right_image_view);
					expenseActivityProgressBar = (ProgressBar) view.findViewById(R.id.field_factory_list_view_left_progress_bar);
					// The row layout must contain this id and the one at 140, because both views
					// are dereferenced immediately to set their text size.
					expenseTypeNameTextView = (TextView) view.findViewById(R.id.field_factory_list_view_left_linear_layout_top_row_text);
					// A 16sp size set here replaces whatever size the layout declares, and it
					// scales with the user's font setting. The amount text at 141 gets the same
					// size so that the two top-row texts match.
					expenseTypeNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
					expenseLocationTextView = (TextView) view.findViewById(R.id.field_factory_list_view_left_linear_layout_bottom_row_text);
					expenseAmountCurrencyTextView = (TextView) view.findViewById(R.id.field_factory_list_view_right_linear_layout_top_row_text);
					expenseAmountCurrencyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
					expenseDateTextView = (TextView) view.findViewById(R.id.field_factory_list_view_right_linear_layout_bottom_row_text);
				}
				// </editor-fold>

			}

}

}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="FIELD DETAILS NON-EXPENSES TABLE ROW FRAGMENT">
	// The fragment to represent a field entity in an non-expenses table row.
	public static class FieldAdapterDetailViewFragment extends Fragment {

		/**
		 * These view references are assigned only for the layout chosen by the first record. Views
		 * that layout does not define stay null, so most uses below are null-checked.
		 */
		private View  		                  fieldRowSeparator      = null;

		private TextView                      titleTextViewField = null;

		private View                          titleTextViewFieldColumnBuffer = null;

		private View                          titleTextViewFieldColumnSeparator = null;

		private EditText                      valueEditTextField    = null;

        private ToggleButton                  valueToggleButtonField = null;

        private View                          valueToggleButtonFieldColumnBuffer = null;

 		private View                          valueEditTextFieldColumnBuffer = null;

  		private ImageButton                   forwardChevronImageButtonField = null;

		private View                          forwardChevronImageButtonFieldColumnBuffer = null;

	    private View                          forwardChevronImageButtonFieldColumnSeparator = null;

		private Button                        currencyCodeButtonField = null;

        private View                          amountAddOnTitleTextViewFieldColumnBuffer = null;

	    private View                          amountAddOnTitleTextViewFieldColumnSeparator = null;

	    private EditText                      amountAddOnOneTextViewField    = null;

	    private View                          amountRightBottomLeftLinearLayoutColumnBuffer = null;

	    private TextView                      amountAddOnTwoTextViewField = null;

	    private View                          amountAddOnTwoTextViewFieldColumnBuffer = null;

	    private View                          amountRightBottomAddOnTwoColumnSeparator = null;

	    private TextView                      amountAddOnThreeTextViewField    = null;

		private RelativeLayout                addOnRelativeLayout = null;

		private ImageButton                   attachmentImageButtonField = null;

		private ImageButton                   addAttachmentImageButtonField = null;

		private View                          attachmentRowTopSpaceBuffer = null;

		private View                          attachmentRowBottomSpaceBuffer = null;

		private Space                         sectionSeparatorFillSpace = null;

		private ImageButton                   searchIconButtonField = null;

		private Button                        singleButton = null;

		private EditText                      singleEditTextField = null;

		private TextView                      messagesTextViewField = null;

		private ImageView                     messagesLeftImageViewField = null;

		private ImageView                     messagesRightImageViewField = null;


		/**
		 * Shared by the date and time callbacks. In the combined date-then-time flow, the time
		 * callback appends to whatever the date callback last stored here.
		 */
		private String                        dateTimeString = null;

		/**
		 * Stays 0 until a 1050 record supplies a ratio other than -1. The font-size heuristics
		 * divide with it, so 0 makes every width-per-character result 0, or NaN when the text is
		 * empty, and either falls through to 10sp.
		 */
		private double                        valueEditTextFieldSizeRatio = 0;


		/**
		 * Stays 0 when no profile attribute or server version exists. The max-date cap on the date
		 * picker needs a negative value.
		 */
		private float                         serverVersion = 0;

		/**
		 * -1 means no future-date limit. The date picker is capped only when this is 0 or more.
		 */
		private int                           futureDatedDayLimit = -1;


	    /**
	     * Inflates a layout only when the first record's FieldFactoryIdentifier is one of the
	     * handled values. Otherwise it returns null and logs once per record.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    	ArrayList fieldDataObject = null;
	  	    View fragmentView = null;

	    	// An empty list keeps the defaults above. Only the first entry is consulted.
	    	ArrayList <DataObject> profileAttributeDOList = DataObjectFactory.getInstance().getProfileAttribute();
	    	if (profileAttributeDOList.size() > 0) {
	    	    ProfileAttributeDO profileAttributeDO = (ProfileAttributeDO)profileAttributeDOList.get(0);
	    	    // Float.valueOf throws NumberFormatException on non-numeric text. A missing
	    	    // version falls back to "0".
	    	    serverVersion = Float.valueOf((profileAttributeDO != null && profileAttributeDO.getServerVersion() != null) ? profileAttributeDO.getServerVersion() : "0");
	    	    futureDatedDayLimit = (profileAttributeDO != null) ? profileAttributeDO.getPreventFutureDatedDayLimit() : -1;
	    	 }

	    	// Requires arguments to have been set on the fragment. A missing list key yields null,
	    	// and the loop is then skipped.
	    	fieldDataObject = getArguments().getParcelableArrayList("FieldPropertyDataObject");

	    	if (fieldDataObject != null) {
	    		for (int i = 0; i < fieldDataObject.size(); i++) {
	    			Field fieldInfo = (Field)fieldDataObject.get(i);
		    		// Every record must carry these identifier attributes as integer text. A
		    		// missing attribute throws on toString, and non-numeric text throws
		    		// NumberFormatException.
		    		int fieldAttributeIdentifierInt = Integer.valueOf(fieldInfo.getAttribute("FieldIdentifier").toString());
		    		int fragmentAttributeIdentifierInt = Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString());
		    		int parentAttributeIdentFieldIdentInt = Integer.valueOf(fieldInfo.getAttribute("ParentFieldIdentifier").toString());
		    		int parentAttributeIdentFragmentIdentInt = Integer.valueOf(fieldInfo.getAttribute("ParentFragmentIdentifier").toString());
		            int fieldFactoryIdentInt = Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString());
		    		// Boolean.valueOf is true only for "true", ignoring case. Any other text, such
		    		// as "1" or "yes", reads as false.
		    		boolean fieldRendered = Boolean.valueOf(fieldInfo.getAttribute("FieldRendered").toString()).booleanValue();
		    		boolean fieldEnabled = Boolean.valueOf(fieldInfo.getAttribute("FieldEnabled").toString()).booleanValue();
		    		String titleText = (String)fieldInfo.getAttribute("FieldTitle");
		            String valueTextString = (String)fieldInfo.getAttribute("FieldValue");
		            String hintValueString = (String)fieldInfo.getAttribute("FieldHintValue");
		            int fieldForegroundColor = Integer.valueOf(fieldInfo.getAttribute("FieldForegroundColor").toString());
		    	    int fieldBackgroundColor = Integer.valueOf(fieldInfo.getAttribute("FieldBackgroundColor").toString());
		    	    String valueFormatString = (String)fieldInfo.getAttribute("FieldValueFormat");
		    	    // Used when the record has no FieldValueMaxLength. This makes the length
		    	    // filter effectively unlimited.
		    	    int valueMaxLengthInt = 99999;
		            if (fieldInfo.getAttribute("FieldValueMaxLength") != null) {
		            	valueMaxLengthInt = Integer.valueOf(fieldInfo.getAttribute("FieldValueMaxLength").toString()).intValue();
		            }

		            // getMetrics fills the Resources metrics object in place, so widthPixels below
		            // is the default display's width in pixels.
		            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		    	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		    	    // All ratio-based widths scale this value. For example, a ratio of 0.35 on a
		    	    // 1080-pixel display gives a width of 378 pixels.
		    	    int screenWidth = metrics.widthPixels;

		    	    // Later records do not re-inflate, even if their FieldFactoryIdentifier
		    	    // differs. They only configure views found here, so one argument list must
		    	    // target a single layout.
		    	    if (i == 0) {
	    	            // We are at the first record and we decide in this moment which layout should be rendered
		    	    	if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5050) {
		    	    		// R.layout.layout_field_factory_section_separator
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_section_separator, container, false);
		    	    		// The section separator layout has no title or value views, so records
		    	    		// aimed at those widgets have no effect here.
		    	    		fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_section_separator_row_separator_top);
		    	    		sectionSeparatorFillSpace = (Space)fragmentView.findViewById(R.id.field_factory_section_separator_space);
		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5100) {
		    	    		// R.layout.layout_field_factory_picker_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_picker_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_picker_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_picker_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_picker_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_picker_field_name_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_picker_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5150) {
		    	    		// R.layout.layout_field_factory_date_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_date_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_date_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_date_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_date_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_date_field_name_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_date_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200) {
		    	    		// R.layout.layout_field_factory_amount_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_amount_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_row_separator_top);

							// Two rows amount style
							titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_amount_field_name);
							titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_field_name_column_separator);

						    // right top part
						    valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_amount_right_top_entry_text);
							valueEditTextFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_entry_text_column_buffer);

						  	forwardChevronImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron);
							forwardChevronImageButtonFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron_column_buffer);
				    	    forwardChevronImageButtonFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_right_top_forward_chevron_column_separator);

			    	        currencyCodeButtonField = (Button)fragmentView.findViewById(R.id.field_factory_amount_right_top_currency_button);

							// right bottom part
			    	        amountAddOnTitleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_field_name_column_buffer);
							amountAddOnTitleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_field_name_column_separator);

				    	    amountAddOnOneTextViewField = (EditText)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_one_edit_text);
							amountRightBottomLeftLinearLayoutColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_left_linear_layout_column_buffer);

						    amountAddOnTwoTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_text_view);
				    	    amountAddOnTwoTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_column_buffer);
				    	    amountRightBottomAddOnTwoColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_two_column_separator);

		    	    	    amountAddOnThreeTextViewField    = (TextView)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_addon_three_text_view);
			    	        addOnRelativeLayout = (RelativeLayout)fragmentView.findViewById(R.id.field_factory_amount_right_bottom_relative_layout);
		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5250) {
		    	    		// R.layout.layout_field_factory_attachment_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_attachment_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_attachment_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_attachment_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_attachment_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_attachment_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_attachment_entry_text);

			    	        attachmentImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_attachment_open_attachment_image_button);
			    	        addAttachmentImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_attachment_add_attachment_image_button);

			    	        attachmentRowTopSpaceBuffer = (View)fragmentView.findViewById(R.id.field_factory_attachment_row_buffer_top);
			    	        attachmentRowBottomSpaceBuffer = (View)fragmentView.findViewById(R.id.field_factory_attachment_row_buffer_bottom);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5300) {
		    	    		// R.layout.layout_field_factory_free_text_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

		    	    	}  else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6950) {
		    	    		// R.layout.layout_field_factory_free_text_area_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_area_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_area_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_area_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_area_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_area_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_area_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6850) {
		    	    		// R.layout.layout_field_factory_free_text_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
			    	        // Shares the free-text layout with 5300. The input type set further
			    	        // down, email for 6850, is what tells them apart.
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

		    	    	}  else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6900) {
		    	    		// R.layout.layout_field_factory_free_text_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
			    	        // Shares the free-text layout with 5300. It receives the phone input
			    	        // type further down.
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6800) {
		    	    		// R.layout.layout_field_factory_free_text_with_icon_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_with_icon_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_entry_text);
			    	        searchIconButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_free_text_with_icon_image_button);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 7000) {
		    	    		// R.layout.layout_field_factory_free_text_with_right_chevron_icon_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_with_right_chevron_icon_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_entry_text);

			    	        forwardChevronImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_free_text_with_right_chevron_icon_image_button);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5350) {
		    	    		// R.layout.layout_field_factory_free_text_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_free_text_style, container, false);
			    	        // Shares the free-text layout with 5300. It receives the password
			    	        // input type further down.
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_free_text_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_free_text_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_free_text_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_free_text_entry_text);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5550) {
		    	    		// R.layout.layout_field_factory_toggle_button_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_toggle_button_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_toggle_button_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_toggle_button_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_toggle_button_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_toggle_button_column_separator);

			    	        valueToggleButtonField = (ToggleButton)fragmentView.findViewById(R.id.field_factory_toggle_button);
			    	        valueToggleButtonFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_toggle_button_column_buffer);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5600) {
		    	    		// R.layout.layout_field_factory_legal_terms_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_legal_terms_style, container, false);
			    	        fieldRowSeparator = (View)fragmentView.findViewById(R.id.field_factory_legal_terms_value_row_separator_top);
			    	        titleTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_legal_terms_field_name);

			    	        titleTextViewFieldColumnBuffer = (View)fragmentView.findViewById(R.id.field_factory_legal_terms_value_field_name_column_buffer);
			    	        titleTextViewFieldColumnSeparator = (View)fragmentView.findViewById(R.id.field_factory_legal_terms_value_column_separator);

			    	        valueEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_legal_terms_entry_text);
			    	        forwardChevronImageButtonField = (ImageButton)fragmentView.findViewById(R.id.field_factory_legal_terms_forward_chevron);

		    	    	} else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5650) {
		    	    		// R.layout.layout_field_factory_single_button_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_single_button_style, container, false);
			    	        // This layout defines only the button, so fieldRowSeparator stays null
			    	        // and no top divider is coloured.
			    	        singleButton = (Button)fragmentView.findViewById(R.id.field_factory_single_button);
		    	    	}else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5750) {
		    	    		// R.layout.layout_field_factory_messages_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_messages_style, container, false);
		    	    		// Only these three views exist in the messages layout, so it is
		    	    		// configured by the 1450, 2450 and 2500 records alone.
		    	    		messagesTextViewField = (TextView)fragmentView.findViewById(R.id.field_factory_messages_text_view);
		    	    		messagesLeftImageViewField = (ImageView)fragmentView.findViewById(R.id.field_factory_messages_left_image_view);
		    	    		messagesRightImageViewField = (ImageView)fragmentView.findViewById(R.id.field_factory_messages_right_image_view);

		    	    	}else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5700) {
		    	    		// R.layout.layout_field_factory_single_edit_text_field_style
		    	    		fragmentView = inflater.inflate(R.layout.layout_field_factory_single_edit_text_field_style, container, false);
		    	    		singleEditTextField = (EditText)fragmentView.findViewById(R.id.field_factory_single_edit_text_field);
		    	    	}

		    	    }


		    	    // Set the value according to the attribute
		            if (fragmentView != null) {
		            	// Runs for every record, so the divider colour is reapplied once per
		            	// record on the same view.
		            	if (fieldRowSeparator != null) {
		            	    fieldRowSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            	}

		            	// FieldIdentifier selects which widget of the inflated layout this record
		            	// sets up. Identifiers with no matching branch are ignored.
		            	if (fieldAttributeIdentifierInt == 1000) {

		            	    // Every 1000 record must carry FieldSizeRatio as numeric text. -1
		            	    // keeps the width given by the layout.
		            	    double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());
		            		if (titleTextViewField != null) {
		            		   if (titleText != null) {
			            		   titleTextViewField.setText(titleText);
			            	   }
			            	   if (fieldSizeRatioDbl != -1) {
				            	   // Width is a fraction of the display width, truncated to whole
				            	   // pixels. For example, 0.3 × 720 = 216.
				            	   titleTextViewField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	   titleTextViewField.requestLayout();
				            	}
				            	titleTextViewField.setTextColor(fieldForegroundColor);
				            	titleTextViewField.setBackgroundColor(fieldBackgroundColor);

				            	// INVISIBLE keeps the title's space in the row. The chevron and
				            	// search icon use GONE and give their space up.
				            	titleTextViewField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.INVISIBLE);
		            		}

		            		if (titleTextViewFieldColumnBuffer != null) {
		            			titleTextViewFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
		            		}

		            		if (amountAddOnTitleTextViewFieldColumnBuffer != null) {
		            			amountAddOnTitleTextViewFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
		            		}

		            		if (titleTextViewFieldColumnSeparator != null) {
		            		    titleTextViewFieldColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            		}

		            		if (amountAddOnTitleTextViewFieldColumnSeparator != null) {
		            		    amountAddOnTitleTextViewFieldColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1050) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (valueEditTextField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
		            		    	// Kept for the font-size heuristics below and in the text
		            		    	// watchers, which run later and no longer have this local
		            		    	// ratio.
		            		    	valueEditTextFieldSizeRatio = fieldSizeRatioDbl;
		            				valueEditTextField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
		            				valueEditTextField.requestLayout();
		            		    }

		            		    // sets the limit
		            		    valueEditTextField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(valueMaxLengthInt)});

		            		    // heuristic that picks the font size from the available width per character
		            		    if (valueTextString != null && valueTextString.length() >= 1) {
				            		   valueEditTextField.setHint(hintValueString);
				            		   valueEditTextField.setHintTextColor(Constants.HINT_TEXT_COLOR);
				            	       // The LengthFilter already installed also applies to
				            	       // setText, so a longer stored value is shown truncated to
				            	       // valueMaxLengthInt characters.
				            	       valueEditTextField.setText(valueTextString);

				            	       if ("FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT".equals(valueFormatString)) {
				            	           // setFilters replaces the whole filter array, so with
				            	           // this format the LengthFilter installed above no
				            	           // longer limits input.
				            	           valueEditTextField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
				            	           valueEditTextField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				            	       } else if ("FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT".equals(valueFormatString)) {
				            	    	    InputFilter filterAlfa = new InputFilter() {
				            	    	        @Override
				            	    	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				            	    	            // Drops the insertion only when the entire inserted
				            	    	            // text occurs in this character list. A single typed
				            	    	            // letter is therefore blocked, while a pasted
				            	    	            // multi-character string passes unless it is a run
				            	    	            // of that list. Returning null keeps the input
				            	    	            // unchanged.
				            	    	            if (source != null  && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(("" + source))){
				            	    	                return "";
				            	    	            }
				            	    	            return null;
				            	    	        }
				            	    	    };

				            	    	    // As with the caps format, this replaces the
				            	    	    // LengthFilter installed above.
				            	    	    valueEditTextField.setFilters(new InputFilter[]{filterAlfa});
				            	    	    valueEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
				            	       }

				            	       // Counts what the field holds after filtering, which can be
				            	       // shorter than valueTextString.
				            	       int count = valueEditTextField.getText().toString().length();
				        	    	   DisplayMetrics displayMetrics = new DisplayMetrics();
				        	    	   getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				        	    	   // Pixels available per character. For example, a 1080-pixel
				        	    	   // display × 0.5 ratio / 30 characters = 18, which gives
				        	    	   // 16sp, and the same width with 40 characters gives 13.5,
				        	    	   // which gives 13sp.
				        	    	   double screenWidthFontWidth = (displayMetrics.widthPixels * valueEditTextFieldSizeRatio / (double)count);

				        	    	   // Each 1.5-pixel step down in width per character lowers
				        	    	   // the size by 1sp, from 16sp at 18 or more down to 10sp
				        	    	   // below 10.5. NaN fails every comparison and lands on 10sp.
				        	    	   if (screenWidthFontWidth >= 18.0) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 18.0 && screenWidthFontWidth >= 16.5) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 16.5 && screenWidthFontWidth >= 15) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 15 && screenWidthFontWidth >= 13.5) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 13.5 && screenWidthFontWidth >= 12) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else if (screenWidthFontWidth < 12 && screenWidthFontWidth >= 10.5) {
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   } else {
				        	    		   // Also reached when the ratio is still 0, because 0 per
				        	    		   // character is below every threshold.
				        	    		   valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				        	    		   valueEditTextField.setSingleLine(false);
				        	    	   }

		            			   } else {
				            	       // With no stored value only the hint is shown, and the text
				            	       // size stays at the layout default.
				            	       valueEditTextField.setHint(hintValueString);
				            	       valueEditTextField.setHintTextColor(Constants.HINT_TEXT_COLOR);

				            	       if ("FIELD_FACTORY_FREE_TEXT_ALL_CAPS_FORMAT".equals(valueFormatString)) {
				            	           valueEditTextField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
				            	           valueEditTextField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				            	       } else if ("FIELD_FACTORY_FREE_TEXT_NUMBER_FORMAT".equals(valueFormatString)) {
				            	    	    InputFilter filterAlfa = new InputFilter() {
				            	    	        @Override
				            	    	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				            	    	            if (source != null  && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(("" + source))){
				            	    	                return "";
				            	    	            }
				            	    	            return null;
				            	    	        }
				            	    	    };

				            	    	    valueEditTextField.setFilters(new InputFilter[]{filterAlfa});
				            	    	    valueEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER);
				            	       }
		            			   }

		            		       // Visibility and enabled state are applied after the text, so a
		            		       // hidden or disabled field still holds its value.
		            		       valueEditTextField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.INVISIBLE);
		            		       valueEditTextField.setEnabled(fieldEnabled);

		            		       valueEditTextField.setTextColor(fieldForegroundColor);
		            		       valueEditTextField.setBackgroundColor(fieldBackgroundColor);

		            		       // Picker, attachment and legal-terms rows only report the tap.
		            		       // Whatever opens next is handled by the broadcast's receiver.
		            		       if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5100
		            		    	   || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5250
		            		    	   || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5600) {

		            		    	   valueEditTextField.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Every event in this class uses this local
												// broadcast action. The four identifier extras plus
												// FieldFactoryIdentifier let the receiver locate the
												// field.
												Intent intent = new Intent("expenses_field_factory_adapter_events");
								                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
									            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
									            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
									            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
									            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											}
								    	  });

		            		       } else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5150) {

		            		    	   // Focus loss sends a fixed marker as EventData, not the
		            		    	   // field text.
		            		    	   valueEditTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
											@Override
											public void onFocusChange(View v, boolean hasFocus) {
												if (hasFocus == false) {
													Intent intent = new Intent("expenses_field_factory_adapter_events");
									                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
										            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
										            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
										            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
										            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
										            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
										            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
												}
											}
		            		    	   });

		            		    	   // Returning false leaves the touch unconsumed, so focus and
		            		    	   // the click listener below still run after the broadcast.
		            		    	   valueEditTextField.setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											return false;
										}
		            		    	   });

		            		    	   // Opens a date picker, a time picker, or a date picker
		            		    	   // followed by a time picker, all seeded from the current
		            		    	   // field text.
		            		    	   valueEditTextField.setOnClickListener(new View.OnClickListener() {

		            		               @Override
		            		               public void onClick(View v) {
		            		            	    // -1 marks a component that could not be read. Each
		            		            	    // one then falls back to the current date or time on
		            		            	    // its own.
		            		            	    int yearInt = -1;
		            		            	    int monthInt = -1;
		            		            	    int dayInt = -1;
		            		            	    int hoursInt = -1;
		            		            	    int minutesInt = -1;

		            		            	    try {
				            		                    if (valueEditTextField.getText() != null) {
				            		                 	    // expected value: dd-MMM-yyyy HH:mm
				            		                 	    String dateString = valueEditTextField.getText().toString();

				            		                 	    if (dateString != null) {
				            		                 	       // For example, "05-Mar-2024 14:30" splits into the
				            		                 	       // date part "05-Mar-2024" and the time part "14:30".
				            		                 	       // Text with no space gives only the date part.
				            		                 	       String[] dateTimeArray = dateString.split(" ");

				            		                 	       if (dateTimeArray.length > 0) {
				            		                 		      // date part
				            		                 		      String datePart = dateTimeArray[0];
				            		                 		      if (datePart != null) {
				            		                 			      // Exactly three dash-separated pieces are required,
				            		                 			      // in day-month-year order. Any other shape leaves
				            		                 			      // day, month and year at -1.
				            		                 			      String []dateArray = datePart.split("-");
				            		                 			      if (dateArray.length == 3) {
				            		                 				      dayInt = Integer.parseInt(dateArray[0]);
				            		                 				      yearInt = Integer.parseInt(dateArray[2]);
				            		                 				      // Accepts either an English month abbreviation or a
				            		                 				      // two-digit number, and maps it to Calendar's
				            		                 				      // zero-based month. "Mar" and "03" both give 2. A
				            		                 				      // single-digit "3" matches nothing and keeps -1.
				            		                 				      if ("Jan".equals(dateArray[1]) || "01".equals(dateArray[1])) {
				            		                 					      monthInt = 0;
				            		                 				      } else if ("Feb".equals(dateArray[1]) || "02".equals(dateArray[1])) {
				            		                 					      monthInt = 1;
				            		                 				      } else if ("Mar".equals(dateArray[1]) || "03".equals(dateArray[1])) {
				            		                 					      monthInt = 2;
				            		                 				      } else if ("Apr".equals(dateArray[1]) || "04".equals(dateArray[1])) {
				            		                 					      monthInt = 3;
				            		                 				      } else if ("May".equals(dateArray[1]) || "05".equals(dateArray[1])) {
				            		                 					      monthInt = 4;
				            		                 				      } else if ("Jun".equals(dateArray[1]) || "06".equals(dateArray[1])) {
				            		                 					      monthInt = 5;
				            		                 				      } else if ("Jul".equals(dateArray[1]) || "07".equals(dateArray[1])) {
				            		                 					      monthInt = 6;
				            		                 				      } else if ("Aug".equals(dateArray[1]) || "08".equals(dateArray[1])) {
				            		                 					      monthInt = 7;
				            		                 				      } else if ("Sep".equals(dateArray[1]) || "09".equals(dateArray[1])) {
				            		                 					      monthInt = 8;
				            		                 				      } else if ("Oct".equals(dateArray[1]) || "10".equals(dateArray[1])) {
				            		                 					      monthInt = 9;
				            		                 				      } else if ("Nov".equals(dateArray[1]) || "11".equals(dateArray[1])) {
				            		                 					      monthInt = 10;
				            		                 				      } else if ("Dec".equals(dateArray[1]) || "12".equals(dateArray[1])) {
				            		                 					      monthInt = 11;
				            		                 				      }
				            		                 			      }
				            		                 		      }

				            		                 		      // Time is read only when there is exactly one space.
				            		                 		      // "14:30" gives 14 and 30. Extra spaces skip the
				            		                 		      // time.
				            		                 		      if (dateTimeArray.length == 2) {
				            		                 			     String timePart = dateTimeArray[1];
				            		                 			     if (timePart != null) {
				            		                 				     String []timeArray = timePart.split(":");
				            		                 				     if (timeArray.length == 2) {
				            		                 					     hoursInt = Integer.parseInt(timeArray[0]);
				            		                 					     minutesInt = Integer.parseInt(timeArray[1]);
				            		                 				     }
				            		                 			     }
				            		                 		      }
				            		                 	       }
				            		                 	    }
		            		                            }
		            		            	    } catch(Exception e) {
		            		            	    	// parseInt failures land here. Values parsed before
		            		            	    	// the failure are kept, so a valid day with a bad
		            		            	    	// year still seeds the day.
		            		            	    	Logger.logAnException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
		            		            	    }

		            		                    Calendar cal = Calendar.getInstance();
		            		                    // Each component falls back to the current calendar
		            		                    // value separately. For example, an unreadable month
		            		                    // alone becomes the current month with the parsed
		            		                    // day and year.
		            		                    int year = (yearInt == -1) ? cal.get(Calendar.YEAR) : yearInt;
		            		                    int month = (monthInt == -1) ? cal.get(Calendar.MONTH) : monthInt;
		            		                    int day = (dayInt == -1) ? cal.get(Calendar.DAY_OF_MONTH) : dayInt;
		            		                    int hours = (hoursInt == -1) ? cal.get(Calendar.HOUR_OF_DAY) : hoursInt;
		            		                    int minutes = (minutesInt == -1) ? cal.get(Calendar.MINUTE) : minutesInt;

		            		                    // the fragment identifier range decides which picker is shown
					            	    		boolean isDateTimePickerFragment = false;
					            	    		// The date picker is the default, so identifiers of
					            	    		// 800000 or less, and exactly 1000000 or 1200000,
					            	    		// also get it.
					            	    		boolean isDatePickerFragment = true;
					            	    		boolean isTimePickerFragment = false;

					            	    		// Both bounds are exclusive, so 800000 itself and
					            	    		// 1000000 are not part of this range.
					            	    		if (fragmentAttributeIdentifierInt > 800000 && fragmentAttributeIdentifierInt < 1000000) {
					            	    			isDateTimePickerFragment = false;
					            	    			isDatePickerFragment = true;
					            	    			isTimePickerFragment = false;
					            	    		} else if (fragmentAttributeIdentifierInt > 1000000 && fragmentAttributeIdentifierInt < 1200000) {
					            	    			isDateTimePickerFragment = false;
					            	    			isDatePickerFragment = false;
					            	    			isTimePickerFragment = true;
					            	    		} else if (fragmentAttributeIdentifierInt > 1200000) {
					            	    			// Above 1200000 the date picker is shown first, and
					            	    			// the time picker opens from its callback.
					            	    			isDateTimePickerFragment = true;
					            	    			isDatePickerFragment = false;
					            	    			isTimePickerFragment = false;
					            	    		}

		            		                    if (isDatePickerFragment == true) {
		            		                        // The outer year, month and day seed the dialog. The
		            		                        // callback's parameters of the same names shadow
		            		                        // them.
		            		                        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
		            		                            @Override
		            		                            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
		            		                            	// DatePicker months are zero-based, so March arrives
		            		                            	// as 2 and is written as 3.
		            		                            	month += 1; // starts from 0

		            		                            	String dayStr= "";
		            		                            	if(day < 10) {
		            		                            		dayStr = "0" + day;
		            		                            	} else {
		            		                            		dayStr = day + "";
		            		                            	}

		            		                            	// Only the day is zero-padded. For example, 5 March
		            		                            	// 2024 becomes "05-3-2024", which the dd-MM-yyyy
		            		                            	// parser below still reads.
		            		                            	CharSequence dateinfo = dayStr + "-" + month + "-" + year;

		            		                            	dateTimeString = (String)dateinfo;

		            		                            	// Both formats use the device locale, so the MMM
		            		                            	// output is localised. When reopened, the month
		            		                            	// parser above recovers the month only from an
		            		                            	// English abbreviation or a two-digit number.
		            		                            	SimpleDateFormat monthdateFmt = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		            		                            	SimpleDateFormat dayMonthYearDateFmt = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

		            		                            	// Guards against the literal text "null" produced by
		            		                            	// concatenating a null part. Only well-formed text
		            		                            	// is reformatted.
		            		                            	if (dateTimeString != null && !"null".equals(dateTimeString) && (dateTimeString.contains("null") != true) && dateTimeString.length() >= 1 ) {
		            		                               			try {
		            		                               			    Date parsedDate = monthdateFmt.parse(dateTimeString);
		            		                               			    if (parsedDate != null) {
		            		                               				    dateTimeString = dayMonthYearDateFmt.format(parsedDate);
		            		                               			    }
		            		                               			} catch (Exception e) {
		            		                               				// A parse failure replaces the chosen date with
		            		                               				// today's date, not the picked one.
		            		                               				dateTimeString = dayMonthYearDateFmt.format(new Date());
		            		                               				if (dateTimeString == null) {
		            		                               					dateTimeString = "";
		            		                               				}
		            		                               				Logger.logAnException("Utils", "DatePickerDialog.OnDateSetListener",e);
		            		                               			}
		            		                 		        }

		            		                            	// Setting the text comes before the broadcast, so a
		            		                            	// receiver reading the field sees the new value.
		            		                            	// EventData carries the same string.
		            		                            	valueEditTextField.setText(dateTimeString);

		            		                            	Intent intent = new Intent("expenses_field_factory_adapter_events");
		            		                                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
		            		                	            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
		            		                	            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
		            		                	            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
		            		                	            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
		            		                	            intent.putExtra("EventData", dateTimeString);
		            		                	            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		            		                            }
		            		                        }, year, month, day);

		            		                        // The maximum date is capped only when all three
		            		                        // hold: the hint is the standard date hint,
		            		                        // serverVersion is negative, and a day limit of 0 or
		            		                        // more was loaded.
		            		                        if (hintValueString != null && hintValueString.equals(FieldAdapterDetailViewFragment.this.getResources().getString(R.string.field_hint_text_date)) && serverVersion < 0 && futureDatedDayLimit >= 0) {
		            		                        	Calendar maxDate = Calendar.getInstance();
		            	                            	// For example, a limit of 2 allows dates up to
		            	                            	// two days after today.
		            	                            	maxDate.add(Calendar.DAY_OF_MONTH, futureDatedDayLimit);

			            		                        datePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		            		                        }

		            		                        datePicker.show();

		            		                    } else if (isTimePickerFragment == true) {

		            		                	    // false requests the 12-hour dialog. onTimeSet still
		            		                	    // delivers the hour as 0 to 23.
		            		                	    TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

		            		          	               @Override
		            		          	               public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		            		          	    		       String minuteStr= "";
		            		          	    		       if (minute <10) {
		            		          	                       minuteStr = "0" + minute;
		            		          	                   } else {
		            		          	            	       minuteStr = minute + "";
		            		          	                   }

		           		          	                   // Only the minute is padded. 9:05 gives "9:05" and
		           		          	                   // 14:30 gives "14:30".
		           		          	                   dateTimeString = hour + ":" + minuteStr;

		            		          	                   valueEditTextField.setText(dateTimeString);

		            		          	                   Intent intent = new Intent("expenses_field_factory_adapter_events");
		            		          	                   intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
		            		          	                   intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
		            		          	                   intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
		            		          	                   intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
		            		          	                   intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
		            		          	                   intent.putExtra("EventData", dateTimeString);
		            		          	                   LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		            		          	               }
		            		                        }, hours, minutes, false);

		            		                	    // The previous field text is not reused for the time
		            		                	    // picker. It opens at the hours and minutes parsed
		            		                	    // from the field, or the current time.
		            		                	    timePickerDialog.show();

		            		          	        } else if (isDateTimePickerFragment == true) {

		            		                        // Date-and-time flow. The field shows the date as
		            		                        // soon as it is picked, but nothing is broadcast
		            		                        // until a time is also chosen.
		            		                        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
		            		                            @Override
		            		                            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
		            		                            	month += 1; // starts from 0

		            		                            	String dayStr= "";
		            		                            	if(day < 10) {
		            		                            		dayStr = "0" + day;
		            		                            	} else {
		            		                            		dayStr = day + "";
		            		                            	}

		            		                            	CharSequence dateinfo = dayStr + "-" + month + "-" + year;
		            		                            	dateTimeString = (String)dateinfo;

		            		                            	SimpleDateFormat monthdateFmt = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		            		                            	SimpleDateFormat dayMonthYearDateFmt = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

		            		                            	if (dateTimeString != null && !"null".equals(dateTimeString) && (dateTimeString.contains("null") != true) && dateTimeString.length() >= 1 ) {
		            		                            	    try {
		            		                               			    Date parsedDate = monthdateFmt.parse(dateTimeString);
		            		                               			    if (parsedDate != null) {
		            		                               			    	dateTimeString = dayMonthYearDateFmt.format(parsedDate);
		            		                               			    }
		            		                               			} catch (Exception e) {
		            		                               				dateTimeString = dayMonthYearDateFmt.format(new Date());
		            		                               				if (dateTimeString == null) {
		            		                               					dateTimeString = "";
		            		                               				}
		            		                               				Logger.logAnException("Utils", "DatePickerDialog.OnDateSetListener",e);
		            		                               			}
		            		                 		                }

		            		                            	valueEditTextField.setText(dateTimeString);

		            		                                // Opened from inside the date callback. Cancelling
		            		                                // it leaves the field showing the date alone, and no
		            		                                // event is sent.
		            		                                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

		            		                                    @Override
		            		                                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		            		                                	    String minuteStr= "";
			            		                                    if(minute < 10) {
				            		                            	    minuteStr = "0" + minute;
				            		                                } else {
				            		                            	    minuteStr = minute + "";
				            		                                }

		            		                                	    // Appends to the stored date. For example,
		            		                                	    // "05-Mar-2024" plus 14:30 gives "05-Mar-2024
		            		                                	    // 14:30", which the click parser above can read
		            		                                	    // again.
		            		                                	    dateTimeString = dateTimeString + " " + hour+ ":" + minuteStr;

		            		                                	    valueEditTextField.setText(dateTimeString);

		            		                                	    Intent intent = new Intent("expenses_field_factory_adapter_events");
		            		                	                    intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
		            		                	                    intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
		            		                	                    intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
		            		                	                    intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
		            		                                        intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
		            		                                        intent.putExtra("EventData", dateTimeString);
		            		                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		            		                                    }
		            		                                }, hours, minutes, false);

		            		                                timePickerDialog.show();
		            		                            }
		            		                         }, year, month, day);

		            		                         datePicker.show();
		            		          	        }
		            		               }
		            		      });

		            		      } else {

		            		    	  // Free-text style rows report focus loss, touches and every
		            		    	  // text change. The initial value was set before these
		            		    	  // listeners were attached, so it does not trigger a
		            		    	  // broadcast.
		            		    	  if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5300
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6950
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6800
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 7000
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6850
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6900
		            		    			  || Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5350) {

			            		    	   // Same lost-focus marker as the date row. The value
			            		    	   // itself travels with the text-change events below.
			            		    	   valueEditTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
												@Override
												public void onFocusChange(View v, boolean hasFocus) {
													if (hasFocus == false) {
														Intent intent = new Intent("expenses_field_factory_adapter_events");
										                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
											            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
											            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
											            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
											            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
											            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
											            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
													}
												}
			            		    	   });

			            		    	   valueEditTextField.setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													// Applied on every touch, so the soft keyboard mode
													// of the whole window stays at always visible
													// afterwards.
													getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

													Intent intent = new Intent("expenses_field_factory_adapter_events");
									                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
										            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
										            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
										            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
										            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
										            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
													return false;
												}
			            		    	   });

			            		    	   // Fires for user edits and for any later setText on
			            		    	   // this field. Each change resizes the font and
			            		    	   // broadcasts the full current text.
			            		    	   valueEditTextField.addTextChangedListener(new TextWatcher() {

							                    @Override
							                    public void onTextChanged(CharSequence s, int start, int before, int count) {
							                    }

							                    @Override
							                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							                    }

							                    @Override
							                    public void afterTextChanged(Editable s) {
							                    	// Clearing the field gives 0. The division below
							                    	// then gives Infinity and 16sp when the ratio is
							                    	// above 0, or NaN and 10sp when it is 0.
							                    	int count = valueEditTextField.getText().toString().length();

							                    	try {
			    	                        	    DisplayMetrics metrics = new DisplayMetrics();
			        	                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    	                        	    // Same heuristic as when the field was first filled,
			    	                        	    // but it leaves single-line mode as it is.
			    	                        	    double screenWidthFontWidth = (metrics.widthPixels * valueEditTextFieldSizeRatio / (double)count);

			    	                        	    if (screenWidthFontWidth >= 18.0) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					        	                     } else if (screenWidthFontWidth < 18.0 && screenWidthFontWidth >= 16.5) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					        	                     } else if (screenWidthFontWidth < 16.5 && screenWidthFontWidth >= 15) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					        	                     } else if (screenWidthFontWidth < 15 && screenWidthFontWidth >= 13.5) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					        	                     } else if (screenWidthFontWidth < 13.5 && screenWidthFontWidth >= 12) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					        	                     } else if (screenWidthFontWidth < 12 && screenWidthFontWidth >= 10.5) {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					        	                     } else {
					        	                        valueEditTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					        	                     }
							                    	} catch (Exception e) {
			    	                        	       Logger.logAnException("FieldFactoryAdapter", "valueEditTextField - addTextChangedListener - afterTextChanged", e);
			    	                        	    }

							                    	// Sent even if resizing threw, because the try block
							                    	// covers only the font sizing.
							                    	Intent intent = new Intent("expenses_field_factory_adapter_events");
									                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
										            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
										            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
										            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
										            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
										            intent.putExtra("EventData", valueEditTextField.getText().toString());
												    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
							                 }

							             });

			            		    		 final String placeHolderValue = hintValueString;
					            	    	 if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200) {

					            	    		 valueEditTextField.setHint(placeHolderValue);
						            		     valueEditTextField.setHintTextColor(Constants.HINT_TEXT_COLOR);
					            	             InputFilter filterAlfa = new InputFilter() {
					            	    	         @Override
					            	    	         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					            	    	            if (source != null  && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(("" + source))){
					            	    	                return "";
					            	    	            }
					            	    	            return null;
					            	    	         }
					            	             };
					            	    	 }
		            		    	  }

		            		      }

		            		      // First match wins. Factory 5350 is checked before the fragment
		            		      // identifiers, so a 5350 row is always a password field. Any
		            		      // input type set by the format branch above is overwritten here.
		            		      if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5350) {
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10060
		            		    		  || Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10070
		            		    		  || Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10210) {

		            		    	  // Digits only. Fragment 10035 below also allows a decimal
		            		    	  // point.
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER);

		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10035) {
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6850) {
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 6900) {
		            		    	  valueEditTextField.setInputType(InputType.TYPE_CLASS_PHONE);
		            		      } else if (Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString()).intValue() == 10370) {

		            		    	  // Reached only when none of the cases above matched. These
		            		    	  // listeners replace any focus, touch and click listeners set
		            		    	  // earlier on this field, so the soft-input mode call on
		            		    	  // touch no longer happens here.
		            		    	  valueEditTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
											@Override
											public void onFocusChange(View v, boolean hasFocus) {
												if (hasFocus == false) {
													Intent intent = new Intent("expenses_field_factory_adapter_events");
									                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
										            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
										            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
										            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
										            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
										            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
										            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
												}
											}
		            		    	   });

		            		    	   valueEditTextField.setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											return false;
										}
		            		    	   });

		            		    	   valueEditTextField.setOnClickListener(new View.OnClickListener() {

		            		                @Override
		            		                public void onClick(View v) {
		            		                    // Zero is the fallback for each part, so unreadable
		            		                    // text opens the duration picker at 00:00.
		            		                    int hoursFFLength = 0;
		            		                 	int minutesFFLength = 0;
		            		                 	try {
			            		                 	if (valueEditTextField.getText() != null) {
			            		                 	    // expected value: 00 Hrs:07 Mins
			            		                 	    String durationString = valueEditTextField.getText().toString();
			            		                 	    if (durationString != null) {
			            		                 	       // Expects the form written by the OK handler. "02
			            		                 	       // Hrs:45 Mins" gives 2 hours and 45 minutes. Text
			            		                 	       // without exactly one colon keeps both at 0.
			            		                 	       String[] durationTimerArray = durationString.split(":");
			            		                 	       if (durationTimerArray.length ==  2) {
			            		                 		      String []durationHourArray = durationTimerArray[0].split("\\s+");
			            		                 		      if (durationHourArray.length == 2) {
			            		                 			      hoursFFLength = Integer.parseInt(durationHourArray[0]);
			            		                 		      }

			            		                 		      String []durationMinutesArray = durationTimerArray[1].split("\\s+");
			            		                 		      if (durationMinutesArray.length == 2) {
			            		                 			      minutesFFLength = Integer.parseInt(durationMinutesArray[0]);
			            		                 		      }
			            		                 	       }
			            		                 	    }
			            		                 	}
		            		                 	} catch(Exception e) {
		            		                 		Logger.logAnException("FieldFactoryAdapter", "valueEditTextField - setOnClickListener", e);
		            		                 	}

		            		                 	int hours = hoursFFLength;
		            		                 	int minutes = minutesFFLength;

		            		                	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		            		                	// Not attached to the container, because the dialog
		            		                	// takes the view through setView.
		            		                	View dialogView = inflater.inflate(R.layout.layout_field_factory_flight_duration_picker, container, false);

		            		                	builder.setView(dialogView);

		            		                	LinearLayout headerLayout = (LinearLayout) dialogView.findViewById(R.id.field_factory_flight_duration_header);
		            		                	headerLayout.setBackgroundColor(ThemeResources.TOOLBAR_BACKGROUND_COLOR);

		            		                	final NumberPicker npHours = (NumberPicker) dialogView.findViewById(R.id.field_factory_flight_duration_np_hours);
		            		                	// The hours wheel also runs from 0 to 59, the same
		            		                	// range as minutes.
		            		                	npHours.setMaxValue(59);
		            		                	npHours.setMinValue(0);
		            		                	npHours.setValue(hours);

		            		                	final NumberPicker npMinutes = (NumberPicker) dialogView.findViewById(R.id.field_factory_flight_duration_np_minutes);
		            		                	npMinutes.setMaxValue(59);
		            		                	npMinutes.setMinValue(0);
		            		                	npMinutes.setValue(minutes);

		            		                	// Only OK writes the field and broadcasts. The
		            		                	// dialog's own buttons and text are fixed English
		            		                	// strings.
		            		                	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

		            		                		@Override
		            		                		public void onClick(DialogInterface dialog, int which) {

		            		                			String hoursStr = "";
		            		                			int hours = npHours.getValue();
		            		                			if (hours < 10) {
		            		                				hoursStr = "0" + hours;
		            		                			} else {
		            		                				hoursStr = hours + "";
		            		                			}

		            		                			String minutesStr = "";
		            		                			int minutes = npMinutes.getValue();
		            		                			if (minutes < 10) {
		            		                				minutesStr = "0" + minutes;
		            		                			} else {
		            		                				minutesStr = minutes + "";
		            		                			}

		            		                			// Both parts are two-digit, for example "07 Hrs:05
		            		                			// Mins", so the click parser above can read the
		            		                			// value back.
		            		                			String durationTimeString = hoursStr + " Hrs:" + minutesStr + " Mins";
		            		                			valueEditTextField.setText(durationTimeString);

		            		                			Intent intent = new Intent("expenses_field_factory_adapter_events");
		            		                			intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
		            		                			intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
		            		                			intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
		            		                			intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
		            		                			intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
		            		                			intent.putExtra("EventData", durationTimeString);
		            		                			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

		            		                		}

		            		                	});

		            		                	// A null listener just dismisses, leaving the field
		            		                	// and receivers untouched.
		            		                	builder.setNegativeButton("Cancel", null);

		            		                	AlertDialog dialog = builder.create();
		            		                	// Keeps an outside tap from discarding the wheel
		            		                	// selection. Only the two buttons close the dialog.
		            		                	dialog.setCanceledOnTouchOutside(false);
		            		                	dialog.show();
		            		                 }

		            		    	   });
		            		      }

		            		 }

		            		 if (valueEditTextFieldColumnBuffer != null) {
			            		 valueEditTextFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
			            	 }

		            	} else if (fieldAttributeIdentifierInt == 1100) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());
		            		if (forwardChevronImageButtonField != null) {
		            		   if (fieldSizeRatioDbl != -1) {
				            	   forwardChevronImageButtonField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	   forwardChevronImageButtonField.requestLayout();
				            	}
				            	forwardChevronImageButtonField.setBackgroundColor(fieldBackgroundColor);

				            	// GONE here lets the neighbouring columns take the chevron's
				            	// space.
				            	forwardChevronImageButtonField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.GONE);
		            		}

		            		if (forwardChevronImageButtonFieldColumnBuffer != null) {
			            		 forwardChevronImageButtonFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
			            	}

		            		if (forwardChevronImageButtonFieldColumnSeparator != null) {
		            			 forwardChevronImageButtonFieldColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            		}

		            		// This call is outside the null check above, so a 1100 record needs a
		            		// layout that defines the chevron: 5200, 7000 or 5600.
		            		forwardChevronImageButtonField.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent("expenses_field_factory_adapter_events");
					                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
						            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
						            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
						            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
						            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
						            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
								}
				    	    });

		            	} else if (fieldAttributeIdentifierInt == 2550) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());
		            		if (searchIconButtonField != null) {
		            		   if (fieldSizeRatioDbl != -1) {
				            	   searchIconButtonField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	   searchIconButtonField.requestLayout();
				            	}
				            	searchIconButtonField.setBackgroundColor(fieldBackgroundColor);

				            	searchIconButtonField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.GONE);
				            	searchIconButtonField.setEnabled(fieldEnabled);
		            		}

		            		if (searchIconButtonField != null) {
			            		 searchIconButtonField.setBackgroundColor(fieldBackgroundColor);
			            	}

		            		// Like the chevron, this is outside the null check, so a 2550 record
		            		// requires the 6800 layout. The click also reads valueEditTextField.
		            		searchIconButtonField.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									 String editTextString = valueEditTextField.getText().toString();
			    	                 if (editTextString == null) {
			    	                     editTextString = "EXMNULL";
			    	                 }

			    	                 Logger.logAStatement("FieldFactoryAdapter", "SearchIconButtonField onCLickListener", "Value edit text string: " + editTextString);

									Intent intent = new Intent("expenses_field_factory_adapter_events");
					                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
						            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
						            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
						            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
						            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);

						            // The marker and the field text are joined with nothing
						            // between them. For example, "abc" becomes
						            // "SEARCH_ICONEXM_PIPELINE_DELIMITERabc", and receivers split
						            // on the marker.
						            intent.putExtra("EventData", "SEARCH_ICONEXM_PIPELINE_DELIMITER" + editTextString);
						            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
								}
				    	    });

		            	} else if (fieldAttributeIdentifierInt == 1150) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (currencyCodeButtonField != null) {
		            		    // A null value clears any text the layout supplied.
		            		    if (valueTextString == null) {
			            		   currencyCodeButtonField.setText("");
		            		    } else {
		            			   currencyCodeButtonField.setText(valueTextString);
		            		    }

			            		if (fieldSizeRatioDbl != -1) {
				            	    currencyCodeButtonField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	    currencyCodeButtonField.requestLayout();
				            	}
				            	currencyCodeButtonField.setEnabled(fieldEnabled);
				            	currencyCodeButtonField.setTextColor(fieldForegroundColor);
				            	currencyCodeButtonField.setBackgroundColor(fieldBackgroundColor);

				            	currencyCodeButtonField.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent("expenses_field_factory_adapter_events");
						                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
							            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
							            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
							            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
							            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
							            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
									}
					    	    });
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1200) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		 if (attachmentImageButtonField != null) {

		            			// A hidden attachment button gets no listener, background or
		            			// enabled state. Only the rendered case is wired.
		            			if (fieldRendered == false) {
		            				attachmentImageButtonField.setVisibility(View.GONE);
		            			} else {
		            				attachmentImageButtonField.setVisibility(View.VISIBLE);
		            				attachmentImageButtonField.setEnabled(fieldEnabled);
		            				attachmentImageButtonField.setBackgroundColor(fieldBackgroundColor);

		            				attachmentImageButtonField.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
										}
				    	            });

		            				// The spacer rows turn transparent only when the button is
		            				// shown.
		            				if (attachmentRowTopSpaceBuffer != null) {
		            					attachmentRowTopSpaceBuffer.setBackgroundColor(Color.TRANSPARENT);
		            				}

		            				if (attachmentRowBottomSpaceBuffer != null) {
		            					attachmentRowBottomSpaceBuffer.setBackgroundColor(Color.TRANSPARENT);
		            				}
		            			 }
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1250) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		 if (addAttachmentImageButtonField != null) {

		            			if (fieldRendered == false) {
		            				addAttachmentImageButtonField.setVisibility(View.GONE);
		            			} else {
		            				addAttachmentImageButtonField.setVisibility(View.VISIBLE);

		            				addAttachmentImageButtonField.setEnabled(fieldEnabled);
		            				addAttachmentImageButtonField.setBackgroundColor(fieldBackgroundColor);

		            				addAttachmentImageButtonField.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
										}
				    	            });

		            				if (attachmentRowTopSpaceBuffer != null) {
		            					attachmentRowTopSpaceBuffer.setBackgroundColor(Color.TRANSPARENT);
		            				}

		            				if (attachmentRowBottomSpaceBuffer != null) {
		            					attachmentRowBottomSpaceBuffer.setBackgroundColor(Color.TRANSPARENT);
		            				}
		            			 }
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1300) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		 Logger.logAStatement("FieldFactoryAdapter", "onCreateView", "TOGGLE_BUTTON_FIELD_IDENTIFIER");

		            		if (valueToggleButtonField != null) {
				            	valueToggleButtonField.setEnabled(fieldEnabled);

				            	if (valueTextString != null) {
				            		// Anything except exactly "N" reads as on, including "", "n"
				            		// and "Y". A null value keeps the layout's checked state.
				            		valueToggleButtonField.setChecked(!"N".equals(valueTextString));
				            	}

				            	valueToggleButtonField.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent("expenses_field_factory_adapter_events");
						                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
							            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
							            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
							            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
							            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);

							            String valueString = null;
							            // CompoundButton toggles before calling the click
							            // listener, so this is already the new state.
							            if(valueToggleButtonField.isChecked()) {
							            	valueString = "Y";
							            } else {
							            	valueString = "N";
							            }

							            intent.putExtra("EventData", valueString);
							            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
									}
					    	    });

				            }

		            		if (valueToggleButtonFieldColumnBuffer != null) {
		            			valueToggleButtonFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1400) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		Logger.logAStatement("FieldFactoryAdapter", "onCreateView", "SINGLE_BUTTON_FIELD_IDENTIFIER");

		            		if (singleButton != null) {
				            	singleButton.setText(titleText);
		            			singleButton.setTextColor(fieldForegroundColor);
		            			singleButton.setBackgroundColor(fieldBackgroundColor);

		            			final int FragmentIdentifier = fragmentAttributeIdentifierInt;

		            			// Only fragment 17555 gets the left icon. All other single buttons
		            			// are text only.
		            			if (FragmentIdentifier == 17555)
		            			{
		            				singleButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_settings_signout_icon, 0, 0, 0);
		            			}
		            			singleButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent("expenses_field_factory_adapter_events");
						                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
							            intent.putExtra("FragmentIdentifier", FragmentIdentifier);
							            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
							            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
							            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);

							            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
									}
					    	    });

				            }

		            	} else if (fieldAttributeIdentifierInt == 1500) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		Logger.logAStatement("FieldFactoryAdapter", "onCreateView", "SINGLE_EDIT_TEXT_FIELD_IDENTIFIER");

		            		if (singleEditTextField != null) {
		            			 singleEditTextField.setText(valueTextString);
		            			 singleEditTextField.setHint(hintValueString);
			            		 singleEditTextField.setHintTextColor(Constants.HINT_TEXT_COLOR);
					             // A null value shows as empty text.
					             singleEditTextField.setVisibility((fieldRendered == true) ? View.VISIBLE : View.INVISIBLE);
					             singleEditTextField.setTextColor(fieldForegroundColor);
					             singleEditTextField.setBackgroundColor(fieldBackgroundColor);

					             if (fieldSizeRatioDbl != -1) {
				            	     singleEditTextField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
				            	     singleEditTextField.requestLayout();
				                 }
		            		}

				            // Listeners are attached only for the 5700 layout, and outside the
				            // null check above, so a 1500 record with any other layout would
				            // dereference a null field.
				            if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5700) {
				            	 singleEditTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
									@Override
									public void onFocusChange(View v, boolean hasFocus) {
										if (hasFocus == false) {
											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
										}
									}
				            	  });

				            	  singleEditTextField.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
								        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
										Intent intent = new Intent("expenses_field_factory_adapter_events");
						                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
							            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
							            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
							            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
							            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
							            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
										return false;
									}
					    	   });

				            	  singleEditTextField.addTextChangedListener(new TextWatcher() {

				            		 @Override
				            		 public void beforeTextChanged(CharSequence s, int start, int count,
				            				 int after) {
				            		 }

				            		 @Override
				            		 public void onTextChanged(CharSequence s, int start, int before,
				            				 int count) {
				            		 }

				            		 @Override
				            		 public void afterTextChanged(Editable s) {
				            			 // Every keystroke sends the whole current text, not just
				            			 // the change.
				            			 Intent intent = new Intent("expenses_field_factory_adapter_events");
								         intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
									     intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
									     intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
									     intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
									     intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									     intent.putExtra("EventData", singleEditTextField.getText().toString());
									     LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				            		 }
				            	  });

				            }

		            	} else if (fieldAttributeIdentifierInt == 2600) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (amountAddOnOneTextViewField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
			            	        amountAddOnOneTextViewField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
			            	        amountAddOnOneTextViewField.requestLayout();
			            	    }

		            		    if (valueTextString != null && valueTextString.length() >= 1) {
		            		    	amountAddOnOneTextViewField.setHint(hintValueString);
		            		    	amountAddOnOneTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            	            amountAddOnOneTextViewField.setText(valueTextString);

		            			} else {
		            	            amountAddOnOneTextViewField.setHint(hintValueString);
		            	            amountAddOnOneTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            			}

		            		    amountAddOnOneTextViewField.setEnabled(fieldEnabled);
		            		    amountAddOnOneTextViewField.setTextColor(fieldForegroundColor);
		                        amountAddOnOneTextViewField.setBackgroundColor(fieldBackgroundColor);

		                        // Only the amount layout, 5200, gets edit listeners. Other layouts
		                        // keep the add-on field display-only.
		                        if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200) {

		                        	amountAddOnOneTextViewField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
										@Override
										public void onFocusChange(View v, boolean hasFocus) {
											if (hasFocus == false) {
												Intent intent = new Intent("expenses_field_factory_adapter_events");
								                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
									            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
									            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
									            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
									            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									            intent.putExtra("EventData", "EXM_VALUE_EDIT_TEXT_LOST_FOCUS");
												LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											}
										}
				            	    });

		                        	amountAddOnOneTextViewField.setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

											Intent intent = new Intent("expenses_field_factory_adapter_events");
							                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
								            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
								            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
								            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
								            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
								            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
											return false;
										}
				            	   });

		                        	   amountAddOnOneTextViewField.addTextChangedListener(new TextWatcher() {

						                    @Override
						                    public void onTextChanged(CharSequence s, int start, int before, int count) {
						                    }

						                    @Override
						                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						                    }

						                    @Override
						                    public void afterTextChanged(Editable s) {

						                       int count = valueEditTextField.getText().toString().length();

						                       try {

			    	                        	   DisplayMetrics metrics = new DisplayMetrics();
			        	                           getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    	                        	   double screenWidthFontWidth = (metrics.widthPixels * valueEditTextFieldSizeRatio / (double)count);

			    	                        	    if (screenWidthFontWidth >= 18.0) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			    	                        	   } else if (screenWidthFontWidth < 18.0 && screenWidthFontWidth >= 16.5) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			    	                        	   } else if (screenWidthFontWidth < 16.5 && screenWidthFontWidth >= 15) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			    	                        	   } else if (screenWidthFontWidth < 15 && screenWidthFontWidth >= 13.5) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

			    	                        	   } else if (screenWidthFontWidth < 13.5 && screenWidthFontWidth >= 12) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

			    	                        	   } else if (screenWidthFontWidth < 12 && screenWidthFontWidth >= 10.5) {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

			    	                        	   } else {
					        	                        amountAddOnOneTextViewField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			    	                        	   }

						                       } catch (Exception e) {
			    	                        	   Logger.logAnException("FieldFactoryAdapter", "amountAddOnOneTextViewField - addTextChangedListener - afterTextChanged", e);
			    	                           }

								            	Intent intent = new Intent("expenses_field_factory_adapter_events");
								                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
									            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
									            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
									            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
									            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									            intent.putExtra("EventData", amountAddOnOneTextViewField.getText().toString());
											    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						                 }

					                });

		                        	if (Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString()).intValue() == 5200) {
		                        		amountAddOnOneTextViewField.setHint(hintValueString);
		                        		amountAddOnOneTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		                        		InputFilter filterAlfa = new InputFilter() {
		                        			@Override
		                        			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		                        				if (source != null  && "qwertzuiopasdfghjklyxcvbnm~#^|$%&*!ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(("" + source))){
		                        					return "";
		                        				}
		                        				return null;
		                        			}
		                        		};
			            		    }
			            	    }
		            		}

		            		if (amountRightBottomLeftLinearLayoutColumnBuffer != null) {
		            		    amountRightBottomLeftLinearLayoutColumnBuffer.setBackgroundColor(fieldBackgroundColor);
		            		}

		            		// The density is truncated to an integer. For example, 2.625 becomes 2
		            		// and gives 78 pixels for 39, while 1.5 becomes 1 and 0.75 becomes 0,
		            		// which collapses the separator.
		            		int densityPixels = (int)metrics.density;

		            		// These two views are used without null checks, so a 2600 record
		            		// requires the 5200 amount layout.
		            		if (fieldRendered == true) {
		            		    addOnRelativeLayout.setVisibility(View.VISIBLE);
		            		    titleTextViewField.setGravity(Gravity.END | Gravity.TOP);

		            		    if (forwardChevronImageButtonFieldColumnSeparator != null) {
		            		    	// Shown add-ons make the row taller, so the chevron separator
		            		    	// grows from 34 to 39 units to match.
		            		    	forwardChevronImageButtonFieldColumnSeparator.getLayoutParams().height = 39 * densityPixels;
		            		        forwardChevronImageButtonFieldColumnSeparator.requestLayout();
		            		    }

		            		} else {
		            		    addOnRelativeLayout.setVisibility(View.GONE);
		            		    titleTextViewField.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

		            		    if (forwardChevronImageButtonFieldColumnSeparator != null) {
		            		    	forwardChevronImageButtonFieldColumnSeparator.getLayoutParams().height = 34 * densityPixels;
		            		        forwardChevronImageButtonFieldColumnSeparator.requestLayout();
		            		    }
		            		}

		            	} else if (fieldAttributeIdentifierInt == 2650) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (amountAddOnTwoTextViewField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
			            	        amountAddOnTwoTextViewField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
			            	        amountAddOnTwoTextViewField.requestLayout();
			            	    }

		            		    if (valueTextString != null && valueTextString.length() >= 1) {
		            		    	amountAddOnTwoTextViewField.setHint(hintValueString);
		            		    	amountAddOnTwoTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            		    	amountAddOnTwoTextViewField.setText(valueTextString);
		            			} else {
		            				amountAddOnTwoTextViewField.setHint(hintValueString);
		            				amountAddOnTwoTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            			}

		            		    // Always disabled, whatever FieldEnabled says. It is display only.
		            		    amountAddOnTwoTextViewField.setEnabled(false);
						        amountAddOnTwoTextViewField.setTextColor(fieldForegroundColor);
				                amountAddOnTwoTextViewField.setBackgroundColor(fieldBackgroundColor);
				            }

				            if (amountAddOnTwoTextViewFieldColumnBuffer != null) {
				                amountAddOnTwoTextViewFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
				            }

		            	} else if (fieldAttributeIdentifierInt == 2700) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (amountAddOnThreeTextViewField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
			            	        amountAddOnThreeTextViewField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
			            	        amountAddOnThreeTextViewField.requestLayout();
			            	    }

		            		    if (valueTextString != null && valueTextString.length() >= 1) {
		            		    	amountAddOnThreeTextViewField.setHint(hintValueString);
		            		    	amountAddOnThreeTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            		    	amountAddOnThreeTextViewField.setText(valueTextString);
		            			} else {
		            				amountAddOnThreeTextViewField.setHint(hintValueString);
		            				amountAddOnThreeTextViewField.setHintTextColor(Constants.HINT_TEXT_COLOR);
		            			}

		            		    // Always disabled, like add-on two.
		            		    amountAddOnThreeTextViewField.setEnabled(false);
		            		    amountAddOnThreeTextViewField.setTextColor(fieldForegroundColor);
		            		    amountAddOnThreeTextViewField.setBackgroundColor(fieldBackgroundColor);
				            }

		            		if (amountRightBottomAddOnTwoColumnSeparator != null) {
		            			amountRightBottomAddOnTwoColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            		}

		            	} else if (fieldAttributeIdentifierInt == 1350) {

		            		double fieldSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldSizeRatio").toString());

		            		if (forwardChevronImageButtonField != null) {
		            		    if (fieldSizeRatioDbl != -1) {
			            	        forwardChevronImageButtonField.getLayoutParams().width = (int)(fieldSizeRatioDbl * screenWidth);
			            	        forwardChevronImageButtonField.requestLayout();
			            	    }
		            		    forwardChevronImageButtonField.setBackgroundColor(fieldBackgroundColor);
				            }

		            		if (forwardChevronImageButtonFieldColumnBuffer != null) {
			            		 forwardChevronImageButtonFieldColumnBuffer.setBackgroundColor(fieldBackgroundColor);
			            	}

					        if (forwardChevronImageButtonFieldColumnSeparator != null) {
                                forwardChevronImageButtonFieldColumnSeparator.setBackgroundColor(Constants.TABLE_ROW_FIELD_DIVIDER_COLOR);
		            	    }

			            	// Outside the null check above, so a 1350 record also needs a layout
			            	// that defines the chevron.
			            	forwardChevronImageButtonField.setOnClickListener(new View.OnClickListener() {
			   					@Override
		   						public void onClick(View v) {
									Intent intent = new Intent("expenses_field_factory_adapter_events");
					                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
						            intent.putExtra("FragmentIdentifier", fragmentAttributeIdentifierInt);
						            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
						            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
						            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
									LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	                            }
		    	            });

		            } else if (fieldAttributeIdentifierInt == 1450
		            		|| fieldAttributeIdentifierInt == 2450
		            		|| fieldAttributeIdentifierInt == 2500) {

		            	// Message records colour the whole fragment view, not just the text.
		            	fragmentView.setBackgroundColor(fieldBackgroundColor);

		            	String messageString = (String)fieldInfo.getAttribute("FieldMessageText");
		            	// Each message record must carry all six attributes. The image values are
		            	// drawable resource IDs, and 0 hides that image.
		            	int messageLeftImageInt = Integer.valueOf(fieldInfo.getAttribute("FieldMessageLeftImage").toString());
		            	int messageRightImageInt = Integer.valueOf(fieldInfo.getAttribute("FieldMessageRightImage").toString());
		            	double messageTextSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldMessageTextSizeRatio").toString());
		            	double messageTypeLeftImageSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldMessageTypeLeftImageSizeRatio").toString());
		            	double messageTypeRightImageSizeRatioDbl = Double.valueOf(fieldInfo.getAttribute("FieldMessageTypeRightImageSizeRatio").toString());

                        if (messagesTextViewField != null && messageString != null) {
                        	messagesTextViewField.setText(messageString);
		            		messagesTextViewField.setTextColor(fieldForegroundColor);
		            		// The width is set only when text is present. For example, a ratio of
		            		// 0.8 on a 1080-pixel display gives 864 pixels.
		            		messagesTextViewField.getLayoutParams().width = (int)(screenWidth * messageTextSizeRatioDbl);
		            		messagesTextViewField.requestLayout();
		            	}

		            	// A non-zero left ID is loaded and sized. Zero removes the image and its
		            	// space.
		            	if (messagesLeftImageViewField != null && messageLeftImageInt != 0) {
                        	messagesLeftImageViewField.setVisibility(View.VISIBLE);
                        	messagesLeftImageViewField.setImageResource(messageLeftImageInt);
                        	messagesLeftImageViewField.getLayoutParams().width = (int)(screenWidth * messageTypeLeftImageSizeRatioDbl);
		            		messagesLeftImageViewField.requestLayout();

		            	} else 	if (messagesLeftImageViewField != null && messageLeftImageInt == 0) {
		            		messagesLeftImageViewField.setVisibility(View.GONE);
		            	}

		            	if (messagesRightImageViewField != null && messageRightImageInt != 0) {
		            		messagesRightImageViewField.setVisibility(View.VISIBLE);
		            		messagesRightImageViewField.getLayoutParams().width = (int)(screenWidth * messageTypeRightImageSizeRatioDbl);
		            		messagesRightImageViewField.requestLayout();

		            	} else 	if (messagesRightImageViewField != null && messageRightImageInt == 0) {
		            		messagesRightImageViewField.setVisibility(View.GONE);
		            	}

		            	final int fragmentIdentifier = fragmentAttributeIdentifierInt;

		            	// Outside the null checks above, so message records require the 5750
		            	// layout. The click is reported even when the right image is GONE and
		            	// cannot be tapped.
		            	messagesRightImageViewField.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent("expenses_field_factory_adapter_events");
				                intent.putExtra("FieldIdentifier", fieldAttributeIdentifierInt);
					            intent.putExtra("FragmentIdentifier", fragmentIdentifier);
					            intent.putExtra("ParentFieldIdentifier", parentAttributeIdentFieldIdentInt);
					            intent.putExtra("ParentFragmentIdentifier", parentAttributeIdentFragmentIdentInt);
					            intent.putExtra("FieldFactoryIdentifier", fieldFactoryIdentInt);
					            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
							}
					 	 });

		            	}

		            } else {
		    		  // Every record logs this when the first record's factory identifier picked
		    		  // no layout.
		    		  Logger.logAStatement("FieldAdapterDetailViewFragment", "onCreateView", "FragmentView is null");
		            }
		      }
		   }

		   // Null when the arguments held no list or no layout matched. The fragment then has no
		   // view.
		   return fragmentView;

	   }


	    /**
	     * Refreshes an already created row in place without re-inflating. Only the message text
	     * and colour of a 1450 record change, so it has no effect before onCreateView has run. A
	     * null object is ignored.
	     */
	    public void updateFieldAdapterDetailViewFragment(FieldPropertyDataObject fieldPropertyDataObject) {
	    	if (fieldPropertyDataObject != null) {
	    		for (int i = 0; i < fieldPropertyDataObject.size(); i++) {
	    			Field fieldInfo = fieldPropertyDataObject.get(i);
		    		int fieldAttributeIdentifierInt = Integer.valueOf(fieldInfo.getAttribute("FieldIdentifier").toString());
		    		int fragmentAttributeIdentifierInt = Integer.valueOf(fieldInfo.getAttribute("FragmentIdentifier").toString());
		    		int parentAttributeIdentFieldIdentInt = Integer.valueOf(fieldInfo.getAttribute("ParentFieldIdentifier").toString());
		    		int parentAttributeIdentFragmentIdentInt = Integer.valueOf(fieldInfo.getAttribute("ParentFragmentIdentifier").toString());
		            int fieldFactoryIdentInt = Integer.valueOf(fieldInfo.getAttribute("FieldFactoryIdentifier").toString());
		    		boolean fieldRendered = Boolean.valueOf(fieldInfo.getAttribute("FieldRendered").toString()).booleanValue();
		    		boolean fieldEnabled = Boolean.valueOf(fieldInfo.getAttribute("FieldEnabled").toString()).booleanValue();
		    		String titleText = (String)fieldInfo.getAttribute("FieldTitle");
		            String valueString = (String)fieldInfo.getAttribute("FieldValue");
		            String hintValueString = (String)fieldInfo.getAttribute("FieldHintValue");
		            int fieldForegroundColor = Integer.valueOf(fieldInfo.getAttribute("FieldForegroundColor").toString());
		    	    int fieldBackgroundColor = Integer.valueOf(fieldInfo.getAttribute("FieldBackgroundColor").toString());

		    	    // Width and images are left as onCreateView set them. Only the text and its
		    	    // colour are refreshed.
		    	    if (fieldAttributeIdentifierInt == 1450) {

		            	String messageString = (String)fieldInfo.getAttribute("FieldMessageText");

		            	if (messagesTextViewField != null && messageString != null) {
		            		messagesTextViewField.setText(messageString);
		            		messagesTextViewField.setTextColor(fieldForegroundColor);
		            		messagesTextViewField.requestLayout();
		            	}

		            }
	    		}
	    	}
	    }

}

}
