/*
 * Decides at start-up which screen is shown and wraps the token and database-reset requests.
 * checkLoginRequired asks LoginDbWorker on the io scheduler whether a new login is required. Back
 * on the main thread, it passes DbWorker.negotiate a message built from the settings table, tagged
 * for either the login screen or the springboard. The token requests and the reset return a fresh
 * LiveData per call, and they post an empty string or false on failure instead of passing the
 * error on.
 */
package app.viewmodel;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.attrs.AppState;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;
import app.expense.db.DbWorker;
import app.expense.db2.SettingsStore;
import app.expenses.network.NetworkUtils;
import app.login.LoginDbWorker;

import com.oracle.expenses.ExpenseJsonSerializer;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

/**
 * Decides at start-up whether the login screen or the springboard is shown,
 * and handles the login related requests.
 */
public class LoginViewModel extends ViewModel {
        
    /**
     * Check if login is required?
     */
    public void checkLoginRequired() {
        // Nothing is returned: the outcome is the negotiate call made by routeByLoginRequired, and
        // on failure the error is only logged, so neither screen is requested.
        Observable.create(LoginViewModel::prepareDatabase)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(this::routeByLoginRequired, LoginViewModel::logLoginError);
    }

    /**
     * Fetches the XSRF token from the anticsrf resource of the given server.
     */
    public LiveData<String> fetchXsrfToken(String baseUrl){
        MutableLiveData<String> mutableLiveData = new MutableLiveData<>();
        
        // The path is appended with its own leading slash, so a base of X yields
        // X/fscmRestApi/anticsrf.
        NetworkUtils.fetchPlainAsync(baseUrl + "/fscmRestApi/anticsrf")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        response -> LoginViewModel.postXsrfToken(
                            mutableLiveData,
                            response
                        ),
                        throwable -> LoginViewModel.postEmptyToken(
                            mutableLiveData,
                            throwable
                        )
                    );
        return mutableLiveData;
    }
    
    /**
     * Runs the hybrid UI check for the host and user of the given profile.
     */
    @SuppressLint("CheckResult")
    public LiveData<String> fetchXsrfTokenForUser(ExpenseProfile expenseProfile){
        MutableLiveData<String> mutableLiveData = new MutableLiveData<>();
        
        // The emitted string is posted as is, unlike fetchXsrfToken, which extracts a JSON field.
        NetworkUtils.checkHybridUiAsync(expenseProfile.getHostUrl(), expenseProfile.getUserName())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        mutableLiveData::setValue, 
                        throwable -> LoginViewModel.postEmptyTokenOnError(
                            mutableLiveData,
                            throwable
                        )
                    );
        
        return mutableLiveData;
    }
    
    /**
     * Performs the showLogin task execution.
     */
    public void showLoginScreen(){
        // The message is a one-element array holding the login tag followed directly by the
        // settings table as JSON.
        DbWorker.negotiate(new String[]{"SHOW_LOGIN_MANDATORYEXM_PIPELINE_DELIMITER" + DbWorker.formResultSetFromDB("settings").toJson()});
    }
    
    /**
     * Performs the springboard task execution.
     */
    public void showSpringboard(){
        // The settings JSON is built once and used both to rebuild the profile attributes and as
        // the message payload, so both work from the same snapshot.
        String xContent = DbWorker.formResultSetFromDB("settings").toJson();
        ExpenseRepository.getInstance().buildProfileAttributes(new ExpenseJsonSerializer(), xContent, true);
        
        ExpenseProfile primaryExpense = ExpenseValidator.getFirstProfile(); 
        // With no first expense, the host URL keeps its previous value.
        if(primaryExpense != null){
            AppState.getInstance().setHostUrl(primaryExpense.getHostUrl());
        }
        
        // The message joins the springboard tag, the settings JSON and the word settings,
        // separated by EXM_PIPELINE_DELIMITER.
        DbWorker.negotiate(new String[]{"SHOW_SPRINGBOARD_MANDATORYEXM_PIPELINE_DELIMITER" + xContent + "EXM_PIPELINE_DELIMITERsettings"});
    }
    
    /**
     * Perform the database Reset!
     */
    public LiveData<Boolean> resetDatabase() {
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        
        // The LiveData receives true only when the file was actually deleted; it receives false
        // when delete fails or when any step throws.
        Observable.create(LoginViewModel::deleteDatabaseIfStale)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(mutableLiveData::setValue, e -> LoginViewModel.postFalseOnLoginError(mutableLiveData, e));
        return mutableLiveData;
    }
    
    /**
     * A response without xsrftoken posts an empty string because optString defaults to it;
     * malformed JSON throws here, and the subscriber's error handler then posts an empty string
     * too.
     */
    private static void postXsrfToken(MutableLiveData<String> mutableLiveData, String response) throws Exception {
        JSONObject xsrfTokenResponse = new JSONObject(response);
        mutableLiveData.setValue(xsrfTokenResponse.optString("xsrftoken")); 
    }
    
    /**
     * The throwable is dropped without being logged.
     */
    private static void postEmptyToken(MutableLiveData<String> mutableLiveData, Throwable throwable) throws Exception {
        mutableLiveData.setValue(""); 
    }
    
    /**
     * The throwable is dropped without being logged, just as in postEmptyToken.
     */
    private static void postEmptyTokenOnError(MutableLiveData<String> mutableLiveData, Throwable throwable) throws Exception {
        mutableLiveData.setValue(""); 
    }
    
    private static void deleteDatabaseIfStale(ObservableEmitter<Boolean> callback) throws Exception {
        // A subscriber that is already disposed gets no value and no completion.
        if(!callback.isDisposed()){
            // delete the db here
            String dbName = SettingsStore.getDbName();
            // The constructed SettingsStore is discarded, so only its constructor's effects matter
            // here.
            new SettingsStore(dbName,"/FinExmMobileDB_V5_1.db");
            // The directory and name are concatenated as is, so the deleted path is correct only
            // if getDbDirectory ends with a separator.
            callback.onNext(new File(SettingsStore.getDbDirectory() + dbName).delete());
            callback.onComplete();
        }
    }
    
    private static void postFalseOnLoginError(MutableLiveData<Boolean> mutableLiveData, Throwable throwable) throws Exception {
        mutableLiveData.setValue(Boolean.FALSE); 
    }
    
    private static void prepareDatabase(ObservableEmitter<Boolean> callback) throws Exception {
        if(!callback.isDisposed()){
            // Emits exactly one value and then completes; an exception from isReloginRequired
            // reaches logLoginError through create.
            callback.onNext(LoginDbWorker.isReloginRequired());
            callback.onComplete();
        }
    }
    
    private static void logLoginError(Throwable throwable) throws Exception {
        Logger.logException("LoginViewModel", "isLoginRequired", throwable);
    }
    
    private void routeByLoginRequired(Boolean certainlyRequired) throws Exception {
        // True shows the login screen; false builds the profile state and shows the springboard.
        if(certainlyRequired){
            showLoginScreen();
        } else {
            showSpringboard();
        }
    }
}
