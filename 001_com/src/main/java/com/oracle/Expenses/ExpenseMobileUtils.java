/*
 * Static helpers for the expense screens: console logging controlled by a page-flow flag and a
 * minimum level, resource-bundle message lookup, date formatting and parsing, quote escaping for
 * SQL literals, conversion between attachment files and Base64 text, location string cleanup and
 * matching, masking one JSON value for log output, and mapping flex-field attribute names to
 * column names. The only shared state is the static enabledLogLevel, which addToLog can reset on
 * any call. The file and date helpers catch their own exceptions and log them at EXCEPTION level.
 * They then return null, "" or a path, or nothing, instead of throwing.
 */
package com.oracle.Expenses;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.util.BundleFactory;

/**
 * This class contains utility methods required by the Expenses Application.
 */
public class ExpenseMobileUtils {
    /**
     * Levels are ordered by number, and a message prints only when its level is at least
     * enabledLogLevel. With enabledLogLevel 3, a STATEMENT (1) or PROCEDURE (2) message is
     * dropped, while EXCEPTION (3) and DEBUG (4) print.
     */
    public final static int LOG_LEVEL_STATEMENT = 1;
    public final static int LOG_LEVEL_PROCEDURE = 2;
    public final static int LOG_LEVEL_EXCEPTION = 3;
    public final static int LOG_LEVEL_DEBUG = 4;
    
    /**
     * One value for every caller in the process. It starts at STATEMENT, so all four levels print
     * until it is raised.
     */
    private static int enabledLogLevel = LOG_LEVEL_STATEMENT;
    
    private static int defaultConnectTimeout = 240000;
    public static final String EXM_DB_FIN_ID_v43 = "OraFinExm95550";
    public static final String EXM_DB_DEMO_ID_v43 = "OraDemoExm95550";
    
    public ExpenseMobileUtils() {
        super();
    }

    /**
     * Reads activateLogging from page-flow scope on every call. "N" drops the message whatever its
     * level. Any other non-null value resets enabledLogLevel to STATEMENT, so every level prints
     * and an earlier setEnabledLogLevel is overridden. A null value leaves the level as it was.
     * Output goes to standard out, prefixed with the runtime class name of instance.
     */
    public static void addToLog(Object instance, int level, String message) {
        Object activateLoggingObject = AdfmfJavaUtilities.getELValue("#{pageFlowScope.activateLogging}");
        if (activateLoggingObject != null) {
            String activateLogging = activateLoggingObject.toString();
            if ("N".equals(activateLogging) == true) { return; }
            enabledLogLevel = LOG_LEVEL_STATEMENT;
        }
        // With the default level of 1, every message passes this test.
        if (enabledLogLevel <= level) {
            System.out.println(instance.getClass().getName()+" : "+message);
        }
    }
    
    /**
     * Renders the full stack trace, causes included, into one multi-line string and sends it
     * through addToLog. The activateLogging flag and the level test therefore apply to exceptions
     * exactly as they do to plain messages.
     */
    public static void addExceptionToLog(Object instance, int level, Throwable exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        exception.printStackTrace(pw);
        pw.flush();
        sw.flush();
        addToLog(instance, level, sw.toString());
        try {
            pw.close();
            sw.close();
        } catch (Exception innerException) {
            System.out.println("Caught Inner Exception:");
            innerException.printStackTrace();
        }
    }
    
    /**
     * Looks the key up in the mobile.ViewControllerBundle bundle. A null key returns null without
     * loading the bundle. ResourceBundle.getString throws MissingResourceException for an unknown
     * key, and that is not caught here.
     */
    public static String getMessageFromBundle(String message) {
        String returnMessage = null;
        if (message != null) {
            ResourceBundle rb = BundleFactory.getBundle("mobile.ViewControllerBundle");
            returnMessage = rb.getString(message);
        }
        return returnMessage;
    }
    
    /**
     * Define the minimum level a message needs to be logged.
     * Levels are:
     * STATEMENT - 1
     * PROCEDURE - 2
     * EXCEPTION - 3
     * DEBUG - 4
     * @param logLevel
     */
    public static void setEnabledLogLevel(int logLevel) {
        // Only holds while activateLogging is null or "N". Any other flag value makes the next
        // addToLog call put the level back to STATEMENT.
        enabledLogLevel = logLevel;
    }
    
    public static int getEnabledLogLevel() {
        return enabledLogLevel;
    }

