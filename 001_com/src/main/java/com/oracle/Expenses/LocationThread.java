/*
 * Runnable that performs one location lookup on its thread through the wrapped LocationBean, then
 * flushes data-change events, and forwards the bean's completion flag and saved results. The
 * no-argument constructor leaves the bean null, so run and every getter need the one-argument
 * form.
 */
package com.oracle.Expenses;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class LocationThread implements Runnable {
    
    LocationBean bean = null;
    
    public LocationThread() {
        
    }
    
    public LocationThread(LocationBean bean) {
        this.bean = bean;
    }
    
    public void run() {
        bean.retrieveLocationAsync();
        AdfmfJavaUtilities.flushDataChangeEvent();
    }
    
    public boolean isLocationFetchComplete() {
        return bean.isLocationFetchComplete();
    }
    
    public String getFormattedLocationString() {
        return bean.getFormattedLocationString();
    }
    
    public String getCurrencyCodeDetermined() {
        return bean.getCurrencyCodeDetermined();
    }
}
