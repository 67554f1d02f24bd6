/*
 * Fetches and deletes expense items over a REST API, each as a cold Flow of LoadState values that
 * runs on the IO dispatcher. fetchData builds a paged query URL from the current profile, parses
 * the JSON response with Gson, then filters and sorts the items. deleteData issues a delete for a
 * single expense id. In both methods, exceptions are caught and emitted as Failure rather than
 * thrown to the collector.
 */
package expense.repository2

import app.attrs.Logger
import app.comparators.DateComparator
import app.expenses.network.NetworkUtils
import timing.LogTimestamps
import app.rules.ExpenseFieldRules
import app.state.LoadState
import app.state.Operation
import app.state.OperationEnum
import app.urls.ExpenseUrls
import com.oracle.expenses.ExpenseProfile
import expense.ExpenseItem
import expense.ExpenseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import com.google.gson.Gson
import java.util.Collections

class MainRepository {
    val baseUrl = ExpenseUrls.baseUrl()

    fun deleteData(item: ExpenseItem): Flow<LoadState<Operation<ExpenseItem>>> = flow {
        try {
            val url = baseUrl + "fscmRestApi/resources/latest/expenses/" + item.expenseId
            // A false result and a thrown exception both end as Failure, but only the exception
            // path carries its message.
            val isSuccess: Boolean = NetworkUtils.performDelete(url)
            if (isSuccess) emit(LoadState.Success(Operation(item, OperationEnum.Delete)))
            else emit(LoadState.Failure("Delete Failed"))
        } catch (e: Exception) {
            e.printStackTrace()
            // Falls back to toString() when the exception has no message, so the Failure text is
            // never null.
            emit(LoadState.Failure(e.message ?: e.toString()))
        }
    }.flowOn(Dispatchers.IO)

    fun fetchData(offset: Int): Flow<LoadState<List<ExpenseItem>>> = flow {
        Logger.logMessage("MainRepository", "fetchData", "Start: ${LogTimestamps.timestamp()}")
        // The flag is true only for later pages, e.g. offset 0 gives false and offset 20 gives
        // true.
        emit(LoadState.Loading(offset != 0))
        try {
            val url = "$baseUrl/fscmRestApi/resources/latest/"
            var query: String = "?q=ExpenseReportId is null"
            val profile = ExpenseProfile.getCurrent()
            // Without a current profile the query has no PersonId filter.
            if (profile != null) query += ";PersonId=${profile.employeeId}"
            val expensesUrl: String =
                url + "expenses" + query + "&expand=matchedExpenses&onlyData=true&offset=$offset&limit=${ExpenseFieldRules.getViewExpenseLimit()}"
            val response: String? = NetworkUtils.performGet(expensesUrl)
            if (response != null) {
                val expenseModel: ExpenseModel? = Gson().fromJson(response, ExpenseModel::class.java)
                Logger.logMessage("MainRepository", "fetchData", "HasMore: ${expenseModel?.hasMore}")
                if (expenseModel != null && expenseModel.items != null) {
                    var modifiedItems: List<ExpenseItem> = expenseModel.items
                    modifiedItems = modifiedItems.filter {
                        // Drops an item only when its source is CORP_CARD and it has at least one
                        // matched expense; CORP_CARD items with null or empty matches are kept.
                        !(it.expenseSource == "CORP_CARD" && !it.matchedExpenses.isNullOrEmpty())
                    }
                    // Sorts the new list returned by filter, in the order defined by
                    // DateComparator.
                    Collections.sort(modifiedItems, DateComparator())
                    emit(LoadState.Success(modifiedItems, false))
                } else emit(LoadState.Failure("Failed to get the data, please try again", false))
            } else emit(LoadState.Failure("Failed to get the data, please try again", false))
        } catch (e: Exception) {
            e.printStackTrace()
            emit(LoadState.Failure(e.message ?: e.toString(), false))
        }
    }.flowOn(Dispatchers.IO) // Specify the context for the flow execution


    companion object {

    }
}
