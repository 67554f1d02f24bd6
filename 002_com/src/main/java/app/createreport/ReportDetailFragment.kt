/*
 * Shows one expense report read-only, with its fields, attachment count, extra segment fields and
 * expense items, and offers withdraw and request-info actions that depend on the report's state.
 * The report comes from the constructor, which also copies it into the arguments, or from those
 * arguments in onCreate; onViewCreated then binds it. Server calls go through ExpenseViewModel
 * LiveData observed on the view lifecycle. A successful withdraw or request-info reloads the
 * report, and both that path and the Done button hand the report back as the activity result and
 * finish the activity. Picked files are uploaded and put at the front of the report's attachment
 * list, which is then rebound.
 */
package app.createreport

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.activities.AttachmentFragment
import app.attrs.ServerError
import app.binding.ReportFormBindingBase
import app.expense.db2.DbOperations
import app.expense.report.Attachment
import app.expense.report.ExpenseReport
import app.expenses.list.ExpenseAdapter
import app.input.DateTimePickerHelper
import app.rules.ExpenseFieldRules
import app.ui2.FeedbackDialogs
import app.viewmodel.ExpenseViewModel
import com.google.android.material.textfield.TextInputLayout
import com.oracle.Expenses.R
import com.oracle.expenses.ExpenseUtils
import com.oracle.expenses.DffFieldData
import com.oracle.expenses.ExpensesAppCordovaPlugin
import com.oracle.expenses.ListViewController
import com.oracle.responsiveui.entry.ui.ExpenseEntryActivity
import com.oracle.responsiveui.reports.ui.ReportAttachmentsActivity
import com.oracle.responsiveui.viewexpense.ui.ExpenseAttachmentsActivity
import expense.ExpenseItem
import expense.ReportAttachment

/**
 * Fragment showing an existing expense report
 */
class ReportDetailFragment(private var report: ExpenseReport? = null) : AttachmentFragment<ReportFormBindingBase>() {
    /**
     * Assigned in onCreate; every server call and click handler relies on it being set before the
     * view exists.
     */
    private lateinit var viewModel: ExpenseViewModel

    /**
     * Storing the constructor report in the arguments lets onCreate recover it when the fragment
     * is recreated and report starts out null.
     */
    init {
        if (report != null) {
            arguments = Bundle().apply { putParcelable("INTENT_KEY_REPORT_DATA", report) }
        }
    }
    /**
     * Created in bindReport, so it stays null when no report was ever bound.
     */
    private var itemAdapter: ExpenseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View {
        binding = ReportFormBindingBase.inflate(inflater, parent, false)
        return binding.root
    }

