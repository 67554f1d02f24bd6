/*
 * The screen shows the chosen expenses as a read-only list with a purpose field and, when the
 * rules enable it, a payment-method field. paymentMethodCode is shared state: it is set from the
 * stored default or from the search screen's result, and read at submission. submitReport
 * validates the input, builds the JSON request, locks the submit button and hands off to
 * ExpenseReportService. onReportCreated unlocks the button, then either shows the server error or
 * shows the outcome, opens the report list and closes this activity.
 */
package app.createreport

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import app.activities.BaseFragment
import app.binding.FragmentCreateReportBinding
import app.expense.ExpenseReportService
import app.expense.db2.DbOperations
import app.expense.report.CreateReportRequest
import app.expenses.list.ExpenseAdapter
import app.input.DateTimePickerHelper
import app.rules.ExpenseFieldRules
import com.oracle.Expenses.R
import com.oracle.expenses.ExpenseProfile
import com.oracle.expenses.ExpenseUtils
import com.oracle.expenses.PaymentMethod
import com.oracle.responsiveui.reports.ui.ReportsListActivity
import com.oracle.search.SearchActivity
import expense.ExpenseItem
import org.json.JSONObject
import java.util.Date

/**
 * Creates a report from the chosen expenses and submits it: the user enters the purpose and,
 * where the rules ask for one, the payment method. The server creates the report, moves the
 * expenses into it and submits it; the outcome is shown and the report history opens.
 */
