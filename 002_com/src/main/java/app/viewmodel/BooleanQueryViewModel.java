package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.expenses.network.NetworkUtils;

/**
 * Runs a request that answers with a boolean result.
 */
public class BooleanQueryViewModel extends ViewModel {
    
    /**
     * Any failure posts FALSE, so observers cannot tell an error from a false answer.
     */
    public LiveData<Boolean> queryBoolean(String urlString, boolean expenseMode){
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        NetworkUtils.syncExpenseReportAsync(urlString, expenseMode)
                    .subscribeOn(j7.a_2.b())
                    .observeOn(u6.b_2.c())
                    .subscribe(
                        mutableLiveData::setValue,
                        throwable -> {throwable.printStackTrace(); mutableLiveData.setValue(Boolean.FALSE);});
        return mutableLiveData;
    }
}
