/*
 * Backs the expense screens with paged loading, deletion, server error lookup and currency
 * conversion. Loads and deletes collect repository flows on the IO dispatcher and post each
 * LoadState to the exposed LiveData, and a count of successful loads sets the offset for the next
 * load. Each rate lookup reads the business unit's conversion type from the local database, then
 * queries the currencyRates REST endpoint through RxJava and reports back on the main thread
 * through ExpenseRateCallback. Error lookups and cross-currency conversion each return a new
 * LiveData per call instead of sharing state.
 */
package expense.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.attrs.ServerError
import app.expense.db.DbWorker
import expense.repository2.MainRepository
import app.expenses.network.NetworkUtils
import app.currency.CurrencyRate
import app.state.LoadState
import app.state.Operation
import app.urls.ExpenseUrls
import com.oracle.expenses.ExpenseProfile
import expense.ExpenseItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import java.sql.ResultSet

class ViewExpenseViewModel : ViewModel() {
    //region Variables
    private val expensesMutable = MutableLiveData<LoadState<List<ExpenseItem>>>()
    val expenses: LiveData<LoadState<List<ExpenseItem>>> = expensesMutable
    private val deleteMutable = MutableLiveData<LoadState<Operation<ExpenseItem>>>()
    val deleteResult: LiveData<LoadState<Operation<ExpenseItem>>> = deleteMutable
    private val repository = MainRepository()
    /**
     * Number of Success states received since the last reset, used as the offset for the next
     * fetch and guarded by this instance's monitor.
     */
    private var fetchedCount = 0
    /**
     * The latest load job, kept so that a second call made while it runs gets the same job back
     * and reset can cancel it.
     */
    private var loadJob: Job? = null
    //endregion

