/*
 * Shows an expense entry page for viewing, editing or creating, either in the embedded WebView or
 * in a custom tab, and reports RESULT_OK to the caller when the flow ends. onCreate builds the URL
 * from the intent's entry type and expense id. It then opens that URL in a custom tab when
 * ExpenseUtils.hasSuffix accepts the host URL; otherwise it configures settings and clients before
 * loading it. The activity finishes when page JavaScript calls Mobile.saveAndClose, when the
 * custom tab returns, when a new intent carrying data arrives, or when the main frame fails a host
 * lookup. The WebView client counts loaded resources, and the file chooser callback waits in a
 * field between the page's request and the chooser result.
 */
package com.oracle.responsiveui.entry.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil

import app.activities.BottomNavActivity
import app.attachments.AttachmentUtils
import app.attrs.AppState
import app.attrs.Logger
import app.binding.WebViewBindingBase
import browser.CustomTabHelper
import app.expense.db.PageFlowScope
import timing.LogTimestamps
import app.urls.ExpenseUrls

import com.oracle.Expenses.R
import com.oracle.expenses.ExpenseUtils

class ExpenseEntryActivity : BottomNavActivity() {

    companion object factory {
        /**
         * Only the entry type is set here, so onCreate reads expense id 0 unless the caller adds
         * INTENT_KEY_EXPENSE_ID itself.
         */
        fun createIntent(packageContext: Context, entryType: String): Intent {
            val intent = Intent(packageContext, ExpenseEntryActivity::class.java)
            intent.putExtra("INTENT_KEY_EXPENSE_ENTRY_TYPE", entryType)
            return intent
        }
    }

    private lateinit var binding: WebViewBindingBase
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set once in onCreate; while it is empty, onPageFinished never reopens the page in a custom
     * tab.
     */
    private var url: String = ""
    /**
     * Starts at -1 and only counts up, resetting to -1 only on a main-frame host lookup failure;
     * after three loaded resources it reads 2, the highest value that still triggers the
     * custom-tab reopen.
     */
    private var resourceLoadCount: Int = -1

