package app.expenses.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ReportsBaseAdapter;

import expenses.ui.MessageViewHolder;
import expenses.ui.PlaceholderViewHolder;
import expenses.ui.ActionViewHolder;
import expenses.ui.SpacerViewHolder;
import expenses.ui.ReportViewHolder;

import app.binding.ExpenseReportItemBinding;
import app.binding.LoadingCellBinding;
import app.binding.PaginationLoadingCellBinding;
import app.binding.PaginationExhaustCellBinding;
import app.binding.ErrorCellBinding;
import app.binding.EmptyCellBinding;

import common.EmptyViewHolder;

import listeners.Interaction;

import app.state.ViewState;

import org.jetbrains.annotations.NotNull;

import app.expense.report.ExpenseReport;

/**
 * A [RecyclerView.Adapter] class that holds and display [ExpenseReport] collection on a RecyclerView.
 * @param interaction that gives us control over what happens depending on user interaction - Simple callbacks
 */
public final class StateItemAdapter extends ReportsBaseAdapter<ExpenseReport> {
    private final Interaction<ExpenseReport> interaction;
    /**
     * The same interaction goes to the base class and is also kept here for getInteraction.
     */
    public StateItemAdapter(@NotNull final Interaction<ExpenseReport> interaction) {
        super(interaction);
        this.interaction = interaction;
    }
    @Override
    public Interaction<ExpenseReport> getBinderInteraction(){
        return this.interaction;
    }


    /**
     * First check if the viewType Param matches  [ViewState] = Report
     * if yes, then create a [ReportViewHolder] and return it
     * else if viewType Param matches  [ViewState] = Loading
     * if yes, then create a [PlaceholderViewHolder] and return it
     * else if viewType Param matches  [ViewState] = Pagination Loading
     * if yes, then create a [SpacerViewHolder] and return it
     * else if viewType Param matches  [ViewState] = Pagination Exhaust
     * if yes, then create a [ActionViewHolder] and return it
     * else if viewType Param matches  [ViewState] = Error
     * if yes, then create a [MessageViewHolder] and return it
     * Finally, create a [EmptyViewHolder] and return it
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Checks run in order and the first matching code wins. Each layout is inflated with
        // attachToParent false, because RecyclerView attaches item views itself.
        if (viewType == ViewState.Report.getCode()) {
            ExpenseReportItemBinding binding = ExpenseReportItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false
            );
            return new ReportViewHolder(binding);
        } else if (viewType == ViewState.Loading.getCode()) {
            LoadingCellBinding binding = LoadingCellBinding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false
            );
            return new PlaceholderViewHolder(binding);
        } else if (viewType == ViewState.PaginationLoading.getCode()) {
            PaginationLoadingCellBinding binding = PaginationLoadingCellBinding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false
            );
            return new SpacerViewHolder(binding);
        } else if (viewType == ViewState.PaginationExhaust.getCode()) {
            PaginationExhaustCellBinding binding = PaginationExhaustCellBinding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false
            );
            return new ActionViewHolder(binding);
        } else if (viewType == ViewState.Error.getCode()) {
            ErrorCellBinding binding = ErrorCellBinding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false
            );
            return new MessageViewHolder(binding);
        } else {
            EmptyCellBinding binding = EmptyCellBinding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false
            );
            return new EmptyViewHolder(binding);
        }
    }

}
