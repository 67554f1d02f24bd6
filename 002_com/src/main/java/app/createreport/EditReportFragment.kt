/*
 * Shows an existing expense report for editing and resubmission, filling a layout shared with
 * report creation with the report's status, number, purpose, payment method, attachments, DFF
 * segments and expense rows. The constructor-supplied report object is the shared state: picker
 * results, attachment uploads, expense edits and removals all write into it and then rebind the
 * section they touched. viewReportDffData holds the DFF segments, and each segment's list index is
 * the sequence number that its watcher and any picker result use to find it again. Child screens
 * are started through activity-result launchers registered at construction, and their results flow
 * back into the same handlers. Submitting validates purpose, payment method, expense count and
 * required DFF values in that order, may ask for an acknowledgement, then resubmits through
 * ReportViewModel and reads the response before a delayed return to the reports list.
 */
package app.createreport

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.oracle.Expenses.R
import com.oracle.expenses.DffFieldData
import com.oracle.expenses.DffResponseData
import com.oracle.expenses.DffValueSetValuesListViewController
import com.oracle.expenses.ExpenseProfile
import com.oracle.expenses.ExpenseUtils
import com.oracle.expenses.PaymentMethod
import com.oracle.expenses.SearchListController
import com.oracle.responsiveui.entry.ui.ExpenseEntryActivity
import com.oracle.responsiveui.reports.ui.ReportAttachmentsActivity
import com.oracle.responsiveui.reports.ui.ReportsListActivity
import com.oracle.responsiveui.viewexpense.ui.ExpenseAttachmentsActivity
import com.oracle.search.SearchActivity
import app.attrs.ColorPalette
import app.attrs.ExpenseValidator
import app.attrs.ServerError
import app.expense.ExpenseReportService
import app.expense.report.Attachment
import app.expense.report.CreateReportRequest
import app.expense.report.ExpenseReport
import app.expense.db2.DbOperations
import app.binding.FragmentCreateReportBinding
import app.input.DateTimePickerHelper
import app.input.DffBindingHelper
import app.input.NumericInputFilter
import app.ui2.FeedbackDialogs
import app.utils.CurrencyUtils
import app.utils.StringChecks
import app.rules.ExpenseFieldRules
import app.viewmodel.ExpenseViewModel
import app.receipts.viewmodel.ReportViewModel
import app.expenses.list.ExpenseAdapter
import app.activities.AttachmentFragment
import expense.ExpenseItem
import expense.ReportAttachment
import org.json.JSONObject
import java.util.Date

/**
 * Edits an existing report with the same validations as report creation.
 * Shows report fields, expense list, submit.
 */
