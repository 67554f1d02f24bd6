package com.oracle.expenses;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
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

import com.oracle.Expenses.R;

import app.attrs.AppState;
import app.attrs.ColorPalette;
import app.attrs.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drives SSO login or logout in a WebView using a small state machine. formSubmitted,
 * loginCookiesFound, appsLoadRequested, homepageLoadRequested and httpAuthPending pick the branch
 * on each finished page. On success the gathered cookies go to AppState and LoginViewController is
 * brought back.
 */
public class SSOLoginViewController extends ExpensesBaseActivity {

	private final String tag = "SSOLoginViewController";
	
	private String loginCookie = "";
	
	private String hostUrl = null;
	private String ssoUrl = null;
	
	private String username = null;
	private String password = null;
	
	private String jsessionId = null;
	
	private boolean formSubmitted;	// A flag to determine whether a form has been posted or not
	
	private boolean loginMode;		// Whether the view is in login mode or logout mode
	
	private boolean loginCookiesFound;				// Whether required login cookies found
	private boolean appsLoadRequested;				// Whether app tile load requested
	private boolean homepageLoadRequested;			// Whether homepage load requested
	
	private ArrayList<String> accessedUrls;
	
	private TextView statusText;
	
	private ProgressBar progressBar;
	
	/**
	 * Held so the dialogs and callbacks inside the anonymous classes can reach the activity.
	 */
	private final Context context = this;
	
	private int authAttempts = 0;
	
	private boolean httpAuthPending;				// Indicates whether http auth is pending
	
	@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logMessage(tag, "onCreate", "Start");
		// Start
		
		AppState.getInstance().setCurrentViewIdentifier(34000);
		
		super.onCreate(savedInstanceState);
		
		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Set view
		setContentView(R.layout.activity_ssologin_view_controller);
		
		formSubmitted = false;
		loginMode = true;
		
		loginCookiesFound = false;
		
		appsLoadRequested = false;
		
		homepageLoadRequested = false;
		
		httpAuthPending = false;
		
		// With no recorded JSESSIONID, any non-empty one seen in the apps phase counts as new.
		this.jsessionId = null;
		
		this.accessedUrls = new ArrayList<>(0);
		
		// Get intent
		Intent intent = getIntent();
		
		// Get values from intent
		this.hostUrl = intent.getStringExtra("EBS_HOST_URL");
		this.ssoUrl = intent.getStringExtra("EBS_SSO_URL");
		this.username = intent.getStringExtra("EBS_SSO_USERNAME");
		this.password = intent.getStringExtra("EBS_SSO_PASSWORD");
		
		this.username = this.username != null ? this.username : "";
		// A missing username becomes "" and a missing password the "EXMNULL" marker.
		// onReceivedHttpAuthRequest tests exactly these two values.
		this.password = this.password != null ? this.password : "EXMNULL";
		
		// Setup result text
		statusText = findViewById(R.id.activity_sso_login_view_controller_container_text_view);
		statusText.setTextColor(ColorPalette.black);
		
		// Setup progress bar
		this.progressBar = findViewById(R.id.activity_sso_login_view_controller_container_progress_bar);
		
		// Setup web view
		final WebView mWebView = findViewById(R.id.activity_sso_login_view_controller_container_web_view);
		
		// false clears only the in-memory cache, not files on disk.
		mWebView.clearCache(false);
		
		// Set the web view client for callbacks
		mWebView.setWebViewClient(new WebViewClient() {
			
			public void onReceivedLoginRequest(WebView view, String realm,
					String account, String args) {
				Logger.logMessage(tag, "onReceivedLoginRequest", "Start");
				// Start
				
				// End
				Logger.logMessage(tag, "onReceivedLoginRequest", "End");
			}
			
			@Override
			public void onReceivedHttpError(WebView view,WebResourceRequest request, WebResourceResponse errorResponse){
				Logger.logMessage(tag, "onReceivedHttpError", "Start");
				// Start
				
				// End
				Logger.logMessage(tag, "onReceivedHttpError", "End");
			}
			
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				Logger.logMessage(tag, "onFormResubmission", "Start");
				// Start
				
				// End
				Logger.logMessage(tag, "onFormResubmission", "End");
			}
			
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				Logger.logMessage(tag, "onReceivedSslError", "Start");
				// Start
				
				try {
					
					// Buffer
					String errorMessage = "Encountered SSL certificate error.\n\n";
					
					// Any other error code leaves only the heading line.
					switch(error.getPrimaryError()) {
					case SslError.SSL_NOTYETVALID:
						errorMessage = errorMessage + "Error: SSL_NOTYETVALID";
						break;
					case SslError.SSL_EXPIRED:
						errorMessage = errorMessage + "Error: SSL_EXPIRED";
						break;
					case SslError.SSL_IDMISMATCH:
						errorMessage = errorMessage + "Error: SSL_IDMISMATCH";
						break;
					case SslError.SSL_UNTRUSTED:
						errorMessage = errorMessage + "Error: SSL_UNTRUSTED";
						break;
					}
						
					// Add a new line
					errorMessage = errorMessage + "\n";
						
					// Show cert
					errorMessage = errorMessage + error.getCertificate().toString();
					
					// Add the truncated URL
					errorMessage = errorMessage + "Truncated URL: " + error.getUrl().substring(0, Math.min(error.getUrl().length(),
								81)) + " <...> ";
					
					Logger.logMessage(tag, "onReceivedSslError", errorMessage + "\n\n");
				}
				catch(Exception ex) {
					// Do nothing, but do not interrupt flow
				}
				
				handler.cancel();
				
				statusText.setText(context.getString(R.string.alert_label_login_server_failed));
				
				progressBar.setVisibility(ProgressBar.GONE);
				
				// End
				Logger.logMessage(tag, "onReceivedSslError", "End");
			}
			
