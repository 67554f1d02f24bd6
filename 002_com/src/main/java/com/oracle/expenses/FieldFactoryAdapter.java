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

/**
 * Builds one display fragment from a FieldPropertyDataObject, chosen by the FieldFactoryIdentifier
 * of its first field, and keeps a reference to it so later field lists can be pushed into the same
 * fragment.
 */
public class FieldFactoryAdapter
{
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
    private android.support.v4.app.Fragment v4DisplayFragment = null;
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
    public android.support.v4.app.Fragment getV4DisplayFragment()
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
                  Field currentField = (Field)bundleContent.get(i);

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
          Field currentField = (Field)bundleContent.get(i);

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
          Field currentField = (Field)bundleContent.get(i);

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
}
