/*
 * Converts between JSON text and trees of DataObject items in both directions. Reading parses text
 * into a JSONObject, takes the array stored under a given name, asks the factory for one item per
 * element and copies each field into it. readChildObjects recurses into arrays found inside an
 * element, while readNestedObjects finds child arrays at the root under keys built from the
 * parent's name, owner id and child name, up to three levels deep as its flags allow. Writing
 * builds JSON by string concatenation and writes every scalar as a JSON string. The factory field
 * is the one piece of state the instance methods share.
 */
package com.oracle.expenses;

import app.attrs.AppState;
import app.attrs.ExpenseFactory;
import app.attrs.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between JSON text and DataObject trees. Every read method returns an empty list until
 * setDataObjectFactory has been given a non-null factory.
 */
public class ExpenseJsonSerializer {
    public ExpenseJsonSerializer() {
    }

    /**
     * Returns null for null input. Otherwise it escapes backslash, double quote and the five
     * control characters b, f, n, r and t, and leaves every other character as it is, including
     * other control characters and non-ASCII text.
     */
    public static String escapeJson(String txt) {
        if (txt == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes inserted by the later replacements
        // are not doubled again; a lone quote therefore ends as \" rather than \\\".
        String retVal = txt.replace("\\", "\\\\");
        retVal = retVal.replace("\"", "\\\"");
        retVal = retVal.replace("\b", "\\b");
        retVal = retVal.replace("\f", "\\f");
        retVal = retVal.replace("\n", "\\n");
        retVal = retVal.replace("\r", "\\r");
        retVal = retVal.replace("\t", "\\t");

        return retVal;
    }


    /**
     * Falls back to defaultValue when the object is null, the key is absent or the key holds JSON
     * null. A value that is present but that getBoolean cannot read as a boolean throws
     * JSONException instead.
     */
    public static boolean optBoolean(JSONObject jsonObj,
                                     String fieldName,
                                     boolean defaultValue) throws JSONException {
        if (jsonObj != null && jsonObj.has(fieldName) && !jsonObj.isNull(fieldName)) {
            return jsonObj.getBoolean(fieldName);
        }

        return defaultValue;
    }

    /**
     * Same as optDateWithDefault with the epoch (new Date(0)) as the default, so a missing, null
     * or unparseable field comes back as time 0 rather than null.
     */
    public static Date optDate(JSONObject jsonObj, String fieldName,
                               String format) throws JSONException {
        return optDateWithDefault(jsonObj, fieldName, format, new Date(0));
    }

    /**
     * A missing, null or unparseable value yields defaultValue, and a parse failure is only
     * printed to standard error. The pattern is read with the default locale and time zone.
     * SimpleDateFormat is lenient by default, so a value such as month 13 rolls into the next year
     * instead of failing.
     */
    public static Date optDateWithDefault(JSONObject jsonObj,
                                          String fieldName,
                                          String pattern,
                                          Date defaultValue) throws JSONException {
        if (jsonObj != null && jsonObj.has(fieldName) &&
                !jsonObj.isNull(fieldName)) {
            // A new formatter per call means no SimpleDateFormat instance, which is not
            // thread-safe, is shared between calls. An invalid pattern throws
            // IllegalArgumentException here, which is not caught.
            SimpleDateFormat dtFmt = new SimpleDateFormat(pattern);
            try {
                return dtFmt.parse(jsonObj.getString(fieldName));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Shorthand for optDoubleWithDefault with default 0, so a missing field and an explicit 0
     * cannot be told apart.
     */
    public static double optDouble(JSONObject jsonObj,
                                   String fieldName) throws JSONException {
        return optDoubleWithDefault(jsonObj, fieldName, 0);
    }

    /**
     * Returns defaultValue for a null object, a missing key or JSON null. Otherwise it uses
     * getDouble, which also accepts a numeric string such as "12.5" and throws JSONException for
     * anything else.
     */
    public static double optDoubleWithDefault(JSONObject jsonObj,
                                              String fieldName,
                                              double defaultValue) throws JSONException {
        if (jsonObj != null && jsonObj.has(fieldName) &&
                !jsonObj.isNull(fieldName)) {
            return jsonObj.getDouble(fieldName);
        }
        return defaultValue;
    }

    /**
     * Returns a new sorted array and leaves the input untouched. Elements are copied out with opt,
     * so JSON nulls reach the comparator as JSONObject.NULL, and the raw Comparator must accept
     * every element type present. A null comparator makes List.sort use natural ordering, which
     * needs mutually Comparable elements; for example, the integers [3,1,2] become [1,2,3]. The
     * sort is stable, so equal elements keep their order.
     */
    public static JSONArray sortJsonArray(JSONArray array, Comparator comparator) {
        List<Object> asList = new ArrayList<Object>(array.length());
        for (int i = 0; i < array.length(); i++) {
            asList.add(array.opt(i));
        }
        // And finally sort the List.
        asList.sort(comparator);

        JSONArray result = new JSONArray();
        for (Object obj : asList) {
            result.put(obj);
        }

        return result;
    }


    /**
     * The text must be a JSON object. Malformed text throws JSONException from the JSONObject
     * constructor before any item is built.
     */
    public ArrayList<DataObject> parseChildObjects(String jsonTxt, String objName) throws JSONException {
        JSONObject jsonRootObj = new JSONObject(jsonTxt);

        return readChildObjects(jsonRootObj, objName);
    }

    /**
     * Each element of the array under objName must be a JSON object, and the factory is asked for
     * an item of type objName for it. Array-valued fields are read recursively, and every other
     * field is stored with its parsed value unchanged. For example,
     * {"Report":[{"Id":7,"Lines":[{"Amt":5}]}]} gives one Report item with attribute Id=7 and
     * children Lines holding one item with Amt=5. A missing objName array throws JSONException.
     */
    public ArrayList<DataObject> readChildObjects(JSONObject jsonObj, String objName) throws JSONException {
        ArrayList<DataObject> resultObj = new ArrayList<DataObject>();
        if (dataObjectFactory != null) {
            JSONArray jsonArray = jsonObj.getJSONArray(objName);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonDataObject = jsonArray.getJSONObject(i);
                DataObject listItem = dataObjectFactory.create(objName);

                JSONArray keyArray = jsonDataObject.names();
                for (int k = 0; k < keyArray.length(); k++) {
                    String key = keyArray.getString(k);
                    Object keyValue = jsonDataObject.get(key);
                    if (keyValue instanceof JSONArray) {
                        // The recursion looks inside jsonDataObject, not the original root, and
                        // uses the field name as both array key and item type. Nested arrays must
                        // therefore be embedded in their parent element here, unlike the
                        // root-level child keys that readNestedObjects uses.
                        ArrayList<DataObject> childItems = readChildObjects(jsonDataObject, key);
                        listItem.putChildren(key, childItems);
                    } else {
                        listItem.putAttribute(key, keyValue);
                    }
                }
                resultObj.add(listItem);
            }
        }
        return resultObj;
    }

    /**
     * Only forwards its arguments to readNestedObjects.
     */
    public ArrayList<DataObject> readNestedObjectsFromJson(JSONObject jsonRootObj, String objName, boolean loadDetail,
                                                         boolean needMasterDetail,
                                                         boolean loadLevel2) throws JSONException {
        return readNestedObjects(jsonRootObj, objName, loadDetail, needMasterDetail, loadLevel2);
    }

    /**
     * Parses jsonTxt as a JSON object first, so malformed text throws JSONException before any
     * item is built.
     */
    public ArrayList<DataObject> parseNestedObjects(String jsonTxt,
                                                  String objName,
                                                  boolean loadDetail,
                                                  boolean needMasterDetail,
                                                  boolean loadLevel2) throws JSONException {
        JSONObject jsonRootObj = new JSONObject(jsonTxt);
        return readNestedObjects(jsonRootObj, objName, loadDetail, needMasterDetail, loadLevel2);
    }

    /**
     * Builds items for the array under objName and, when asked, attaches children stored elsewhere
     * in the same root. loadDetail enables the first child level, needMasterDetail the second and
     * loadLevel2 the third; each flag only matters when the flag before it is also set. The child
     * names that exist come from each item's getChildNames. A failure while loading one child name
     * is caught, possibly logged and skipped, so the remaining child names and the parent item are
     * still kept.
     */
    public ArrayList<DataObject> readNestedObjects(JSONObject jsonObj,
                                                 String objName,
                                                 boolean loadDetail,
                                                 boolean needMasterDetail,
                                                 boolean loadLevel2) throws JSONException {

        ArrayList<DataObject> resultObj = new ArrayList<DataObject>();
        if (dataObjectFactory != null) {
            // The array is always read from the original objName key; only the item type passed to
            // the factory is remapped below.
            JSONArray jsonArray = jsonObj.getJSONArray(objName);
            String objectName = objName;

            // The two recently-used lists are built as items of their full-list types.
            // "RecentlyUsedExpenseLocations" yields ExpenseLocations items, and
            // "RecentlyUsedExpenditureOrg" yields ExpenditureOrgs items.
            if (objectName.equals("RecentlyUsedExpenseLocations")) {
                objectName = "ExpenseLocations";
            }


            if (objectName.equals("RecentlyUsedExpenditureOrg")) {
                objectName = "ExpenditureOrgs";
            }

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonDataObject = jsonArray.getJSONObject(i);
                DataObject listItem = dataObjectFactory.create(objectName);

                JSONArray keyArray = jsonDataObject.names();
                for (int k = 0; k < keyArray.length(); k++) {
                    String key = keyArray.getString(k);
                    try {
                        // Every value is turned into its string form and XML-unescaped, so numbers
                        // and booleans are stored as strings: 12.5 becomes "12.5", and JSON null
                        // becomes the text "null". The raw parsed value is stored only if this
                        // step throws. Unlike readChildObjects, array-valued fields are not
                        // recursed into and end up as their JSON text.
                        String corpObjectName = ExpenseUtils.unescapeXml(jsonDataObject.get(key).
                                toString());
                        listItem.putAttribute(key, corpObjectName);
                    } catch (Exception err) {
                        listItem.putAttribute(key, jsonDataObject.get(key));
                    }

                }
                if (loadDetail) {
                    // Child names, and the name and owner id used in the lookup key, are read only
                    // after every attribute has been copied onto the item.
                    ArrayList<String> childObjs = listItem.getChildNames();
                    if (childObjs != null) {
                        for (String key : childObjs) {
                            try {
                                // child arrays sit at the root under "<name>-<ownerId>-<childName>"
                                String objNametoLoad =
                                        listItem.getName() + "-" + listItem.getOwnerId() + "-" + key;
                                // For an item named "ExpenseReport" with owner id "42" and child
                                // name "Expenses", the lookup key is "ExpenseReport-42-Expenses";
                                // a null owner id is joined in as the text "null". getJSONArray
                                // throws JSONException when the key is absent, which skips only
                                // this child name.
                                JSONArray jsonChildArray =
                                        jsonObj.getJSONArray(objNametoLoad);
                                for (int j = 0; j < jsonChildArray.length(); j++) {
                                    JSONObject child = jsonChildArray.getJSONObject(j);
                                    // The child name also serves as the factory type for each
                                    // child item.
                                    DataObject childListItem =
                                        dataObjectFactory.create(key);

                                    JSONArray childKeyArray = child.names();
                                    for (int p = 0; p < childKeyArray.length();
                                         p++) {
                                        String childKey =
                                            childKeyArray.getString(p);
                                        try {
                                            String corpChildName1 =
                                                ExpenseUtils.unescapeXml(child.get(childKey).
                                                        toString());
                                            childListItem.putAttribute(childKey,
                                                                       corpChildName1);
                                        } catch (Exception e3) {
                                            childListItem.putAttribute(childKey,
                                                                       child.get(childKey));
                                        }
                                    }
                                    // The second level repeats the same pattern on each child. Its
                                    // key is built from the child's own name, owner id and
                                    // grandchild name, and its values go through the same unescape
                                    // fallback.
                                    if (needMasterDetail) {
                                        ArrayList<String> childObjs1 =
                                            childListItem.getChildNames();
                                        if (childObjs1 != null) {
                                            for (String key2 : childObjs1) {
                                                try {
                                                    // objNametoLoad is reassigned before every deeper
                                                    // lookup, so an earlier key never carries into the
                                                    // next one.
                                                    objNametoLoad =
                                                            childListItem.getName() + "-" +
                                                            childListItem.getOwnerId() + "-" +
                                                            key2;
                                                    JSONArray childArray2 =
                                                        jsonObj.getJSONArray(objNametoLoad);
                                                    for (int k2 = 0;
                                                         k2 <
                                                         childArray2.length();
                                                         k2++) {
                                                        JSONObject child2 =
                                                            childArray2.getJSONObject(k2);
                                                        DataObject childListItem2 =
                                                            dataObjectFactory.create(key2);

                                                        JSONArray childKeyArray2 =
                                                            child2.names();
                                                        for (int k3 = 0;
                                                             k3 <
                                                             childKeyArray2.length();
                                                             k3++) {
                                                            String childKey2 =
                                                                childKeyArray2.getString(k3);
                                                            try {
                                                                String corpChildName2 =
                                                                    ExpenseUtils.unescapeXml(child2.get(childKey2).
                                                                            toString());
                                                                childListItem2.putAttribute(childKey2,
                                                                                            corpChildName2);
                                                            } catch (Exception e2) {
                                                                childListItem2.putAttribute(childKey2,
                                                                                            child2.get(childKey2));
                                                            }

                                                        }
                                                        // The third level is reached only when loadDetail,
                                                        // needMasterDetail and loadLevel2 are all true.
                                                        // There is no fourth level, so child names of these
                                                        // items are never followed.
                                                        if (loadLevel2) {
                                                            ArrayList<String> childObjs3 =
                                                                childListItem2.getChildNames();
                                                            if (childObjs3 !=
                                                                null) {
                                                                for (String key3 :
                                                                     childObjs3) {
                                                                    try {
                                                                        objNametoLoad =
                                                                                childListItem2.getName() + "-" +
                                                                                childListItem2.getOwnerId() +
                                                                                "-" +
                                                                                key3;
                                                                        JSONArray childArray3 =
                                                                            jsonObj.getJSONArray(objNametoLoad);
                                                                        for (int m =
                                                                             0;
                                                                             m <
                                                                             childArray3.length();
                                                                             m++) {
                                                                            JSONObject child3 =
                                                                                childArray3.getJSONObject(m);
                                                                            DataObject childListItem3 =
                                                                                dataObjectFactory.create(key3);

                                                                            JSONArray childKeyArray3 =
                                                                                child3.names();
                                                                            for (int m1 =
                                                                                 0;
                                                                                 m1 <
                                                                                 childKeyArray3.length();
                                                                                 m1++) {
                                                                                String childKey3 =
                                                                                    childKeyArray3.getString(m1);
                                                                                try {
                                                                                    String corpChildName =
                                                                                        ExpenseUtils.unescapeXml(child3.get(childKey3).
                                                                                                toString());
                                                                                    childListItem3.putAttribute(childKey3,
                                                                                                                corpChildName);
                                                                                } catch (Exception e0) {
                                                                                    childListItem3.putAttribute(childKey3,
                                                                                                                child3.get(childKey3));
                                                                                }
                                                                            }
                                                                            // putChild is called once per array element, so
                                                                            // several children with the same name are handed to
                                                                            // the parent one at a time; how they accumulate
                                                                            // under that name is up to the subclass.
                                                                            childListItem2.putChild(key3,
                                                                                                    childListItem3);
                                                                        }
                                                                    } catch (JSONException e1) {
                                                                        // Logging is skipped when AppState reports that the
                                                                        // app cannot proceed, and the failure is then
                                                                        // dropped silently. Either way, loading moves on to
                                                                        // the next child name.
                                                                        if (AppState.getInstance().canProceed()) {
                                                                            Logger.logException("JSONUtil",
                                                                                                "buildDataObjects Level 3",
                                                                                                e1);
                                                                        }
                                                                    } catch (Exception e4) {
                                                                        if (AppState.getInstance().canProceed()) {
                                                                            Logger.logException("JSONUtil",
                                                                                                "buildDataObjects Level 3",
                                                                                                e4);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Each grandchild is attached only after its own
                                                        // third-level children, so it is complete when
                                                        // handed to its parent.
                                                        childListItem.putChild(key2,
                                                                               childListItem2);
                                                    }
                                                } catch (JSONException e2) {
                                                    if (AppState.getInstance().canProceed()) {
                                                        Logger.logException("JSONUtil",
                                                                            "buildDataObjects Level 2",
                                                                            e2);
                                                    }
                                                } catch (Exception e4) {
                                                    if (AppState.getInstance().canProceed()) {
                                                        Logger.logException("JSONUtil",
                                                                            "buildDataObjects Level 2",
                                                                            e4);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //add children
                                    listItem.putChild(key, childListItem);
                                }
                            } catch (JSONException e1) {
                                // If the failure happens partway through a child array, children
                                // already attached from earlier elements of that array stay in
                                // place.
                                if (AppState.getInstance().canProceed()) {
                                    Logger.logException("JSONUtil", "buildDataObjects Level 1",
                                                        e1);
                                }
                            } catch (Exception e4) {
                                if (AppState.getInstance().canProceed()) {
                                    Logger.logException("JSONUtil", "buildDataObjects Level 1",
                                                        e4);
                                }
                            }
                        }
                    }
                }
                // The parent is added whether or not its children loaded, so a failed child lookup
                // never drops a top-level item.
                resultObj.add(listItem);
            }
        }
        return resultObj;
    }


    /**
     * Wraps one item as a one-element array keyed by its name; an item named "Expense" gives
     * {"Expense":[{...}]}. The name is inserted as is, without escapeJson.
     */
    public String toJsonObject(DataObject item) {

        String jsonTxt = "{";
        jsonTxt += "\"" + item.getName() + "\":[";
        jsonTxt += objectToJson(item);
        jsonTxt += "]}";
        return jsonTxt;
    }


    /**
     * Every element must be a DataObject, or the cast throws ClassCastException. The array key is
     * the name of the last item, and an empty list gives {"":[]}.
     */
    public String listToJson(ArrayList listItems) {
        String txt = "";
        String name = "";
        // Items are joined with commas and the trailing comma is cut afterwards. For two items
        // named "Expense", the result is {"Expense":[{...},{...}]}.
        for (int i = 0; i < listItems.size(); i++) {
            DataObject item = (DataObject) listItems.get(i);
            name = item.getName();
            txt += objectToJson(item) + ",";


        }

        if (txt.endsWith(",")) {
            txt = txt.substring(0, txt.lastIndexOf(","));
        }

        txt = "\"" + name + "\":[" + txt + "]";
        txt = "{" + txt + "}";
        return txt;
    }

    /**
     * Writes one item as a JSON object from getKeys and getAttribute. An ArrayList value becomes a
     * nested array keyed by the name of its last element rather than by the attribute key. Every
     * other value is written as a quoted string, so a Double 12.5 becomes "12.5". Keys are written
     * without escaping.
     */
    public String objectToJson(DataObject item) {
        String json="{";
        Set<String> keys = item.getKeys();
        for (String itemkey : keys) {
            String val = null;
            Object objVal = item.getAttribute(itemkey);
            if (objVal instanceof java.util.ArrayList) {
                ArrayList listVal = (ArrayList) objVal;
                String name = "";
                String listObjs = "";
                for (int i = 0; i < listVal.size(); i++) {
                    // Each list element must be a DataObject. Anything else throws
                    // ClassCastException out of this method, because this branch has no catch.
                    DataObject listItem = (DataObject) listVal.get(i);
                    String content = objectToJson(listItem);
                    listObjs += content + ",";
                    name = listItem.getName();
                }
                if (listObjs.endsWith(",")) {
                    listObjs = listObjs.substring(0, listObjs.lastIndexOf(","));
                }

                // An empty list leaves name as "", so nothing at all is written for that
                // attribute.
                if (name.length() > 0) {
                    json += "\"" + name + "\":[" + listObjs + "],";
                }

            } else {
                try {
                    // Strings pass through ExpenseUtils.escapeXml and then escapeJson, and
                    // readNestedObjects reverses the XML step with unescapeXml on read. Non-string
                    // values get only the JSON escaping.
                    if (objVal instanceof String) {
                        String strValue =ExpenseUtils.escapeXml(objVal.toString());
                        val = escapeJson(strValue);
                        json += "\"" + itemkey + "\":" + "\"" + val + "\",";

                    } else {
                        val = escapeJson(objVal.toString());
                        json += "\"" + itemkey + "\":" + "\"" + val + "\",";
                    }
                } catch (Exception err) {
                    json += "\"" + itemkey + "\":" + "\"" + objVal + "\",";
                }
            }
        }
        // Cuts the comma left after the last field; an item with no keys gives "{}".
        if (json.endsWith(","))
            json=json.substring(0, json.lastIndexOf(","));

        json += "}";
        return json;

    }

    /**
     * Reads use whatever factory is set at the time of the call, and passing null makes them
     * return empty lists again.
     */
    public void setDataObjectFactory(ExpenseFactory dataObjectFactory) {
        this.dataObjectFactory = dataObjectFactory;
    }

    /**
     * Every read creates its items through this factory, by type name, remapped name or child
     * name.
     */
    private ExpenseFactory dataObjectFactory;
}
