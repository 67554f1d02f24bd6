/*
 * Looks up the exchange rate between two currencies for a single day and delivers the first item
 * of the REST response as a CurrencyRate through LiveData. The conversion rate type comes from the
 * local exchange_rate_options table for the current profile's business unit. It falls back to
 * Corporate when no row matches or the lookup throws. The network call runs on the io scheduler,
 * and the result, or null on failure, is posted on the main thread.
 */
package app.viewmodel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.currency.CurrencyRate;
import app.expense.db.DbWorker;
import app.expenses.network.NetworkUtils;
import app.urls.ExpenseUrls;

import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseUtils;

import java.sql.ResultSet;
import java.util.Date;

/**
 * Looks up currency conversion rates through the REST service.
 */
public class CurrencyRateViewModel extends ViewModel {
    /**
     * This field is read once when the instance is constructed, so an existing instance keeps this
     * base URL even if the shared value changes later.
     */
    String baseUrl = ExpenseUrls.INSTANCE.baseUrl();
    
    public LiveData<CurrencyRate> fetchCurrencyRates(Date startDate, String toCurrency, String fromCurrency){
        final String currencyUrl = this.baseUrl+"fscmRestApi/resources/latest/currencyRates";
        String dateFormat = "yyyy-MM-dd";
        String expenseDate = ExpenseUtils.formatDate(startDate, dateFormat);
        
        // This default stays in use unless a matching row overrides it.
        String conversionRateType = "Corporate";
        try {
            // With no current profile the business unit is empty, and the query then matches only
            // rows stored with an empty BusinessUnit.
            String businessUnit = ExpenseProfile.getCurrent() != null ? String.valueOf(ExpenseProfile.getCurrent().getBuName()) : "";
            // Quotes are doubled so the value stays inside the SQL string literal.
            ResultSet conversionRateTypeResult = DbWorker.execQuery("select * from exchange_rate_options where BusinessUnit = '"+businessUnit.replace("'", "''")+"'");
            // If several rows match, each one overwrites the previous value, so the last row read
            // wins.
            while(conversionRateTypeResult.next()){
                conversionRateType = conversionRateTypeResult.getString("ConversionRateType");
            }
            conversionRateTypeResult.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The same formatted date is used as both startDate and endDate, so the finder covers
        // exactly one day; for example, USD to EUR yields
        // fromCurrency=USD,toCurrency=EUR,startDate=<date>,endDate=<date>,userConversionType=Corporate.
        String requestUrl = currencyUrl + "?finder=CurrencyRatesFinder;fromCurrency=" + fromCurrency + ",toCurrency=" + toCurrency + ",startDate=" + expenseDate + ",endDate=" + expenseDate + ",userConversionType=" + conversionRateType + "&onlyData=true";
        MutableLiveData<CurrencyRate> mutableLiveData = new MutableLiveData<>();
        
        NetworkUtils.fetchFirstItemAsync(requestUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mutableLiveData::setValue, throwable -> {
                        throwable.printStackTrace();
                        // Post null when the request fails.
                        mutableLiveData.setValue(null);
                    });
        
        return mutableLiveData;
    }
    
}