    //region Helpers
    @SuppressLint("CheckResult")
    fun fetchExchangeRate(
        postedDate: String?,
        profileDo: ExpenseProfile,
        postedCurrencyCode: String,
        resultCallBack: ExpenseRateCallback
    ) {
        // fetch conversion type from db
        var conversionType = "Corporate"
        // The query runs synchronously on the caller's thread; a failure keeps the "Corporate"
        // default, and when several rows match, the last one read wins.
        try {
            val resultSet: ResultSet = DbWorker.execQuery(
                        "select * from exchange_rate_options where "
                      + "BusinessUnit = '" + profileDo.buName?.replace("'", "''") + "'")
            while (resultSet.next()) {
                conversionType = resultSet.getString("ConversionRateType")
            }
            resultSet.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val reimbCurr = profileDo.reimburseCurrencyCode

        // fetch rate from server
        val currencyRatesUrl = ExpenseUrls.baseUrl() + "fscmRestApi/resources/latest/currencyRates"

        // Start and end are both the posted date, so the finder asks for a single day's rate; a
        // null postedDate is concatenated as the text null.
        val url =
            currencyRatesUrl + "?finder=CurrencyRatesFinder;fromCurrency=" + postedCurrencyCode + ",toCurrency=" + reimbCurr + ",startDate=" + postedDate + ",endDate=" + postedDate + ",userConversionType=" + conversionType + "&onlyData=true"
        val observable = NetworkUtils.fetchFirstItemAsync(url)

        // Network work runs on the IO scheduler and the result arrives on the main thread, which
        // getSubmittableExpensesWithCrossCurrency relies on when it sets LiveData.value directly.
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rateItem ->
                onFetchRateResult(resultCallBack, rateItem)
            }, { e ->
                onFetchRateError(resultCallBack, e)
            })
    }

    private fun onFetchRateResult(
        resultCallBack: ExpenseRateCallback,
        rateItem: CurrencyRate?
    ) {
        resultCallBack.onRateResult(rateItem)
    }

    /**
     * A failure is reported as a null rate, so callers count a failed lookup toward completion
     * just like a successful one.
     */
    private fun onFetchRateError(
        resultCallBack: ExpenseRateCallback,
        e: Throwable
    ) {
        e.printStackTrace()
        resultCallBack.onRateResult(null)
    }

    @SuppressLint("CheckResult")
    fun fetchExpenseErrors(expenseId: Long): LiveData<java.util.ArrayList<ServerError>?>? {
        // A new LiveData for each call, so observers of one lookup never see another lookup's
        // result.
        val status = MutableLiveData<java.util.ArrayList<ServerError>?>()

        val url: String =
            ExpenseUrls.baseUrl() + "fscmRestApi/resources/latest/expenses/" + expenseId + "/child/expenseErrors"
        val observable = NetworkUtils.fetchStringAsync(url)
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                parseExpenses(status, response)
            }, { e -> onFetchExpensesError(status, e) })

        return status
    }

    private fun parseExpenses(status: MutableLiveData<java.util.ArrayList<ServerError>?>, response: String) {
        try {
            val errors: java.util.ArrayList<ServerError> =
                java.util.ArrayList()
            val json = JSONObject(response)
            val itemsJson = json.optJSONArray("items")
            // A response without an "items" array yields an empty list, not null.
            if (itemsJson != null) {
                val len = itemsJson.length()
                for (i in 0 until len) {
                    val errorJson = itemsJson.getJSONObject(i)
                    val error = ServerError(errorJson)
                    errors.add(error)
                }
            }
            status.value = errors
        } catch (e: java.lang.Exception) {
            // Unparseable responses give null, so they are not taken as having no errors.
            e.printStackTrace()
            status.value = null
        }
    }

    private fun onFetchExpensesError(status: MutableLiveData<java.util.ArrayList<ServerError>?>, e: Throwable) {
        e.printStackTrace()
        // A network failure gives an empty list, which observers cannot tell apart from an expense
        // that has no errors.
        status.value = java.util.ArrayList()
    }

    fun deleteData(item: ExpenseItem): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            repository.deleteData(item).collect(DeleteDataCollector())
        }
    }

    @Synchronized
    fun fetchExpensesData(): Job {
        // While a load is still running, callers get the same job back and no second page is
        // requested.
        loadJob?.let { if (it.isActive) return it }
        // The offset is captured under the lock before launching, so it counts only loads
        // completed so far.
        val offset = fetchedCount
        return viewModelScope.launch(Dispatchers.IO) {
            repository.fetchData(offset).collect(FetchExpensesCollector())
        }.also { loadJob = it }
    }

    fun getSubmittableExpensesWithCrossCurrency(
        items: List<ExpenseItem>,
        profileDo: ExpenseProfile
    ): LiveData<java.util.ArrayList<ExpenseItem>> {
        // Emits once, and only after a callback has arrived for every item; with an empty items
        // list it never emits.
        val status = MutableLiveData<java.util.ArrayList<ExpenseItem>>()

        // Only rate callbacks touch this list, and they arrive on the main thread, so the adds
        // never run concurrently.
        val modified: java.util.ArrayList<ExpenseItem> = java.util.ArrayList()
        // The Default dispatcher keeps each item's database query off the main thread, while the
        // network calls are started asynchronously.
        viewModelScope.launch(Dispatchers.Default) { // launch a new coroutine in background and continue
            items.forEach { expenseDo ->
                val currencyCode = if (expenseDo.currencyCode != null) expenseDo.currencyCode else ""
                fetchExchangeRate(
                    expenseDo.startDate, profileDo, currencyCode!!,
                    object : ExpenseRateCallback {
                        override fun onRateResult(item: CurrencyRate?) {
                            expenseDo.setConversionRate(item?.rate)
                            // With three items, for example, the list reaches size 3 on the last
                            // reply, whatever order the replies come in, so modified may not
                            // follow the order of items.
                            modified.add(expenseDo)
                            if (modified.size == items.size) {
                                status.value = modified
                            }
                        }
                    })
            }
        }

        return status
    }

    @Synchronized
    fun reset(){
        // Cancelling first lets fetchExpensesData start a new job instead of returning the old
        // one, and the new load begins at offset 0.
        loadJob?.cancel()
        fetchedCount = 0
        fetchExpensesData()
    }
    //endregion

    interface ExpenseRateCallback {
        fun onRateResult(item: CurrencyRate?)
    }

    inner class FetchExpensesCollector : FlowCollector<LoadState<List<ExpenseItem>>> {
        override suspend fun emit(value: LoadState<List<ExpenseItem>>) {
            withContext(Dispatchers.IO) {
                // postValue is used because this runs on an IO thread, not the main thread.
                expensesMutable.postValue(value)
                if(value is LoadState.Success<*>) {
                    synchronized(this@ViewExpenseViewModel) {
                        // isActive is checked under the lock so that a success arriving after
                        // reset has cancelled this job does not raise the fresh count.
                        if (isActive) fetchedCount++
                    }
                }
            }
        }
    }

    inner class DeleteDataCollector : FlowCollector<LoadState<Operation<ExpenseItem>>> {
        override suspend fun emit(value: LoadState<Operation<ExpenseItem>>) {
            withContext(Dispatchers.IO) {
                // Every delete state is posted, including loading and error states; rapid
                // postValue calls can coalesce, so observers may see only the latest one.
                deleteMutable.postValue(value)
            }
        }
    }
}
