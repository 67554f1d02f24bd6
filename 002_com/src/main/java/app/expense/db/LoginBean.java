/*
 * Drives login against one of several service back ends and records the outcome through the
 * SyncListener callbacks. processLogin picks a numeric services type from the authenticationType
 * page-flow value, ServicesTypeResolver and a fixed demo credential pair. It then starts the
 * matching worker on a new thread, with this object as callback, and waits for its completion
 * flag. failureMessage is reset at the start of processLogin and, after the wait, decides the
 * returned string and whether a failure is sent through DbWorker.negotiate.
 */
package app.expense.db;

import app.attrs.AppState;

import java.sql.Timestamp;
import java.util.Date;

public class LoginBean implements SyncListener {
    /**
     * Null means no failure; otherwise it holds a failed sync status or a fixed failure code, and
     * processLogin reads it after its wait loop ends.
     */
    private String failureMessage = null;

    public LoginBean() {
        super();
    }

    /**
     * Any status other than "SUCCESS", including null, becomes failureMessage, while "SUCCESS"
     * clears it.
     */
    @Override
    public void onSyncComplete(String syncMode, String syncStatus) {
        Timestamp fromDate = new Timestamp(new Date().getTime());
        ExpenseUtils.log(DbWorker.class, 2, "LoginBean syncComplete Start: " + fromDate);
        ExpenseUtils.log(DbWorker.class, 1, "LoginBean syncComplete Sync Mode: " + syncMode);
        ExpenseUtils.log(DbWorker.class, 1, "LoginBean syncComplete Sync Status: " + syncStatus);
        if (!"SUCCESS".equals(syncStatus)) {           
            failureMessage = syncStatus;
        } else {
            failureMessage =null;
        }
        Timestamp toDate = new Timestamp(new Date().getTime());
        ExpenseUtils.log(DbWorker.class, 2, "LoginBean syncComplete End: " + toDate);
    }
    
    /**
     * Only logs start and end; the status and message are not stored.
     */
    @Override
    public void onNextSync(String syncMode, String syncStatus, String message) {
        Timestamp fromDate = new Timestamp(new Date().getTime());
        ExpenseUtils.log(DbWorker.class, 2, "LoginBean nextSync Start: " + fromDate);
        Timestamp toDate = new Timestamp(new Date().getTime());
        ExpenseUtils.log(DbWorker.class, 2, "LoginBean nextSync End: " + toDate);
    }

    /**
     * Returns "SUCCESS" or the failure text. Types 2 and 3 start their client thread and type 0
     * the demo worker, while type 1 starts nothing and so returns "SUCCESS". Each wait loop blocks
     * the calling thread until the worker's finished or sync-complete flag turns true.
     */
    public String processLogin(String endPointURL, String userName, String pwd, String syncMode, String ssoServerURL) {
        String retValue = "SUCCESS";
        Timestamp fromDate = new Timestamp(new Date().getTime());
        ExpenseUtils.log(this, 2, "LoginBean ProcessLogin Start: " + fromDate);
        ExpenseUtils.log(this, 1, "LoginBean ProcessLogin Host URL: " + endPointURL);
        ExpenseUtils.log(this, 1, "LoginBean ProcessLogin STS URL: " + ssoServerURL);
        ExpenseUtils.log(this, 1, "LoginBean ProcessLogin User name: " + userName);
        ExpenseUtils.log(this, 1, "LoginBean ProcessLogin Sync Mode: " + syncMode);
        
        // Cleared before any worker starts, so a failure left from an earlier login does not carry
        // into this result.
        failureMessage = null;
        
        if(endPointURL!=null)
            endPointURL = endPointURL.trim();
        
        if (userName != null) {
            userName = userName.trim();
        }

        // -2 means undecided; it stays so unless authenticationType is 2 or the resolver returns
        // another value.
        int servicesType = -2;
        
        int authType = -1;
        if (PageFlowScope.get("#{pageFlowScope.authenticationType}") != null) {
            String authenticationType = PageFlowScope.get("#{pageFlowScope.authenticationType}").toString();
            if(authenticationType!= null){
                // A non-numeric authenticationType is caught and leaves the type undecided, so the
                // resolver is consulted below.
                try{
                    authType = Integer.parseInt(authenticationType);
                    if(authType == 2)
                        servicesType = 3;
                }catch(Exception e){
                    servicesType = -2;
                }
            }
        }
        
        if(servicesType== -2)
            servicesType = ServicesTypeResolver.getInitialServicesType(endPointURL, userName, pwd, ssoServerURL);

        // The demo pair overrides whatever was resolved and selects type 1, for which no worker
        // runs.
        if ("demouser".equals(userName) && "demouser".equals(pwd)) {      
            servicesType = 1;
        }
            
        ExpenseUtils.log(this, 1, "LoginBean ProcessLogin Service Type: " + servicesType); 

        if (servicesType == 2) {
            EbsServiceClient ebsServicesBase = new EbsServiceClient(endPointURL, userName, pwd, ssoServerURL);
            ebsServicesBase.setCallback(this);
            ebsServicesBase.setSyncMode(syncMode);
            Thread worker = new Thread(ebsServicesBase);
            worker.start();
            while(!ebsServicesBase.isFinished()){}
        } else if(servicesType == 3) {
            DffSettings cps = null;
            // Token login uses the trsAccessToken page-flow value, or null when it is absent,
            // instead of the password and SSO URL.
            if(authType == 2){
                String accToken = PageFlowScope.get("#{pageFlowScope.trsAccessToken}") != null ? PageFlowScope.get("#{pageFlowScope.trsAccessToken}").toString() : null;
                cps = new DffSettings(endPointURL, userName, accToken); 
            }else{
                cps = new DffSettings(endPointURL, userName, pwd, ssoServerURL);
            }
            cps.setSyncMode(syncMode);
            cps.setCallback(this);
            Thread dffSetting = new Thread(cps);
            dffSetting.start();
            while(!cps.isFinished()){}
        } else if (servicesType == 0) {
            DemoServicesBase demoProfile = new DemoServicesBase(userName, pwd);
            demoProfile.setSyncMode(syncMode);
            demoProfile.setCallback(this);
            Thread demoWorker = new Thread(demoProfile);
            demoWorker.start();
            // The demo worker signals through isSyncComplete rather than isFinished.
            while(demoProfile.isSyncComplete()==false){}
        } else if (servicesType == -2) {
          // With no type resolved, the code depends on the URL suffix: addresses ending in /OAR or
          // /SSO get the EBSLogin code, all others the findProfileAttribute code.
          if (endPointURL != null && (endPointURL.endsWith("/OAR") ||
              endPointURL.endsWith("/SSO")))
            failureMessage =
                    "WSN_FAILUREEXM_PIPELINE_DELIMITEREBSLoginEXM_PIPELINE_DELIMITER9999";
          else
            failureMessage = "WSN_FAILUREEXM_PIPELINE_DELIMITERfindProfileAttributeEXM_PIPELINE_DELIMITER9999";
        }

        // The failure is sent through DbWorker.negotiate only in SPRINGBOARD and SETTINGS modes;
        // in other modes the caller gets it only as the return value.
        if (servicesType == -2 || failureMessage !=null) {
            ExpenseUtils.log(this, 1, "LoginBean ProcessLogin Sync Status: " + failureMessage);

            if ("SPRINGBOARD".equals(syncMode)) {                   
                DbWorker.negotiate(new String[] {
                    "SHOW_SPRINGBOARDEXM_PIPELINE_DELIMITER" + failureMessage+
                        "EXM_PIPELINE_DELIMITERWSN_COMPLETED_WITH_FAILURE"
                });

            } else if("SETTINGS".equals(syncMode)) {
                DbWorker.negotiate(new String[]{
                    "SHOW_SETTINGSEXM_PIPELINE_DELIMITER"+ failureMessage+
                    "EXM_PIPELINE_DELIMITERWSN_COMPLETED_WITH_FAILURE"
                });                
            }
        }
        
        Timestamp toDate = new Timestamp(new Date().getTime());
        ExpenseUtils.log(this, 2, "LoginBean ProcessLogin End: " + toDate);

        if (failureMessage != null) {
            return failureMessage;
        }
        return retValue;
    }

