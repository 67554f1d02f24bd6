/*
 * Shows a list of expenses picked for submission, lets the user select them all or go back, and
 * starts report entry with them. The host passes the list in through setSubmittables before the
 * view is created, because onViewCreated loads it into the adapter. On submit, items whose
 * currency differs from the profile's go to the view model for rate conversion, and items in the
 * profile's currency pass through unchanged. When the converted items come back through LiveData,
 * both groups go together to ReportsActivity; a list with no differing currencies skips the view
 * model.
 */
package expense.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.ExpenseAdapter
import app.activities.BaseFragment
import app.binding.FragmentSelectExpenseBinding
import com.oracle.Expenses.R
import com.oracle.expenses.ExpenseProfile
import com.oracle.responsiveui.reports.ui.ReportsActivity
import expense.ExpenseItem
import expense.viewmodel.ViewExpenseViewModel

class ViewExpenseFragment : BaseFragment<FragmentSelectExpenseBinding>() {

    companion object

    //region Variables
    private var adapter: ExpenseAdapter? = null
    private lateinit var viewModel: ViewExpenseViewModel
    /**
     * Read once when the fragment is constructed; when it is null, submit returns without doing
     * anything.
     */
    private val profile: ExpenseProfile? = ExpenseProfile.getCurrent()
    private var submittables: List<ExpenseItem> = ArrayList()
    //endregion

    //region Methods
    private fun launchAddExpense(modifiedExpenses: ArrayList<ExpenseItem>) {
        // The list travels as a Serializable inside a nested bundle stored under "BUNDLE", so the
        // receiving activity has to unwrap both levels.
        val intent: Intent = ReportsActivity.Companion.newIntent(requireContext(), "EXPENSE_ENTRY_TYPE_ADD")
        var bundle: Bundle? = Bundle()
        bundle?.putSerializable("INTENT_KEY_EXPENSE_LIST_DATA", modifiedExpenses)
        intent.putExtra("BUNDLE", bundle)
        startActivity(intent)
    }

    private fun showDisplayFragment() {
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        // Back swaps a new ExpenseListFragment into the same container rather than returning to an
        // earlier instance.
        transaction?.replace(R.id.activity_springboard_controller_display_holder_view_pager_layout, ExpenseListFragment())
        transaction?.commit()
    }
    //endregion

    //region Handlers
    private fun onBackClicked(v: View?) {
        showDisplayFragment()
    }
    private fun onSubmitClicked(v: View?) {
        val list = adapter?.items
        // An empty adapter or a missing profile ends submit silently, with no message to the user.
        if (list.isNullOrEmpty() || profile == null) {
            return
        }
        // Splits the items by currency; for example, three items where one differs give one entry
        // here and two in expenses.
        val diffCurrencyExpenses: MutableList<ExpenseItem> = ArrayList()
        list.forEach { item ->
            if (!item.isSameCurrency(profile)) {
                diffCurrencyExpenses.add(item)
            }

        }
        val expenses: ArrayList<ExpenseItem> = ArrayList()
        if (diffCurrencyExpenses.isEmpty()) {
            // The cast needs the adapter's item list to be an ArrayList at runtime.
            launchAddExpense(list as ArrayList<ExpenseItem>)
        } else {
            list.forEach { expenseItem ->
                if (expenseItem.isSameCurrency(profile)) {
                    expenses.add(expenseItem)
                }
            }

            // The spinner stays visible until the view model's LiveData emits, which happens only
            // after every differing item has had a rate reply.
            binding.progressBar.visibility = View.VISIBLE
            // Observed with viewLifecycleOwner, so a result that arrives after the view is
            // destroyed is not delivered.
            viewModel.getSubmittableExpensesWithCrossCurrency(diffCurrencyExpenses, profile)
                .observe(viewLifecycleOwner) { convertedExpenses -> onCrossCurrencyResult(expenses, convertedExpenses) }
        }
    }
    /**
     * The caller passes the same-currency items first and the converted items second, and the
     * combined list puts the converted items ahead of the same-currency ones.
     */
    private fun onCrossCurrencyResult(
        directCurrencyExpenses: List<ExpenseItem>,
        expenses: ArrayList<ExpenseItem>
    ) {
        binding.progressBar.visibility = View.GONE

        val expense = ArrayList<ExpenseItem>()
        expense.addAll(expenses)
        expense.addAll(directCurrencyExpenses)

        launchAddExpense(expense)
    }

    private fun onSelectAllClicked(v: View?) {
        // The tag holds the current all-selected state as a Boolean and is set to true in
        // onViewCreated before any click can reach here.
        selectAll(!(binding.ivSelectAll.tag as Boolean))
    }
    //endregion

    //region Helpers
    private fun setupRecyclerView() {
        binding.rlList.apply {
            layoutManager = LinearLayoutManager(context)
            // Item clicks do nothing; only onRefresh reports back, which keeps the select-all icon
            // and the create button in step with the adapter.
            adapter = ExpenseAdapter(ArrayList(), object : ExpenseAdapter.Listener {
                override fun onItemClick(item: ExpenseItem, position: Int) {
                }
                override fun onRefresh() {
                    updateSelectionUi()
                }
            }, false).also { this@ViewExpenseFragment.adapter = it }
        }

        // The cast requires setSubmittables to have received an ArrayList; the default empty list
        // is one.
        adapter?.setItems(submittables as ArrayList<ExpenseItem>)
    }

    /**
     * Sets isChecked on the item objects held in submittables, so any other holder of those same
     * objects sees the change.
     */
    private fun selectAll(select: Boolean) {
        val expenses: ArrayList<ExpenseItem> = java.util.ArrayList()
        submittables.forEach { expenseItem ->
            expenseItem.isChecked = select
            expenses.add(expenseItem)
        }
        adapter?.setItems(expenses)
        updateSelectionUi()
    }
    private fun updateSelectionUi() {

        // Counts every item in the adapter, whether or not it is checked.
        val selectedExpense = adapter?.items?.size ?: 0
        val totalExpense = 1 * submittables.size

        // INVISIBLE keeps the button's layout space, so the screen does not shift when it appears.
        if(selectedExpense > 0)
            binding.tvCreateReport.visibility = View.VISIBLE
        else
            binding.tvCreateReport.visibility = View.INVISIBLE

        // The icon and tag show checked when the adapter holds as many items as submittables, for
        // example 4 of 4.
        if(selectedExpense == totalExpense){
            binding.ivSelectAll.tag = true
            binding.ivSelectAll.setImageResource(R.drawable.icon_check_circle)
        }
        else{
            binding.ivSelectAll.tag = false
            binding.ivSelectAll.setImageResource(R.drawable.icon_un_check_circle)
        }
    }
    //endregion

    //region override methods
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSelectExpenseBinding.inflate(inflater, container, false)
        return binding.root
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        binding.btnBack.setOnClickListener{ onBackClicked(it) }
        binding.tvCreateReport.setOnClickListener { onSubmitClicked(it) }

        // Starts in the all-selected state, so the first tap passes false to selectAll.
        binding.ivSelectAll.tag = true
        binding.llSelectAll.visibility = View.VISIBLE
        binding.llSelectAll.setOnClickListener { onSelectAllClicked(it) }
    }

    //endregion

    //region Store/Get Methods
    fun setSubmittables(submittable: List<ExpenseItem>) {
        submittables = submittable
    }
    //endregion

    //region Overriding Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it and its pending conversions live as
        // long as the fragment.
        viewModel = ViewModelProvider(this).get(ViewExpenseViewModel::class.java)
    }
//endregion
}
