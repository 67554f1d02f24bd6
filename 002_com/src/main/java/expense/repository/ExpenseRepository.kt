/*
 * Loads pages of expense reports for the current profile, and deletes a report by detaching its
 * expenses and then zeroing its total. Both work as cold flows of LoadState that run on the IO
 * dispatcher, and each catches its own exceptions and emits them as a Failure. fetchData emits
 * Loading, then one Success or Failure, and tags each state with whether it is a later page.
 * deleteData emits no Loading and sends its PATCH requests in order.
 */
package expense.repository

import app.attrs.Logger
import com.oracle.expenses.ExpenseProfile
import app.urls.ExpenseUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import com.google.gson.Gson
import app.state.LoadState
import app.state.Operation
import app.state.OperationEnum
import app.expenses.network.NetworkUtils
import org.json.JSONObject
import timing.LogTimestamps
import app.rules.ExpenseFieldRules
import app.expense.report.ExpenseReport
import app.expense.report.ExpenseReportResponse

class ExpenseRepository {

    val baseUrl = ExpenseUrls.baseUrl()

    fun fetchData(offset: Int): Flow<LoadState<List<ExpenseReport>>> = flow {
        Logger.logMessage(TAG, "fetchData", "Start: ${LogTimestamps.now()}")
        // The flag is true only for pages after the first: offset 0 gives false, offset 25 gives
        // true.
        emit(LoadState.Loading(offset != 0))
        try {
            val profile = ExpenseProfile.getCurrent()

            var query = ""
            // With no current profile the query stays empty, so no person filter is sent.
            profile?.let { query = query + "?q=PersonId=" + it.employeeId }

            // The separator before expand depends on the filter: "?q=PersonId=7&expand=…" with a
            // profile, or "?expand=…" without one. The page size comes from ExpenseFieldRules, and
            // the newest reports come first.
            val url = "$baseUrl/fscmRestApi/resources/latest/expenseReports$query${if (query.isEmpty()) "?" else "&"}expand=Expense,Attachments,ExpenseReportDff,expenseNotes&onlyData=true&offset=$offset&limit=${ExpenseFieldRules.getViewExpenseLimit()}&orderBy=ExpenseReportDate:desc"

            val response = NetworkUtils.performGet(url)
            if (response != null) {
                val reportResponse = Gson().fromJson(response, ExpenseReportResponse::class.java)  // Parse JSON string to ExpenseReportResponse object
                Logger.logMessage(TAG, "fetchData", "HasMore: ${reportResponse?.hasMore}")
                // A null parsed object or null items list falls through the elvis to a Failure.
                reportResponse?.items?.let {
                    // Only reports that contain at least one expense are kept
                    val modifiedList = it.filter { report -> report.expenseItems.isNotEmpty() }
                    emit(LoadState.Success(modifiedList, offset != 0))
                } ?: emit(LoadState.Failure("Failed to get the data, please try again", offset != 0))
            } else {
                emit(LoadState.Failure("Failed to get the data, please try again", offset != 0))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Falls back to toString when the exception has no message.
            emit(LoadState.Failure(e.message ?: e.toString(), offset != 0))
        }
    }.flowOn(Dispatchers.IO)

    fun deleteData(report: ExpenseReport): Flow<LoadState<Operation<ExpenseReport>>> = flow {
        try {
            // Detach every expense from the report before zeroing its total
            val emptyJson: JSONObject = JSONObject()
            // JSONObject.NULL serializes as a JSON null, so the body is {"ExpenseReportId":null}
            // and the field is sent rather than left out.
            emptyJson.put("ExpenseReportId", JSONObject.NULL)
            // One PATCH per expense, sent in sequence; a report with no expenses gets only the
            // total update. The first request that fails (a failure marker, or the empty answer
            // of a request that could not be sent) ends the delete with a failure.
            report.expenseItems.forEach { item ->
                val url = "$baseUrl/fscmRestApi/resources/latest/expenses/${item.expenseId}"
                if (NetworkUtils.checkPipelineError(NetworkUtils.performPatch(url, emptyJson.toString())).isNullOrEmpty()) {
                    emit(LoadState.Failure("Failed to delete the report, please try again"))
                    // return@flow ends the builder, so no later request and no Success follow, and
                    // expenses detached before this point stay detached.
                    return@flow
                }
            }

            val totalJson: JSONObject = JSONObject()
            totalJson.put("ExpenseReportTotal", 0.0)
            val reportUrl = "$baseUrl/fscmRestApi/resources/latest/expenseReports/${report.expenseReportId}"
            // The total is only zeroed after every expense was detached.
            if (NetworkUtils.checkPipelineError(NetworkUtils.performPatch(reportUrl, totalJson.toString())).isNullOrEmpty()) {
                emit(LoadState.Failure("Failed to delete the report, please try again"))
                return@flow
            }

            // Emitted once every request above has succeeded.
            emit(LoadState.Success(Operation(report, OperationEnum.Delete)))
        } catch (e: Exception) {
            e.printStackTrace()
            emit(LoadState.Failure(e.message ?: e.toString()))
        }
    }.flowOn(Dispatchers.IO)

    companion object {
        const val TAG = "ReportsRepository"
    }
}
