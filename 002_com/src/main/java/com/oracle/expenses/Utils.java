package com.oracle.Expenses;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils    {
	
		    
	/**
	 * Uses the device default locale, so locale-dependent pattern parts such as month names are
	 * read in the user's language; use the three-argument form for input that arrives in a fixed
	 * language.
	 */
	public static Date getDateFromString(String isoTimeStamp, String dateFormat) {
		return Utils.getDateFromString(isoTimeStamp, dateFormat, Locale.getDefault());
	}
		
	/**
	 * Returns null rather than throwing. A null argument, an empty timestamp, or one containing
	 * the text "null" anywhere returns early, and a parse failure is logged and leaves date null.
	 * DateFormat.parse reads only as much text as the pattern needs, so characters after a match
	 * are ignored.
	 */
	public static Date getDateFromString(String isoTimeStamp, String dateFormat, Locale locale) {
		Date date = null;    
	     try {
	    	 if (isoTimeStamp == null || dateFormat == null || "null".equals(isoTimeStamp) || isoTimeStamp.contains("null") || isoTimeStamp.length() < 1) {
	    		return null;
	    	 }  
	    	 // A new formatter is built on every call, so no SimpleDateFormat instance is shared
	    	 // between threads.
	    	 SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, locale);
	    	 date = formatter.parse(isoTimeStamp); 
	     } catch (Exception e) {
	         Logger.logAnException(Utils.class.getSimpleName(), "getDateFromString",e);
	     }              
	   	    
	     return date;
	}	 

	/**
	 * Formats with the device default locale, so month and day names in the pattern come out in
	 * the user's language.
	 */
	public static String getStringFromDate(Date date, String dateFormat) {
		return Utils.getStringFromDate(date, dateFormat, Locale.getDefault());
	}
	
	/**
	 * Returns null for a null date or pattern; an invalid pattern makes SimpleDateFormat throw
	 * IllegalArgumentException, which is logged and also yields null.
	 */
	public static String getStringFromDate(Date date, String dateFormat, Locale locale) {
		String dateString = null;
	     try {
	    	 if (date == null || dateFormat == null || "null".equals(date) || date.toString().contains("null") || date.toString().length() < 1) {
	    		 return null;
	    	 }  
	    	 SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, locale);
	    	 formatter.format(date);
	    	 dateString = formatter.format(date);
	     } catch (Exception e) {
	         Logger.logAnException(Utils.class.getSimpleName(), "getStringFromDate",e);
	     }              
	   	    
	     return dateString;
	}
    
	/**
	 * Negative counts go back in time. Calendar keeps the day of month within range, so adding one
	 * month to the 31st of a month lands on the last day of a shorter next month. The result is
	 * always in yyyy-MM-dd form.
	 */
	public static String getDateStringByAddingMonths(int numberOfMonths) {
		 Calendar calendar = Calendar.getInstance();
		 calendar.add(Calendar.MONTH, numberOfMonths);
		 return Utils.getStringFromDate(calendar.getTime(), "yyyy-MM-dd"); 
	}

	/**
	 * Only exact upper-case "Y" or "YES" give true; "y", "yes", "N", null and any other text all
	 * give false.
	 */
	static boolean stringToBool(String booleanString) {
		boolean value = false;
		if (booleanString != null) {
			if ("Y".equals(booleanString) || "YES".equals(booleanString)) {
				value = true;
			}
	        else if ("N".equals(booleanString)) {
	        	value = false;
	        }
		}

		return value;

	}

	/**
	 * Returns 0 for null, empty, or any text containing "null" (this also covers the quoted form).
	 * Other text goes to Double.parseDouble, which throws NumberFormatException on input such as
	 * "1,5" or "abc".
	 */
	static double stringToDouble(String numberString) {
		if (numberString == null || (numberString != null && (numberString.equals("\"null\"") || numberString.contains("null") || numberString.length() < 1))) {
			return 0d;
		}
		else {
			return Double.parseDouble(numberString);
		}
	}

	/**
	 * Same guard as stringToDouble; Long.parseLong accepts no decimal point, so "12.0" throws
	 * NumberFormatException.
	 */
	static long stringToLong(String numberString) {
		if (numberString == null || (numberString != null && (numberString.equals("\"null\"") || numberString.contains("null") || numberString.length() < 1))) {
			return 0l;
		}
		else {
			return Long.parseLong(numberString);
		}
	}

	/**
	 * Same guard as stringToDouble; Integer.parseInt throws for a decimal point or a value outside
	 * int range, such as "3000000000".
	 */
	public static int stringToInt(String numberString) {
		if (numberString == null || (numberString != null && (numberString.equals("\"null\"") || numberString.contains("null") || numberString.length() < 1))) {
			return 0;
		}
		else {
			return Integer.parseInt(numberString);
		}
	}

	/**
	 * Unlike trimWhiteSpaces, a null input stays null rather than becoming "".
	 */
	static String objectToString(Object object) {

		if (object == null) {
			return null;
		}
		else {
			return object.toString();
		}

	}

	
	/**
	 * Expects 1 for January through 12 for December; any other value returns null. A
	 * Calendar.MONTH value needs 1 added first, since Calendar.JANUARY is 0.
	 */
	static String getMonthNameForMonthIndex(int monthOfTheYear) {
		
		if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
			Logger.logAStatement(Utils.class.getSimpleName(),"getMonthNameForMonthIndex","Start");
		}
		String monthName = null;
		switch (monthOfTheYear) {
		case 1: monthName = "January";
        break;
		case 2: monthName = "February";
        break;
		case 3: monthName = "March";
        break;
		case 4: monthName = "April";
        break;
		case 5: monthName = "May";
        break;
		case 6: monthName = "June";
        break;
		case 7: monthName = "July";
        break;
		case 8: monthName = "August";
        break;
		case 9: monthName = "September";
        break;
		case 10: monthName = "October";
        break;
		case 11: monthName = "November";
        break;
		case 12: monthName = "December";
        break;
		}
		
		if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
			Logger.logAStatement(Utils.class.getSimpleName(),"getMonthNameForMonthIndex","Returning Month Name: " + monthName + ". End");
		}
		return monthName;
	}
	/*
	 * Utility function to return the NLS value of the month name based on the index supplied
	 */
	static String getNLSMonthNameForMonthIndex(Context context, int monthOfTheYear) {
		
		if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
			// Logs under the tag getMonthNameForMonthIndex, so entries from both month-name
			// methods look the same in the log.
			Logger.logAStatement(Utils.class.getSimpleName(),"getMonthNameForMonthIndex","Start");
		}
		String monthName = null;
		// Same 1-based index as getMonthNameForMonthIndex, but the names come from app string
		// resources and so follow the device language. An out-of-range index returns null without
		// touching context.
		switch (monthOfTheYear) {
		case 1: monthName = context.getResources().getString(R.string.calendar_month_label_long_january);
        break;
		case 2: monthName = context.getResources().getString(R.string.calendar_month_label_long_february);
        break;
		case 3: monthName = context.getResources().getString(R.string.calendar_month_label_long_march);
        break;
		case 4: monthName = context.getResources().getString(R.string.calendar_month_label_long_april);
        break;
		case 5: monthName = context.getResources().getString(R.string.calendar_month_label_long_may);
        break;
		case 6: monthName = context.getResources().getString(R.string.calendar_month_label_long_june);
        break;
		case 7: monthName = context.getResources().getString(R.string.calendar_month_label_long_july);
        break;
		case 8: monthName = context.getResources().getString(R.string.calendar_month_label_long_august);
        break;
		case 9: monthName = context.getResources().getString(R.string.calendar_month_label_long_september);
        break;
		case 10: monthName = context.getResources().getString(R.string.calendar_month_label_long_october);
        break;
		case 11: monthName = context.getResources().getString(R.string.calendar_month_label_long_november);
        break;
		case 12: monthName = context.getResources().getString(R.string.calendar_month_label_long_december);
        break;
		}
		
		
		if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
			Logger.logAStatement(Utils.class.getSimpleName(),"getMonthNameForMonthIndex","Returning Month Name: " + monthName + ". End");
		}
		
		return monthName;
	}

	/**
	 * Reads a spoken phrase split on single spaces. Slot 0 gets the first word unchanged, slot 1
	 * the amount as text, slot 2 a currency code or null. Number words are matched ignoring case
	 * and add to a running total; "hundred" and "thousand" multiply it; unknown words are skipped.
	 * Example "pay fifty two dollars": pay goes to slot 0, fifty and two make 52, dollars sets
	 * USD; no word follows, so the result is "52" and USD. A null rawAmount throws.
	 */
	public String[] parseAmountAndCurrency(String rawAmount) {

		String[] amountAndCurrencyCodeArray = new String[3];
		String currencyCode = null;
		String enteredAmount = "";
		// Stays -1 until a word follows a currency word; from then on it holds the whole units and
		// wholeNumPart counts cents.
		int fractionalPartOfNumber = -1;
		int wholeNumPart = 0;
		boolean main_flag = false;
		// Set by every currency word; the next word of any kind triggers the switch to cents.
		boolean space_Increase_Flag = false;
		// Set once "thousand" is seen, so a later "hundred" multiplies only the part below 1000.
		boolean hundred_Power_Flag = false;
		// Two spaces in a row give an empty word, which matches nothing but still counts as a
		// word: it can be the first word, or the word that triggers the switch to cents.
		String[] amountAndCurrencyCodeArr = rawAmount.split(" ");
		for (String deltaString : amountAndCurrencyCodeArr) {

			// The first token after a currency word records wholeNumPart as it stood before that
			// token, and wholeNumPart starts again from 0 for the cents, so "x twelve dollars
			// five" gives 12 and 5, and the result is "12.05".
			if(space_Increase_Flag == true && fractionalPartOfNumber == -1)
			{
				// To know what will be used for as fractional part (not just wholeNumPart
				// as wholeNumPart can be having more than 1 'spaced' number components
				fractionalPartOfNumber = wholeNumPart;
				wholeNumPart = 0;
			}

			// The first word is never read as a number, so "five dollars" puts "five" in slot 0
			// and gives an amount of "0".
			if (main_flag == false) {
				main_flag = true;
				enteredAmount = deltaString;
			} 
			
			else if (deltaString.equalsIgnoreCase("zero")) {
				wholeNumPart = wholeNumPart + 0;
			}
			else if (deltaString.equalsIgnoreCase("One")) {
				wholeNumPart = wholeNumPart + 1;
			}
			else if (deltaString.equalsIgnoreCase("Two")) {
				wholeNumPart = wholeNumPart + 2;
			}
			else if (deltaString.equalsIgnoreCase("Three")) {
				wholeNumPart = wholeNumPart + 3;
			}
			
			else if (deltaString.equalsIgnoreCase("Four")) {
				wholeNumPart = wholeNumPart + 4;
			}
			else if (deltaString.equalsIgnoreCase("Five")) {
				wholeNumPart = wholeNumPart + 5;
			}
			else if (deltaString.equalsIgnoreCase("Six")) {
				wholeNumPart = wholeNumPart + 6;
			}
			else if (deltaString.equalsIgnoreCase("Seven")) {
				wholeNumPart = wholeNumPart + 7;
			}
			else if (deltaString.equalsIgnoreCase("Eight")) {
				wholeNumPart = wholeNumPart + 8;
			}
			else if (deltaString.equalsIgnoreCase("Nine")) {
				wholeNumPart = wholeNumPart + 9;
			}

			else if (deltaString.equalsIgnoreCase("Ten")) {
				wholeNumPart = wholeNumPart + 10;
			}
			else if (deltaString.equalsIgnoreCase("Eleven")) {
				wholeNumPart = wholeNumPart + 11;
			}
			else if (deltaString.equalsIgnoreCase("Twelve")) {
				wholeNumPart = wholeNumPart + 12;
			}
			else if (deltaString.equalsIgnoreCase("Thirteen")) {
				wholeNumPart = wholeNumPart + 13;
			}
			else if (deltaString.equalsIgnoreCase("Fourteen")) {
				wholeNumPart = wholeNumPart + 14;
			}
			else if (deltaString.equalsIgnoreCase("Fifteen")) {
				wholeNumPart = wholeNumPart + 15;
			}
			else if (deltaString.equalsIgnoreCase("Sixteen")) {
				wholeNumPart = wholeNumPart + 16;
			}
			else if (deltaString.equalsIgnoreCase("Seventeen")) {
				wholeNumPart = wholeNumPart + 17;
			}
			else if (deltaString.equalsIgnoreCase("Eighteen")) {
				wholeNumPart = wholeNumPart + 18;
			}
			else if (deltaString.equalsIgnoreCase("Nineteen")) {
				wholeNumPart = wholeNumPart + 19;
			}
			else if (deltaString.equalsIgnoreCase("Twenty")) {
				// Tens just add, so "twenty five" gives 25 with no check on word order.
				wholeNumPart = wholeNumPart + 20;
			}
			
			else if (deltaString.equalsIgnoreCase("Thirty")) {
				wholeNumPart = wholeNumPart + 30;
			}
			else if (deltaString.equalsIgnoreCase("Forty")) {
				wholeNumPart = wholeNumPart + 40;
			}
			else if (deltaString.equalsIgnoreCase("Fifty")) {
				wholeNumPart = wholeNumPart + 50;
			}
			else if (deltaString.equalsIgnoreCase("Sixty")) {
				wholeNumPart = wholeNumPart + 60;
			}
			else if (deltaString.equalsIgnoreCase("Seventy")) {
				wholeNumPart = wholeNumPart + 70;
			}
			else if (deltaString.equalsIgnoreCase("Eighty")) {
				wholeNumPart = wholeNumPart + 80;
			}
			else if (deltaString.equalsIgnoreCase("Ninety")) {
				wholeNumPart = wholeNumPart + 90;
			}
			
			else if (deltaString.equalsIgnoreCase("hundred")){
				
				// Before any "thousand", "hundred" multiplies, so "x two hundred" gives 200. After
				// a "thousand" it multiplies only the part below the thousands, so "x two thousand
				// three hundred" gives 2300.
				if (hundred_Power_Flag) {

						// Trace for "x two thousand three hundred": two gives 2, thousand gives
						// 2000 and sets the flag, three gives 2003, then (2003 / 1000) * 1000 +
						// (2003 % 1000) * 100 = 2000 + 300 = 2300.
						wholeNumPart = (wholeNumPart / 1000) * 1000 + (wholeNumPart % 1000) * 100;
				}
				else
				{
						wholeNumPart = wholeNumPart * 100;
				}
			}
			
			
			else if (deltaString.equalsIgnoreCase("Thousand")) {
				
					// Multiplies the whole running total, so "x one hundred thousand" goes 1, 100,
					// 100000.
					wholeNumPart = wholeNumPart * 1000;
					hundred_Power_Flag = true;
				
				
			}
			
			else if (deltaString.equalsIgnoreCase("australian")) {
				// The dollar branch fills the code only when it is still null, so "australian
				// dollars" keeps AUD. With a two-word name, the second word triggers the switch to
				// cents: "x ten australian dollars five" gives 10 and 5, so "10.05".
				currencyCode = "AUD";
				space_Increase_Flag = true;
			} else if (deltaString.equalsIgnoreCase("canadian")) {
				currencyCode = "CAD";
				space_Increase_Flag = true;
			} else if ((deltaString.equalsIgnoreCase("singapore")) || (deltaString.equalsIgnoreCase("singaporean"))) {
				currencyCode = "SGD";
				space_Increase_Flag = true;
			} else if (deltaString.equalsIgnoreCase("rupee")) {
				currencyCode = "INR";
				space_Increase_Flag = true;
			} else if ((deltaString.equalsIgnoreCase("hong") || deltaString.equalsIgnoreCase("hongkong"))) {
				currencyCode = "HKD";
				space_Increase_Flag = true;
			} 
			
			
			else if ((deltaString.equalsIgnoreCase("pound") || deltaString.equalsIgnoreCase("sterling"))) {
				// These words, like the region words, always overwrite an earlier code; only
				// "dollar" and "dollars" leave an existing code in place.
				currencyCode = "GBP";
				space_Increase_Flag = true;
			} else if (deltaString.equalsIgnoreCase("dollar") || deltaString.equalsIgnoreCase("dollars")) {
				if(currencyCode == null)
				currencyCode = "USD";
				space_Increase_Flag = true;
			}
			
			

		}

		String finalString;

		// When no word followed a currency word, the total is the whole amount. Otherwise cents
		// get a leading zero below 10: whole 12 and cents 5 give "12.05", cents 50 give "12.50".
		if (fractionalPartOfNumber == -1) {
			finalString = wholeNumPart + "";
		} else {
			finalString = fractionalPartOfNumber + "." + (wholeNumPart < 10 ? "0" : "") + wholeNumPart;
		}

		amountAndCurrencyCodeArray[0] = enteredAmount;
		amountAndCurrencyCodeArray[1] = finalString;
		amountAndCurrencyCodeArray[2] = currencyCode;
		return amountAndCurrencyCodeArray;
	}

	/**
	 * Only exact matches of "EXMNULL" or "null" become ""; text that merely contains them is just
	 * trimmed. nullCheck, by contrast, matches them anywhere.
	 */
	public static String trimWhiteSpaces(String str) {

		if (str == null) {
			return "";
		} else if ("EXMNULL".equals(str)) {
			return "";
		} else if ("null".equals(str)) {
			return "";
		} else {
			return str.trim();
		}
	}

	/**
	 * Any value containing "null" or "EXMNULL" anywhere, or an empty value, is replaced by a
	 * default chosen by dataType: "STRING" gives "", "BOOLEAN" gives "false", any other type gives
	 * "0". dataType must be non-null whenever the default path runs.
	 */
	public static String nullCheck(String str, String dataType) {

		if (str == null || (str != null && (str.equals("\"null\"") || str.contains("null") || str.length() < 1 || str.contains("EXMNULL") || str.equals("")) )) {
			if (dataType.equals("STRING")) {
				return "";
			} else if (dataType.equals("BOOLEAN")) {
				return "false";
			} else {
				return "0";

			} 
		} else {
			return str;
		}

	}

	/**
	 * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is caught and
	 * gives null; bytes that are not an image make BitmapFactory return null.
	 */
	public static Bitmap StringToBitMap(String userImageData) {
		try {
			byte[] encodeByte = Base64.decode(userImageData, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps lines, and
	 * StringToBitMap decodes with the same flag, so the two methods round-trip.
	 */
	public static String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}

	/**
	 * Both ends are inclusive and compared to the millisecond, so a time later on the end date's
	 * day falls outside if endDate sits at midnight. A null endDate means no upper bound; a null
	 * dateToCheck or startDate gives false.
	 */
	static boolean isDateInRange(final Date dateToCheck, final Date startDate, final Date endDate ) 
	{
		if (dateToCheck == null || startDate == null || (!(dateToCheck.equals(startDate) || dateToCheck.after(startDate)) || (endDate != null && !(dateToCheck.before(endDate) || dateToCheck.equals(endDate))))) 
		{
			return false;

		}

		return true;

	}
	/*
	 * Name: removeDataForDisplayFromJSONString  
	 * Param: original JSON string, property for the data to be replaced
	 * Return: Formatted JSON string
	 * Description: to be used for will show/hide expense logs(properties like password or userid)
	 * Example: removeDataForDisplayFromJSONString(stringifyFilter(filterString), "p_password"); 
	 * will return the original stringified JSON string but shows p_password:"***" instead of the original data
	 */
	 static String removeDataForDisplayFromJSONString(String originalJson, String secureField) {
		
		// Both saved parts start empty, so the output is rebuilt from them and not from the input.
		String jsonPassedFront = "";
		String jsonPassedEnd = "";
		try {
			
			// split takes secureField, and the value found after it, as literal text.
			String[] jsonSplitOnField =  originalJson.split(Pattern.quote(secureField));
			// Fewer than two pieces means the field does not occur, or occurs only at the very
			// end; the input is then returned unchanged.
			if(jsonSplitOnField.length >= 2){
				String jsonFront = jsonSplitOnField[0];
				String jsonEnd = jsonSplitOnField[1];
				// Cuts the text after the field at the first comma followed by a quote, so piece 0
				// is the field's value exactly as written, quotes included.
				String[] jsonSplitEnd = jsonEnd.split(",\\s*\"");
				// When no comma and next key follow the field, both saved parts stay empty and the result is
				// only the field name plus the mask.
				if(jsonSplitEnd.length >= 2){
					// Trace with secureField "\"p_password\":" on
					// {"u":"a","p_password":"s","x":1}: piece 0 is "s" in quotes, the text is
					// split around the field plus that value, and the result is
					// {"u":"a","p_password":"***","x":1}.
					String [] completeSplit = originalJson.split(Pattern.quote(secureField + jsonSplitEnd[0]));
					if(completeSplit.length >= 2){
						jsonPassedFront = completeSplit[0];
						jsonPassedEnd = completeSplit[1];
					}
					
				}
				
				originalJson = jsonPassedFront + secureField + "\"***\"" + jsonPassedEnd;
			}
			
				
		}
		catch (Exception e) {
			// Empty Catch
		}
		
		// A null originalJson throws inside the try, is swallowed, and comes back as null.
		return originalJson;	
			
		
	}
	 
	 
	 /**
	  * String.split treats both substrings as regular expressions. If newSubString already splits
	  * the text, the input is returned as is. Otherwise the pieces before and after oldSubString
	  * are joined by newSubString: ("a-b", "-", "_") gives "a_b". If oldSubString does not split
	  * the text into two or more pieces the result is "". A null oldString or an invalid pattern
	  * is swallowed and the input is returned.
	  */
	 public static String replaceSubStringFromString(String oldString,String oldSubString,String newSubString) {
	 	
	 	try {
	                        
	                         // Only replace when the new substring is not already present
	                         if (oldString.split(newSubString).length == 1) {
	                        	 	String[] strArr = oldString.split(oldSubString);
	                        	 	if (strArr.length >= 2) {
	                        		oldString = strArr[0] + newSubString + strArr[1];
	                        	 }
	                        	 else {
	                        		 oldString = "" ;
	                        		 
	                        	 }
	                         }
	                         
	                 }
	                 catch (Exception e) {
	                	 
	                 }
	         
	 	return oldString;
	 	
	 }

	 
	 /**
	  * Escapes the five XML special characters, doubles each backslash, and turns each '\n' into a
	  * space; '\r' and other control characters pass through. Example: a<b & "c" becomes a&lt;b
	  * &amp; &quot;c&quot;. The newline replacement cannot be undone by
	  * decodeFromXMLCompliantString.
	  */
	 static String encodeToXMLCompliantString(String originalString) {
			
			if(originalString == null) {
				return null;
			}
			
			StringBuffer encodedStringBuffer = new StringBuffer();
		    for (int stringIndex=0; stringIndex<originalString.length(); stringIndex++) {
		    	
		    	char charAtIndex = originalString.charAt(stringIndex);
		    	switch (charAtIndex) {
			    	case '<' : 
				    			encodedStringBuffer.append("&lt;");
				    			break;
				    case '>' : 
				    			encodedStringBuffer.append("&gt;");
				    			break;
				    case '\'' : 
				    			encodedStringBuffer.append("&apos;");
				    			break;
				    case '&' : 
				    			encodedStringBuffer.append("&amp;");
				    			break;
			    	case '\\' : 
			    			// The literal holds two backslash characters, so each backslash
			    			// becomes a pair, which the decoder collapses again.
			    			encodedStringBuffer.append("\\\\");
			    			break;
			    	
			    	case '"' : 
		    				encodedStringBuffer.append("&quot;");
		    				break;
			    	case '\n' : 
		    				encodedStringBuffer.append(" "); //replace new-line characters with space
		    				break;
			    	default: encodedStringBuffer.append(charAtIndex);
				    
		    	}
		    	
		    	
		    }
			
			return encodedStringBuffer.toString();
			
			
		}
		
		/**
		 * Collapses backslash pairs, then replaces the entities. &amp; goes last, so an encoded
		 * literal "&lt;" (stored as &amp;lt;) comes back as "&lt;" and not as "<". None of the
		 * entity patterns contain regex metacharacters, so replaceAll matches them literally.
		 */
		static String decodeFromXMLCompliantString(String encodedString) {
			
			if(encodedString == null) {
				return null;
			}

			encodedString = encodedString.replace("\\\\", "\\");
			return encodedString.replaceAll("&quot;", "\"").replaceAll("&apos;", "'").replaceAll("&lt;", "<"). replaceAll("&gt;", ">").replaceAll("&amp;", "&");

			    
		}
		
		
		
		static String decodeFromUnicodeEncodedString(String unicodeEncodedString) {
			
			if (unicodeEncodedString == null) {

				return null;
			}

			Pattern pt = Pattern.compile("\\\\u(\\p{XDigit}{4})");

			Matcher m = pt.matcher(unicodeEncodedString);
			StringBuffer sb = new StringBuffer(unicodeEncodedString.length());
			while (m.find()) {
				String ch = String.valueOf((char) Integer.parseInt(m.group(1), 16));
				m.appendReplacement(sb, Matcher.quoteReplacement(ch));
			}
			m.appendTail(sb);
			return sb.toString();			
			
		}
		
		
		/**
		 * Renders HTML to plain text, then deletes every newline and every ordinary space, so
		 * "<b>Total</b> due" gives "Totaldue". If rendering throws, the original HTML string is
		 * returned.
		 */
		static String spanHTMLString(String htmlSpanString) {
			
			if (htmlSpanString == null) {

				return null;
			}
			
			String formattedHTMLSpanString = htmlSpanString;
			
			try {				

			// FROM_HTML_MODE_LEGACY and the two-argument fromHtml exist only from API 24; older
			// devices use the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Spanned spanned = Html.fromHtml(htmlSpanString, Html.FROM_HTML_MODE_LEGACY);
				formattedHTMLSpanString = spanned.toString();
			} 

			else {

				Spanned spanned = Html.fromHtml(htmlSpanString);
				formattedHTMLSpanString = spanned.toString();

			}
			
			
			if (formattedHTMLSpanString != null) {
				formattedHTMLSpanString = formattedHTMLSpanString.replaceAll("\n", "");
				formattedHTMLSpanString = formattedHTMLSpanString.replaceAll(" ", "");	
				formattedHTMLSpanString = formattedHTMLSpanString.trim();

		    }
			}
			
			catch (Exception exception) {
	           
			}
			
			return formattedHTMLSpanString;
			
			
		}
		
		/**
		 * Uses the device-locale NumberFormat, so 1234.5 with precision 2 gives "1234.50" in a US
		 * locale and "1234,50" where ',' is the decimal separator. Grouping is off, so no
		 * thousands separators appear; rounding uses NumberFormat's default HALF_EVEN mode.
		 */
		static String convertDoubleWithPrecisionToString(double number, int numberOfPrecision) {
			
			String stringVal = "0";

			try {
				NumberFormat nf = NumberFormat.getInstance();
				nf.setMinimumFractionDigits(numberOfPrecision);
				nf.setMaximumFractionDigits(numberOfPrecision);
				nf.setGroupingUsed(false);
				stringVal = nf.format(number);
			}

			catch (Exception exception) {

				Logger.logAnException(Utils.class.getSimpleName(),
						"convertDoubleWithPrecisionToString", exception);

			}

			return stringVal;
			

		}
		
		/**
		 * Pinned to Locale.US, so the decimal separator is always '.'; convertDoubleToTime relies
		 * on this to split on '.'. Failures are logged under the name
		 * convertDoubleWithPrecisionToString.
		 */
		static String convertDoubleWithPrecisionToStringWithDefaultLocale(double number, int numberOfPrecision) {
			
			String stringVal = "0";

			try {
				NumberFormat nf = NumberFormat.getInstance(Locale.US);
				nf.setMinimumFractionDigits(numberOfPrecision);
				nf.setMaximumFractionDigits(numberOfPrecision);
				nf.setGroupingUsed(false);
				stringVal = nf.format(number);
			}

			catch (Exception exception) {

				Logger.logAnException(Utils.class.getSimpleName(),
						"convertDoubleWithPrecisionToString", exception);

			}

			return stringVal;
			
		}
		
		
		 /**
		  * Parses with the device locale and reads only the leading number: in a US locale
		  * "1,234.5" gives 1234.5 because ',' is grouping, while in a locale with ',' as the
		  * decimal separator "1,5" gives 1.5. Null or unparseable input is logged and gives 0.
		  */
		 static double convertStringToDoubleWithPrecision(String numberString) {
			double returnNumberDouble = 0;
			try {
				NumberFormat format = NumberFormat.getInstance();
				Number number = format.parse(numberString);
				returnNumberDouble = number.doubleValue();
			}
			catch (Exception exception) {
				Logger.logAnException("Utils", "convertStringToDoubleWithPrecision", exception);
			}
			return returnNumberDouble;
		}
		
		/**
		 * Uses Locale.US regardless of device settings, so it reads back the output of
		 * convertDoubleWithPrecisionToStringWithDefaultLocale; "1.5" is always 1.5.
		 */
		static double convertStringToDoubleWithPrecisionWithDefaultLocale(String numberString) {
			double returnNumberDouble = 0;
			try {
				NumberFormat format = NumberFormat.getInstance(Locale.US);
				Number number = format.parse(numberString);
				returnNumberDouble = number.doubleValue();
			}
			catch (Exception exception) {
				Logger.logAnException("Utils", "convertStringToDoubleWithPrecision", exception);
			}
			return returnNumberDouble;

		}

		 /**
		  * Replaces every "{0}", using "" for a null value; a template without "{0}" comes back
		  * unchanged.
		  */
		 static String replacePlaceHolderInDisplayString (String displayHashKey, String displayHashValue) {
				
				if (displayHashKey == null) {
					return null;
				}
				
				else if(displayHashKey.contains("{0}")) {
					displayHashKey = displayHashKey.replace("{0}", displayHashValue != null ? displayHashValue : "");
				}
				
				return displayHashKey;
				
				
		}
		 
		 /**
		  * Fills "{0}" and then "{1}", each with "" when its value is null; "Paid {0} of {1}" with
		  * "5" and "10" gives "Paid 5 of 10".
		  */
		 static String replacePlaceHolderInDisplayString (String displayHashKey, String display1, String display2) {
				
				if (displayHashKey == null) {
					return null;
				}
				
				else if(displayHashKey.contains("{0}")) {
					displayHashKey = displayHashKey.replace("{0}", display1 != null ? display1 : "");
				}
				if(displayHashKey.contains("{1}")) {
					displayHashKey = displayHashKey.replace("{1}", display2 != null ? display2 : "");
				}
				
				return displayHashKey;
				
				
		}	
		
		/**
		 * Logs only method names, numbered from 1, with no class or line; the list from the
		 * current thread includes this method and the stack-trace call itself ahead of the
		 * callers.
		 */
		static void printMethodStackTrace() {
			
			
			StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
			
			if (stackTraceElement != null) {
				
				for(int index=0; index < stackTraceElement.length; index++) {
					Logger.logAStatement("Utils", "printMethodStackTrace", "Element " + (index+1) + ": " + stackTraceElement[index].getMethodName());
				}
			}
			
			
		}
	
    /**
     * Uses the active network's reported state, so true means a default network is connected, not
     * that a given server is reachable. Reading network state needs the ACCESS_NETWORK_STATE
     * permission; a null context gives false.
     */
    public static boolean isNetworkConnected(Context context) {
    	boolean networkAvailable = false;
		if (context == null) {
			return networkAvailable;
		}

    	
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected())
        {
        	networkAvailable = true;
            
        }
        else {

        	networkAvailable = false;
        }

        return networkAvailable;
    }
    
    /**
	 * @Description : to show display friendly status on Expense Status filter list
	 */
	static String mapExpenseStatusCodeToDisplayFriendlyString(Context context, String expenseStatusCode)
	{
		// Unknown or null codes give "" and never null. The first three groups match ignoring
		// case; every later code needs exact case, so "Submitted" matches but "SUBMITTED" gives
		// "".
		String expenseStatusDisplayString = "";

		if ( "SAVED".equalsIgnoreCase(expenseStatusCode) )
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_saved);
		}
		else if ( ("PENDMGR".equalsIgnoreCase(expenseStatusCode)) || ("PEND_MGR_APPROVAL".equalsIgnoreCase(expenseStatusCode)))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_pending_manager_approval);
		}
		else if ( ("REJECTED".equalsIgnoreCase(expenseStatusCode)) || ("MGR_REJECTED".equalsIgnoreCase(expenseStatusCode)))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_rejected);
		}
		else if ("ERROR".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_pending_system_admin_action);
		}
		else if ("PENDING_IMAGE_SUBMISSION".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_pending_imaged_receipts_submission);
		}
		else if ("MGRAPPR".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_pending_payables_approval);
		}	
		else if ("INVOICED".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_ready_for_payment);
		}
		else if ("PEND_HOLDS_CLEARANCE".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_pending_payment);
		}	
		else if ("RESOLUTN".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_pending_your_resolution);
		}	
		else if ("WITHDRAWN".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_withdrawn);
		}
		else if ("PAID".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_paid);
		}
		else if (("PARPAID".equals(expenseStatusCode)) || ("PARTIAL_PAID".equals(expenseStatusCode)))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_partially_paid);
		}
		else if ("APPROVAL_COMPLETE".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_ready_for_processing);
		}
		else if ("APPROVAL_REQUIRES_RECEIPTS".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_awaiting_receipts);
		}
		else if ("HOLD_PEND_RECEIPTS".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_hold_pending_receipts);
		}
		else if ("IND_REJECTED".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_rejected_by_individual);
		}
		else if ("PENDING_AUDIT".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_pending_auditor_approval);
		}
		else if ("PEND_IND_APPROVAL".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_pending_individual_approval);
		}
		else if ("PEND_IND_RESPONSE".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_pending_individual_response);
		}
		else if ("REQUEST_INFO".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_mgr_requested_more_info);
		}
		else if ("RETURNED".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_returned);
		}
		else if("Submitted".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_submitted);
		}
		else if("INVOICE_CANCELED".equals(expenseStatusCode))
		{
			expenseStatusDisplayString = context.getResources().getString(R.string.generic_label_invoice_canceled);
		}
		
		return expenseStatusDisplayString;
	}
	
	// START - SplitExpense for NumberOfDays
	static void populateExpensesSplitByNumberOfDays() {
		
		// Builds the list from three sources in order: standalone expenses, lines of unsubmitted
		// reports, then lines of history reports. Approval lines and approval reports ("Y" in any
		// case) are skipped. A line with NumberOfDays 0 or 1 is copied once; a line with N > 1 is
		// copied N times. With N = 3 and transaction date D, the copies are dated D, D minus 1 day
		// and D minus 2 days. Negative day counts add nothing.
		Logger.logAStatement(Utils.class.getSimpleName(), "populateExpensesSplitByNumberOfDays", "Start");
		// Always empty before adding to it
		ExpensesSingleton.getInstance().emptyExpensesCompleteListSplitByNumberOfDays();
		
		// Add all splits to a list to display on UI (expenses)
		int numberOfExpenses = DataObjectFactory.getInstance().getExpenses() != null ? DataObjectFactory.getInstance().getExpenses().size() : 0;
		for (int index = 0; index < numberOfExpenses; index++) {

			// The cast requires the expenses list to hold ExpenseDO objects. Only copies made by
			// copyTheDOObject get new dates; this method never sets a date on the source line.
			ExpenseDO expenseDO = (ExpenseDO) DataObjectFactory.getInstance().getExpenses().get(index);
			
			if (expenseDO != null && !expenseDO.isApprovalLine()) {
				
				if(expenseDO.getNumberOfDays() == 0 || expenseDO.getNumberOfDays() == 1) {
					ExpensesSingleton.getInstance().addToExpensesCompleteListSplitByNumberOfDays(ExpenseDO.copyTheDOObject(expenseDO));
				}

				else if(expenseDO.getNumberOfDays() > 1) {

					ExpensesSingleton.getInstance().addToExpensesCompleteListSplitByNumberOfDays(ExpenseDO.copyTheDOObject(expenseDO));
					
					for(int dayNumber = 1; dayNumber < expenseDO.getNumberOfDays(); dayNumber++) { // day#0 is the actual expense line
						// A fresh Calendar set back to the original date each time makes every
						// offset count from the transaction date, not from the previous copy;
						// Calendar.DATE arithmetic carries across month and year ends. A line with
						// more than one day must have a non-null transaction date.
						Calendar calendar = Calendar.getInstance();  
						calendar.setTime(expenseDO.getTransactionDate());
						calendar.add(Calendar.DATE, -1 * dayNumber);
						ExpenseDO newDOObjectWithDayXDataApplied = ExpenseDO.copyTheDOObject(expenseDO);
						newDOObjectWithDayXDataApplied.setTransactionDate(calendar.getTime());
						
						ExpensesSingleton.getInstance().addToExpensesCompleteListSplitByNumberOfDays(newDOObjectWithDayXDataApplied);
						
					}


					

				}	
				

			} // Not an approval line 

		} // All Unsubmitted Expenses Processing
		
		// Add all splits to a list to display on UI (expense reports)
		int numberOfExpenseReports = DataObjectFactory.getInstance().getExpenseReports() != null ? DataObjectFactory.getInstance().getExpenseReports().size() : 0;
		for (int index = 0; index < numberOfExpenseReports; index++) {

			ExpenseReportDO expenseReportDO = (ExpenseReportDO) DataObjectFactory.getInstance().getExpenseReports().get(index);
			
			// Lines inside a report are used without a null check, so a report's line list must
			// not hold null entries.
			if (expenseReportDO != null && !"Y".equalsIgnoreCase(expenseReportDO.getIsApprovalReport())) {
				
			  int numberOfLines = expenseReportDO.getExpenseLines() != null ? expenseReportDO.getExpenseLines().size() : 0;
			  for(int lineNumber = 0; lineNumber < numberOfLines; lineNumber++) {
				 ExpenseDO expenseDO = expenseReportDO.getExpenseLines().get(lineNumber);
				 
	
				 if(expenseDO.getNumberOfDays() == 0 || expenseDO.getNumberOfDays() == 1) {
					 ExpensesSingleton.getInstance().addToExpensesCompleteListSplitByNumberOfDays(ExpenseDO.copyTheDOObject(expenseDO));
				 }
	
				 else if(expenseDO.getNumberOfDays() > 1) {
	
					 ExpensesSingleton.getInstance().addToExpensesCompleteListSplitByNumberOfDays(ExpenseDO.copyTheDOObject(expenseDO));
				
						for(int dayNumber = 1; dayNumber < expenseDO.getNumberOfDays(); dayNumber++) { // day#0 is the actual expense line
							Calendar calendar = Calendar.getInstance();  
							calendar.setTime(expenseDO.getTransactionDate());
							calendar.add(Calendar.DATE, -1 * dayNumber);
							ExpenseDO newDOObjectWithDayXDataApplied = ExpenseDO.copyTheDOObject(expenseDO);
							newDOObjectWithDayXDataApplied.setTransactionDate(calendar.getTime());
							
							ExpensesSingleton.getInstance().addToExpensesCompleteListSplitByNumberOfDays(newDOObjectWithDayXDataApplied);
							
						}
	
						
	
				 }	
				 
				

			  }				

			} // Not an approval report 

		} // All Unsubmitted Expense Reports Processing
		
		// Add all splits to a list to display on UI (expense reports History)
				int numberOfExpenseReportsHistory = DataObjectFactory.getInstance().getExpenseReportsHistory() != null ? DataObjectFactory.getInstance().getExpenseReportsHistory().size() : 0;
				// Split history lines are appended after the unsubmitted ones, so list order
				// follows the three loops.
				for (int index = 0; index < numberOfExpenseReportsHistory; index++) {

					ExpenseReportDO expenseReportDO = (ExpenseReportDO) DataObjectFactory.getInstance().getExpenseReportsHistory().get(index);
					
					if (expenseReportDO != null && !"Y".equalsIgnoreCase(expenseReportDO.getIsApprovalReport())) {
						
					  int numberOfLines = expenseReportDO.getExpenseLines() != null ? expenseReportDO.getExpenseLines().size() : 0;
					  for(int lineNumber = 0; lineNumber < numberOfLines; lineNumber++) {
						 ExpenseDO expenseDO = expenseReportDO.getExpenseLines().get(lineNumber);
						 
			
						 if(expenseDO.getNumberOfDays() == 0 || expenseDO.getNumberOfDays() == 1) {
							 ExpensesSingleton.getInstance().addToExpensesCompleteListSplitByNumberOfDays(ExpenseDO.copyTheDOObject(expenseDO));
						 }
			
						 else if(expenseDO.getNumberOfDays() > 1) {
			
							 ExpensesSingleton.getInstance().addToExpensesCompleteListSplitByNumberOfDays(ExpenseDO.copyTheDOObject(expenseDO));
						
								for(int dayNumber = 1; dayNumber < expenseDO.getNumberOfDays(); dayNumber++) { // day#0 is the actual expense line
									Calendar calendar = Calendar.getInstance();  
									calendar.setTime(expenseDO.getTransactionDate());
									calendar.add(Calendar.DATE, -1 * dayNumber);
									ExpenseDO newDOObjectWithDayXDataApplied = ExpenseDO.copyTheDOObject(expenseDO);
									newDOObjectWithDayXDataApplied.setTransactionDate(calendar.getTime());
									
									ExpensesSingleton.getInstance().addToExpensesCompleteListSplitByNumberOfDays(newDOObjectWithDayXDataApplied);
									
								}
			
								
			
						 }	
						 
						

					  }				

					} // Not an approval report 

				} // All Expense Reports History Processing
		
		
		// The list is read back only to log its size.
		ArrayList<ExpenseDO> splitExpenses = ExpensesSingleton.getInstance().getExpensesCompleteListSplitByNumberOfDays();
		if(splitExpenses != null) {
			Logger.logAStatement(Utils.class.getSimpleName(), "populateExpensesSplitByNumberOfDays", "Size: " + splitExpenses.size());
		}
		Logger.logAStatement(Utils.class.getSimpleName(), "populateExpensesSplitByNumberOfDays", "End");
	}
	
	/**
	 * Repeats the standalone-expense part of populateExpensesSplitByNumberOfDays, but fills a new
	 * list on each call and leaves the singleton unchanged. A missing or empty expense list gives
	 * an empty list, not null.
	 */
	static ArrayList<ExpenseDO> getUnsubmitedExpensesSplitByNumberOfDays() {
		
		Logger.logAStatement(Utils.class.getSimpleName(), "getUnsubmitedExpensesSplitByNumberOfDays", "Start");
		
		ArrayList<ExpenseDO> splitExpenses = new ArrayList<ExpenseDO>();
		// Add all splits to a list to display on UI
		int numberOfExpenses = DataObjectFactory.getInstance().getExpenses() != null ? DataObjectFactory.getInstance().getExpenses().size() : 0;
		for (int index = 0; index < numberOfExpenses; index++) {

			ExpenseDO expenseDO = (ExpenseDO) DataObjectFactory.getInstance().getExpenses().get(index);
			
			if (expenseDO != null && !expenseDO.isApprovalLine()) {
				
				if(expenseDO.getNumberOfDays() == 0 || expenseDO.getNumberOfDays() == 1) {
					splitExpenses.add(ExpenseDO.copyTheDOObject(expenseDO));
				}

				else if(expenseDO.getNumberOfDays() > 1) {

					splitExpenses.add(ExpenseDO.copyTheDOObject(expenseDO));
					
					for(int dayNumber = 1; dayNumber < expenseDO.getNumberOfDays(); dayNumber++) { // day#0 is the actual expense line
						Calendar calendar = Calendar.getInstance();  
						calendar.setTime(expenseDO.getTransactionDate());
						calendar.add(Calendar.DATE, -1 * dayNumber);
						ExpenseDO newDOObjectWithDayXDataApplied = ExpenseDO.copyTheDOObject(expenseDO);
						newDOObjectWithDayXDataApplied.setTransactionDate(calendar.getTime());
						
						splitExpenses.add(newDOObjectWithDayXDataApplied);
						
					}

				}	

			} // Not an approval line 

		} // All Expenses Processing
		
		Logger.logAStatement(Utils.class.getSimpleName(), "getUnsubmitedExpensesSplitByNumberOfDays", "Size: " + splitExpenses.size());
		Logger.logAStatement(Utils.class.getSimpleName(), "getUnsubmitedExpensesSplitByNumberOfDays", "End");
		return splitExpenses;
	}
	// END - SplitExpense for NumberOfDays
	
	public static void setProjectsDownlaodStatus(boolean projectsDownloaded, Context context) {
		
		Logger.logAStatement("Utils", "setProjectsDownlaodStatus", "Start");
		Logger.logAStatement("Utils", "setProjectsDownlaodStatus", "Projects Download Status: " + projectsDownloaded);
		
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so getProjectsDownloadStatus in the same process sees the new value immediately.
		SharedPreferences savedPreferences = context.getSharedPreferences("com.oracle.Expenses_projects_download_status", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = savedPreferences.edit();
		editor.putBoolean("isProjectsDataAlreadyDownloaded", projectsDownloaded);
		editor.apply();
		
	
		Logger.logAStatement("Utils", "setProjectsDownlaodStatus", "End");
		
		
	}
	
	public static boolean getProjectsDownloadStatus(Context context) {
		
		Logger.logAStatement("Utils", "getProjectsDownloadStatus", "Start");
		// Same file name and key as setProjectsDownlaodStatus; the value is false until the setter
		// has run.
		SharedPreferences savedPreferences = context.getSharedPreferences("com.oracle.Expenses_projects_download_status", Context.MODE_PRIVATE);
		boolean isProjectsDataAlreadyDownloaded = savedPreferences.getBoolean("isProjectsDataAlreadyDownloaded", false);
		
		Logger.logAStatement("Utils", "getProjectsDownloadStatus", "Projects Download Status: " + isProjectsDataAlreadyDownloaded);
		Logger.logAStatement("Utils", "getProjectsDownloadStatus", "End");
		
		return isProjectsDataAlreadyDownloaded;
		
		
	}
	
	/**
	 * Expects text like "2 Hrs:30 Mins". It splits on ':' and then on whitespace, and counts a
	 * part only when it has exactly two words. Trace: hours 2, minutes 30/60 = 0.5, total 2.5,
	 * result "2.50". Minutes are cut down, not rounded, to two decimals: 20 minutes gives 0.33. A
	 * single part such as "1.5 Hrs" is read as a decimal. Any parse error gives "".
	 */
	public static String convertTimeToDecimalString(String hrsAndMins){
		try {
			String delims = ":";
			String[] tokens = hrsAndMins.split(delims);
			double hrs = 0;
			if(tokens.length == 2){
				String delimsSpace = "\\s+";
				String[] tokensHrs = tokens[0].split(delimsSpace);
				if(tokensHrs.length == 2){
					hrs = Integer.parseInt(tokensHrs[0]);
				}
				String[] tokensMins = tokens[1].split(delimsSpace);
				if(tokensMins.length == 2){
					hrs = hrs + (Math.floor((Double.parseDouble(tokensMins[0])/60)*100)/100);
				}	
			}
			else if(tokens.length == 1){
				String delimsSpace = "\\s+";
				String[] tokensHrs = tokens[0].split(delimsSpace);
				if(tokensHrs.length == 2){
					hrs = Double.parseDouble(tokensHrs[0]);
				}
			}
			// Formatted in the device locale, so the separator may be ',', as in "2,50".
			return convertDoubleWithPrecisionToString(hrs, 2);
		}
		catch (Exception e) {
			// Empty Catch
			return "";
		}
		
	}
	
	/**
	 * Turns decimal hours back into "HH Hrs:MM Mins". The value is first formatted with two
	 * decimals in a US locale so the split on '.' always works. Trace: 2.5 gives "2.50", 50/100*60
	 * = 30, result "02 Hrs:30 Mins"; 0.33 gives 19.8 minutes, rounded to 20.
	 */
	public static String convertDoubleToTime(double decimalStr) {
		String time = "";
		try {
			String decStr  = convertDoubleWithPrecisionToStringWithDefaultLocale(decimalStr,2);
			String[] tokens = decStr.split("\\.");
			if(tokens.length == 2){
				double min = 0 ;
				// With precision fixed at 2 the fraction has two digits; a single digit would be
				// read as tenths of an hour.
				if(tokens[1].length() > 1){
				 min = (Double.parseDouble(tokens[1])/100)*60;
				 }else{
					 min = (Double.parseDouble(tokens[1])/10)*60;
				 }
				min = Math.round(min);
				int hr =Integer.parseInt(tokens[0]);
				String hrString ;
				// Hours are padded to two digits but not limited, so 123.25 gives "123 Hrs:15
				// Mins".
				if(hr<10)
				     hrString ="0"+ hr;
				else
					hrString =""+ hr;
				 String minString ;
				if(min<10)
					minString ="0"+ (int)min ;
				else
					minString = "" + (int)min ;
				time =  hrString+" Hrs:"+minString+" Mins";
			}
			else if(tokens.length == 1){
				int hr =Integer.parseInt(tokens[0]);
				if(hr != 0) {
					time = hr + " Hrs:00 Mins";
				}				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A zero amount shows as blank; so does any value under 0.005, because it formats as
		// "0.00".
		if ("00 Hrs:00 Mins".equals(time)) {
			return "";
		}

		return time;
	}
	/*
	 *   Get the array index of the flight class lookup value with the given lookup code,
	 *   or -1 if none matches
	 */
    public static int getFlightClassIndex(String lookupCode){
		// Scans every entry and keeps the last match, so with duplicate lookup codes the highest
		// index wins. The list must be non-null and every entry's lookup code non-null; a null
		// lookupCode matches nothing and gives -1.
		ArrayList<LookupValuesDO> flightClasses = DataObjectFactory.getInstance().getFlightClassLookupValues();
		int length = flightClasses.size();
		int index = -1;
		for (int i = 0; i < length; i++) {
			if (flightClasses.get(i).getLookupCode().equals(lookupCode)) {
				index = i;
			}
		}
		return index;
    	
    }
    

}
