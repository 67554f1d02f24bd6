/*
 * Turns delimited messages from the web layer into native screen changes and stores the data they
 * carry, and sends data returned by native screens on to the database. execute accepts only the
 * NEGOTIATE_WITH_CORDOVA action. It splits the message on EXM_PIPELINE_DELIMITER and treats part 0
 * as a redirect action, with the remaining part count selecting the message form. It then hands
 * JSON payloads to the ExpenseRepository singleton and starts the matching activity with Intent
 * extras. Which screen opens also depends on the AppState singleton, whose current and invoking
 * view identifiers are read and partly reset here, and on two static flags shared by every
 * instance. singleActionEventReceived is raised by execute for six redirects and lowered by
 * onActivityResult when a matching result marker arrives, and onActivityResult passes the returned
 * JSON to DbWorker on an I/O thread.
 */
package com.oracle.expenses;

import android.app.Activity;
import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.attrs.AppState;
import app.attrs.Logger;
import app.expense.db.DbWorker;
import app.expense.db.JsonBuilder;
import app.expense.db.PageFlowScope;

import java.util.Date;

import org.json.JSONException;

public class ExpensesAppCordovaPlugin {


    /**
     * Static, so it keeps its value between calls and every instance shares it. execute sets it to
     * true when the current view identifier is -1 and to false for any other value, each time it
     * handles a message with at least one part; the springboard fallback also clears it. While it
     * is true, the SHOW_SUBMIT_LIST, SHOW_UPLOAD_UI and SHOW_APPROVALS_UI branches aim their
     * intent at SpringboardController instead of their usual screen and clear the flag, so the
     * switch applies once.
     */
    private static boolean expensesAppRegainedContext              =   false;
    /**
     * Static flag, set when one of the six single-action screens arrives and cleared in
     * onActivityResult. While set, the mandatory springboard redirect skips the 20000, 28000 and
     * 26000 invoking view identifier cases.
     */
    private static boolean singleActionEventReceived               =   false;

    /**
     * Holds no state of its own. The flags are static and the rest lives in AppState and
     * ExpenseRepository, so a fresh instance behaves like any earlier one.
     */
    public ExpensesAppCordovaPlugin() {
    }


    /**
     * Lets other code read the static flag. It stays true from the execute call that saw one of
     * the six single-action redirects until onActivityResult receives JSON containing one of its
     * six result markers.
     */
    public static boolean isSingleActionEventReceived()
    {
        return singleActionEventReceived;
    }

    /*
    If the value of the action parameter is NEGOTIATE_WITH_CORDOVA, we proceed with negotiation and return true.
    */
    public boolean execute(String action, String data) throws JSONException {
        // Builds its result in one pass. It checks the action, cleans and splits the message,
        // updates AppState and the flags, and decides whether activities may be started. Then it
        // runs at most one redirect branch, chosen by part 0. The return value only says whether
        // the action was recognised: a recognised message returns true even when no branch matches
        // or no activity starts.
        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Start: " + new Date());
        // EXMNULL is the "no value" sentinel in all four strings, and later branches compare
        // against it. For example, SHOW_SETTINGS decides between forwarding a result status and
        // rebuilding data by checking whether RequestResultString is still EXMNULL.
        String RedirectActionString =       "EXMNULL";
        String AccessoryActionString =      "EXMNULL";
        String RequestResultString =        "EXMNULL";
        String TransferDataMessageString =  "EXMNULL";


        //Obtain the activity from the PageFlowScope
        Activity activity = PageFlowScope.getActivity();
        // Gates most startActivity calls below; see the current view identifier check.
        boolean performImplementation =		false;
        // Used only inside the SHOW_SPRINGBOARD_MANDATORY handling. False means a case chose a
        // screen, so the springboard intent is started right there. True, set only by the
        // fallback, skips that start and leaves the rewritten SHOW_SPRINGBOARD redirect to the
        // ordinary springboard branch further down.
        boolean implementMAFActionWithoutRedirection=false;
        // Set by the SHOW_LIST_VIEW_UI branch to remember which sub-form it parsed, so that after
        // the repository writes it can pick the intent extras. It is 1 for approval notes or
        // attendee results, 2 for location results and 3 for DFF value set results; 0 keeps the
        // default list view extras.
        int implementationStepNumber = 0;


        // The repository is a singleton and receives the activity before any build call below.
        // This happens before the action check, so even an unsupported action updates the
        // repository's activity.
        ExpenseRepository expenseRepository = ExpenseRepository.getInstance();
        expenseRepository.setActivity(activity);

        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Received Action: " + action);
        // Any other action string goes to the final else, which logs and returns false without
        // touching AppState, the flags or any repository data.
        if ("NEGOTIATE_WITH_CORDOVA".equals(action)) {


            //Unescape the double quotes in the message.
            data = data.replace("\\\"", "\"");

            // Only the logged copy has the value after "Password": masked by
            // ExpenseUtils.maskQuotedValue. data itself keeps the real value, and that is what
            // gets split and stored.
            Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Formatted Message: " + ExpenseUtils.maskQuotedValue(data, "\"Password\":"));
            Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Cordova Standing by...");

            // The alias prefix is removed everywhere in the message, payloads included, before
            // splitting. For example, any text QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.X reaches the
            // repository as X.
            data = data.replace("QRSLT_EXM_COVER_TABLE_ALIAS_QRSLT.", "");
            // String.split takes a regular expression, but the delimiter holds only letters and
            // underscores, so it matches literally. Trailing empty parts are dropped. For example,
            // "AEXM_PIPELINE_DELIMITERBEXM_PIPELINE_DELIMITER" gives 2 parts, not 3. A message
            // that is nothing but the delimiter gives 0 parts, which skips every branch below and
            // still returns true.
            String[] dataParts = data.split("EXM_PIPELINE_DELIMITER");
            Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Data string has " + dataParts.length + " parts");


