package com.oracle.expenses;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.attrs.AppState;
import app.attrs.BaseFieldModel;
import app.attrs.ColorPalette;
import app.attrs.FieldDataList;
import app.attrs.NoOpExpense;
import app.attrs.ServerError;
import app.receipts.viewmodel.ExpenseReceiptViewModel;
import app.viewmodel.ViewModelFactory;

import com.oracle.Expenses.R;
import java.util.ArrayList;

public class ActionHandler
{
  private FieldFactoryTotalsFragment totalsFragment;
  private FieldFactoryLeftButtonFragment leftButtonFragment;
  private FieldFactoryLookupFragment lookupFragment;
  private FieldFactoryListFragment listFragment;
  private androidx.fragment.app.Fragment currentFragment;
  private FieldFactoryListHeaderFragment.HeaderActionListener headerActionListener;
  private FieldFactoryListHeaderFragment.HeaderSelectionListener headerSelectionListener;
  private FieldFactoryListHeaderFragment.HeaderListener headerListener;

  public static class FieldFactoryListFragment extends androidx.fragment.app.Fragment
  {
    private static ExpenseFieldAdapter adapter;
    private static SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<String> swipeButtonInfo;
    private ArrayList<ListItem> items;
    private ExpenseReceiptViewModel fieldListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
      super.onViewCreated(view, savedInstanceState);

      fieldListener = new ViewModelProvider(this, new ViewModelFactory()).get(ExpenseReceiptViewModel.class);
    }

