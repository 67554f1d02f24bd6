/*
 * Decides which back end a login uses, prepares it, and returns an int code: 0 for the built-in
 * demouser account, 1 for fusiondemo, 2 once EBSServicesBase gets a session cookie, a CSRF token
 * and synced settings, 3 once a FusionServicesBase findProfileAttribute call succeeds and its
 * settings are stored, and -2 on any failure. Both service classes return strings in which
 * EXM_PIPELINE_DELIMITER followed by text marks an error. Steps share state through ADF EL scopes:
 * isDemoUser, samlVersion and fusionSuffixUrl are written here, and restAvailable is read after a
 * successful profile call to choose REST or XML settings storage.
 */
package com.oracle.Expenses;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Keeps no per-call state; its only field, startAt, is never reassigned in this class.
 */
public class Services {
    /**
     * Element name passed as the second argument to every parseXML call in this class when
     * settings are stored from XML.
     */
    private static String startAt = "result"; 
    /**
     * Branch order matters: the two demo accounts are matched first, and only when hostURL is
     * blank, so a demo name with a real host goes through the network paths like any other user.
     * After that, hosts ending in /OAR or /SSO use EBSServicesBase and all other hosts use
     * FusionServicesBase. sSTSURL is passed only to the FusionServicesBase calls.
     */
    public static int getInitialServicesType(String hostURL, String userName, String password, String sSTSURL) {
        int returnValue = -1;
        // Host, user name and STS URL are logged, but the password itself is not; only a masked
        // placeholder appears, and only on the EBS demo branch.
        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "Services getInitialServicesType Start: " + new Timestamp((new Date()).getTime()));
        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Host URL: " + hostURL);
        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType User name: " + userName);
        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType STS URL: " + sSTSURL);
        // The EBS demo account needs a null, empty or literal "null" hostURL. The user name is
        // compared ignoring case but the password exactly, so "DemoUser" with password "demouser"
        // passes, while "demouser" with password "DemoUser" returns -2.
        if ((hostURL == null || hostURL.length() == 0 || "null".equals(hostURL)) && "demouser".equalsIgnoreCase(userName)) {
            ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType password: ********");
            if("demouser".equals(password)) {
                // The flag goes into both pageFlowScope and applicationScope here, while the
                // fusiondemo branch sets only pageFlowScope.
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.isDemoUser}", "demouser");
                AdfmfJavaUtilities.setELValue("#{applicationScope.isDemoUser}", "demouser");
                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType EBS demo user");
                // Settings come from DemoServicesBase.insertSettingsData rather than from any host
                // call made in this method.
                DemoServicesBase demoServicesBase = new DemoServicesBase(userName, password);
                demoServicesBase.insertSettingsData();
                // 0 tells the caller the EBS demo account is active.
                returnValue = 0;
            } else {
                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Invalid EBS demo user");
                // A wrong demo password gets the same -2 as a rejected network login, so callers
                // cannot tell the two apart.
                returnValue = -2;
            }
        } else if ((hostURL == null || hostURL.length() == 0) && "fusiondemo".equalsIgnoreCase(userName)) {
            if("fusiondemo".equals(password)) {
                // The fusiondemo account reuses the same "demouser" flag value, and no settings
                // are inserted before 1 is returned.
                AdfmfJavaUtilities.setELValue("#{pageFlowScope.isDemoUser}", "demouser");
                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion demo user");
                returnValue = 1;
            } else {
                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Invalid fusion demo user");
                returnValue = -2;
            }
        } else {
            // Everything below needs a real host. A null hostURL reaching this point makes
            // endsWith throw a NullPointerException, which the outer catch turns into -2.
            try {
                FinExmXMLUtils fUtils = new FinExmXMLUtils();
                // This list is replaced by parseXML results before any insertSettingsData call, so
                // the initial empty list is never passed on.
                ArrayList recordList = new ArrayList();
                if (hostURL.endsWith("/OAR") || hostURL.endsWith("/SSO")) {
                    EBSServicesBase ebsServicesBase = new EBSServicesBase(hostURL, userName, password);
                    // The cookie has to be obtained first because getCSRFToken and
                    // syncSettingsData both take it as input.
                    String cookieString = ebsServicesBase.generateSessionCookie(hostURL, userName, password);
                    ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Cookie string generated");
                    // split takes a regex, but this marker has no special characters, so it
                    // matches literally. Trailing empty pieces are dropped, so the length exceeds
                    // 1 only when text follows the marker; for example,
                    // "xEXM_PIPELINE_DELIMITERerr" gives two pieces and -2.
                    String[] result = cookieString.split("EXM_PIPELINE_DELIMITER");
                    if (result.length > 1) {
                        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Not a valid EBS user");
                        returnValue = -2;
                    } else {
                        // A false result ends the login with -2 before any settings are synced.
                        boolean isTokenGenerated = ebsServicesBase.getCSRFToken(cookieString);
                        if(!isTokenGenerated) {
                            returnValue = -2;
                        } else {
                            // The status string follows the same delimiter convention as the
                            // cookie string, and the full text is logged if it signals an error.
                            String status = ebsServicesBase.syncSettingsData(cookieString);
                            String[] data = status.split("EXM_PIPELINE_DELIMITER");
                            if (data.length > 1){
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType failed: " + status);
                                returnValue = -2;
                            } else {
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType EBS user");
                                // 2 means both the EBSServicesBase session and the settings sync
                                // succeeded.
                                returnValue = 2;
                            }
                        }
                    }
                } else {
                    // Built outside the inner try, so an exception from this constructor reaches
                    // the outer catch instead; both catches return -2.
                    FusionServicesBase fusionServicesBase = new FusionServicesBase();
                    try {
                        // Resolves the SAML version: 1.1 when the pageFlowScope value is missing,
                        // empty, "EXMNULL" or "null", and otherwise whatever value is already
                        // there; for example, a stored "2.0" stays "2.0".
                        String samlVersionString = "1.1";
                        Object samlVersion = AdfmfJavaUtilities.getELValue("#{pageFlowScope.samlVersion}");
                        if(samlVersion == null) {
                            ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType SAML version not defaulted(1). Setting to " + samlVersionString + ".");
                        }
                        else {
                            samlVersionString = samlVersion.toString();
                            if(samlVersionString == null || "".equals(samlVersionString) || "EXMNULL".equals(samlVersionString) || "null".equals(samlVersionString)) {
                                samlVersionString = "1.1";
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType SAML version not defaulted(2). Setting to " + samlVersionString + ".");
                            }
                            else {
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType SAML version already available. Value: " + samlVersionString);
                            }
                        }
                        // Written back before any getServiceResult call, so the scope holds a
                        // concrete version for this attempt even when it started empty.
                        AdfmfJavaUtilities.setELValue("#{pageFlowScope.samlVersion}", samlVersionString);
                        String serviceResult = null;
                        // Each attempt's result is checked for the delimiter, and the first
                        // success ends the retries; the later attempts are skipped.
                        if(hostURL != null && hostURL.contains(".fin.")) {
                            // Try the FA host first, then the FIN host; if both fail, switch the SAML version and try both again
                            ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType FIN Path");
                            // String.replace changes every occurrence, so a host of the form
                            // a.fin.b becomes a.fa.b, while hostURL keeps the original .fin. form
                            // for the fallback.
                            String faHostURL = hostURL.replace(".fin.", ".fa.");
                            serviceResult = fusionServicesBase.getServiceResult("findProfileAttribute", faHostURL, userName, password, sSTSURL);
                            ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion service result (1): " + serviceResult);
                            String[] resultSet = serviceResult.split("EXM_PIPELINE_DELIMITER");
                            // If the FA-rewritten host fails, the next attempt uses the unchanged
                            // FIN host with the same SAML version.
                            if (resultSet.length > 1){
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Not a valid result. Failed with FA and SAML version: " + samlVersionString + ". Service Result: " + returnValue);
                                serviceResult = fusionServicesBase.getServiceResult("findProfileAttribute", hostURL, userName, password, sSTSURL);
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion service result (2): " + serviceResult);
                                resultSet = serviceResult.split("EXM_PIPELINE_DELIMITER");
                                if (resultSet.length > 1){
                                    ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Not a valid result. Failed with FIN and SAML version: " + samlVersionString + ". Service Result: " + returnValue);
                                    // Only 1.1 and 2.0 are swapped. Any other stored value, such
                                    // as 1.0, stays as it is, and the retries reuse it.
                                    if("1.1".equals(samlVersionString)) {
                                        samlVersionString = "2.0";
                                    } else if("2.0".equals(samlVersionString)) {
                                        samlVersionString = "1.1";
                                    }
                                    ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FusionServicesBase SAML version switched to: " + samlVersionString);
                                    // The switched version is written to pageFlowScope before the
                                    // retries and is still there when this method returns, whether
                                    // or not the retries succeed.
                                    AdfmfJavaUtilities.setELValue("#{pageFlowScope.samlVersion}", samlVersionString);
                                    
                                    // Third attempt: the FA-rewritten host again, now with the
                                    // switched version.
                                    serviceResult = fusionServicesBase.getServiceResult("findProfileAttribute", faHostURL, userName, password, sSTSURL);
                                    ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion service result (3): " + serviceResult);
                                    resultSet = serviceResult.split("EXM_PIPELINE_DELIMITER");
                                    if (resultSet.length > 1){
                                        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Not a valid result. Failed with FA and SAML version: " + samlVersionString + ". Service Result: " + returnValue);
                                        // Fourth and last attempt: the original FIN host with the
                                        // switched version.
                                        serviceResult = fusionServicesBase.getServiceResult("findProfileAttribute", hostURL, userName, password, sSTSURL);
                                        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion service result (4): " + serviceResult);
                                        resultSet = serviceResult.split("EXM_PIPELINE_DELIMITER");
                                        // If all four attempts fail, the user is rejected with -2.
                                        if (resultSet.length > 1){
                                            ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Not a valid fusion user");
                                            returnValue = -2;
                                        } else {
                                            String restAvailable = "";
                                            // restAvailable is read only after a successful call,
                                            // so it reflects whatever the scope holds at that
                                            // moment; a missing value becomes an empty string.
                                            Object restAvailableVal = AdfmfJavaUtilities.getELValue("#{pageFlowScope.restAvailable}");
                                            if(restAvailableVal != null) {
                                                restAvailable = restAvailableVal.toString();
                                            }
                                            ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Rest Available: " + restAvailable);
                                            // "Y" stores the raw response through
                                            // insertRESTSettingsData, and "N" parses it with
                                            // parseXML using startAt and then stores the records.
                                            // Any other value, including the empty default, stores
                                            // nothing, yet the method still returns 3.
                                            if("Y".equals(restAvailable)) {
                                                fusionServicesBase.insertRESTSettingsData(serviceResult);
                                            } else if("N".equals(restAvailable)) {
                                                recordList = fUtils.parseXML(serviceResult, startAt, true);
                                                fusionServicesBase.insertSettingsData(recordList);
                                            }
                                            ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion user (4)");
                                            // 3 marks a successful FusionServicesBase login, here
                                            // on the FIN host after the version switch.
                                            returnValue = 3;
                                        }
                                    } else {
                                        // fusionSuffixUrl is set only when the FA-rewritten host
                                        // answered, here and after the first attempt. Successes on
                                        // the original FIN host or on the FA path leave it as it
                                        // was.
                                        AdfmfJavaUtilities.setELValue("#{applicationScope.fusionSuffixUrl}", "/fscmService/ExpenseMobileService?invoke=");
                                        String restAvailable = "";
                                        Object restAvailableVal = AdfmfJavaUtilities.getELValue("#{pageFlowScope.restAvailable}");
                                        if(restAvailableVal != null) {
                                            restAvailable = restAvailableVal.toString();
                                        }
                                        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Rest Available: " + restAvailable);
                                        if("Y".equals(restAvailable)) {
                                            fusionServicesBase.insertRESTSettingsData(serviceResult);
                                        } else if("N".equals(restAvailable)) {
                                            recordList = fUtils.parseXML(serviceResult, startAt, true);
                                            fusionServicesBase.insertSettingsData(recordList);
                                        }
                                        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion user (3)");
                                        returnValue = 3;
                                    }
                                } else {
                                    // The second attempt, on the original FIN host with the
                                    // initial version, succeeded; fusionSuffixUrl is not set here.
                                    String restAvailable = "";
                                    Object restAvailableVal = AdfmfJavaUtilities.getELValue("#{pageFlowScope.restAvailable}");
                                    if(restAvailableVal != null) {
                                        restAvailable = restAvailableVal.toString();
                                    }
                                    ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Rest Available: " + restAvailable);
                                    if("Y".equals(restAvailable)) {
                                        fusionServicesBase.insertRESTSettingsData(serviceResult);
                                    } else if("N".equals(restAvailable)) {
                                        recordList = fUtils.parseXML(serviceResult, startAt, true);
                                        fusionServicesBase.insertSettingsData(recordList);
                                    }
                                    ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion user (2)");
                                    returnValue = 3;
                                }
                            } else {
                                // The first attempt, on the FA-rewritten host with the initially
                                // resolved version, succeeded, so no retries or version switch
                                // happen.
                                AdfmfJavaUtilities.setELValue("#{applicationScope.fusionSuffixUrl}", "/fscmService/ExpenseMobileService?invoke=");
                                String restAvailable = "";
                                Object restAvailableVal = AdfmfJavaUtilities.getELValue("#{pageFlowScope.restAvailable}");
                                if(restAvailableVal != null) {
                                    restAvailable = restAvailableVal.toString();
                                }
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Rest Available: " + restAvailable);
                                if("Y".equals(restAvailable)) {
                                    fusionServicesBase.insertRESTSettingsData(serviceResult);
                                } else if("N".equals(restAvailable)) {
                                    recordList = fUtils.parseXML(serviceResult, startAt, true);
                                    fusionServicesBase.insertSettingsData(recordList);
                                }
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion user (1)");
                                returnValue = 3;
                            }
                        } else {
                            // Hosts without .fin. get at most two attempts against hostURL itself:
                            // first with the resolved version, then with the switched one.
                            ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType FA Path");
                            serviceResult = fusionServicesBase.getServiceResult("findProfileAttribute", hostURL, userName, password, sSTSURL);
                            ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion service result: " + serviceResult);
                            String[] resultSet = serviceResult.split("EXM_PIPELINE_DELIMITER");
                            // On failure the version is swapped with the same rule as the FIN path
                            // and written to pageFlowScope before the single retry.
                            if (resultSet.length > 1){
                                
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Not a valid result. Failed with SAML version: " + samlVersionString + ". Service Result: " + returnValue);
                                if("1.1".equals(samlVersionString)) {
                                    samlVersionString = "2.0";
                                } else if("2.0".equals(samlVersionString)) {
                                    samlVersionString = "1.1";
                                }
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "FusionServicesBase SAML version switched to: " + samlVersionString);
                                AdfmfJavaUtilities.setELValue("#{pageFlowScope.samlVersion}", samlVersionString);
                                
                                serviceResult = fusionServicesBase.getServiceResult("findProfileAttribute", hostURL, userName, password, sSTSURL);
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion service result: " + serviceResult);
                                resultSet = serviceResult.split("EXM_PIPELINE_DELIMITER");
                                // A second failure rejects the user with -2; this path never sets
                                // fusionSuffixUrl on success either.
                                if (resultSet.length > 1){
                                    ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Not a valid fusion user");
                                    returnValue = -2;
                                } else {
                                    String restAvailable = "";
                                    Object restAvailableVal = AdfmfJavaUtilities.getELValue("#{pageFlowScope.restAvailable}");
                                    if(restAvailableVal != null) {
                                        restAvailable = restAvailableVal.toString();
                                    }
                                    ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Rest Available: " + restAvailable);
                                    if("Y".equals(restAvailable)) {
                                        fusionServicesBase.insertRESTSettingsData(serviceResult);
                                    } else if("N".equals(restAvailable)) {
                                        recordList = fUtils.parseXML(serviceResult, startAt, true);
                                        fusionServicesBase.insertSettingsData(recordList);
                                    }
                                    ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion user (2)");
                                    returnValue = 3;
                                }
                            } else {
                                // The first attempt succeeded, so samlVersion in pageFlowScope
                                // keeps the initially resolved value.
                                String restAvailable = "";
                                Object restAvailableVal = AdfmfJavaUtilities.getELValue("#{pageFlowScope.restAvailable}");
                                if(restAvailableVal != null) {
                                    restAvailable = restAvailableVal.toString();
                                }
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Rest Available: " + restAvailable);
                                if("Y".equals(restAvailable)) {
                                    fusionServicesBase.insertRESTSettingsData(serviceResult);
                                } else if("N".equals(restAvailable)) {
                                    recordList = fUtils.parseXML(serviceResult, startAt, true);
                                    fusionServicesBase.insertSettingsData(recordList);
                                }
                                ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_STATEMENT, "Services getInitialServicesType Fusion user (1)");
                                returnValue = 3;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from the FusionServicesBase calls, XML parsing or settings
                        // storage ends here; it is logged at level 3 and the result becomes -2.
                        ExpenseMobileUtils.addExceptionToLog(Services.class, 3, e);
                        returnValue = -2;
                    }                
                }
            } catch(Exception e) {
                // Catches failures from the EBSServicesBase path, the FinExmXMLUtils and
                // FusionServicesBase constructors, and a null hostURL for a non-demo user.
                ExpenseMobileUtils.addExceptionToLog(Services.class, 3, e);
                returnValue = -2;
            }
        }
        // Every branch reaches this point, because both catches set returnValue instead of
        // rethrowing.
        ExpenseMobileUtils.addToLog(Services.class, ExpenseMobileUtils.LOG_LEVEL_PROCEDURE, "Services getInitialServicesType End: " + new Timestamp((new Date()).getTime()));
        return returnValue;
    }
}