			public void onLoadResource(WebView view, String url) {
				Logger.logMessage(tag, "onLoadResource", "Start");
				// Start
				
				// End
				Logger.logMessage(tag, "onLoadResource", "End");
			}
			
			@Override
			public void onPageFinished(final WebView view, String url) {
				Logger.logMessage(tag, "onPageFinished", "Start");
				// Start
				
				Logger.logMessage(tag, "onPageFinished", "URL: " + url);
				
				// Add the current URL to list of visited URLs
				accessedUrls.add(url);
				
				// Every HTTP auth challenge sets httpAuthPending, so the next page to finish lands
				// here whether or not the credentials worked. All phase flags are set as if login
				// cookies had been found, and the flag is cleared before loadUrl, because that
				// load fires onPageFinished again and must then take the apps-phase path.
				if(httpAuthPending) {
					// Mark form submission as done
					formSubmitted = true;
					loginMode = true;
					loginCookiesFound = true;
					appsLoadRequested = true;
					homepageLoadRequested = false;
					httpAuthPending = false;
					
					view.setVisibility(WebView.INVISIBLE);
					
					// Initialize headers
					HashMap<String, String> headers = new HashMap<>();
					
					// Add the header value
					headers.put("X-Ebs-Wep", hostUrl);
					
					// canProceed gates the detailed logging, which includes URLs and cookie
					// values.
					if(AppState.getInstance().canProceed())
						Logger.logMessage(tag, "onPageFinished", "Loading URL: " + ssoUrl + "/login/apps");
					
					view.loadUrl(ssoUrl + "/login/apps", headers);
				}
				else if(!loginMode) {
					// Destroy web view
					view.destroy();
					
					SSOLoginViewController.this.finish();
				}
				else {
					if(formSubmitted) {
						// Parse web page content and extract cookies
						
						// Initialize cookie manager
						CookieManager cookieManager = CookieManager.getInstance();
						
						// Retrieve cookie string from current container URL
						loginCookie = cookieManager.getCookie(url);

						if(AppState.getInstance().canProceed())
							Logger.logMessage(tag, "onPageFinished", "IF formSubmitted Value of variable - loginCookie: " + loginCookie);
						
						if(loginCookie != null) {
							
							// Split cookie HTTP string into its components
							String[] cookieComponents = loginCookie.split(";");
							
							// Apps phase: a login counts only when a JSESSIONID differs from the
							// one recorded in the earlier cookie phase, or when none was recorded.
							// An unchanged value means no new session yet.
							if(appsLoadRequested) {
								// Check whether a new JSESSIONID cookie was created
								String cookieDecodedValue;			// Cookie value
								String cookieNameLowerCase;			// Cookie name
								boolean jsessionIDCreated = false;	// Whether jsession ID was created
								
								for(int i = 0; i < cookieComponents.length; i++) {

									// Retrieve jth cookie
									String cookieComponent = cookieComponents[i];
									
									if(cookieComponent != null) {
										// Parse cookie
										String[] cookiePart = cookieComponent.split("=");
											
										cookieNameLowerCase = "";
										cookieDecodedValue = "";
										
										if(cookiePart.length >= 2) {
											// Cookie name
											cookieNameLowerCase = cookiePart[0];
												
											// Cookie value
											cookieDecodedValue = cookiePart[1];
											
											// Parse cookie parts for the full cookie value
											for(int j = 2; j < cookiePart.length; j++)
												cookieDecodedValue = cookieDecodedValue + "=" + cookiePart[j];
										}
										
										// Matching uses contains, so any name holding JSESSIONID
										// counts except names holding _JSESSIONID. Values
										// containing '=' are rejoined first, so "JSESSIONID=ab=c"
										// gives the value "ab=c".
										if(cookieNameLowerCase.contains("JSESSIONID") && !cookieNameLowerCase.contains("_JSESSIONID") &&
												(cookieDecodedValue != null && !"".equals(cookieDecodedValue))) {
											if(jsessionId == null || !jsessionId.equals(cookieDecodedValue))
												jsessionIDCreated = true;
										}
									}
								}
								
								// If it's the SSO page, then we have to wait for it to be redirected
								if((ssoUrl + "/login/sso").equals(url) ||
										(ssoUrl + "/login/apps").equals(url))
									jsessionIDCreated = false;
								
								if(!jsessionIDCreated) {
									// Logged in condition doesn't exist
									
									if(AppState.getInstance().canProceed())
										Logger.logMessage(tag, "onPageFinished", "Not available - jsessionIDCreated");
									
									// Need to find in the cookies of all URLs used till now
									
									if(accessedUrls != null && accessedUrls.size() > 0) {
										// Iterate through all accessed URLs and append cookies to list
										for(int i = 0; i < accessedUrls.size(); i++) {
											
											// Retrieve i-th accessed URL
											String accessedURL = accessedUrls.get(i);
												
											// Initialize cookie manager
											CookieManager cookieManagerSecondPass =  CookieManager.getInstance();
											
											// Retrieve cookie string from current container URL
											loginCookie = cookieManagerSecondPass.getCookie(accessedURL);
											
											if(AppState.getInstance().canProceed()) {
												Logger.logMessage(tag, "onPageFinished","Value of variable - accessedURL: " + accessedURL);
												Logger.logMessage(tag, "onPageFinished", "Value of variable - loginCookie: " + loginCookie);
											}
											
											if(loginCookie != null) {
												// Split cookie HTTP string into its components
												cookieComponents = loginCookie.split(";");
												
												for(int j = 0; j < cookieComponents.length; j++) {

													// Retrieve jth cookie
													String cookieComponent = cookieComponents[j];
													
													if(cookieComponent != null) {
														// Parse cookie
														String[] cookiePart = cookieComponent.split("=");
															
														cookieNameLowerCase = "";
														cookieDecodedValue = "";
														
														if(cookiePart.length >= 2) {
															// Cookie name
															cookieNameLowerCase = cookiePart[0];
																
															// Cookie value
															cookieDecodedValue = cookiePart[1];
															
															// Parse cookie parts for the full cookie value
															for(int k = 2; k < cookiePart.length; k++)
																cookieDecodedValue = cookieDecodedValue + "=" + cookiePart[k];
														}
														
														if(cookieNameLowerCase.contains("JSESSIONID") && !cookieNameLowerCase.contains("_JSESSIONID") &&
																(cookieDecodedValue != null && !"".equals(cookieDecodedValue))) {
															if(jsessionId == null || !jsessionId.equals(cookieDecodedValue))
																jsessionIDCreated = true;
														}
														
														// If it's the SSO page, then we have to wait for it to be redirected
														if((ssoUrl + "/login/sso").equals(url) ||
																(ssoUrl + "/login/apps").equals(url))
															jsessionIDCreated = false;
													}
												}
											}
										}
									}
								}
								
								// The cookies of the last accessed URL, which is the current page,
								// go into the first set and all other URLs go into the rest set.
								// Spaces were stripped, so components carry no leading blank. A
								// component is skipped when its value already occurs anywhere in
								// its set. The first component of each set is added unchecked. The
								// value used for that check is only the text up to the second '='.
								if(jsessionIDCreated) {
									// We are logged in
									
									if(AppState.getInstance().canProceed())
										Logger.logMessage(tag, "onPageFinished", "Available - jsessionIDCreated");
									
									String consolidatedCookieStringFromContainerFirstSet = "";
									String consolidatedCookieStringFromContainerRestSet = "";

									// We need to check all cookies fetched from pages
									if(accessedUrls != null && accessedUrls.size() > 0) {
										// Iterate through all accessed URLs and append cookies to list
										for(int i = 0; i < accessedUrls.size(); i++) {
											
											// Retrieve i-th accessed URL
											String accessedURL = accessedUrls.get(i);
												
											// Initialize cookie manager
											CookieManager cookieManagerSecondPass =  CookieManager.getInstance();
											
											// Retrieve cookie string from current container URL
											loginCookie = cookieManagerSecondPass.getCookie(accessedURL);
											if(loginCookie != null)
												loginCookie = loginCookie.replaceAll(" ", "");
											
											if(AppState.getInstance().canProceed()) {
												Logger.logMessage(tag, "onPageFinished","Value of variable - accessedURL: " + accessedURL);
												Logger.logMessage(tag, "onPageFinished", "Value of variable - loginCookie: " + loginCookie);
											}
											
											if(loginCookie != null) {
												// Split cookie HTTP string into its components
												cookieComponents = loginCookie.split(";");
												
												for(int j = 0; j < cookieComponents.length; j++) {

													// Retrieve jth cookie
													String cookieComponent = cookieComponents[j];
													
													if(cookieComponent != null) {
														// Parse cookie
														String[] cookiePart = cookieComponent.split("=");
														
														cookieNameLowerCase = "";
														cookieDecodedValue = "";
														
														if(cookiePart.length >= 2) {
															// Cookie name
															cookieNameLowerCase = cookiePart[0];
																
															// Cookie value
															cookieDecodedValue = cookiePart[1];
															
															if(i == (accessedUrls.size() - 1)) {
																// Current URL - Append this cookie to first set
																if("".equals(consolidatedCookieStringFromContainerFirstSet))
																	consolidatedCookieStringFromContainerFirstSet = cookieComponent;
																else {
																	if(consolidatedCookieStringFromContainerFirstSet != null && !consolidatedCookieStringFromContainerFirstSet.contains(cookieDecodedValue))
																		consolidatedCookieStringFromContainerFirstSet = consolidatedCookieStringFromContainerFirstSet + "; " + cookieComponent;
																}
															}
															else {
																// Another URL - Append this cookie to another set
																if("".equals(consolidatedCookieStringFromContainerRestSet))
																	consolidatedCookieStringFromContainerRestSet = cookieComponent;
																else {
																	if(consolidatedCookieStringFromContainerRestSet != null && !consolidatedCookieStringFromContainerRestSet.contains(cookieDecodedValue))
																		consolidatedCookieStringFromContainerRestSet = consolidatedCookieStringFromContainerRestSet + "; " + cookieComponent;
																}
															}
														}
													}
												}
											}
										}
									}
									
									String consolidatedCookieStringFromContainer = "";
									
									if(!"".equals(consolidatedCookieStringFromContainerFirstSet))
										consolidatedCookieStringFromContainer = consolidatedCookieStringFromContainerFirstSet;
									
									if(!"".equals(consolidatedCookieStringFromContainerRestSet))
										consolidatedCookieStringFromContainer = consolidatedCookieStringFromContainer + "; " + consolidatedCookieStringFromContainerRestSet;
									
									if(AppState.getInstance().canProceed())
										Logger.logMessage(tag, "onPageFinished","Value of variable - consolidatedCookieStringFromContainer: " + consolidatedCookieStringFromContainer);
									
									// Check length and reparse
									if(consolidatedCookieStringFromContainer.length() > 4000) {
										
										consolidatedCookieStringFromContainer = consolidatedCookieStringFromContainerFirstSet;
										
										if(AppState.getInstance().canProceed())
											Logger.logMessage(tag, "onPageFinished","Value of variable - Re-parsed consolidatedCookieStringFromContainer: " + consolidatedCookieStringFromContainer);
									}
									
									// Destroy web view
									view.destroy();
									
									// The consolidated cookie string is handed on through
									// setAuthToken before LoginViewController is started.
									AppState.getInstance().setAuthToken(consolidatedCookieStringFromContainer);
									
									// JSESSION ID created, so close the screen now
									
									// Start new activity (LoginViewController)
									Intent resultIntent = new Intent(SSOLoginViewController.this, LoginViewController.class);
									
									// Mark the origin of the intent
									resultIntent.putExtra("IntentOriginActivity", -1);
										
									// Bring an existing instance to the front
									resultIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									
									// Start
									SSOLoginViewController.this.startActivity(resultIntent);
									
									// Finish the activity
									SSOLoginViewController.this.finish();
								}
								else {
									// Logged in condition doesn't exist
									
									if(!homepageLoadRequested) {
										homepageLoadRequested = true;
										
										if(AppState.getInstance().canProceed())
											Logger.logMessage(tag, "onPageFinished", "Loading URL: " + hostUrl + "/OA_HTML/OA.jsp?OAFunc=OAHOMEPAGE");
										
										// Load homepage of EBS instance
										view.loadUrl(hostUrl + "/OA_HTML/OA.jsp?OAFunc=OAHOMEPAGE");
									}
								}
							}
							else {
								loginCookiesFound = false;
								
								String cookieDecodedValue;			// Cookie value
								String cookieNameLowerCase;			// Cookie name
								
								boolean infoFound = false;
								boolean dataFound = false;
								
								for(int i = 0; i < cookieComponents.length; i++) {

									// Retrieve jth cookie
									String cookieComponent = cookieComponents[i];
									
									if(cookieComponent != null) {
										// Parse cookie
										String[] cookiePart = cookieComponent.split("=");
										
										cookieNameLowerCase = "";
										cookieDecodedValue = "";
										
										if(cookiePart.length >= 2) {
											// Cookie name
											cookieNameLowerCase = cookiePart[0];
												
											// Cookie value
											cookieDecodedValue = cookiePart[1];
											
											// Parse cookie parts for the full cookie value
											for(int j = 2; j < cookiePart.length; j++)
												cookieDecodedValue = cookieDecodedValue + "=" + cookiePart[j];
										}
										
										// Check if OAM_ID cookie is available
										if(cookieNameLowerCase.contains("OAM_ID") &&
												cookieDecodedValue != null &&
												!"".equals(cookieDecodedValue))
											infoFound = true;
										
										// Check if OAMAuthnCookie_ cookie is available
										if(cookieNameLowerCase.contains("OAMAuthnCookie_") &&
												cookieDecodedValue != null &&
												!"".equals(cookieDecodedValue) &&
												!"loggedoutcontinue".equals(cookieDecodedValue))
											dataFound = true;
										
										// Check if JSESSIONID cookie is available
										if(cookieNameLowerCase.contains("JSESSIONID") &&
												!cookieNameLowerCase.contains("_JSESSIONID") &&
												cookieDecodedValue != null &&
												!"".equals(cookieDecodedValue))
											jsessionId = cookieDecodedValue;
									}
								}
								
								if(infoFound && dataFound)
									loginCookiesFound = true;
								else {
									// The return value is ignored. checkLoginCookies sets the
									// loginCookiesFound field itself, and it may also overwrite
									// jsessionId from cookies of earlier URLs.
									checkLoginCookies(infoFound, dataFound, url);
								}
								
								// Reaching the SSO login URL itself is also treated as having the
								// login cookies.
								if(!loginCookiesFound) {
									// Check if current URL is login URL
									String expectedURL = ssoUrl + "/login/sso";
									
									if(expectedURL != null && url != null && expectedURL.equals(url))
										loginCookiesFound = true;
								}
								
								// Move to the apps phase. The web view is hidden so the redirects
								// that follow are not shown, and X-Ebs-Wep carries hostUrl to the
								// apps URL.
								if(loginCookiesFound) {
									// Perhaps cookies found
									
									// Load EBS app tiles
									appsLoadRequested = true;
									
									view.setVisibility(WebView.INVISIBLE);
									
									// Initialize headers
									HashMap<String, String> headers = new HashMap<>();
									
									// Add the header value
									headers.put("X-Ebs-Wep", hostUrl);
									
									if(AppState.getInstance().canProceed())
										Logger.logMessage(tag, "onPageFinished", "Loading URL: " + ssoUrl + "/login/apps");
									
									view.loadUrl(ssoUrl + "/login/apps", headers);
								}
							}
						}
					}
					else {
						// Nothing submitted yet: the same cookie check is run first, so an
						// existing SSO session skips the form entirely.
						loginCookiesFound = false;
						
						// Initialize cookie manager
						CookieManager cookieManager = CookieManager.getInstance();
						
						// Retrieve cookie string from current container URL
						loginCookie = cookieManager.getCookie(url);
						
						if(AppState.getInstance().canProceed())
							Logger.logMessage(tag, "onPageFinished", "Else Value of variable - loginCookie: " + loginCookie);
						
						if(loginCookie != null) {
							// Split cookie HTTP string into its components
							String[] cookieComponents = loginCookie.split(";");
							
							String cookieDecodedValue;			// Cookie value
							String cookieNameLowerCase;			// Cookie name
							
							boolean infoFound = false;
							boolean dataFound = false;
							
							for(int i = 0; i < cookieComponents.length; i++) {

								// Retrieve jth cookie
								String cookieComponent = cookieComponents[i];
								
								if(cookieComponent != null) {
									// Parse cookie
									String[] cookiePart = cookieComponent.split("=");
									
									cookieNameLowerCase = "";
									cookieDecodedValue = "";
									
									if(cookiePart.length >= 2) {
										// Cookie name
										cookieNameLowerCase = cookiePart[0];
											
										// Cookie value
										cookieDecodedValue = cookiePart[1];
										
										// Parse cookie parts for the full cookie value
										for(int j = 2; j < cookiePart.length; j++)
											cookieDecodedValue = cookieDecodedValue + "=" + cookiePart[j];
									}
									
									// Check if OAM_ID cookie is available
									if(cookieNameLowerCase.contains("OAM_ID") &&
											cookieDecodedValue != null &&
											!"".equals(cookieDecodedValue))
										infoFound = true;
									
									// Check if OAMAuthnCookie_ cookie is available
									if(cookieNameLowerCase.contains("OAMAuthnCookie_") &&
											cookieDecodedValue != null &&
											!"".equals(cookieDecodedValue) &&
											!"loggedoutcontinue".equals(cookieDecodedValue))
										dataFound = true;
									
									// Check if JSESSIONID cookie is available
									if(cookieNameLowerCase.contains("JSESSIONID") &&
											!cookieNameLowerCase.contains("_JSESSIONID") &&
											cookieDecodedValue != null &&
											!"".equals(cookieDecodedValue))
										jsessionId = cookieDecodedValue;
								}
							}
							
							if(infoFound && dataFound)
								loginCookiesFound = true;
							else {
								checkLoginCookies(infoFound, dataFound, url);
							}
							
							if(!loginCookiesFound) {
								// Check if current URL is login URL
								String expectedURL = ssoUrl + "/login/sso";
								
								if(expectedURL != null && url != null && expectedURL.equals(url))
									loginCookiesFound = true;
							}
						}
						
						if(loginCookiesFound) {
							// Perhaps cookies found
							
							// Load EBS app tiles
							appsLoadRequested = true;
							
							view.setVisibility(WebView.INVISIBLE);
							
							// Initialize headers
							HashMap<String, String> headers = new HashMap<>();
							
							// Add the header value
							headers.put("X-Ebs-Wep", hostUrl);
							
							if(AppState.getInstance().canProceed())
								Logger.logMessage(tag, "onPageFinished", "Loading URL: " + ssoUrl + "/login/apps");
							
							view.loadUrl(ssoUrl + "/login/apps", headers);
						}
						else {
							// Log in
							
							// Enter user name (quoted as a JavaScript string literal)
							view.evaluateJavascript("var inputFields = document.querySelectorAll(\"input[type='text']\");" +
									"for(var i=0; i<inputFields.length; i++) { if (inputFields[i].id.indexOf('username') == 0)" +
									"{ inputFields[i].value=" + JSONObject.quote(username) + "}};", new ValueCallback<String>() {
								
								@Override
								public void onReceiveValue(String s) {
									// Do nothing
								}
							});
						}
					}
				}
				
				// Runs after every page in every mode. The callback is asynchronous, so the
				// formSubmitted value it sets only affects the next onPageFinished. The value
				// arrives JSON-encoded, and it is the text "null" when there is no body.
				view.evaluateJavascript("document.body.innerHTML", new ValueCallback<String>() {
					
					@Override
					public void onReceiveValue(final String s) {
						// Only the length is logged, never the body.
						Logger.logMessage(tag, "onReceiveValue", "String length: " + (s == null ? "null" : String.valueOf(s.length())));
						
						if(s == null || "null".equals(s)) {
							statusText.setText(context.getString(R.string.alert_label_login_server_failed));
							
							progressBar.setVisibility(ProgressBar.GONE);
						}
						
						if(s != null) {
							// A page without text inputs counts as submitted only once the apps or
							// homepage load has been requested. Otherwise the form is treated as
							// still pending.
							if(!s.contains("type=\\\"text\\\"")) {
								// Form has been submitted
								formSubmitted = false;
								
								if(appsLoadRequested || homepageLoadRequested)
									formSubmitted = true;
							}
							else {
								// Form not yet submitted
								formSubmitted = false;
							}
							
							try {
								String rawString = ExpenseUtils.unescapeXml(s);
								
								try {
									// If decoding fails, parsing continues on the XML-unescaped
									// string alone.
									rawString = ExpenseUtils.htmlToPlainText(ExpenseUtils.decodeUnicodeEscapes(rawString));
								}
								catch(Exception ex) {
									Logger.logException(tag, "onReceiveValue -> Pattern Handler", ex);
								}
								
								// Locate the access token tags
								int accessTokenStart = rawString.indexOf("<accessToken>");
								int accessTokenEnd = rawString.indexOf("</accessToken>");
								
								Logger.logMessage(tag, "onReceiveValue", "Access Token Start: " + accessTokenStart);
								Logger.logMessage(tag, "onReceiveValue", "Access Token End: " + accessTokenEnd);
								
								// The first occurrence of each tag is used. Example:
								// "<accessToken>abc</accessToken>" at 0 gives 0 + 13 = 13 and end
								// 16, so the token is "abc". A closing tag placed before the
								// opening one makes substring throw, which is handled below.
								if(accessTokenStart != -1 && accessTokenEnd != -1 && accessTokenEnd != accessTokenStart) {
									// Skip past the opening tag
									accessTokenStart = accessTokenStart + "<accessToken>".length();
									
									String accessToken = rawString.substring(accessTokenStart, accessTokenEnd);
									
									Logger.logMessage(tag, "onReceiveValue", "Access Token length: " + accessToken.length());
									
									// A token of "-1" stops extraction. setLoggedInUserName is called
									// only when the token, a non-empty token name and the userName
									// tags are all present.
									if(!"-1".equals(accessToken)) {
										int accessTokenNameStart = rawString.indexOf("<accessTokenName>");
										int accessTokenNameEnd = rawString.indexOf("</accessTokenName>");
										
										Logger.logMessage(tag, "onReceiveValue", "Access Token Name Start: " + accessTokenNameStart);
										Logger.logMessage(tag, "onReceiveValue", "Access Token Name End: " + accessTokenNameEnd);
										
										if(accessTokenNameStart != -1 && accessTokenNameEnd != -1 && accessTokenNameEnd != accessTokenNameStart) {
											// Skip past the opening tag
											accessTokenNameStart = accessTokenNameStart + "<accessTokenName>".length();
											
											String accessTokenName = rawString.substring(accessTokenNameStart, accessTokenNameEnd);
											
											Logger.logMessage(tag, "onReceiveValue", "Access Token Name: " + accessTokenName);
											
											if(accessTokenName != null && !"".equals(accessTokenName)) {
												int userNameStart = rawString.indexOf("<userName>");
												int userNameEnd = rawString.indexOf("</userName>");
												
												Logger.logMessage(tag, "onReceiveValue", "User Name Start: " + userNameStart);
												Logger.logMessage(tag, "onReceiveValue", "User Name End: " + userNameEnd);
												
												if(userNameStart != -1 && userNameEnd != -1 && userNameEnd != userNameStart) {
													// Skip past the opening tag
													userNameStart = userNameStart + "<userName>".length();
													
													String userName = rawString.substring(userNameStart, userNameEnd);
													
													Logger.logMessage(tag, "onReceiveValue", "User Name: " + userName);
													
													AppState.getInstance().setLoggedInUserName(userName);
												}
											}
										}
									}
								}
							}
							catch(Exception ex) {
								// Any parse failure clears the stored value with null.
								AppState.getInstance().setLoggedInUserName(null);
								
								Logger.logException(tag, "onCreate -> onPageFinished -> evaluateJavascript", ex);
							}
						}
					}
					
				});
				
				Logger.logMessage(tag, "onPageFinished", "End");
			}
			
