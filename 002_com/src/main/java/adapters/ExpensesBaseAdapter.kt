/*
 * Drives a RecyclerView that shows either a list of items or a single status row for loading,
 * error or empty, plus an optional footer row for pagination. Callers report progress through
 * showLoading, showItems and showError. Each of these runs applyState to set the loading,
 * paginating, hasMore and errorMessage flags and then notifies the view. getItemCount and
 * getItemViewType read those flags to pick the row count and the row kinds, and onBindViewHolder
 * hands data to the matching binder. allItems holds the full list, and the text filter narrows
 * visibleItems from it, while applyOperation edits a copy of allItems and passes it to the
 * subclass through publishItems.
 */
package adapters

import android.annotation.SuppressLint
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.state.Operation
import app.state.OperationEnum
import app.state.ViewState
import expense.ExpenseItem
import expenses.ui.ActionBinder
import expenses.ui.HeaderBinder
import expenses.ui.ItemBinder
import listeners.Interaction
import java.util.Locale

/**
 * Base class of the recyclerview adapter
 * [interaction] interaction click on callback event
 */
@SuppressLint("NotifyDataSetChanged")
abstract class ExpensesBaseAdapter<T>(private val interaction: Interaction<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Starts true, so a fresh adapter reports one loading row until showItems or showError runs.
     */
    private var loading = true

    /**
     * While true and items are present, one extra footer row sits at index visibleItems.size.
     */
    private var paginating = false

    /**
     * Set false only by a pagination error and reset to true by a full Loading; while false, the
     * footer row shows the exhausted view.
     */
    private var hasMore = true

    /**
     * Set only by a non-paginating showError; while it is non-null, the whole list collapses to
     * one error row.
     */
    private var errorMessage: String? = null
    private var reportShown = false

    /**
     * Unfiltered list; showItems stores the caller's list here as is, and the filter always
     * searches this one.
     */
    var allItems: ArrayList<T> = ArrayList()
    /**
     * Rows actually drawn; kept as a separate list so filtering can narrow it without losing items
     * from allItems.
     */
    var visibleItems: ArrayList<T> = ArrayList()

    /**
     * Receives the edited copy from applyOperation; the subclass decides how it reaches the
     * adapter.
     */
    protected abstract fun publishItems(items: ArrayList<T>)

    fun applyOperation(operation: Operation<out T>) {

        // Works on a copy so allItems is untouched until the subclass publishes the result.
        val items = ArrayList<T>(allItems)

        when (operation.operationEnum) {

            OperationEnum.Insert -> {
                // Appends at the end, so a list of 3 items becomes 4 with the new one at index 3.
                items.add(operation.data)
            }

            OperationEnum.Update -> {
                // Here data must be an ExpenseItem, or the cast throws; its position field is used
                // as the index into the copy.
                val expenseItem = (operation.data as ExpenseItem)

                val index = expenseItem.position

                // A position of -1 means no known slot, so the update is dropped and no
                // notification is sent.
                if (index != -1) {
                    items[index] = operation.data
                    // Passes the item as a change payload so a holder already on screen can update
                    // in place.
                    notifyItemChanged(index, expenseItem)
                }
            }

            OperationEnum.Delete -> {
                // Removes the first element equal to data; if none matches, the list is unchanged.
                items.remove(operation.data)
            }

        }

        publishItems(items)

    }


    fun showItems(items: ArrayList<T>, isReport: Boolean) {
        // Runs first so the loading and error flags are cleared before the rows are counted again.
        applyState(ViewState.View)
        allItems = items

        // The list is refilled from items rather than shared, so visibleItems and allItems stay
        // separate lists.
        if (visibleItems.isNotEmpty()) visibleItems.clear()
        visibleItems.apply { addAll(items) };
        notifyDataSetChanged()
    }


    fun showError(errorMessage: String, isPaginating: Boolean) {

        // A failed page keeps the rows and only swaps the footer; for example, with 5 items
        // hasMore turns false, itemCount becomes 6, and row 5 is redrawn.
        if (isPaginating) {
            applyState(ViewState.PaginationExhaust)
            notifyItemChanged(itemCount - 1)
        } else {
            applyState(ViewState.Error)
            // Set after applyState because Error returns before the clearing step; the non-null
            // message makes getItemCount return 1.
            this.errorMessage = errorMessage
            notifyDataSetChanged()
        }

    }

    fun showLoading(isPaginating: Boolean) {
        if (isPaginating) {
            applyState(ViewState.PaginationLoading)
            // paginating is already true here, so itemCount is size + 1; with 5 items the footer
            // is inserted at position 5.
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

        // Loading also resets hasMore so a fresh first load can paginate again; Error and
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
        // The footer row is added only while paginating or after hasMore turns false; for example,
        // 5 items give 5 rows when idle with more pages, and 6 otherwise.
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

        // The order matters: loading outranks error, and the footer cases match only the extra row
        // at index visibleItems.size; any other index of a non-empty list is a View row.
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
            else -> {
                ViewState.View
            }
        }
        // Rows are identified by the integer codes from getCode, which onBindViewHolder compares
        // against.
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
             * Android runs this on a worker thread and hands the result to publishResults on the
             * main thread.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {

                val results = FilterResults();
                val filteredList: ArrayList<T> = ArrayList()

                // An empty query restores every item.
                if (constraint.toString() == "") {
                    filteredList.addAll(allItems)
                } else {

                    // Both sides are lowercased with the default locale, which makes the match
                    // case-insensitive.
                    var newConstraint = constraint.toString().lowercase(Locale.getDefault());

                    for (item in allItems) {

                        // Each item is treated as an ExpenseItem, and null entries are skipped.
                        val expenseItem = item as ExpenseItem?

                        if (expenseItem != null) {

                            // Missing fields become empty strings, which no non-empty query
                            // matches; the total is compared as its text form, so part of a number
                            // also matches.
                            val expenseType = (expenseItem.expenseType ?: "").lowercase(Locale.getDefault())
                            val expenseTotal = "${expenseItem.expenseTotal}".lowercase(Locale.getDefault())
                            val location = (expenseItem.location ?: "").lowercase(Locale.getDefault())
                            val startDate = (expenseItem.startDate ?: "").lowercase(Locale.getDefault())

                            // An item is kept if the query appears anywhere in at least one of the
                            // four fields.
                            if (expenseType.contains(newConstraint) || expenseTotal.contains(newConstraint) || location.contains(newConstraint) || startDate.contains(newConstraint)) {
                                filteredList.add(item);
                            }

                        }

                    }

                }

                results.count = filteredList.size
                results.values = filteredList;

                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Only visibleItems is replaced; allItems keeps the full list for the next query.
                visibleItems = (results.values as ArrayList<T>)
                notifyDataSetChanged()
            }

        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemViewType = getItemViewType(position)

        // Loading, PaginationLoading and Empty rows receive no data, so they are not bound here.
        when (itemViewType) {
            ViewState.View.getCode() -> {
                (holder as ItemBinder<T>).bind(visibleItems[position], position, binderInteraction)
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
