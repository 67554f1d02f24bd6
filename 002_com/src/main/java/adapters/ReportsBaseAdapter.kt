/*
 * Drives a RecyclerView of reports that shows either the report rows or a single status row for
 * loading, error or empty, plus an optional pagination footer. showReportItems, showLoading and
 * showError each set shared flags through applyState and then notify the view. getItemCount and
 * getItemViewType read those flags to pick the row count and row kinds. Once reports are shown,
 * the reportShown flag makes data rows use the Report kind and the ReportBinder. A text filter
 * narrows visibleItems from allItems by matching report fields, and only this class can replace
 * allItems.
 */
package adapters

import android.annotation.SuppressLint
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.expense.report.ExpenseReport
import app.state.ViewState
import expenses.ui.ActionBinder
import expenses.ui.HeaderBinder
import expenses.ui.ItemBinder
import expenses.ui.ReportBinder
import listeners.Interaction
import java.util.Locale

/**
 * Base class of the recyclerview adapter
 * [interaction] interaction click on callback event
 */
@SuppressLint("NotifyDataSetChanged")
abstract class ReportsBaseAdapter<T>(private val interaction: Interaction<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Starts true, so the adapter shows one loading row before any data or error arrives.
     */
    private var loading = true

    /**
     * While true and rows exist, an extra footer row sits at index visibleItems.size.
     */
    private var paginating = false

    /**
     * A pagination error turns this false and a full Loading turns it back to true; while false,
     * the footer shows the exhausted view.
     */
    private var hasMore = true

    /**
     * Non-null only after a non-paginating showError; it collapses the list to a single error row.
     */
    private var errorMessage: String? = null
    /**
     * Set true by the Report state and false by View; getItemViewType uses it to choose Report
     * rows over View rows.
     */
    private var reportShown = false

    /**
     * Full list of reports; the private setter means only showReportItems replaces it, and the
     * filter always reads from it.
     */
    var allItems: ArrayList<T> = ArrayList()
        private set
    /**
     * Rows currently drawn; a filter result replaces this list with a new one.
     */
    var visibleItems: ArrayList<T> = ArrayList()

    fun showReportItems(items: ArrayList<T>) {
        // Report state sets reportShown, so every data row is bound by ReportBinder.
        applyState(ViewState.Report)
        allItems = items

        // visibleItems is refilled rather than pointed at items, so filtering it never changes
        // allItems.
        if (visibleItems.isNotEmpty()) visibleItems.clear()
        visibleItems.apply { addAll(items) };
        notifyDataSetChanged()
    }


    fun showError(errorMessage: String, isPaginating: Boolean) {

        // On a page error the existing rows stay; for example, 4 reports give itemCount 5 once
        // hasMore is false, and row 4 is redrawn as the footer.
        if (isPaginating) {
            applyState(ViewState.PaginationExhaust)
            notifyItemChanged(itemCount - 1)
        } else {
            applyState(ViewState.Error)
            // Assigned after applyState, whose Error branch returns before clearing the message.
            this.errorMessage = errorMessage
            notifyDataSetChanged()
        }

    }

    fun showLoading(isPaginating: Boolean) {
        if (isPaginating) {
            applyState(ViewState.PaginationLoading)
            // With paginating now true, itemCount is size + 1, so 4 reports insert the footer at
            // position 4.
            notifyItemInserted(itemCount - 1)
        } else {
            applyState(ViewState.Loading)
            notifyDataSetChanged()
        }
    }

    /**
     * Applies  state to recycler view, sets the [errorMessage] to null unless the state is Error or PaginationExhaust
     */
    private fun applyState(state: ViewState) {

        // Loading clears the message itself and restores hasMore for a fresh first page; Error and
        // PaginationExhaust return early to keep errorMessage.
        when(state) {
            ViewState.Error -> {
                loading = false
                paginating = false
                return
            }
            ViewState.View -> {
                reportShown = false
                loading = false
                paginating = false
            }
            ViewState.Report -> {
                reportShown = true
                loading = false
                paginating = false
            }
            ViewState.Loading -> {
                loading = true
                paginating = false
                clearErrorMessageAtInitialState()
                hasMore = true
                return
            }
            ViewState.PaginationLoading -> {
                loading = false
                paginating = true
            }
            ViewState.PaginationExhaust -> {
                loading = false
                paginating = false
                hasMore = false
                return
            }
            ViewState.Empty -> {
                loading = false
                paginating = false
            }
        }
        clearErrorMessageAtInitialState()
    }

    /**
     * makes the [errorMessage] null
     */
    private fun clearErrorMessageAtInitialState() {
        errorMessage = null
    }

    override fun getItemCount(): Int {
        // Any loading, error or empty state draws exactly one row; otherwise a footer row is added
        // while paginating or once hasMore is false, for example 4 reports give 4 rows when idle
        // and 5 otherwise.
        return when {
            loading || errorMessage != null || visibleItems.isEmpty() -> {
                1
            }
            else -> {
                /**
                 * if pagination is enable then show pagination loading and pagination finished at the end of recycler-view
                 * there for appear extra view on the end of recycler-view
                 */
                if (visibleItems.isNotEmpty() && !paginating && hasMore) visibleItems.size else visibleItems.size + 1
            }
        }

    }

    /**
     * returns @ItemViewType based on current state
     */
    override fun getItemViewType(position: Int): Int {

        // Status checks come first, and the two footer cases only match index visibleItems.size;
        // reportShown is checked last, so every data row is either all Report or all View.
        val itemViewType = when {
            loading -> {
                ViewState.Loading
            }
            errorMessage != null -> {
                ViewState.Error
            }
            paginating && position == visibleItems.size -> {
                ViewState.PaginationLoading
            }
            !hasMore && position == visibleItems.size -> {
                ViewState.PaginationExhaust
            }
            visibleItems.isEmpty() -> {
                ViewState.Empty
            }
            reportShown -> {
                ViewState.Report
            }
            else -> {
                ViewState.View
            }
        }
        // Returns the integer code from getCode that onBindViewHolder switches on.
        return itemViewType.getCode()
    }

    /**
     * interaction handed to the view holders on bind
     */
    abstract val binderInteraction: Interaction<T>

    val isLoading get() = loading

    override fun getFilter(): Filter {
        return object: Filter(){

            /**
             * Android calls this on a worker thread and passes the result to publishResults on the
             * main thread.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {

                val results = FilterResults();
                val filteredList: ArrayList<T> = ArrayList()

                // An empty query returns every report.
                if (constraint.toString() == "") {
                    filteredList.addAll(allItems)
                    results.count = filteredList.size
                } else {

                    // Both the query and the fields are lowercased with the default locale, which
                    // makes the match case-insensitive.
                    val newConstraint = constraint.toString().lowercase(Locale.getDefault());

                    for (item in allItems) {

                        // Each item is treated as an ExpenseReport, and null entries are skipped.
                        val report = item as ExpenseReport?

                        if (report != null) {

                            // Null fields become empty strings, so they never match a non-empty
                            // query.
                            val reportName = (report.reportName ?: "").lowercase(Locale.getDefault())
                            val reportDescription = (report.reportDescription ?: "").lowercase(Locale.getDefault())
                            val reportNumber = (report.reportNumber ?: "").lowercase(Locale.getDefault())
                            val ownerName = (report.ownerName ?: "").lowercase(Locale.getDefault())
                            val status = (report.status ?: "").lowercase(Locale.getDefault())

                            // A report is kept if the query appears anywhere in its name, owner,
                            // description, number or status; for example, "ope" matches a status
                            // of "Open".
                            if (reportName.contains(newConstraint) || ownerName.contains(newConstraint) || reportDescription.contains(newConstraint) || reportNumber.contains(newConstraint) || status.contains(newConstraint)) {
                                filteredList.add(item);
                            }

                        }

                    }

                    results.count = filteredList.size

                }

                results.values = filteredList;

                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Only visibleItems changes; allItems keeps every report for later queries.
                visibleItems = (results.values as ArrayList<T>)
                notifyDataSetChanged()
            }

        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemViewType = getItemViewType(position)

        // Report rows and View rows both read visibleItems at the same position; loading,
        // pagination-loading and empty rows get no data.
        when (itemViewType) {
            ViewState.View.getCode() -> {
                (holder as ItemBinder<T>).bind(visibleItems[position], position, binderInteraction)
            }
            ViewState.Report.getCode() -> {
                (holder as ReportBinder<T>).bind(visibleItems[position], position, binderInteraction)
            }
            ViewState.Error.getCode() -> {
                (holder as HeaderBinder<T>).bind(errorMessage, binderInteraction)
            }
            ViewState.PaginationExhaust.getCode() -> {
                (holder as ActionBinder<T>).bind(binderInteraction)
            }

        }

    }

}
