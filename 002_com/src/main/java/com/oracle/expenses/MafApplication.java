/*
 * Application subclass that reports fixed build settings to the framework and installs multidex
 * support when the base context is attached.
 */
package com.oracle.Expenses;

import android.content.Context;

import oracle.adfmf.Application;

public class MafApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the application already has its base context when
        // the installer is called.
        MultiDexInstaller.install(this);
    }
    
    @Override
    public boolean isStrictMode() {
        return false;
    }

    @Override
    public boolean isMultiDex() {
        return true;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getVersionName() {
        return "5.1";
    }

    @Override
    public int getVersionCode() {
        return 51;
    }

    @Override
    public String getFlavor() {
        return "";
    }

    @Override
    public String getBuildType() {
        return "release";
    }

    @Override
    public String getApplicationId() {
        return "com.oracle.Expenses";
    }
}
