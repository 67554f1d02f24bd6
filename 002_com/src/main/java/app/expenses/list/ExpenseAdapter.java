package app.expenses.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.oracle.Expenses.R;

import app.binding.ExpenseItemBinding;

import expense.ExpenseItem;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * A [RecyclerView.Adapter] class that holds and display [ExpenseItem] collection on a RecyclerView.
 * @param items a collection of [ExpenseItem] to present on the UI
 * @property extraInteraction that gives us control over what happens depending on user interaction - Simple callbacks
 */
public  final class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseViewHolder> {
    private ArrayList<ExpenseItem> items;
    final private ExpenseActionListener interaction;

    private boolean readOnly;

    /**
     * This returns the live backing list, not a copy.
     */
    public final ArrayList<ExpenseItem> getItems() {
        return items;
    }

    /**
     * The list must not be null, because getItemCount reads its size.
     */
    public ExpenseAdapter(ArrayList<ExpenseItem> items, ExpenseActionListener extraInteraction) {
        this.items = items;
        interaction = extraInteraction;
    }

    @Override
    public void onBindViewHolder(@NotNull final ExpenseAdapter.ExpenseViewHolder holder, int position) {
        ExpenseItem item = items.get(position);
        holder.bind(item, position, this.interaction, readOnly);
    }

    @NotNull
    @Override
    public ExpenseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        ExpenseItemBinding binding = ExpenseItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ExpenseViewHolder(binding);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setItems(@NotNull ArrayList<ExpenseItem> items) {
        this.items = new ArrayList<>();
        // The adapter keeps the caller's list itself, so later changes to it show only after a
        // notify call.
        this.items = items;
        notifyDataSetChanged();
    }



    /**
     * This only stores the flag, and rows pick it up when they are next bound.
     */
    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     *
     * @param binding [ExpenseItemBinding] for view binding
     * @property binding stores a reference Expense item layout file for easy access to widgets
     */
    public static final class ExpenseViewHolder extends RecyclerView.ViewHolder {
        private final ExpenseItemBinding binding;

        public ExpenseViewHolder(@NotNull ExpenseItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private static final void onDeleteClick(ExpenseActionListener extraInteraction,   ExpenseItem item,
                View view) {
            // An exception from onDelete is only logged, so the tap never crashes the list.
            try {
                extraInteraction.onDelete(item);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private static final void onMoreClick(ExpenseViewHolder viewHolder, ImageView actionIcon,
               ExpenseActionListener extraInteraction, ExpenseItem item, View view) {
            viewHolder.showPopupMenu(actionIcon,  extraInteraction, item);
        }

        private static final void onItemClick(ExpenseActionListener extraInteraction, ExpenseItem item,
                int position, ExpenseViewHolder viewHolder, View view) {
            // An exception from onItemClick shows a short toast instead of escaping the click
            // handler. A duration of 0 is Toast.LENGTH_SHORT.
            try {
                extraInteraction.onItemClick(item, position);
            } catch (Exception e) {
                Toast.makeText(viewHolder.binding.getRoot().getContext(),
                       "Please wait before doing any operation.",
                        0).show();
            }
        }

        private void showPopupMenu(View view, ExpenseActionListener extraInteraction, ExpenseItem expenseItem) {
            PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
            popupMenu.getMenuInflater().inflate(R.menu.menu_remove_expense, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(menuItem -> onMenuItemClick(extraInteraction, expenseItem, menuItem));
            popupMenu.show();
        }
        /**
         * Any entry in the popup menu triggers onRemove, because the chosen MenuItem is ignored.
         * Returning true marks the click as handled.
         */
        private static boolean onMenuItemClick(@NotNull ExpenseActionListener interaction, @NotNull ExpenseItem item,
               MenuItem menuItem) {
            interaction.onRemove(item);
            return true;
        }

        /**
         * This function handles the binding of ExpenseItem data with the widget designated to each attribute
         * Also listens for click events like onItemClick, delete item, or showPopupMenu (when in editMode)
         * @param item param of type [ExpenseItem] and it's the data to display for each Expense item
         * @param position is an integer value representing the item position being presented on the RV
         * @param extraInteraction is We will use this to run this functions after an on item click event
         * @param readOnly a boolean value; when false the RV is shown in edit mode with the popup menu icon
         * */
        public final void bind(@NotNull final ExpenseItem item,
                int position,
               @NotNull final ExpenseActionListener extraInteraction,
                boolean readOnly) {
            binding.typeText.setText(item.getExpenseType());
            binding.locationText.setText(item.getLocation());
            binding.amountText.setText(item.getFormattedTotal());
            binding.dateText.setText(item.getStartDate());
           // Only items whose source matches "CREDIT_CARD" show the card suffix. Every other item
           // hides the field, so a recycled row never keeps another item's suffix.
           if(kotlin.text.StringsKt.equals("CREDIT_CARD", item.getExpenseSource(), false)) {
               binding.transactionTypeText.setVisibility(View.VISIBLE);
               binding.transactionTypeText.setText(item.getCardIdSuffix());
           }else{
               binding.transactionTypeText.setVisibility(View.GONE);
           }
            // The attachment icon shows only when the flag is exactly "Y". Tapping it routes to
            // onDelete, not onRemove.
            if(Intrinsics.areEqual("Y", item.getAttachmentExists())) {
                binding.attachmentIcon.setVisibility(View.VISIBLE);
                binding.attachmentIcon.setOnClickListener(v -> onDeleteClick(extraInteraction, item, v));
            }else{
                binding.attachmentIcon.setVisibility(View.GONE);
            }
            // Edit mode makes the action icon visible and wires it to the popup menu.
            if(!readOnly) {
                ImageView actionIcon = binding.actionIcon;
                actionIcon.setVisibility(View.VISIBLE);
               binding.actionIcon.setOnClickListener(v -> onMoreClick(this, actionIcon, extraInteraction, item,  v));
            }else{
                binding.actionIcon.setVisibility(View.GONE);
            }
            // A recycled row may still show a message from an earlier item, so it is hidden and
            // cleared first. The listener decides whether to show it again.
            try {
                binding.messageText.setVisibility(View.GONE);
                binding.messageText.setText("");
                TextView messageText = binding.messageText;
                extraInteraction.showMessage(item, position, messageText);
            } catch (Exception e) {
                e.printStackTrace();
            }
           // The position is the one captured at bind time, not looked up on click.
           binding.getRoot().setOnClickListener(v -> onItemClick(extraInteraction, item, position, this, v));
        }

    }

    public interface ExpenseActionListener {
        void onDelete(ExpenseItem expenseItem);
        void onRemove(ExpenseItem expenseItem);
        void onItemClick(ExpenseItem expenseItem, int position);
        void showMessage(ExpenseItem expenseItem, int position, TextView messageView);
    }
}
