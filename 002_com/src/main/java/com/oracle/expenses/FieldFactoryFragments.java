package com.oracle.expenses;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.attendee.AttendeeUtils;
import app.attrs.AppState;
import app.attrs.ColorPalette;
import core.Contact;
import app.attrs.Logger;
import core.ThemeColors;
import mileage.MileageUtils;
import app.rules.ExpenseFieldRules;
import app.utils.CurrencyUtils;
import utils.TextSizeUtils;
import app.receipts.viewmodel.ExpenseReceiptViewModel;
import com.oracle.Expenses.R;
import java.util.ArrayList;
import java.util.Date;

public class FieldFactoryFragments {

	private Fragment fragment;
	private androidx.fragment.app.Fragment supportFragment;

	private FieldFactoryToolbarFragment toolbarFragment;
	private FieldFactoryToolbarFragment.FieldFactoryRightButtonFragment approvedFilter;

	private FieldFactoryLookupFragment approvedTab;
	private DetailFragment detailFragment;
	private FieldFactoryListFragment attachmentFragment;

	public static class FieldFactoryListFragment extends androidx.fragment.app.Fragment {

		private static ExpenseFieldAdapter adapter;
		private static SwipeRefreshLayout swipeRefreshLayout;
		private ArrayList<DataObject> items;
		private ArrayList<String> itemValues;
		private ArrayList<String> itemLabels;
		private int swipeCount;
		private String selectedTitle;
		private int[] sectionCounts;
		private boolean loading;
		private ExpenseReceiptViewModel fieldListener;
		private int currentPage;

		public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
			private final int bottomSpacing;

			public BottomSpacingDecoration(int bottomSpacing) {
				this.bottomSpacing = bottomSpacing;
			}

			@Override
			public void getItemOffsets(Rect outRect, View view,
									   RecyclerView parent, RecyclerView.State state) {
				// Every item, including the last one, gets the same bottom spacing; other sides
				// are left at zero.
				outRect.bottom = bottomSpacing;
			}
		}

		/**
		 * Binds every row type the field factory lists use, choosing the layout by the holder's
		 * class. Each branch casts the list item to the type its holder expects, so items and
		 * holders must agree.
		 */
		public class ExpenseFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

			int fieldIdentifier, fragmentIdentifier;

			class HeaderViewHolder extends RecyclerView.ViewHolder {

				private final CardView containerCard;
				private final TextView leftHeaderText;
				private final TextView rightHeaderText;

				public HeaderViewHolder(View itemView) {

					super(itemView);

					containerCard = (CardView) itemView.findViewById(R.id.layout_list_view_data_header_container_relative_layout);
					leftHeaderText = (TextView) itemView.findViewById(R.id.layout_list_view_data_header_left_text_view);
					rightHeaderText = (TextView) itemView.findViewById(R.id.layout_list_view_data_header_right_text_view);
				}
			}

			class ContactItemViewHolder extends RecyclerView.ViewHolder {

				private long contactId;
				private final TextView text;

