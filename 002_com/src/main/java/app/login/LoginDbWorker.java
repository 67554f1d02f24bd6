/*
 * Signs a user in to an expense server, and at startup decides whether a fresh sign-in is needed.
 * performLogin copies the caller's JSON settings into page-flow scope. It then either succeeds at
 * once (demo user or token authentication) or calls loginWithFinHost or loginWithFusionHost, which
 * retry findProfileAttribute across host and SAML variants and pass a valid reply to
 * sendServicesRequest. isReloginRequired reads the stored settings row, restores the same scope
 * entries from it, and returns false only when a stored password decodes to a non-empty value.
 * Page-flow scope is the state shared by all these steps.
 */
package app.login;

import app.attrs.AppState;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;


import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.StringChecks;
import app.utils.TimeUtils;

import app.expense.db.Base64Codec;
import app.expense.db.DbWorker;
import app.expense.db.DffSettings;
import app.expense.db.ExpenseUtils;
import app.expense.db.PageFlowScope;
import app.expense.db.ServicesTypeResolver;
import app.expense.db.XmlUtils;

/**
 * Has only static methods and no fields, so all state lives in page-flow scope and the settings
 * table.
 */
public class LoginDbWorker
{

  /**
   * Makes up to four findProfileAttribute calls, alternating between the rewritten FA host and the
   * given host, and returns 3 on the first reply isValidResponse accepts, or -2 if none does. An
   * exception on any try skips the remaining tries and also yields -2. If try 1 fails and
   * samlVersion is null, the switch below throws and the result is -2.
   */
  public static int loginWithFinHost(String hostUrl, String userName, String password, String stsUrl, String samlVersion)
  {
    Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "Host URL:  " + hostUrl);
    Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "User name:  " + userName);
    Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "STS URL:  " + stsUrl);
    Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "Saml Version:  " + samlVersion);
    Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "FIN Path ");

    String faHostUrl;
    String result = "";
    try
    {
      // 1. Try with the FA host
      // 2. Switch SAML version and try with the given host
      // 3. Try with the FA host again
      // 4. Try with the given host again
      faHostUrl = com.oracle.expenses.ExpenseUtils.stripSuffix(hostUrl).replace(".fin.", ".fa.");
      Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "faHostURL: " + faHostUrl);

      result = callFindProfileAttribute(faHostUrl, userName, password, stsUrl);
      Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", " API Response on try (1):  " + result);
      if (isValidResponse(result))
      {
        // success login
        Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "Login Success on try (1)");
        // The fusion suffix is set only when the rewritten FA host answered (tries 1 and 3); a
        // success on the given host keeps whatever suffix was already in scope.
        PageFlowScope.putString("#{applicationScope.fusionSuffixUrl}", "/fscmService/ExpenseMobileService?invoke=");
        sendServicesRequest(result);

        return 3;
      }

      // switch saml version
      Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "Not a valid result. Failed with SAML version:  " + samlVersion);
      // Any value other than "1.1", including null-free unknown strings, becomes "1.1"; only "1.1"
      // becomes "2.0". The new version reaches later calls only through the scope entry below,
      // since callFindProfileAttribute takes no SAML argument.
      samlVersion = samlVersion.equals("1.1") ? "2.0" : "1.1";
      PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);
      Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "SAML version switched to::  " + samlVersion);

      // 2nd try
      result = callFindProfileAttribute(com.oracle.expenses.ExpenseUtils.stripSuffix(hostUrl), userName, password, stsUrl);
      Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", " API Response on try (2):  " + result);
      if (isValidResponse(result))
      {
        // success login
        Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "Login Success on try (2)");
        sendServicesRequest(result);

        return 3;
      }

      // 3rd try
      result = callFindProfileAttribute(faHostUrl, userName, password, stsUrl);
      Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", " API Response on try (3):  " + result);
      if (isValidResponse(result))
      {
        // success login
        Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "Login Success on try (3)");
        PageFlowScope.putString("#{applicationScope.fusionSuffixUrl}", "/fscmService/ExpenseMobileService?invoke=");
        sendServicesRequest(result);

        return 3;
      }

      // 4th try
      result = callFindProfileAttribute(com.oracle.expenses.ExpenseUtils.stripSuffix(hostUrl), userName, password, stsUrl);
      Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", " API Response on try (4):  " + result);
      if (isValidResponse(result))
      {
        // success login
        Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", "Login Success on try (4)");
        sendServicesRequest(result);

        return 3;
      }
    }
    catch (Exception e)
    {
      Logger.logException("LoginDBWorker", "getUserType", e);
    }
    Logger.logMessage("LoginDBWorker", "getFinHostUrlUserType", " Not a valid fusion user");
    // -2 is the failure code; performLogin treats it as failure because it lies outside 0 to 3.
    return -2;
  }


  /**
   * Reads the timeout from page-flow scope. It falls back to 14400 when the entry is absent or
   * does not parse as a long: "30" gives 30, while "abc" prints a stack trace and gives 14400.
   * isReloginRequired compares the value with a difference of minute counts, so the default
   * amounts to ten days.
   */
  public static long getSessionTimeout()
  {
    long timeout = 14400L;

    Object valObj = PageFlowScope.get("#{pageFlowScope.trsSessionTimeout}");
    if (valObj == null)
    {
      return timeout;
    }

    try
    {
      timeout = Long.parseLong(valObj.toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return timeout;
  }

  /**
   * Returns the raw findProfileAttribute reply for this host and these credentials; the caller
   * judges it with isValidResponse, and exceptions propagate to the login methods.
   */
  private static String callFindProfileAttribute(String fusionHost, String userName, String password,
                                                 String stsUrl) throws Exception
  {
    // the client keeps the user signing in, whose profile becomes the settings row
    DffSettings dffSettings = new DffSettings(fusionHost, userName, password, stsUrl);
    return dffSettings.callService("findProfileAttribute", fusionHost, userName, password, stsUrl);
  }

  /**
   * Makes at most two findProfileAttribute calls. The first uses the stripped host; the second,
   * after flipping the SAML version in scope, uses hostUrl exactly as given. Returns 3 on the
   * first valid reply, otherwise -2, including when a call throws.
   */
  public static int loginWithFusionHost(String hostUrl, String userName, String password, String stsUrl, String samlVersion)
  {
    Logger.logMessage("LoginDBWorker", "getUserType", "Start:  " + new Timestamp(new Date().getTime()));
    Logger.logMessage("LoginDBWorker", "getUserType", "Host URL:  " + hostUrl);
    Logger.logMessage("LoginDBWorker", "getUserType", "User name:  " + userName);
    Logger.logMessage("LoginDBWorker", "getUserType", "STS URL:  " + stsUrl);
    Logger.logMessage("LoginDBWorker", "getUserType", "Saml Version:  " + samlVersion);
    Logger.logMessage("LoginDBWorker", "getUserType", "FA Path ");

    // if 1st call fails, try again with saml "1.1" or "2.0" as applicable

    String result;
    try
    {
      result = callFindProfileAttribute(com.oracle.expenses.ExpenseUtils.stripSuffix(hostUrl), userName, password, stsUrl);
      Logger.logMessage("LoginDBWorker", "getUserType", " API Response on try (1):  " + result);
      if (isValidResponse(result))
      {
        // success login
        Logger.logMessage("LoginDBWorker", "getUserType", "Login Success on try (1)");
        sendServicesRequest(result);

        return 3;
      }

      Logger.logMessage("LoginDBWorker", "getUserType", "Not a valid result. Failed with SAML version:  " + samlVersion);
      // The comparison is null-safe: a null or unknown version becomes "1.1", and only "1.1"
      // becomes "2.0".
      samlVersion = "1.1".equals(samlVersion) ? "2.0" : "1.1";
      PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);
      Logger.logMessage("LoginDBWorker", "getUserType", "SAML version switched to::  " + samlVersion);
      result = callFindProfileAttribute(hostUrl, userName, password, stsUrl);
      Logger.logMessage("LoginDBWorker", "getUserType", " API Response on try (2):  " + result);
      if (isValidResponse(result))
      {
        // success login
        Logger.logMessage("LoginDBWorker", "getUserType", "Login Success on try (2)");
        sendServicesRequest(result);

        return 3;
      }
    }
    catch (Exception e)
    {
      Logger.logException("LoginDBWorker", "getUserType", e);
    }
    Logger.logMessage("LoginDBWorker", "getUserType", " Not a valid fusion user");
    return -2;
  }

  /**
   * Stores a valid login reply according to the restAvailable flag. "Y" saves the raw reply, and
   * "N" saves it after XmlUtils.parseXml. Any other value saves nothing, including the empty
   * string that performLogin puts there before logging in.
   */
  private static void sendServicesRequest(String result) throws Exception
  {
    Object restObj = PageFlowScope.get("#{pageFlowScope.restAvailable}");
    String rest = (restObj != null) ? restObj.toString() : "";
    ExpenseUtils.log(ServicesTypeResolver.class, 1, "Services getInitialServicesType Rest Available: " + rest);
    DffSettings dffSettings = new DffSettings();

    if ("Y".equals(rest))
    {
      dffSettings.saveResult(result);
    }
    else if ("N".equals(rest))
    {
      XmlUtils xmlUtils = new XmlUtils();
      dffSettings.saveParsedResult(xmlUtils.parseXml(result, "result", true));
    }
  }

  /**
   * Restores session state from the settings table and reports whether the user must sign in
   * again. The flag starts as true, and an empty table keeps it true. An exception leaves whatever
   * value had been reached, because the catch only logs.
   */
  public static boolean isReloginRequired()
  {
    Logger.logMessage("LoginDBWorker", "loginRequired", "Start:  " + new Timestamp(new Date().getTime()));
    boolean relogin = true;
    try
    {
      Connection con = DbWorker.openDatabase("/FinExmMobileDB_V5_1.db");
      con.setAutoCommit(false);

      String pquery =
        "SELECT hosturl, username, password, stsurl, save_password_locally, save_password_locally_usr, fusion_suffix_url, saml_version," +
        " activate_logging, last_sync_date, authentication_type, server_version, session_idle_timeout" +
        " FROM settings";

      PreparedStatement ps = con.prepareStatement(pquery);
      ResultSet resultSet = ps.executeQuery();

      // Only the first row is read here; the password re-query further down reads every row.
      if (resultSet != null && resultSet.next())
      {
        String hostUrl = resultSet.getString("hosturl");
        String userName = resultSet.getString("username");
        String password = resultSet.getString("password");
        String stsURL = resultSet.getString("stsurl");
        double serverVersion = 0;
        String serverVersionStr = resultSet.getString("server_version");
        Logger.logMessage("LoginDBWorker", "loginRequired", "serverVersionStr : " + serverVersionStr);

        if (!ExpenseValidator.isBlank(serverVersionStr))
        {
          // A non-numeric server_version throws NumberFormatException, which ends the method with
          // relogin still true.
          serverVersion = Double.parseDouble(serverVersionStr);
          PageFlowScope.putDouble("#{pageFlowScope.serverVersion}", serverVersion);
        }

        java.util.Date myDate = null;
        String lastSyncDateString = resultSet.getString("last_sync_date");
        // A missing sync date defaults to 2000-01-01. A date not in yyyy-MM-dd form throws
        // ParseException, so relogin stays true.
        myDate = StringChecks.isNullValue(lastSyncDateString) ? (new SimpleDateFormat("yyyy-MM-dd", Locale.US)).parse("2000-01-01") :
                 (new SimpleDateFormat("yyyy-MM-dd", Locale.US)).parse(lastSyncDateString);
        PageFlowScope.putObject("#{pageFlowScope.currentLastSyncDate}", myDate);


        String activateLogging = resultSet.getString("activate_logging");
        PageFlowScope.putString("#{pageFlowScope.activateLogging}", StringChecks.isNullValue(activateLogging) ? "N" : activateLogging);


        // A null or non-numeric authentication_type throws here, which also leaves relogin true.
        int authenticationType = Integer.parseInt(resultSet.getString("authentication_type"));
        PageFlowScope.putInt("#{pageFlowScope.authenticationType}", authenticationType);

        // the stored password stays encoded here; only the in-memory copy is decoded
        PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}",
          StringChecks.isNullValue(password) ? "null" : new String(Base64Codec.decode(password)));

        String savePasswordLocallyUsr = resultSet.getString("save_password_locally_usr");
        String savePasswordLocally = resultSet.getString("save_password_locally");
        // If either save-password flag is null, the password is not re-read and relogin stays
        // true, so the in-memory value stored just above is kept.
        if (savePasswordLocallyUsr == null || savePasswordLocally == null)
        {
          relogin = true;
        }
        else
        {
          ResultSet passwordRows = DbWorker.execQuery(
            "SELECT password FROM settings");

          // When both flags are "Y", or save_password_locally is "N" and the user flag is "Y", the
          // password comes from the last row the query returns. Any other combination keeps the
          // first row's value read above.
          if ("Y".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr))
          {
            while (passwordRows.next())
            {
              password = passwordRows.getString("password");
            }
          }
          else if ("N".equals(savePasswordLocally) && "Y".equals(savePasswordLocallyUsr))
          {
            while (passwordRows.next())
            {
              password = passwordRows.getString("Password");
            }
          }

          passwordRows.close();

          // The chosen password is decoded with Base64Codec. A null or empty result forces relogin
          // and stores the literal "null", the same marker performLogin reads as no password.
          password = (password != null) ? new String(Base64Codec.decode(password)) : null;
          if (password == null || password.length() == 0)
          {
            relogin = true;
            PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", "null");
          }
          else
          {
            relogin = false;
            PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", password);
          }
        }

        PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}", StringChecks.isNullValue(savePasswordLocally) ? "N" : savePasswordLocally);

        PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}", StringChecks.isNullValue(savePasswordLocallyUsr) ? "N" : savePasswordLocallyUsr);

        String fusionSuffixUrl = resultSet.getString("fusion_suffix_url");
        PageFlowScope.putString("#{applicationScope.fusionSuffixUrl}", fusionSuffixUrl);

        // getDouble returns 0 for a NULL column, which maps to "1.1". Any other value is printed
        // as a double, so 2 becomes "2.0".
        double d = resultSet.getDouble("saml_version");
        String samlVersion = (d == 0) ? "1.1" : "" + resultSet.getDouble("saml_version");
        samlVersion = StringChecks.isBlankOrNull(samlVersion) ? "1.1" : samlVersion;

        PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);

        // For token authentication (type 2), the decoded password doubles as the access token, and
        // DffSettings is built with host, user and null. The constructed objects are not kept, so
        // any effect comes from the constructors.
        if (authenticationType == 2)
        {
          PageFlowScope.putString("#{pageFlowScope.trsAccessToken}", password);
          new DffSettings(hostUrl, userName, null);
        }
        else
        {
          new DffSettings(hostUrl, userName, password, stsURL);
        }

        // session timeout
        long currentTime = TimeUtils.currentMinutes();
        long previousSessionAt = PageFlowScope.getLongType("PREF_KEY_LAST_LOGIN_SESSION");
        long sessionTimeout = getSessionTimeout();
        // Only type-2 sessions expire here. For example, a session recorded at minute 1000 and
        // checked at minute 15400 has 14400 minutes elapsed, which meets the default timeout and
        // sets relogin to true. A previous time of zero skips the check.
        if (previousSessionAt != 0 && authenticationType == 2 && sessionTimeout <= (currentTime - previousSessionAt))
        {
          relogin = true;
        }

        Logger.logMessage("LoginDBWorker", "loginRequired", "hostUrl : " + hostUrl);
        Logger.logMessage("LoginDBWorker", "loginRequired", "userName : " + userName);
        Logger.logMessage("LoginDBWorker", "loginRequired", "stsURL : " + stsURL);
        Logger.logMessage("LoginDBWorker", "loginRequired", "serverVersion : " + serverVersion);
        Logger.logMessage("LoginDBWorker", "loginRequired", "lastSyncDateString: " + lastSyncDateString);
        Logger.logMessage("LoginDBWorker", "loginRequired", "activateLogging : " + activateLogging);
        Logger.logMessage("LoginDBWorker", "loginRequired", "savePasswordLocally : " + savePasswordLocally);
        Logger.logMessage("LoginDBWorker", "loginRequired", "savePasswordLocallyUsr : " + savePasswordLocallyUsr);
        Logger.logMessage("LoginDBWorker", "loginRequired", "Fusion Suffix URL: " + fusionSuffixUrl);
        Logger.logMessage("LoginDBWorker", "loginRequired", "Fusion SAML Version: " + samlVersion);
        Logger.logMessage("LoginDBWorker", "loginRequired", "SessionTimeout : " + sessionTimeout);
        Logger.logMessage("LoginDBWorker", "loginRequired", "currentTimeInMinutes : " + currentTime);
        Logger.logMessage("LoginDBWorker", "loginRequired", "lastLogInSessionInMinutes : " + previousSessionAt);
      }
      else
      {
        relogin = true;
      }

      if (resultSet != null)
      {
        resultSet.close();
      }
      ps.close();
      con.close();
    }
    catch (Exception e)
    {
      Logger.logException("LoginDBWorker", "loginRequired", e);
    }

    Logger.logMessage("LoginDBWorker", "loginRequired", "RE-LOGIN REQUIRED:  " + relogin);
    Logger.logMessage("LoginDBWorker", "loginRequired", "End:  " + new Timestamp(new Date().getTime()));
    return relogin;
  }

  /**
   * Example: "X" + delimiter + "Y" splits into 2 pieces and is rejected. A reply without the
   * delimiter, or an empty string, gives 1 piece and is accepted. So does "X" followed only by a
   * trailing delimiter, because split drops trailing empty strings. A null reply throws, and the
   * login methods turn that into -2.
   */
  private static boolean isValidResponse(String result)
  {
    // a response without the pipeline delimiter is a successful one
    int resultCount = result.split("EXM_PIPELINE_DELIMITER").length;
    return (resultCount > 1) ? false : true;
  }

  /**
   * Returns "SUCCESS", or the failure triple WSN_FAILURE, FusionLogin, 9999 joined by the pipeline
   * delimiter. A null argument fails at once. A missing key makes getString throw a JSONException
   * to the caller before anything is written to scope.
   */
  public static String performLogin(JSONObject parameters) throws JSONException
  {
    Logger.logMessage("LoginDBWorker", "performLogin", "Start:  " + new Timestamp(new Date().getTime()));

    if (parameters == null)
    {
      String loginStatus = "WSN_FAILURE" + "EXM_PIPELINE_DELIMITER" + "FusionLogin" + "EXM_PIPELINE_DELIMITER" +
                           "9999";
      Logger.logMessage("LoginDBWorker", "performLogin", "Login Status:  " + loginStatus);
      Logger.logMessage("LoginDBWorker", "performLogin", "End:  " + new Timestamp(new Date().getTime()));
      return loginStatus;
    }


    String hostUrl = parameters.getString("HostURL");
    String stsUrl = parameters.getString("StsUrl");
    String username = parameters.getString("UserName");
    String password = parameters.getString("Password");
    String savePasswordLocally = parameters.getString("SavePasswordLocally");
    String savePasswordLocallyUsr = parameters.getString("SavePasswordLocallyUsr");
    String expenseTemplateId = parameters.getString("ExpenseTemplateId");
    String reimburseCurrencyCode = parameters.getString("ReimburseCurrencyCode");
    String syncFrequency = parameters.getString("SyncFrequency");
    String activateLogging = parameters.getString("ActivateLogging");
    String lastUsedProjectName = parameters.getString("LastUsedProjectName");
    String lastUsedTaskName = parameters.getString("LastUsedTaskName");
    String lastUsedExpenditureOrgName = parameters.getString("LastUsedExpenditureOrgName");
    String lastUsedAwardName = parameters.getString("LastUsedAwardName");
    String lastUsedCompanyName = parameters.getString("LastUsedCompanyName");
    String lastUsedCostCenterName = parameters.getString("LastUsedCostCenterName");
    String userSelectedImageSize = parameters.getString("ImageSize");
    String samlVersion = parameters.getString("SamlVersion");
    String versionAdjustmentFlag = parameters.getString("VersionAdjustmentFlag");
    String lastSyncDate = parameters.getString("LastSyncDate");

    java.util.Date syncDate = ExpenseUtils.parseDate(lastSyncDate, "yyyy-MM-dd");

    // The literal string "null" marks an unset flag and becomes "N".
    savePasswordLocally = "null".equals(savePasswordLocally) ? "N" : savePasswordLocally;
    PageFlowScope.putString("#{pageFlowScope.savePasswordLocally}", savePasswordLocally);

    savePasswordLocallyUsr =
      "null".equals(savePasswordLocallyUsr) ? "N" : savePasswordLocallyUsr;
    PageFlowScope.putString("#{pageFlowScope.savePasswordLocallyUsr}", savePasswordLocallyUsr);

    // A "null" password reuses the in-memory one, which may itself be "null". A real password
    // replaces an in-memory value that differs or is "null". With nothing in memory, the password
    // is stored unless it is "null".
    Object inMemoryPassword = PageFlowScope.get("#{pageFlowScope.inMemoryPassword}");
    if (inMemoryPassword != null)
    {
      String previousPassword = inMemoryPassword.toString();

      if ("null".equals(password))
      {
        password = previousPassword;
      }
      else if ("null".equals(previousPassword) || !previousPassword.equals(password))
      {
        PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", password);
      }
    }
    else if (!"null".equals(password))
    {
      PageFlowScope.putString("#{pageFlowScope.inMemoryPassword}", password);
    }

    PageFlowScope.putString("#{pageFlowScope.userSelectedExpenseTemplateId}", expenseTemplateId);
    PageFlowScope.putString("#{pageFlowScope.userSelectedReimbursementCurrencyCode}", reimburseCurrencyCode);
    PageFlowScope.putString("#{pageFlowScope.userSelectedSyncFrequency}", syncFrequency);
    PageFlowScope.putString("#{pageFlowScope.activateLogging}", activateLogging);
    PageFlowScope.putObject("#{pageFlowScope.currentLastSyncDate}", syncDate);
    PageFlowScope.putString("#{pageFlowScope.lastUsedProjectName}", lastUsedProjectName);
    PageFlowScope.putString("#{pageFlowScope.lastUsedTaskName}", lastUsedTaskName);
    PageFlowScope.putString("#{pageFlowScope.lastUsedExpenditureOrgName}", lastUsedExpenditureOrgName);
    PageFlowScope.putString("#{pageFlowScope.lastUsedAwardName}", lastUsedAwardName);
    PageFlowScope.putString("#{pageFlowScope.lastUsedCompanyName}", lastUsedCompanyName);
    PageFlowScope.putString("#{pageFlowScope.lastUsedCostCenterName}", lastUsedCostCenterName);
    PageFlowScope.putString("#{pageFlowScope.userSelectedImageSize}", userSelectedImageSize);
    PageFlowScope.putString("#{pageFlowScope.versionAdjustmentFlag}", versionAdjustmentFlag);
    PageFlowScope.putString("#{pageFlowScope.restAvailable}", "");

    // A blank or null SAML version defaults to "1.1", so the login methods receive a non-null
    // version.
    samlVersion = StringChecks.isBlankOrNull(samlVersion) ? "1.1" : samlVersion;
    PageFlowScope.putString("#{pageFlowScope.samlVersion}", samlVersion);

    int authenticationType = -1;

    try
    {
      String authTypeStr = parameters.getString("AuthenticationType");
      authenticationType = Integer.parseInt(authTypeStr);
    }
    catch (Exception e)
    {
      // keep -1 when the type is missing or not a number
    }
    PageFlowScope.putInt("#{pageFlowScope.authenticationType}", authenticationType);

    int userType;
    // The demo user and token authentication (type 2) succeed without a server call. Every other
    // user takes the FIN path when hostUrl contains ".fin." and the Fusion path otherwise.
    if ("demouser".equals(username))
    {
      AppState.getInstance().setDemoUser(true);
      userType = 1;
    }
    else if (authenticationType == 2)
    {
      userType = 3;
    }
    else
    {
      userType = (hostUrl.contains(".fin.")) ? loginWithFinHost(hostUrl, username, password, stsUrl, samlVersion) :
                 loginWithFusionHost(hostUrl, username, password, stsUrl, samlVersion);
    }

    Logger.logMessage("LoginDBWorker", "performLogin", "User Type:  " + userType);

    String loginStatus;
    // Codes 0 to 3 count as success. The code here produces only 1 (demo), 3 or -2.
    if (userType == 2 || userType == 3 ||
        userType == 1 || userType == 0)
    {
      loginStatus = "SUCCESS";
      String showLogin = "SHOW_LOGIN";
      String notificationText = PageFlowScope.getSyncMessage("LOGIN_SUCCESSFUL");
      String wsnStatus = "WSN_COMPLETED_SUCCESSFULLY";

      // DbWorker.negotiate receives a single-element array holding SHOW_LOGIN, the
      // LOGIN_SUCCESSFUL sync message and the completion status, joined by the delimiter.
      String[] result = new String[]{
        showLogin + "EXM_PIPELINE_DELIMITER" + notificationText + "EXM_PIPELINE_DELIMITER" + wsnStatus};
      DbWorker.negotiate(result);
    }
    else
    {
      loginStatus = "WSN_FAILURE" + "EXM_PIPELINE_DELIMITER" + "FusionLogin" + "EXM_PIPELINE_DELIMITER" + "9999";
    }
    Logger.logMessage("LoginDBWorker", "performLogin", "Login Status:  " + loginStatus);
    Logger.logMessage("LoginDBWorker", "performLogin", "End:  " + new Timestamp(new Date().getTime()));
    return loginStatus;
  }

}