			public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler,
					String host, String realm) {
				Logger.logMessage(tag, "onReceivedHttpAuthRequest", "Start");
				// Start
				
				// Stop using the stored credentials after repeated attempts
				if(authAttempts > 1) {
					username = "";
					password = "EXMNULL";
				}
				
				// "EXMNULL" stands for no password. An empty username means both fields must be
				// prompted for.
				if(username != null && !"".equals(username) && password != null && !"EXMNULL".equals(password)) {
					
					Logger.logMessage(tag, "onReceivedHttpAuthRequest", "Save password enabled");
					
					// setPassword receives the password on every auth path.
					AppState.getInstance().setPassword(password);
					
					handler.proceed(username, password);
					
					authAttempts++;
				}
				else if(username != null && !"".equals(username)) {
					Logger.logMessage(tag, "onReceivedHttpAuthRequest", "User name available. Password unavailable.");
					// Display a dialog box to populate the password
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle("Expenses");
					alert.setMessage("Please enter password");

					// Set an EditText view to get user input 
					final EditText passwordField = new EditText(context);
					
					passwordField.setHint("Enter password");
					passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					
					alert.setView(passwordField);

					alert.setPositiveButton(SSOLoginViewController.this.getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Logger.logMessage(tag, "onReceivedHttpAuthRequest", "Clicked on OK 1");
							// Validate
							if(passwordField != null && passwordField.getText() != null) {
								// This local password shadows the field. The username field keeps
								// its old value.
								String password = passwordField.getText().toString();
								
								AppState.getInstance().setPassword(password);
								
								handler.proceed(username, password);
							}
						}
					});

					alert.setNegativeButton(SSOLoginViewController.this.getResources().getString(R.string.picker_button_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Logger.logMessage(tag, "onReceivedHttpAuthRequest", "Clicked on Cancel 1");
									// Cancelled
									dialog.cancel();

									// End the current activity
									SSOLoginViewController.this.finish();
								}
					});
					alert.show();
				}
				else {
					Logger.logMessage(tag, "onReceivedHttpAuthRequest", "User name unavailable. Password unavailable.");
					
					// Create layout of dialog box
					LinearLayout layout = new LinearLayout(context);
					layout.setOrientation(LinearLayout.VERTICAL);
					
					// Display a dialog box to populate the user name and password
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle("Expenses");
					alert.setMessage("Please enter details");
					
					// Set an EditText view to get user input 
					final EditText userNameField = new EditText(context);
					
					userNameField.setInputType(InputType.TYPE_CLASS_TEXT);
					userNameField.setHint("Enter user name");
					layout.addView(userNameField);
					
					// Set an EditText view to get user input 
					final EditText passwordField = new EditText(context);
					
					passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordField.setHint("Enter password");
					layout.addView(passwordField);
					
					// Set layout for dialog
					alert.setView(layout);

					alert.setPositiveButton(SSOLoginViewController.this.getResources().getString(R.string.picker_button_ok), new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Logger.logMessage(tag, "onReceivedHttpAuthRequest", "Clicked on OK 2");
							// Validate and get user name and password
							if(userNameField != null && userNameField.getText() != null &&
									passwordField != null && passwordField.getText() != null) {
								// Store the entered user name
								AppState.getInstance().setUserName(userNameField.getText().toString());
								
								// Store the entered password
								AppState.getInstance().setPassword(passwordField.getText().toString());
								
								handler.proceed(userNameField.getText().toString(), passwordField.getText().toString());
							}
						}
					});

					alert.setNegativeButton(SSOLoginViewController.this.getResources().getString(R.string.picker_button_cancel), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Logger.logMessage(tag, "onReceivedHttpAuthRequest", "Clicked on Cancel 2");
										// Cancelled
										dialog.cancel();

										// End the current activity
										SSOLoginViewController.this.finish();
									}
					});
							alert.show();
				}
				
				// Set as soon as the challenge is handled, even while a dialog is still open. This
				// makes the next finished page take the httpAuthPending path.
				httpAuthPending = true;
				
				// End
				Logger.logMessage(tag, "onReceivedHttpAuthRequest", "End");
			}
			
			// Rescans the cookies of every accessed URL, starting from the flags already found on
			// the current page. It stops at the first URL where both OAM_ID and a usable
			// OAMAuthnCookie_ have been seen. Side effects: it resets and then sets the
			// loginCookiesFound field, and it stores the last JSESSIONID value seen into
			// jsessionId. With an empty URL list it always returns false.
			public boolean checkLoginCookies(boolean oamIDAvailable, boolean oamAuthnCookieAvailable,
					String url) {
				
				if(AppState.getInstance().canProceed()) {
					Logger.logMessage(tag, "parseForCookiesInAllAccessedURLs","Value of variable - oamIDAvailable: " +
							(oamIDAvailable ? "True" : "False"));
					Logger.logMessage(tag, "parseForCookiesInAllAccessedURLs","Value of variable - oamAuthnCookieAvailable: " +
							(!oamAuthnCookieAvailable ? "False" : "True"));
					Logger.logMessage(tag, "parseForCookiesInAllAccessedURLs","Value of variable - URL: " + url);
				}
					
				loginCookiesFound = false;
				
				boolean infoFound = oamIDAvailable;
				boolean dataFound = oamAuthnCookieAvailable;
				
				// Iterate through all the accessed URLs of this web page
				if(accessedUrls != null && accessedUrls.size() > 0) {
					// Iterate through the URLs
					for(int i = 0; i < accessedUrls.size(); i++) {
						
						// Get i-th URL
						String accessedURL = accessedUrls.get(i);
						
						// Get the cookie manager instance
						CookieManager cookieManagerCheck = CookieManager.getInstance();
						
						loginCookie = cookieManagerCheck.getCookie(accessedURL);
						
						if(AppState.getInstance().canProceed()) {
							Logger.logMessage(tag, "parseForCookiesInAllAccessedURLs","Value of variable - accessedURL: " + accessedURL);
							Logger.logMessage(tag, "parseForCookiesInAllAccessedURLs", "Value of variable - loginCookie: " + loginCookie);
						}
						
						if(loginCookie != null) {
							// Split cookie HTTP string into its components
							String[] cookieComponents = loginCookie.split(";");
							
							String cookieNameLowerCase;
							String cookieDecodedValue;
							
							for(int j = 0; j < cookieComponents.length; j++) {

								// Retrieve jth cookie
								String cookieComponent = cookieComponents[j];
								
								if(cookieComponent != null) {
									// Parse cookie
									String[] cookiePart = cookieComponent.split("=");
									
									cookieNameLowerCase = "";
									cookieDecodedValue = "";
									
									if(cookiePart.length >= 2) {
										// Cookie name
										cookieNameLowerCase = cookiePart[0];
											
										// Cookie value
										cookieDecodedValue = cookiePart[1];
										
										// Parse cookie parts for the full cookie value
										for(int k = 2; k < cookiePart.length; k++)
											cookieDecodedValue = cookieDecodedValue + "=" + cookiePart[k];
									}
									
									// Check if OAM_ID cookie is available
									if(cookieNameLowerCase.contains("OAM_ID") &&
											cookieDecodedValue != null &&
											!"".equals(cookieDecodedValue))
										infoFound = true;
									
									// Check if OAMAuthnCookie_ cookie is available
									if(cookieNameLowerCase.contains("OAMAuthnCookie_") &&
											cookieDecodedValue != null &&
											!"".equals(cookieDecodedValue) &&
											!"loggedoutcontinue".equals(cookieDecodedValue))
										dataFound = true;
									
									// Check if JSESSIONID cookie is available
									if(cookieNameLowerCase.contains("JSESSIONID") &&
											!cookieNameLowerCase.contains("_JSESSIONID") &&
											cookieDecodedValue != null &&
											!"".equals(cookieDecodedValue))
										jsessionId = cookieDecodedValue;
								}
							}
						}
						
						if(infoFound && dataFound)
							break;
					}
					
					// Final Check
					if(infoFound && dataFound)
						loginCookiesFound = true;
				}
					
				return loginCookiesFound;
			}
		});
		
		// Clear previous cookies
		CookieManager.getInstance();
		// Earlier session cookies are removed so stale OAM or JSESSIONID values cannot be mistaken
		// for a fresh login. removeAllCookies runs asynchronously, and flush persists the cleared
		// store.
		CookieManager.getInstance().removeAllCookies(null);
		CookieManager.getInstance().flush();
		
		mWebView.getSettings().setUseWideViewPort(true);
		// JavaScript is needed both to fill the username and to read the page body from
		// onPageFinished.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setAllowContentAccess(false);
		mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		mWebView.getSettings().setDatabaseEnabled(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setGeolocationEnabled(false);
		mWebView.getSettings().setSupportMultipleWindows(false);
		
		// Build appropriate URL
		// Initialize headers
		HashMap<String, String> headers;
		
		String loadUrl;
		
		// The isLogoutRequested flag picks the logout start. It is reset at the end of onCreate, so the
		// next creation starts in login mode.
		if(AppState.getInstance().isLogoutRequested()) {
			// Start in logout mode
			Logger.logMessage(tag, "onCreate", "Initial WebView Load URL: " + ssoUrl + "/logout/sso");
			
			loginMode = false;
			
			// Initialize headers
			headers = new HashMap<>();
			
			// Add the header value
			headers.put("X-Ebs-Wep", hostUrl);
			
			if(AppState.getInstance().canProceed())
				Logger.logMessage(tag, "onPageFinished", "Loading URL: " + ssoUrl + "/logout/sso");
			
			loadUrl = ssoUrl + "/logout/sso";
		}
		else {
			// Start in login mode
			Logger.logMessage(tag, "onCreate", "Initial WebView Load URL: " + ssoUrl + "/login/sso");
			
			loginMode = true;
			
			// Initialize headers
			headers = new HashMap<>();
			
			// Add the header value
			headers.put("X-Ebs-Wep", hostUrl);
			
			if(AppState.getInstance().canProceed())
				Logger.logMessage(tag, "onPageFinished", "Loading URL: " + ssoUrl + "/login/sso");
			
			loadUrl = ssoUrl + "/login/sso";
		}
		
		// Load the EBS-SSO URL
		mWebView.loadUrl(loadUrl,
				headers);
		
		// Reset after the initial load is queued, so only this one start takes the logout path.
		AppState.getInstance().setLogoutRequested(false);
		
		RelativeLayout relativeLayout = findViewById(R.id.activity_sso_login_view_controller_container_relative_layout);
		relativeLayout.setBackgroundColor(ColorPalette.lightBackground);
		
		// End
		Logger.logMessage(tag, "onCreate", "End");
	}
	
}
