/*
 * Keeps one shared SignInStore per process and reads a saved Google sign-in account from the
 * preferences file "com.google.android.gms.signin". getInstance creates the store once, under a
 * static lock, from the application context. getSavedAccount first reads the name stored under
 * "defaultGoogleSignInAccount". It then reads the JSON stored under "googleSignInAccount:<name>"
 * and parses it into a GoogleSignInAccount. Every preference read goes through getStoredString,
 * which holds the per-instance lock for the read.
 */
package app.auth.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import k1.o_2;

import org.json.JSONException;

public class SignInStore {
    private static final Lock instanceLock = new ReentrantLock();

    @GuardedBy(value="sLk")
    private static SignInStore instance;

    @GuardedBy(value="mLk")
    private final SharedPreferences preferences;
    private final Lock lock = new ReentrantLock();

    SignInStore(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin",0);
    }

    public static SignInStore getInstance(Context context) {
        o_2.g(context);
        Lock lock = instanceLock;
        lock.lock();
        try {
            if (instance == null) {
                // The application context is stored, not the caller's context, and every later
                // call returns this same instance whatever context it passes.
                SignInStore.instance = new SignInStore(context.getApplicationContext());
            }
            SignInStore store = instance;
            return store;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Joins the parts with a colon; for example, prefix "googleSignInAccount" and name "x" give
     * "googleSignInAccount:x".
     */
    private static final String buildKey(String prefix, String name) {
        return prefix + ":" + name;
    }

    public GoogleSignInAccount getSavedAccount() {
        String accountJson;
        GoogleSignInAccount googleSignInAccount = null;
        String defaultName = this.getStoredString("defaultGoogleSignInAccount");
        // A null or empty default name, or no JSON under the built key, makes the method return
        // null without trying to parse.
        if (!TextUtils.isEmpty(defaultName) && null != (accountJson = this.getStoredString(SignInStore.buildKey("googleSignInAccount", defaultName)))) {
            try {
                GoogleSignInAccount account = GoogleSignInAccount.m(accountJson);
                return account;
            }
            catch (JSONException e) {
                return googleSignInAccount;
            }
        }
        return googleSignInAccount;
    }

    protected final String getStoredString(String key) {
        this.lock.lock();
        try {
            // Returns null when the key is absent, which getSavedAccount treats as no saved
            // account.
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