    public String getDeviceLog() {
        return null;
    }

    /**
     * Package-private. Gives the current local time with an underscore between every field, zero
     * padded by the pattern, so the result has no spaces, colons or slashes.
     */
    static String now() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return sdf.format(now);
    }


    /**
     * Builds today's date as year-MM-dd by hand. Calendar.MONTH counts from zero, hence the + 1.
     * Day and month below 10 get a leading zero, so the third day of the first month yields
     * year-01-03.
     */
    public static String getCurrentDate() {
        GregorianCalendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dayString = day < 10 ? "0" + day : "" + day;
        int month = cal.get(Calendar.MONTH) + 1;
        String monthStr = month < 10 ? "0" + month : "" + month;
        return cal.get(Calendar.YEAR) + "-" + monthStr + "-" + dayString;
    }
    
    /**
     * Doubles each single quote so the text can sit inside a single-quoted SQL literal: O'Brien
     * becomes O''Brien. Every other character is copied unchanged. Null returns null, and an empty
     * string returns an empty string.
     */
    public static String sqlEscape(String input) {
        String returnValue = null;
        if (input != null) {
            returnValue = "";
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < input.length(); i++) {
                char ch = input.charAt(i);
                switch (ch) {
                    case '\'':
                        sb.append("''");
                        break;
                    default:
                        sb.append(ch);
                        break;
                }
            }
            returnValue = sb.toString();
        }
        return returnValue;
    }

    /**
     * Generate Base64 encoded String from the input filepath
     * @param expenseLineAttachmentPath - full file path OR path relative to the Application Directory
     * @return
     */
    public static String generateBase64StringForLocalAttachmentFile(String expenseLineAttachmentPath) {
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_PROCEDURE, 
                 "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile Start: " 
                 + new Timestamp((new Date()).getTime()));
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, 
                 "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile Attachment Path: "
                 + expenseLineAttachmentPath);

        boolean fileExists = false;
        String base64String = "";
        // Application Directory (root 1)
        String applnDir = AdfmfJavaUtilities.getDirectoryPathRoot(1);

        // The path is tried as given first, then under the application directory. The result stays
        // "" when neither file exists, when the file is empty, or when reading fails.
        File attachmentFile = new File(expenseLineAttachmentPath);
        // Derive full file path if a relative file name was provided
        if (!attachmentFile.exists()) { 
            // java.io.File folds the doubled slash into a single separator.
            attachmentFile = new File(applnDir + "//" + expenseLineAttachmentPath); 
            if (!attachmentFile.exists()) {
                addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, 
                         "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile Attachment not found at mentioned path: ");
                base64String = "";
            } else { fileExists = true; }
        } else { fileExists = true; }
        
        if (fileExists) {
            // The buffer size comes from File.length() cast to int. The encoder uses the standard
            // alphabet with padding, so a 3-byte file gives 4 characters and a 4-byte file gives
            // 8.
            byte[] attachmentFileByteArray = new byte[(int)attachmentFile.length()];
            //convert file into array of bytes
            try {
                FileInputStream fileInputStream = new FileInputStream(attachmentFile);
                fileInputStream.read(attachmentFileByteArray);
                fileInputStream.close();
                // An empty file leaves base64String as "", the same result as a missing file.
                if (attachmentFileByteArray != null && attachmentFileByteArray.length > 0) {
                    base64String = java.util.Base64.getEncoder().encodeToString(attachmentFileByteArray);
                }
            }catch (IOException ioException) {
                addExceptionToLog(ExpenseMobileUtils.class, LOG_LEVEL_EXCEPTION, ioException);
            } catch (Exception exception) {
                addExceptionToLog(ExpenseMobileUtils.class, LOG_LEVEL_EXCEPTION, exception);
            }         
        }
        
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, 
                 "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile Base 64 String Length: " 
                 + base64String.length());
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_PROCEDURE, 
                 "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile End: " 
                 + new Timestamp((new Date()).getTime()));
        
        return base64String;
    }


    public static String generateAttachmentFromBase64String(String base64String) {
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_PROCEDURE, 
                 "ExpenseMobileUtils generateAttachmentFromBase64String Start: " 
                 + new Timestamp((new Date()).getTime()));
        // base64String must not be null. Its length() is read here, outside the try, so a null
        // throws NullPointerException to the caller.
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, 
                 "ExpenseMobileUtils generateAttachmentFromBase64String Base 64 String Length: " 
                 + base64String.length());

        // Application Directory (root 1)
        String applnDir = AdfmfJavaUtilities.getDirectoryPathRoot(1);
        Date now = new Date();
        
        // The file name is a fixed prefix plus the current time to the millisecond, with no
        // extension, written directly in the application directory.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
        String timeStamp = sdf.format(now);
        
        String attachmentPath = applnDir + "/Fusion_Expenses_Attachment_" + timeStamp;

        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, 
                 "ExpenseMobileUtils generateAttachmentFromBase64String Attachment Path: " 
                 + attachmentPath);
        
        try {
            // The basic decoder throws IllegalArgumentException for characters outside the Base64
            // alphabet, line breaks included. That error, and any write failure, is caught and
            // logged below.
            byte[] decodedByteArray = java.util.Base64.getDecoder().decode(base64String);
            FileOutputStream fileOutputStream = new FileOutputStream(attachmentPath); 
            fileOutputStream.write(decodedByteArray );
            fileOutputStream.close();
        } catch (Exception exception) {
            addExceptionToLog(ExpenseMobileUtils.class, LOG_LEVEL_EXCEPTION, exception);
        }
        // Check if Attachment File was created or not
        File attachmentFile = new File(attachmentPath);
        if (attachmentFile.exists()) {
            addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, "ExpenseMobileUtils generateAttachmentFromBase64String Attachment File Created Successfully");
        } else {
            addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, "ExpenseMobileUtils generateAttachmentFromBase64String Attachment File Not Created");
        }
        
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_PROCEDURE, 
                 "ExpenseMobileUtils generateAttachmentFromBase64String End: " 
                 + new Timestamp((new Date()).getTime()));
        
        // The path is returned whether or not the file was written. A caller that needs the
        // content must check that the file exists.
        return attachmentPath;
    }

    /**
     * Returns null when either argument is null or when the date's toString contains "null". An
     * invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException, which
     * is logged and turned into null.
     */
    public static String getStringFromDate(Date date, String dateFormat) {
        if (date != null && dateFormat != null && !"null".equals(date) && !date.toString().contains("null") && date.toString().length() >= 1) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
                return formatter.format(date);
            }
            catch(Exception exception) {
                addExceptionToLog(ExpenseMobileUtils.class, LOG_LEVEL_EXCEPTION, exception);
                return null;
            }
        }
        return null;
    }


    /**
     * Returns null for a null argument, for text that is or contains "null", for empty text, and
     * when parsing fails; the ParseException is logged. SimpleDateFormat is lenient by default and
     * ignores trailing text, so with pattern yyyy-MM-dd a month of 13 rolls into the first month
     * of the next year.
     */
    public static Date getDateFromString(String dateString, String dateFormat) {
        if (dateString != null && dateFormat != null && !"null".equals(dateString) && !dateString.toString().contains("null") && dateString.toString().length() >= 1) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
                Date utilDate = formatter.parse(dateString);
                if (utilDate == null) {
                    return null;
                } else {
                    return utilDate;
                }
            }
            catch(Exception exception) {
                addExceptionToLog(ExpenseMobileUtils.class, LOG_LEVEL_EXCEPTION, exception);
                return null;
            }
        }
        return null;
    }
    
    /**
    @param image String the image in base 64 format.
    @param destinationImagePath String the destination path to which this image has be written.
    @param destinationImageName String the name of this image.    
    @return None.
    */
    protected static void moveAttachmentToFilesDirectory(String image, String destinationImagePath, String destinationImageName) {
        // Passes image to Base64.decode, a class of this package, and writes the bytes to
        // destinationImagePath/destinationImageName, replacing any file already there. Failures
        // are logged at EXCEPTION level and do not reach the caller, so nothing tells the caller
        // whether the file was written.
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_PROCEDURE, "moveAttachmentToFilesDirectoryStart");

        OutputStream outputStream = null;
        
        byte[] imageData;

        try {
            imageData = Base64.decode(image);
            outputStream = new FileOutputStream(destinationImagePath + "/" + destinationImageName);
            outputStream.write(imageData);
            outputStream.flush();
            outputStream.close();
            outputStream = null;

        } catch (FileNotFoundException fileNotFoundException) {
            addExceptionToLog(ExpenseMobileUtils.class, LOG_LEVEL_EXCEPTION, fileNotFoundException);
        } catch (Exception exception) {
            addExceptionToLog(ExpenseMobileUtils.class, LOG_LEVEL_EXCEPTION, exception);
        }
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_PROCEDURE, "moveAttachmentToFilesDirectoryEnd");
    }

    /**
     * Only a value that splits into exactly three comma-separated parts can change. A single empty
     * part is dropped and the other two are joined with a comma and a space: "Paris,,France" gives
     * "Paris, France" and ",Lyon,France" gives "Lyon, France". Any other part count, or two empty
     * parts, returns the input as it is. Parts are not trimmed.
     */
    public static String reformatLocation(String locationFromElocation) {
        String[] locationParts = locationFromElocation.split(",");
        if (locationParts.length == 3) {
            // drop empty parts from a three-part location
            if (locationParts[0].length() > 0 && locationParts[1].length() > 0 && locationParts[2].length() > 0) {
                return locationFromElocation;
            } else  if (locationParts[1].length() > 0 && locationParts[2].length() > 0) {
                return locationParts[1] + ", " + locationParts[2];
            } else if (locationParts[0].length() > 0 && locationParts[2].length() > 0) {
                return locationParts[0] + ", " + locationParts[2];
            } else if (locationParts[0].length() > 0 && locationParts[1].length() > 0) {
                return locationParts[0] + ", " + locationParts[1];
            }
        }

        return locationFromElocation;

    }
    
    /**
     * Splits the defaulted location on commas and returns true as soon as any trimmed part appears
     * as a substring of the user's text. For example, "Paris, France" matches "Hotel near Paris"
     * through "Paris". The test is case sensitive, and an empty defaulted location returns false.
     */
    public static boolean matchUserEnterLocationWithDefaultedLocation(String userEnteredLocation, String locationFromElocation) {
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, "start matchUserEnterLocationWithDefaultedLocation userEnteredLocation:"+userEnteredLocation);
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, "matchUserEnterLocationWithDefaultedLocation locationFromElocation:"+locationFromElocation);
        String[] elocationParts = locationFromElocation.split(",");
        for (int i=0; i < elocationParts.length; i++) {
            if (locationFromElocation.length() > 0 && userEnteredLocation.contains(elocationParts[i].trim())) {
                addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, "end matchUserEnterLocationWithDefaultedLocation true:"+elocationParts[i]);
                return true;
            }
        }
        addToLog(ExpenseMobileUtils.class, LOG_LEVEL_STATEMENT, "end matchUserEnterLocationWithDefaultedLocation false");
        return false;
    }
    
    /**
     * Create a String log copy of JSON with the value following searchString masked
     * @param jsonString
     * @param searchString
     * @return
     */
    public static String removeDataForDisplayFromJSONString(String jsonString, String searchString) {
      // Masks the value after the first occurrence of searchString. Take searchString "password":
      // and the text {"user":"a","password":"x1","n":1}. The part after the key splits at the next
      // comma-and-quote to give "x1". The whole text is then split around "password":"x1", and the
      // two halves are rejoined around "password":"***". When searchString is absent or only at
      // the very end, the input comes back unchanged, as it does on any exception.
      String returnValue = "";
      String jsonStringPart1 = "";
      String jsonStringPart2 = "";
      String jsonStringPart1Of2 = "";
      String jsonStringPart2Of2 = "";
      try {
          // searchString, and searchString plus the node value below, are split on as literal text.
          String[] jsonStringParts = jsonString.split(Pattern.quote(searchString));
          if (jsonStringParts.length >= 2) {
              jsonStringPart1 = jsonStringParts[0];
              jsonStringPart2 = jsonStringParts[1];
              
              // The pattern matches the comma, any whitespace and the opening quote of the next
              // key. jsonStringParts[0] is therefore the raw value text, including any quotes.
              jsonStringParts = jsonStringPart2.split(",\\s*\"");
              if (jsonStringParts.length >= 2) {
                  String searchStringWithNodeValue = searchString + jsonStringParts[0];
                  jsonStringParts = jsonString.split(Pattern.quote(searchStringWithNodeValue));
                  if (jsonStringParts.length >= 2) {
                      jsonStringPart1Of2 = jsonStringParts[0];
                      jsonStringPart2Of2 = jsonStringParts[1];
                  }
              }
              // If no comma and next key follow the value, both halves stay "", so the result is only
              // searchString followed by the mask.
              returnValue = jsonStringPart1Of2 + searchString + "\"***\"" + jsonStringPart2Of2;
              
          } else {
              returnValue = jsonString;
          }
      } catch (Exception exception) {
          returnValue = jsonString;
      }
      return returnValue;
    }
    
    /**
     * getCommonDFFAttributeColumnName performs mapping between CUSTOM DESCRIPTIVE FLEX Field (contextual)
     * Attribute columns to General DESCRIPTIVE FLEX Field (common) Column Names
     * @param fusionAttribute - Attribute received from Fusion Application
     * @return Mapped DFF Attribute column name
     */
    public static String getCommonDFFAttributeColumnName(String fusionAttribute) {
        String returnValue = fusionAttribute;        
        // Character attributes 1 to 15 keep their number. Number attributes 1 to 5 map to
        // ATTRIBUTE16 to 20, and date attributes 1 to 5 map to ATTRIBUTE21 to 25. Timestamp and
        // datetime 1 and 2 share ATTRIBUTE26 and 27, so ATTRIBUTE_NUMBER3 gives ATTRIBUTE18. A
        // switch on a null String throws NullPointerException.
        switch (fusionAttribute) {
        case "ATTRIBUTE_CHAR1":
            returnValue = "ATTRIBUTE1";
            break;
        case "ATTRIBUTE_CHAR2":
            returnValue = "ATTRIBUTE2";
            break;
        case "ATTRIBUTE_CHAR3":
            returnValue = "ATTRIBUTE3";
            break;
        case "ATTRIBUTE_CHAR4":
            returnValue = "ATTRIBUTE4";
            break;
        case "ATTRIBUTE_CHAR5":
            returnValue = "ATTRIBUTE5";
            break;
        case "ATTRIBUTE_CHAR6":
            returnValue = "ATTRIBUTE6";
            break;
        case "ATTRIBUTE_CHAR7":
            returnValue = "ATTRIBUTE7";
            break;
        case "ATTRIBUTE_CHAR8":
            returnValue = "ATTRIBUTE8";
            break;
        case "ATTRIBUTE_CHAR9":
            returnValue = "ATTRIBUTE9";
            break;
        case "ATTRIBUTE_CHAR10":
            returnValue = "ATTRIBUTE10";
            break;
        case "ATTRIBUTE_CHAR11":
            returnValue = "ATTRIBUTE11";
            break;
        case "ATTRIBUTE_CHAR12":
            returnValue = "ATTRIBUTE12";
            break;
        case "ATTRIBUTE_CHAR13":
            returnValue = "ATTRIBUTE13";
            break;
        case "ATTRIBUTE_CHAR14":
            returnValue = "ATTRIBUTE14";
            break;
        case "ATTRIBUTE_CHAR15":
            returnValue = "ATTRIBUTE15";
            break;
        case "ATTRIBUTE_NUMBER1":
            returnValue = "ATTRIBUTE16";
            break;
        case "ATTRIBUTE_NUMBER2":
            returnValue = "ATTRIBUTE17";
            break;
        case "ATTRIBUTE_NUMBER3":
            returnValue = "ATTRIBUTE18";
            break;
        case "ATTRIBUTE_NUMBER4":
            returnValue = "ATTRIBUTE19";
            break;
        case "ATTRIBUTE_NUMBER5":
            returnValue = "ATTRIBUTE20";
            break;
        case "ATTRIBUTE_DATE1":
            returnValue = "ATTRIBUTE21";
            break;
        case "ATTRIBUTE_DATE2":
            returnValue = "ATTRIBUTE22";
            break;
        case "ATTRIBUTE_DATE3":
            returnValue = "ATTRIBUTE23";
            break;
        case "ATTRIBUTE_DATE4":
            returnValue = "ATTRIBUTE24";
            break;
        case "ATTRIBUTE_DATE5":
            returnValue = "ATTRIBUTE25";
            break;
        case "ATTRIBUTE_TIMESTAMP1":
            returnValue = "ATTRIBUTE26";
            break;
        case "ATTRIBUTE_TIMESTAMP2":
            returnValue = "ATTRIBUTE27";
            break;
        case "ATTRIBUTE_DATETIME1":
            returnValue = "ATTRIBUTE26";
            break;
        case "ATTRIBUTE_DATETIME2":
            returnValue = "ATTRIBUTE27";
            break;
        case "ATTRIBUTE_CATEGORY":
            returnValue = "ATTRIBUTE28";
            break;
        default:
            // Let returnValue be fusionAttribute if attribute is not a known DFF Column
        }
        return returnValue;
    }
}
