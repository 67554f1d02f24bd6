/*
 * Runs one asynchronous request and hands its boolean answer to the caller as LiveData on the main
 * thread, turning any failure into false.
 */
package app.viewmodel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.expenses.network.NetworkUtils;

/**
 * Runs a request that answers with a boolean result.
 */
public class BooleanQueryViewModel extends ViewModel {
    
    /**
     * Each call builds a new LiveData and starts its own request on the io scheduler, so observers
     * of an earlier call never receive a later call's answer.
     */
    public LiveData<Boolean> queryBoolean(String urlString, boolean expenseMode){
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        NetworkUtils.syncExpenseReportAsync(urlString, expenseMode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        mutableLiveData::setValue,
                        throwable -> {throwable.printStackTrace(); mutableLiveData.setValue(Boolean.FALSE);});
        return mutableLiveData;
    }
}