    /**
     * Runs the same type selection as processLogin without starting a worker. Types 0 to 3 send a
     * SHOW_LOGIN message carrying the LOGIN_SUCCESSFUL sync text and return "SUCCESS"; any other
     * type returns the EBSLogin failure code. The demo pair also marks AppState as a demo user,
     * and the logged type is the one before that override.
     */
    public String determineServiceType(String endPointURL, String userName, String pwd, String ssoServerURL) {
        String retValue = "SUCCESS";
        Timestamp fromDate = new Timestamp(new Date().getTime());
        ExpenseUtils.log(this, 2, "LoginBean determineServiceType Start: " + fromDate);
        ExpenseUtils.log(this, 1, "LoginBean determineServiceType Host URL: " + endPointURL);
        ExpenseUtils.log(this, 1, "LoginBean determineServiceType STS URL: " + ssoServerURL);
        ExpenseUtils.log(this, 1, "LoginBean determineServiceType User name: " + userName);
        if(endPointURL!=null)
        endPointURL= endPointURL.trim();
        if(userName!=null)
        userName = userName.trim();
        
        int servicesType = -2;
        if (PageFlowScope.get("#{pageFlowScope.authenticationType}") != null) {
            String authType = PageFlowScope.get("#{pageFlowScope.authenticationType}").toString();
            if(authType!= null){
                try{
                    int authTypeInt = Integer.parseInt(authType);
                    if(authTypeInt == 2)
                        servicesType = 3;
                }catch(Exception E){
                    servicesType = -2;
                }
            }
        }
        if(servicesType== -2)
        servicesType = ServicesTypeResolver.getInitialServicesType(endPointURL, userName, pwd, ssoServerURL);     
        
        ExpenseUtils.log(this, 1, "LoginBean determineServiceType Service Type: " + servicesType);
 
        if ("demouser".equals(userName) && "demouser".equals(pwd)) {
            AppState.getInstance().setDemoUser(true);
            servicesType = 1;
        }

        if (!(servicesType == 2 || servicesType == 3 || servicesType == 1 || servicesType == 0)) {
            retValue = "WSN_FAILUREEXM_PIPELINE_DELIMITEREBSLoginEXM_PIPELINE_DELIMITER9999";
        }else{
                DbWorker.negotiate(new String[] {
                    "SHOW_LOGINEXM_PIPELINE_DELIMITER" + 
                                    PageFlowScope.getSyncMessage("LOGIN_SUCCESSFUL")+
                        "EXM_PIPELINE_DELIMITERWSN_COMPLETED_SUCCESSFULLY"
                });
        }

        ExpenseUtils.log(this, 1, "LoginBean determineServiceType Return Value: " + retValue);
        Timestamp toDate = new Timestamp(new Date().getTime());
        ExpenseUtils.log(this, 2, "LoginBean determineServiceType End: " + toDate);
        return retValue;
    }

}
