/*
 * Gets a sign-in token for the host URL passed in the starting intent, either from a token relay
 * page loaded in an embedded WebView or from an external browser sign-in whose result comes back
 * as a redirect link. onCreate reads the host URL and CSRF token, then chooses a path:
 * openExternalBrowser when a stored preference or a host suffix asks for it, otherwise
 * configureWebViewClient followed by setupWebView, so the client is in place before the first load
 * starts. In the WebView path, onPageFinished reads the page body, pulls out principal, expires_in
 * and access_token, and stores them in AppState. In the browser path, onNewIntent reads the same
 * details from query parameters and accepts them only when the returned state matches the one
 * sent. Both paths then bring LoginViewController to the front and finish this activity.
 */
package com.oracle.expenses;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.Logger;
import com.oracle.Expenses.R;
import app.expense.db.PageFlowScope;
import app.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TRSLoginViewController extends ExpensesBaseActivity
{

    /**
     * Log tag passed to every Logger call in this activity.
     */
    private String tag = "TRSLoginViewController";

    /**
     * Set in onCreate from the EBS_HOST_URL extra; setupWebView may append a token relay path to
     * it, and isOracleHost and openExternalBrowser read whatever value it holds at that moment.
     */
    private String hostUrl = null;

    private String placeholder = null;

    /**
     * Text view used to display the status text.
     */
    private TextView statusTextView;
    /**
     * Progress bar.
     */
    private ProgressBar progressBar;
    /**
     * The WebView Displayed.
     */
    private WebView webView;
    
     /**
     * Context for views.
     */
    private Context context = this;

    /**
     * If authentication dialog is currently shown.
     */
    private boolean authDialogShown = false;

    /**
     * Set in onCreate from the CSRFT_TOKEN extra; sent both as the XSRF-TOKEN cookie and as the
     * X-XSRF-TOKEN header on token relay loads.
     */
    private String csrfToken = null;

    /** The state the browser sign-in is sent with; its link back must carry the same. */
    private final String state = UUID.randomUUID().toString();


    /**
     * Prepares cookies and WebView settings, then makes the first load unless a logout was
     * requested. Every stored cookie is removed before the XSRF cookie is set for hostUrl, so the
     * new cookie is not among those cleared.
     */
    private void setupWebView()
    {
        final String methodName = "onCreate";
        CookieManager cookieManager = CookieManager.getInstance();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        cookieManager.setCookie(hostUrl, "XSRF-TOKEN=" + this.csrfToken);

        webView.getSettings().setUseWideViewPort(true);
        // JavaScript must stay on because onPageFinished reads the page body through
        // evaluateJavascript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setDatabaseEnabled(false);
        // DOM storage stays on while file and content access, databases, geolocation, scripted
        // window opening and multiple windows are all turned off.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setSupportMultipleWindows(false);

        // When a logout was requested, nothing is loaded; the flag is cleared afterwards either
        // way, so the next creation of this activity loads normally.
        if (!AppState.getInstance().isLogoutRequested())
        {
            Logger.logMessage(tag, methodName, "Initial WebView Load URL: " + hostUrl);

            if (isOracleHost())
            {
                if (hostUrl.toLowerCase().contains(".fs."))
                {
                    hostUrl = hostUrl + "/fndSetup/tokenrelay?format=json";
                }
                else
                {
                    hostUrl = hostUrl + "/fscmRestApi/tokenrelay?format=json";
                }
            }

            Logger.logMessage(tag, methodName, "Appended WebView Load URL: " + hostUrl);

            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("X-XSRF-TOKEN", this.csrfToken);

            // The CSRF header is attached only to this first request; later navigations get it
            // again only through shouldOverrideUrlLoading, and only for the fscmRestApi relay
            // path.
            webView.loadUrl(hostUrl, extraHeaders);

        }

        AppState.getInstance().setLogoutRequested(false);
    }

    /**
     * Changes visibility only when the bar is showing, pairing with showProgress, which shows it
     * only from GONE.
     */
    private void hideProgress()
    {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void openExternalBrowser()
    {
        //Remove the suffix in case hostUrl contains one
        String sanitizedInstanceUrl = ExpenseUtils.stripSuffix(hostUrl);

        String host = Uri.parse(sanitizedInstanceUrl).getHost();

        String generateTokenServletUrl =
                sanitizedInstanceUrl + "/fscmUI/HedTokenGenerationServlet?state=" + state + "&redirect_uri=exm://";

        generateTokenServletUrl = generateTokenServletUrl + host;

        String authUrl = generateTokenServletUrl + "&redirect=true&response_type=code";

        try
        {
            // If no installed app can view the URL, a toast is shown and this activity stays open
            // with no page loaded.
            startActivity(new Intent(Intent.ACTION_VIEW,
                                     Uri.parse(authUrl)));
        } catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.unable_to_open_browser), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Method to identify whether the URL is Oracle cloud or not.
     *
     * @return true if the URL belongs to Oracle cloud, false otherwise
     */
    private boolean isOracleHost()
    {
        // Returns false for a null hostUrl; otherwise true when the lowercased URL contains any of
        // the listed domain fragments. The null check is joined by AND to the whole OR group, so
        // no fragment test runs on null.
        return ((hostUrl != null) && (hostUrl.toLowerCase().contains(".oraclecloud.")
                || hostUrl.toLowerCase().contains(".oraclecorp.")
                || hostUrl.toLowerCase().contains(".oracle.")
                || hostUrl.toLowerCase().contains(".oc-test.")
                || hostUrl.toLowerCase().contains(".fusionapps.ocs")) );
    }

    /**
     * Method to configure the web view client.
     */
    private void configureWebViewClient()
    {
        // Installs the client whose callbacks drive the WebView path; the form resubmission,
        // resource, HTTP error and login request callbacks only log start and end.
        webView.setWebViewClient(new WebViewClient()
        {


            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend)
            {
                final String methodName = "onFormResubmission";
                Logger.logMessage(tag, methodName, "Start");

                Logger.logMessage(tag, methodName, "End");
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                final String methodName = "onLoadResource";
                Logger.logMessage(tag, methodName, "Start");

                Logger.logMessage(tag, methodName, "End");
            }

            // Runs after each page load: hides the progress bar, then reads the body text
            // asynchronously, and only a body that looks like a token response ends the sign-in.
            @Override
            public void onPageFinished(WebView view, String url)
            {
                final String methodName = "onPageFinished";
                Logger.logMessage(tag, methodName, "Start");

                Logger.logMessage(tag, methodName, "URL: " + url);

                hideProgress();

                String accessToken = "";
                if (AppState.getInstance().canProceed())
                {
                    Logger.logMessage(tag, methodName, "Value of variable - Access Token: " + accessToken);
                }

                CookieManager.getInstance().getCookie(url);

                // evaluateJavascript hands back the result as a JSON-encoded string, so quotes
                // arrive as \" and line breaks as the two characters \n; the steps below undo that
                // encoding before parsing.
                view.evaluateJavascript("document.body.innerHTML", new ValueCallback<String>()
                {
                    @Override
                    public void onReceiveValue(String value)
                    {
                        // The body is logged whole unless it mentions access_token, in which case
                        // only a placeholder is logged.
                        Logger.logMessage(tag, "onReceiveValue", "Content String: " +
                                (value != null && value.contains("access_token") ? "[redacted]" : value));

                        // A page counts as the token response only when it contains all three
                        // markers; any other page, such as a sign-in form, is left as loaded and
                        // the next navigation is awaited.
                        if (value != null && value.contains("principal") && value.contains("token_type") &&
                                value.contains("access_token"))
                        {
                            // If decoding the Unicode escapes or converting HTML to text throws,
                            // decodedValue keeps the unescapeXml result and parsing goes on with
                            // it.
                            String decodedValue = ExpenseUtils.unescapeXml(value);
                            try
                            {
                                decodedValue = ExpenseUtils.htmlToPlainText(ExpenseUtils.decodeUnicodeEscapes(decodedValue));
                            } catch (Exception e) {
                                Logger.logException(tag, "onReceiveValue -> Pattern Handler", e);
                            }

                            // Removing escaped quotes turns an entry such as \"principal\":
                            // \"jdoe\", into principal: jdoe, which the key-value split below
                            // expects.
                            decodedValue = decodedValue.replace("\\\"", "");

                            Logger.logMessage(tag, "onReceiveValue", "Decoded Content String: [redacted]");

                            // Keeps only the text between the first { and the following }. For
                            // "x{a: 1\n b: 2}y", splitting on { gives "a: 1\n b: 2}y" as the
                            // second piece, and splitting that on } keeps "a: 1\n b: 2". Text
                            // without a { is used whole.
                            String [] outerLinesAry = decodedValue.split("\\{");

                            if (outerLinesAry.length >= 2)
                            {
                                outerLinesAry = outerLinesAry[1].split("\\}");

                                if (outerLinesAry.length >= 1)
                                {
                                    decodedValue = outerLinesAry[0];
                                }
                            }

                            String[] lines = null;
                            if (decodedValue != null)
                            {
                                try
                                {
                                    // The regex matches a backslash followed by n, the escape left
                                    // by the JSON encoding; if that yields a single piece, real
                                    // newline characters are tried instead.
                                    lines = decodedValue.split("\\\\n");

                                    if (lines.length == 0 || lines.length == 1)
                                    {
                                        lines = decodedValue.split("\n");
                                    }
                                } catch (Exception e) {
                                    lines = decodedValue.split("\n");
                                }
                            }

                            String accessToken = null;
                            // Stays at the default timeout unless an expires_in line parses as a
                            // number.
                            long sessionTimeout = TimeUtils.timeoutMinutes;
                            long currentTimeInMinutes;
                            String userName = null;
                            for (int i = 0; i < lines.length; i++)
                            {
                                String current = lines[i];
                                // Each line is split on ": ", or on ":" if that gives a single
                                // piece; only lines with exactly two parts are used, and keys are
                                // compared exactly and case-sensitively.
                                String[] separated = current.split(": ");

                                if (separated.length == 0 || separated.length == 1) {
                                    separated = current.split(":");
                                }

                                if (separated.length == 2)
                                {
                                    String key = separated[0];
                                    String entryValue = separated[1];

                                    if ("principal".equals(key))
                                    {
                                        if (entryValue != null)
                                        {
                                            // Every comma is removed, so "jdoe," becomes "jdoe".
                                            userName = entryValue.replace(",", "");
                                        }
                                        else
                                        {
                                            userName = entryValue;
                                        }
                                    }
                                    else if ("expires_in".equals(key))
                                    {
                                        try
                                        {
                                            if (entryValue.contains(","))
                                            {
                                                entryValue = entryValue.replace(",", "");
                                            }
                                            // expires_in is given in seconds and converted to
                                            // whole minutes with truncation: "3600," gives 60 and
                                            // 90 gives 1. A value that fails to parse falls back
                                            // to the default timeout.
                                            long expiresInSeconds = Long.parseLong(entryValue);
                                            sessionTimeout = TimeUnit.SECONDS.toMinutes(expiresInSeconds);
                                        }
                                        catch (Exception e)
                                        {
                                            sessionTimeout = TimeUtils.timeoutMinutes;
                                        }
                                    }
                                    else if ("access_token".equals(key))
                                    {
                                        accessToken = entryValue;
                                    }
                                }
                            }

                            Logger.logMessage(tag, "onReceiveValue", "Access Token: " +
                                    (accessToken == null ? "null" : "[redacted]"));
                            Logger.logMessage(tag, "onReceiveValue", "User name: " + userName);
                            Logger.logMessage(tag, "onReceiveValue", "Session Timeout: " + sessionTimeout);
                            Logger.logMessage(tag, "onReceiveValue", "Session URL: " + url);

                            // The current time in minutes is stored under
                            // PREF_KEY_LAST_LOGIN_SESSION as the moment of this sign-in.
                            currentTimeInMinutes = TimeUtils.currentMinutes();
                            Logger.logMessage(tag, "onReceiveValue", "currentTimeInMinutes: " + currentTimeInMinutes);

                            PageFlowScope.putLongType("PREF_KEY_LAST_LOGIN_SESSION", currentTimeInMinutes);

                            // The token is stored as parsed, which is null when no access_token
                            // line matched.
                            AppState.getInstance().setAuthToken(accessToken);
                            AppState.getInstance().setLoggedInUserName(userName);
                            AppState.getInstance().setSessionTimeout(sessionTimeout);

                            //Store formatted session URL
                            if (isOracleHost())
                            {
                                if (url != null && url.contains("/fndSetup/tokenrelay?format=json"))
                                {
                                    String formattedURL = url.replace("/fndSetup/tokenrelay?format=json","");
                                    Logger.logMessage(tag,"onReceiveValue","Formatted Session URL: " + formattedURL);
                                    AppState.getInstance().setTrsSessionUrl(formattedURL);
                                }
                                else if (url != null && url.contains("/fscmRestApi/tokenrelay?format=json"))
                                {
                                    String formattedURL = url.replace("/fscmRestApi/tokenrelay?format=json","");
                                    Logger.logMessage(tag,"onReceiveValue","Formatted Session URL: " + formattedURL);
                                    AppState.getInstance().setTrsSessionUrl(formattedURL);
                                }
                            }

                            // The WebView is destroyed before leaving. REORDER_TO_FRONT brings an
                            // existing LoginViewController forward instead of creating another,
                            // and finish then removes this activity.
                            view.destroy();

                            Intent intent = new Intent(TRSLoginViewController.this, LoginViewController.class);

                            intent.putExtra("IntentOriginActivity", -1);

                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            startActivity(intent);
                            TRSLoginViewController.this.finish();
                        }
                    }

                });

                Logger.logMessage(tag, methodName, "End");
            }

            // Answers an HTTP authentication challenge with a dialog asking for a user name and
            // password; OK passes them to the handler, Cancel closes the dialog and finishes this
            // activity.
            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, String host,
                                                  String realm)
            {
                final String methodName = "onReceivedHttpAuthRequest";
                Logger.logMessage(tag, methodName, "Start");

                Logger.logMessage(tag, methodName, "Credentials unavailable");
                Logger.logMessage(tag, methodName, "Host: " + host);
                Logger.logMessage(tag, methodName, "Realm: " + realm);

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(getResources().getString(R.string.toolbar_title_authentication_challenge));

                String message =
                        ExpenseUtils.fillPlaceholder(getResources().getString(R.string.generic_label_authentication_challenge_message),
                                                     host);

                builder.setMessage(message);

                final EditText nameField = new EditText(context);
                nameField.setInputType(InputType.TYPE_CLASS_TEXT);
                nameField.setHint(getResources().getString(R.string.field_label_user_name));
                layout.addView(nameField);

                final EditText passwordField = new EditText(context);
                // Setting the password input type switches the field to a monospace typeface, so
                // the original typeface is saved here and applied again afterwards.
                Typeface typeface = passwordField.getTypeface();
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordField.setTypeface(typeface);
                passwordField.setHint(getResources().getString(R.string.field_label_password));
                layout.addView(passwordField);

                builder.setView(layout);

                builder.setPositiveButton(getResources().getString(R.string.picker_button_ok),
                                          new DialogInterface.OnClickListener()
                                          {
                                              public void onClick(DialogInterface dialog, int whichButton)
                                              {
                                                  Logger.logMessage(tag, methodName, "Clicked on OK");

                                                  // Empty entries still pass this check and are sent
                                                  // to the handler as empty credentials.
                                                  if (nameField != null && nameField.getText() != null &&
                                                          passwordField != null && passwordField.getText() != null)
                                                  {

                                                      handler.proceed(nameField.getText().toString(),
                                                                      passwordField.getText().toString());
                                                  }
                                              }
                                          });
                builder.setNegativeButton(getResources().getString(R.string.picker_button_cancel),
                                          new DialogInterface.OnClickListener()
                                          {
                                              public void onClick(DialogInterface dialog, int whichButton)
                                              {
                                                  Logger.logMessage(tag, methodName, "Clicked on Cancel");

                                                  dialog.cancel();
                                                  TRSLoginViewController.this.finish();

                                              }
                                          });

                builder.show();

                authDialogShown = true;

                Logger.logMessage(tag, methodName, "End");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
            {
                final String methodName = "onReceivedHttpError";
                Logger.logMessage(tag, methodName, "Start");

                Logger.logMessage(tag, methodName, "End");
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args)
            {
                final String methodName = "onReceivedLoginRequest";
                Logger.logMessage(tag, methodName, "Start");

                Logger.logMessage(tag, methodName, "End");
            }

            // On any certificate error, logs the certificate and a shortened URL, then cancels the
            // load, so the page never shows and the progress bar is hidden.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                final String methodName = "onReceivedSslError";
                Logger.logMessage(tag, methodName, "Start");

                StringBuilder errorBuilder = new StringBuilder();
                errorBuilder.append("Encountered SSL certificate error.");
                errorBuilder.append("\n\n");
                errorBuilder.append("\n");
                errorBuilder.append(error.getCertificate().toString());
                // Keeps at most the first 81 characters: a 200-character URL is logged as its
                // first 81 characters followed by " <...> ", while a shorter one is logged whole.
                errorBuilder.append("Truncated URL: " + error.getUrl().substring(0, Math.min(error.getUrl().length(),
                                                                                             81)) +
                                            " <...> ");
                errorBuilder.append("\n\n");

                String errorString = errorBuilder.toString();
                Logger.logMessage(tag, methodName, "Error: " + errorString);

                handler.cancel();
                hideProgress();

                Logger.logMessage(tag, methodName, "End");
            }

            // Shows progress on every navigation. For the fscmRestApi relay URL it loads the page
            // itself with the X-XSRF-TOKEN header and returns true so the WebView does not load it
            // a second time; all other URLs return false and load normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                showProgress();

                String requestUrl = request.getUrl().toString();

                if (requestUrl.contains("/fscmRestApi/tokenrelay?format=json"))
                {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("X-XSRF-TOKEN", csrfToken);

                    view.loadUrl(requestUrl, extraHeaders);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Shows the bar only when it is GONE; a bar that is INVISIBLE is left as it is.
     */
    private void showProgress()
    {
        if (progressBar != null && progressBar.getVisibility() == View.GONE)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the intent extras, finds the views and picks the sign-in path. The view identifier is
     * set before super.onCreate, and requestWindowFeature has to come before setContentView,
     * because Android accepts window features only before content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        final String methodName = "onCreate";
        Logger.logMessage(tag, methodName, "Start");

        AppState.getInstance().setCurrentViewIdentifier(35000);

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trslogin_view_controller);

        Intent intent = getIntent();

        hostUrl = intent.getStringExtra("EBS_HOST_URL");
        csrfToken = intent.getStringExtra("CSRFT_TOKEN");

        Logger.logMessage(tag, methodName, "hostURLString: " + hostUrl);

        this.statusTextView = (TextView) findViewById(R.id.activity_trs_login_view_controller_container_text_view);
        this.statusTextView.setTextColor(ColorPalette.black);

        this.progressBar = (ProgressBar) findViewById(R.id.activity_trs_login_view_controller_container_progress_bar);

        authDialogShown = false;

        this.webView = (WebView) findViewById(R.id.activity_trs_login_view_controller_container_web_view);
        // Passing false clears the in-memory cache but keeps cached files on disk.
        this.webView.clearCache(false);

        // With no host URL, onCreate returns here, so the background colour and the timeout
        // setting below are skipped too.
        if (this.hostUrl == null)
        {
            return;
        }
        else if (PageFlowScope.getBooleanType("PREF_KEY_IS_EXTERNAL_BROWSER_AUTH") ||
                ExpenseUtils.hasSuffix(this.hostUrl))
        {
            openExternalBrowser();
        }
        else
        {
            configureWebViewClient();
            setupWebView();
        }

        // Background color
        RelativeLayout mainContainer = findViewById(R.id.activity_trs_login_view_controller_container_relative_layout);
        mainContainer.setBackgroundColor(ColorPalette.lightBackground);

        App.setTimeoutMillis(-1L);

        Logger.logMessage(tag, methodName, "End");
    }

    /**
     * Handles the browser redirect back into this activity. The link is used only when its state
     * query parameter equals this instance's UUID; a link without data or with another state is
     * ignored. tokenDuration is stored directly as the session timeout, while a missing or
     * non-numeric value makes Long.parseLong throw NumberFormatException, and the default timeout
     * is used instead.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        Uri data = intent.getData();
        if (data != null && state.equals(data.getQueryParameter("state")))
        {
            String host = data.getHost();

            String userName = data.getQueryParameter("user");
            String userToken = data.getQueryParameter("token");
            String preferredName = data.getQueryParameter("preferredName");
            String sTokenDuration = data.getQueryParameter("tokenDuration");

            long tokenDuration;
            try
            {
                tokenDuration = Long.parseLong(sTokenDuration);
            }
            catch (NumberFormatException e)
            {
                tokenDuration = TimeUtils.timeoutMinutes;
            }

            AppState.getInstance().setAuthToken(userToken);
            AppState.getInstance().setLoggedInUserName(userName);
            AppState.getInstance().setSessionTimeout(tokenDuration);

            // As in the WebView path, LoginViewController is brought to the front and this
            // activity finishes.
            Intent loginIntent = new Intent(TRSLoginViewController.this, LoginViewController.class);

            loginIntent.putExtra("IntentOriginActivity", -1);

            loginIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(loginIntent);
            TRSLoginViewController.this.finish();
        }
    }
}
