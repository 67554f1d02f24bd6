/*
 * Supplies the view holders for the unreported expense list. ExpensesBaseAdapter decides, from its
 * loading, error and pagination state, which view type each position gets and binds it.
 * publishItems is where the edited copy from applyOperation arrives, and it replaces the whole
 * list through showItems.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.EmptyCellBinding
import app.binding.ErrorCellBinding
import app.binding.ExpenseItemBinding
import app.binding.LoadingCellBinding
import app.binding.PaginationExhaustCellBinding
import app.binding.PaginationLoadingCellBinding
import app.state.ViewState
import common.EmptyViewHolder
import expense.ExpenseItem
import expenses.ui.ActionViewHolder
import expenses.ui.ExpenseViewHolder
import expenses.ui.MessageViewHolder
import expenses.ui.PlaceholderViewHolder
import expenses.ui.SpacerViewHolder
import listeners.Interaction

/**
 * Adapter of the unreported expense list: one [ExpenseViewHolder] per item, and the loading,
 * error, empty and pagination rows of [ExpensesBaseAdapter].
 */
class ExpenseListAdapter(interaction: Interaction<ExpenseItem>) : ExpensesBaseAdapter<ExpenseItem>(interaction) {

    /**
     * The same interaction the base class received; the base passes it to each holder it binds.
     */
    override val binderInteraction: Interaction<ExpenseItem> = interaction

    override fun publishItems(items: ArrayList<ExpenseItem>) {
        // Every insert, update or delete therefore resets the state to View and redraws all rows.
        showItems(items, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each holder must implement the binder the base casts it to: ItemBinder for items,
        // HeaderBinder for the error row and ActionBinder for the exhausted footer. Any other
        // code, Empty included, gets the empty cell.
        return when (viewType) {
            ViewState.View.getCode() -> ExpenseViewHolder(ExpenseItemBinding.inflate(inflater, parent, false))
            ViewState.Loading.getCode() -> PlaceholderViewHolder(LoadingCellBinding.inflate(inflater, parent, false))
            ViewState.PaginationLoading.getCode() -> SpacerViewHolder(PaginationLoadingCellBinding.inflate(inflater, parent, false))
            ViewState.PaginationExhaust.getCode() -> ActionViewHolder(PaginationExhaustCellBinding.inflate(inflater, parent, false))
            ViewState.Error.getCode() -> MessageViewHolder(ErrorCellBinding.inflate(inflater, parent, false))
            else -> EmptyViewHolder(EmptyCellBinding.inflate(inflater, parent, false))
        }
    }
}