class CreateReportFragment(private val expenses: ArrayList<ExpenseItem> = ArrayList()) :
    BaseFragment<FragmentCreateReportBinding>() {

    /**
     * This is read once when the fragment is built and may be null. In that case the reimbursement
     * currency is put as null, and org.json then leaves that key out of the request.
     */
    private val profile: ExpenseProfile? = ExpenseProfile.getCurrent()
    /**
     * An empty value means no method has been chosen, and submitReport refuses that while payment
     * method is enabled.
     */
    private var paymentMethodCode: String = ""

    /**
     * This is registered as a field initializer because registerForActivityResult must be called
     * before the fragment is started.
     */
    private val paymentMethodLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val method: PaymentMethod? =
                result.data?.getParcelableExtra("INTENT_EXPENSE_PAYMENT_METHOD_SELECTED_DATA")
            // A cancelled search or one with no parcel leaves the previous code and text
            // unchanged. A method whose code is null stores "", so submission stays blocked.
            if (Activity.RESULT_OK == result.resultCode && method != null) {
                paymentMethodCode = method.code ?: ""
                binding.tilPaymentMethod.editText?.setText(method.paymentMethodName)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The other methods read binding, so they must run after this assignment.
        binding = FragmentCreateReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTitle.text = getString(R.string.label_create_report)
        binding.btnBack.setOnClickListener { requireActivity().finish() }
        binding.tvSubmit.setOnClickListener { submitReport() }
        // Hides the fields that only an existing report has.
        binding.tilReportNumber.visibility = View.GONE
        binding.tilStatus.visibility = View.GONE
        binding.tilEmployerPays.visibility = View.GONE
        binding.rlAttachments.visibility = View.GONE
        binding.tvAddMore.visibility = View.GONE
        if (ExpenseFieldRules.isPaymentMethodEnabled()) {
            // With no stored default the code stays empty, so submit refuses until a method is
            // picked.
            paymentMethodCode = DbOperations.loadDefaultPaymentMethod()?.code ?: ""
            binding.tilPaymentMethod.editText?.setText(DbOperations.resolvePaymentMethodName(paymentMethodCode))
            // The picked method comes back through paymentMethodLauncher.
            binding.tilPaymentMethod.editText?.setOnClickListener {
                paymentMethodLauncher.launch(
                    SearchActivity.createSearchIntent(
                        requireContext(), getString(R.string.toolbar_title_search_payment_method),
                        "INTENT_KEY_SEARCH", 55190
                    )
                )
            }
        } else {
            // With payment method disabled, submitReport skips both the check and the
            // PaymentMethodCode key.
            binding.tilPaymentMethod.visibility = View.GONE
        }
        // Fills the count placeholder with the list size, for example "3" for three expenses.
        binding.tvExpenseLabel.text = DateTimePickerHelper.INSTANCE.replacePlaceHolder(
            getString(R.string.txt_expense_items_count), "" + expenses.size
        )
        binding.rlExpenses.layoutManager = LinearLayoutManager(requireContext())
        // The listener does nothing and the adapter is read-only, so the list is for display only.
        val adapter = ExpenseAdapter(expenses, object : ExpenseAdapter.ExpenseActionListener {
            override fun onDelete(expenseItem: ExpenseItem) {}
            override fun onRemove(expenseItem: ExpenseItem) {}
            override fun onItemClick(expenseItem: ExpenseItem, position: Int) {}
            override fun showMessage(expenseItem: ExpenseItem, position: Int, messageView: TextView) {}
        })
        adapter.setReadOnly(true)
        binding.rlExpenses.adapter = adapter
    }

    private fun submitReport() {
        // Trimming makes a purpose of only spaces count as empty.
        val purpose = binding.tilPurpose.editText?.text?.toString()?.trim() ?: ""
        // The first failing check wins. With an empty required purpose and no network, only the
        // purpose message is shown. Zero stands for no error, since it is never a valid resource
        // id.
        val message = when {
            ExpenseFieldRules.isPurposeRequired() && purpose.isEmpty() -> R.string.alert_label_purpose_is_required
            ExpenseFieldRules.isPaymentMethodEnabled() && paymentMethodCode.isEmpty() ->
                R.string.alert_label_payment_method_is_required
            expenses.isEmpty() -> R.string.txt_expense_are_mandatory_message
            !ExpenseUtils.isNetworkConnected(requireContext()) -> R.string.alert_label_check_internet_connection
            else -> 0
        }
        if (message != 0) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
            return
        }
        val request = JSONObject()
        request.put("ReportCreationMethodCode", "ANDROID")
        request.put("Purpose", purpose)
        // The report date is today's device date in yyyy-MM-dd form.
        request.put("ExpenseReportDate", ExpenseUtils.formatDate(Date(), "yyyy-MM-dd"))
        request.put("ReimbursementCurrencyCode", profile?.reimburseCurrencyCode)
        if (ExpenseFieldRules.isPaymentMethodEnabled()) {
            request.put("PaymentMethodCode", paymentMethodCode)
        }
        val ids = ArrayList<Long>()
        // Items with a null expenseId are skipped, so ids can be shorter than expenses.
        expenses.forEach { item -> item.expenseId?.let { ids.add(it) } }
        // Disabling submit stops a second request while this one runs, and onReportCreated enables
        // it again.
        binding.progressBar.visibility = View.VISIBLE
        binding.tvSubmit.isEnabled = false
        ExpenseReportService(requireActivity()).createReport(request, ids) { onReportCreated(it) }
    }

    private fun onReportCreated(result: CreateReportRequest) {
        // If the fragment has been detached by then, it returns early, since requireContext would
        // throw.
        if (!isAdded) return
        binding.progressBar.visibility = View.GONE
        binding.tvSubmit.isEnabled = true
        val error = result.serverError
        // On an error the screen stays open with submit enabled, so the user can retry.
        if (error != null) {
            Toast.makeText(requireContext(), error.message ?: getString(R.string.alert_label_error_submitting_report),
                Toast.LENGTH_LONG).show()
            return
        }
        // For example, a status of PEND_MGR_APPROVAL picks the submitted text, while any other
        // status picks the not-submitted, saved text. Either way the report number fills the
        // placeholder.
        val text = if (isSubmitted(result.expenseStatusCode)) R.string.background_event_was_submitted_successfully
            else R.string.background_event_was_not_submitted_successfully_saved
        Toast.makeText(requireContext(), ExpenseUtils.fillPlaceholder(getString(text), result.expenseReportNumber),
            Toast.LENGTH_LONG).show()
        // Finishing this activity after opening the list keeps Back from returning to the created
        // report's form.
        startActivity(Intent(requireActivity(), ReportsListActivity::class.java))
        requireActivity().finish()
    }

    companion object {
        /** A created report counts as submitted once it waits for approval or receipts. */
        @JvmStatic
        fun isSubmitted(statusCode: String?): Boolean =
            "PEND_MGR_APPROVAL" == statusCode || "APPROVAL_REQUIRES_RECEIPTS" == statusCode
    }
}
