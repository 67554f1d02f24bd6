/*
 * Backs the login and sync screens. It checks the server URL the user typed and writes it into the
 * app's login security settings and the EBSConn REST connection. It then picks a backend by
 * service type and runs a sync against it. ProcessLogin and determineServiceType share one type
 * lookup: a page-flow authentication type of 2 forces type 3, and otherwise
 * Services.getInitialServicesType decides. ProcessLogin starts the chosen services object on its
 * own thread with this bean as its ExpenseSyncListener, waits for isSyncComplete, then reads the
 * syncStatus field that syncComplete set. Results go back to the web view through MobileExpStart
 * JavaScript calls whose single argument joins tokens with EXM_PIPELINE_DELIMITER.
 */
package com.oracle.Expenses;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Date;
import java.util.ResourceBundle;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.util.BundleFactory;

/**
 * Serves as the sync listener for the services objects that ProcessLogin starts; their callbacks
 * write syncStatus, which ProcessLogin reads once the sync reports completion.
 */
public class LoginBean implements ExpenseSyncListener {
    /**
     * These are static, so every instance shares the host URL, user name and password.
     * updateURLInConnectionsXML sets the host and updateCredentials sets the other two. The login
     * methods below take parameters with the same names, which hide these fields inside those
     * methods.
     */
    private static String sHostURL;
    private static String sPassword;
    private static String sUserName;
    private String syncMessage;    
    /**
     * Null means no failure; otherwise it holds the failure status string that ProcessLogin
     * returns and forwards to the page. It is reset at the start of each login and each sync.
     */
    private String syncStatus;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private String ebsSyncJSONString;
    String JSONString;

    public void updateURLInConnectionsXML(){
        // Reads the URL from the page binding, keeps its host part, builds the HTTP Basic login
        // settings from it and points the EBSConn connection at it. Input that fails the check
        // raises an AdfException instead.
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "start updateURLInConnectionsXML");
        
