/*
 * Static helpers shared by the expense data layer. They cover level-filtered logging routed to
 * AppLogger, and Base64 conversion between strings and files in the app files directory. They also
 * map generic attribute names onto numbered ATTRIBUTE names, parse dates leniently, compute
 * advance deductions, match and format comma-separated locations, mask a value inside a serialized
 * string and escape quotes. Logging reads the activateLogging page-flow flag on every call, and
 * the file helpers fall back to bare paths when PageFlowScope has no activity.
 */
package app.expense.db;

import app.attrs.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Pattern;

public class ExpenseUtils {
    
    /**
     * Minimum level a message needs to be written. With value 1, a level-1 call is written while a
     * level-0 call is dropped.
     */
    private static int LOG_LEVEL = 1;

    /**
     * Renders the full stack trace of t into a string and passes it to log at the given level, so
     * traces obey the same on/off flag and threshold as plain messages.
     */
    public static void logException(Object o, int level, Throwable t) {
        StringWriter strWr = new StringWriter();
        PrintWriter prtWr = new PrintWriter(strWr, true);
        t.printStackTrace(prtWr);
        prtWr.flush();
        strWr.flush();
        log(o, level, strWr.toString());
        try {
            prtWr.close();

            strWr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes message, prefixed with the runtime class name of o, when level is at least LOG_LEVEL.
     * The activateLogging page-flow value is read on each call: "N" suppresses every message, any
     * other non-null value sets the threshold to 1, and a missing value keeps the current
     * threshold.
     */
    public static void log(Object o, int level, String message) {
        Object activateLogging = PageFlowScope.get("#{pageFlowScope.activateLogging}");
        if (activateLogging != null) {
            if ("N".equals(activateLogging.toString())) {
                return;
            } else {
                LOG_LEVEL = 1;
            }
        }
        if (LOG_LEVEL <= level) { 
            AppLogger.logLine(o.getClass().getName() + " : " + message);
        }
    }

    /**
     * Decodes base64Str, writes the bytes to a new timestamped file and returns its path. A decode
     * or write failure is only logged at level 3 and the path is still returned, so callers must
     * check that the file exists before using it.
     */
    public static String saveBase64Attachment(String base64Str) {
        Timestamp fromDate = new Timestamp(new Date().getTime());
        log(ExpenseUtils.class, 2, "ExpenseMobileUtils generateAttachmentFromBase64String Start: " + fromDate);
        int base64Len = base64Str.length();
        log(ExpenseUtils.class, 1,
            "ExpenseMobileUtils generateAttachmentFromBase64String Base 64 String Length: " + base64Len);
        // With no activity the base path stays empty, so the file name becomes a path starting
        // with a slash.
        String basePath = "";
        if (PageFlowScope.getActivity() != null) {
            basePath = PageFlowScope.getActivity().getFilesDir().getAbsolutePath();
        }
        Date dt = new Date();
        // Millisecond precision gives saves made in different milliseconds different file names.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
        String dateString = df.format(dt);
        String attachmentFilePath = basePath + "/Fusion_Expenses_Attachment_" + dateString;
        log(ExpenseUtils.class, 1,
            "ExpenseMobileUtils generateAttachmentFromBase64String Attachment Path: " + attachmentFilePath);
        try {
            byte[] contents = Base64.getDecoder().decode(base64Str);

            try (FileOutputStream fProfileAvatar = new FileOutputStream(attachmentFilePath)) {
                fProfileAvatar.write(contents);
            }
        } catch (Exception e) {
            logException(ExpenseUtils.class, 3, e);
        }
        boolean fileExists = new File(attachmentFilePath).exists();
        String statusMessage =
            fileExists ? "ExpenseMobileUtils generateAttachmentFromBase64String Attachment File Created Successfully" :
            "ExpenseMobileUtils generateAttachmentFromBase64String Attachment File Not Created";
        log(ExpenseUtils.class, 1, statusMessage);
        Timestamp toDate = new Timestamp(new Date().getTime());
        log(ExpenseUtils.class, 2, "ExpenseMobileUtils generateAttachmentFromBase64String End: " + toDate);
        return attachmentFilePath;
    }

    /**
     * Returns the Base64 text of a file, or an empty string when the file is missing, empty or
     * unreadable. filePath is tried as given first and then under the app files directory, so both
     * full paths and names relative to that directory resolve.
     */
    public static String encodeFileToBase64(String filePath) {
        Timestamp fromDate = new Timestamp(new Date().getTime());
        log(ExpenseUtils.class, 2, "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile Start: " + fromDate);
        log(ExpenseUtils.class, 1,
            "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile Attachment Path: " + filePath);
        boolean attachmentFound = true;
        String basePath = "";
        if (PageFlowScope.getActivity() != null) {
            basePath = PageFlowScope.getActivity().getFilesDir().getAbsolutePath();
        }
        String Base64String = "";
        File file = new File(filePath);
        if (!file.exists()) {
            file = new File(basePath + "//" + filePath);
            if (!file.exists()) {
                attachmentFound = false;
                log(ExpenseUtils.class, 1,
                    "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile Attachment not found at mentioned path: " +
                    Base64String);
            }
        }
        if (attachmentFound) {
            int size = (int) file.length();
            byte[] bytesArray = new byte[size];
            try {
                try (FileInputStream fis = new FileInputStream(file)) {
                    fis.read(bytesArray);
                }
                // Only non-empty content is encoded, so an empty file yields "" just like a
                // missing one.
                if (size > 0) {
                    Base64String = Base64.getEncoder().encodeToString(bytesArray);
                }
            } catch (IOException ioExp) {
                logException(ExpenseUtils.class, 3, ioExp);
            } catch (Exception e) {
                logException(ExpenseUtils.class, 3, e);
            }
        }
        int base64Len = Base64String.length();
        log(ExpenseUtils.class, 1,
            "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile Base 64 String Length: " + base64Len);
        Timestamp toDate = new Timestamp(new Date().getTime());
        log(ExpenseUtils.class, 2, "ExpenseMobileUtils generateBase64StringForLocalAttachmentFile End: " + toDate);
        return Base64String;
    }

    /**
     * CHAR1 to CHAR15 map to ATTRIBUTE1 to 15, NUMBER1 to 5 map to 16 to 20, and DATE1 to 5 map to
     * 21 to 25. TIMESTAMP and DATETIME of the same index share 26 or 27, and CATEGORY maps to 28.
     * Any other name is returned unchanged, and a null name throws NullPointerException from the
     * string switch.
     */
    public static String mapAttributeName(String genericAttrName){
      String retAttrName = genericAttrName ;
      
      switch (genericAttrName) {
          case "ATTRIBUTE_CHAR1" :
              retAttrName = "ATTRIBUTE1";
              break;

          case "ATTRIBUTE_CHAR2" :
              retAttrName = "ATTRIBUTE2";
              break;
          case "ATTRIBUTE_CHAR3" :
              retAttrName = "ATTRIBUTE3";
              break;

          case "ATTRIBUTE_CHAR4" :
              retAttrName = "ATTRIBUTE4";
              break;

          case "ATTRIBUTE_CHAR5" :
              retAttrName = "ATTRIBUTE5";
              break;

          case "ATTRIBUTE_CHAR6" :
              retAttrName = "ATTRIBUTE6";
              break;

          case "ATTRIBUTE_CHAR7" :
              retAttrName = "ATTRIBUTE7";
              break;

          case "ATTRIBUTE_CHAR8" :
              retAttrName = "ATTRIBUTE8";
              break;

          case "ATTRIBUTE_CHAR9" :
              retAttrName = "ATTRIBUTE9";
              break;

          case "ATTRIBUTE_CHAR10" :
              retAttrName = "ATTRIBUTE10";
              break;

          case "ATTRIBUTE_CHAR11" :
              retAttrName = "ATTRIBUTE11";
              break;                
              
          case "ATTRIBUTE_CHAR12" :
              retAttrName = "ATTRIBUTE12";
              break;

          case "ATTRIBUTE_CHAR13" :
              retAttrName = "ATTRIBUTE13";
              break;

          case "ATTRIBUTE_CHAR14" :
              retAttrName = "ATTRIBUTE14";
              break;            
           
          case "ATTRIBUTE_CHAR15" :
              retAttrName = "ATTRIBUTE15";
              break;                

          case "ATTRIBUTE_NUMBER1" :
              retAttrName = "ATTRIBUTE16";
              break;

          case "ATTRIBUTE_NUMBER2" :
              retAttrName = "ATTRIBUTE17";
              break;
          case "ATTRIBUTE_NUMBER3" :
              retAttrName = "ATTRIBUTE18";
              break;

          case "ATTRIBUTE_NUMBER4" :
              retAttrName = "ATTRIBUTE19";
              break;

          case "ATTRIBUTE_NUMBER5" :
              retAttrName = "ATTRIBUTE20";
              break;

          case "ATTRIBUTE_DATE1" :
              retAttrName = "ATTRIBUTE21";
              break;
          case "ATTRIBUTE_DATE2" :
              retAttrName = "ATTRIBUTE22";
              break;
          case "ATTRIBUTE_DATE3" :
              retAttrName = "ATTRIBUTE23";
              break;

          case "ATTRIBUTE_DATE4" :
              retAttrName = "ATTRIBUTE24";
              break;

          case "ATTRIBUTE_DATE5" :
              retAttrName = "ATTRIBUTE25";
              break;

          // Timestamp and datetime variants of one index land on the same target, so these two
          // pairs cannot be told apart after mapping.
          case "ATTRIBUTE_TIMESTAMP1" :
              retAttrName = "ATTRIBUTE26";
              break;            

          case "ATTRIBUTE_DATETIME1" :
              retAttrName = "ATTRIBUTE26";
              break;                  
         
          case "ATTRIBUTE_TIMESTAMP2" :
              retAttrName = "ATTRIBUTE27";
              break;  

          case "ATTRIBUTE_DATETIME2" :
              retAttrName = "ATTRIBUTE27";
              break;  

          case "ATTRIBUTE_CATEGORY" :
              retAttrName = "ATTRIBUTE28";
              break;        
 
          default:
                retAttrName = genericAttrName;
                break;
          }
      return retAttrName;
    }
    
    /**
     * Returns null when either argument is null, when the text is empty or contains "null"
     * anywhere, or when parsing fails; the failure is logged at level 3, not thrown. A new
     * SimpleDateFormat is built per call, so no formatter is shared between threads.
     */
    public static Date parseDate(String dateString, String dateStringPattern) {
        if (dateString != null && dateStringPattern != null) {
            if (!"null".equals(dateString) && !dateString.contains("null") && dateString.length() >= 1) {
                try {
                    DateFormat df = new SimpleDateFormat(dateStringPattern);
                    Date dt = df.parse(dateString);
                    if (dt != null)
                        return dt;
                } catch (Exception e) {
                    logException(ExpenseUtils.class, 3, e);
                }
            }
        }
        return null;
    }

    /**
     * Subtracts the advance from the amount, counting it twice when rmbOtm is "true" in any letter
     * case, and clamps negatives to "0.0". Example: amount "100", advance "30", rmbOtm "TRUE"
     * gives 100 - 2 * 30 = 40.0, returned as "40.0"; with advance "60" the result -20 becomes
     * "0.0". Absent values must arrive as the string "null", and a non-numeric value returns
     * amount unchanged.
     */
    public static String computeRemainingAmount(String amount, String advance, String rmbOtm) {
        if(amount.equals("null")){
          return null;
        }
        if(advance.equals("null")){
          return amount;
        }
        try {
            double rmbOTM = 1.0;
            if ("true".equalsIgnoreCase(rmbOtm)) {
                rmbOTM = 2.0;
            }
                
            double retAmount = Double.parseDouble(amount) - rmbOTM* (Double.parseDouble(advance));
            
            if (retAmount < 0.0) {
                return "0.0";
            }
            return String.valueOf(retAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * Returns true when the user text contains any trimmed comma-separated piece of the stored
     * location, case-sensitively. Example: "Austin, TX" gives pieces "Austin" and "TX", so "North
     * Austin" matches. An empty stored location returns false, but a blank piece inside a longer
     * one, as in "A, ,B", trims to "" and matches any text.
     */
    public static boolean matchLocation(String userEnteredLocation, String locationFromElocation) {
        log(ExpenseUtils.class, 1, "start matchUserEnterLocationWithDefaultedLocation userEnteredLocation:" + userEnteredLocation);
        log(ExpenseUtils.class, 1, "matchUserEnterLocationWithDefaultedLocation locationFromElocation:" + locationFromElocation);
        String[] pl = locationFromElocation.split(",");
        for(int i = 0; i < pl.length; i++){
            if((locationFromElocation.length() > 0) && (userEnteredLocation.contains(pl[i].trim()))){
                log(ExpenseUtils.class, 1, "end matchUserEnterLocationWithDefaultedLocation true:"+pl[i]);
                return true;
            }
        }
        log(ExpenseUtils.class, 1, "end matchUserEnterLocationWithDefaultedLocation false");
        return false;
    }
    
    /**
     * Three parts that are all non-empty come back as given. Otherwise the first non-empty pair,
     * tried as second-third, first-third, then first-second, is joined with ", ", e.g.
     * "Paris,,France" becomes "Paris, France". Parts are not trimmed, so a space counts as
     * non-empty, and split drops trailing empty parts, so "A,B," has two parts and is returned
     * unchanged.
     */
    public static String formatLocation(String elocation) {
        String formatedELocation = elocation;
        String[] pl = elocation.split(",");

        if (pl.length == 3) {
            if (pl[0].length() > 0 && pl[1].length() > 0 && pl[2].length() > 0) {
                return elocation;
            }
            if (pl[1].length() > 0 && pl[2].length() > 0) {
                return pl[1] + ", " + pl[2];
            }
            if (pl[0].length() > 0 && pl[2].length() > 0) {
                return pl[0] + ", " + pl[2];
            }
            if (pl[0].length() > 0 && pl[1].length() > 0) {
                return pl[0] + ", " + pl[1];
            }
        }
        
        return formatedELocation;
    }
    
    /**
     * Replaces the text after the first occurrence of attributeName, up to the next comma, with
     * "***" in double quotes. Example: {"key":"x1","id":"7"} with attributeName "key": (quotes and
     * colon included) gives {"key":"***","id":"7"}. The first split reads attributeName as a
     * regular expression, the second quotes it literally; an absent name or any exception returns
     * source unchanged.
     */
    public static String maskSensitiveValue(String source, String attributeName){
        try{
            String originalString = source;
            String[] headerArr = source.split(attributeName);
            if(headerArr.length >= 2){
                String[] valueParts = headerArr[1].split(",");
                String prefixStr = "";
                String suffixStr = "";
                if(valueParts.length >= 1){
                    String quotedValue = attributeName+valueParts[0];
                    String[] aroundValue = source.split(Pattern.quote(quotedValue), -1);
                    if(aroundValue.length >= 2){
                        prefixStr = aroundValue[0];
                        suffixStr = aroundValue[1];
                    }
                }
                // If the name-plus-value text was not found again, prefix and suffix stay empty
                // and the result is just the name followed by the mask.
                originalString = prefixStr+attributeName+"\"***\""+suffixStr;
            }
            return originalString;
        }catch(Exception e){
            return source;
        }
    }
    
    /**
     * Doubles each single quote and copies every other character, e.g. it's becomes it''s; null is
     * returned as null.
     */
    public static String escapeSingleQuotes(String source) {
        String returnString = source;
        if (source != null) {
            StringBuffer sb = new StringBuffer();
            for (int index = 0; index < source.length(); index++) {
                char ch = source.charAt(index);
                switch (ch) {
                    case '\'':
                        sb.append("''");
                        break;
                    default:
                        sb.append(ch);

                }
            }
            returnString = sb.toString();
        }
        return returnString;
    }

}