class EditReportFragment(private val report: ExpenseReport = ExpenseReport(), private val fromReportsList: Boolean = false) :
    AttachmentFragment<FragmentCreateReportBinding>(), AddMoreExpensesFragment.Listener {
    /**
     * Built lazily on first access by a factory that wraps an ExpenseReportService made from the
     * host activity, so it must first be touched while the fragment is attached; only submitReport
     * uses it.
     */
    private val reportViewModel: ReportViewModel by viewModels {
        ReportViewModel.Companion.ReportViewModelFactory(ExpenseReportService(requireActivity()))
    }

    /**
     * Assigned in onCreate and used for attachment upload, expense unlinking, reloading one
     * expense and fetching row errors; any access before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ExpenseViewModel

    // Expense items in this report
    private var adapter: ExpenseAdapter? = null

    /**
     * Read once when the fragment object is constructed and never refreshed; its buName selects
     * the DFF segments, expenseTemplateId feeds the bind variables and termsAgreementUrl decides
     * whether the acknowledgement dialog appears.
     */
    private val userProfile: ExpenseProfile? = ExpenseProfile.getCurrent() // App user profile

    /**
     * Registered as a property initializer because the Activity Result API only accepts
     * registrations made before the fragment is created. An OK result reloads the expense whose id
     * openExpenseEditor stored, and resetting the id to 0 stops a later OK result from reloading
     * it again unless a new row is tapped; a cancelled result leaves the id as it was.
     */
    private val expenseEntryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Activity.RESULT_OK == result.resultCode && pendingExpenseId != 0L) {
                loadReport(pendingExpenseId)
                pendingExpenseId = 0
            }
        }
    /**
     * Receives the payment method picked in the search screen; the result is read as a
     * PaymentMethod parcelable under a fixed extra key.
     */
    private val paymentMethodLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Activity.RESULT_OK == result.resultCode) {
                // API 33 and above use the typed getParcelableExtra overload, older releases the
                // untyped one; both yield null when the extra is missing.
                val attributeDO: PaymentMethod? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.data?.getParcelableExtra(
                        "INTENT_EXPENSE_PAYMENT_METHOD_SELECTED_DATA",
                        PaymentMethod::class.java
                    ) else result.data?.getParcelableExtra("INTENT_EXPENSE_PAYMENT_METHOD_SELECTED_DATA")

                // Only a returned method changes anything: its code goes onto the report for
                // submission and its name into the field, where PaymentMethodTextWatcher then
                // clears any error. Validation later checks the field text, not the stored code.
                attributeDO?.let {
                    report.paymentMethodCode = attributeDO.code
                    binding.tilPaymentMethod.editText?.setText(attributeDO.paymentMethodName)
                }
            }
        }
    /**
     * Shared by the value-set picker and both search lists; every result goes to
     * onDffValueSelected, which finds the target field by the sequence carried in the returned
     * value rather than by which launcher started it.
     */
    private val dffValueLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onDffValueSelected(result)
        }

    // DFF fields from getDffFields API
    private var viewReportDffData = ArrayList<DffFieldData>()
    /**
     * Id of the expense currently open in the expense editor; 0 means no edit is pending, which
     * the expenseEntryLauncher callback checks before reloading.
     */
    private var pendingExpenseId: Long = 0

    /**
     * Init ViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the model to this fragment, so it survives configuration
        // changes and is ready before onViewCreated starts observing its LiveData.
        viewModel = ViewModelProvider(this)[ExpenseViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is the property inherited from AttachmentFragment; inflating with attachToRoot
        // false leaves attaching the root view to the fragment manager.
        binding = FragmentCreateReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Wires the shared create-report layout for editing: edit title, back handling, submit
        // label and then the report fields.
        super.onViewCreated(view, savedInstanceState)
        // Reuse the create report layout — different title and submit button
        binding.tvTitle.text = requireActivity().resources.getString(R.string.toolbar_title_edit_report)
        binding.btnBack.setOnClickListener { view -> onBackClicked(view) }
        // Submit or Re-Submit button label
        val submitLabel = if (report.canResubmit()) {
            R.string.image_action_button_label_re_submit
        } else {
            R.string.image_action_button_label_submit
        }
        binding.tvSubmit.text = resources.getString(submitLabel)
        binding.tvSubmit.setOnClickListener { view -> onSubmitClicked(view) }
        // Binds the report given to the constructor; with default arguments this is a fresh
        // ExpenseReport().
        bindReport(report)
    }

    /**
     * Bind report fields to UI.
     */
    private fun bindReport(reportDO: ExpenseReport) {
        // Status
        binding.tilStatus.visibility = View.VISIBLE
        // Status and report number stay hidden in the shared layout unless made visible here; the
        // values are only displayed and are not read back during submission.
        binding.tilStatus.editText?.setText(reportDO.status)

        // Report number
        binding.tilReportNumber.visibility = View.VISIBLE
        binding.tilReportNumber.editText?.setText(reportDO.reportNumber)

        // Purpose
        binding.tilPurpose.editText?.setText(reportDO.purpose)
        // The current hint text is passed with the purpose-required rule to
        // ExpenseValidator.highlightIfNeeded and its result becomes the hint; validateAndSubmit
        // enforces the same rule.
        binding.tilPurpose.hint = ExpenseValidator.highlightIfNeeded(
            ExpenseFieldRules.isPurposeRequired(),
            binding.tilPurpose.hint.toString()
        )
        // Attached after the text is set, so the initial fill does not run the watcher; each later
        // keystroke clears the purpose error.
        binding.tilPurpose.editText?.addTextChangedListener(PurposeTextWatcher(binding.tilPurpose))

        // Payment method — auto-fill default
        if (ExpenseFieldRules.isPaymentMethodEnabled()) {
            // Payment method is shown only when ExpenseFieldRules enables it, and its hint is
            // always highlighted with true because validateAndSubmit requires a value whenever the
            // field is enabled.
            binding.tilPaymentMethod.visibility = View.VISIBLE
            binding.tilPaymentMethod.hint = ExpenseValidator.highlightIfNeeded(
                true,
                binding.tilPaymentMethod.hint.toString()
            )
            var paymentMethodCode = reportDO.paymentMethodCode
            // Only an empty code triggers the default lookup; a null code skips it and goes
            // straight to resolvePaymentMethodName. Only this local variable changes, so
            // report.paymentMethodCode stays as loaded until the user picks a method through the
            // search screen.
            if (paymentMethodCode != null && paymentMethodCode.isEmpty()) {
                // Auto-select default payment method from DB
                val defaultPaymentMethod = DbOperations.loadDefaultPaymentMethod();
                if (defaultPaymentMethod != null) {
                    paymentMethodCode = defaultPaymentMethod.code;
                } else {
                    // With no stored default the code stays empty, so the field shows whatever
                    // resolvePaymentMethodName returns for an empty code.
                    paymentMethodCode = "";
                }
            }

            // The text is set before PaymentMethodTextWatcher is attached, so filling in the name
            // does not count as an edit.
            binding.tilPaymentMethod.editText?.setText(
                DbOperations.resolvePaymentMethodName(
                    paymentMethodCode
                )
            )
            // Tapping the field opens the search screen; the picked method returns through
            // paymentMethodLauncher.
            binding.tilPaymentMethod.editText?.setOnClickListener { view ->
                onPaymentMethodClicked(
                    view
                )
            }
            binding.tilPaymentMethod.editText?.addTextChangedListener(
                PaymentMethodTextWatcher(
                    binding.tilPaymentMethod
                )
            )
        } else {
            // Hidden when disabled; validateAndSubmit skips the payment check under the same rule,
            // so a hidden empty field never blocks submission.
            binding.tilPaymentMethod.visibility = View.GONE
        }

        // Attachments
        bindAttachments(reportDO.attachments)

        // DFF fields
        viewReportDffData = reportDO.getDffSegments(userProfile?.buName)
        bindDffFields(viewReportDffData)

        // Expenses
        val expenses: List<ExpenseItem> = reportDO.expenses
        // Rows, total and count all come from the report's current expense list.
        showExpenseItems(expenses)
    }

    /**
     * Open payment method search.
     */
    private fun onPaymentMethodClicked(view: View) {
        // The tapped view is not used; the search screen's result returns through
        // paymentMethodLauncher.
        openPaymentMethodSearch()
    }

    /**
     * Bind attachment field.
     */
    private fun bindAttachments(attachments: List<Attachment>) {
        // Rebuilt after each successful upload, so the count below and the click listener always
        // match report.attachments at the time of binding.
        if (ExpenseFieldRules.isAttachmentsEnabled()) {
            binding.rlAttachments.visibility = View.VISIBLE
            // Captured once per bind, so the click listener sees the count from this call until
            // the next rebind; for example, two attachments give 2 here.
            val attachmentCount = attachments.size
            if (binding.tilAttachments.editText != null) {
                // The count is inserted into the text's placeholder as a string, so 3 attachments
                // become "3".
                binding.tilAttachments.editText?.setText(
                    DateTimePickerHelper.INSTANCE.replacePlaceHolder(
                        resources.getString(R.string.txt_tap_to_view_images),
                        "" + attachmentCount
                    )
                )
            }
            // The listener carries the captured count; with 0 attachments a tap does nothing.
            binding.tilAttachments.editText?.setOnClickListener { view ->
                onAttachmentsClicked(
                    attachmentCount,
                    view
                )
            }
            // launchImagePicker comes from AttachmentFragment, and the chosen file comes back
            // through onAttachmentChosen.
            binding.ivAttachment.setOnClickListener { view -> onAddAttachmentClicked(view) }
        } else {
            binding.rlAttachments.visibility = View.GONE
        }
    }

    /**
     * Open report attachments when there are any.
     */
    private fun onAttachmentsClicked(attachmentCount: Int, view: View) {
        // The attachments screen opens only when at least one attachment exists; otherwise the tap
        // is ignored.
        if (attachmentCount > 0) {
            openReportAttachments(report.reportId)
        }
    }

    /**
     * Add attachment to report.
     */
    private fun onAddAttachmentClicked(view: View) {
        launchImagePicker()
    }

    /**
     * Open the attachments screen of the report.
     */
    private fun openReportAttachments(reportId: Long) {
        // The report id is passed to the report attachments screen through its companion's
        // newIntent.
        startActivity(ReportAttachmentsActivity.Companion.newIntent(requireContext(), reportId))
    }

    /**
     * Open the attachments screen of one expense.
     */
    private fun openExpenseAttachments(expenseId: Long) {
        // Opens the single-expense attachments screen; reached from the adapter's onDelete
        // callback.
        startActivity(ExpenseAttachmentsActivity.createIntent(requireContext(), expenseId))
    }


    /**
     * Handle attachment upload result.
     */
    private fun onAttachmentUploaded(attachment: Attachment?) {
        // The spinner shown in onAttachmentChosen is hidden first, whatever the outcome.
        binding.progressBar.visibility = View.GONE
        // A null result is treated as a failed upload: a retry message is shown and the report's
        // attachments stay unchanged.
        if (attachment == null) {
            showMessage(resources.getString(R.string.failed_to_attach_try_again))
        } else {
            // Prepend new attachment, store it on the report and rebind
            val attachments: MutableList<Attachment> = ArrayList()
            attachments.add(attachment)
            attachments.addAll(report.attachments)
            report.attachments = attachments
            bindAttachments(report.attachments)
        }
    }

    /**
     * Called by AttachmentFragment once a file is picked; the numeric report id becomes a string
     * by concatenation, so 42 is sent as "42". The result is observed with viewLifecycleOwner, so
     * it is not delivered after the view is destroyed.
     */
    override fun onAttachmentChosen(attachment: ReportAttachment) {
        // Upload the attachment
        val reportId = "" + report.reportId
        binding.progressBar.visibility = View.VISIBLE
        viewModel.uploadAttachment(reportId, attachment.filePath, attachment.fileName)
            .observe(viewLifecycleOwner) { s -> onAttachmentUploaded(s) }
    }

    /**
     * Bind expense items to UI.
     */
    private fun showExpenseItems(expenses: List<ExpenseItem>) {
        // Show total reimbursable amount
        if (binding.tilEmployerPays.editText != null) {
            // Sums every row's reimbursable amount, counting null as 0; for 12.5, null and 7.5 the
            // total is 20.0, formatted with the report's currency code.
            var totalAmount = 0.0
            for (expense in expenses) {
                totalAmount += expense.reimbursableAmount ?: 0.0
            }
            binding.tilEmployerPays.editText?.setText(
                CurrencyUtils.formatAmountWithCode(
                    totalAmount,
                    report.currencyCode
                )
            )
        }
        // Show expenses count
        binding.tvExpenseLabel.text = DateTimePickerHelper.INSTANCE.replacePlaceHolder(
            binding.tvExpenseLabel.resources.getString(R.string.txt_expense_items_count),
            ""+expenses.size
        )

        // Show add more link
        binding.tvAddMore.visibility = View.VISIBLE
        // The link opens AddMoreExpensesFragment, whose selection comes back through
        // onExpensesSelected.
        binding.tvAddMore.setOnClickListener { view -> onAddExpenseClicked(view) }

        // Setup expense list
        binding.rlExpenses.layoutManager = LinearLayoutManager(requireContext())
        // A new adapter and listener are built on every call, so any rebind after an edit, removal
        // or addition replaces the whole list shown.
        adapter = ExpenseAdapter(ArrayList(), object : ExpenseAdapter.ExpenseActionListener {
            /**
             * Open editor for the tapped item.
             */
            override fun onItemClick(
                expense: ExpenseItem,
                position: Int
            ) {
                // Rows without an expense id cannot be edited, so the tap is ignored.
                val expenseId = expense.expenseId
                if (expenseId != null) {
                    openExpenseEditor(expenseId)
                }
            }

            /**
             * Load and show the item's error message.
             */
            override fun showMessage(
                expense: ExpenseItem,
                position: Int,
                tvMessage: TextView
            ) {
                // Each bound row with an id starts its own error fetch, and the result is written
                // into that row's message view.
                val expenseId = expense.expenseId
                if (expenseId != null) {
                    loadItemError(expenseId, tvMessage)
                }
            }

            /**
             * Open per-expense attachments.
             */
            override fun onDelete(expense: ExpenseItem) {
                // The adapter's onDelete callback opens the expense's attachments screen and does
                // not remove the row.
                val expenseId = expense.expenseId
                if (expenseId != null) {
                    openExpenseAttachments(expenseId)
                }
            }

            /**
             * Remove expense from report — client-side for unlinked, WS unlink otherwise.
             */
            override fun onRemove(expense: ExpenseItem) {
                // Removal is handled in deleteExpenseItem, which decides between a local removal
                // and a server unlink.
                deleteExpenseItem(expense)
            }
        })
        binding.rlExpenses.adapter = adapter
        // submitReport later reads adapter.items to pick the rows to bind, so the adapter must
        // hold the same expenses as the report.
        adapter?.setItems(expenses as ArrayList<ExpenseItem>)
    }

    /**
     * Handle add more expenses.
     */
    private fun onAddExpenseClicked(view: View) {
        // Open fragment to add more expenses to this report
        openEditReportFragment()
    }

    /**
     * Unlink expense from report — call WS unless the expense report id is 0.
     */
    private fun deleteExpenseItem(expense: ExpenseItem) {
        // Expense not linked on the server — just remove from local list
        if (expense.expenseReportId == null) {
            // Rows with no report id were only added locally, so they are removed from a copy of
            // the list without a server call, and the copy becomes the report's list. Removal
            // matches by equals.
            val remaining: MutableList<ExpenseItem> =
                ArrayList(report.expenses)
            if (remaining.contains(expense)) remaining.remove(expense)
            report.expenses = remaining
            showExpenseItems(report.expenses)
            return
        }
        // A report id of 0 returns with no call, no spinner and no message, so such a row stays in
        // the list.
        if (expense.expenseReportId != null && expense.expenseReportId == 0L) {
            return
        }
        // Any other report id means the expense is linked on the server, so it is unlinked by its
        // expense id sent as a string, for example 1001 as "1001".
        val expenseId = "" + expense.expenseId
        binding.progressBar.visibility = View.VISIBLE
        viewModel.unlinkExpense(expenseId)
            .observe(viewLifecycleOwner) { s -> onExpenseDeleted(expense, s) }
    }

    /**
     *
     * @param expense         - The expense
     * @param expenseResponse - Response String
     */
    private fun onExpenseDeleted(
        expense: ExpenseItem,
        expenseResponse: String?
    ) {
        // A null or blank response counts as success, and only then is the row dropped locally;
        // any text in the response counts as failure, shows a snackbar and leaves the list as it
        // was.
        binding.progressBar.visibility = View.GONE
        if (StringChecks.isBlankOrNull(expenseResponse)) {
            val remaining: MutableList<ExpenseItem> =
                ArrayList(report.expenses)
            if (remaining.contains(expense)) remaining.remove(expense)
            report.expenses = remaining
            showExpenseItems(report.expenses)
        } else {
            showSnackbar(
                getString(R.string.txt_failed_to_delete_a_expense_from_report)
            )
        }
    }

    /**
     * Reload an edited expense and replace it in the report.
     */
    private fun loadReport(expenseId: Long) {
        // Despite the name, this reloads only the one expense that came back from the editor, then
        // merges it into the report.
        binding.progressBar.visibility = View.VISIBLE
        viewModel.fetchExpense(expenseId)
            .observe(viewLifecycleOwner) { expense -> onExpenseLoaded(expense) }
    }

    /**
     * Replace the matching expense with the reloaded one.
     */
    private fun onExpenseLoaded(expense: ExpenseItem?) {
        // A null expense only hides the spinner; the list is neither changed nor rebound.
        binding.progressBar.visibility = View.GONE
        if (expense != null) {
            try {
                // Any row with the same id is removed and the reloaded copy appended, so the
                // edited expense moves to the end: [A, B, C] with B reloaded becomes [A, C, B'].
                // With no matching id the list stays the same.
                val expenses = ArrayList(report.expenses)
                // Iterate a copy so the list can be changed inside the loop
                for (item in ArrayList(expenses)) {
                    if (item.expenseId == expense.expenseId) {
                        expenses.remove(item)
                        expenses.add(expense)
                    }
                }
                report.expenses = expenses
            } catch (e: Exception) {
                // An exception is only printed; the list is rebound from report.expenses either
                // way.
                e.printStackTrace()
            }
            showExpenseItems(report.expenses)
        }
    }


    /**
     *
     * @param id        - Expense Id
     * @param tvMessage - Message TextView
     */
    private fun loadItemError(id: Long, tvMessage: TextView) {
        // Called for each row the adapter binds; the observer writes into the TextView passed in,
        // so the message lands in the row that asked for it.
        viewModel.fetchExpenseErrors(id).observe(viewLifecycleOwner)
        { errorDO: ServerError? -> showItemError(tvMessage, errorDO) }
    }

    /**
     * Display the expense item error message.
     *
     * @param itemError - ServerError Object
     */
    private fun showItemError(
        tvMessage: TextView,
        itemError: ServerError?
    ) {
        // A null error leaves the message view as it was, so a row without errors shows nothing
        // new.
        if (itemError != null) {
            tvMessage.visibility = View.VISIBLE
            tvMessage.text = DateTimePickerHelper.INSTANCE.stripParentheses(itemError.errorDescription)
            // Only the exact type "Error" uses the error color; any other type, including null,
            // uses the warning color.
            val isError = "Error" == itemError.type
            tvMessage.setTextColor(
                ContextCompat.getColor(
                    requireContext(), if (isError) R.color.expense_error_color else R.color.expense_warning_color
                )
            )
        }
    }

    /**
     * Navigate to reports list.
     */
    private fun navigateToReports() {
        // Starts the reports list and finishes the host activity, so back does not return to this
        // screen.
        val intent = Intent(requireActivity(), ReportsListActivity::class.java)
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Open the fragment for adding more expenses.
     */
    private fun openEditReportFragment() {
        // Adds rather than replaces, and with no back-stack entry, on R.id.container; the new
        // fragment gets this fragment as its listener and the report's current expense list. A
        // detached fragment does nothing.
        val activity: FragmentActivity? = getActivity()
        if (activity != null) {
            activity.supportFragmentManager?.beginTransaction()
                ?.add(
                    R.id.container,
                    AddMoreExpensesFragment(
                        this,
                        report.expenses as ArrayList<ExpenseItem?>?
                    ), "EditReportFragment"
                )
                ?.commit()
        }
    }

    override fun onExpensesSelected(expenses: List<ExpenseItem>) {
        // Appends only expenses not already in the report by equals: current [A, B] with selection
        // [B, C] becomes [A, B, C]. The added rows keep their null report id, which is how
        // submitReport later picks them for binding.
        try {
            val current: MutableList<ExpenseItem> =
                ArrayList(report.expenses)
            for (expense in expenses) {
                if (!current.contains(expense)) {
                    current.add(expense)
                }
            }
            report.expenses = current
            showExpenseItems(report.expenses)
        } catch (e: Exception) {
            // An exception is only printed, and the list is then neither replaced nor rebound.
            e.printStackTrace()
        }
    }

    /**
     * Open editor for an existing expense.
     */
    private fun openExpenseEditor(expenseId: Long) {
        // Stored before the launch so the result callback knows which expense to reload; opening
        // another row before a result arrives overwrites it.
        pendingExpenseId = expenseId
        val intent = ExpenseEntryActivity.createIntent(
            requireContext(),
            "EXPENSE_ENTRY_TYPE_EDIT"
        )
        // The origin value and the expense id go to the editor as extras, and the editor is opened
        // in edit mode.
        intent.putExtra("IntentOriginActivity", 50035)
        intent.putExtra("INTENT_KEY_EXPENSE_ID", expenseId)
        expenseEntryLauncher.launch(intent)
    }

    /**
     * Open payment method search.
     */
    private fun openPaymentMethodSearch() {
        // The title, key and number are passed to SearchActivity.createSearchIntent; the picked
        // method comes back through paymentMethodLauncher.
        val intent = SearchActivity.createSearchIntent(
            requireContext(),
            getString(R.string.toolbar_title_search_payment_method),
            "INTENT_KEY_SEARCH",
            55190
        )
        paymentMethodLauncher.launch(intent)
    }

    /**
     * Go back to reports list or close the screen.
     */
    private fun onBackClicked(view: View) {
        // When opened from the reports list, a new list screen is started before finishing;
        // otherwise finishing returns to whatever lies below in the task.
        if (fromReportsList) {
            navigateToReports()
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Validate and submit report.
     */
    private fun onSubmitClicked(view: View) {
        // The view argument is not used; all checks and the submit itself are in
        // validateAndSubmit.
        validateAndSubmit()
    }

    /**
     * Validate fields and submit report.
     */
    private fun validateAndSubmit() {
        // The keyboard is hidden first so any message or dialog that follows is not covered.
        hideKeyboard()
        // Validate purpose
        val purpose = binding.tilPurpose.editText?.text
        // The purpose is written onto the report before it is checked, so even a blocked attempt
        // keeps the typed text on the report.
        report.purpose = purpose.toString()
        // Each failed check shows one message and returns, so only the first problem is reported.
        if (ExpenseFieldRules.isPurposeRequired() && purpose.isNullOrEmpty()) {
            showMessage(resources.getString(R.string.alert_label_purpose_is_required))
            return
        }

        // Validate payment method
        val paymentMethod = binding.tilPaymentMethod.editText?.text
        // Only the displayed name is checked, which is why the auto-filled default name also
        // satisfies this rule.
        if (ExpenseFieldRules.isPaymentMethodEnabled() && paymentMethod.isNullOrEmpty()) {
            showMessage(
                resources.getString(R.string.alert_label_payment_method_is_required)
            )
            return
        }

        // Validate expenses exist
        if (report.expenses.isEmpty()) {
            showMessage(resources.getString(R.string.txt_expense_are_mandatory_message))
            return
        }

        // Validate required DFF fields
        if (viewReportDffData.isNotEmpty()) {
            // Only the first required segment with a null or empty value is reported, with its
            // userColumn name filled into the message; checkbox segments always pass after a
            // toggle because their value becomes "Y" or "N".
            for (dff in viewReportDffData) {
                if (dff.requiredFlag && dff.segmentValue.isNullOrEmpty()) {
                    showMessage(
                        ExpenseUtils.fillPlaceholder(
                            resources.getString(R.string.warning_message_is_required),
                            dff.userColumn
                        )
                    )
                    return
                }
            }
        }

        // Check acknowledgement before submit
        if (!ExpenseValidator.isBlank(userProfile?.termsAgreementUrl)) {
            // When the profile has a terms URL, submission happens only from the dialog's
            // callback, and the return below stops a second, direct submit.
            FeedbackDialogs.instance.showAcknowledgement(
                requireContext(),
                resources.getString(R.string.generic_label_acknowledgement_text)
            ) { dialog, which ->
                onAcknowledgeConfirmed()
            }
            return
        }
        submitReport()
    }

    /**
     * Called after user acknowledges the terms dialog.
     */
    private fun onAcknowledgeConfirmed() {
        // Continues the submit flow after the acknowledgement dialog's button; it does not
        // validate again.
        submitReport()
    }

    /**
     * Submit report via WS.
     */
    private fun submitReport() {
        // Check network connectivity
        if (!ExpenseUtils.isNetworkConnected(requireContext())) {
            // Without a network connection a toast is shown and no request is sent.
            showCheckConnectionToast()
            return
        }

        // Rebuild DFF JSON from current field values (user may have changed selections)
        val buName = userProfile?.buName ?: ""
        // The DFF JSON is rebuilt from viewReportDffData, whose values the watchers and pickers
        // keep in step with the screen; a missing profile gives an empty business unit name.
        val dffJson: JSONObject = report.getDffJson(buName, viewReportDffData)

        // Build submit bindings from the expenses not yet linked to a report (expenseReportId == null)
        val bindings: MutableList<ExpenseItem> = ArrayList()
        // Only rows with a null report id are sent for binding, that is expenses added through
        // AddMoreExpensesFragment; with no adapter the list is empty.
        adapter?.items?.let { items ->
            for (expense in items) {
                if (expense.expenseReportId == null) {
                    bindings.add(expense)
                }
            }
        }
        val submitVariables = DffBindingHelper.buildSubmitBindings(bindings)

        binding.progressBar.visibility = View.VISIBLE
        // Resubmits with the report key and id, the DFF JSON and the bindings; the response is
        // observed with viewLifecycleOwner and handled in onReportSubmitted.
        reportViewModel.reSubmitExpenseReport(
            report.reportKey,
            report.reportId,
            dffJson,
            submitVariables
        )
            .observe(viewLifecycleOwner) { s -> onReportSubmitted(s) }
    }

    /**
     * Handle submit result.
     */
    private fun onReportSubmitted(reportResponse: CreateReportRequest?) {
        // The spinner is hidden whatever the response; a null response shows a generic error
        // dialog and leaves the user on the screen.
        binding.progressBar.visibility = View.GONE
        if (reportResponse != null) {
            // Processing result based on response
            handleSubmitResult(reportResponse)
        } else {
            showError(resources.getString(R.string.alert_label_error_submitting_report))
        }
    }

    /**
     * Process the WS submit result.
     */
    private fun handleSubmitResult(reportResponse: CreateReportRequest) {
        // Server returned an error object
        if (reportResponse.serverError != null) {
            // A no-access error is still shown as a success message with this report's own number,
            // and the screen leaves after the delay; any other server error shows its message, or
            // a generic one, and stays.
            if (reportResponse.serverError?.isNoAccessError ?: false) {
                val successMsg: String = ExpenseUtils.fillPlaceholder(
                    resources.getString(R.string.background_event_was_submitted_successfully),
                    report.reportNumber
                )
                this.showErrorMessage(successMsg)
                // Delay to let user see the message, then navigate
                scheduleNavigateToReports()
            } else {
                val errorMsg =
                    reportResponse.serverError?.message ?: resources.getString(
                        R.string.alert_label_error_submitting_report
                    )
                showError(errorMsg)
            }
            return
        }

        // Otherwise check the submission status
        val reportNumber: String? = reportResponse.expenseReportNumber
        // The success case matches a resubmission status of "S" or one of three status codes, and
        // shows the response's report number.
        val reSubmissionStatus = reportResponse.reSubmissionStatus
        if ("S" == reSubmissionStatus?.status || "PEND_MGR_APPROVAL" == reportResponse.expenseStatusCode ||
            "APPROVAL_REQUIRES_RECEIPTS" == reportResponse.expenseStatusCode || "WITHDRAWN" == reportResponse.expenseStatusCode
        ) {
            val successMsg = ExpenseUtils.fillPlaceholder(
                resources.getString(
                    R.string.background_event_was_submitted_successfully
                ), reportNumber
            )
            this.showErrorMessage(successMsg)
        } else if ("SAVED" == reportResponse.expenseStatusCode) {
            // A "SAVED" status is handled in showSubmitFailure, which decides for itself whether
            // to navigate, so this branch returns early.
            showSubmitFailure(reportResponse)
            return
        } else {
            // Any other status — show report number with status info
            showMessage(
                getString(
                    R.string.txt_reportnumber,
                    reportNumber
                ) + ": " + reportResponse.expenseReportStatus
            )
        }

        // Falls through to navigate for both explicit S status and any other non-error response
        scheduleNavigateToReports()
    }

    /**
     * Submit failed — show dialog if validation errors, else fallback to plain message.
     */
    private fun showSubmitFailure(reportResponse: CreateReportRequest) {
        // Submit errors are reduced to one message; a null or empty result falls back to the
        // saved-not-submitted path.
        val submitErrorMessage: String = reportResponse.submitErrors?.let {
            DateTimePickerHelper.INSTANCE.extractErrorMessage(it)
        } ?: ""
        if (submitErrorMessage.isNotEmpty()) {
            // Validation errors keep the user on the screen to correct the report; the dialog only
            // dismisses itself.
            FeedbackDialogs.instance.showSubmitError(requireContext(), submitErrorMessage) { dialog, which ->
                dialog?.dismiss()
            }
        } else {
            val savedMessage = ExpenseUtils.fillPlaceholder(
                resources.getString(R.string.background_event_was_not_submitted_successfully_saved),
                reportResponse.expenseReportNumber
            )
            showErrorMessage(savedMessage)
            // With no detailed errors the report counts as saved but not submitted, and the screen
            // still returns to the list after the delay.
            scheduleNavigateToReports()
        }
    }

    /**
     * Delay to let user see the message, then navigate back to reports.
     */
    private fun scheduleNavigateToReports() {
        // Posts to the main looper after 2000 ms so the message stays readable; the isAdded check
        // stops requireActivity from throwing when the fragment has since been detached. The
        // posted action is never removed, and each call posts another one.
        android.os.Handler(
            android.os.Looper.getMainLooper()
        ).postDelayed({ if (isAdded) this.navigateToReportsDelayed() }, 2000)
    }

    /**
     * Navigate to reports list after delay.
     */
    private fun navigateToReportsDelayed() {
        // Runs from the delayed post in scheduleNavigateToReports, after the isAdded check.
        navigateToReports()
    }

    /**
     * Add one DFF field dynamically based on its type and requirements.
     */
    @SuppressLint("InflateParams")
    private fun addDffField(sequence: Int, dffDO: DffFieldData) {
        // No value set — plain text field
        if (dffDO.valueSet == null) {
            // A field with no value set gets a free-text layout; inflating with a null parent
            // drops the root's XML layout params, so the container's defaults apply, which the
            // SuppressLint annotation acknowledges.
            val textLayout = requireActivity().layoutInflater.inflate(
                R.layout.layout_dff_field_freetext, null
            ) as TextInputLayout
            textLayout.hint = ExpenseValidator.highlightIfNeeded(
                dffDO.requiredFlag,
                dffDO.userColumn
            )
            // Text is set before the watcher is added so the initial value is not written back;
            // typed text is stored through DffTextWatcher at this sequence.
            textLayout.editText?.setText(if (dffDO.segmentValue != null) dffDO.segmentValue else "")
            textLayout.editText?.let { DateTimePickerHelper.INSTANCE.updateFieldState(it, dffDO) }
            textLayout.editText?.addTextChangedListener(
                DffTextWatcher(
                    textLayout,
                    dffDO,
                    this,
                    sequence
                )
            )
            binding.llDffContainer.addView(textLayout)
        } else if ("TEXT_AREA" == dffDO.displayType) {
            // Multi-line text area field
            val textAreaLayout = requireActivity().layoutInflater.inflate(
                R.layout.layout_dff_field_freetext, null
            ) as TextInputLayout
            textAreaLayout.hint = ExpenseValidator.highlightIfNeeded(
                dffDO.requiredFlag,
                dffDO.userColumn
            )
            textAreaLayout.editText?.setText(if (dffDO.segmentValue != null) dffDO.segmentValue else "")
            textAreaLayout.editText?.let { DateTimePickerHelper.INSTANCE.updateFieldState(it, dffDO) }
            textAreaLayout.editText?.addTextChangedListener(
                DffTextAreaWatcher(
                    textAreaLayout,
                    dffDO,
                    this,
                    sequence
                )
            )
            binding.llDffContainer.addView(textAreaLayout)
        } else {
            val isCheckbox = "CHECKBOX" == dffDO.displayType
            if (isCheckbox) {
                // Checkbox field — checked when value matches the configured checked value
                var value: String = dffDO.segmentValue ?: ""
                // Fallback to unchecked value when server hasn't returned a stored value
                if (value.isEmpty()) {
                    // An empty or null stored value falls back to the configured unchecked value,
                    // so a new field starts unchecked.
                    value = dffDO.checkboxUncheckedValue
                }
                // Map to Y/N: anything but the configured checked value counts as unchecked
                val mappedValue =
                    if (value == dffDO.checkboxUncheckedValue || value != dffDO.checkboxCheckedValue) "N" else "Y"

                val checkboxLayout = requireActivity().layoutInflater.inflate(
                    R.layout.layout_dff_field_checkbox, null
                ) as FrameLayout
                checkboxLayout.findViewById<TextInputLayout>(R.id.tilDff)!!.hint =
                    ExpenseValidator.highlightIfNeeded(
                        dffDO.requiredFlag,
                        dffDO.userColumn
                    )
                val checkBox =
                    checkboxLayout.findViewById<AppCompatCheckBox>(R.id.cbDff)!!
                // Checked state is set before the listener is attached, so the initial state does
                // not overwrite the stored value; later toggles store "Y" or "N", not the
                // configured values.
                checkBox.isChecked = "N" != mappedValue
                checkBox.setOnCheckedChangeListener { button, checked ->
                    onCheckboxChanged(dffDO, sequence, button, checked)
                }
                binding.llDffContainer.addView(checkboxLayout)
            } else if ("LOV" == dffDO.displayType || ("DATE" != dffDO.valueSet.format && "DATE" != dffDO.valueSet.format)) {
                // Datetime, LOV and DDF fields
                if ("LOV" == dffDO.displayType || ("DATE_TIME" != dffDO.valueSet.format && "TIMESTAMP" != dffDO.valueSet.format)) {
                    // Hidden field — skip rendering

                    if ("HIDDEN" == dffDO.displayType) {
                        // HIDDEN is checked only on this path, after the null value set, text-area
                        // and checkbox branches; a hidden field adds no view but keeps its list
                        // index.
                        return
                    }
                    // DDF field — has bind variables
                    if (dffDO.bindVariablesMandatory) {
                        // Fields with mandatory bind variables use a tap-only picker whose values
                        // depend on other segments; a chosen value comes back through
                        // onDffValueSelected, so no text watcher is attached.
                        val ddfLayout = requireActivity().layoutInflater.inflate(
                            R.layout.layout_dff_field_lov,
                            null
                        ) as TextInputLayout
                        ddfLayout.hint = ExpenseValidator.highlightIfNeeded(
                            dffDO.requiredFlag,
                            dffDO.userColumn
                        )
                        ddfLayout.editText?.setText(if (dffDO.segmentValue != null) dffDO.segmentValue else "")
                        ddfLayout.editText?.let { DateTimePickerHelper.INSTANCE.updateFieldState(it, dffDO) }
                        ddfLayout.editText?.setOnClickListener { view ->
                            openValueSetPicker(
                                dffDO,
                                sequence,
                                view
                            )
                        }
                        binding.llDffContainer.addView(ddfLayout)
                    } else if (dffDO.valueSet.valueSetValueCount == 0) {
                        // Empty value set — treat as text input
                        val textLayout = requireActivity().layoutInflater.inflate(
                            R.layout.layout_dff_field_freetext, null
                        ) as TextInputLayout
                        textLayout.hint = ExpenseValidator.highlightIfNeeded(
                            dffDO.requiredFlag,
                            dffDO.userColumn
                        )
                        textLayout.editText?.setText(
                            if (dffDO.segmentValue != null) dffDO.segmentValue else ""
                        )
                        textLayout.editText?.let { DateTimePickerHelper.INSTANCE.updateFieldState(it, dffDO) }
                        textLayout.editText?.addTextChangedListener(
                            DffFreeTextWatcher(
                                textLayout,
                                dffDO,
                                this,
                                sequence
                            )
                        )
                        // Upper-case-only sets take precedence over NUMBER: an all-caps filter and
                        // caps input type are applied and the numeric filter is skipped.
                        if (dffDO.valueSet.upperCaseOnly) {
                            textLayout.editText?.filters =
                                arrayOf<InputFilter>(InputFilter.AllCaps())
                            textLayout.editText?.inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                        } else if ("NUMBER" == dffDO.valueSet.format) {
                            textLayout.editText?.setText(
                                if (dffDO.segmentValue != null) dffDO.segmentValue else ""
                            )
                            textLayout.editText?.let { DateTimePickerHelper.INSTANCE.updateFieldState(it, dffDO) }
                            // Input is limited by the value set's precision and scale through
                            // NumericInputFilter, and the keyboard allows signed decimals.
                            textLayout.editText?.filters =
                                arrayOf(
                                    NumericInputFilter(
                                        dffDO.valueSet.precision,
                                        dffDO.valueSet.scale
                                    )
                                )
                            textLayout.editText?.inputType = InputType.TYPE_CLASS_NUMBER or
                                    InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                        }
                        binding.llDffContainer.addView(textLayout)
                        // Returns early after adding the field, like the hidden case.
                        return
                    } else if (dffDO.valueSet.valueSetValueCount <= ColorPalette.twentyFiveValue) {
                        // Small value set — search list
                        val lovLayout = requireActivity().layoutInflater.inflate(
                            R.layout.layout_dff_field_lov, null
                        ) as TextInputLayout
                        lovLayout.hint = ExpenseValidator.highlightIfNeeded(
                            dffDO.requiredFlag,
                            dffDO.userColumn
                        )
                        lovLayout.editText?.setText(if (dffDO.segmentValue != null) dffDO.segmentValue else "")
                        lovLayout.editText?.let { DateTimePickerHelper.INSTANCE.updateFieldState(it, dffDO) }
                        lovLayout.editText?.setOnClickListener { openSearchList(sequence, dffDO, it) }
                        binding.llDffContainer.addView(lovLayout)
                    } else if (dffDO.valueSet.valueSetValueCount > ColorPalette.twentyFiveValue) {
                        // Large value set — search list
                        val lovLayout = requireActivity().layoutInflater.inflate(
                            R.layout.layout_dff_field_lov, null
                        ) as TextInputLayout
                        lovLayout.hint = ExpenseValidator.highlightIfNeeded(
                            dffDO.requiredFlag,
                            dffDO.userColumn
                        )
                        lovLayout.editText?.setText(if (dffDO.segmentValue != null) dffDO.segmentValue else "")
                        lovLayout.editText?.let { DateTimePickerHelper.INSTANCE.updateFieldState(it, dffDO) }
                        lovLayout.editText?.setOnClickListener {
                            openSearchFromPicker(
                                sequence,
                                dffDO,
                                it
                            )
                        }
                        binding.llDffContainer.addView(lovLayout)
                    }
                } else {
                    // DateTime field
                    val datetimeLayout = requireActivity().layoutInflater.inflate(
                        R.layout.layout_dff_field_date, null
                    ) as TextInputLayout
                    datetimeLayout.hint = ExpenseValidator.highlightIfNeeded(
                        dffDO.requiredFlag,
                        dffDO.userColumn
                    )
                    datetimeLayout.editText?.let { editText ->
                        editText.setText(if (dffDO.segmentValue != null) dffDO.segmentValue else "")
                        DateTimePickerHelper.INSTANCE.updateFieldState(editText, dffDO)
                        editText.addTextChangedListener(
                            DffDateTimeWatcher(
                                datetimeLayout,
                                dffDO,
                                this,
                                sequence
                            )
                        )
                        editText.setOnClickListener {
                            openDateTimePicker(
                                editText,
                                it
                            )
                        }
                    }
                    binding.llDffContainer.addView(datetimeLayout)
                }
            } else {
                // Date field
                val dateLayout = requireActivity().layoutInflater.inflate(
                    R.layout.layout_dff_field_date, null
                ) as TextInputLayout
                dateLayout.hint = ExpenseValidator.highlightIfNeeded(
                    dffDO.requiredFlag,
                    dffDO.userColumn
                )
                dateLayout.editText?.let { editText ->
                    editText.setText(if (dffDO.segmentValue != null) dffDO.segmentValue else "")
                    DateTimePickerHelper.INSTANCE.updateFieldState(editText, dffDO)
                    editText.addTextChangedListener(
                        DffDateWatcher(
                            dateLayout,
                            dffDO,
                            this,
                            sequence
                        )
                    )
                    // Open date picker on tap
                    editText.setOnClickListener { openDatePicker(editText, it) }
                }
                binding.llDffContainer.addView(dateLayout)
            }
        }
    }

    /**
     * Handle checkbox field changes.
     */
    private fun onCheckboxChanged(
        dffDO: DffFieldData,
        sequence: Int,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // Set Y/N based on checked state
        dffDO.segmentValue = if (isChecked) "Y" else "N"
        viewReportDffData[sequence] = dffDO
    }

    /**
     * Open date picker dialog for a field.
     */
    private fun openDatePicker(editText: EditText, view: View) {
        // Open date picker dialog
        DateTimePickerHelper.INSTANCE.showDatePickerDialog(editText)
    }

    /**
     * Open datetime picker dialog for a field.
     */
    private fun openDateTimePicker(editText: EditText, view: View) {
        // Open datetime picker dialog
        DateTimePickerHelper.INSTANCE.showDateTimePickerDialog(editText)
    }

    /**
     * Open DFF value set picker dialog for value selection.
     */
    private fun openValueSetPicker(dffDO: DffFieldData, sequence: Int, view: View) {
        // Open DFF value set picker dialog
        val templateId = "" + userProfile?.expenseTemplateId
        // The template id is made by concatenation, so a missing profile turns it into the text
        // "null".
        val segmentId = dffDO.segmentIdentifier
        // Use helper to build bind variables from parent field values
        val bindVariables: HashMap<String, String> =
            DffBindingHelper.buildBindVariables(
                segmentId,
                Date(),
                templateId,
                viewReportDffData
            )
        // When the helper returns no variables, a toast is shown and the picker does not open.
        if (bindVariables.isEmpty()) {
            android.widget.Toast.makeText(
                requireContext(),
                "Select above filed",
                android.widget.Toast.LENGTH_LONG
            ).show()
            return
        }
        // Launch value set picker with all required bind variables
        val intent =
            Intent(requireContext(), DffValueSetValuesListViewController::class.java)
        intent.putExtra(
            "IntentTargetIdentifier",
            55135
        )
        // The field's list index is sent as an extra, and onDffValueSelected indexes
        // viewReportDffData by the sequence carried in the returned value.
        intent.putExtra("ObjectKeyDffApplicationColumnAttributeConstant", sequence)
        intent.putExtra("dff_segment_name", dffDO.segmentIdentifier)
        intent.putExtra("ObjectKeyDffValueSetCode", dffDO.valueSet.valueSetName)
        intent.putExtra("ObjectKeyDffValueSetId", dffDO.valueSetId)
        intent.putExtra("EXM_EXPENSES_DFF_SERVICE_REF", dffDO.serviceRef)
        intent.putExtra("EXM_EXPENSES_DFF_FINDER", dffDO.finder)
        intent.putExtra(
            "EXM_EXPENSES_DFF_BIND_VARIABLES_DATA",
            bindVariables
        )
        intent.putExtra("EXM_EXPENSES_DFF_BIND_VARIABELES_MANDATORY", true)
        intent.putExtra("EXM_EXPENSES_DFF_VALUE_FIELD", dffDO.valueField)
        intent.putExtra(
            "EXM_EXPENSES_DFF_VALUE_COLUMN_NAME",
            dffDO.valueColumnName
        )
        intent.putExtra(
            "EXM_EXPESNSES_DFF_DESCRIPTION_COLUMN_NAME",
            dffDO.descriptionColumnName
        )
        // All value-set, column and bind-variable details go to the picker, and its result returns
        // through dffValueLauncher.
        dffValueLauncher.launch(intent)
    }

    /**
     * Open search list for a small value set.
     */
    private fun openSearchList(sequence: Int, dffDO: DffFieldData, view: View) {
        // Open search DFF value set dialog
        val intent = Intent(requireContext(), SearchListController::class.java)
        intent.putExtra(
            "IntentTargetIdentifier",
            55160
        )
        // Only the index and the segment identifier are sent; the result is handled by
        // onDffValueSelected like the other pickers.
        intent.putExtra("ObjectKeyDffApplicationColumnAttributeConstant", sequence)
        intent.putExtra("dff_segment_name", dffDO.segmentIdentifier)
        dffValueLauncher.launch(intent)
    }

    /**
     * Open search list for a large value set.
     */
    private fun openSearchFromPicker(sequence: Int, dffDO: DffFieldData, view: View) {
        // Open search DFF value set dialog
        val intent = Intent(requireContext(), SearchListController::class.java)
        intent.putExtra(
            "IntentTargetIdentifier",
            55160
        )
        // Sends the same extras and target number as openSearchList; only the value-count branch
        // in addDffField that reaches it differs.
        intent.putExtra("ObjectKeyDffApplicationColumnAttributeConstant", sequence)
        intent.putExtra("dff_segment_name", dffDO.segmentIdentifier)
        dffValueLauncher.launch(intent)
    }

    /**
     * Handle DFF value set selection from picker.
     */
    private fun onDffValueSelected(result: ActivityResult) {
        // A cancelled picker or a missing value changes nothing.
        if (Activity.RESULT_OK == result.resultCode) {
            val dataIntent: Intent? = result.data
            val dffValueSetValue: DffResponseData? =
                dataIntent?.getParcelableExtra("ObjectKeySelectedDffValue")
            if (dffValueSetValue != null) {
                var valueCode = dffValueSetValue.valueCode
                // Handle "None" option — clear the field
                if ("None" == valueCode) {
                    // The "None" choice clears the field by storing an empty code.
                    valueCode = ""
                }
                val valueId = dffValueSetValue.id
                val segmentName = dffValueSetValue.label
                val index = dffValueSetValue.sequence
                // The target field is found by the sequence carried in the returned value, so that
                // index must still be valid in the current list.
                val dffDO: DffFieldData = viewReportDffData[index]
                dffDO.segmentValue = valueCode
                // The context segment selects the DFF context
                if ("__FLEX_Context" == segmentName) {
                    // For the context segment a non-empty id is preferred over the code as the
                    // report's DFF context; with an empty id the code is used, which is empty
                    // after "None".
                    if (valueId.length > 0) {
                        report.dffContext = valueId
                    } else {
                        report.dffContext = valueCode
                    }
                }
                val buName = userProfile?.buName
                // After every selection, not only a context change, the list is replaced with the
                // segments for the report's current context and all fields are rebuilt from it.
                viewReportDffData =
                    report.getContextDffSegments(buName, report.dffContext)
                bindDffFields(viewReportDffData)
            }
        }
    }

    /**
     * Bind DFF fields to container.
     */
    private fun bindDffFields(dffSegments: ArrayList<DffFieldData>) {
        // Old views are removed first so rebinding does not duplicate fields, and each field's
        // index in the list becomes its sequence.
        binding.llDffContainer.removeAllViews()
        for (i in dffSegments.indices) {
            addDffField(i, dffSegments[i])
        }
    }

    /**
     * Show error message.
     */
    private fun showError(message: String) {
        // Shows the message in the submit-error dialog, whose button only dismisses it.
        FeedbackDialogs.instance.showSubmitError(requireContext(), message) { dialog, which ->
            dialog?.dismiss()
        }
    }

    /**
     * Clears the purpose error while typing.
     */
    private class PurposeTextWatcher(private val layout: TextInputLayout) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Clears any error on each edit; validateAndSubmit reports a missing purpose through
            // showMessage.
            layout.error = null
        }
    }

    /**
     * Clears the payment method error when a value is set.
     */
    private class PaymentMethodTextWatcher(private val layout: TextInputLayout) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Also runs when paymentMethodLauncher writes the picked name, clearing any error then
            // too.
            layout.error = null
        }
    }

    /**
     * Stores typed text of a plain DFF field.
     */
    private class DffTextWatcher(
        private val layout: TextInputLayout,
        private val dffDO: DffFieldData,
        private val fragment: EditReportFragment,
        private val sequence: Int
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            layout.error = null
            // Each edit copies the whole text into the segment and stores it at its index in the
            // fragment's list, which validation and getDffJson read; the watcher keeps a strong
            // reference to the fragment.
            dffDO.segmentValue = s.toString()
            fragment.viewReportDffData[sequence] = dffDO
        }
    }

    /**
     * Stores typed text of a text area DFF field.
     */
    private class DffTextAreaWatcher(
        private val layout: TextInputLayout,
        private val dffDO: DffFieldData,
        private val fragment: EditReportFragment,
        private val sequence: Int
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            layout.error = null
            // Same write-back as DffTextWatcher, used for TEXT_AREA fields.
            dffDO.segmentValue = s.toString()
            fragment.viewReportDffData[sequence] = dffDO
        }
    }

    /**
     * Stores the picked value of a date DFF field.
     */
    private class DffDateWatcher(
        private val layout: TextInputLayout,
        private val dffDO: DffFieldData,
        private val fragment: EditReportFragment,
        private val sequence: Int
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            layout.error = null
            // Runs when the date picker writes into the field as well as on typing, so a picked
            // date is stored the same way as typed text.
            dffDO.segmentValue = s.toString()
            fragment.viewReportDffData[sequence] = dffDO
        }
    }

    /**
     * Stores the picked value of a datetime DFF field.
     */
    private class DffDateTimeWatcher(
        private val layout: TextInputLayout,
        private val dffDO: DffFieldData,
        private val fragment: EditReportFragment,
        private val sequence: Int
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            layout.error = null
            // Stores the text the date-time picker writes, in the same way as DffDateWatcher.
            dffDO.segmentValue = s.toString()
            fragment.viewReportDffData[sequence] = dffDO
        }
    }

    /**
     * Stores typed text of a DFF field with an empty value set.
     */
    private class DffFreeTextWatcher(
        private val layout: TextInputLayout,
        private val dffDO: DffFieldData,
        private val fragment: EditReportFragment,
        private val sequence: Int
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            layout.error = null
            // Used for fields whose value set has no values; with an upper-case filter the stored
            // text is already in capitals.
            dffDO.segmentValue = s.toString()
            fragment.viewReportDffData[sequence] = dffDO
        }
    }

    companion object {
    }
}
