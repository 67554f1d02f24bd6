/*
 * Shows the user's expenses in a RecyclerView fed by ViewExpenseViewModel, with swipe refresh, a
 * search filter, an add button and a submit button. List states from the view model drive the
 * adapter's loading, error and item views, and delete results remove or update rows. Add and edit
 * open an entry activity through result launchers, and an OK result calls reset on the view model.
 * Row messages are fetched when a row binds, and a tag on the row drops replies meant for an item
 * it no longer shows. Submit gathers the submittable items and hands them to ViewExpenseFragment,
 * which replaces this screen.
 */
package expense.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.activities.BaseFragment
import app.attrs.ServerError
import app.binding.Attendee
import app.expenses.ExpenseAttachmentFragment
import app.rules.ExpenseFieldRules
import app.state.LoadState
import app.state.Operation
import app.state.OperationEnum
import app.ui2.FeedbackDialogs
import adapters.ExpenseListAdapter
import com.oracle.Expenses.R
import com.oracle.expenses.ExpenseUtils
import com.oracle.responsiveui.entry.ui.ExpenseEntryActivity
import com.oracle.responsiveui.viewexpense.ui.ExpenseAttachmentsActivity
import expense.ExpenseItem
import expense.viewmodel.ViewExpenseViewModel
import app.input.DateTimePickerHelper
import listeners.Interaction

class ExpenseListFragment : BaseFragment<Attendee>() {

