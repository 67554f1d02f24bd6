package com.oracle.Expenses;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;

/**
 * Container for the list fragment that binds expense-related rows into a RecyclerView.
 */
public class FieldFactoryAdapter {
    /**
     * Fragment whose adapter renders dataObjectArrayList. Each entry's type must match the view
     * type of its row.
     */
    public static class FieldAdapterListFragment extends android.support.v4.app.Fragment {

        //region Organizational Members
        /******************** Organizational Members *********************/

        private ArrayList<DataObject> dataObjectArrayList;

        //endregion

        public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            /**
             * Screen mode that selects the icon rules and column widths. The default 0 falls
             * through to the branches that show no status icon.
             */
            int fragmentIdentifier = 0;

            // #######################################################################################################
            //region ListViewHolder Inner Classes
            /******************** ListViewHolder Inner Classes *********************/

            /**
             * List View with Data Header
             */
            class ListViewDataHeaderRecyclerViewHolder extends RecyclerView.ViewHolder {
                private TextView dataHeaderLeftTextView;
                private TextView dataHeaderRightTextView;

                /**
                 * The inflated view must contain both header text ids. A missing id leaves the
                 * field null, and binding then throws.
                 */
                public ListViewDataHeaderRecyclerViewHolder(View view) {
                    super(view);

                    this.dataHeaderLeftTextView = (TextView) view.findViewById(R.id.layout_list_view_data_header_left_text_view);
                    this.dataHeaderRightTextView = (TextView) view.findViewById(R.id.layout_list_view_data_header_right_text_view);
                }
            }

            /**
             * Holder for one approval note row: approver name and creation date on top, note text
             * below.
             */
            class ListViewApprovalNoteRecyclerViewHolder extends RecyclerView.ViewHolder {
                private TextView approverNameTextView;
                private TextView creationDateTextView;
                private TextView approvalNoteTextView;

                /**
                 * The view must contain all three note text ids, or binding throws on the null
                 * field.
                 */
                public ListViewApprovalNoteRecyclerViewHolder(View view) {
                    super(view);

                    //Setup Layout
                    this.approverNameTextView = (TextView) view.findViewById(R.id.layout_approval_note_list_top_left_text_view);
                    this.creationDateTextView = (TextView) view.findViewById(R.id.layout_approval_note_list_top_right_text_view);

                    this.approvalNoteTextView = (TextView) view.findViewById(R.id.layout_approval_note_list_bottom_text_view);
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

                    // The usable width is the screen width minus 16 dp, and the density is cast to
                    // int before the multiply. Example: 1080 px at density 3.0 gives 1080 - 48 =
                    // 1032. At density 2.625 the cast gives 2, so only 32 px are removed.
                    int screenWidth = metrics.widthPixels - (16 * (int) metrics.density);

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

                    double personalAmount = 0.35;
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

                        // The column fractions are left 0.40, center 0.25 and right 0.35
                        // (personalAmount), which add up to 1.0.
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
                        personalAmount = 0.25;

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

                    // Although named personalAmount, this fraction sizes the right column.
                    // centerAmount sizes the center column.
                    listViewExpenseReportHolder.leftLinearLayout.getLayoutParams().width = (int) (screenWidth * leftAmount);
                    listViewExpenseReportHolder.leftLinearLayout.requestLayout();


                    listViewExpenseReportHolder.rightLinearLayout.getLayoutParams().width = (int) (screenWidth * personalAmount );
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


        }
    }
}