        //Get the value entered by the user
        Object hostURL = AdfmfJavaUtilities.getELValue("#{bindings.hostURL}");
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "updateURLInConnectionsXML userEnteredURL:" + hostURL);
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "updateURLInConnectionsXML hostURL.toString().length():" + (hostURL == null ? 0 : hostURL.toString().length())); 


        if ((hostURL != null) && (!(hostURL != null && hostURL.toString().length() < 1)) && ((hostURL == null || hostURL.toString().startsWith("http") || hostURL.toString().startsWith("Http") || hostURL.toString().startsWith("HTTP")))) {


            String key = "LoginConn";

            String URL = "";

            if (hostURL != null) {
                String URLString = hostURL.toString();

                //Strip the trailing /OAR part to get the host URL
                if(URLString.endsWith("OAR")){
                    URL = URLString.trim().substring(0,URLString.indexOf("/OAR"));
                    sHostURL = URLString.trim().substring(0,URLString.indexOf("/OAR"));
                }else{
                    URL = URLString.trim();
                    sHostURL = URLString.trim();
                }
                
                ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "updateURLInConnectionsXML extractedURL:" + sHostURL);
            }

            String message = "";
            boolean showConfirmation = false;
            // The encoded values start out as the plain URL, so if UTF-8 encoding fails they are
            // used unencoded.
            String encodedLoginURL = URL;
            String encodedLogoutURL = URL;
            String newURL="";
            try {
                // The login and logout URLs are URL-encoded because they sit inside the settings
                // string, whose own separators are & and ::=. Left unencoded, the ? and = of their
                // query would be read as parts of that string.
                encodedLoginURL = URLEncoder.encode(URL + "/OA_HTML/RF.jsp?function_id=mLogin", "UTF-8");
                encodedLogoutURL = URLEncoder.encode(URL + "/OA_HTML/RF.jsp?function_id=mLogout", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ExpenseMobileUtils.addExceptionToLog(this,3, e);
            }

            // The running application's name is passed as ApplicationName in the settings string.
            String applicationName = AdfmfContainerUtilities.getApplicationInformation().getName();

            //Request format for HTTP Basic authentication
            String param =
                "http://settings?AuthServerType::=HTTPBasicAuthentication&ApplicationName::=" +
                applicationName + "&LoginURL::=" + encodedLoginURL +
                "&LogoutURL::=" + encodedLogoutURL +
                "&SessionTimeOutValue::=28800" +
                "&IdleTimeOutValue::=7200" +
                "&CryptoScheme::=AES";
            // Applies the settings string to the login connection under the key LoginConn, with an
            // empty message and no confirmation shown.
            newURL =
                    AdfmfJavaUtilities.updateSecurityConfigWithURLParameters(param, key, message, showConfirmation);
            System.out.println("updateURLInConnectionsXML newURL:"+newURL);
            
            // Points the url property of the EBSConn REST connection at the same host that the
            // login settings use.
            AdfmfJavaUtilities.overrideConnectionProperty("EBSConn", "restconnection", "url", URL); 
        
            ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "end updateURLInConnectionsXML");

            AdfmfJavaUtilities.updateApplicationInformation(false);
        
        } else {
            // The error text is the URL_REQ entry of the view controller bundle.
            ResourceBundle rb = BundleFactory.getBundle("mobile.ViewControllerBundle");
            String msg = rb.getString("URL_REQ");
            throw new AdfException(msg, AdfException.ERROR);
            
        }                
    
    }
    
    public void updateCredentials(String uName, String pwd) {
        System.out.println("start updateCredentials uname:"+uName);
        // Only stores the values in the static fields; nothing is checked or sent here.
        sUserName = uName;
        sPassword = pwd;
        System.out.println("end updateCredentials");
    }

    /**
     * Shows the sync popup
     */
    public void clickOnSyncButton() {
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "start clickOnSyncButton[method]");

        // Asks the container's MobileExpStart feature to run its showPopup function with no
        // arguments.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "showPopup", new Object[] {});
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "end clickOnSyncButton[method]");

    }
    



    /**
     * Determines the service type for the given login details
     *@param       String      sHostURL                  Hostname/ URL
     *@param       String      sUserName                  User Name
     *@param       String      sPassword                  Password  
     *@param       String      sSTSURL                  STS URL  
     *@return      String        SUCCESS or the failure status
     */
    public String determineServiceType(String sHostURL, String sUserName, String sPassword, String sSTSURL) {
        // The parameters share names with the static fields and hide them, so this method works
        // only with the values passed in and never reads sHostURL, sUserName or sPassword.
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean determineServiceType Start: " +
                                    new Timestamp(new Date().getTime()));     
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean determineServiceType Host URL: " + sHostURL);
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean determineServiceType STS URL: " + sSTSURL);
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean determineServiceType User name: " + sUserName);
        String returnValue = "";
        
        // Host and user name are trimmed before the lookup; the password and STS URL are passed as
        // given.
        if(sHostURL != null) {
            sHostURL = sHostURL.trim();
        }
        
        if(sUserName != null) {
            sUserName = sUserName.trim();
        }

        // -2 marks the type as not yet known. A failed page-flow parse also leaves -2, so such a
        // failure falls through to the Services lookup.
        int serviceType = -2;
            
        int pageFlowScopeAuthenticationType = -1;
        // A page-flow authenticationType of 2 forces service type 3 without asking Services.
        // Example: value 2 gives type 3; value 1 keeps -2; value abc throws in parseInt, is caught
        // and keeps -2.
        Object pageFlowScopeAuthenticationTypeObject = AdfmfJavaUtilities.getELValue("#{pageFlowScope.authenticationType}");
        if(pageFlowScopeAuthenticationTypeObject != null) {
            String pageFlowScopeAuthenticationTypeString =  AdfmfJavaUtilities.getELValue("#{pageFlowScope.authenticationType}").toString();
            try {
                if(pageFlowScopeAuthenticationTypeString != null) {
                    pageFlowScopeAuthenticationType = Integer.parseInt(pageFlowScopeAuthenticationTypeString);
                    if(pageFlowScopeAuthenticationType == 2) {
                        serviceType = 3;
                    }
                }
            } catch (Exception exception) {                
                serviceType = -2;
            }
        }
            
            
        if(serviceType == -2) {
            serviceType = Services.getInitialServicesType(sHostURL, sUserName, sPassword, sSTSURL);
        }
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean determineServiceType Service Type: " + serviceType);
        
        // Types 2, 3 and 0 count as success, and the page is told to show the login result. The
        // argument is SHOW_LOGIN, the LOGIN_SUCCESSFUL text from the bundle and
        // WSN_COMPLETED_SUCCESSFULLY, joined by EXM_PIPELINE_DELIMITER.
        if (serviceType == 2 || serviceType == 3 || serviceType == 0){
            returnValue =
                    "SUCCESS";
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_LOGINEXM_PIPELINE_DELIMITER" + ExpenseMobileUtils.getMessageFromBundle("LOGIN_SUCCESSFUL") + "EXM_PIPELINE_DELIMITER" + "WSN_COMPLETED_SUCCESSFULLY" }); 
        } else {
            // Any other type returns a failure string made of WSN_FAILURE, EBSLogin and 9999
            // joined by the same delimiter, and sends nothing to the page.
            returnValue = "WSN_FAILUREEXM_PIPELINE_DELIMITEREBSLoginEXM_PIPELINE_DELIMITER9999";
        }
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean determineServiceType Return Value: " + returnValue);  
                
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean determineServiceType End: " +
                                    new Timestamp(new Date().getTime()));
        return returnValue;
    }
    

    /**
     * Logs in and runs the sync for the determined service type
     *@param       String      sHostURL                  Hostname/ URL
     *@param       String      sUserName                  User Name
     *@param       String      sPassword                  Password  
     *@param       String      syncMode                  Sync Mode to differentiate which page initiated this flow. Options are SPRINGBOARD, SETTINGS  
     *@param       String      sSTSURL                  STS URL  
     *@return      String        SUCCESS or the failure status
     */
    public String ProcessLogin(String sHostURL, String sUserName, String sPassword, String syncMode, String sSTSURL) {
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean ProcessLogin Start: " +
                                    new Timestamp(new Date().getTime()));     
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean ProcessLogin Host URL: " + sHostURL);
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean ProcessLogin STS URL: " + sSTSURL);
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean ProcessLogin User name: " + sUserName);
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean ProcessLogin Sync Mode: " + syncMode);
        
        BundleFactory.getBundle("mobile.ViewControllerBundle");
        
        // Clears any status left by an earlier login, so the SUCCESS test at the end reflects only
        // this run.
        syncStatus = null;
        
        if(sHostURL != null) {
            sHostURL = sHostURL.trim();
        }
        
        if(sUserName != null) {
            sUserName = sUserName.trim();
        }
        
        // The service type is chosen exactly as in determineServiceType.
        // pageFlowScopeAuthenticationType is kept because the type 3 branch uses it again to
        // choose between token and password login.
        int serviceType = -2;
            
        int pageFlowScopeAuthenticationType = -1;
        Object pageFlowScopeAuthenticationTypeObject = AdfmfJavaUtilities.getELValue("#{pageFlowScope.authenticationType}");
        if(pageFlowScopeAuthenticationTypeObject != null) {
            String pageFlowScopeAuthenticationTypeString =  AdfmfJavaUtilities.getELValue("#{pageFlowScope.authenticationType}").toString();
            try {
                if(pageFlowScopeAuthenticationTypeString != null) {
                    pageFlowScopeAuthenticationType = Integer.parseInt(pageFlowScopeAuthenticationTypeString);
                    if(pageFlowScopeAuthenticationType == 2) {
                        serviceType = 3;
                    }
                }
            } catch (Exception exception) {                
                serviceType = -2;
            }
        }
            
        

        if(serviceType == -2) {
            serviceType = Services.getInitialServicesType(sHostURL, sUserName, sPassword, sSTSURL);
        }
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean ProcessLogin Service Type: " + serviceType);

        // Each branch builds the services object for its type and registers this bean as listener,
        // so that syncComplete can set syncStatus. It runs that object on a new thread and holds
        // the calling thread in a loop until isSyncComplete returns true. Only after that is
        // syncStatus read below.
        if(serviceType == 2) {
            EBSServicesBase ebsServicesBase = new EBSServicesBase(sHostURL, sUserName,
                                                                  sPassword);
            ebsServicesBase.setSyncListener(this);
            ebsServicesBase.setSyncMode(syncMode);
            Thread thread = new Thread(ebsServicesBase);
            thread.start();
            while (!ebsServicesBase.isSyncComplete()) {
                //Wait for sync to complete
            }
        }else if(serviceType == 3) {
            FusionServicesBase fusionServicesBase;
            // When the page flow asked for authentication type 2, the access token from
            // trsAccessToken is passed in place of the password and no STS URL is used. The token
            // stays null if that value is not set.
            if(pageFlowScopeAuthenticationType == 2) {                
                String pageFlowScopeAccessTokenString = null;
                Object pageFlowScopeAccessTokenObject = AdfmfJavaUtilities.getELValue("#{pageFlowScope.trsAccessToken}");
                if(pageFlowScopeAccessTokenObject != null) {
                    pageFlowScopeAccessTokenString = AdfmfJavaUtilities.getELValue("#{pageFlowScope.trsAccessToken}").toString();
                }
                
                fusionServicesBase = new FusionServicesBase(sHostURL, sUserName, pageFlowScopeAccessTokenString);
            } else {
                // Otherwise the password and the STS URL are passed.
                fusionServicesBase = new FusionServicesBase(sHostURL, sUserName, sPassword, sSTSURL);
            }

            fusionServicesBase.setSyncMode(syncMode);
            fusionServicesBase.setSyncListener(this);
            Thread thread = new Thread(fusionServicesBase);
            thread.start();
            while (!fusionServicesBase.isSyncComplete()) {
                //Wait for sync to complete
            }
        }
        else if(serviceType == 0) {
            // The demo services get only the user name and password; the host URL is not passed.
            DemoServicesBase demoServicesBase = new DemoServicesBase(sUserName, sPassword); 
            demoServicesBase.setSyncMode(syncMode);
            demoServicesBase.setSyncListener(this);
            Thread thread = new Thread(demoServicesBase);
            thread.start();
            while (!demoServicesBase.isSyncComplete()) {
                //Wait for sync to complete
            }
        }else if(serviceType == -2){
            // No service type was found, so the failure is set here rather than by a sync
            // callback. A host ending in /OAR or /SSO reports the step as EBSLogin; any other host
            // reports findProfileAttribute.
            if(sHostURL.endsWith("/OAR") || sHostURL.endsWith("/SSO")){
                syncStatus = "WSN_FAILUREEXM_PIPELINE_DELIMITEREBSLoginEXM_PIPELINE_DELIMITER9999";
            }else{
                syncStatus = "WSN_FAILUREEXM_PIPELINE_DELIMITERfindProfileAttributeEXM_PIPELINE_DELIMITER9999";
            }
        }
        
        // Failures are sent to the page named by syncMode, either SHOW_SPRINGBOARD or
        // SHOW_SETTINGS, together with the status and WSN_COMPLETED_WITH_FAILURE. Any other mode
        // gets no page call but still receives the failure string as the return value.
        if(serviceType == -2 || syncStatus != null) {
            ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean ProcessLogin Sync Status: " + syncStatus);
            if("SPRINGBOARD".equals(syncMode)) {
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER" + syncStatus + "EXM_PIPELINE_DELIMITER" + "WSN_COMPLETED_WITH_FAILURE" });
            } else if("SETTINGS".equals(syncMode)) {
                AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_SETTINGSEXM_PIPELINE_DELIMITER" + syncStatus + "EXM_PIPELINE_DELIMITER" + "WSN_COMPLETED_WITH_FAILURE" });
            }
        }
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean ProcessLogin End: " +
                                    new Timestamp(new Date().getTime()));
        // Returns SUCCESS when no failure was recorded, otherwise the stored failure string.
        return (syncStatus == null)? "SUCCESS" : syncStatus;
    }
    

    @Override
    public void syncStart(String syncMode) {
        // Clears the status at the start of each sync so that a failure from an earlier sync is
        // not reported again.
        syncStatus = null;
    }

    @Override
    public void nextSync(String syncMode, String syncStep,
                         String message) {        
        
        // Only logs, with DBWorker as the log source; step progress is not passed to the page
        // here.
        ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean nextSync Start: " +
                                    new Timestamp(new Date().getTime()));      
        
        ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean nextSync End: " +
                                    new Timestamp(new Date().getTime()));  
    }

    @Override
    public void syncComplete(String syncMode, String status) {

        ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean syncComplete Start: " +
                                    new Timestamp(new Date().getTime()));     
        ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean syncComplete Sync Mode: " +
                                    syncMode);
        ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean syncComplete Sync Status: " + status);
        
        // Any status other than the exact string SUCCESS is stored as a failure. SUCCESS clears
        // the field, which makes ProcessLogin return SUCCESS.
        if(!"SUCCESS".equals(status)) {
            syncStatus = status;
        } else {
            syncStatus = null;
        }

        ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean syncComplete End: " +
                                    new Timestamp(new Date().getTime()));    
    }

    //Java Bean PropertyChangeSupport APIs
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Registration is handed to the PropertyChangeSupport created for this bean; removal below
        // works the same way.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    public void goToLoginPageForRelogin() {
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean goToLoginPageForRelogin Start: " +
                                    new Timestamp(new Date().getTime()));
        // If DBWorker reports that a new login is needed, the login page is shown with the
        // settings data as JSON. Otherwise DBWorker's result sets are cleared, the JSON from
        // formResultSetFromDB with no argument is built, and the springboard is shown with it.
        if(DBWorker.reloginRequired()){
            ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean goToLoginPageForRelogin Relogin required: True");
            JSONBuilder jBuilderObj = DBWorker.formResultSetFromDB("settings");
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_LOGIN_MANDATORYEXM_PIPELINE_DELIMITER" + jBuilderObj.getJSON() }); 
            
        }else{
            ExpenseMobileUtils.addToLog(DBWorker.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "LoginBean goToLoginPageForRelogin Relogin required: False");
            DBWorker.setAllResultSetsToNull();
            JSONBuilder jBuilderObj = DBWorker.formResultSetFromDB();
            AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_SPRINGBOARD_MANDATORYEXM_PIPELINE_DELIMITER" + jBuilderObj.getJSON() }); 
        }
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean goToLoginPageForRelogin End: " +
                                    new Timestamp(new Date().getTime()));
    }
    
    
    public void goToLoginPageForInitialLogin(ActionEvent actionEvent) {
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean goToLoginPageForInitialLogin Start: " +
                                    new Timestamp(new Date().getTime()));
        
        // Asks the page for geolocation details before showing the login page. Unlike the relogin
        // case, which appends the settings JSON, the login message here carries nothing after the
        // delimiter.
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "getGeolocationDetails", new Object[] {});
        
        AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MobileExpStart", "negotiateWithCordova", new String[] { "SHOW_LOGIN_MANDATORYEXM_PIPELINE_DELIMITER" }); 
        
        ExpenseMobileUtils.addToLog(this, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "LoginBean goToLoginPageForInitialLogin End: " +
                                    new Timestamp(new Date().getTime()));
    }
    

}