        /* Proceed only if the parts of the message have integrity */
            if (dataParts.length > 0) {
                // Part 0 names the redirect, and the number of further parts selects which form of
                // that redirect the branches below parse. Adding a field to a message therefore
                // changes which count case applies.
                RedirectActionString = (dataParts.length >= 1) ? dataParts[0] : "EXMNULL";
                Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "RedirectActionString Value: " + RedirectActionString);
                Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "CurrentNativeViewIdentifier Value: " + AppState.getInstance().getCurrentViewIdentifier());
                Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "CurrentCordovaActivityInvokedByNativeViewIdentifier Value: " + AppState.getInstance().getCordovaInvokedByViewIdentifier());
                Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "SingleActionEventResponseReceived Value: " + (singleActionEventReceived ? "True" : "False"));


            /* Unless a mandatory redirection was requested, track the sync progress
               and whether a single user action response has been received. */
                if (!"SHOW_LOGIN_MANDATORY".equals(RedirectActionString) && !"SHOW_SPRINGBOARD_MANDATORY".equals(RedirectActionString)) {
                    // The marker includes the leading delimiter, so it matches only when the
                    // in-progress status follows a delimiter and never as the first part. Any
                    // other message sets sync-in-progress to false and resets the invoking view identifier to -1.
                    // After that, the 17500, 20000, 28000 and 26000 cases below cannot match. This
                    // block runs only for non-mandatory redirects, so a mandatory message still
                    // sees the invoking view identifier left by earlier calls.
                    if (data.contains("EXM_PIPELINE_DELIMITERWSN_IN_PROGRESS_WITHOUT_ISSUES")) {
                        AppState.getInstance().setSyncInProgress(true);
                    } else {
                        AppState.getInstance().setSyncInProgress(false);
                        AppState.getInstance().setCordovaInvokedByViewIdentifier(-1);
                    }

                    // These six redirects count as a single user action response. The invoking
                    // view identifier is reset here as well. That matters when the message also
                    // carried the in-progress marker and so skipped the reset above.
                    // onActivityResult lowers the flag again.
                    if ("SHOW_SUBMIT_LIST".equals(RedirectActionString) || "SHOW_UPLOAD_UI".equals(RedirectActionString)|| "SHOW_APPROVALS_UI".equals(RedirectActionString)
                            || "SHOW_LIST_VIEW_UI".equals(RedirectActionString) || "SHOW_SUBMITTED_REPORTS_UI".equals(RedirectActionString)
                            || "SHOW_APPROVAL_REPORTS_UI".equals(RedirectActionString))
                    {
                        //Set that we have received a single action
                        singleActionEventReceived = true;
                        AppState.getInstance().setCordovaInvokedByViewIdentifier(-1);
                    }
                }
                Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "SingleActionEventResponseReceived Value: " + (singleActionEventReceived ? "True" : "False"));
                Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "GetCurrentNativeViewIdentifier Value: " + AppState.getInstance().getCurrentViewIdentifier());
                // Only a current view identifier of -1 marks the app as regaining context. In that state
                // performImplementation becomes true only for the two mandatory redirects. For
                // every other redirect it stays false, so each startActivity below that checks
                // performImplementation is skipped, while the repository writes before it still
                // run. The cookie, DFF LOV, project search, task search and exchange rate branches
                // start their activity without that check.
                if ((AppState.getInstance().getCurrentViewIdentifier()==-1)) {
                    // The flag stays true past this block except in the springboard fallback,
                    // which is the only place here that clears it. A SHOW_SUBMIT_LIST,
                    // SHOW_UPLOAD_UI or SHOW_APPROVALS_UI branch later in this same call therefore
                    // sees it as true.
                    expensesAppRegainedContext = true;

                    if ("SHOW_LOGIN_MANDATORY".equals(RedirectActionString)) {
                        // Rewritten to SHOW_LOGIN so the login branch below handles it. The later
                        // test for SHOW_LOGIN_MANDATORY only sees that value when the current view identifier
                        // is not -1.
                        RedirectActionString        =       "SHOW_LOGIN";
                        // No accessory action applies to a login redirect. performImplementation
                        // is raised so the login branch below may start its intent despite the -1
                        // current view identifier.
                        AccessoryActionString       =       "EXMNULL";
                        performImplementation       =       true;
                    } else if ("SHOW_SPRINGBOARD_MANDATORY".equals(RedirectActionString)) {
                        // The invoking view identifier, and then the invoking action identifier, pick the screen the
                        // springboard opens through IntentAction. Every matched case sets
                        // RedirectActionString to "EXMNULL", so no branch further down matches and
                        // the springboard intent started below is the only navigation. The 20000,
                        // 28000 and 26000 cases also require that no single action response has
                        // arrived; once one has, they fall through to the last else.
                        if (AppState.getInstance().getCordovaInvokedByViewIdentifier() == 17500) /*SHOW_SETTINGS*/ {
                            // Settings case. Any invoking action identifier is accepted here, and
                            // the single action flag is not consulted, unlike the three cases
                            // below. The springboard receives SHOW_SETTINGS as its IntentAction.
                            implementMAFActionWithoutRedirection	    =	false;
                            AccessoryActionString                       =   "SHOW_SETTINGS";
                            RedirectActionString                        =   "EXMNULL";
                        } else if (AppState.getInstance().getCordovaInvokedByViewIdentifier() == 20000 && !singleActionEventReceived) {
                            // For invoking view 20000, the invoking action identifier picks the
                            // screen: 50015 gives SHOW_SUBMIT_LIST and 50040 gives
                            // SHOW_APPROVALS_UI.
                            implementMAFActionWithoutRedirection	    =	false;

                            if(AppState.getInstance().getCordovaInvokedByActionIdentifier() == 50015 /*SHOW_SUBMIT_LIST*/)
                            {
                                AccessoryActionString = "SHOW_SUBMIT_LIST";
                                RedirectActionString = "EXMNULL";
                            }
                            else if(AppState.getInstance().getCordovaInvokedByActionIdentifier() == 50040)
                            {
                                RedirectActionString =  "EXMNULL";
                                AccessoryActionString = "SHOW_APPROVALS_UI";

                            }
                            else
                            {
                                AccessoryActionString                       =   "EXMNULL";
                                RedirectActionString                        =   "EXMNULL";
                            }
                        } else if (AppState.getInstance().getCordovaInvokedByViewIdentifier() == 28000 && !singleActionEventReceived) {
                            // For invoking view 28000, 55065 leads to SHOW_UPLOAD_UI, 55035 leads
                            // to approvals or approval reports depending on the gesture, 55005
                            // leads to SHOW_LIST_VIEW_UI and 55050 leads to
                            // SHOW_SUBMITTED_REPORTS_UI. For example, action 55005 leaves
                            // AccessoryActionString as SHOW_LIST_VIEW_UI, and the springboard
                            // intent below carries that value.
                            implementMAFActionWithoutRedirection	    =	false;
                            if(AppState.getInstance().getCordovaInvokedByActionIdentifier() == 55065 /*SHOW_UPLOAD_UI*/)
                            {
                                AccessoryActionString                   =   "SHOW_UPLOAD_UI";
                                RedirectActionString                        =   "EXMNULL";
                            }
                            else if(AppState.getInstance().getCordovaInvokedByActionIdentifier() == 55035)
                            {
                                // With invoking action identifier 55035, the invoking gesture chooses between
                                // approvals and approval reports. Any other gesture leaves both
                                // strings "EXMNULL".
                                if("TAP_ON_THE_ENTRY".equals(AppState.getInstance().getCordovaInvokedByGesture()))
                                {
                                    RedirectActionString = "EXMNULL";
                                    AccessoryActionString = "SHOW_APPROVALS_UI";
                                }
                                else if("PULL_DOWN_TO_REFRESH".equals(AppState.getInstance().getCordovaInvokedByGesture()))
                                {
                                    AccessoryActionString = "SHOW_APPROVAL_REPORTS_UI";
                                    RedirectActionString = "EXMNULL";
                                }
                                else
                                {
                                    AccessoryActionString = "EXMNULL";
                                    RedirectActionString = "EXMNULL";
                                }
                            }
                            else if(AppState.getInstance().getCordovaInvokedByActionIdentifier()==55005)
                            {
                                AccessoryActionString = "SHOW_LIST_VIEW_UI";
                                RedirectActionString = "EXMNULL";
                            }
                            else if(AppState.getInstance().getCordovaInvokedByActionIdentifier()==55050)
                            {
                                AccessoryActionString = "SHOW_SUBMITTED_REPORTS_UI";
                                RedirectActionString = "EXMNULL";
                            }
                            else
                            {
                                AccessoryActionString                   =   "EXMNULL";
                                RedirectActionString                        =   "EXMNULL";
                            }
                        } else if (AppState.getInstance().getCordovaInvokedByViewIdentifier() == 26000 && !singleActionEventReceived) {
                            // Invoking action identifiers 26005 and 26010 both lead to the approvals screen.
                            if(AppState.getInstance().getCordovaInvokedByActionIdentifier() == 26005 || AppState.getInstance().getCordovaInvokedByActionIdentifier() == 26010)
                            {
                                implementMAFActionWithoutRedirection	    =	false;
                                RedirectActionString                =   "EXMNULL";
                                AccessoryActionString               =   "SHOW_APPROVALS_UI";
                            }
                            else
                            {
                                implementMAFActionWithoutRedirection	    =	false;
                                RedirectActionString                        =   "EXMNULL";
                                AccessoryActionString                       =   "EXMNULL";
                            }

                        } else {
                            // Fallback. It is reached when the invoking view identifier is none of
                            // the four values, for example -1, or when it is 20000, 28000 or 26000
                            // after a single action response has arrived. The redirect becomes
                            // SHOW_SPRINGBOARD and the regained context flag is cleared. As a
                            // result, the intent start just below is skipped, and the
                            // SHOW_SPRINGBOARD branch further down opens the springboard and
                            // parses parts 1 onward as usual.
                            implementMAFActionWithoutRedirection	=	true;
                            expensesAppRegainedContext =               false;
                            RedirectActionString        =       "SHOW_SPRINGBOARD";
                            AccessoryActionString       =       "EXMNULL";
                        }


                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "ImplementMAFActionWithoutRedirection Value: " + implementMAFActionWithoutRedirection);

                        // When a case above chose the screen, the springboard is started here with
                        // AccessoryActionString as IntentAction. That value can be "EXMNULL" when
                        // no invoking action identifier or gesture matched.
                        if(!implementMAFActionWithoutRedirection)
                        {
                            Intent intent = new Intent(activity, SpringboardController.class);
                            intent.putExtra("IntentOriginActivity", 50090);
                            intent.putExtra("IntentAction", AccessoryActionString);
                            // With CLEAR_TOP plus SINGLE_TOP, an existing SpringboardController in
                            // the task is reused: the activities above it are closed and the
                            // intent is delivered to it, instead of a new copy being stacked. The
                            // other intents in this method use the same pair.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                        }
                        // Set for every mandatory springboard outcome. In the matched cases the
                        // redirect is now EXMNULL, so this affects nothing further. In the
                        // fallback it lets the SHOW_SPRINGBOARD branch start its intent.
                        performImplementation = true;

                    } else {
                        // Reached when the current view identifier is -1 and the redirect is not mandatory.
                        // The redirect is still matched below, but performImplementation stays
                        // false.
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "No active activity. Following redirect action string is suppressed from propagation: " + RedirectActionString);
                    }
                    Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "AccessoryActionString Value: " + AccessoryActionString);
                    Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "RedirectActionString Value: " + RedirectActionString);
                } else {
                    // A current view identifier other than -1 means a screen is active. No branch
                    // below is then held back by performImplementation, and any regained context
                    // left over from an earlier call is dropped.
                    expensesAppRegainedContext = false;
                    performImplementation = true;
                }
                Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "ExpensesAppRegainedContext Value: " + expensesAppRegainedContext);

                // SHOW_LOGIN_MANDATORY reaches here only when the current view identifier is not -1. The part
                // count selects the form. 1 part opens login with no extras, and 2 parts store
                // settings data. 3 parts carry a result status. 5 parts carry a failure whose
                // payload itself contained a delimiter. Other counts open login without extras.
                if("SHOW_LOGIN".equals(RedirectActionString) || "SHOW_LOGIN_MANDATORY".equals(RedirectActionString))
                {
                    // Starts with no extras, and the part count decides what is added. The 2-part
                    // form writes profile attributes and data capture rules but adds nothing to
                    // the intent. A 5-part message whose part 1 is not WSN_FAILURE also ends with
                    // a bare intent.
                    Intent loginIntent = new Intent(activity, LoginViewController.class);
                    if(dataParts.length == 1)
                    {
                        loginIntent = new Intent(activity, LoginViewController.class);
                    }
                    else if(dataParts.length == 2)
                    {
                        String TransferDataToLoginViewControllerString = dataParts[1];
                        // The literal "{null}" payload skips both writes, and login opens with no
                        // extras.
                        if(TransferDataToLoginViewControllerString != null && !"{null}".equals(TransferDataToLoginViewControllerString))
                        {
                            // Profile attributes and data capture rules are both read from the
                            // same settings payload, in this order, each through its own
                            // ExpenseJsonSerializer.
                            expenseRepository.buildProfileAttributes(new ExpenseJsonSerializer(), TransferDataToLoginViewControllerString, true);
                            expenseRepository.buildDataCaptureRules(new ExpenseJsonSerializer(), TransferDataToLoginViewControllerString, true);
                        }
                    }
                    else if(dataParts.length == 3)
                    {
                        String ResponseMessageString = dataParts[1];
                        String ResultStatus = dataParts[2];

                        // Part 1 is the response and part 2 the result status. The two success
                        // statuses store data and pass the status on as IntentAction, not as
                        // RequestResultStatus. PERFORM_SYNC stores only profile attributes and
                        // data capture rules, while PROCEED stores the whole response through
                        // buildAll.
                        if("LOGIN_SUCCESS_PERFORM_SYNC_SPRINGBOARDUI".equals(ResultStatus))
                        {
                            if(ResponseMessageString != null)
                            {
                                expenseRepository.buildProfileAttributes(new ExpenseJsonSerializer(), ResponseMessageString, true);
                                expenseRepository.buildDataCaptureRules(new ExpenseJsonSerializer(), ResponseMessageString, true);
                            }
                            loginIntent.putExtra("IntentOriginActivity", 50090);
                            loginIntent.putExtra("IntentAction", "LOGIN_SUCCESS_PERFORM_SYNC_SPRINGBOARDUI");
                        }
                        else if("LOGIN_SUCCESS_PROCEED_TO_SPRINGBOARDUI".equals(ResultStatus))
                        {
                            if(ResponseMessageString != null)
                            {
                                expenseRepository.buildAll(ResponseMessageString, true);
                            }
                            loginIntent.putExtra("IntentOriginActivity", 50090);
                            loginIntent.putExtra("IntentAction", "LOGIN_SUCCESS_PROCEED_TO_SPRINGBOARDUI");
                        }
                        else
                        {
                            // Any other status is forwarded untouched, with the response as
                            // IntentTransferData and the status as RequestResultStatus, and
                            // nothing is stored.
                            loginIntent.putExtra("IntentOriginActivity", 50090);
                            loginIntent.putExtra("IntentTransferData", ResponseMessageString);
                            loginIntent.putExtra("RequestResultStatus", ResultStatus);
                        }

                    }
                    else if(dataParts.length == 5)
                    {
                        // Example: the parts [SHOW_LOGIN, WSN_FAILURE, a, b, s] give
                        // IntentTransferData "aEXM_PIPELINE_DELIMITERb" and RequestResultStatus
                        // "s". Parts 2 and 3 are joined back with the delimiter that the split
                        // removed.
                        String ResponseMessageString = dataParts[1];
                        TransferDataMessageString = dataParts[2]+"EXM_PIPELINE_DELIMITER"+dataParts[3];
                        String ResultStatus = dataParts[4];

                        if("WSN_FAILURE".equals(ResponseMessageString))
                        {
                            loginIntent.putExtra("IntentOriginActivity", 50090);
                            loginIntent.putExtra("IntentTransferData", TransferDataMessageString);
                            loginIntent.putExtra("RequestResultStatus", ResultStatus);
                        }

                    }


                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Skipped while regaining context unless the message was SHOW_LOGIN_MANDATORY
                    // rewritten to SHOW_LOGIN. The repository writes above have already happened
                    // in both cases.
                    if(performImplementation)
                        activity.startActivity(loginIntent);
                }
                else if("SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIE".equals(RedirectActionString))
                {
                    // The SSO cookie redirect has two forms. With 2 parts, part 1 is sent as
                    // RequestResultStatus. With 3 parts, part 1 is sent as RequestResultStatus and
                    // part 2 as ResponseMessageString. Any other count does nothing, and
                    // IntentTransferData carries the redirect name itself.
                    if (dataParts.length == 2)
                    {
                        TransferDataMessageString = dataParts[1];
                        Intent lastAccessedIntent = new Intent();
                        // The current view identifier picks the target class. 29000 opens login and 17500
                        // opens settings; any other value leaves the intent without a target
                        // class, and then nothing starts. This intent starts whether or not
                        // performImplementation is set.
                        if(AppState.getInstance().getCurrentViewIdentifier()==29000)      //SHOW_LOGIN_ACTION
                        {
                            lastAccessedIntent = new Intent(activity, LoginViewController.class);
                        }
                        else if(AppState.getInstance().getCurrentViewIdentifier()==17500) /*SHOW_SETTINGS_ACTION*/
                        {
                            lastAccessedIntent = new Intent(activity, SettingsViewController.class);
                        }
                        lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                        lastAccessedIntent.putExtra("IntentTransferData", "SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIE");
                        lastAccessedIntent.putExtra("RequestResultStatus", TransferDataMessageString);
                        lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(lastAccessedIntent.getComponent() != null)
                            activity.startActivity(lastAccessedIntent);
                    }
                    else if (dataParts.length == 3)
                    {
                        RequestResultString = dataParts[1];
                        TransferDataMessageString = dataParts[2];

                        Intent lastAccessedIntent = new Intent();
                        if(AppState.getInstance().getCurrentViewIdentifier()==29000)      //SHOW_LOGIN_ACTION
                        {
                            lastAccessedIntent = new Intent(activity, LoginViewController.class);
                        }
                        else if(AppState.getInstance().getCurrentViewIdentifier()==17500) /*SHOW_SETTINGS_ACTION*/
                        {
                            lastAccessedIntent = new Intent(activity, SettingsViewController.class);
                        }
                        lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                        lastAccessedIntent.putExtra("IntentTransferData", "SHOW_LASTACCESSEDUI_AFTER_VALIDATING_SSOCOOKIE");
                        lastAccessedIntent.putExtra("RequestResultStatus", RequestResultString);
                        lastAccessedIntent.putExtra("ResponseMessageString", TransferDataMessageString);
                        lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(lastAccessedIntent.getComponent() != null)
                            activity.startActivity(lastAccessedIntent);
                    }
                }else if("SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIE".equals(RedirectActionString))
                {
                    // Unlike the SSO cookie redirect, only the 2-part form is handled here. A TRS
                    // cookie message with any other part count starts nothing.
                    if (dataParts.length == 2)
                    {
                        TransferDataMessageString = dataParts[1];
                        Intent lastAccessedIntent = new Intent();
                        if(AppState.getInstance().getCurrentViewIdentifier()==29000)      //SHOW_LOGIN_ACTION
                        {
                            lastAccessedIntent = new Intent(activity, LoginViewController.class);
                        }
                        else if(AppState.getInstance().getCurrentViewIdentifier()==17500) /*SHOW_SETTINGS_ACTION*/
                        {
                            lastAccessedIntent = new Intent(activity, SettingsViewController.class);
                        }
                        lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                        lastAccessedIntent.putExtra("IntentTransferData", "SHOW_LASTACCESSEDUI_AFTER_VALIDATING_TRSCOOKIE");
                        lastAccessedIntent.putExtra("RequestResultStatus", TransferDataMessageString);
                        lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(lastAccessedIntent.getComponent() != null)
                            activity.startActivity(lastAccessedIntent);
                    }
                }
                else if("CLOSE_LOGIN_SHOW_LASTACCESSEDUI".equals(RedirectActionString))
                {
                    // Only a 3-part message is handled: part 1 is a settings payload and part 2 a
                    // tag. The payload is stored only when the tag is "settings", but the login
                    // screen is told to close in both cases, subject to performImplementation.
                    // Other counts start nothing.
                    if (dataParts.length==3)
                    {
                        TransferDataMessageString = dataParts[1];
                        RequestResultString = dataParts[2];

                        if(TransferDataMessageString != null && "settings".equals(RequestResultString))
                        {
                            expenseRepository.buildProfileAttributes(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                            expenseRepository.buildDataCaptureRules(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                        }
                        Intent closeLoginIntent = new Intent(activity, LoginViewController.class);
                        closeLoginIntent.putExtra("IntentOriginActivity", 50090);
                        closeLoginIntent.putExtra("IntentAction", "CLOSE_LOGIN_SHOW_LASTACCESSEDUI");
                        closeLoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(performImplementation)
                            activity.startActivity(closeLoginIntent);
                    }
                }
                else if("SHOW_SETTINGS".equals(RedirectActionString))
                {
                    // The count maps the parts to transfer data and result status. 2 parts give
                    // data and no status, and 3 parts give data and status. 5 parts join parts 2
                    // and 3 around the delimiter and take part 4 as the status. With 1 or 4 parts
                    // both strings keep their EXMNULL start values.
                    if (dataParts.length == 2)
                    {
                        TransferDataMessageString = dataParts[1];
                        RequestResultString = "EXMNULL";
                    }
                    else if (dataParts.length == 3)
                    {
                        TransferDataMessageString = dataParts[1];
                        RequestResultString = dataParts[2];
                    }
                    else if (dataParts.length == 5)
                    {
                        TransferDataMessageString = dataParts[2]+"EXM_PIPELINE_DELIMITER"+dataParts[3];
                        RequestResultString = dataParts[4];
                    }
                    Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Request Result String: " + RequestResultString);
                    Intent settingsIntent = new Intent(activity, SettingsViewController.class);
                    // With a result status, the data goes to the settings screen as extras and
                    // nothing is stored. Without one, the data is written through buildAll and the
                    // screen opens with no extras. This includes the 1- and 4-part forms, where
                    // the string written is "EXMNULL".
                    if(!"EXMNULL".equals(RequestResultString))
                    {
                        settingsIntent.putExtra("IntentOriginActivity", 50090);
                        settingsIntent.putExtra("IntentTransferData", TransferDataMessageString);
                        settingsIntent.putExtra("RequestResultStatus", RequestResultString);
                    }
                    else if(TransferDataMessageString != null)
                    {
                        expenseRepository.buildAll(TransferDataMessageString, true);
                    }
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(settingsIntent);
                }
                else if("CLOSE_SETTINGS".equals(RedirectActionString))
                {
                    // A 2-part message stores part 1 as profile attributes and data capture rules.
                    // Any other count skips the writes but still sends CLOSE_SETTINGS to the
                    // settings screen.
                    if (dataParts.length==2)
                    {
                        TransferDataMessageString = dataParts[1];

                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildProfileAttributes(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                            expenseRepository.buildDataCaptureRules(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                        }
                    }
                    Intent closeSettingsIntent = new Intent(activity, SettingsViewController.class);
                    closeSettingsIntent.putExtra("IntentOriginActivity", 50090);
                    closeSettingsIntent.putExtra("IntentAction", "CLOSE_SETTINGS");
                    closeSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(closeSettingsIntent);
                }
                else if("CLOSE_DETAIL_VIEW_UI".equals(RedirectActionString))
                {
                    // The part count decides how part 1 is stored: as limited expenses with 2
                    // parts, or as limited expense reports with 3 parts, where part 2 is not read.
                    // Other counts store nothing, and the detail view is told to close in every
                    // case.
                    if (dataParts.length==2)
                    {
                        TransferDataMessageString = dataParts[1];
                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildLimitedExpenses(new ExpenseJsonSerializer(), TransferDataMessageString);
                        }
                    }
                    else if (dataParts.length==3)
                    {
                        TransferDataMessageString = dataParts[1];
                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildLimitedExpenseReports(new ExpenseJsonSerializer(), TransferDataMessageString);
                        }
                    }


                    Intent closeDetailViewIntent = new Intent(activity, DetailViewController.class);
                    closeDetailViewIntent.putExtra("IntentOriginActivity", 50090);
                    closeDetailViewIntent.putExtra("IntentAction", "CLOSE_DETAIL_VIEW_UI");
                    closeDetailViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(closeDetailViewIntent);
                }
                else if("SHOW_SUBMIT_LIST".equals(RedirectActionString))
                {

                    // Defaults to the report view. The 4- to 8-part forms add extras, and any
                    // other count opens the chosen screen without extras.
                    Intent reportViewIntent = new Intent (activity, ReportViewController.class);


                    // When this call found the app regaining context, the target switches to
                    // SpringboardController and the flag is cleared before the extras are added,
                    // so the extras below go to the springboard instead.
                    if (expensesAppRegainedContext)
                    {
                        reportViewIntent = new Intent (activity, SpringboardController.class);
                        expensesAppRegainedContext = false;
                    }
                    // 4-part form: only part 1 is read, and it is passed on only when it equals
                    // WSN_FAILURE; otherwise IntentTransferData is the empty string. Nothing is
                    // stored in this form.
                    if(dataParts.length == 4)
                    {
                        TransferDataMessageString = dataParts[1];
                        reportViewIntent.putExtra("IntentOriginActivity", 50090);
                        reportViewIntent.putExtra("IntentAction", "SHOW_SUBMIT_LIST");
                        if ("WSN_FAILURE".equals(TransferDataMessageString))
                        {
                            reportViewIntent.putExtra("IntentTransferData", TransferDataMessageString);
                        }
                        else
                        {
                            reportViewIntent.putExtra("IntentTransferData", "");
                        }
                    }
                    else if(dataParts.length == 5)
                    {
                        // Layout shared by the 5- to 8-part forms. Part 1 is report history JSON
                        // or WSN_FAILURE, part 2 the submit status, part 3 the report number and
                        // part 4 the rejected expense ids. Parts 5, 6 and 7, when present, are the
                        // submitted expense row ids, saved report row ids and EBS report string.
                        // Fields the message lacks are sent as the empty string, so a 5-part
                        // message sends all three as empty.
                        String EBSReportString = "", SavedReportRowIdsString = "", SubmittedExpenseRowIdsString = "";
                        TransferDataMessageString = dataParts[1];
                        if(dataParts[1] != null && !("WSN_FAILURE".equals(dataParts[1])))
                        {
                            // Report history is stored unless part 1 is the failure marker. On
                            // failure the marker itself becomes IntentTransferData below.
                            expenseRepository.buildLimitedExpenseReportHistory(new ExpenseJsonSerializer(), dataParts[1]);
                        }

                        String reportNumberString = dataParts[3];
                        String rejectedExpenseIdString = dataParts[4];
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Submit Status: " + dataParts[2]);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Expense Report Number: " + reportNumberString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Rejected Expense Id List: " + rejectedExpenseIdString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "ebsReportsParts: " + EBSReportString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "submittedExpRowIds: " + SubmittedExpenseRowIdsString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "savedReportRowIds: " + SavedReportRowIdsString);

                        reportViewIntent.putExtra("IntentOriginActivity", 50090);
                        reportViewIntent.putExtra("IntentAction", "SHOW_SUBMIT_LIST");
                        if ("WSN_FAILURE".equals(TransferDataMessageString))
                        {
                            reportViewIntent.putExtra("IntentTransferData", TransferDataMessageString);
                        }
                        else
                        {
                            reportViewIntent.putExtra("IntentTransferData", "");
                        }

                        reportViewIntent.putExtra("SubmitStatus", dataParts[2]);
                        reportViewIntent.putExtra("ExpenseReportNumber", reportNumberString);
                        reportViewIntent.putExtra("RejectedExpenseIds", rejectedExpenseIdString);
                        reportViewIntent.putExtra("EBS_REPORT_PARTS", EBSReportString);
                        reportViewIntent.putExtra("SubmittedExpenseRowIds", SubmittedExpenseRowIdsString);
                        reportViewIntent.putExtra("SavedReportRowIds", SavedReportRowIdsString);
                    }
                    else if(dataParts.length == 6)
                    {
                        // Same as the 5-part form, plus part 5 as the submitted expense row ids.
                        String EBSReportString = "", SavedReportRowIdsString = "", SubmittedExpenseRowIdsString = dataParts[5];
                        TransferDataMessageString = dataParts[1];
                        if(dataParts[1] != null && !("WSN_FAILURE".equals(dataParts[1])))
                        {
                            expenseRepository.buildLimitedExpenseReportHistory(new ExpenseJsonSerializer(), dataParts[1]);
                        }

                        String reportNumberString = dataParts[3];
                        String rejectedExpenseIdString = dataParts[4];
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Submit Status: " + dataParts[2]);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Expense Report Number: " + reportNumberString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Rejected Expense Id List: " + rejectedExpenseIdString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "ebsReportsParts: " + EBSReportString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "submittedExpRowIds: " + SubmittedExpenseRowIdsString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "savedReportRowIds: " + SavedReportRowIdsString);

                        reportViewIntent.putExtra("IntentOriginActivity", 50090);
                        reportViewIntent.putExtra("IntentAction", "SHOW_SUBMIT_LIST");
                        if ("WSN_FAILURE".equals(TransferDataMessageString))
                        {
                            reportViewIntent.putExtra("IntentTransferData", TransferDataMessageString);
                        }
                        else
                        {
                            reportViewIntent.putExtra("IntentTransferData", "");
                        }

                        reportViewIntent.putExtra("SubmitStatus", dataParts[2]);
                        reportViewIntent.putExtra("ExpenseReportNumber", reportNumberString);
                        reportViewIntent.putExtra("RejectedExpenseIds", rejectedExpenseIdString);
                        reportViewIntent.putExtra("EBS_REPORT_PARTS", EBSReportString);
                        reportViewIntent.putExtra("SubmittedExpenseRowIds", SubmittedExpenseRowIdsString);
                        reportViewIntent.putExtra("SavedReportRowIds", SavedReportRowIdsString);
                    }
                    else if(dataParts.length == 7)
                    {
                        // Adds part 6 as the saved report row ids.
                        String EBSReportString = "", SavedReportRowIdsString = dataParts[6], SubmittedExpenseRowIdsString = dataParts[5];
                        TransferDataMessageString = dataParts[1];
                        if(dataParts[1] != null && !("WSN_FAILURE".equals(dataParts[1])))
                        {
                            expenseRepository.buildLimitedExpenseReportHistory(new ExpenseJsonSerializer(), dataParts[1]);
                        }

                        String reportNumberString = dataParts[3];
                        String rejectedExpenseIdString = dataParts[4];
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Submit Status: " + dataParts[2]);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Expense Report Number: " + reportNumberString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Rejected Expense Id List: " + rejectedExpenseIdString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "ebsReportsParts: " + EBSReportString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "submittedExpRowIds: " + SubmittedExpenseRowIdsString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "savedReportRowIds: " + SavedReportRowIdsString);

                        reportViewIntent.putExtra("IntentOriginActivity", 50090);
                        reportViewIntent.putExtra("IntentAction", "SHOW_SUBMIT_LIST");
                        if ("WSN_FAILURE".equals(TransferDataMessageString))
                        {
                            reportViewIntent.putExtra("IntentTransferData", TransferDataMessageString);
                        }
                        else
                        {
                            reportViewIntent.putExtra("IntentTransferData", "");
                        }

                        reportViewIntent.putExtra("SubmitStatus", dataParts[2]);
                        reportViewIntent.putExtra("ExpenseReportNumber", reportNumberString);
                        reportViewIntent.putExtra("RejectedExpenseIds", rejectedExpenseIdString);
                        reportViewIntent.putExtra("EBS_REPORT_PARTS", EBSReportString);
                        reportViewIntent.putExtra("SubmittedExpenseRowIds", SubmittedExpenseRowIdsString);
                        reportViewIntent.putExtra("SavedReportRowIds", SavedReportRowIdsString);

                    }
                    else if(dataParts.length == 8)
                    {
                        // All fields are present, with part 7 as the EBS report string.
                        String EBSReportString = dataParts[7], SavedReportRowIdsString = dataParts[6], SubmittedExpenseRowIdsString = dataParts[5];
                        TransferDataMessageString = dataParts[1];
                        if(dataParts[1] != null && !("WSN_FAILURE".equals(dataParts[1])))
                        {
                            expenseRepository.buildLimitedExpenseReportHistory(new ExpenseJsonSerializer(), dataParts[1]);
                        }

                        String reportNumberString = dataParts[3];
                        String rejectedExpenseIdString = dataParts[4];
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Submit Status: " + dataParts[2]);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Expense Report Number: " + reportNumberString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Rejected Expense Id List: " + rejectedExpenseIdString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "ebsReportsParts: " + EBSReportString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "submittedExpRowIds: " + SubmittedExpenseRowIdsString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "savedReportRowIds: " + SavedReportRowIdsString);

                        reportViewIntent.putExtra("IntentOriginActivity", 50090);
                        reportViewIntent.putExtra("IntentAction", "SHOW_SUBMIT_LIST");
                        if ("WSN_FAILURE".equals(TransferDataMessageString))
                        {
                            reportViewIntent.putExtra("IntentTransferData", TransferDataMessageString);
                        }
                        else
                        {
                            reportViewIntent.putExtra("IntentTransferData", "");
                        }

                        reportViewIntent.putExtra("SubmitStatus", dataParts[2]);
                        reportViewIntent.putExtra("ExpenseReportNumber", reportNumberString);
                        reportViewIntent.putExtra("RejectedExpenseIds", rejectedExpenseIdString);
                        reportViewIntent.putExtra("EBS_REPORT_PARTS", EBSReportString);
                        reportViewIntent.putExtra("SubmittedExpenseRowIds", SubmittedExpenseRowIdsString);
                        reportViewIntent.putExtra("SavedReportRowIds", SavedReportRowIdsString);

                    }



                    reportViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(reportViewIntent);
                }
                else if("SHOW_LIST_VIEW_UI".equals(RedirectActionString))
                {
                    // Four forms by part count. 2 parts refresh potential matches, expenses,
                    // expenses backup and expense reports from part 1. 3 parts read a tag in part
                    // 1. 4 parts read a tag in part 2, with the payload in part 3. Any other count
                    // stores nothing and opens the default list view.
                    if(dataParts.length == 2)
                    {
                        TransferDataMessageString = dataParts[1];
                        if(TransferDataMessageString != null)
                        {
                            ExpenseJsonSerializer jsonSerializer = new ExpenseJsonSerializer();
                            // One serializer instance is reused for all four builds from the same
                            // payload, in this order.
                            expenseRepository.buildPotentialMatches(jsonSerializer, TransferDataMessageString, true);
                            expenseRepository.buildExpenses(jsonSerializer, TransferDataMessageString, true);
                            expenseRepository.buildExpensesBackup(jsonSerializer, TransferDataMessageString, true);
                            expenseRepository.buildExpenseReports(jsonSerializer, TransferDataMessageString, true);

                        }
                    }
                    else if(dataParts.length == 3)
                    {
                        RequestResultString = dataParts[1];

                        // Approval notes are not stored. Part 2 goes to the list view as
                        // IntentTransferData instead. Any other tag in this form stores part 2 as
                        // limited expenses and keeps the default list view extras.
                        if("SHOW_APPROVAL_NOTES".equals(RequestResultString))
                        {
                            TransferDataMessageString = dataParts[2];
                            implementationStepNumber = 1;
                        }
                        else
                        {
                            TransferDataMessageString = dataParts[2];
                            if(TransferDataMessageString != null)
                            {
                                expenseRepository.buildLimitedExpenses(new ExpenseJsonSerializer(), TransferDataMessageString);
                            }


                        }
                    }
                    else if (dataParts.length == 4)
                    {

                        // Part 1 is not read in this form. An unknown tag leaves
                        // implementationStepNumber at 0, so nothing is stored and the default list
                        // view extras stay.
                        RequestResultString = dataParts[2];
                        if("SHOW_ATTENDEE_SEARCH_RESULTS".equals(RequestResultString))
                        {
                            TransferDataMessageString = dataParts[3];
                            if(TransferDataMessageString != null)
                            {
                                expenseRepository.buildAttendees(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                            }
                            implementationStepNumber = 1;
                        }
                        else if("SHOW_LOCATION_SEARCH_RESULTS".equals(RequestResultString))
                        {
                            TransferDataMessageString = dataParts[3];
                            if(TransferDataMessageString != null)
                            {
                                expenseRepository.buildLocationSearchResults(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                            }
                            implementationStepNumber = 2;
                        }
                        else if("SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS".equals(RequestResultString))
                        {
                            TransferDataMessageString = dataParts[3];
                            // EXMNULL in the payload position skips the write, but the step number
                            // is still set, so the search list still opens.
                            if(TransferDataMessageString != null && !("EXMNULL".equals(TransferDataMessageString)))
                            {
                                expenseRepository.buildDffValueSetValueSearchResults(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                            }
                            implementationStepNumber = 3;
                        }
                    }
                    // Default extras are origin 50005 and target 55005. The sub-forms below
                    // overwrite these keys, because a later putExtra with the same key replaces
                    // the value. For example, location results end with origin 50090 and target
                    // 55130.
                    Intent listViewIntent = new Intent(activity, ListViewController.class);
                    listViewIntent.putExtra("IntentOriginActivity", 50005);
                    listViewIntent.putExtra("IntentTargetIdentifier", 55005);

                    // With 3 parts, only approval notes change the extras. Other 3-part tags keep
                    // the default list view target.
                    if (dataParts.length == 3 /*SHOW_APPROVAL_NOTES*/)
                    {
                        if(implementationStepNumber == 1 /*SHOW_APPROVAL_NOTES*/)
                        {
                            listViewIntent.putExtra("IntentOriginActivity", 50090);
                            listViewIntent.putExtra("IntentTargetIdentifier", 55145);
                            listViewIntent.putExtra("IntentTransferData", TransferDataMessageString);
                        }
                    }
                    else if (dataParts.length==4)
                    {
                        if(implementationStepNumber == 1 /*SHOW_ATTENDEE_SEARCH_RESULTS*/)
                        {
                            // Attendee results use their own origin value, 22500, rather than
                            // 50090.
                            listViewIntent.putExtra("IntentOriginActivity", 22500);
                            listViewIntent.putExtra("IntentTargetIdentifier", 55025);
                        }
                        else if( implementationStepNumber == 2 /*SHOW_LOCATION_SEARCH_RESULTS*/)
                        {
                            listViewIntent.putExtra("IntentOriginActivity", 50090);
                            listViewIntent.putExtra("IntentTargetIdentifier", 55130);
                            listViewIntent.putExtra("IntentTransferData", "SEARCH_COMPLETE");

                        }
                        else if( implementationStepNumber == 3 /*SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS*/) {
                            // DFF value set results go to SearchListController instead of the list
                            // view. performImplementation is forced true, so this intent starts
                            // even while the app is regaining context.
                            listViewIntent = new Intent(activity, SearchListController.class);
                            listViewIntent.putExtra("IntentOriginActivity", 50090);
                            listViewIntent.putExtra("IntentTargetIdentifier", 55135);
                            listViewIntent.putExtra("IntentTransferData", "SEARCH_COMPLETE");
                            performImplementation = true;
                        }
                    }

                    listViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(listViewIntent);
                }
                else if("SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOV".equals(RedirectActionString))
                {
                    // Results are stored only for a 4-part message whose part 2 repeats the
                    // redirect name and whose payload is not EXMNULL. The DFF value list screen
                    // opens regardless.
                    if (dataParts.length == 4)
                    {
                        RequestResultString = dataParts[2];
                        TransferDataMessageString = dataParts[3];

                        if("SHOW_DFF_VALUESET_VALUE_SEARCH_RESULTS_MAX_DFF_LOV".equals(RequestResultString)
                                && TransferDataMessageString != null && !("EXMNULL".equals(TransferDataMessageString)))
                        {
                            expenseRepository.buildDffValueSetValueSearchResults(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                        }
                    }
                    Intent lastAccessedIntent = new Intent(activity, DffValueSetValuesListViewController.class);
                    lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                    lastAccessedIntent.putExtra("IntentTargetIdentifier", 55135);
                    lastAccessedIntent.putExtra("IntentTransferData", "SEARCH_COMPLETE");
                    lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(lastAccessedIntent);
                }
                else if("SHOW_PROJECTS_SEARCH_LIST".equals(RedirectActionString))
                {
                    // Nothing is stored for this redirect. The intent carries only the fixed
                    // SEARCH_COMPLETE marker and target 55150.
                    if (dataParts.length == 4)
                    {
                        RequestResultString = dataParts[2];
                        TransferDataMessageString = dataParts[3];
                    }

                    Intent lastAccessedIntent;

                    lastAccessedIntent = new Intent(activity, SearchListController.class);
                    lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                    lastAccessedIntent.putExtra("IntentTargetIdentifier", 55150);
                    lastAccessedIntent.putExtra("IntentTransferData", "SEARCH_COMPLETE");
                    lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(lastAccessedIntent);
                }
                else if("SHOW_TASKS_SEARCH_LIST".equals(RedirectActionString))
                {
                    // Same as the project search, with target 55155.
                    if (dataParts.length == 4)
                    {
                        RequestResultString = dataParts[2];
                        TransferDataMessageString = dataParts[3];
                    }

                    Intent lastAccessedIntent= new Intent(activity, SearchListController.class);
                    lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                    lastAccessedIntent.putExtra("IntentTargetIdentifier", 55155);
                    lastAccessedIntent.putExtra("IntentTransferData", "SEARCH_COMPLETE");
                    lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(lastAccessedIntent);
                }
                else if("SHOW_UPLOADED_LIST_VIEW_HISTORY_UI".equals(RedirectActionString))
                {
                    // Uploaded and rejected history share the same storage call,
                    // buildExpensesHistory on part 1 of a 2-part message. They differ only in the
                    // list target: 55070 here and 55060 below.
                    Intent uploadedListViewHistoryIntent = new Intent(activity, ListViewController.class);


                    if(dataParts.length == 2)
                    {
                        TransferDataMessageString = dataParts[1];
                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildExpensesHistory(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                        }
                    }
                    uploadedListViewHistoryIntent.putExtra("IntentOriginActivity", 50045);
                    uploadedListViewHistoryIntent.putExtra("IntentTargetIdentifier", 55070);
                    uploadedListViewHistoryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(uploadedListViewHistoryIntent);
                }
                else if("SHOW_REJECTED_LIST_VIEW_HISTORY_UI".equals(RedirectActionString))
                {
                    Intent rejectedListViewHistoryIntent = new Intent(activity, ListViewController.class);


                    if(dataParts.length == 2)
                    {
                        TransferDataMessageString = dataParts[1];
                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildExpensesHistory(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                        }
                    }
                    rejectedListViewHistoryIntent.putExtra("IntentOriginActivity", 50045);
                    rejectedListViewHistoryIntent.putExtra("IntentTargetIdentifier", 55060);
                    rejectedListViewHistoryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(rejectedListViewHistoryIntent);
                }
                else if("SHOW_SUBMIT_REPORT_UI".equals(RedirectActionString))
                {
                    // A 2-part message is written twice from part 1, first through buildAll and
                    // then through buildExpenses. The report view opens with origin 50015 and
                    // target 55020.
                    Intent lastAccessedIntent = new Intent(activity, ReportViewController.class);

                    if(dataParts.length == 2)
                    {
                        if(dataParts[1] != null)
                        {
                            expenseRepository.buildAll(dataParts[1], true);
                            expenseRepository.buildExpenses(new ExpenseJsonSerializer(), dataParts[1], true);
                        }
                    }
                    lastAccessedIntent.putExtra("IntentOriginActivity", 50015);
                    lastAccessedIntent.putExtra("IntentTargetIdentifier", 55020);
                    lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(lastAccessedIntent);
                }
                else if("SHOW_SPRINGBOARD".equals(RedirectActionString) || "SHOW_SPRINGBOARD_MANDATORY".equals(RedirectActionString))
                {
                    // Reached for SHOW_SPRINGBOARD in the message, for the fallback rewrite above,
                    // and for SHOW_SPRINGBOARD_MANDATORY while a view is active, since that case
                    // bypasses the mandatory block. A 1-part message or an unhandled count opens
                    // the springboard with no extras.
                    Intent springboardIntent = new Intent(activity, SpringboardController.class);
                    springboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(dataParts.length == 2)
                    {
                        if(dataParts[1] != null)
                        {
                            // Part 1 is either the CLOSE_SPRINGBOARD_SHOW_LOGIN command, which is
                            // passed on without storing anything, or a data payload. A payload is
                            // written through buildAll, and then the springboard is told to close
                            // its progress bar.
                            if("CLOSE_SPRINGBOARD_SHOW_LOGIN".equals(dataParts[1]))
                            {
                                springboardIntent.putExtra("IntentOriginActivity", 50090);
                                springboardIntent.putExtra("IntentAction", "CLOSE_SPRINGBOARD_SHOW_LOGIN");
                            }
                            else
                            {
                                expenseRepository.buildAll(dataParts[1], true);

                                springboardIntent.putExtra("IntentOriginActivity", 50090);
                                springboardIntent.putExtra("IntentAction", "CLOSE_PROGRESSBAR_ON_SPRINGBOARD");

                            }

                        }
                    }
                    else if(dataParts.length == 3)
                    {
                        TransferDataMessageString = dataParts[1];
                        RequestResultString = dataParts[2];

                        if(TransferDataMessageString != null)
                        {
                            // The settings tag stores profile attributes and data capture rules,
                            // then rebuilds the expense data set from DbWorker and feeds its JSON
                            // back through buildAll. No extras are added, so the springboard opens
                            // plain. Any other tag is forwarded as a sync-in-progress update with
                            // the data and status.
                            if("settings".equals(RequestResultString))
                            {
                                expenseRepository.buildProfileAttributes(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                                expenseRepository.buildDataCaptureRules(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                                JsonBuilder dataSetJsonBuilder = DbWorker.buildExpenseDataSet();
                                String strResponse = dataSetJsonBuilder.toJson();
                                expenseRepository.buildAll(strResponse, true);
                            }
                            else
                            {
                                springboardIntent.putExtra("IntentOriginActivity", 50090);
                                springboardIntent.putExtra("IntentAction", "SYNC_IN_PROGRESS_SPRINGBOARDUI");
                                springboardIntent.putExtra("IntentTransferData", TransferDataMessageString);
                                springboardIntent.putExtra("RequestResultStatus", RequestResultString);

                            }
                        }
                    }
                    else if(dataParts.length == 5)
                    {
                        // 5-part form, read the same way as for login: part 1 is the marker, parts
                        // 2 and 3 are joined around the delimiter, and part 4 is the status. A
                        // marker other than WSN_FAILURE leaves the intent without extras.
                        RequestResultString = dataParts[1];
                        TransferDataMessageString = dataParts[2]+"EXM_PIPELINE_DELIMITER"+dataParts[3];
                        String ResultStatus = dataParts[4];

                        if("WSN_FAILURE".equals(RequestResultString))
                        {
                            springboardIntent.putExtra("IntentOriginActivity", 50090);
                            springboardIntent.putExtra("IntentAction", "SYNC_IN_PROGRESS_SPRINGBOARDUI");
                            springboardIntent.putExtra("IntentTransferData", TransferDataMessageString);
                            springboardIntent.putExtra("RequestResultStatus", ResultStatus);
                        }
                    }
                    springboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(springboardIntent);
                }

                else if("SHOW_UPLOAD_UI".equals(RedirectActionString) )
                {
                    // Targets the list view, or the springboard when regaining context. With more
                    // than 2 parts, part 1 is written through buildAll and parts 2 onward are
                    // joined into IntentTransferData.
                    Intent lastAccessedIntent = new Intent(activity, ListViewController.class);

                    if (expensesAppRegainedContext) {
                        lastAccessedIntent = new Intent(activity, SpringboardController.class);
                        expensesAppRegainedContext = false;
                    }

                    String LanguageCodeString = "";
                    if (dataParts.length > 2)
                    {
                        TransferDataMessageString = dataParts[1];

                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildAll(TransferDataMessageString, true);
                        }

                        // Each part from index 2 on is appended with a leading delimiter. For
                        // example, the parts [SHOW_UPLOAD_UI, p, x, y] give
                        // "EXM_PIPELINE_DELIMITERxEXM_PIPELINE_DELIMITERy". With 2 parts or fewer
                        // the value stays the empty string.
                        for (int j=2; j < dataParts.length; j++)
                        {
                            LanguageCodeString += "EXM_PIPELINE_DELIMITER"+dataParts[j];
                        }
                    }
                    Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Intent Transfer Data: " + LanguageCodeString);

                    lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                    lastAccessedIntent.putExtra("IntentTargetIdentifier", 55065);
                    lastAccessedIntent.putExtra("IntentAction", "SHOW_UPLOAD_UI");
                    lastAccessedIntent.putExtra("IntentTransferData", LanguageCodeString);
                    lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(lastAccessedIntent);
                }

                else if("CLOSE_ACCESSORY_VIEW_UI".equals(RedirectActionString) )
                {
                    // A 2-part message stores part 1 as company cost centers. The accessory view
                    // is told to close whatever the count.
                    Intent lastAccessedIntent = new Intent(activity, AccessoryViewController.class);
                    if (dataParts.length==2)
                    {
                        TransferDataMessageString = dataParts[1];
                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildCompanyCostCenters(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                        }
                    }
                    lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                    lastAccessedIntent.putExtra("IntentAction", "CLOSE_ACCESSORY_VIEW_UI");
                    lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(lastAccessedIntent);
                }

                else if("CLOSE_PROGRESSBAR_ON_SPRINGBOARD".equals(RedirectActionString) )
                {
                    // A 2-part message stores part 1 as expenses before the springboard is told to
                    // close its progress bar. Other counts only send the close action.
                    Intent progressbarSpringBoardIntent = new Intent(activity, SpringboardController.class);
                    if (dataParts.length==2)
                    {
                        if(dataParts[1] != null)
                        {
                            expenseRepository.buildExpenses(new ExpenseJsonSerializer(), dataParts[1], true);
                        }
                    }
                    progressbarSpringBoardIntent.putExtra("IntentOriginActivity", 50090);
                    progressbarSpringBoardIntent.putExtra("IntentAction", "CLOSE_PROGRESSBAR_ON_SPRINGBOARD");
                    progressbarSpringBoardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(progressbarSpringBoardIntent);
                }

                else if("SHOW_DETAIL_VIEW_UI_UPDATE_CURRENT_LOCATION".equals(RedirectActionString) )
                {
                    // For any current view identifier other than 10000, parts 2 and 3 are only kept in
                    // AppState and no screen opens. With 10000, the detail view receives the whole
                    // message.
                    if(AppState.getInstance().getCurrentViewIdentifier() !=10000)
                    {
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Set in Singleton");
                        // Only the 4-part form is stored, with part 2 as the location name and
                        // part 3 as its currency code. Part 1 is not read.
                        if (dataParts.length==4)
                        {
                            AppState.getInstance().setCurrentLocationName(dataParts[2]);
                            AppState.getInstance().setCurrentLocationCurrencyCode(dataParts[3]);

                        }
                    }
                    else
                    {
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Set in Detail View");
                        TransferDataMessageString = "";
                        // Each part from index 1 on is followed by a delimiter, so the result ends
                        // with one. For example, the parts [X, a, b] give
                        // "aEXM_PIPELINE_DELIMITERbEXM_PIPELINE_DELIMITER", and a 1-part message
                        // gives the empty string.
                        for(int i=1;i<dataParts.length;i++)
                        {
                            TransferDataMessageString = TransferDataMessageString + dataParts[i] + "EXM_PIPELINE_DELIMITER";
                        }
                        Intent lastAccessedIntent = new Intent(activity, DetailViewController.class);

                        lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                        lastAccessedIntent.putExtra("IntentAction", "SHOW_DETAIL_VIEW_UI_UPDATE_CURRENT_LOCATION");
                        lastAccessedIntent.putExtra("IntentTransferData", TransferDataMessageString);
                        lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The current view identifier is 10000 here, not -1, so
                        // performImplementation is true and this start goes ahead.
                        if(performImplementation)
                            activity.startActivity(lastAccessedIntent);
                    }
                }
                else if("SHOW_EXCHANGE_RATE_SEARCH_RESULTS".equals(RedirectActionString) )
                {
                    // Nothing is stored. Part 1 of a 2-part message goes to the detail view as is,
                    // and any other count sends the empty string.
                    if (dataParts.length==2)
                        TransferDataMessageString = dataParts[1];
                    else
                        TransferDataMessageString = "";

                    Intent lastAccessedIntent = new Intent(activity, DetailViewController.class);

                    lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                    lastAccessedIntent.putExtra("IntentAction", "SHOW_EXCHANGE_RATE_SEARCH_RESULTS");
                    lastAccessedIntent.putExtra("IntentTransferData", TransferDataMessageString);
                    lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(lastAccessedIntent);
                }

                else if("SHOW_SAVEDREPORTS_UI".equals(RedirectActionString))
                {

                    // 1 part opens the saved reports list, with origin 50015 and target 55015 and
                    // no data. 3 parts store part 2 as limited expense reports, leave part 1
                    // unread, and open the report view with the SHOW_SAVEDREPORTS_UI action. Other
                    // counts open nothing.
                    TransferDataMessageString = "";
                    if (dataParts.length==1)
                    {
                        Intent lastAccessedIntent = new Intent(activity, ListViewController.class);

                        lastAccessedIntent.putExtra("IntentOriginActivity", 50015);
                        lastAccessedIntent.putExtra("IntentTargetIdentifier", 55015);
                        lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(performImplementation)
                            activity.startActivity(lastAccessedIntent);
                    }
                    else if (dataParts.length==3)
                    {
                        TransferDataMessageString = dataParts[2];
                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildLimitedExpenseReports(new ExpenseJsonSerializer(), TransferDataMessageString);
                        }

                        Intent lastAccessedIntent = new Intent(activity, ReportViewController.class);


                        lastAccessedIntent.putExtra("IntentOriginActivity", 50090);
                        lastAccessedIntent.putExtra("IntentAction", "SHOW_SAVEDREPORTS_UI");
                        lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(performImplementation)
                            activity.startActivity(lastAccessedIntent);
                    }
                }
                else if("REOPEN_LASTACCESSEDUI".equals(RedirectActionString))
                {
                    // Part 1 is a view identifier in decimal text, and only 10000 reopens the
                    // detail view. Any other number does nothing. Text that does not parse throws
                    // NumberFormatException, which the catch below logs, so it does not leave
                    // execute.
                    if(dataParts.length > 1 && dataParts[1] != null)
                    {
                        try
                        {
                            if(Integer.parseInt(dataParts[1])==10000)
                            {
                                Intent detailViewIntent = new Intent (activity, DetailViewController.class);
                                detailViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                if(performImplementation)
                                    activity.startActivity(detailViewIntent);
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.logException("ExpensesAppCordovaPlugin", "execute", e);
                        }
                    }
                }
                else if("SHOW_DETAIL_VIEW_UI".equals(RedirectActionString))
                {
                    // Only the 2-part form is handled: part 1 goes through buildAll before the
                    // detail view opens. Other counts neither store nor open anything.
                    if(dataParts.length == 2)
                    {
                        TransferDataMessageString = dataParts[1];

                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildAll(TransferDataMessageString, true);
                        }

                        Intent detailViewIntent = new Intent (activity, DetailViewController.class);
                        detailViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if(performImplementation)
                            activity.startActivity(detailViewIntent);
                    }
                }
                else if ("SHOW_APPROVALS_UI".equals(RedirectActionString))
                {
                    // The target is chosen in this order: the report view by default, the list
                    // view when the message has 4 parts or contains
                    // APPROVAL_LIST_APPROVE_REPORT_ACTION anywhere, and the springboard when
                    // regaining context, which overrides both.
                    Intent approvalsListViewIntent = new Intent (activity, ReportViewController.class);
                    if(dataParts.length == 4 || data.contains("APPROVAL_LIST_APPROVE_REPORT_ACTION"))
                    {
                        approvalsListViewIntent = new Intent (activity, ListViewController.class);
                    }

                    if (expensesAppRegainedContext) {
                        approvalsListViewIntent = new Intent (activity, SpringboardController.class);
                        expensesAppRegainedContext = false;
                    }

                    // 3 parts: part 1 is the data and part 2 the approval status. The data is
                    // stored only when the status is exactly SUCCESS, and the status goes to the
                    // screen as ApprovalStatus in both cases.
                    if(dataParts.length == 3)
                    {
                        RequestResultString = dataParts[1];
                        TransferDataMessageString = dataParts[2];
                        if(RequestResultString != null && "SUCCESS".equals(TransferDataMessageString))
                        {
                            expenseRepository.buildAll(RequestResultString, true);
                        }
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Approval Status: " + TransferDataMessageString);
                        approvalsListViewIntent.putExtra("IntentOriginActivity", 50090);
                        approvalsListViewIntent.putExtra("IntentAction", "SHOW_APPROVALS_UI");
                        approvalsListViewIntent.putExtra("ApprovalStatus", TransferDataMessageString);
                        approvalsListViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        if(performImplementation)
                            activity.startActivity(approvalsListViewIntent);
                    }
                    else if(dataParts.length == 4)
                    {
                        // The 4-part form adds a redirect string in part 3, which is only logged.
                        // Storing and the ApprovalStatus extra work as in the 3-part form.
                        RequestResultString = dataParts[1];
                        TransferDataMessageString = dataParts[2];
                        String StringForRedirectString = dataParts[3];
                        if(RequestResultString != null && "SUCCESS".equals(TransferDataMessageString))
                        {
                            expenseRepository.buildAll(RequestResultString, true);
                        }
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Approval Status: " + TransferDataMessageString);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Redirect String: " + StringForRedirectString);
                        approvalsListViewIntent.putExtra("IntentOriginActivity", 50090);
                        approvalsListViewIntent.putExtra("IntentAction", "SHOW_APPROVALS_UI");
                        approvalsListViewIntent.putExtra("ApprovalStatus", TransferDataMessageString);
                        approvalsListViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        if(performImplementation)
                            activity.startActivity(approvalsListViewIntent);
                    }
                    else if(dataParts.length == 7 || dataParts.length == 8)
                    {
                        // The 7- and 8-part forms carry the same data, status and redirect string
                        // in parts 1 to 3. Parts 4 onward are not read.
                        String SuccessStatus = dataParts[1];
                        String StatusParameter = dataParts[2];
                        String StringForRedirectString = dataParts[3];

                        if(SuccessStatus != null && "SUCCESS".equals(StatusParameter))
                        {
                            expenseRepository.buildAll(SuccessStatus, true);
                        }

                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Approval Status: " + StatusParameter);
                        Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Redirect String: " + StringForRedirectString);

                        // WSN_FAILURE anywhere in the message replaces the status sent to the
                        // screen. The store decision above used the original status. So a message
                        // with SUCCESS in part 2 that also contains WSN_FAILURE is stored, yet
                        // reported to the screen as WSN_FAILURE.
                        if(data.contains("WSN_FAILURE"))
                            StatusParameter = "WSN_FAILURE";

                        approvalsListViewIntent.putExtra("IntentOriginActivity", 50090);
                        approvalsListViewIntent.putExtra("IntentAction", "SHOW_APPROVALS_UI");
                        approvalsListViewIntent.putExtra("ApprovalStatus", StatusParameter);
                        approvalsListViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        if(performImplementation)
                            activity.startActivity(approvalsListViewIntent);
                    }
                }
                else if ("SHOW_SUBMITTED_REPORTS_UI".equals(RedirectActionString))
                {
                    Intent lastAccessedIntent;
                    lastAccessedIntent = new Intent(activity, ListViewController.class);

                    // The submitted reports list uses origin 50045 and target 55050. A 2-part
                    // message stores part 1 as expense report history. A 3-part message tagged
                    // LIMITED_RESULTSET_EXPENSE_LINES_AND_REPORTS stores part 2 as limited expense
                    // reports and asks the list to show its progress bar.
                    lastAccessedIntent.putExtra("IntentOriginActivity", 50045);
                    lastAccessedIntent.putExtra("IntentTargetIdentifier", 55050);
                    if (dataParts.length==2)
                    {
                        TransferDataMessageString = dataParts[1];
                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildExpenseReportsHistory(new ExpenseJsonSerializer(), TransferDataMessageString, true);
                        }
                    }
                    else if(dataParts.length==3)
                    {
                        if ("LIMITED_RESULTSET_EXPENSE_LINES_AND_REPORTS".equals(dataParts[1]))
                        {
                            TransferDataMessageString = dataParts[2];
                            if(TransferDataMessageString != null)
                            {
                                expenseRepository.buildLimitedExpenseReports(new ExpenseJsonSerializer(), TransferDataMessageString);
                            }
                            lastAccessedIntent.putExtra("IntentAction", "SHOW_PROGRESSBAR_ON_LISTVIEW");
                        }
                    }
                    lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(lastAccessedIntent);
                }
                else if("SHOW_APPROVAL_REPORTS_UI".equals(RedirectActionString))
                {
                    // A 2-part message stores part 1 as limited expense reports. The intent for
                    // the approval reports list, origin 50040 and target 55035, always carries
                    // CLOSE_PROGRESSBAR_ON_LISTVIEW.
                    if (dataParts.length==2)
                    {
                        TransferDataMessageString = dataParts[1];
                        if(TransferDataMessageString != null)
                        {
                            expenseRepository.buildLimitedExpenseReports(new ExpenseJsonSerializer(), TransferDataMessageString);
                        }

                    }
                    Intent lastAccessedIntent;

                    lastAccessedIntent = new Intent(activity, ListViewController.class);

                    lastAccessedIntent.putExtra("IntentOriginActivity", 50040);
                    lastAccessedIntent.putExtra("IntentTargetIdentifier", 55035);
                    lastAccessedIntent.putExtra("IntentAction", "CLOSE_PROGRESSBAR_ON_LISTVIEW");
                    lastAccessedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(lastAccessedIntent);
                }
                else if("SHOW_MATCHED_EXPENSE_UI".equals(RedirectActionString))
                {
                    // The expense line id defaults to "-1" and is replaced by part 2 of a 3-part
                    // message, whose part 1 is stored through buildAll. This branch and the
                    // not-matching one below differ only in origin value: 50100 here and 50101
                    // below.
                    String StrExpenseLineId = "-1";

                    Intent matchedExpenseIntent = new Intent(activity, MatchingViewController.class);
                    if(dataParts.length == 3)
                    {
                        RequestResultString = dataParts[1];
                        StrExpenseLineId = dataParts[2];

                        if (RequestResultString != null)
                        {
                            expenseRepository.buildAll(RequestResultString, true);
                        }
                    }

                    matchedExpenseIntent.putExtra("IntentOriginActivity" ,50100);
                    matchedExpenseIntent.putExtra("ListViewControllerCapturedData", StrExpenseLineId);
                    matchedExpenseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(matchedExpenseIntent);
                }

                else if("SHOW_MATCHED_EXPENSE_UI_NOT_MATCHING".equals(RedirectActionString))
                {
                    String StrExpenseLineId = "-1";
                    Intent matchedExpenseIntent = new Intent(activity, MatchingViewController.class);
                    if(dataParts.length == 3)
                    {
                        RequestResultString = dataParts[1];
                        StrExpenseLineId = dataParts[2];
                        if (RequestResultString != null)
                        {
                            expenseRepository.buildAll(RequestResultString, true);
                        }
                    }

                    matchedExpenseIntent.putExtra("IntentOriginActivity" ,50101);
                    matchedExpenseIntent.putExtra("ListViewControllerCapturedData", StrExpenseLineId);
                    matchedExpenseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(matchedExpenseIntent);
                }
                else if("SHOW_SUGGESTED_MATCHES_UI".equals(RedirectActionString))
                {
                    // Here a 2-part message stores part 1 but supplies no line id, so
                    // ListViewControllerCapturedData is always "-1".
                    String StrExpenseLineId = "-1";
                    Intent suggestedMatchesIntent = new Intent(activity, MatchingViewController.class);

                    if(dataParts.length == 2)
                    {
                        RequestResultString = dataParts[1];
                        if (RequestResultString != null)
                        {
                            expenseRepository.buildAll(RequestResultString, true);
                        }
                    }
                    suggestedMatchesIntent.putExtra("IntentOriginActivity", 50110);
                    suggestedMatchesIntent.putExtra("ListViewControllerCapturedData", StrExpenseLineId);
                    suggestedMatchesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(suggestedMatchesIntent);
                }
                else if("SHOW_SUGGESTED_MATCHES_UI_NOT_MATCHING".equals(RedirectActionString))
                {
                    // Same layout as the matched-expense forms, with origin 50115.
                    String StrExpenseLineId = "-1";
                    Intent suggestedMatchesIntent = new Intent(activity, MatchingViewController.class);

                    if(dataParts.length == 3)
                    {
                        RequestResultString = dataParts[1];
                        StrExpenseLineId = dataParts[2];
                        if (RequestResultString != null)
                        {
                            expenseRepository.buildAll(RequestResultString, true);
                        }
                    }
                    suggestedMatchesIntent.putExtra("IntentOriginActivity", 50115);
                    suggestedMatchesIntent.putExtra("ListViewControllerCapturedData", StrExpenseLineId);
                    // The line id is also sent as a long. With the default, Long.valueOf("-1")
                    // gives -1. A part 2 that is not decimal text throws NumberFormatException; it
                    // is not caught here, so it leaves execute before this screen starts.
                    suggestedMatchesIntent.putExtra("CCExpenseRowId", Long.valueOf(StrExpenseLineId));
                    suggestedMatchesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(performImplementation)
                        activity.startActivity(suggestedMatchesIntent);
                }

            }






            // Reached by any NEGOTIATE_WITH_CORDOVA message that does not throw, including one
            // with no parts or an unmatched redirect. True therefore means recognised, not
            // handled.
            Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "SetKeepCallBack set to TRUE. Returning True. End: " + new Date());
            return true;
        }
        else
        {
            Logger.logMessage("ExpensesAppCordovaPlugin", "execute", "Unsupported Action String. Returning Error Callback Context. End");
            return false;
        }
    }



    /*
    Handles the result returned from the native side: logs it, clears the single action flag for
    the listed actions and writes the received data to the database in the background.
    */
    public void onActivityResult(int requestCode, Intent data) {
        // The flag is lowered synchronously, before this method returns, but the database write
        // only starts later on an I/O thread. Code running right after this call sees the flag
        // lowered but may not yet see the stored data.
        Logger.logMessage("ExpensesAppCordovaPlugin", "negotiateWithMAF", "Start");
        // AppState.canProceed gates only the logging. The flag check and the database write below
        // run whatever it returns.
        if (AppState.getInstance().canProceed()) {
            // The value -1 is logged as success and anything else as failure; the value is used
            // for nothing else.
            Logger.logMessage("ExpensesAppCordovaPlugin", "negotiateWithMAF", "ResultCode: " + ((requestCode == -1) ? "Success" : "Fail"));
            Logger.logMessage("ExpensesAppCordovaPlugin", "negotiateWithMAF", "Sync Status: " + data.getStringExtra("SYNC_STATUS"));
            Logger.logMessage("ExpensesAppCordovaPlugin", "negotiateWithMAF", "Sync Message: " + data.getStringExtra("SYNC_MESSAGE"));
            Logger.logMessage("ExpensesAppCordovaPlugin", "negotiateWithMAF", "Data Object JSON: " + ExpenseUtils.maskQuotedValue(data.getStringExtra("DataObjectJSON"), "\"Password\":"));
        }

        // Read once into a final local so the background lambda below can capture it.
        final String dataObjectJson = data.getStringExtra("DataObjectJSON");

        // Each marker ends with the delimiter, so it matches only a tag followed by a delimiter,
        // not a longer name that merely begins with the same text.
        if (dataObjectJson.contains("REPORT_REPORTUI_SUBMIT_SUBMITUIEXM_PIPELINE_DELIMITER") ||
                dataObjectJson.contains("REPORT_APPROVEREPORTUI_APPROVE_APPROVALSUIEXM_PIPELINE_DELIMITER") ||
                dataObjectJson.contains("EXPENSE_UPLOADUI_UPLOAD_UPLOADUIEXM_PIPELINE_DELIMITER") ||
                dataObjectJson.contains("EXPENSE_LISTVIEWUI_PULL_DOWN_LISTVIEWUIEXM_PIPELINE_DELIMITER") ||
                dataObjectJson.contains("REPORTS_SUBMITTED_REPORTSUI_PULL_DOWN_SUBMITTED_REPORTSUIEXM_PIPELINE_DELIMITER") ||
                dataObjectJson.contains("REPORTS_APPROVAL_REPORTSUI_PULL_DOWN_APPROVAL_REPORTSUIEXM_PIPELINE_DELIMITER"))

        {
            // With the flag lowered, the next mandatory springboard redirect again routes invoking
            // views 20000, 28000 and 26000 by action identifier instead of taking the fallback.
            ExpensesAppCordovaPlugin.singleActionEventReceived = false;
        }

        //Write the received data to the database in the background.
        Observable.create(lovCallback -> {
            // Skips the work if the subscriber has already disposed before the task starts on its
            // thread.
            if (!lovCallback.isDisposed()) {
                Logger.logMessage("ExpensesAppCordovaPlugin", "negotiateWithMAF", ExpenseUtils.maskQuotedValue(dataObjectJson, "\"Password\":"));
                // Because of subscribeOn below, handleNativeEvent runs on a Schedulers.io()
                // thread, off the main thread. observeOn then delivers the result or any error on
                // the Android main thread, where the subscriber logs it.
                new DbWorker().handleNativeEvent(dataObjectJson);
                // Emits a single TRUE and then completes. The value only triggers the End log in
                // the subscriber.
                lovCallback.onNext(Boolean.TRUE);
                lovCallback.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.computation())
                .subscribe(
                        result -> Logger.logMessage("ExpensesAppCordovaPlugin", "negotiateWithMAF", "End"),
                        t -> Logger.logException("ExpensesAppCordovaPlugin", "negotiateWithMAF", t));


    }
}