    public void stopRefreshing()
    {
      (new Handler()).postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          swipeRefreshLayout.setRefreshing(false);
        }
      }, 1000L);
    }

    public void applyResponse(FieldDataList fieldInfoList)
    {
      // A null list leaves the current rows and swipe buttons unchanged.
      if (fieldInfoList != null)
      {
        for(int i = 0; i < fieldInfoList.size(); i++)
        {
          BaseFieldModel field = fieldInfoList.get(i);

          // Each field overwrites both lists, so only the last field in the list is kept, and the
          // adapter is notified once per field.
          swipeButtonInfo = (ArrayList)field.getValue("ListSwipeButtonInformation");
          items = (ArrayList)field.getValue("DataObjectArrayList");
          adapter.notifyDataSetChanged();
        }
      }
    }

    public class BottomSpacingDecoration extends RecyclerView.ItemDecoration
    {
      private final int bottomSpacing;

      public BottomSpacingDecoration(int bottomSpacing)
      {
        this.bottomSpacing = bottomSpacing;
      }

      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
      {
        // Every item, the last one included, gets the same bottom gap and no other offset.
        outRect.bottom = bottomSpacing;
      }
    }

    public class ExpenseFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
      int fieldIdentifier;
      int fragmentIdentifier;
      int parentFieldIdentifier;
      int parentFragmentIdentifier;
      int fieldFactoryIdentifier;

      public ExpenseFieldAdapter(int fldId, int fragId, int parentFldId, int parentFragId, int fieldFactoryId)
      {
        fieldIdentifier = fldId;
        fragmentIdentifier = fragId;
        parentFieldIdentifier = parentFldId;
        parentFragmentIdentifier = parentFragId;
        fieldFactoryIdentifier = fieldFactoryId;
      }

      private void onItemClicked(Expense line, View v)
      {
        openAttachments(line.getAttachments());
      }

      private void bindRow(Expense line, WarningFieldFactoryViewHolder holder, ServerError parseWarningObj)
      {
        // Without a warning object the row is left unchanged.
        if (parseWarningObj != null)
        {
          line.setFlag("false");

          holder.leftBottomText.setText(parseWarningObj.getErrorDescription());

          // The type match ignores case, and only errors tint the left image.
          if ("Error".equalsIgnoreCase(parseWarningObj.getType()) == true)
          {
            holder.leftImage.setColorFilter(FieldFactoryListFragment.this.T().getColor(R.color.scanner_line), PorterDuff.Mode.MULTIPLY);
            holder.leftBottomText.setTextColor(FieldFactoryListFragment.this.T().getColor(R.color.scanner_line));
          }
          else
          {
            holder.leftBottomText.setTextColor(ColorPalette.warningOrange);
          }
        }
      }

      private void openAttachments(ArrayList pendingImageItems)
      {
        // The pending items are cleared first so no earlier selection is mixed with these
        // attachments.
        AppState.getInstance().clearPendingItems();
        AppState.getInstance().setPendingItems(pendingImageItems);

        Intent intent = new Intent(FieldFactoryListFragment.this.B1(), AttachmentViewController.class);
        intent.putExtra("AttachmentSource", 0);
        intent.putExtra("ViewInHistoryMode", "N");
        intent.putExtra("ViewInApprovalMode", "Y");
        startActivity(intent);
      }

      @Override
      public int getItemCount()
      {
        // Items stay null until a response arrives, so the list shows no rows before then.
        if (items != null)
        {
          return items.size();
        }
        else
        {
          return 0;
        }
      }

      @Override
      public int getItemViewType(int position)
      {
        if (items.get(position) instanceof ItemizationSeparator)
        {
          ItemizationSeparator itemSeparator = (ItemizationSeparator)items.get(position);
          // Both key and value must equal the marker for the separator-line type; any other
          // separator is type 0.
          if ("OIE_SEPARATOR_LINE".equals(itemSeparator.getSeparatorKey()) && "OIE_SEPARATOR_LINE".equals(itemSeparator.getSeparatorValue()))
          {
            return 1;
          }
          else
          {
            return 0;
          }
        }
        else if (items.get(position) instanceof Expense)
        {
          Expense line = (Expense)items.get(position);

          // These fragments always show expense lines with view type 2.
          if ((fragmentIdentifier == 55065) ||
              (fragmentIdentifier == 55045) ||
              (fragmentIdentifier == 55070) ||
              (fragmentIdentifier == 55105) ||
              (fragmentIdentifier == 55100) ||
              (fragmentIdentifier == 55055))
          {
            return 2;
          }
          else if (fragmentIdentifier == 55115)
          {
            // In fragment 55115 only the first row gets type 7 and every later row gets type 8.
            if (position == 0)
            {
              return 7;
            }
            else
            {
              return 8;
            }
          }
          else if (fragmentIdentifier == 55120)
          {
            return 8;
          }

          // Any non-empty attachment list gives type 3, whatever the warning state.
          if ((line.attachments != null) && (line.attachments.size() != 0))
          {
            return 3;
          }

          // Type 3 here needs at least one warning, all of them ignorable; zero warnings fall
          // through to the next test.
          if (((fragmentIdentifier == 55005) ||
               (fragmentIdentifier == 55095)) &&
              (((Expense)items.get(position)).getWarningMessageCount() != 0) &&
              (((Expense)items.get(position)).getWarningMessageCount() == ((Expense)items.get(position)).getIgnorableWarningMessageCount()))
          {
            return 3;
          }
          else if ((line.getCountZ() != 99999L) && ((line.isValidLine() == false) || (line.hasOverride() == true)) &&
                   (line.isFlagged() == false) && (line.isPending() == false))
          {
            return 3;
          }
          return 2;
        }
        else if (items.get(position) instanceof Attendee)
        {
          if (((Attendee)items.get(position)).isValid())
          {
            return 4;
          }
          else
          {
            return 9;
          }
        }
        else if (items.get(position) instanceof NoOpExpense)
        {
          return 5;
        }
        else if (items.get(position) instanceof ExpenseReport)
        {
          return 6;
        }
        else if (items.get(position) instanceof Location2)
        {
          return 10;
        }
        else if (items.get(position) instanceof DffResponseData)
        {
          return 11;
        }
        else if (items.get(position) instanceof ExpenseReference)
        {
          return 13;
        }
        // Item classes not listed above fall back to type 0, the same type as a non-line
        // separator.
        return 0;
      }
    }
  }
}
