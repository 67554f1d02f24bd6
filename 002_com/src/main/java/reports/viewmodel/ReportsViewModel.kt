/*
 * Exposes expense reports to the UI as two LiveData streams, each fed by collecting an
 * ExpenseRepository flow on the main dispatcher. Loading starts at construction, refresh restarts
 * it from page zero, and deletions report their progress separately through pagedItems.
 */
package reports.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.expense.report.ExpenseReport
import app.state.LoadState
import app.state.Operation
import expense.repository.ExpenseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportsViewModel : ViewModel() {

    private var page = 0
    /**
     * Kept so refresh can cancel the running collection.
     */
    private var fetchJob: Job? = null
    private val repository = ExpenseRepository()

    private val mutableItems = MutableLiveData<LoadState<List<ExpenseReport>>>()
    val items: LiveData<LoadState<List<ExpenseReport>>>
        get() = mutableItems

    private val mutablePagedItems = MutableLiveData<LoadState<Operation<ExpenseReport>>?>()
    val pagedItems: LiveData<LoadState<Operation<ExpenseReport>>?>
        get() = mutablePagedItems

    init {
        fetchJob = fetchData()
    }

    /**
     * Returns the launched Job; each emitted state goes to pagedItems, leaving items untouched.
     */
    fun deleteData(item: ExpenseReport) = viewModelScope.launch(Dispatchers.Main) {

        repository.deleteData(item).collect {
            withContext(Dispatchers.Main) {
                mutablePagedItems.value = it
            }
        }
    }

    private fun fetchData(): Job = viewModelScope.launch(Dispatchers.Main) {

        repository.fetchData(page).collect {
            withContext(Dispatchers.Main) {
                // publish the result; a successful load advances to the next page
                mutableItems.value = it
                // The page counter only advances on success; loading or error states leave it
                // unchanged.
                if (it is LoadState.Success<*>) {
                    page++
                }

            }
        }
    }

    fun refresh() {
        // Cancel first so the old collector stops publishing and incrementing page before it is
        // reset.
        fetchJob?.cancel()
        page = 0
        fetchJob = fetchData()
    }
}
