/*
 * Creates the app's view models for ViewModelProvider. The requested class is tested against each
 * known type in turn, and the first match is constructed with no arguments. Any other class raises
 * IllegalArgumentException.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.receipts.viewmodel.ExpenseReceiptViewModel;

/**
 * This is the common providers factory for the ViewModel classes.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom is also true when modelClass is a supertype of the listed class, so a
        // request for ViewModel itself returns a BooleanQueryViewModel, the first type checked.
        if(modelClass.isAssignableFrom(BooleanQueryViewModel.class)) {
            return (T) new BooleanQueryViewModel();
        }
        if(modelClass.isAssignableFrom(ExpenseLookupViewModel.class)) {
            return (T) new ExpenseLookupViewModel();
        }
        if(modelClass.isAssignableFrom(CurrencyRateViewModel.class)) {
            return (T) new CurrencyRateViewModel();
        }
        if(modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel();
        }
        if(modelClass.isAssignableFrom(ExpenseReceiptViewModel.class)){
            return (T) new ExpenseReceiptViewModel();
        }
        if(modelClass.isAssignableFrom(ExpenseViewModel.class)){
            return (T) new ExpenseViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel Class: " + modelClass.getName());
    }
    
}
