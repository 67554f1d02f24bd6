/*
 * Converts between JSON text and trees of DataObject rows, and between Bitmaps and Base64 text.
 * Parsing reads a named array from a root JSON object and turns each element into a row made by
 * the ObjectFactory delegate, which must be set first. The five-argument builder finds child rows
 * in sibling arrays of the same root, named from the parent's key, id and child key, down to three
 * levels. The two-argument builder instead recurses into arrays nested inside each element.
 * Serialization walks a row's attributes recursively and builds the JSON string by concatenation,
 * with buildJSON adding the outer wrapper.
 */
package com.oracle.Expenses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * Factory that creates every parsed row. While it is null, both buildDataObjects overloads
     * return an empty list, but getObjectForJSON calls it directly, so it must be set before that
     * method runs.
     */
    private ObjectFactory objectDelegate;

    public JSONUtil() {
    }

    public void setObjectDelegate(ObjectFactory objectDelegate) {
        this.objectDelegate = objectDelegate;
    }

    public ObjectFactory getObjectDelegate() {
        return objectDelegate;
    }

	/**
	 * Parses the text first, so malformed JSON throws JSONException before any rows are built.
	 */
	public ArrayList<DataObject> parseJSON (String theJSON,
	                                        String theObjectName,
	                                        boolean includeChildren,
	                                        boolean twoLevels,
	                                        boolean threeLevels) throws JSONException {
		        JSONObject rawObject = new JSONObject(theJSON);
		        return buildDataObjects(rawObject, theObjectName, includeChildren, twoLevels,threeLevels);
	}

	public ArrayList<DataObject> parseJSON (JSONObject rawObject,
	                                        String theObjectName,
	                                        boolean includeChildren,
	                                        boolean twoLevels,
	                                        boolean threeLevels) throws JSONException {
	        return buildDataObjects(rawObject, theObjectName, includeChildren, twoLevels,threeLevels);
	}

	/**
	 * Reads the array named theObjectName from rawObject and builds one row per element. Child
	 * rows are not nested inside the element; they are looked up as separate top-level arrays of
	 * rawObject. Their names are the parent's object key, object id and child key joined by
	 * hyphens. For example, key "A", id "7" and child key "B" give "A-7-B". includeChildren
	 * enables the first level, twoLevels the second and threeLevels the third. Each level runs
	 * only when the one above it is enabled.
	 */
	public ArrayList<DataObject> buildDataObjects (JSONObject rawObject,
	                                               String theObjectName,
	                                               boolean includeChildren,
	                                               boolean twoLevels,
	                                               boolean threeLevels) throws JSONException  {                          
		        ArrayList<DataObject> theResults = new ArrayList();
		        if (objectDelegate != null) {
		            // A missing or non-array top-level name throws JSONException to the caller.
		            // Child lookups further down catch their own failures instead.
		            JSONArray theData = rawObject.getJSONArray(theObjectName);

		            //The RecentlyUsedExpenseLocations element is only a collection of ExpenseLocations,
		            //so the rows in it are created as ExpenseLocations objects.
		            String objectTypeToCreate = theObjectName;
		            // Only the created type changes; the rows are still read from the array under
		            // the original name.
		            if (theObjectName.equals("RecentlyUsedExpenseLocations")) {
		               objectTypeToCreate = "ExpenseLocations";
		            }
		            for (int c=0; c < theData.length(); c++) {
		               JSONObject current = theData.getJSONObject(c);
		               DataObject theRow = objectDelegate.createDataObject(objectTypeToCreate);
		               JSONArray allKeys = current.names();
		               // names() returns null for an object with no keys, so an empty element
		               // yields a row with no attributes rather than failing.
		               for (int k=0; allKeys != null && k < allKeys.length(); k++){
		                  String theKey = allKeys.getString(k);
		                  try {
		                     // Each value is turned into text and decoded. If decoding throws, the
		                     // raw JSON value is stored instead, keeping its original type.
		                     theRow.setAttribute(theKey, Utils.decodeFromXMLCompliantString(current.get(theKey).toString()));
		                  } catch (Exception e) {
		                     theRow.setAttribute(theKey, current.get(theKey));
		                  }
		               }

		               //Deal with children if applicable
		               if (includeChildren) {
		                  // Rows whose type declares no child keys return null here and skip child
		                  // handling.
		                  ArrayList<String> childKeys = theRow.getChildKeys();
		                  if (childKeys != null) {
		                     for (String childKey : childKeys) {
		                        String myKey = theRow.getObjectKey();
		                        String theChildName = myKey +  "-" + theRow.getObjectId() + "-" + childKey;
		                        try {
		                           // When no array has this name, JSONException is caught below.
		                           // It is logged only with detailed logging on, and the parent is
		                           // still added without children of this key.
		                           JSONArray theKids =  rawObject.getJSONArray(theChildName);
		                           for (int x=0; x < theKids.length(); x++) {
		                              JSONObject childRow = theKids.getJSONObject(x);
		                              DataObject theChildRow = objectDelegate.createDataObject(childKey);
		                              JSONArray theChildRowAttribs = childRow.names();
		                              // No null guard here: a child element with no keys makes
		                              // names() null, and the resulting exception is caught below.
		                              // That ends this child array, but children already added are
		                              // kept.
		                              for (int y=0; y < theChildRowAttribs.length(); y++) {
		                                 String theAttribKey = theChildRowAttribs.getString(y);
		                                 try {
		                                    theChildRow.setAttribute(theAttribKey, Utils.decodeFromXMLCompliantString(childRow.get(theAttribKey).toString()));
		                                 } catch (Exception e) {
		                                    theChildRow.setAttribute(theAttribKey, childRow.get(theAttribKey));
		                                 }
		                              }
		                              //Grabs the child's children
		                              if (twoLevels) {
		                                 ArrayList<String> childchildKeys = theChildRow.getChildKeys();
		                                 if (childchildKeys != null) {
		                                    for (String childchildKey : childchildKeys) {
		                                       // The second-level name is built from the child
		                                       // row's own key and id, so it differs from the
		                                       // first-level names.
		                                       String theChildName2 = theChildRow.getObjectKey() + "-" + theChildRow.getObjectId() + "-" + childchildKey;
		                                       try {
		                                          JSONArray theKids2 =  rawObject.getJSONArray(theChildName2);
		                                          for (int x2=0; x2 < theKids2.length(); x2++) {                                 
		                                             JSONObject childRow2 = theKids2.getJSONObject(x2);
		                                             DataObject theChildRow2 = objectDelegate.createDataObject(childchildKey);
		                                             JSONArray theChildRowAttribs2 = childRow2.names();
		                                             for (int y2=0; y2 < theChildRowAttribs2.length(); y2++) {
		                                                String theAttribKey2 = theChildRowAttribs2.getString(y2);
		                                                try {
		                                                   theChildRow2.setAttribute(theAttribKey2, Utils.decodeFromXMLCompliantString(childRow2.get(theAttribKey2).toString()));
		                                                } catch (Exception e) {
		                                                   theChildRow2.setAttribute(theAttribKey2, childRow2.get(theAttribKey2));
		                                                }
		                                             }

		                                             // Grandchildren Handling Begins Here.
		                                             if (threeLevels) {
				                                             ArrayList<String> grandchildKeys = theChildRow2.getChildKeys();
				                                             if (grandchildKeys != null) {
				                                                for (String grandchildKey : grandchildKeys) {
				                                                   String theGrandChildName = theChildRow2.getObjectKey() + "-" + theChildRow2.getObjectId() + "-" + grandchildKey;
				                                                   try {
				                                                      JSONArray theKids3 =  rawObject.getJSONArray(theGrandChildName);
				                                                      for (int x3=0; x3 < theKids3.length(); x3++) {                                 
				                                                         JSONObject childRow3 = theKids3.getJSONObject(x3);
				                                                         DataObject theChildRow3 = objectDelegate.createDataObject(grandchildKey);
				                                                         JSONArray theChildRowAttribs3 = childRow3.names();
				                                                         for (int y3=0; y3 < theChildRowAttribs3.length(); y3++) {
				                                                            String theAttribKey3 = theChildRowAttribs3.getString(y3);
				                                                            try {
				                                                               theChildRow3.setAttribute(theAttribKey3, Utils.decodeFromXMLCompliantString(childRow3.get(theAttribKey3).toString()));
				                                                            } catch (Exception e) {
				                                                               theChildRow3.setAttribute(theAttribKey3, childRow3.get(theAttribKey3));
				                                                            }
				                                                         }
				                                                         // Grandchildren are attached to their parent before
				                                                         // that parent is attached at the level above, so
				                                                         // each subtree is complete when linked.
				                                                         theChildRow2.addChild(grandchildKey, theChildRow3);
				                                                      }
				                                                   } catch (JSONException jsone) {
				                                                      // JSONException and other exceptions are handled the
				                                                      // same way. Both are swallowed, and logging happens
				                                                      // only with detailed logging enabled.
				                                                      if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				                                                         Logger.logAnException("JSONUtil", "buildDataObjects Level 3", jsone);
				                                                      }
				                                                   } catch (Exception e){
				                                                      if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				                                                         Logger.logAnException("JSONUtil", "buildDataObjects Level 3", e);
				                                                      }
				                                                   }
				                                                } // End of looping through grandchildren.
				                                             } // End of if grandchild objects !=null ends. 
		                                             }
		                                             //END HERE FOR GRANDCHILD HANDING.
		                                             theChildRow.addChild(childchildKey, theChildRow2);
		                                          }
		                                       } catch (JSONException jsone) {
		                                           if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
		                                               Logger.logAnException("JSONUtil", "buildDataObjects Level 2", jsone);
		                                           }
		                                       } catch (Exception e) {
		                                           if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
		                                               Logger.logAnException("JSONUtil", "buildDataObjects Level 2", e);
		                                           }
		                                       }
		                                    }
		                                 }
		                              } // End getting the child's children
		                              // A first-level child is added even if its own children
		                              // failed to load.
		                              theRow.addChild(childKey, theChildRow);
		                           }
		                        } catch (JSONException jsone) {
		                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
		                                Logger.logAnException("JSONUtil", "buildDataObjects Level 1", jsone);
		                            }
		                        } catch (Exception e) {
		                            if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
		                                Logger.logAnException("JSONUtil", "buildDataObjects Level 1", e);
		                            }
		                        }                              
		                     }
		                  }
		               } //end of children constructs

		               // Each top-level row is added regardless of failures in its child lookups.
		               theResults.add(theRow);
		            }
		        }
		        return theResults;
	}
    
    public ArrayList<DataObject> parseJSON (String theJSON, String theObjectName) throws JSONException {
        JSONObject rawObject = new JSONObject(theJSON);
        return buildDataObjects(rawObject, theObjectName);
    }
    
    public ArrayList<DataObject> parseJSON (JSONObject rawObject, String theObjectName) throws JSONException {
        return buildDataObjects(rawObject, theObjectName);
    }
    
    /**
     * Unlike the five-argument form, children here come from arrays nested inside each element.
     * Any attribute whose value is a JSONArray becomes a child list. It is built by recursing on
     * the current element, with the key serving as both array name and object type. For example,
     * {"T":[{"id":1,"L":[{"n":2}]}]} gives one T row with attribute id and a child list L holding
     * one row. Other values are stored raw, without XML-compliant decoding.
     */
    public ArrayList<DataObject> buildDataObjects (JSONObject rawObject, String theObjectName) throws JSONException  {        
        ArrayList<DataObject> theResults = new ArrayList();
        if (objectDelegate != null) {
            JSONArray theData = rawObject.getJSONArray(theObjectName);

            for (int c=0; c < theData.length(); c++) {
               JSONObject current = theData.getJSONObject(c);
               DataObject theRow = objectDelegate.createDataObject(theObjectName);
               JSONArray allKeys = current.names();
               // No null check on allKeys here, so an element with no keys throws
               // NullPointerException out of this method.
               for (int k=0; k < allKeys.length(); k++){
                  String theKey = allKeys.getString(k);
                  Object theValue = current.get(theKey);
                  if (theValue instanceof JSONArray) {
                     theRow.addChildList(theKey, buildDataObjects(current, theKey));
                  } else {
                     theRow.setAttribute(theKey, theValue);
                  }
               }
               theResults.add(theRow);
            }
        }
        return theResults;
    }

    
    /**
     * Builds a single row from the object stored under theObjectName, not from an array. Attribute
     * values are stored raw. A missing name or malformed text throws JSONException.
     */
    public DataObject getObjectForJSON (String theJSON, String theObjectName) throws JSONException {
        DataObject theRow;
        JSONObject rawObject = new JSONObject(theJSON);
        JSONObject current = rawObject.getJSONObject(theObjectName);
        
        theRow = objectDelegate.createDataObject(theObjectName);
        JSONArray allKeys = current.names();
        for (int k=0; k < allKeys.length(); k++){
            String theKey = allKeys.getString(k);
            theRow.setAttribute(theKey, current.get(theKey));
        }
        return theRow;
    }
    
    /**
     * Simple helper method for buildJSON(DataObject)
     */
    public String buildJSONLocal(DataObject theRow) {
        // Each ArrayList attribute is written as an array of nested objects built recursively. The
        // other attributes are written as quoted strings.
        String theResult = "{";
        for (String key : theRow.getAttributes()){
            String childName = "";
            Object attribValue = theRow.getAttribute(key);
            // The array is labelled with the object key of its last child, not with the attribute
            // key. An empty list leaves childName empty and is omitted entirely.
            if (attribValue instanceof ArrayList){
                ArrayList theChildren = (ArrayList) attribValue;
                String childResults = "";
                for (int t=0; t < theChildren.size(); t++){
                    DataObject child = (DataObject) theChildren.get(t);
                    childName = child.getObjectKey();
                    childResults += buildJSONLocal(child) + ",";
                }
                // Because the string ends with a comma, lastIndexOf finds that final comma, so
                // only the trailing separator is removed.
                if (childResults.endsWith(",")){
                    childResults = childResults.substring(0, childResults.lastIndexOf(","));
                }
                if (childName.length() > 0 ) {
                    theResult += "\"" + childName + "\":[" + childResults + "],";
                }
           } else {
              try {
                 if (attribValue instanceof String) {
                    // Strings are made XML-compliant first and then JSON-escaped, so escaping
                    // applies to the already-encoded text.
                    theResult += "\"" + key +"\":\"" + escapeForJson(Utils.encodeToXMLCompliantString(attribValue.toString())) + "\",";     
                 } else {
                    // Non-string values are also quoted, so the number 5 is written as "5". A null
                    // value is written as "null" in quotes.
                    theResult += "\"" + key +"\":\"" + attribValue + "\",";     
                 }
              } catch (Exception e){
                 // If encoding throws, the raw value is written without encoding or escaping.
                 theResult += "\"" + key +"\":\"" + attribValue + "\",";                    
              } //endy attrib construct
           }
        }
        
        if (theResult.endsWith(",")){
            theResult = theResult.substring(0, theResult.lastIndexOf(","));
        }
        theResult += "}";
        return theResult;
    }

	/**
	 * Escapes backslash, double quote and the five named control characters. Other characters pass
	 * through unchanged. For example, a tab becomes backslash followed by t, and a null input
	 * returns null.
	 */
	public static String escapeForJson(String s) {
	       if (s == null) return null;

	       // backslashes first, so the escapes added below are not escaped again
	       return s.replace("\\", "\\\\")
	               .replace("\"", "\\\"")
	               .replace("\b", "\\b")
	               .replace("\f", "\\f")
	               .replace("\n", "\\n")
	               .replace("\r", "\\r")
	               .replace("\t", "\\t");
	    }
    
    /**
     * Converts an instance of a DataObject into JSON.
     * <br><br>
     * Note: This will only handle ONE DataObject. For multiple objects, please use buildJSON(ArrayList)
     * 
     * @param rootObject
     * @return String representation of the passed DataObject
     */
    public String buildJSON (DataObject rootObject){
        // Wraps the single row in an array under its own object key. For example, a row with key
        // "E" and attribute a=1 gives {"E":[{"a":"1"}]}.
        String theResults = "{";
        theResults += "\"" + rootObject.getObjectKey() + "\":[" + buildJSONLocal(rootObject) + "]";
        theResults += "}";
        return theResults;
    }
        
    /**
     * Converts an array of DataObjects into JSON.
     * <br><br>
     * 
     * @param allRows
     * @return String representation of the passed DataObjects
     */
    public String buildJSON (ArrayList allRows) {
        // The wrapper name comes from the last row's object key, so every row is expected to share
        // one type. An empty list leaves currentObject empty and yields {"":[]}.
        String results = "";
        
        String currentObject = "";
        for (int i=0; i < allRows.size(); i++){
            // Each element is cast to DataObject, so any other element type throws
            // ClassCastException.
            DataObject row = (DataObject) allRows.get(i);
            currentObject = row.getObjectKey();
            results += buildJSONLocal(row) + ",";
        }
        if (results.endsWith(",")){
            results = results.substring(0, results.lastIndexOf(","));
        }
        results = "\"" + currentObject + "\":[" + results + "]"; 
        results = "{" + results + "}";
        return results;
    }
	
	public static String BitmapToBase64String(Bitmap input){
		Logger.logAStatement("JSONUtil", "BitmapToBase64String", "Start");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Logger.logAStatement("JSONUtil", "BitmapToBase64String", "Start1");
		// PNG is lossless, so the quality argument of 100 does not change the output.
		input.compress(Bitmap.CompressFormat.PNG, 100, baos);
		Logger.logAStatement("JSONUtil", "BitmapToBase64String", "Start2");
		byte[] b = baos.toByteArray(); 
		Logger.logAStatement("JSONUtil", "BitmapToBase64String", "Returning Encoded String. End");
		// With Base64.DEFAULT, Android inserts line breaks into the encoded text.
		return Base64.encodeToString(b, Base64.DEFAULT);
	}
	
	/**
	 * Returns null when Base64 decoding throws, for example on malformed input. It also returns
	 * null, without reaching the catch, when BitmapFactory cannot decode the bytes as an image.
	 */
	public static Bitmap Base64StringToBitmap(String enc){
		Logger.logAStatement("JSONUtil", "Base64StringToBitmap", "Start");
		// Only reached after an exception, so this value is always null when returned.
		Bitmap theResults = null;
		try {
			byte[] encodeByte = Base64.decode(enc, Base64.DEFAULT);
			Logger.logAStatement("JSONUtil", "Base64StringToBitmap", "Returning Bitmap. End");
			return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e){
			Logger.logAnException("JSONUtil", "Base64StringToBitmap", e);
			Logger.logAStatement("JSONUtil", "Base64StringToBitmap", "Exception. Returning Null. End");
		}	
		return theResults;
	}

}