    /**
     * Binding runs only when a report is present; otherwise only the Done button is wired.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        binding.doneButton.setOnClickListener { v: View -> onDoneClick(v) }
        if (report != null) {
            bindReport(report!!)
        }
    }

    /**
     * Each action button is shown and given a listener only when the report allows that action,
     * and is hidden otherwise.
     */
    private fun bindReport(report: ExpenseReport) {
        if (report.isWithdrawable) {
            binding.withdrawButton.visibility = View.VISIBLE
            binding.withdrawButton.setOnClickListener { v: View -> onWithdrawClick(report, v) }
        } else {
            binding.withdrawButton.visibility = View.GONE
        }
        // The request-info button appears only when the status is exactly the string
        // "REQUEST_INFO".
        if ("REQUEST_INFO" == report.status) {
            binding.requestInfoButton.visibility = View.VISIBLE
            binding.requestInfoButton.setOnClickListener { v: View -> onRequestInfoClick(report, v) }
        } else {
            binding.requestInfoButton.visibility = View.GONE
        }
        val titleLayout = binding.titleLayout.editText
        if (titleLayout != null) {
            titleLayout.setText(report.title)
        }
        binding.descriptionLayout.editText?.setText(report.description)
        binding.noteLayout.editText?.setText(report.note)
        var comments = report.comments
        // A null comment is shown as a single space instead of being left unset; addSegmentField
        // does the same for null segment values.
        if (comments == null) comments = " "
        binding.commentsLayout.editText?.setText(comments)

        //setup payment method
        if (ExpenseFieldRules.isPaymentMethodEnabled()) {
            binding.paymentMethodLayout.visibility = View.VISIBLE
            // Resolve payment method code to name
            var paymentMethodCode = report.paymentMethodCode
            // Only an empty code is replaced with the default payment method's code, or with an
            // empty string if there is no default; a null code is passed to the resolver
            // unchanged.
            if (paymentMethodCode != null && paymentMethodCode.isEmpty()) {
                val defaultMethod = DbOperations.loadDefaultPaymentMethod()
                paymentMethodCode = defaultMethod?.code ?: ""
            }
            val paymentMethodName = DbOperations.resolvePaymentMethodName(paymentMethodCode)
            binding.paymentMethodLayout.editText?.setText(paymentMethodName)
        } else {
            binding.paymentMethodLayout.visibility = View.GONE
        }
        bindAttachments(report.attachments)
        // Tapping the notes field opens the approval notes for this report's id.
        binding.notesLayout.editText?.setOnClickListener { v: View -> openApprovalNotes(report.getReportId()) }
        for (data in report.dffSegments) {
            addSegmentField(data)
        }

        // The item count fills the placeholder in the items-count string; for example, a report
        // with 3 items substitutes "3".
        val count: Int = report.items.size
        binding.itemsCountText.setText(
            DateTimePickerHelper.INSTANCE.replacePlaceHolder(
                getResources().getString(R.string.txt_expense_items_count),
                "" + count
            )
        )
        // Setup RecyclerView
        binding.itemsRecycler.setLayoutManager(
            LinearLayoutManager(
                binding.itemsRecycler.getContext()
            )
        )
        // The adapter starts with an empty list, and its items are assigned below. onItemClick
        // opens the expense in view mode, onDelete opens that expense's attachments screen,
        // onRemove does nothing, and showMessage loads the server error into the row's message
        // view. Every callback skips items whose expenseId is null.
        itemAdapter = ExpenseAdapter(ArrayList(), object : ExpenseAdapter.ExpenseActionListener {
            override fun onItemClick(item: ExpenseItem, position: Int) {
                val expenseId = item.expenseId
                if (expenseId != null) {
                    openExpenseEntry(expenseId)
                }
            }

            override fun onDelete(item: ExpenseItem) {
                val expenseId = item.expenseId
                if (expenseId != null) {
                    openExpenseAttachments(expenseId)
                }
            }

            override fun onRemove(item: ExpenseItem) {
            }

            override fun showMessage(item: ExpenseItem, position: Int, tvMessage: TextView) {
                val expenseId = item.expenseId
                if (expenseId != null) {
                    loadItemError(expenseId, tvMessage)
                }
            }
        })
        binding.itemsRecycler.setAdapter(itemAdapter)
        // Read-only mode is set before the items are assigned.
        itemAdapter?.setReadOnly(true)
        itemAdapter?.items = report.items
    }

    /**
     * Inflating with a null parent is why the lint warning is suppressed. Each segment becomes a
     * read-only field, with its user column as the hint, appended to dffContainer in list order.
     */
    @SuppressLint("InflateParams")
    private fun addSegmentField(data: DffFieldData) {
        val field = requireActivity().getLayoutInflater()
            .inflate(R.layout.layout_readonly_dff, null) as TextInputLayout
        field.hint = data.getUserColumn()
        var value = data.getSegmentValue()
        if (value == null) value = " "
        field.editText?.setText(value)
        binding.dffContainer.addView(field)
    }

    /**
     * Called only after a successful withdraw or request-info. A non-null result takes the version
     * of the report shown so far, or -1 if there was none, before replacing it. Whether or not
     * data arrives, returnReportResult then finishes the activity with whichever report is held,
     * so a null fetch returns the previous report.
     */
    private fun loadReport(reportId: Long) {
        viewModel!!.fetchExpenseReport(reportId)
            .observe(viewLifecycleOwner) { data: ExpenseReport? ->
                binding.progressBar.setVisibility(View.GONE)
                if (data != null) {
                    // carry over the version of the report shown so far
                    data.version = if (report != null) report!!.version else -1
                    this.report = data
                }
                // Persist the update back to the activity result
                returnReportResult()
            }
    }