    /**
     * Both launchers are registered as property initializers because registerForActivityResult
     * must be called before the activity reaches STARTED.
     */
    private val externalBrowserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onExternalBrowserResult(result)
    }

    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onFileChooserResult(result)
    }

    private fun onFileChooserResult(result: ActivityResult) {
         // parseResult turns the returned intent into the Uri array WebView expects; any cancel or
         // empty result is answered with null, which the page sees as no file chosen.
         if (result.resultCode == RESULT_OK && result.data != null) {
            fileChooserCallback?.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(
                    result.resultCode,
                    result.data
                )
            )
        } else {
            fileChooserCallback?.onReceiveValue(null)
        }
        // Clearing the field marks the request as answered, so the next onShowFileChooser does not
        // answer it a second time.
        fileChooserCallback = null
    }

    /**
     * The result code is ignored, so any return from the custom tab, even a back press, finishes
     * with RESULT_OK.
     */
    private fun onExternalBrowserResult(result: ActivityResult) {
        finishWithResult()
    }

    private fun openInCustomTab(link: String) {
        // The flag is written before launching, so it stays true even when the fallback path is
        // taken.
        PageFlowScope.putBooleanType("PREF_KEY_IS_EXTERNAL_BROWSER_AUTH", true)
        try {
           val customTabsIntent = CustomTabHelper.create(this)
            customTabsIntent.intent.data = Uri.parse(link)
            externalBrowserLauncher.launch(customTabsIntent.intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // Used when no activity can handle the custom tab intent; in that case
            // externalBrowserLauncher never fires, so this path does not finish the activity.
            CustomTabHelper.openFallback(this, link)
        }
    }

    private fun finishWithResult() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    private fun setupWebViewClients() {
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {

                super.onShowFileChooser(webView, filePathCallback, fileChooserParams)

               // WebView expects every file path callback to be answered once, so a request still
               // pending is answered with null before it is replaced.
               if (fileChooserCallback != null) {
                   fileChooserCallback?.onReceiveValue(null)
                    fileChooserCallback = null
                }

                fileChooserCallback = filePathCallback
                try {
                    fileChooserLauncher.launch(AttachmentUtils.createFileIntent())
                } catch (e: ActivityNotFoundException) {
                    // Returning false tells WebView that no chooser was shown, so it answers the
                    // callback itself; the field is cleared so onFileChooserResult cannot answer
                    // it again.
                    fileChooserCallback = null
                    return false
                }
                return true
            }
        }

        binding.webView.webViewClient = object : WebViewClient() {

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                // Counts every resource of every page in this WebView, because the count is not
                // reset when a new page starts.
                resourceLoadCount++;
            }

            override fun onPageFinished(view: WebView, url: String) {
                binding.progressBar.visibility = View.GONE
                Logger.logMessage("ExpenseEntryActivity", "onPageFinished", "onPageFinished URL: $url")
                Logger.logMessage("ExpenseEntryActivity", "onPageFinished", "loadCompleted: ${LogTimestamps.loadCompletedTime()}")

                // A non-login page that loaded only a few resources is reopened in a custom tab
                if (!url.contains("login") &&
                    resourceLoadCount != -1 &&
                    resourceLoadCount <= 2 &&
                    this@ExpenseEntryActivity.url.isNotEmpty()) {

                    // The stored start URL is reopened, not the URL that finished; for example, a
                    // finished non-login page with a count of 1 and a non-empty start URL goes to
                    // the custom tab.
                    openInCustomTab(this@ExpenseEntryActivity.url)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.logMessage("ExpenseEntryActivity", "onPageStarted", "onPageStarted URL: $url")
                Logger.logMessage("ExpenseEntryActivity", "onPageStarted", "loadStarted: ${LogTimestamps.loadStartedTime()}")
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // An unsupported scheme is dropped without logging and never finishes the activity.
                if (error?.errorCode != null && error.errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    return
                }
                Logger.logMessage("ExpenseEntryActivity", "onReceivedError", "onReceivedError: ${error?.description}")
                Logger.logMessage("ExpenseEntryActivity", "onReceivedError", "onReceivedError: ${error?.errorCode}")

                // Only a DNS failure on the main frame closes the activity; the same error on a
                // subresource is just logged.
                if(error?.errorCode != null && error.errorCode == WebViewClient.ERROR_HOST_LOOKUP && request?.isForMainFrame == true) {
                    resourceLoadCount = -1
                    Toast.makeText(this@ExpenseEntryActivity, "Please check your internet connection or vpn settings", Toast.LENGTH_SHORT).show()
                    // finish runs without setResult here, so the caller receives the default
                    // RESULT_CANCELED instead of RESULT_OK.
                    finish()
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler,
                error: SslError?
            ) {
                Logger.logMessage("ExpenseEntryActivity", "onReceivedSslError", "onReceivedSslError: ${error?.primaryError}")
                // The default WebViewClient handling cancels the request that hit the SSL error.
                super.onReceivedSslError(view, handler, error)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                // Every navigation is loaded in this same WebView, and returning true tells
                // WebView the load has already been handled.
                val url: String = request.getUrl().toString()
                view?.loadUrl(url)
                return true
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun configureWebSettings() {
        val viewSettings = binding.webView.settings

        viewSettings.javaScriptEnabled = true
        viewSettings.builtInZoomControls = true
        viewSettings.displayZoomControls = false
        viewSettings.setDomStorageEnabled(true)
        viewSettings.setSupportMultipleWindows(false)
        viewSettings.allowFileAccess = true
        viewSettings.allowContentAccess = true
        viewSettings.javaScriptCanOpenWindowsAutomatically = true
        viewSettings.loadsImagesAutomatically = true

        // Pages reach this object as window.Mobile, and only the method annotated with
        // JavascriptInterface is callable from script.
        binding.webView.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun saveAndClose() {
                finishWithResult()
            }
        }, "Mobile"
        )

        binding.webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                downloadUrl: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimeType: String?,
                contentLength: Long
            ) {
                // downloadUrl is asserted non-null, so a null URL throws here before any request
                // is built.
                startDownload(
                    downloadUrl!!,
                    userAgent,
                    contentDisposition,
                    mimeType,
                    contentLength
                )
            }
        })
    }

    private fun startDownload(
        downloadUrl: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        val downloadRequest = DownloadManager.Request(Uri.parse(downloadUrl))
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file name is guessed from the URL, Content-Disposition and MIME type, and the file
        // is saved in the public Downloads directory.
        downloadRequest.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType)
        )
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(downloadRequest)

        Toast.makeText(this, "Downloading File", Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_expense_entry)
        setContentView(binding.root)

        // A missing extra becomes an empty string, which finishes at once with RESULT_OK without
        // loading anything.
        val entryType: String = intent?.extras?.getString("INTENT_KEY_EXPENSE_ENTRY_TYPE") ?: ""
        // A missing id reads as 0, and an intent with no extras at all falls back to 0 through the
        // elvis operator.
        val expenseId: Long = intent?.extras?.getLong("INTENT_KEY_EXPENSE_ID") ?: 0
        if(entryType.isEmpty()) {
            finishWithResult()
            return
        }

        // VIEW maps to viewUrl and EDIT to editUrl; any other non-empty type, including an unknown
        // one, maps to createUrl.
        this.url = if(entryType ==  "EXPENSE_ENTRY_TYPE_VIEW") {
            ExpenseUrls.viewUrl(expenseId)
        } else {
             if(entryType ==  "EXPENSE_ENTRY_TYPE_EDIT") ExpenseUrls.editUrl(expenseId) else ExpenseUrls.createUrl()
        }

        Logger.logMessage("ExpenseEntryActivity", "onCreate", "loadUrl: $url")
        if(ExpenseUtils.hasSuffix(AppState.getInstance().hostUrl)) {
            // On this path the WebView is never configured or loaded, and the activity finishes
            // when the custom tab returns.
            openInCustomTab(this.url)
        } else {
            configureWebSettings()
            setupWebViewClients()
            binding.webView.loadUrl(url)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent carrying data, such as a redirect back into the app, ends the flow; one
        // without data is ignored.
        if(intent?.data != null) {
            finishWithResult()
        }
    }
}
