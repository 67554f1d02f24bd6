/*
 * Works out which kind of expense backend a login URL points to, returning -2 when none answers, 2
 * on the branch taken for URLs ending in "/OAR" or "/SSO", and 3 when findProfileAttribute
 * succeeds on the other branch. The first branch gets a cookie and loads profile attributes
 * through EbsServiceClient; the other calls DffSettings, trying FA and FIN hosts and both SAML
 * versions until one result has no failure marker. A result counts as failed when splitting it on
 * "EXM_PIPELINE_DELIMITER" gives more than one piece. PageFlowScope is the shared state: the SAML
 * version is read from it and written back, the REST flag there decides how a good result is
 * parsed, and a success on the FA host also stores the Fusion service suffix.
 */
package app.expense.db;


import java.util.ArrayList;

public class ServicesTypeResolver {
    /**
     * Any exception, including a null URL failing at endsWith, is caught and logged, so the method
     * always returns a code rather than throwing.
     */
    public static int getInitialServicesType(String urlAddressWithSuffix, String username, String password, String stsURL) {
        // Stays the result when every attempt fails or an exception is thrown before a type is
        // chosen.
        int servicesType = -2;
        try {
            String timeNow = String.valueOf(new java.sql.Timestamp((new java.util.Date()).getTime()));
            ExpenseUtils.log(ServicesTypeResolver.class, 2, "Services " + "getInitialServicesType Start: " + timeNow);
            ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Host URL: "+ urlAddressWithSuffix);
            ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType User name: "+ username);
            ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType STS URL: "+ stsURL);
          XmlUtils xmlUtils = new XmlUtils();
          
          if (urlAddressWithSuffix.endsWith("/OAR") || urlAddressWithSuffix.endsWith("/SSO")) {
            EbsServiceClient ebsService = new EbsServiceClient(urlAddressWithSuffix, username, password, stsURL);
            
            String cookieString = ebsService.getCookieString(urlAddressWithSuffix, username, password);
            ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Cookie string generated");
            // A cookie result that splits into more than one piece on the marker, such as
            // "xEXM_PIPELINE_DELIMITERy", counts as a failed login and leaves the result at -2.
            if (cookieString.split("EXM_PIPELINE_DELIMITER").length > 1) {
              ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Not a valid EBS user");
            } else {
              // The cookie is set on the client before the profile call, which also receives it as
              // an argument.
              ebsService.setCookie(cookieString);
              
              ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType FindProfileAttribute");
                
              String resultString = ebsService.invokeService("FindProfileAttribute", cookieString);
                
              // A failed profile call is only logged; the user is still reported as type 2 below,
              // just without loaded profile attributes.
              if(resultString.split("EXM_PIPELINE_DELIMITER").length > 1) {
                ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType FindProfileAttribute Failed. Return Value: "+ resultString);
              } else {    
                  // Each ProfileAttributeSVORow element in the reply becomes one DataNode handed
                  // to the client.
                  ArrayList<DataNode> dataObjects = xmlUtils.parseXml(resultString, "ProfileAttributeSVORow", true);
                  ebsService.loadProfileAttributes(dataObjects);
              }

              // Reached whenever the cookie step succeeded, whatever the outcome of the profile
              // call.
              servicesType = 2;
              ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType EBS user");
            }
          } else {
              DffSettings dffSettings = new DffSettings();
              
              Object samlVersionObj = PageFlowScope.get("#{pageFlowScope.samlVersion}");
              String samlVersion = "1.1";
              
              // With no stored version, or no activity set so that get returns null, "1.1" is
              // used.
              if (samlVersionObj == null) {
                  samlVersion = "1.1";
                  ExpenseUtils.log(ServicesTypeResolver.class, 1, 
                      "Services " + "getInitialServicesType SAML version not defaulted(1). " + "Setting to " + samlVersion + ".");
              } else {
                  // Any stored object is used through toString, so a value saved by putString
                  // comes back unchanged.
                  samlVersion = samlVersionObj.toString();
                  ExpenseUtils.log(ServicesTypeResolver.class, 1, 
                      "Services " + "getInitialServicesType SAML version already available. " + "Value: " + samlVersion);
              }
              
              // Stores the chosen version before the first call, so it is in place even when no
              // retry happens; with no activity set this write does nothing.
              PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);
          
              String resultString = "";
              // Hosts containing ".fin." get up to four attempts that alternate between FA and FIN
              // hosts; all other hosts get two attempts at the given URL.
              if (urlAddressWithSuffix.contains(".fin.")) {
                  ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType FIN Path");
                  // stripSuffix runs first and ".fin." then becomes ".fa.", so the first attempt
                  // goes to the FA form of the host.
                  String faUrlAddress = com.oracle.expenses.ExpenseUtils.stripSuffix(urlAddressWithSuffix).replace(".fin.", ".fa.");
                  resultString = dffSettings.callService("findProfileAttribute", faUrlAddress, username, password, stsURL);
                  
                  ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion service result (1): "+ resultString);
                  
                  if(resultString.split("EXM_PIPELINE_DELIMITER").length > 1) {
                      ExpenseUtils.log(ServicesTypeResolver.class, 1, 
                          "Services " + "getInitialServicesType Not a valid result. " + 
                          "Failed with FA and SAML version: " + samlVersion + ". Service Result: -1");
                      
                      // Second attempt: the stripped URL on the FIN host itself, still with the
                      // current SAML version.
                      resultString = dffSettings.callService("findProfileAttribute", com.oracle.expenses.ExpenseUtils.stripSuffix(urlAddressWithSuffix), username, password, stsURL);
                      
                      ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion service result (2): "+ resultString);
                  
                      if(resultString.split("EXM_PIPELINE_DELIMITER").length > 1) {
                        ExpenseUtils.log(ServicesTypeResolver.class, 1, 
                            "Services " + "getInitialServicesType Not a valid result. " + 
                            "Failed with FIN and SAML version: " + samlVersion + ". Service Result: -1");
                        
                        
                        // Only "1.1" and "2.0" are toggled; any other stored value stays as it is
                        // and the retries reuse it.
                        if ("1.1".equals(samlVersion)) {
                            samlVersion = "2.0";
                        } else if("2.0".equals(samlVersion)) {
                            samlVersion = "1.1";
                        }
                        
                        ExpenseUtils.log(ServicesTypeResolver.class, 1, "FusionServicesBase SAML version switched to: " + samlVersion);
                        // The switched version is written back before the next call, so the stored
                        // value is the switched one while that call runs and afterwards.
                        PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);
                        
                        // Third attempt: the FA host again, after the version switch.
                        resultString = dffSettings.callService("findProfileAttribute", faUrlAddress, username, password, stsURL);
                      
                        ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion service result (3): "+ resultString);
                  
                        if(resultString.split("EXM_PIPELINE_DELIMITER").length > 1) {
                          ExpenseUtils.log(ServicesTypeResolver.class, 1, 
                              "Services " + "getInitialServicesType Not a valid result. " + 
                              "Failed with FA and SAML version: " + samlVersion + ". Service Result: -1");
                              
                            // Fourth and last attempt: the FIN host after the switch; failing here
                            // leaves the result at -2.
                            resultString = dffSettings.callService("findProfileAttribute", com.oracle.expenses.ExpenseUtils.stripSuffix(urlAddressWithSuffix), username, password, stsURL);
                              
                          ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion service result (4): "+ resultString);
                              
                          if(resultString.split("EXM_PIPELINE_DELIMITER").length > 1) {
                            ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Not a valid fusion user");
                          } else {
                              // The REST flag picks the parser: "Y" parses the raw result as REST,
                              // "N" parses its result elements as XML, and any other value, a
                              // missing flag included, skips parsing but still returns 3.
                              Object restAvailableObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                              String restAvailable = "";
                              
                              if (restAvailableObj != null) {
                                  restAvailable = restAvailableObj.toString();
                              }
                              
                              ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Rest Available: " + restAvailable);
                              
                              if ("Y".equals(restAvailable)) {
                                  dffSettings.parseRestProfileAttributes(resultString);
                              } else if ("N".equals(restAvailable)) {
                                  ArrayList<DataNode> dataObjects = xmlUtils.parseXml(resultString, "result", true);
                                  
                                  dffSettings.parseProfileAttributes(dataObjects);
                              }
                              
                              ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion user (4)");
                              servicesType = 3;
                          }
                        } else {
                            // A success on the FA host also records the Fusion service suffix;
                            // successes on the FIN host do not.
                            PageFlowScope.putString("#{applicationScope.fusionSuffixUrl}", "/fscmService/ExpenseMobileService?invoke=");
                            
                            Object restAvailableObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                            String restAvailable = "";
                            
                            if (restAvailableObj != null) {
                                restAvailable = restAvailableObj.toString();
                            }

                            ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Rest Available: " + restAvailable);

                            if ("Y".equals(restAvailable)) {
                                dffSettings.parseRestProfileAttributes(resultString);
                            } else if ("N".equals(restAvailable)) {
                                ArrayList<DataNode> dataObjects = xmlUtils.parseXml(resultString, "result", true);
                                
                                dffSettings.parseProfileAttributes(dataObjects);
                            }
                            
                            ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion user (3)");
                            servicesType = 3;
                        }
                      } else {
                        // The second attempt succeeded on the FIN host, so no suffix is stored
                        // before the profile attributes are parsed.
                        Object restAvailableObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                        String restAvailable = "";
                        
                        if (restAvailableObj != null) {
                            restAvailable = restAvailableObj.toString();
                        }

                        ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Rest Available: " + restAvailable);

                        if ("Y".equals(restAvailable)) {
                            dffSettings.parseRestProfileAttributes(resultString);
                        } else if ("N".equals(restAvailable)) {
                            ArrayList<DataNode> dataObjects = xmlUtils.parseXml(resultString, "result", true);
                            
                            dffSettings.parseProfileAttributes(dataObjects);
                        }
                      
                        ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion user (2)");
                        servicesType = 3;
                      }
                  } else {
                      // The first attempt succeeded on the FA host: the suffix is stored and the
                      // SAML version is left unswitched.
                      PageFlowScope.putString("#{applicationScope.fusionSuffixUrl}", "/fscmService/ExpenseMobileService?invoke=");
                      
                      Object restAvailableObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                      String restAvailable = "";
                      
                      if (restAvailableObj != null) {
                          restAvailable = restAvailableObj.toString();
                      }
                      
                      ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Rest Available: " + restAvailable);
                      
                      if ("Y".equals(restAvailable)) {
                          dffSettings.parseRestProfileAttributes(resultString);
                      } else if ("N".equals(restAvailable)) {
                          ArrayList<DataNode> dataObjects = xmlUtils.parseXml(resultString, "result", true);
                          
                          dffSettings.parseProfileAttributes(dataObjects);
                      }
                      
                      ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion user (1)");
                      servicesType = 3;
                  }
              } else {
                  ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType FA Path");
                  // Other hosts are only ever called at the stripped given URL, so this branch has
                  // no FA/FIN alternation.
                  resultString = dffSettings.callService("findProfileAttribute", com.oracle.expenses.ExpenseUtils.stripSuffix(urlAddressWithSuffix), username, password, stsURL);
                  
                  ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion service result: "+ resultString);
                  
                  if(resultString.split("EXM_PIPELINE_DELIMITER").length > 1) {
                    ExpenseUtils.log(ServicesTypeResolver.class, 1, 
                        "Services " + "getInitialServicesType Not a valid result. " + 
                        "Failed with SAML version: " + samlVersion + ". Service Result: -1");
                    
                    // The same toggle as in the FIN branch: "1.1" and "2.0" swap, anything else is
                    // kept.
                    if ("1.1".equals(samlVersion)) {
                        samlVersion = "2.0";
                    } else if("2.0".equals(samlVersion)) {
                        samlVersion = "1.1";
                    }
                    
                    ExpenseUtils.log(ServicesTypeResolver.class, 1, "FusionServicesBase SAML version switched to: " + samlVersion);
                    PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);
                    
                    // The retry strips the suffix, as the first call does.
                    resultString = dffSettings.callService("findProfileAttribute", com.oracle.expenses.ExpenseUtils.stripSuffix(urlAddressWithSuffix), username, password, stsURL);
                      
                    ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion service result: " + resultString);
                  
                    // A second failure ends the attempts and the result stays -2.
                    if(resultString.split("EXM_PIPELINE_DELIMITER").length > 1) {
                        ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Not a valid fusion user");
                    } else {
                      Object restAvailableObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                      String restAvailable = "";
                      
                      if (restAvailableObj != null) {
                          restAvailable = restAvailableObj.toString();
                      }
                      
                      ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Rest Available: " + restAvailable);
                      
                      if ("Y".equals(restAvailable)) {
                          dffSettings.parseRestProfileAttributes(resultString);
                      } else if ("N".equals(restAvailable)) {
                          ArrayList<DataNode> dataObjects = xmlUtils.parseXml(resultString, "result", true);
                          
                          dffSettings.parseProfileAttributes(dataObjects);
                      }
                      
                      ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion user (2)");
                      servicesType = 3;
                    }
                  } else {
                    // The first call succeeded, so the stored SAML version is kept; unlike the FIN
                    // branch, no suffix is stored here.
                    Object restAvailableObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
                    String restAvailable = "";
                    
                    if (restAvailableObj != null) {
                        restAvailable = restAvailableObj.toString();
                    }
                  
                    ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Rest Available: " + restAvailable);
                    
                    if ("Y".equals(restAvailable)) {
                        dffSettings.parseRestProfileAttributes(resultString);
                    } else if ("N".equals(restAvailable)) {
                        ArrayList<DataNode> dataObjects = xmlUtils.parseXml(resultString, "result", true);
                        
                        dffSettings.parseProfileAttributes(dataObjects);
                    }
                      
                    ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services " + "getInitialServicesType Fusion user (1)");
                    servicesType = 3;
                  } 
              }
          }
        }  catch (Exception e){
          // Errors are logged at level 3 and swallowed; the caller only sees the returned code.
          ExpenseUtils.logException(ServicesTypeResolver.class, 3, e);
        }
        
        // The end time is logged on every path, including after a caught exception.
        String timeNow = String.valueOf(new java.sql.Timestamp((new java.util.Date()).getTime()));;
        ExpenseUtils.log(ServicesTypeResolver.class, 2, "Services " + "getInitialServicesType End: " + timeNow);
        
        return servicesType;
    }
}