    /**
     * Shows text only when the server returns an error object, with parentheses stripped from the
     * description. Type "Error" gets the error color and any other type gets the warning color;
     * for example, "Warning" is shown in the warning color. Each call adds a new observer on the
     * view lifecycle.
     */
    private fun loadItemError(itemId: Long, tvMessage: TextView) {
        viewModel!!.fetchExpenseErrors(itemId)
            .observe(viewLifecycleOwner) { data: ServerError? ->
                if (data != null) {
                    tvMessage.setVisibility(View.VISIBLE)
                    tvMessage.setText(DateTimePickerHelper.INSTANCE.stripParentheses(data.getErrorDescription()))
                    var res: Int = R.color.expense_error_color
                    if (data.getType() == "Error") {
                        res = R.color.expense_error_color
                    } else {
                        res = R.color.expense_warning_color
                    }
                    tvMessage.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            res
                        )
                    )
                }
            }
    }

    /**
     * Starts ListViewController with fixed extras, then hands a separate RESULT_OK intent to a new
     * ExpensesAppCordovaPlugin instance. Its DataObjectJSON extra is the fixed prefix followed
     * directly by the report id, so an id of 42 ends in "42".
     */
    private fun openApprovalNotes(reportId: Long) {
        val intent: Intent = Intent(
            requireContext(),
            ListViewController::class.java
        )
        intent.putExtra("IntentOriginActivity", 50045)
        intent.putExtra("IntentTargetIdentifier", 55145)
        intent.putExtra("IntentTransferData", "FETCHING_DATA")
        startActivity(intent)
        val plugin = ExpensesAppCordovaPlugin()
        val notesIntent = Intent()
        val data = "APPROVAL_NOTES_FETCHEXM_PIPELINE_DELIMITER" + reportId
        notesIntent.putExtra("DataObjectJSON", data)
        plugin.onActivityResult(Activity.RESULT_OK, notesIntent)
    }

    /**
     * Opens the expense entry screen in view mode for the given expense id.
     */
    private fun openExpenseEntry(id: Long) {
        val intent: Intent = ExpenseEntryActivity.createIntent(
            requireContext(), "EXPENSE_ENTRY_TYPE_VIEW"
        )
        intent.putExtra("INTENT_KEY_EXPENSE_ID", id)
        startActivity(intent)
    }

    /**
     * Withdrawal runs only from the confirmation dialog's listener, never directly from the
     * button.
     */
    private fun onWithdrawClick(report: ExpenseReport, view: View) {
        // Ask confirmation before withdrawal
        FeedbackDialogs.showDeleteChoice(
            requireContext(),
            getResources().getString(R.string.alert_label_withdraw_report_message),
            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                onWithdrawConfirmed(
                    report,
                    dialog,
                    which
                )
            })
    }

    /**
     * The dialog and the button index are ignored, so any call of the listener withdraws the
     * report.
     */
    private fun onWithdrawConfirmed(report: ExpenseReport, dialog: DialogInterface?, which: Int) {
        withdrawReport(report.getReportId())
    }

    /**
     * When offline, it shows a toast and returns before the progress bar appears. Only the exact
     * response "Y" counts as success; anything else, including null, hides progress and shows the
     * generic failure message. On success progress stays visible until loadReport hides it.
     */
    private fun withdrawReport(reportId: Long) {
        if (!ExpenseUtils.isNetworkConnected(requireContext())) {
            showCheckConnectionToast()
            return
        }
        binding.progressBar.setVisibility(View.VISIBLE)
        viewModel!!.withdrawExpenseReport(reportId)
            .observe(viewLifecycleOwner) { data: String? ->
                if (data == "Y") {
                    // IF data is success fetch same report
                    // again and populate list
                    loadReport(reportId)
                } else {
                    binding.progressBar.setVisibility(View.GONE)
                    val msg = getResources().getString(R.string.txt_failed_to_get_data)
                    showMessage(msg)
                }
            }
    }

    private fun onRequestInfoClick(report: ExpenseReport, view: View) {
        requestMoreInfo(report.getReportId())
    }

    /**
     * Same flow as withdrawReport, but it calls submitExpenseReport on the view model.
     */
    private fun requestMoreInfo(reportId: Long) {
        if (!ExpenseUtils.isNetworkConnected(requireContext())) {
            showCheckConnectionToast()
            return
        }
        binding.progressBar.setVisibility(View.VISIBLE)
        viewModel!!.submitExpenseReport(reportId)
            .observe(viewLifecycleOwner) { data: String? ->
                if (data == "Y") {
                    // IF data is success fetch same report
                    // again and populate list
                    loadReport(reportId)
                } else {
                    binding.progressBar.setVisibility(View.GONE)
                    val msg = getResources().getString(R.string.txt_failed_to_get_data)
                    showMessage(msg)
                }
            }
    }

    /**
     * Done returns the report as currently held without fetching it again.
     */
    private fun onDoneClick(view: View) {
        returnReportResult()
    }

    /**
     * The report is put in a Bundle under INTENT_KEY_REPORT_DATA, which is nested under the
     * "BUNDLE" extra. The result is RESULT_OK even when report is null. Finishing the host
     * activity ends the screen, so callers do nothing afterwards.
     */
    private fun returnReportResult() {
        val data = Intent()
        val bundle = Bundle()
        bundle.putParcelable("INTENT_KEY_REPORT_DATA", report)
        data.putExtra("BUNDLE", bundle)
        requireActivity().setResult(Activity.RESULT_OK, data)
        requireActivity().finish()
    }

    /**
     * A report from the constructor wins, and the arguments are read only when report is null. The
     * view model is scoped to this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (report == null) {
            report = arguments?.getParcelable<ExpenseReport>("INTENT_KEY_REPORT_DATA")
        }
        viewModel = ViewModelProvider(this).get(ExpenseViewModel::class.java)
    }

    /**
     * When attachments are disabled, the layout is hidden and no listeners are set. The count is
     * captured when bound, so the click listener uses the count from the last bind;
     * onAttachmentUploaded rebinds to refresh it.
     */
    private fun bindAttachments(attachments: MutableList<Attachment?>) {
        if (ExpenseFieldRules.isAttachmentsEnabled()) {
            binding.attachmentCountLayout.setVisibility(View.VISIBLE)

            // Get count from passed attachment list
            val count = attachments.size
            // Update attachment count text
            var editText = binding.attachmentCountField.getEditText()
            if (editText != null) {
                val text: String =
                    DateTimePickerHelper.INSTANCE.replacePlaceHolder(
                        getResources().getString(R.string.txt_tap_to_view_images),
                        "" + count
                    )
                editText.setText(text)
            }

            // Present attachments list on click
            editText = binding.attachmentCountField.getEditText()
            if (editText != null) {
                editText.setOnClickListener { v: View -> onAttachmentCountClick(count, v) }
            }

            // Upload a new attachment on attach click
            binding.attachButton.setOnClickListener { v: View -> onBackClick(v) }
        } else {
            binding.attachmentCountLayout.setVisibility(View.GONE)
        }
    }

    private fun onBackClick(view: View) {
        this.launchImagePicker()
    }

    /**
     * Opens the attachment list only when the bound count is above zero and a report is present;
     * tapping with a count of 0 does nothing.
     */
    private fun onAttachmentCountClick(count: Int, v: View) {
        if (count > 0) {
            if (report != null) {
                openReportAttachments(report!!.getReportId())
            }
        }
    }

    private fun openReportAttachments(reportId: Long) {
        startActivity(ReportAttachmentsActivity.Companion.newIntent(requireContext(), reportId))
    }

    private fun openExpenseAttachments(expenseId: Long) {
        startActivity(ExpenseAttachmentsActivity.createIntent(requireContext(), expenseId))
    }

    /**
     * Shows progress and uploads the picked file under the report id converted to a string; the
     * result is handled by onAttachmentUploaded, which hides progress.
     */
    override fun onAttachmentChosen(reportAttache: ReportAttachment) {
        binding.progressBar.setVisibility(View.VISIBLE)


        // upload report attachment
        viewModel!!.uploadAttachment(
            "" + report?.getReportId(), reportAttache.getFilePath(),
            reportAttache.getFileName()
        ).observe(
            viewLifecycleOwner
        ) { data: Attachment? -> onAttachmentUploaded(data) }
    }

    /**
     * A null result shows a failure snackbar. Otherwise the new attachment goes first, followed by
     * the existing ones, and that list replaces report.attachments. For example, [a, b] becomes
     * [new, a, b] and the count text shows 3. With no report held, only the progress bar changes.
     */
    private fun onAttachmentUploaded(attachment: Attachment?) {
        binding.progressBar.setVisibility(View.GONE)

        if (attachment == null) {
            showSnackbar("Failed to Attach")
        } else {
            // Update the UI directly with the new attachment
            val attachments: MutableList<Attachment?> = ArrayList<Attachment?>()
            attachments.add(attachment)
            if (report != null) {
                attachments.addAll(report!!.attachments!!)
                report!!.attachments = attachments
                bindAttachments(report!!.attachments!!)
            }
        }
    }

    companion object
}
