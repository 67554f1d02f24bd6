/*
 * Binds each ExpenseItem to a row showing its type, location, date, total and a check icon. The
 * check state lives on the items themselves, so the selection survives rebinding and is read back
 * through items. A click first reports the item to the listener, then toggles it, redraws that row
 * and asks the listener to refresh.
 */
package adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ExpenseItemBinding
import com.oracle.Expenses.R
import expense.ExpenseItem

/**
 * Expense rows with a check mark each, for choosing the expenses of a report. A tap on a row
 * toggles its check (unless [readOnly]); [items] are the checked expenses.
 */
class ExpenseAdapter(
    private var allItems: ArrayList<ExpenseItem>,
    private val listener: Listener,
    private val readOnly: Boolean
) : RecyclerView.Adapter<ExpenseAdapter.RowHolder>() {

    interface Listener {
        fun onItemClick(item: ExpenseItem, position: Int)
        fun onRefresh()
    }

    class RowHolder(val binding: ExpenseItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Computed on every read as a new list of the items checked at that moment, so it reflects
     * clicks made since the last read.
     */
    val items: ArrayList<ExpenseItem>
        get() = ArrayList(allItems.filter { it.isChecked })

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: ArrayList<ExpenseItem>) {
        // The caller's list is kept as it is, not copied, and every row is redrawn.
        allItems = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = allItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(ExpenseItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = allItems[position]
        val binding = holder.binding
        binding.typeText.text = item.expenseType
        binding.locationText.text = item.location
        binding.dateText.text = item.startDate
        binding.amountText.text = item.formattedTotal
        binding.checkIcon.visibility = View.VISIBLE
        binding.checkIcon.setImageResource(
            if (item.isChecked) R.drawable.icon_check_circle else R.drawable.icon_un_check_circle
        )
        binding.root.setOnClickListener {
            // The listener sees the item before the toggle and is called even in read-only mode.
            // The position is read at click time because the row may have moved since it was
            // bound.
            listener.onItemClick(item, holder.bindingAdapterPosition)
            if (!readOnly) {
                item.isChecked = !item.isChecked
                notifyItemChanged(holder.bindingAdapterPosition)
                listener.onRefresh()
            }
        }
    }
}
