package com.oracle.Expenses;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Holds the field fragments. The list fragment extends the support-library Fragment and the detail
 * fragment extends the platform Fragment, so each must be added through its own matching fragment
 * manager.
 */
public class FieldFactoryAdapter {

	// <editor-fold defaultstate="collapsed" desc="FIELD TYPE LIST VIEW FRAGMENT">
	public static class FieldAdapterListFragment extends android.support.v4.app.Fragment {

		// <editor-fold defaultstate="collapsed" desc="RECYCLERVIEW ADAPTER TO DRIVE THE LIST FIELD TYPE">
		public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

			// <editor-fold defaultstate="collapsed" desc="PRIVATE CLASS MEMBER VARIABLE DEFINITIONS">
			// The field identifier.
			int fieldIdentifier = 0;

			// The fragment identifier.
			int fragmentIdentifier = 0;

			// The parent field identifier.
			int parentFieldIdentifier = 0;

			// The parent fragment identifier.
			int parentFragmentIdentifier = 0;

			// The field factory identifier.
			int fieldFactoryIdentifier = 0;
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
			// </editor-fold>

		}
		// </editor-fold>

	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="FIELD DETAILS NON-EXPENSES TABLE ROW FRAGMENT">
	// The fragment to represent a field entity in an non-expenses table row.
	public static class FieldAdapterDetailViewFragment extends Fragment {

		// <editor-fold defaultstate="collapsed" desc="PRIVATE CLASS MEMBER VARIABLE DEFINITIONS">
		// The horizontal line separator row view field.
		private View fieldRowSeparator = null;

		// The title text view field.
		private TextView titleTextViewField = null;

		// The title text view column buffer.
		private View titleTextViewFieldColumnBuffer = null;

		// The title text view column separator.
		private View titleTextViewFieldColumnSeparator = null;

		// The value edit text view field.
		private EditText valueEditTextField = null;

		// The value toggle button view field.
		private ToggleButton valueToggleButtonField = null;

		// The value toggle button view field column buffer.
		private View valueToggleButtonFieldColumnBuffer = null;

		// The value edit text column buffer.
		private View valueEditTextFieldColumnBuffer = null;

		// The forward chevron image button field.
		private ImageButton forwardChevronImageButtonField = null;

		// The forward chevron image button column buffer.
		private View forwardChevronImageButtonFieldColumnBuffer = null;

		// The forward chevron image button column separator.
		private View forwardChevronImageButtonFieldColumnSeparator = null;

		// The currency code button field.
		private Button currencyCodeButtonField = null;

		// The amount add on title text view column buffer.
		private View amountAddOnTitleTextViewFieldColumnBuffer = null;

		// The amount add on title text view column separator.
		private View amountAddOnTitleTextViewFieldColumnSeparator = null;

		// The amount add on one text view field.
		private EditText amountAddOnOneTextViewField = null;

		// The amount right bottom left linear layout column buffer.
		private View amountRightBottomLeftLinearLayoutColumnBuffer = null;

		// The amount add on two text view field.
		private TextView amountAddOnTwoTextViewField = null;

		// The amount add on two text view column buffer.
		private View amountAddOnTwoTextViewFieldColumnBuffer = null;

		// The amount right bottom add on two column separator.
		private View amountRightBottomAddOnTwoColumnSeparator = null;

		// The amount add on three text view field.
		private TextView amountAddOnThreeTextViewField = null;

		// The add on relative layout for the amount.
		private RelativeLayout addOnRelativeLayout = null;

		// The attachment image button field.
		private ImageButton attachmentImageButtonField = null;

		// The add attachment image button field.
		private ImageButton addAttachmentImageButtonField = null;

		// The attachment row top space buffer.
		private View attachmentRowTopSpaceBuffer = null;

		// The attachment row bottom space buffer.
		private View attachmentRowBottomSpaceBuffer = null;

		// The section separator background fill blank space.
		private Space sectionSeparatorFillSpace = null;

		// The search icon button field.
		private ImageButton searchIconButtonField = null;

		// The single button field.
		private Button singleButton = null;

		// The single edit text field.
		private EditText singleEditTextField = null;

		// The messages text view field.
		private TextView messagesTextViewField = null;

		// The messages left image view field.
		private ImageView messagesLeftImageViewField = null;

		// The messages right image view field.
		private ImageView messagesRightImageViewField = null;

		// The value of the date time field.
		private String dateTimeString = null;

		// The size ratio of the value edit text field.
		private double valueEditTextFieldSizeRatio = 0;

		// The server version.
		private float serverVersion = 0;

		// The EBS error tolerance day value.
		private int ebsErrorToleranceDay = -1;
		// </editor-fold>

	}
	// </editor-fold>

}