    private lateinit var viewModel: ViewExpenseViewModel
    private var adapter: ExpenseListAdapter? = null
    private var dialog: Dialog? = null
    private val initialPageSize = 30
    private var pageSize = 30
    private var refreshDelayMillis = 500

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is set here, before onViewCreated, because the setup code there reaches
        // every view through it.
        binding = Attendee.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecyclerView()
        observeViewModel()
        setUpSearch()
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh)
        binding.addExpenseButton.setOnClickListener(this::onAddButtonClick)
        binding.submitButton.setOnClickListener(this::onSubmitButtonClick)
    }

    private fun onAddButtonClick(view: View) {
        clearSearchFocus()
        onAddExpenseClicked()
    }

    private fun onSubmitButtonClick(view: View) {
        clearSearchFocus()
        submitExpenses()
    }

    /**
     * A dialog that is still showing is dismissed and the reference dropped before the view goes,
     * so it is not left on the window of a destroyed view.
     */
    override fun onDestroyView() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
        super.onDestroyView()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The view model is fetched in onCreate, scoped to this fragment, so the same instance
        // outlives view re-creation; onViewCreated relies on this lateinit being set first.
        viewModel = ViewModelProvider(this).get(ViewExpenseViewModel::class.java)
    }

    /**
     * Runs on every view creation; observers bound to viewLifecycleOwner are removed when the view
     * is destroyed, so re-creation does not stack duplicate observers.
     */
    private fun observeViewModel() {
        // Fetch expenses
        viewModel.fetchExpensesData()

        // Observe expenses state
        viewModel.expenses.observe(viewLifecycleOwner, this::onListStateChanged)

        // Observe expense operation results
        viewModel.deleteResult.observe(viewLifecycleOwner, this::onActionStateChanged)
    }

    private fun onListStateChanged(state: LoadState<*>) {
        // Swipe refresh is on for Success and for a Failure while paging; a first-page Failure
        // (paginationError false) and every Loading state turn it off.
        binding.swipeRefreshLayout.isEnabled = if (state is LoadState.Success<*>) true else
            (state as? LoadState.Failure)?.paginationError ?: false
        when (state) {
            is LoadState.Failure -> {
                adapter?.showError(state.errorMessage, state.paginationError)
            }

            is LoadState.Loading -> {
                adapter?.showLoading(state.paginating)
            }

            is LoadState.Success<*> -> {
                try {
                    // Items that need a receipt are marked "E" before display, which later keeps
                    // them out of submitExpenses; any exception here is printed and the adapter
                    // keeps its previous rows.
                    val expenseList = state.data as ArrayList<ExpenseItem>
                    for (expenseItem in expenseList) {
                        if (expenseItem.isReceiptRequired) {
                            expenseItem.validationStatus = "E"
                        }
                    }
                    adapter?.showItems(expenseList, state.paginationData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles delete and other item operations; the progress dialog shows only while the adapter
     * itself is not already showing list loading.
     */
    private fun onActionStateChanged(state: LoadState<*>) {
        when (state) {
            is LoadState.Failure -> {
                if (dialog != null && (dialog?.isShowing == true))
                    dialog?.dismiss()
            }

            is LoadState.Loading -> {
                if (adapter != null && adapter?.isLoading == false)
                    dialog?.show()
            }

            is LoadState.Success<*> -> {
                if (dialog != null && (dialog?.isShowing == true))
                    dialog?.dismiss()

                val operation = state.data as Operation<ExpenseItem>
                if (OperationEnum.Delete == operation.operationEnum) {
                    // A Delete removes the item from the adapter's full list, which matches by
                    // equals, then re-shows that list with the new pagination data; any other
                    // operation goes to applyOperation.
                    val allItems = adapter?.allItems
                    allItems?.remove(operation.data)
                    adapter?.showItems(allItems!!, state.paginationData)
                } else {
                    adapter?.applyOperation(operation)
                }
            }
        }
    }

    private fun setUpRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(binding.expenseRecyclerView.context)
        binding.expenseRecyclerView.layoutManager = linearLayoutManager
        // Edit, delete and attachment callbacks do nothing for an item without an expenseId.
        adapter = ExpenseListAdapter(object : Interaction<ExpenseItem> {
            override fun onEditItem(item: ExpenseItem) {
                item.expenseId?.let { editExpense(it) }
            }

            override fun onDeleteItem(item: ExpenseItem) {
                item.expenseId?.let { viewModel.deleteData(item) }
            }

            override fun onLogout(message: String) {
                refreshList()
            }

            override fun onViewAttachments(item: ExpenseItem) {
                item.expenseId?.let { viewAttachments(it) }
            }

            override fun onBindMessages(
                item: ExpenseItem,
                position: Int,
                messageTextView: TextView,
                warningMessageTextView: TextView
            ) {
                // An IndexOutOfBoundsException while binding one row's messages is printed so that
                // the other rows still bind.
                try {
                    bindItemMessages(item, position, messageTextView, warningMessageTextView)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        })
        binding.expenseRecyclerView.adapter = adapter
    }

    /**
     * Lets the user pick how to create an expense: the "Expense" label opens the entry screen,
     * "Scan" calls reset on the view model, and any other label is ignored.
     */
    private fun showCreateOptions() {
        val attachmentFragment =
            ExpenseAttachmentFragment(object : ExpenseAttachmentFragment.AttachmentListener {
                override fun onResult(label: String) {
                    if ("Expense" == label)
                        addExpense()
                    if ("Scan" == label)
                        viewModel.reset()
                }
            })
        attachmentFragment.show(requireActivity().supportFragmentManager, "ExpenseListFragment")
    }

    /**
     * Builds the submit list from the adapter's full list, ignoring the search filter.
     */
    private fun submitExpenses() {
        val expenseItemArrayList = ArrayList<ExpenseItem>()
        val items = adapter?.allItems
        items?.let {
            for (item in items) {
                // Submittable: clean or warning-only items without a missing receipt, or items never validated
                if ((("C" == item.validationStatus)
                            or ("W" == item.validationStatus)) and (!item.isReceiptRequired)
                    || (null == item.validationStatus)
                ) {
                    // The flag is set on the adapter's own items, so it stays set on them after
                    // this call.
                    item.isChecked = true
                    expenseItemArrayList.add(item)
                }
            }
        }
        if (expenseItemArrayList.size > 0) {
            showSubmittableExpenses(expenseItemArrayList)
        } else {
            // The view is null once it has been destroyed, and then no snackbar is shown.
            val view: View? = view
            if (view != null) {
                FeedbackDialogs.instance.showErrorSnackbar(
                    view,
                    getString(R.string.txt_no_submittable_expenses_error)
                )
            }
        }
    }

    private fun onAddExpenseClicked() {
        // When the scan option is hidden, the chooser is skipped and the entry screen opens at
        // once.
        if (ExpenseFieldRules.isHideScanOption()) {
            addExpense()
        } else {
            showCreateOptions()
        }
    }

    private fun refreshList() {
        logout()
    }

    private fun onRefresh() {
        clearSearchFocus()
        viewModel.reset()
        // The swipe spinner stops at once instead of waiting for the reload.
        binding.swipeRefreshLayout.setRefreshing(false)
    }

    private fun bindItemMessages(
        item: ExpenseItem,
        position: Int,
        messageTextView: TextView,
        warningMessageTextView: TextView
    ) {
        fetchItemMessages(item, position, messageTextView, warningMessageTextView)
    }

    private fun addExpense() {
        launchAddExpenseEntry()
    }

    private fun editExpense(expenseId: Long) {
        launchEditExpenseEntry(expenseId)
    }

    private fun viewAttachments(expenseId: Long) {
        openAttachments(expenseId)
    }

    private fun onAddExpenseResult(result: ActivityResult) {
        // A canceled or failed entry leaves the list as it is; only RESULT_OK calls reset.
        if (Activity.RESULT_OK == result.resultCode) {
            viewModel.reset()
        }
    }

    /**
     * The launcher is registered in a property initializer, during construction, since
     * registerForActivityResult must be called before the fragment is created and throws
     * IllegalStateException if called later.
     */
    private val addExpenseLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onAddExpenseResult(result)
        }

    private fun clearSearchFocus() {
        binding.searchBar.searchView.setQuery("", false)
        binding.searchBar.searchView.clearFocus()
    }

    private fun onEditExpenseResult(result: ActivityResult) {
        if (Activity.RESULT_OK == result.resultCode) {
            viewModel.reset()
        }
    }

    private val editExpenseLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onEditExpenseResult(result)
        }

    /**
     * requireContext throws when the fragment is detached; that exception, like any other here, is
     * printed and nothing launches.
     */
    private fun launchAddExpenseEntry() {
        try {
            val intent =
                ExpenseEntryActivity.factory.createIntent(
                    requireContext(),
                    "EXPENSE_ENTRY_TYPE_ADD"
                )
            intent.putExtra("IntentOriginActivity", 50035)
            addExpenseLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The same as adding, plus the id of the expense to edit; the search is cleared first.
     */
    private fun launchEditExpenseEntry(expenseId: Long) {
        clearSearchFocus()
        try {
            val intent =
                ExpenseEntryActivity.factory.createIntent(
                    requireContext(),
                    "EXPENSE_ENTRY_TYPE_EDIT"
                )
            intent.putExtra("IntentOriginActivity", 50035)
            intent.putExtra("INTENT_KEY_EXPENSE_ID", expenseId)
            editExpenseLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opened without waiting for a result, so returning from attachments does not call reset on
     * the view model.
     */
    private fun openAttachments(expenseId: Long) {
        val context = requireContext()
        startActivity(ExpenseAttachmentsActivity.createIntent(context, expenseId))
    }

    private fun fetchItemMessages(
        item: ExpenseItem,
        position: Int,
        messageTextView: TextView,
        warningMessageTextView: TextView
    ) {
        // The row remembers the item it now shows, so a fetch started for an earlier item of a
        // recycled row does not write into it.
        messageTextView.tag = item
        // The tag is set before the id check, so even an item without an id makes a pending fetch
        // for the same row discard its reply.
        val expenseId = item.expenseId ?: return

        // The observer is bound to the view lifecycle, so it stops delivering once the view is
        // destroyed; it is removed after its one delivery.
        val messages = viewModel.fetchExpenseErrors(expenseId) ?: return
        messages.observe(viewLifecycleOwner) { result ->
            messages.removeObservers(viewLifecycleOwner)
            // The check is by identity, so an equal but different item now bound to the row still
            // counts as a different item.
            if (messageTextView.tag !== item) return@observe
            applyItemMessages(
                item,
                position,
                messageTextView,
                warningMessageTextView,
                result as ArrayList<ServerError?>?
            )
        }
    }

    /**
     * Example: a receipt is needed and the result holds one Warning "W1" without the
     * missing-receipt code, so "E" is set and a RECEIPT_MISSING Error is added. The error view
     * then shows that error's description and the warning view shows "W1".
     */
    private fun applyItemMessages(
        item: ExpenseItem,
        position: Int,
        messageTextView: TextView,
        warningMessageTextView: TextView,
        result: ArrayList<ServerError?>?
    ) {
        item.setErrorList(result)
        if (item.isReceiptRequired) {
            item.validationStatus = "E"
            if (item.errorList.isNullOrEmpty()) {
                // An empty list is created so that the receipt error below has somewhere to go.
                item.errorList = ArrayList<ServerError>()
            }
            var hasReceiptError = false
            for (serverError in item.errorList.orEmpty()) {
                // When the server already reported the missing receipt, no second, local entry is
                // added.
                if (serverError.errorCode == "EXM:::EXM_ERECP_MISSING_RECEIPT") {
                    hasReceiptError = true
                    break
                }
            }
            if (!hasReceiptError) {
                val serverError = ServerError()
                serverError.setName("RECEIPT_MISSING")
                serverError.type = "Error"
                serverError.errorDescription = ExpenseUtils.fillPlaceholder(
                    resources.getString(R.string.warning_message_is_required),
                    resources.getString(R.string.field_label_attachment_default)
                )
                item.errorList?.add(serverError)
            }
        }
        // With no messages there is nothing to show and no write-back into the adapter's list.
        if (item.errorList.isNullOrEmpty()) {
            return
        }
        item.errorList?.let {
            val errorList = java.util.ArrayList<ServerError>()
            for (serverError in it) {
                // `and` evaluates both sides, and the name is compared with the text "null", not
                // with a null value.
                if ((serverError.type == "Error") and (serverError.name != "null")) {
                    errorList.add(serverError)
                }
            }
            var errorString = ""
            for (serverError in errorList) {
                // Descriptions are joined with no separator, each passed through stripParentheses
                // first.
                errorString += DateTimePickerHelper.INSTANCE.stripParentheses(serverError.errorDescription)
            }
            // If no named Error gave any text, every Error counts, whatever its name.
            if (errorString.isEmpty()) {
                errorList.clear()
                for (serverError in it) {
                    if (serverError.type == "Error") {
                        errorList.add(serverError)
                    }
                }
                for (serverError in errorList) {
                    errorString += DateTimePickerHelper.INSTANCE.stripParentheses(serverError.errorDescription)
                }
            }

            // A view is only made visible when there is text for it; otherwise this method leaves
            // its visibility alone.
            if (errorString.isNotEmpty()) {
                messageTextView.visibility = View.VISIBLE
                messageTextView.text = errorString
            }

            // Warnings are gathered from the same list, apart from the errors, and go to their own
            // view.
            val warningList = ArrayList<ServerError>()
            for (serverError in it) {
                if (serverError.type == "Warning") {
                    warningList.add(serverError)
                }
            }
            var warningString = ""
            for (serverError in warningList) {
                warningString += DateTimePickerHelper.INSTANCE.stripParentheses(serverError.errorDescription)
            }
            if (warningString.isNotEmpty()) {
                warningMessageTextView.visibility = View.VISIBLE
                warningMessageTextView.text = warningString
            }
        }

        // Writes the item back at its current place in the full list, looked up now, since the
        // bind-time position indexes the shown rows and the list may have changed since.
        adapter?.allItems?.let { items -> items.indexOfFirst { it === item }.takeIf { it >= 0 }?.let { items[it] = item } }
    }

    private fun setUpSearch() {
        binding.searchBar.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false lets SearchView run its default submit handling; filtering already
            // happens as the text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Empty text re-runs the filter too, so clearing the field (also the clear done by
                // clearSearchFocus) shows every item again.
                adapter?.getFilter()?.filter(newText)

                return false
            }
        })
    }

    /**
     * The list is handed to the new fragment before the transaction runs.
     */
    private fun showSubmittableExpenses(expenses: List<ExpenseItem>) {
        val fragment = ViewExpenseFragment()
        fragment.setSubmittables(expenses)
        val hostActivity = activity
        if (hostActivity != null) {
            val fragmentManager = hostActivity.supportFragmentManager
            if (fragmentManager != null) {
                val transaction = fragmentManager.beginTransaction()
                if (transaction != null) {
                    // The fragment replaces the content of the activity's view pager holder under
                    // this tag, without a back stack entry, and commit runs later rather than at
                    // once.
                    val replaceTransaction = transaction.replace(
                        com.oracle.Expenses.R.id.activity_springboard_controller_display_holder_view_pager_layout,
                        fragment,
                        "ExpenseListFragment"
                    )
                    if (replaceTransaction != null) {
                        replaceTransaction.commit()
                    }
                }
            }
        }
    }

    companion object
}