				public ContactItemViewHolder(View itemView) {
					super(itemView);

					text = (TextView) itemView.findViewById(R.id.layout_contact_list_view_item_text_view);
					itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							// Listeners receive the adapter's identifiers so they can tell which
							// field and fragment raised the tap; EventData carries the tapped
							// row's position as a string.
							Intent intent = new Intent("expenses_field_factory_adapter_events");
							intent.putExtra("FieldIdentifier", ExpenseFieldAdapter.this.fieldIdentifier);
							intent.putExtra("FragmentIdentifier", ExpenseFieldAdapter.this.fragmentIdentifier);
							intent.putExtra("ParentFieldIdentifier", ExpenseFieldAdapter.this.parentFieldIdentifier);
							intent.putExtra("ParentFragmentIdentifier", ExpenseFieldAdapter.this.parentFragmentIdentifier);
							intent.putExtra("FieldFactoryIdentifier", ExpenseFieldAdapter.this.fieldFactoryIdentifier);
							intent.putExtra("EventData", "" + ContactItemViewHolder.this.contactId);
							LocalBroadcastManager.getInstance(FieldFactoryListFragment.this.getActivity()).sendBroadcast(intent);

						}
					});
				}
			}

			class ApprovalNoteViewHolder extends RecyclerView.ViewHolder {

				private final TextView topLeftText;
				private final TextView topRightText;
				private final TextView bottomText;

				public ApprovalNoteViewHolder(View itemView) {
					super(itemView);

					topLeftText = (TextView) itemView.findViewById(R.id.layout_approval_note_list_top_left_text_view);
					topRightText = (TextView) itemView.findViewById(R.id.layout_approval_note_list_top_right_text_view);
					bottomText = (TextView) itemView.findViewById(R.id.layout_approval_note_list_bottom_text_view);
				}
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				ArrayList<DataObject> listItems = FieldFactoryListFragment.this.items;

				// The server version of the first settings record decides which status and warning texts are shown.
				ArrayList<DataObject> settingsList = DataObjectFactory.getInstance().getUserSettings();
				float serverVersion;
				// A serverVersion of 0 skips both the "> 0" and "< 0" branches below, so several
				// status and warning texts are decided by its sign alone.
				if (settingsList.size() > 0) {
					UserSettings settings = (UserSettings) settingsList.get(0);
					// Float.valueOf throws NumberFormatException for a non-numeric version string;
					// a null settings record or a null version counts as "0". An empty settings
					// list also gives 0.
					serverVersion = Float.valueOf(settings != null && settings.getServerVersion() != null ? settings.getServerVersion() : "0");
				} else {
					serverVersion = 0.0F;
				}

				if (holder instanceof ExpenseLineViewHolder) {
					ExpenseLineViewHolder lineHolder = (ExpenseLineViewHolder) holder;
					Expense expense = (Expense) listItems.get(position);
					lineHolder.primaryId = expense.getExpenseId();
					lineHolder.secondaryId = position;
					if (expense.isPersonal()) {
						lineHolder.leftTopText.setText(getActivity().getResources()
								.getString(R.string.generic_label_personal_expense));
					} else {
						String typeName = expense.getExpenseTypeName();
						lineHolder.leftTopText.setText(typeName);
						// Expense type names over 30 characters drop to 13sp so they fit the left
						// column.
						if (typeName != null && !typeName.isEmpty() && typeName.length() > 30) {
							lineHolder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
						}
					}
					int primaryTextColor = ColorPalette.primaryTextColor;
					lineHolder.leftTopText.setTextColor(primaryTextColor);
					// The merchant is shown only for expenses with status id 0.
					if (expense.getStatusId() == 0L) {
						lineHolder.leftBottomText.setText(expense.getMerchantName());
					} else {
						lineHolder.leftBottomText.setText("");
					}
					int secondaryTextColor = ColorPalette.secondaryTextColor;
					lineHolder.leftBottomText.setTextColor(secondaryTextColor);
					double netAmount = expense.getReceiptAmount() - expense.getCalcPersonalReceiptAmount();
					// Itemization children (non-zero parent id) show their full receipt amount;
					// other lines show the amount net of the personal part. Example: receipt
					// 100.00 with 30.00 personal shows 70.00, or 100.00 for a child.
					double amount = expense.getItemizationParentId() != 0L ? expense.getReceiptAmount() : netAmount;
					// Personal expenses show the transaction amount instead of the net or receipt
					// amount.
					String amountText = CurrencyUtils.formatAmountWithCurrency(expense.isPersonal() ? expense.getTransactionAmount() : amount,
							expense.getReceiptCurrencyCode());
					if ("MILEAGE".equals(expense.getExpenseCategory())) {
						amountText = MileageUtils.getDistanceText(expense) + " " + expense.getDistanceUnit();
					}
					lineHolder.rightTopText.setText(amountText);
					lineHolder.rightTopText.setTextColor(primaryTextColor);
					lineHolder.rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getExpenseAmountTextSize(amountText));
					Date date = expense.getStartDate();
					if (date != null) {
						lineHolder.rightBottomText.setText(MobileUtils.formatDate(date, "dd-MMM-yyyy"));
					} else {
						lineHolder.rightBottomText.setText("");
					}
					lineHolder.rightBottomText.setTextColor(secondaryTextColor);
					lineHolder.leftImage.setVisibility(View.VISIBLE);
					boolean hasAttachments = expense.getAttachments() != null && expense.getAttachments().size() > 0;
					boolean showStatusIcon;
					double iconWidthRatio;
					double leftWidthRatio;
					double rightWidthRatio;
					double attachmentWidthRatio;
					// Identifiers 55040, 55020 and 55055 never show the left icon and use the wide
					// layout ratios. All other identifiers pick an icon first, then the ratios.
					if (fragmentIdentifier != 55040 && fragmentIdentifier != 55020 && fragmentIdentifier != 55055) {
						// Under 55005, merged lines get the merge icon, lines with matches get the
						// match icon, and the rest get none.
						if (fragmentIdentifier == 55005) {
							if ("Y".equals(expense.getMergedFlag())) {
								lineHolder.leftImage.setImageResource(R.mipmap.ic_list_view_merge_icon);
								showStatusIcon = true;
							} else if (expense.getMatchCount() <= 0) {
								showStatusIcon = false;
							} else {
								lineHolder.leftImage.setImageResource(R.mipmap.ic_list_view_match_icon);
								showStatusIcon = true;
							}
						} else if (fragmentIdentifier != 55010 && fragmentIdentifier != 55065
								&& fragmentIdentifier != 55075 && fragmentIdentifier != 55105) {
							showStatusIcon = false;
						} else if (!expense.isSelected()) {
							lineHolder.leftImage.setVisibility(View.INVISIBLE);
							showStatusIcon = false;
						} else {
							lineHolder.leftImage.setImageResource(R.mipmap.ic_checkmark_icon);
							showStatusIcon = true;
						}
						// 55095 shares the wide ratios but keeps the icon decision made above.
						if (fragmentIdentifier == 55095) {
							iconWidthRatio = 0.05;
							leftWidthRatio = 0.45;
							rightWidthRatio = 0.42;
							attachmentWidthRatio = 0.1;
						} else {
							iconWidthRatio = 0.09;
							leftWidthRatio = 0.29;
							rightWidthRatio = 0.19;
							attachmentWidthRatio = 0.07;
						}
					} else {
						iconWidthRatio = 0.05;
						leftWidthRatio = 0.45;
						rightWidthRatio = 0.4;
						attachmentWidthRatio = 0.1;
						showStatusIcon = false;
					}
					// Upload status only matters under 55065. Status 0 hides the indicator. Status
					// 101 shows it and takes the icon's place.
					if (fragmentIdentifier == 55065) {
						if (expense.getUploadStatus() == 0) {
							lineHolder.statusIndicator.setVisibility(View.INVISIBLE);
						} else if (expense.getUploadStatus() == 101) {
							lineHolder.statusIndicator.setVisibility(View.VISIBLE);
							showStatusIcon = false;
						}
					} else {
						lineHolder.statusIndicator.setVisibility(View.INVISIBLE);
					}
					// This final call overrides any visibility set on leftImage in the branches
					// above.
					lineHolder.leftImage.setVisibility(showStatusIcon ? View.VISIBLE : View.INVISIBLE);
					lineHolder.rightImage.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);

					DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					// The (int) cast applies to density before the multiply, so the 16dp margin is
					// rounded down first. Example: 1080px wide at density 2.75 gives 1080 - 2*16 =
					// 1048, not 1080 - 44.
					int rowWidth = displayMetrics.widthPixels - (int) displayMetrics.density * 16;
					double width = rowWidth;
					// With the default ratios on a 1048px row: icon 94, left 303, right 199,
					// attachment 73 pixels. The ratios cover only part of the row.
					lineHolder.leftImage.getLayoutParams().width = (int) (iconWidthRatio * width);
					lineHolder.leftImage.requestLayout();
					lineHolder.leftLayout.getLayoutParams().width = (int) (leftWidthRatio * width);
					lineHolder.leftLayout.requestLayout();
					lineHolder.rightLayout.getLayoutParams().width = (int) (rightWidthRatio * width);
					lineHolder.rightLayout.requestLayout();
					lineHolder.rightImage.getLayoutParams().width = (int) (width * attachmentWidthRatio);
					lineHolder.rightImage.requestLayout();
					// The error popup is wired only for flagged expenses in the hybrid UI.
					if (expense.isFlagged() && ExpenseFieldRules.isMobileHybridUi()) {
						lineHolder.rightImage.setOnClickListener(view -> showExpenseErrors(expense, view));
					}

				} else if (holder instanceof ExpenseReportViewHolder) {
					ExpenseReportViewHolder reportHolder = (ExpenseReportViewHolder) holder;
					ExpenseReport report = (ExpenseReport) listItems.get(position);
					reportHolder.primaryId = report.getReportId();
					reportHolder.secondaryId = position;
					reportHolder.statusCode = report.getStatusCode();
					// A report with a null expense list counts as zero lines and never shows the
					// mileage suffix. The scan stops at the first MILEAGE line.
					int lineCount = report.getExpenses() != null ? report.getExpenses().size() : 0;
					boolean hasMileage = false;
					for (int index = 0; index < lineCount; index++) {
						Expense reportExpense = (Expense) report.getExpenses().get(index);
						if (reportExpense.getExpenseCategory() != null && reportExpense.getExpenseCategory().equals("MILEAGE")) {
							hasMileage = true;
							break;
						}
					}
					// The approval flag is matched case-insensitively. Approval rows take this
					// branch before the report-number check.
					if ("Y".equalsIgnoreCase(report.getApprovalFlag())) {
						if (ExpenseFieldRules.isMobileHybridUi()) {
							RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) reportHolder.cardView.getLayoutParams();
							reportHolder.cardView.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.gray_divider));
							// The negative bottom margin pulls the next card up over this one.
							// This applies only in the hybrid UI, where the card is flat with a
							// divider background.
							layoutParams.setMargins(10, 30, 10, -20);
							reportHolder.cardView.setLayoutParams(layoutParams);
							reportHolder.cardView.setRadius(0.0F);
							if (report.getPersonName() != null) {
								reportHolder.titleText.setText(report.getPersonName());
							} else {
								reportHolder.titleText.setText("");
							}
							if (report.getPurpose() != null) {
								reportHolder.descriptionText.setText(report.getPurpose());
							} else {
								reportHolder.descriptionText.setText("");
							}
							String reportNumber = report.getReportNumber() != null ? report.getReportNumber() : "";
							reportHolder.statusText.setText(reportNumber);
							int expenseCount = report.getExpenseCount();
							// A count of exactly 1 takes the singular label, 0 or negative shows
							// nothing, and anything above 1 takes the plural.
							if (expenseCount == 1) {
								reportHolder.countText.setText(expenseCount + " " + getActivity().getResources()
										.getString(R.string.generic_label_expense));
							} else if (expenseCount <= 1) {
								reportHolder.countText.setText("");
							} else {
								reportHolder.countText.setText(expenseCount + " " + getActivity().getResources()
										.getString(R.string.generic_label_expenses));
							}
							String totalText = CurrencyUtils.formatAmountWithCurrency(report.getTotal(), report.getCurrencyCode());
							reportHolder.amountText.setText(totalText);
							reportHolder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getReportAmountTextSize(totalText));
							if (report.getReportDate() != null) {
								reportHolder.subtitleText.setText(MobileUtils.formatDate(report.getReportDate(), "dd-MMM-yyyy"));
							} else {
								reportHolder.subtitleText.setText("");
							}
						} else {
							RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) reportHolder.cardView.getLayoutParams();
							layoutParams.setMargins(10, 0, 9, -6);
							reportHolder.cardView.setLayoutParams(layoutParams);
							reportHolder.cardView.setRadius(0.0F);
							if (report.getPersonName() != null) {
								if (AppState.getInstance().isLoggingEnabled()) {
									Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
											"Approval Expense Report Person Name: " + report.getPersonName());
								}
								reportHolder.titleText.setText(report.getPersonName());
								reportHolder.titleText.setTextColor(ColorPalette.primaryTextColor);
							} else {
								reportHolder.titleText.setText("");
							}
							if (report.getPurpose() != null) {
								if (AppState.getInstance().isLoggingEnabled()) {
									Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
											"Approval Expense Report Purpose: " + report.getPurpose());
								}
								reportHolder.descriptionText.setText(report.getPurpose());
								reportHolder.descriptionText.setTextColor(ColorPalette.primaryTextColor);
							} else {
								reportHolder.descriptionText.setText("");
							}
							String reportNumber = report.getReportNumber() != null ? report.getReportNumber() : "";
							reportHolder.statusText.setText(reportNumber);
							int primaryTextColor = ColorPalette.primaryTextColor;
							reportHolder.statusText.setTextColor(primaryTextColor);
							int expenseCount = report.getExpenseCount();
							if (AppState.getInstance().isLoggingEnabled()) {
								Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
										"History Expense Report Number of Expenses: " + expenseCount);
							}
							if (expenseCount == 1) {
								reportHolder.countText.setText(expenseCount + " " + getActivity().getResources()
										.getString(R.string.generic_label_expense));
								reportHolder.countText.setTextColor(ColorPalette.secondaryTextColor);
							} else if (expenseCount <= 1) {
								reportHolder.countText.setText("");
							} else {
								reportHolder.countText.setText(expenseCount + " " + getActivity().getResources()
										.getString(R.string.generic_label_expenses));
								reportHolder.countText.setTextColor(ColorPalette.secondaryTextColor);
							}
							if (AppState.getInstance().isLoggingEnabled()) {
								Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
										"Approval Expense Report Total: " + report.getTotal());
							}
							String totalText = CurrencyUtils.formatAmountWithCurrency(report.getTotal(), report.getCurrencyCode());
							reportHolder.amountText.setText(totalText);
							reportHolder.amountText.setTextColor(primaryTextColor);
							reportHolder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getReportAmountTextSize(totalText));
							if (report.getReportDate() != null) {
								if (AppState.getInstance().isLoggingEnabled()) {
									Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
											"Approval Expense Report Date: " + report.getReportDate());
								}
								reportHolder.subtitleText.setText(MobileUtils.formatDate(report.getReportDate(), "dd-MMM-yyyy"));
								reportHolder.subtitleText.setTextColor(primaryTextColor);
							} else {
								reportHolder.subtitleText.setText("");
							}
						}
					} else if (report.getReportNumber() != null && !report.getReportNumber().equals("null")) {
						String reportNumber;
						if (report.getReportNumber() != null) {
							reportNumber = report.getReportNumber();
						} else {
							reportNumber = "";
						}
						Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder", "History Expense Report Number: " + reportNumber);
						reportHolder.titleText.setText(reportNumber);
						int primaryTextColor = ColorPalette.primaryTextColor;
						reportHolder.titleText.setTextColor(primaryTextColor);
						// The status is blank only when both code and description are null.
						if (report.getStatusCode() == null && report.getStatusDescription() == null) {
							reportHolder.statusText.setText("");
						} else {
							if (AppState.getInstance().isLoggingEnabled()) {
								Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
										"History Expense Report Status Code: " + report.getStatusCode());
							}
							String statusLabel;
							// Newer servers supply the status label themselves and drive the
							// coloured status bar. Rejected and info-request codes use the error
							// colour, pending codes the success colour, and every other code the
							// warning colour.
							if (serverVersion > 0.0F) {
								statusLabel = report.getStatusLabel(getActivity());
								String statusCode = report.getStatusCode();
								int statusColorId;
								if ("MGR_REJECTED".equalsIgnoreCase(statusCode) || "REJECTED".equalsIgnoreCase(statusCode)
										|| "REQUEST_INFO".equalsIgnoreCase(statusCode)) {
									statusColorId = R.color.expense_error_color;
								} else if ("PENDING_AUDIT".equalsIgnoreCase(statusCode)
										|| "PEND_IND_APPROVAL".equalsIgnoreCase(statusCode)
										|| "PEND_IND_RESPONSE".equalsIgnoreCase(statusCode)
										|| "PEND_MGR_APPROVAL".equalsIgnoreCase(statusCode)) {
									statusColorId = R.color.expense_successful_color;
								} else {
									statusColorId = R.color.expense_warning_color;
								}
								reportHolder.statusBar.setVisibility(View.VISIBLE);
								reportHolder.statusBar.setBackgroundColor(getResources().getColor(statusColorId));
							} else {
								// Older servers map codes locally. SAVED, PENDMGR and REJECTED
								// match ignoring case; the rest must match exactly. An unknown
								// code gives an empty label.
								String statusCode = report.getStatusCode();
								int statusLabelId;
								if ("SAVED".equalsIgnoreCase(statusCode)) {
									statusLabelId = R.string.generic_label_saved;
								} else if ("PENDMGR".equalsIgnoreCase(statusCode)) {
									statusLabelId = R.string.generic_label_pending_manager_approval;
								} else if ("REJECTED".equalsIgnoreCase(statusCode)) {
									statusLabelId = R.string.generic_label_rejected;
								} else if ("ERROR".equals(statusCode)) {
									statusLabelId = R.string.generic_label_pending_system_admin_action;
								} else if ("PENDING_IMAGE_SUBMISSION".equals(statusCode)) {
									statusLabelId = R.string.generic_label_pending_imaged_receipts_submission;
								} else if ("MGRAPPR".equals(statusCode)) {
									statusLabelId = R.string.generic_label_pending_payables_approval;
								} else if ("INVOICED".equals(statusCode)) {
									statusLabelId = R.string.generic_label_ready_for_payment;
								} else if ("PEND_HOLDS_CLEARANCE".equals(statusCode)) {
									statusLabelId = R.string.generic_label_pending_payment;
								} else if ("RESOLUTN".equals(statusCode)) {
									statusLabelId = R.string.generic_label_pending_your_resolution;
								} else if ("WITHDRAWN".equals(statusCode)) {
									statusLabelId = R.string.generic_label_withdrawn;
								} else if ("PAID".equals(statusCode)) {
									statusLabelId = R.string.generic_label_paid;
								} else if ("PARPAID".equals(statusCode)) {
									statusLabelId = R.string.generic_label_partially_paid;
								} else {
									statusLabelId = 0;
								}
								statusLabel = statusLabelId != 0 ? getActivity().getResources().getString(statusLabelId) : "";
							}
							reportHolder.statusText.setText(statusLabel);
							reportHolder.statusText.setTextColor(primaryTextColor);
						}
						String purpose = report.getPurpose() != null ? report.getPurpose() : "";
						reportHolder.descriptionText.setText(purpose);
						reportHolder.descriptionText.setTextColor(primaryTextColor);
						reportHolder.subtitleText.setText(MobileUtils.formatDate(report.getReportDate(), "dd-MMM-yyyy"));
						reportHolder.subtitleText.setTextColor(primaryTextColor);
						String totalText = CurrencyUtils.formatAmountWithCurrency(report.getTotal(), report.getCurrencyCode());
						// "+ Mileage" is appended straight after the formatted total, with no
						// space before the plus. This happens only for reports with a mileage line
						// whose status is null or exactly SAVED.
						if (hasMileage && (report.getStatusCode() == null || report.getStatusCode() != null && report.getStatusCode().equals("SAVED"))) {
							totalText = totalText + "+ Mileage";
						}
						reportHolder.amountText.setText(totalText);
						reportHolder.amountText.setTextColor(primaryTextColor);
						reportHolder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getReportAmountTextSize(totalText));
						int expenseCount = report.getExpenseCount();
						if (expenseCount == 1) {
							reportHolder.countText.setText(expenseCount + " " + getActivity().getResources()
									.getString(R.string.generic_label_expense));
							reportHolder.countText.setTextColor(primaryTextColor);
						} else if (expenseCount <= 1) {
							reportHolder.countText.setText("");
						} else {
							reportHolder.countText.setText(expenseCount + " " + getActivity().getResources()
									.getString(R.string.generic_label_expenses));
							reportHolder.countText.setTextColor(primaryTextColor);
						}
					} else {
						// Reports without a number use this layout. The title is the creation
						// date, or today when that is missing. The count moves to the subtitle and
						// the purpose to the status text. Count and description texts are cleared.
						if (report.getCreationDate() != null) {
							if (AppState.getInstance().isLoggingEnabled()) {
								Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
										"Saved Expense Report Person Name: " + report.getPersonName());
							}
							reportHolder.titleText.setText(MobileUtils.formatDate(report.getCreationDate(), "dd-MMM-yyyy"));
							reportHolder.titleText.setTextColor(ColorPalette.primaryTextColor);
						} else {
							reportHolder.titleText.setText(MobileUtils.formatDate(new Date(System.currentTimeMillis()), "dd-MMM-yyyy"));
						}
						int expenseCount = report.getExpenseCount();
						if (AppState.getInstance().isLoggingEnabled()) {
							Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
									"History Expense Report Number of Expenses: " + expenseCount);
						}
						if (expenseCount == 1) {
							reportHolder.subtitleText.setText(expenseCount + " " + getActivity().getResources()
									.getString(R.string.generic_label_expense));
							reportHolder.subtitleText.setTextColor(ColorPalette.primaryTextColor);
						} else if (expenseCount <= 1) {
							reportHolder.subtitleText.setText("");
						} else {
							reportHolder.subtitleText.setText(expenseCount + " " + getActivity().getResources()
									.getString(R.string.generic_label_expenses));
							reportHolder.subtitleText.setTextColor(ColorPalette.primaryTextColor);
						}
						String totalText = CurrencyUtils.formatAmountWithCurrency(report.getTotal(), report.getCurrencyCode());
						reportHolder.amountText.setText(totalText);
						int primaryTextColor = ColorPalette.primaryTextColor;
						reportHolder.amountText.setTextColor(primaryTextColor);
						reportHolder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getReportAmountTextSize(totalText));
						if (report.getPurpose() != null) {
							if (AppState.getInstance().isLoggingEnabled()) {
								Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
										"Approval Expense Report Purpose: " + report.getPurpose());
							}
							reportHolder.statusText.setText(report.getPurpose());
							reportHolder.statusText.setTextColor(primaryTextColor);
						} else {
							reportHolder.statusText.setText("");
						}
						reportHolder.countText.setText("");
						reportHolder.descriptionText.setText("");
					}
					DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int rowWidth = displayMetrics.widthPixels - (int) displayMetrics.density * 16;
					double width = rowWidth;
					// Report rows give 52% of the row width to the left column and 22% to the
					// right; 545 and 230 pixels on a 1048px row.
					reportHolder.leftLayout.getLayoutParams().width = (int) (0.52 * width);
					reportHolder.leftLayout.requestLayout();
					reportHolder.rightLayout.getLayoutParams().width = (int) (width * 0.22);
					reportHolder.rightLayout.requestLayout();

				} else if (holder instanceof WarningFieldFactoryViewHolder) {
					WarningFieldFactoryViewHolder warningHolder = (WarningFieldFactoryViewHolder) holder;
					Expense expense = (Expense) listItems.get(position);
					warningHolder.primaryId = expense.getExpenseId();
					warningHolder.secondaryId = position;
					String typeName;
					if (expense.getExpenseTypeName() != null && !expense.getExpenseTypeName().isEmpty()) {
						typeName = expense.getExpenseTypeName();
					} else {
						typeName = "";
					}
					warningHolder.leftTopText.setText(typeName);
					int primaryTextColor = ColorPalette.primaryTextColor;
					warningHolder.leftTopText.setTextColor(primaryTextColor);
					if (typeName.length() > 30) {
						warningHolder.leftTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
					}
					if (expense.getStatusId() == 0L) {
						warningHolder.leftBottomText.setText(expense.getMerchantName());
					} else {
						warningHolder.leftBottomText.setText("");
					}
					int secondaryTextColor = ColorPalette.secondaryTextColor;
					warningHolder.leftBottomText.setTextColor(secondaryTextColor);
					Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
							"currentExpense.getTransactionAmount(): " + expense.getTransactionAmount());
					Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder",
							"currentExpense.getCalcPersonalReceiptAmount(): " + expense.getCalcPersonalReceiptAmount());
					// Adding 0.0 turns a negative zero into a plain zero.
					double netAmount = expense.getTransactionAmount() - expense.getCalcPersonalReceiptAmount() + 0.0;
					// Itemization children show the full transaction amount, with no personal part
					// taken off.
					if (expense.getItemizationParentId() != 0L) {
						netAmount = expense.getTransactionAmount() + 0.0;
					}
					Logger.logMessage("FieldFactoryAdapter", "onBindViewHolder", "netAmount: " + netAmount);
					String amountText = CurrencyUtils.formatAmountWithCurrency(netAmount, expense.getReceiptCurrencyCode());
					// Mileage lines replace the amount with distance and unit.
					if ("MILEAGE".equals(expense.getExpenseCategory())) {
						amountText = MileageUtils.getDistanceText(expense) + " " + expense.getDistanceUnit();
					}
					warningHolder.rightTopText.setText(amountText);
					warningHolder.rightTopText.setTextColor(primaryTextColor);
					warningHolder.rightTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtils.getExpenseAmountTextSize(amountText));
					Date date = expense.getStartDate();
					if (date != null) {
						warningHolder.rightBottomText.setText(MobileUtils.formatDate(date, "dd-MMM-yyyy"));
					} else {
						warningHolder.rightBottomText.setText("");
					}
					warningHolder.rightBottomText.setTextColor(secondaryTextColor);
					// In the hybrid UI the warning text starts empty. It is filled later by
					// bindRow when the violation LiveData emits. The observer is tied to the view
					// lifecycle, so it stops with the fragment's view.
					if (ExpenseFieldRules.isMobileHybridUi()) {
						warningHolder.warningText.setText("");
						// The expense is marked as awaiting its violation check before the request
						// goes out.
						expense.setViolationCheckPending("true");
						fieldListener.getViolations(expense.getRecordId())
								.observe(getViewLifecycleOwner(), serverError -> bindRow(expense, warningHolder, serverError));
					} else {
						ArrayList violations = expense.violations;
						// One violation takes the singular label; several take the plural.
						if (violations != null && violations.size() > 0) {
							if (expense.violations.size() == 1) {
								warningHolder.warningText.setText(R.string.generic_label_expense_has_violation);
							} else {
								warningHolder.warningText.setText(R.string.generic_label_expense_has_violations);
							}
						} else if (expense.getStatusId() != 0L && serverVersion < 0.0F) {
							warningHolder.warningText.setText(R.string.generic_label_invalid_itemization);
						} else if (expense.getStatusId() != 0L && serverVersion > 0.0F) {
							warningHolder.warningText.setText(expense.getWarningMessage(getActivity()));
						} else if (expense.getStatusId() == 0L && !expense.isSubmitted() && serverVersion < 0.0F) {
							warningHolder.warningText.setText(R.string.generic_label_invalid_expense);
						} else if (expense.getStatusId() == 0L && !expense.isSubmitted() && serverVersion > 0.0F) {
							warningHolder.warningText.setText(expense.getWarningMessage(getActivity()));
						} else if (expense.getStatusId() == 0L && expense.isSubmitted()) {
							warningHolder.warningText.setText(R.string.warning_message_expense_already_submitted);
						}
						String warning = warningHolder.warningText.getText().toString();
						// A single warning message (no comma) that mentions "violated" tints both
						// icon and text. Any other text uses the tertiary colour.
						if (warning.length() > 0 && !warning.contains(",") && warning.contains("violated")) {
							warningHolder.leftImage.setColorFilter(getResources().getColor(R.color.scanner_line),
									PorterDuff.Mode.MULTIPLY);
							warningHolder.warningText.setTextColor(getResources().getColor(R.color.scanner_line));
						} else {
							warningHolder.warningText.setTextColor(ColorPalette.tertiaryTextColor);
						}
					}
					boolean hasAttachments = expense.getAttachments() != null && expense.getAttachments().size() > 0;
					boolean showStatusIcon;
					// Under 55040 the icon shows whenever there is at least one violation. The
					// image resource is left as it is.
					if (fragmentIdentifier == 55040) {
						ArrayList violations = expense.violations;
						showStatusIcon = violations != null && violations.size() != 0;
					} else if (fragmentIdentifier == 55020) {
						// Under 55020 non-compliant expenses get the yellow warning icon.
						if (expense.isPolicyCompliant()) {
							showStatusIcon = false;
						} else {
							warningHolder.leftImage.setImageResource(R.mipmap.ic_yellow_warning_icon);
							showStatusIcon = true;
						}
					} else if (fragmentIdentifier != 55005 && fragmentIdentifier != 55095) {
						// Outside 55005 and 55095, only selected rows under 55010 or 55075 get a
						// checkmark.
						if (fragmentIdentifier != 55010 && fragmentIdentifier != 55075 || !expense.isSelected()) {
							showStatusIcon = false;
						} else {
							warningHolder.leftImage.setImageResource(R.mipmap.ic_checkmark_icon);
							showStatusIcon = true;
						}
					} else if ("Y".equals(expense.getMergedFlag())) {
						warningHolder.leftImage.setImageResource(R.mipmap.ic_list_view_merge_icon);
						showStatusIcon = true;
					} else if (expense.getMatchCount() > 0) {
						warningHolder.leftImage.setImageResource(R.mipmap.ic_list_view_match_icon);
						showStatusIcon = true;
					} else if ((fragmentIdentifier != 55005 || expense.getWarningCount() == 0
							|| expense.getWarningCount() != expense.getIgnorableWarningCount())
							&& (expense.isPolicyCompliant() || expense.getStatusId() == 99999L)) {
						showStatusIcon = false;
					} else {
						warningHolder.leftImage.setImageResource(R.mipmap.ic_yellow_warning_icon);
						showStatusIcon = true;
					}
					warningHolder.leftImage.setVisibility(showStatusIcon ? View.VISIBLE : View.INVISIBLE);
					warningHolder.rightImage.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);

					DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int rowWidth = displayMetrics.widthPixels - (int) displayMetrics.density * 16;
					double width = rowWidth;
					// Warning rows always use the default ratios, whatever the fragment
					// identifier.
					warningHolder.leftImage.getLayoutParams().width = (int) (0.09 * width);
					warningHolder.leftImage.requestLayout();
					warningHolder.leftLayout.getLayoutParams().width = (int) (0.29 * width);
					warningHolder.leftLayout.requestLayout();
					warningHolder.rightLayout.getLayoutParams().width = (int) (0.19 * width);
					warningHolder.rightLayout.requestLayout();
					warningHolder.rightImage.getLayoutParams().width = (int) (width * 0.07);
					warningHolder.rightImage.requestLayout();

				} else if (holder instanceof ItemizationSummaryViewHolder) {
					ItemizationSummaryViewHolder summaryHolder = (ItemizationSummaryViewHolder) holder;
					// The summary always reads the first list item, so the parent expense must sit
					// at position 0.
					Expense expense = (Expense) listItems.get(0);
					summaryHolder.primaryId = expense.getExpenseId();
					String totalText = CurrencyUtils.formatAmountWithCurrency(expense.getReceiptAmount(), expense.getReceiptCurrencyCode());
					summaryHolder.totalAmountText.setText(totalText);
					double itemizedTotal = 0.0;
					// The itemized total sums every child's receipt amount. The remaining amount
					// is the parent's receipt amount minus that sum.
					for (int index = 0; index < expense.itemizations.size(); index++) {
						itemizedTotal += ((Expense) expense.itemizations.get(index)).getReceiptAmount();
					}
					String itemizedText = CurrencyUtils.formatAmount(itemizedTotal, expense.getReceiptCurrencyCode());
					summaryHolder.itemizedAmountText.setText(itemizedText);
					String remainingText = CurrencyUtils.formatAmount(expense.getReceiptAmount() - itemizedTotal, expense.getReceiptCurrencyCode());
					// Any remaining text containing "-0.0" is shown as "0.0". This hides the
					// negative zero that floating-point subtraction can leave, e.g. 10.1 - 10.1
					// formatted as "-0.00".
					String shownRemainingText = remainingText.contains("-0.0") ? "0.0" : remainingText;
					summaryHolder.remainingAmountText.setText(shownRemainingText);
					int primaryTextColor = ColorPalette.primaryTextColor;
					summaryHolder.totalAmountText.setTextColor(primaryTextColor);
					summaryHolder.itemizedAmountText.setTextColor(primaryTextColor);
					summaryHolder.remainingAmountText.setTextColor(primaryTextColor);
					summaryHolder.totalLabelText.setTextColor(primaryTextColor);
					summaryHolder.itemizedLabelText.setTextColor(primaryTextColor);
					summaryHolder.remainingLabelText.setTextColor(primaryTextColor);
					DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int widthPixels = displayMetrics.widthPixels;
					summaryHolder.containerLayout.getLayoutParams().width = (int) (widthPixels * 1.0);
					summaryHolder.containerLayout.requestLayout();

				} else if (holder instanceof ItemizationLineViewHolder) {
					ItemizationLineViewHolder itemizationHolder = (ItemizationLineViewHolder) holder;
					Expense expense = (Expense) listItems.get(position);
					itemizationHolder.primaryId = expense.getExpenseId();
					itemizationHolder.typeText.setText(expense.getExpenseTypeName());
					itemizationHolder.dateText.setText(MobileUtils.formatDate(expense.getStartDate(), "dd-MMM-yyyy"));
					// A zero amount shows as an empty field with the amount hint, so the user
					// types into a blank field rather than over "0.0".
					if (expense.getReceiptAmount() == 0.0) {
						itemizationHolder.amountText.setText("");
						itemizationHolder.amountText.setHint(getResources()
								.getString(R.string.field_hint_text_amount));
						itemizationHolder.amountText.setHintTextColor(ColorPalette.secondaryTextColor);
					} else {
						itemizationHolder.amountText.setText("" + expense.getReceiptAmount());
					}
					int primaryTextColor = ColorPalette.primaryTextColor;
					itemizationHolder.typeText.setTextColor(primaryTextColor);
					itemizationHolder.dateText.setTextColor(primaryTextColor);
					itemizationHolder.amountText.setTextColor(primaryTextColor);
					itemizationHolder.amountText.setHintTextColor(ColorPalette.secondaryTextColor);
					String errorMessage;
					if (expense.validationErrors != null) {
						errorMessage = expense.getValidationMessage(getActivity(), expense.validationErrors);
					} else {
						errorMessage = null;
					}
					// The error text is only made visible here; a null message leaves its
					// visibility unchanged.
					if (errorMessage != null) {
						itemizationHolder.errorText.setVisibility(View.VISIBLE);
						itemizationHolder.errorText.setText(errorMessage);
					}
					DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int widthPixels = displayMetrics.widthPixels;
					// Both columns get 40% of the full screen width, e.g. 432 pixels each on a
					// 1080px screen. Here the 16dp margin is not taken off.
					int columnWidth = itemizationHolder.leftLayout.getLayoutParams().width = (int) (widthPixels * 0.4);
					itemizationHolder.leftLayout.requestLayout();
					itemizationHolder.rightLayout.getLayoutParams().width = columnWidth;
					itemizationHolder.rightLayout.requestLayout();
					itemizationHolder.containerView.setBackgroundColor(ColorPalette.rowBackgroundColor);

				} else if (holder instanceof HeaderViewHolder) {
					HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
					HeaderItem header = (HeaderItem) listItems.get(position);
					// A header whose left and right texts are both the separator marker is drawn
					// only as its plain layout. Colours and texts are not touched.
					if ("OIE_SEPARATOR_LINE".equals(header.getLeftText()) && "OIE_SEPARATOR_LINE".equals(header.getRightText())) {
						return;
					}
					headerHolder.containerCard.setCardBackgroundColor(ThemeColors.cardBackgroundColor);
					String leftText;
					if (header.getLeftText() != null) {
						leftText = header.getLeftText();
					} else {
						leftText = "";
					}
					headerHolder.leftHeaderText.setText(leftText);
					headerHolder.leftHeaderText.setTextColor(ThemeColors.headerTextColor);
					// Left header text over 30 characters drops to 14sp; right header text over 13
					// characters does the same.
					if (leftText.length() > 30) {
						headerHolder.leftHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
					}
					String rightText = header.getRightText() != null ? header.getRightText() : "";
					headerHolder.rightHeaderText.setText(header.getRightText());
					headerHolder.rightHeaderText.setTextColor(ThemeColors.headerTextColor);
					if (rightText.length() > 13) {
						headerHolder.rightHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
					}

				} else if (holder instanceof AttendeeViewHolder) {
					AttendeeViewHolder attendeeHolder = (AttendeeViewHolder) holder;
					Attendee attendee = (Attendee) listItems.get(position);
					// Rows before this one that are not attendees are headers; skip them to get the attendee's index.
					int headerCount = 0;
					// Example: an attendee at position 5 with 2 headers before it gets index 3.
					for (int index = 0; index < listItems.size() && index < position; index++) {
						if (!(listItems.get(index) instanceof Attendee)) {
							headerCount++;
						}
					}
					attendeeHolder.attendeeIndex = position - headerCount;
					attendeeHolder.nameText.setTextColor(ColorPalette.primaryTextColor);
					if (attendee.getDisplayName() != null) {
						String displayName = attendee.getDisplayName();
						// With a display name, the email is added on a second line only when it
						// contains "@". Without one, any non-null email is added.
						String nameText = attendee.getEmail() != null && attendee.getEmail().contains("@")
								? displayName + "\n" + attendee.getEmail() : displayName;
						attendeeHolder.nameText.setText(nameText);
					} else {
						String fullName = "";
						if (attendee.getFirstName() != null && attendee.getFirstName() != null) {
							fullName = attendee.getFirstName();
						}
						if (attendee.getLastName() != null && attendee.getLastName() != null) {
							fullName = fullName + " " + attendee.getLastName();
						}
						String nameText = attendee.getEmail() != null ? fullName + "\n" + attendee.getEmail() : fullName;
						attendeeHolder.nameText.setText(nameText);
					}
					attendeeHolder.amountText.setText(String.format("%.2f", Double.valueOf(attendee.getAmount())));
					Expense capturedExpense = (Expense) getActivity().getIntent()
							.getParcelableExtra("DetailViewControllerCapturedData");
					ExpenseReport report;
					if (capturedExpense == null) {
						report = null;
					} else {
						report = DataObjectFactory.getInstance().getExpenseReport(capturedExpense.getReportHeaderId());
					}
					// The amount field is enabled only for a report that has no original report
					// id. Any other case in this condition disables it, including no captured
					// expense or no report.
					if (capturedExpense == null
							|| capturedExpense.getReportHeaderId() > 0L && report != null && !MobileUtils.isNullOrEmpty(report.getStatusCode())
							|| report == null && capturedExpense.getRecordId() > 0L) {
						attendeeHolder.amountText.setEnabled(report != null && report.getOriginalReportId() == 0L);
					}
					// The amount stays visible only when the fragment is not 55030 and the
					// captured expense allows editing attendee amounts; otherwise it is hidden.
					if (fragmentIdentifier != 55030 && AttendeeUtils.canEditAttendeeAmount(capturedExpense)) {
						return;
					}
					attendeeHolder.amountText.setVisibility(View.GONE);

				} else if (holder instanceof AttendeeDetailViewHolder) {
					AttendeeDetailViewHolder detailHolder = (AttendeeDetailViewHolder) holder;
					Attendee attendee = (Attendee) listItems.get(position);
					int headerCount = 0;
					for (int index = 0; index < listItems.size() && index < position; index++) {
						if (!(listItems.get(index) instanceof Attendee)) {
							headerCount++;
						}
					}
					detailHolder.attendeeIndex = position - headerCount;
					detailHolder.nameText.setTextColor(ColorPalette.primaryTextColor);
					Expense capturedExpense = (Expense) getActivity().getIntent()
							.getParcelableExtra("DetailViewControllerCapturedData");
					if (attendee.getDisplayName() != null) {
						detailHolder.nameText.setText(attendee.getDisplayName());
					} else {
						String fullName = "";
						if (attendee.getFirstName() != null && attendee.getFirstName() != null) {
							fullName = attendee.getFirstName();
						}
						if (attendee.getLastName() != null && attendee.getLastName() != null) {
							fullName = fullName + " " + attendee.getLastName();
						}
						String nameText = attendee.getEmail() != null ? fullName + "\n" + attendee.getEmail() : fullName;
						detailHolder.nameText.setText(nameText);
						// The amount text is set only when the attendee has no display name.
						detailHolder.amountText.setText(String.format("%.2f", Double.valueOf(attendee.getAmount())));
					}
					// Same visibility rule as the attendee row: hidden under 55030 or when the
					// amount cannot be edited.
					if (fragmentIdentifier == 55030 || !AttendeeUtils.canEditAttendeeAmount(capturedExpense)) {
						detailHolder.amountText.setVisibility(View.GONE);
					}
					detailHolder.typeText.setTextColor(ColorPalette.tertiaryTextColor);
					detailHolder.typeText.setText(MobileUtils.toDisplayText(attendee.getAttendeeType()));

				} else if (holder instanceof ContactItemViewHolder) {
					ContactItemViewHolder contactHolder = (ContactItemViewHolder) holder;
					Contact contact = (Contact) listItems.get(position);
					// The contact id is the row position, not a stored identifier. The click
					// broadcast sends it as text in EventData.
					contactHolder.contactId = position;
					contactHolder.text.setText(contact.getName());
					contactHolder.text.setTextColor(ColorPalette.primaryTextColor);

				} else if (holder instanceof TwoLineViewHolder) {
					TwoLineViewHolder twoLineHolder = (TwoLineViewHolder) holder;
					LookupItem lookupItem = (LookupItem) listItems.get(position);
					twoLineHolder.itemPosition = position;
					twoLineHolder.titleText.setText(lookupItem.getTitle());
					int primaryTextColor = ColorPalette.primaryTextColor;
					twoLineHolder.titleText.setTextColor(primaryTextColor);
					twoLineHolder.subtitleText.setText(lookupItem.getSubtitle());
					twoLineHolder.subtitleText.setTextColor(primaryTextColor);

				} else if (holder instanceof SimpleItemViewHolder) {
					SimpleItemViewHolder itemHolder = (SimpleItemViewHolder) holder;
					LookupValue lookupValue = (LookupValue) listItems.get(position);
					itemHolder.itemPosition = position;
					itemHolder.text.setText(lookupValue.getDisplayValue());
					itemHolder.text.setTextColor(ColorPalette.primaryTextColor);

				} else if (holder instanceof ApprovalNoteViewHolder) {
					ApprovalNoteViewHolder noteHolder = (ApprovalNoteViewHolder) holder;
					ApprovalNote note = (ApprovalNote) listItems.get(position);
					noteHolder.topLeftText.setText(note.getAuthor());
					noteHolder.topRightText.setText(note.getDate());
					noteHolder.bottomText.setText(note.getNote());
				}
			}
		}
	}
}
