/*
 * Holds, as one shared instance, the expense data the app works with in memory. Reference lists
 * are read from local database result sets by the load methods, and server JSON is parsed by the
 * build methods, with lookups over both. Each row or JSON entry becomes a DataObject subclass,
 * picked by a row-set name through typeIds and createObjectByType. After reading, linked data is
 * joined: policy lines to policies by policy id, types to templates, fields and options to data
 * capture rules, value sets to dffs, and tasks to projects. Some calls must come in order:
 * buildExpenses reads profile attributes, currencies and potential matches, buildItemizeTypes
 * reads templates, and the data capture field and option loaders need rules already held.
 */
package com.oracle.expenses;

import android.app.Activity;
import android.content.Context;
import android.util.LongSparseArray;

import app.attrs.AppState;
import app.attrs.ExpenseFactory;
import app.attrs.Logger;
import app.expense.db.DbWorker;
import app.expense.db.PageFlowScope;
import app.policy.MiscPolicy;
import app.policy.MiscPolicyLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ExpenseFactory is met through create, which listFromResultSet calls for every row it reads and
 * which the serializer can reach once setDataObjectFactory has been given this instance.
 */
public class ExpenseRepository implements ExpenseFactory
{
    /**
     * The one shared instance, built in the static block; the constructor is private, so
     * getInstance is the only way other classes reach it.
     */
    private static final ExpenseRepository instance;
    /**
     * Maps a row-set name to the id that createObjectByType switches on; a name that is absent
     * makes typeIdOf return -1, and create then returns null.
     */
    private static HashMap<String, Integer> typeIds = new HashMap<>();
    /**
     * Country code to country name, filled by buildCountryMappings from the countries.json asset;
     * no method of this class removes entries, and a repeated code overwrites the earlier name.
     */
    public HashMap<String, String> countryNames;
    /**
     * Expense templates; loadTemplates gives each its expenseTypes, and checkTypes,
     * buildItemizeTypes and getActiveTemplates read them afterwards.
     */
    private ArrayList<DataObject> templates;
    /**
     * Parent and child type links, each an ExpenseTypeLink, read by buildItemizeTypes to fill
     * itemizeTypeMap.
     */
    private ArrayList<DataObject> itemizeTypes;
    private ArrayList<DataObject> currencies;
    private ArrayList<DataObject> territoryCurrencies;
    /**
     * Currency code to Currency, filled from the currencies list by loadCurrencies and
     * buildCurrencies. No method here clears it, so codes from earlier loads stay and a repeated
     * code points to the newest object. buildExpenses reads it for the triangulated rate.
     */
    private HashMap<String, DataObject> currenciesByCode;

    /**
     * The working expense list; buildExpenses, buildLimitedExpenses, buildLimitedExpenseReports
     * and addExpense all change it in place, so references handed out by getExpenses see those
     * changes.
     */
    private ArrayList<DataObject> expenses;
    /**
     * Expenses from the ExpenseBackUp section, built by buildExpensesBackup; they are Expense
     * objects with the ExpenseBackUp row-set name.
     */
    private ArrayList<DataObject> backupExpenses;

    private ArrayList<DataObject> policyHeaders;

    private ArrayList<DataObject> airfarePolicies;

    private ArrayList<DataObject> entertainmentPolicies;

    private ArrayList<DataObject> miscPolicies;

    private ArrayList<DataObject> mealPolicies;

    private ArrayList<DataObject> mileagePolicies;

    private ArrayList<DataObject> accommodationPolicies;

    private ArrayList<DataObject> expenseHistory;

    private ArrayList<DataObject> expenseReports;

    private ArrayList<DataObject> expenseReportHistory;

    /**
     * Read by buildExpenses to count each expense's open matches, so buildPotentialMatches has to
     * run first for the counts to reflect the same data.
     */
    private ArrayList<DataObject> potentialMatches;

    private ArrayList<DataObject> profileAttributes;

    private ArrayList<DataObject> projects;

    private ArrayList<DataObject> expenditureOrgs;

    private ArrayList<DataObject> companyCostCenters;

    private ArrayList<DataObject> attendees;

    private ArrayList<DataObject> dffs;

    private ArrayList<DataObject> taxCodes;

    private ArrayList<DataObject> policyTypeMaps;

    private ArrayList<DataObject> lookupValues;
    private ArrayList<DataObject> attendeeSetups;

    private ArrayList<DataObject> dataCaptureRules;

    private ArrayList<DataObject> exchangeRateOptions;

    private ArrayList<DataObject> expenseSetupOptions;

    private ArrayList<DataObject> expenseLocations;

    /**
     * Set only through setCurrentLocation; no method of this class derives it.
     */
    private ExpenseLocation currentLocation = null;

    /**
     * Recently used locations; getTopRecentLocations sorts this list in place, newest last-used
     * date first, so isRecentLocation and everything built on it reorder it as a side effect.
     */
    private ArrayList<DataObject> recentLocations;

    /**
     * Sorted in place, newest first, every time getRecentExpenditureOrgs is called.
     */
    private ArrayList<DataObject> recentExpenditureOrgs;

    private ArrayList<DataObject> expensesProfileValues;

    private ArrayList<DataObject> locationSearchResults;

    private ExpenseAttendee userProfile;

    /**
     * Value set values filled by buildDffValueSetValueSearchResults or setDffValueSetValues; it is
     * a separate store from the per-set map below.
     */
    private ArrayList<DataObject> dffValueSetValues;
    /**
     * Value set id to its searched values; written only by addDffValueSetValueSearchResults and
     * clearDffValueSetValueSearchResults, read by the two getters.
     */
    private HashMap<Long, ArrayList<DffResponseData>> dffValueSetValueSearchResults = new HashMap<>();

    /**
     * Active flag per value set id, written by setDffActiveFlag.
     */
    private LongSparseArray<Boolean> dffActiveFlags = new LongSparseArray<>();
    /**
     * Value set id to its active values; written by addActiveDffValueSetValues and
     * clearActiveDffValueSetValues.
     */
    private HashMap<Long, ArrayList<DffResponseData>> dffValueSetValueActive = new HashMap<>();

    /**
     * Parent and dependent segment pairs, read by getDependentSegmentValues.
     */
    private ArrayList<DataObject> dependentSegments;

    /**
     * Segment bind variables, filtered by segment name in getBindVariablesByType.
     */
    private ArrayList<DataObject> bindVariables;
    /**
     * Passed to getWarnings in the expense build methods; it holds whatever setActivity last
     * stored.
     */
    private Activity activity;
    /**
     * Parent expense type id to the ids of its child itemization types, rebuilt by
     * buildItemizeTypes and read through getItemizeTypeMap.
     */
    private HashMap<Long, ArrayList<Long>> itemizeTypeMap = new HashMap<>();

    private ArrayList<DataObject> paymentMethods;

    static
    {
        instance = new ExpenseRepository();
        typeIds.put("Expense", 1);
        typeIds.put("ExpenseHistory", 2);
        typeIds.put("Template", 3);
        typeIds.put("Type", 4);
        typeIds.put("ItemizeTypes", 25);
        typeIds.put("Currency", 5);
        typeIds.put("TerritoryCurrency", 6);
        typeIds.put("ExpenseReport", 7);
        typeIds.put("ExpenseReportHistory", 8);
        typeIds.put("PolicyViolation", 9);
        typeIds.put("ExpAttendee", 10);
        // Expense is put a second time, so the later id 11 replaces 1, and ExpenseHistory likewise
        // resolves to 12; createObjectByType builds the same object for 1 and 11 and for 2 and 12,
        // so create gives the same result either way.
        typeIds.put("Expense", 11);
        typeIds.put("ExpenseHistory", 12);
        typeIds.put("ProfileAttribute", 13);
        typeIds.put("OUOption", 14);
        typeIds.put("Approval", 15);
        typeIds.put("Projects", 16);
        typeIds.put("Tasks", 55);
        typeIds.put("ExpenditureOrgs", 35);
        typeIds.put("Attachment", 17);
        typeIds.put("Dff", 18);
        typeIds.put("DffValueSet", 19);
        typeIds.put("DffValueSetValue", 20);
        typeIds.put("TaxCode", 21);
        typeIds.put("CompanyCostCenters", 22);
        typeIds.put("ExpenseBackUp", 23);
        typeIds.put("PotentialMatches", 24);
        typeIds.put("MileagePolicy", 26);
        typeIds.put("MileagePolicyLine", 27);
        typeIds.put("PolicyTypeMap", 28);
        typeIds.put("LookUpValues", 29);
        typeIds.put("DataCaptureRules", 30);
        typeIds.put("DataCaptureFields", 32);
        typeIds.put("DataCaptureOptions", 31);
        typeIds.put("PolicyHeader", 33);
        typeIds.put("PolicyScheduleOption", 34);
        typeIds.put("ExpLocation", 36);
        typeIds.put("ExchangeRateOptions", 37);
        typeIds.put("MealPolicy", 39);
        typeIds.put("MealPolicyLine", 40);
        typeIds.put("AccommodationPolicy", 41);
        typeIds.put("AccommodationPolicyLine", 42);
        typeIds.put("DependentDFFSegments", 48);
        typeIds.put("BindVariables", 49);
        typeIds.put("ExpensesSetupOptions", 43);
        typeIds.put("ExpenseLocations", 44);
        // This id, 45, has no case in createObjectByType, which is why listFromResultSet renames
        // this row-set name to ExpenseLocations before creating rows.
        typeIds.put("RecentlyUsedExpenseLocations", 45);
        typeIds.put("AirfarePolicy", 46);
        typeIds.put("AirfarePolicyLine", 47);
        typeIds.put("ExpensesProfileValues", 50);
        typeIds.put("EntertainmentPolicy", 53);
        typeIds.put("EntertainmentPolicyLine", 54);
        typeIds.put("MiscPolicy", 51);
        typeIds.put("MiscPolicyLine", 52);
        typeIds.put("PaymentMethod", 56);
    }

    /**
     * Only the two maps are created here; every list field starts null until its load or build
     * method runs, so the plain list getters can return null.
     */
    private ExpenseRepository()
    {
        countryNames = new HashMap<>();
        currenciesByCode = new HashMap<>();
    }

    /**
     * Reads every remaining row of resultSet into a new object of the given type, storing each
     * column under its label as a string attribute. The cursor is left after the last row, so a
     * second call on the same result set yields nothing unless it is moved back, as checkTypes
     * does with beforeFirst. An SQLException from the cursor or metadata reaches the caller.
     * Example: columns CurrencyCode=USD and Precision=null give a Currency holding "USD" and
     * "EXMNULL".
     */
    public static ArrayList<DataObject> listFromResultSet(ResultSet resultSet, String type) throws SQLException
    {
        ArrayList<DataObject> result = new ArrayList<>();
        ExpenseRepository factory = ExpenseRepository.getInstance();
        if (factory != null)
        {
            // Recently used locations and expenditure orgs are built with the regular location and org types.
            if (type.equals("RecentlyUsedExpenseLocations"))
            {
                // RecentlyUsedExpenseLocations maps to id 45, which createObjectByType has no case
                // for, so without this rename create would return null for every row.
                type = "ExpenseLocations";
            }
            if (type.equals("RecentlyUsedExpenditureOrg"))
            {
                // RecentlyUsedExpenditureOrg has no entry in typeIds at all, so it would give id
                // -1 and no object.
                type = "ExpenditureOrgs";
            }
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount = metaData.getColumnCount();
            while (resultSet.next())
            {
                // A fresh object per row; if create gives null for the type, the first
                // putAttribute call throws NullPointerException, which is not caught here.
                DataObject current = factory.create(type);
                for (int i = 1; i <= columnCount; i++)
                {
                    String label = metaData.getColumnLabel(i);
                    // Every column is read as a string, whatever its SQL type.
                    String value = readColumnString(resultSet, i);
                    current.putAttribute(label, value);
                }
                result.add(current);
            }
        }
        return result;
    }

    /**
     * Reads businessUnitId from the page flow scope and returns its toString, or an empty string
     * when nothing is stored there.
     */
    public static String getBusinessUnitId()
    {
        String result = "";
        Object businessUnitId = PageFlowScope.get("#{pageFlowScope.businessUnitId}");
        if (businessUnitId != null)
        {
            result = businessUnitId.toString();
        }
        return result;
    }

    /**
     * listFromResultSet calls this for every column, so no attribute it stores is null.
     */
    private static String readColumnString(ResultSet resultSet, int i) throws SQLException
    {
        // Null columns are stored as the EXMNULL marker.
        String result = resultSet.getString(i);
        if (result == null)
        {
            result = "EXMNULL";
        }
        return result;
    }

    public static final ExpenseRepository getInstance()
    {
        return instance;
    }

    /**
     * Orders two expenditure orgs by last-used date, oldest first; getRecentExpenditureOrgs
     * reverses it so the newest comes first.
     */
    private static int compareExpenditureOrgs(ExpenditureOrg o1, ExpenditureOrg o2)
    {
        return o1.getLastUsedDate().compareTo(o2.getLastUsedDate());
    }

    /**
     * Used by loadAccommodationPolicies. Both ids pass through String.valueOf, so they are
     * compared as text, and two values that print the same match even when their types differ,
     * such as a number 5 and the string "5".
     */
    private static boolean matchesAccommodationLine(ExpensePolicy p, DataObject o)
    {
        // policies and their lines are joined by policy id
        return String.valueOf(p.getAttribute("PolicyId")).equals(String.valueOf(o.getAttribute("PolicyId")));
    }

    /**
     * Used by loadAirfarePolicies to pick each airfare policy's lines, with the same text
     * comparison of PolicyId.
     */
    private static boolean matchesAirfareLine(AirfarePolicy p, DataObject o)
    {
        // policies and their lines are joined by policy id
        return String.valueOf(p.getAttribute("PolicyId")).equals(String.valueOf(o.getAttribute("PolicyId")));
    }

    /**
     * Used by loadMealPolicies to pick each meal policy's lines, with the same text comparison of
     * PolicyId.
     */
    private static boolean matchesMealLine(MealsPolicy p, DataObject o)
    {
        // policies and their lines are joined by policy id
        return String.valueOf(p.getAttribute("PolicyId")).equals(String.valueOf(o.getAttribute("PolicyId")));
    }

    /**
     * Takes a plain Policy because EntertainmentPolicy rows are created as Policy objects (type id
     * 53); used by loadEntertainmentPolicies.
     */
    private static boolean matchesEntertainmentLine(Policy p, DataObject o)
    {
        // policies and their lines are joined by policy id
        return String.valueOf(p.getAttribute("PolicyId")).equals(String.valueOf(o.getAttribute("PolicyId")));
    }

    /**
     * Used by loadMiscPolicies to pick each misc policy's lines, with the same text comparison of
     * PolicyId.
     */
    private static boolean matchesMiscLine(MiscPolicy p, DataObject o)
    {
        // policies and their lines are joined by policy id
        return String.valueOf(p.getAttribute("PolicyId")).equals(String.valueOf(o.getAttribute("PolicyId")));
    }

    /**
     * Used by loadMileagePolicies to pick each mileage policy's lines, with the same text
     * comparison of PolicyId.
     */
    private static boolean matchesMileageLine(MileagePolicy p, DataObject o)
    {
        // policies and their lines are joined by policy id
        return String.valueOf(p.getAttribute("PolicyId")).equals(String.valueOf(o.getAttribute("PolicyId")));
    }

    /**
     * Used by loadDataCaptureFields; o must be an ExpenseRule, which create builds for
     * DataCaptureFields, or the cast throws ClassCastException.
     */
    private static boolean matchesDataCaptureRuleField(DataCaptureGroup rule, DataObject o)
    {
        ExpenseRule field = (ExpenseRule)o;
        return rule.getRuleId() == field.getRuleId();
    }

    /**
     * Used by loadDataCaptureOptions; rows come from create as DataCaptureOption objects for the
     * DataCaptureOptions type.
     */
    private static boolean matchesDataCaptureRuleOption(DataCaptureGroup rule, DataObject o)
    {
        DataCaptureOption option = (DataCaptureOption)o;
        return rule.getRuleId() == option.getRuleId();
    }

    /**
     * Used by buildLimitedExpenseReportHistory to find held history entries that share the owner
     * id of the first incoming entry.
     */
    private static boolean matchesExpenseReportKey(DataObject er, DataObject o)
    {
        return er.getOwnerId().equals(o.getOwnerId());
    }

    /**
     * Used by loadDffs; value sets are built as DffValueSetValue objects (type id 19), so a set is
     * joined to a dff by value set id.
     */
    private static boolean matchesDffValueSet(DffFieldData dff, DataObject o)
    {
        DffValueSetValue valueSet = (DffValueSetValue)o;
        return dff.getValueSetId() == valueSet.getValueSetId();
    }

    /**
     * Used by loadDffs; single values are DffResponseData objects (type id 20), joined to their
     * set by value set id.
     */
    private static boolean matchesDffValueSetValue(DffValueSetValue valueSet, DataObject o)
    {
        DffResponseData value = (DffResponseData)o;
        return valueSet.getValueSetId() == value.getValueSetId();
    }

    // Projects matching the profile's default project come first, then projects with task awards.
    private static int compareProjects(HashSet<Long> awardedProjectIds, String defaultProjectName, DataObject first,
        DataObject second)
    {
        Project firstProject = (Project)first;
        Project secondProject = (Project)second;
        int firstAwarded = awardedProjectIds.contains(firstProject.getProjectId()) ? 1 : 0;
        int secondAwarded = awardedProjectIds.contains(secondProject.getProjectId()) ? 1 : 0;
        // Rank is 2 for a project named like the default, 1 for a project with task awards and 0
        // otherwise; second's rank is compared against first's, so higher ranks sort earlier.
        // Example: ranks A=0, B=2, C=1 sort to B, C, A, and List.sort keeps equal ranks in result
        // set order.
        int firstRank = firstProject.getProjectName() != null &&
                        firstProject.getProjectName().equals(defaultProjectName) ? 2 : firstAwarded;
        return Integer.compare(secondProject.getProjectName() != null &&
                               secondProject.getProjectName().equals(defaultProjectName) ? 2 : secondAwarded,
            firstRank);
    }

    /**
     * Used by loadTemplates; types are ExpenseType objects joined to templates by template id.
     */
    private static boolean matchesTemplateType(ExpenseTemplate template, DataObject o)
    {
        ExpenseType type = (ExpenseType)o;
        return template.getTemplateId() == type.getTemplateId();
    }

    /**
     * Joins the lines of the countries.json asset with no separator between them. On an
     * IOException the text read so far is returned, possibly none, and the reader, once opened, is
     * closed in finally.
     */
    private String readCountriesFromAssets(Context context)
    {
        Logger.logMessage("DataObjectFactory", "readCountriesFromAssets", "Start");
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("countries.json")));
            String line;
            while ((line = reader.readLine()) != null)
            {
                builder.append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.logMessage("DataObjectFactory", "readCountriesFromAssets", "End");
        return builder.toString();
    }

    /**
     * Replaces in place the first recent location with the same geography id as newLocation and
     * stops; the list is unchanged when none matches. recentLocations must be non-null, which
     * holds because addRecentLocation calls this only after isRecentLocation found a match in it.
     */
    private void replaceRecentLocation(ExpenseLocation newLocation)
    {
        ListIterator<DataObject> listIterator = recentLocations.listIterator();
        while (listIterator.hasNext())
        {
            ExpenseLocation current = (ExpenseLocation)listIterator.next();
            if (current.getGeographyId() == newLocation.getGeographyId())
            {
                listIterator.set(newLocation);
                Logger.logMessage("DataObjectFactory", "updateRecentLocation", "Current Location: " + current.toString());
                Logger.logMessage("DataObjectFactory", "updateRecentLocation", "Updated Location: " + newLocation.toString());
                break;
            }
        }
    }

    /**
     * Gives -1 for a name missing from typeIds; -1 has no case in createObjectByType.
     */
    private static int typeIdOf(String type)
    {
        int result = -1;
        Integer typeId = typeIds.get(type);
        if (typeId != null)
        {
            result = typeId;
        }
        return result;
    }

    /**
     * Replaces the currency list from the result set, then indexes every currency by code. If the
     * read fails, the list and the map keep their earlier contents. SQL failures are logged only
     * while AppState allows proceeding; any other failure is always logged.
     */
    public void loadCurrencies(ResultSet resultSet)
    {
        try
        {
            this.currencies = ExpenseRepository.listFromResultSet(resultSet, "Currency");
            int count = this.currencies.size();
            for (int i = 0; i < count; i++)
            {
                Currency current = (Currency)currencies.get(i);
                currenciesByCode.put(current.getCurrencyCode(), current);
            }
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildCurrencies", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildCurrencies", e);
        }
    }

    public ArrayList<DataObject> getAccommodationPolicies()
    {
        return accommodationPolicies;
    }

    public ArrayList<DataObject> getPolicyTypeMaps()
    {
        return policyTypeMaps;
    }

    /**
     * Gives each data capture rule the fields whose rule id equals its own, replacing its earlier
     * fields. Rules must already be held: with none it returns without reading the result set. If
     * the read fails, fields stays null and the rules keep what they had. A field whose rule id
     * matches no rule is dropped, and a rule with no field gets an empty list.
     */
    public void loadDataCaptureFields(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildDataCaptureRules", "Start");
        ArrayList<DataObject> fields = null;
        if (dataCaptureRules != null && !dataCaptureRules.isEmpty())
        {
            try
            {
                fields = listFromResultSet(resultSet, "DataCaptureFields");
            }
            catch (SQLException e)
            {
                Logger.logException("DataObjectFactory", "buildDataCaptureRules", e);
            }
        }
        else
        {
            return;
        }
        Logger.logMessage("DataObjectFactory", "buildDataCaptureRules", "End");
        if (fields != null)
        {
            if (dataCaptureRules == null)
            {
                return;
            }
            for (DataObject o : dataCaptureRules)
            {
                DataCaptureGroup rule = (DataCaptureGroup)o;
                List<DataObject> foundFields =
                    fields.stream().filter(field -> ExpenseRepository.matchesDataCaptureRuleField(rule, field)).
                        collect(Collectors.toList());
                // A new list per rule, so rules never share one fields list; the field objects
                // themselves are shared, not copied.
                rule.fields = new ArrayList(foundFields);
            }
        }
    }

    public ArrayList<DataObject> getAirfarePolicies()
    {
        return airfarePolicies;
    }

    public ArrayList<DataObject> getPotentialMatches()
    {
        return this.potentialMatches;
    }

    /**
     * Same flow as loadDataCaptureFields, for options: rules must be held, a failed read leaves
     * them as they were, and each rule gets a new list of the options with its rule id.
     */
    public void loadDataCaptureOptions(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildDataCaptureRules", "Start");
        ArrayList<DataObject> options = null;
        if (dataCaptureRules != null && !dataCaptureRules.isEmpty())
        {
            try
            {
                options = listFromResultSet(resultSet, "DataCaptureOptions");
            }
            catch (SQLException e)
            {
                Logger.logException("DataObjectFactory", "buildDataCaptureRules", e);
            }
        }
        else
        {
            return;
        }
        Logger.logMessage("DataObjectFactory", "buildDataCaptureRules", "End");
        if (options != null)
        {
            if (dataCaptureRules == null)
            {
                return;
            }
            for (DataObject o : dataCaptureRules)
            {
                DataCaptureGroup rule = (DataCaptureGroup)o;
                List<DataObject> foundOptions =
                    options.stream().filter(option -> ExpenseRepository.matchesDataCaptureRuleOption(rule, option)).
                        collect(Collectors.toList());
                rule.options = new ArrayList(foundOptions);
            }
        }
    }

    /**
     * Flattens every per-set search list into one new list; the order of the sets follows HashMap
     * iteration and is not defined, while the values of each set keep their order.
     */
    public ArrayList<DffResponseData> getAllDffValueSetValues()
    {
        ArrayList<DffResponseData> valueSetValues = new ArrayList<>();
        for (Map.Entry<Long, ArrayList<DffResponseData>> entry : dffValueSetValueSearchResults.entrySet())
        {
            valueSetValues.addAll(entry.getValue());
        }
        return valueSetValues;
    }

    public ArrayList<DataObject> getProfileAttributes()
    {
        return profileAttributes;
    }

    /**
     * A first-time call replaces the rules with those parsed from jsonString, others append. On
     * the first-time path a parse failure keeps the earlier rules, because the assignment is never
     * reached; on the append path the list may have been created empty.
     */
    public void buildDataCaptureRules(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildDataCaptureRules", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                dataCaptureRules =
                    serializer.parseNestedObjects(jsonString, "DataCaptureRules", true, true, false);
            }
            else
            {
                if (dataCaptureRules == null)
                {
                    dataCaptureRules = new ArrayList<>();
                }
                dataCaptureRules.addAll(serializer.parseNestedObjects(
                    jsonString, "DataCaptureRules", true, true, false));
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildDataCaptureRules", e);
        }
        Logger.logMessage("DataObjectFactory", "buildDataCaptureRules", "End");
    }

    /**
     * Returns a new list, so callers can change it without touching expenseLocations; the location
     * objects are shared.
     */
    public ArrayList<ExpenseLocation> getExpenseLocationList()
    {
        ArrayList<ExpenseLocation> list = new ArrayList<>();
        if (expenseLocations != null && expenseLocations.size() > 0)
        {
            for (DataObject dataObject : expenseLocations)
            {
                list.add((ExpenseLocation)dataObject);
            }
        }
        return list;
    }

    /**
     * Linear search by project id; it expects projects to be non-null, which loadProjects ensures
     * even when its queries fail.
     */
    public Project findProjectById(long projectId)
    {
        for (DataObject object : projects)
        {
            Project project = (Project)object;
            if (project.getProjectId() == projectId)
            {
                return project;
            }
        }
        return null;
    }

    /**
     * Replaces the rules; a failed read keeps the earlier rules. Run before loadDataCaptureFields
     * and loadDataCaptureOptions, which skip their work while no rules are held.
     */
    public void loadDataCaptureRules(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildDataCaptureRules", "Start");
        try
        {
            dataCaptureRules = listFromResultSet(resultSet, "DataCaptureRules");
        }
        catch (SQLException e)
        {
            Logger.logException("DataObjectFactory", "buildDataCaptureRules", e);
        }
        Logger.logMessage("DataObjectFactory", "buildDataCaptureRules", "End");
    }

    /**
     * Returns the locations that are not among the five most recent; each isRecentLocation call
     * sorts recentLocations again, so this costs one sort per location.
     */
    public ArrayList<ExpenseLocation> getNonRecentLocations()
    {
        ArrayList<ExpenseLocation> list = new ArrayList<>();
        if (expenseLocations == null)
        {
            return list;
        }
        else if (expenseLocations.size() == 0)
        {
            return list;
        }
        for (DataObject object : expenseLocations)
        {
            ExpenseLocation objectLoc = (ExpenseLocation)object;
            if (!isRecentLocation(objectLoc))
            {
                list.add(objectLoc);
            }
        }
        return list;
    }

    /**
     * First project whose name equals projectName exactly; a null name or no projects gives null.
     */
    public Project findProjectByName(String projectName)
    {
        if (projectName == null)
        {
            return null;
        }
        if (projects == null)
        {
            return null;
        }
        for (DataObject object : projects)
        {
            Project project = (Project)object;
            if (projectName.equals(project.getProjectName()))
            {
                return project;
            }
        }
        return null;
    }

    public ArrayList<DataObject> getAttendees()
    {
        return attendees;
    }

    public ArrayList<DataObject> getProjects()
    {
        return projects;
    }

    public void buildAll(String jsonString, boolean firstTime)
    {
        // In demo mode a built-in section replaces the data set only where it holds data; the
        // empty ones leave the data set of the demo database, which DbWorker opens for the demo user.
        ExpenseJsonSerializer serializer = new ExpenseJsonSerializer();
        serializer.setDataObjectFactory(this);

        if (!AppState.getInstance().isDemoUser())
        {
            buildDependentDffSegments(serializer, jsonString, firstTime);
        }

        if (!AppState.getInstance().isDemoUser())
        {
            buildDffBindVariables(serializer, jsonString, firstTime);
        }

        // jsonString is reassigned, so once one section swaps in its default text every later
        // section also reads that text unless it swaps again. getDefaultJson returns "{}" for each
        // section name tested here, so as written each section reads the caller's string.
        if (AppState.getInstance().isDemoUser() && !"{}".equals(getDefaultJson("PolicyHeader")))
        {
            jsonString = getDefaultJson("PolicyHeader");
        }
        buildPolicyHeaders(serializer, jsonString, firstTime);

        if (AppState.getInstance().isDemoUser() && !"{}".equals(getDefaultJson("ExpenseReport")))
        {
            jsonString = getDefaultJson("ExpenseReport");
        }
        buildExpenseReports(serializer, jsonString, firstTime);

        if (AppState.getInstance().isDemoUser() && !"{}".equals(getDefaultJson("ExpenseReportHistory")))
        {
            jsonString = getDefaultJson("ExpenseReportHistory");
        }
        buildExpenseReportsHistory(serializer, jsonString, firstTime);

        if (AppState.getInstance().isDemoUser() && !"{}".equals(getDefaultJson("PotentialMatches")))
        {
            jsonString = getDefaultJson("PotentialMatches");
        }
        buildPotentialMatches(serializer, jsonString, firstTime);

        if (AppState.getInstance().isDemoUser() && !"{}".equals(getDefaultJson("Expense")))
        {
            jsonString = getDefaultJson("Expense");
        }
        // Potential matches are built before expenses, so the match counts set in buildExpenses
        // use the matches from this build. The currency pass in buildExpenses also needs
        // profile attributes and currencies loaded beforehand, which this method does not do.
        buildExpenses(serializer, jsonString, firstTime);

        if (AppState.getInstance().isDemoUser() && !"{}".equals(getDefaultJson("ExpenseBackUp")))
        {
            jsonString = getDefaultJson("ExpenseBackUp");
        }
        buildExpensesBackup(serializer, jsonString, firstTime);

        if (AppState.getInstance().isDemoUser() && !"{}".equals(getDefaultJson("ExpenseHistory")))
        {
            jsonString = getDefaultJson("ExpenseHistory");
        }
        buildExpensesHistory(serializer, jsonString, firstTime);

        if (AppState.getInstance().isDemoUser() && !"{}".equals(getDefaultJson("ExpAttendee")))
        {
            jsonString = getDefaultJson("ExpAttendee");
        }
        buildAttendees(serializer, jsonString, firstTime);
    }

    /**
     * Bind variables whose segment name equals type, in stored order; an empty list when none are
     * held.
     */
    public ArrayList<SegmentVariable> getBindVariablesByType(String type)
    {
        if (bindVariables == null)
        {
            return new ArrayList<>();
        }
        else if (bindVariables.size() == 0)
        {
            return new ArrayList<>();
        }
        ArrayList<SegmentVariable> list = new ArrayList<>();
        for (DataObject object : bindVariables)
        {
            SegmentVariable variable = (SegmentVariable)object;
            if (variable.getSegmentName().equals(type))
            {
                list.add(variable);
            }
        }
        return list;
    }

    /**
     * Sorts recentLocations in place, newest last-used date first, and returns up to five of them
     * in that order. Example: with seven recent locations, the five newest are returned and the
     * field stays sorted.
     */
    public ArrayList<ExpenseLocation> getTopRecentLocations()
    {
        ArrayList<ExpenseLocation> list = new ArrayList<>();
        if (recentLocations == null || recentLocations.size() == 0)
        {
            return list;
        }

        Comparator<ExpenseLocation> comparator = new Comparator<ExpenseLocation>()
        {
            @Override
            public int compare(ExpenseLocation o1, ExpenseLocation o2)
            {
                return o1.getLastUsedDate().compareTo(o2.getLastUsedDate());
            }
        };

        // The raw List cast lets an ExpenseLocation comparator sort the DataObject list; every
        // element must be an ExpenseLocation, or the comparator's cast throws ClassCastException.
        Collections.sort((List)recentLocations, comparator.reversed());

        if (recentLocations.size() <= 5)
        {
            for (DataObject dataObject : recentLocations)
            {
                list.add((ExpenseLocation)dataObject);
            }
        }
        else
        {
            for (int i = 0; i < 5; i++)
            {
                list.add((ExpenseLocation)recentLocations.get(i));
            }
        }
        return list;
    }

    /**
     * Replaces the pairs on a first-time call or when none are held, otherwise appends. The list
     * is reset before parsing, so a first-time parse failure leaves it empty rather than holding
     * the earlier pairs.
     */
    public void buildDependentDffSegments(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildDependentDffSegments", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime || dependentSegments == null)
            {
                dependentSegments = new ArrayList<>();
            }
            dependentSegments.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString),
                "DependentDFFSegments", true, false, false));
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildDependentDffSegments", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildDependentDffSegments", e);
        }
        Logger.logMessage("DataObjectFactory", "buildDependentDffSegments", "End");
    }

    /**
     * Sorts recentExpenditureOrgs in place, newest last-used date first, and returns all of them;
     * unlike getTopRecentLocations there is no limit of five.
     */
    public ArrayList<ExpenditureOrg> getRecentExpenditureOrgs()
    {
        ArrayList<ExpenditureOrg> list = new ArrayList<>();
        if (!(recentExpenditureOrgs == null || recentExpenditureOrgs.size() == 0))
        {
            Comparator<ExpenditureOrg> comparator = new Comparator<ExpenditureOrg>()
            {
                @Override
                public int compare(ExpenditureOrg o1, ExpenditureOrg o2)
                {
                    return compareExpenditureOrgs(o1, o2);
                }
            };

            Collections.sort((List)recentExpenditureOrgs, comparator.reversed());
            for (DataObject dataObject : recentExpenditureOrgs)
            {
                list.add((ExpenditureOrg)dataObject);
            }
        }
        return list;
    }

    /**
     * Same replace-or-append rule as buildDependentDffSegments, with the same empty list after a
     * first-time parse failure, since the list is reset before parsing.
     */
    public void buildDffBindVariables(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildDffBindVariables", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime || bindVariables == null)
            {
                bindVariables = new ArrayList<>();
            }
            bindVariables.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "BindVariables",
                true, false, false));
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildDffBindVariables", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildDffBindVariables", e);
        }
        Logger.logMessage("DataObjectFactory", "buildDffBindVariables", "End");
    }

    public ArrayList<DataObject> getCompanyCostCenters()
    {
        return companyCostCenters;
    }

    /**
     * First report with the given id, or null when none are held or none matches.
     */
    public ExpenseReport findExpenseReportById(long expenseReportId)
    {
        if (expenseReports == null)
        {
            return null;
        }
        for (DataObject o : expenseReports)
        {
            ExpenseReport report = (ExpenseReport)o;
            if (report.getExpenseReportId() == expenseReportId)
            {
                return report;
            }
        }
        return null;
    }

    /**
     * Builds dffs with their value sets, then bind variables, then dependent segments, all from
     * one jsonString and one serializer; each step catches its own failures, so one failing
     * section does not stop the next.
     */
    public void buildAllDffs(String jsonString, boolean firstTime)
    {
        ExpenseJsonSerializer serializer = new ExpenseJsonSerializer();
        serializer.setDataObjectFactory(this);
        buildDffs(serializer, jsonString, firstTime);
        buildDffBindVariables(serializer, jsonString, firstTime);
        buildDependentDffSegments(serializer, jsonString, firstTime);
    }

    public ArrayList<DataObject> getCurrencies()
    {
        return currencies;
    }

    public ExpenseAttendee getUserProfile()
    {
        return userProfile;
    }

    /**
     * Fills dffValueSetValues, not the per-set map that getDffValueSetValueSearchResults reads;
     * that map is written only by addDffValueSetValueSearchResults and
     * clearDffValueSetValueSearchResults.
     */
    public void buildDffValueSetValueSearchResults(ExpenseJsonSerializer serializer, String jsonString,
        boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildDffValueSetValueSearchResults", "Start");
        serializer.setDataObjectFactory(this);
        // Results are only replaced while the current list is empty; otherwise they are appended.
        boolean replace = (dffValueSetValues != null ? dffValueSetValues.size() : 0) != 0 ? false : firstTime;
        try
        {
            if (replace)
            {
                dffValueSetValues = serializer.readNestedObjectsFromJson(new JSONObject(jsonString),
                    "DffValueSetValue", true, false, false);
            }
            else
            {
                if (dffValueSetValues == null)
                {
                    dffValueSetValues = new ArrayList<>();
                }
                dffValueSetValues.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString),
                    "DffValueSetValue", true, false, false));
            }
        }
        catch (JSONException ex)
        {
            // A failure resets to an empty list, dropping values kept from earlier calls as well.
            dffValueSetValues = new ArrayList<>();
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildDffValueSetValueSearchResults", ex);
            }
        }
        catch (Exception e)
        {
            dffValueSetValues = new ArrayList<>();
            Logger.logException("DataObjectFactory", "buildDffValueSetValueSearchResults", e);
        }
        Logger.logMessage("DataObjectFactory", "buildDffValueSetValueSearchResults",
            "dffValueSetValueSearchResults size: " + dffValueSetValues.size());
        Logger.logMessage("DataObjectFactory", "buildDffValueSetValueSearchResults", "End");
    }

    /**
     * Linear search of the currency list by code; currenciesByCode answers the same lookup by key,
     * but may also hold codes from earlier loads.
     */
    public Currency findCurrency(String currencyCode)
    {
        if (currencyCode != null)
        {
            if (currencies != null)
            {
                for (DataObject object : currencies)
                {
                    Currency currency = (Currency)object;
                    if (currencyCode.equals(currency.getCurrencyCode()))
                    {
                        return currency;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Project rows read from project_task_awards carry their task on the row itself (a task id),
     * instead of a task list of their own.
     */
    private boolean isProjectTaskCombined()
    {
        // Judges by the first project only; after the sort in loadProjects that is the default or
        // an awarded project whenever one exists.
        return projects != null && !projects.isEmpty() && ((Project)projects.get(0)).getTaskId() != 0;
    }

    /**
     * ProjectTask id 0 means no task. In combined project-task mode, each project row carries one task,
     * and a new ProjectTask holding only its id and name is returned. Otherwise each project's task list
     * is searched in project order, and the first match wins.
     */
    public ProjectTask findTask(long taskId)
    {
        if (taskId != 0)
        {
            if (projects != null && !projects.isEmpty())
            {
                if (isProjectTaskCombined())
                {
                    for (DataObject object : projects)
                    {
                        Project project = (Project)object;
                        if (project.getTaskId() == taskId)
                        {
                            ProjectTask task = new ProjectTask();
                            task.setTaskId(project.getTaskId());
                            task.setTaskName(project.getTaskName());
                            return task;
                        }
                    }
                    return null;
                }
                // Each findTaskInProject call searches projects again for the id, so this scan
                // repeats the project search once per project.
                for (DataObject object : projects)
                {
                    ProjectTask task = findTaskInProject(((Project)object).getProjectId(), taskId);
                    if (task != null)
                    {
                        return task;
                    }
                }
            }
        }
        return null;
    }

    /**
     * flag true replaces dffs and false appends to them. Each dff with a value set id is then
     * linked to the first DffValueSetValue with that id from this JSON, and that set receives the
     * DffValueSetValue entries with the same id. When appending, earlier dffs are linked again
     * too, and one whose set is absent from this JSON keeps its previous set.
     */
    public void buildDffs(ExpenseJsonSerializer serializer, String jsonString, boolean flag)
    {
        Logger.logMessage("DataObjectFactory", "buildDffs", "Start");
        serializer.setDataObjectFactory(this);
        ArrayList dffSets = null;
        try
        {
            if (flag)
            {
                dffs = serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "Dff", true, false, false);
                dffSets = serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "DffValueSet", true, false, false);
            }
            else
            {
                if (dffs == null)
                {
                    dffs = new ArrayList<>();
                }
                dffs.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "Dff", true, false, false));
                dffSets = serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "DffValueSet", true, false, false);
            }
            ArrayList dffValueSetValues = null;
            try
            {
                // Read in its own try, so a missing or broken value section still lets each dff
                // link to its set, which then gets an empty value list.
                dffValueSetValues = serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "DffValueSetValue", true, false, false);
            }
            catch (Exception ex)
            {
                Logger.logException("DataObjectFactory", "Inner Exception buildDffs", ex);
            }
            int count = dffs != null ? dffs.size() : 0;
            int total = 0;
            int j = 0;
            DffFieldData currentDffField = null;
            for (int i = 0; i < count; i++)
            {
                currentDffField = (DffFieldData)dffs.get(i);
                // A value set id of 0 means the dff has no value set, and it is left unlinked.
                if (currentDffField.getValueSetId() != 0)
                {
                    total = dffSets != null ? dffSets.size() : 0;
                    for (j = 0; j < total; j++)
                    {
                        DffValueSetValue valueSet = (DffValueSetValue)dffSets.get(j);
                        if (currentDffField.getValueSetId() != valueSet.getValueSetId())
                        {
                            continue;
                        }
                        // A new list for each link, holding every value with the set's id in JSON
                        // order. Example: values for sets 7, 9 and 7 give set 7 a list of the
                        // first and third.
                        ArrayList values = new ArrayList(0);
                        int valueCount = dffValueSetValues != null ? dffValueSetValues.size() : 0;
                        for (int k = 0; k < valueCount; k++)
                        {
                            DffResponseData value = (DffResponseData)dffValueSetValues.get(k);
                            if (value.getValueSetId() == valueSet.getValueSetId())
                            {
                                values.add(value);
                            }
                        }
                        valueSet.setValues(values);
                        currentDffField.setValueSet(valueSet);
                        // Only the first set with a matching id is used; any later set with the
                        // same id is ignored.
                        break;
                    }
                    dffs.set(i, currentDffField);
                }
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildDffs", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildDffs", e);
        }
        Logger.logMessage("DataObjectFactory", "buildDffs", "End");
    }

    public ExpenseLocation getCurrentLocation()
    {
        return currentLocation;
    }

    /**
     * Finds the project by id, then returns the first task with taskId in that project's task
     * list; a task id of 0, an unknown project or an empty task list gives null.
     */
    public ProjectTask findTaskInProject(long projectId, long taskId)
    {
        if (taskId == 0)
        {
            return null;
        }
        Project project = findProjectById(projectId);
        if (project == null)
        {
            return null;
        }
        else
        {
            if (project.getTasks() == null || project.getTasks().isEmpty())
            {
                return null;
            }
            for (DataObject object : project.getTasks())
            {
                ProjectTask task = (ProjectTask)object;
                if (projectId == project.getProjectId() && taskId == task.getTaskId())
                {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Replaces dffs from the database and links value sets the same way as buildDffs: the first
     * set with a matching id, holding every value with that id. Dffs that share a value set id get
     * the same DffValueSetValue object, so its values are replaced once per such dff.
     */
    public void loadDffs(ResultSet resultSetDff, ResultSet resultSetDffValueSets, ResultSet resultSetDffValueSetValues)
    {
        Logger.logMessage("DataObjectFactory", "buildDffs", "Start");
        try
        {
            // dffs is replaced before the sets are read, so a failure reading sets or values
            // leaves the new dffs loaded with no value sets linked.
            dffs = listFromResultSet(resultSetDff, "Dff");
            Collection<DataObject> dffValueSets = listFromResultSet(resultSetDffValueSets, "DffValueSet");
            Collection<DataObject> dffValueSetValues = listFromResultSet(resultSetDffValueSetValues, "DffValueSetValue");
            for (DataObject o : dffs)
            {
                DffFieldData dffField = (DffFieldData)o;
                // Each dff scans all sets and, once linked, all values, so the work grows with
                // dffs times sets plus dffs times values.
                List<DataObject> foundDffValueSet =
                    dffValueSets.stream().filter(field -> ExpenseRepository.matchesDffValueSet(dffField, field)).
                        collect(Collectors.toList());
                if (!foundDffValueSet.isEmpty())
                {
                    DffValueSetValue valueSet = (DffValueSetValue)foundDffValueSet.get(0);
                    List<DataObject> foundDffValueSetValue =
                        dffValueSetValues.stream().filter(value -> ExpenseRepository.matchesDffValueSetValue(
                            valueSet, value)).collect(Collectors.toList());
                    valueSet.setValues(new ArrayList(foundDffValueSetValue));
                    dffField.setValueSet(valueSet);
                }
            }
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildDffs", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildDffs", e);
        }
        if (dffs != null)
        {
            Logger.logMessage("DataObjectFactory", "buildDffs", "Total dffs:" + dffs.size());
        }
        Logger.logMessage("DataObjectFactory", "buildDffs", "End");
    }

    public ArrayList<DataObject> getDataCaptureRules()
    {
        return dataCaptureRules;
    }

    /**
     * First task of the project whose name equals taskName exactly; a null name, an unknown
     * project or an empty task list gives null.
     */
    public ProjectTask findTaskByName(long projectId, String taskName)
    {
        if (taskName == null)
        {
            return null;
        }
        Project project = findProjectById(projectId);
        if (project == null)
        {
            return null;
        }
        else
        {
            if (project.getTasks() == null || project.getTasks().isEmpty())
            {
                return null;
            }
            for (DataObject object : project.getTasks())
            {
                ProjectTask task = (ProjectTask)object;
                if (taskName.equals(task.getTaskName()))
                {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the entertainment policies and gives each the lines that carry its policy id. If
     * the policy read fails while an earlier list exists, those older policies are relinked to the
     * newly read lines. Lines that match no policy are dropped.
     */
    public void loadEntertainmentPolicies(ResultSet resultSetPolicies, ResultSet resultSetLines)
    {
        try
        {
            entertainmentPolicies = listFromResultSet(resultSetPolicies, "EntertainmentPolicy");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildEntertainmentPolicies", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildEntertainmentPolicies", e);
        }
        // Null here means the policy read failed and no policies were held before, so there is
        // nothing to link.
        if (entertainmentPolicies == null)
        {
            return;
        }

        // Starts empty, so a failed line read still links every policy to an empty line list.
        Collection<DataObject> entertainmentPoliciesLines = new ArrayList<>();
        try
        {
            entertainmentPoliciesLines = listFromResultSet(resultSetLines, "EntertainmentPolicyLine");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildEntertainmentPoliciesLines", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildEntertainmentPoliciesLines", e);
        }
        for (DataObject o : entertainmentPolicies)
        {
            Policy policy = (Policy)o;
            List<DataObject> foundLines =
                entertainmentPoliciesLines.stream().filter(line -> ExpenseRepository.matchesEntertainmentLine(policy,
                    line)).collect(Collectors.toList());
            // Each policy gets its own new list, holding shared line objects.
            policy.setPolicyLines(new ArrayList(foundLines));
        }
        Logger.logMessage("DataObjectFactory", "buildEntertainmentPolicies", "End");
    }

    /**
     * Dependent segment names whose parent name equals parentSegmentName, in stored order; an
     * empty list when none are held.
     */
    public ArrayList<String> getDependentSegmentValues(String parentSegmentName)
    {
        ArrayList<String> list = new ArrayList<>();
        if (dependentSegments != null && dependentSegments.size() > 0)
        {
            for (DataObject object : dependentSegments)
            {
                ParentSegmentPair segment = (ParentSegmentPair)object;
                if (segment.getParentSegmentName().equals(parentSegmentName))
                {
                    list.add(segment.getDependentSegmentName());
                }
            }
        }
        return list;
    }

    public ArrayList<DataObject> getTaxCodes()
    {
        return taxCodes;
    }

    /**
     * Unlike loadExpenditureOrgs or loadTaxCodes, a failure here resets the options to an empty
     * list instead of keeping the earlier ones.
     */
    public void loadExchangeRateOptions(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildExchangeRateOptions", "Start");
        try
        {
            exchangeRateOptions = listFromResultSet(resultSet, "ExchangeRateOptions");
        }
        catch (SQLException ex)
        {
            exchangeRateOptions = new ArrayList<>();
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExchangeRateOptions", ex);
            }
        }
        catch (Exception e)
        {
            exchangeRateOptions = new ArrayList<>();
            Logger.logException("DataObjectFactory", "buildExchangeRateOptions", e);
        }
        Logger.logMessage("DataObjectFactory", "buildExchangeRateOptions", "End");
    }

    /**
     * First dff whose flex name and segment identifier both equal the arguments; a null or empty
     * identifier gives null without searching.
     */
    public DffFieldData findDffBySegments(String segmentIdentifier, String flexName)
    {
        if (segmentIdentifier == null || "".equals(segmentIdentifier))
        {
            return null;
        }

        if (dffs == null)
        {
            return null;
        }
        else if (dffs.size() == 0)
        {
            return null;
        }
        for (DataObject o : dffs)
        {
            DffFieldData dff = (DffFieldData)o;
            if (dff.getFlexName().equals(flexName) && dff.getSegmentIdentifier().equals(segmentIdentifier))
            {
                return dff;
            }
        }
        return null;
    }

    public ArrayList<DataObject> getTemplates()
    {
        return templates;
    }

    /**
     * Replaces the profile values and logs the first; a failed read keeps the earlier values.
     */
    public void loadExpensesProfileValues(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildExmProfileValues", "Start");
        try
        {
            expensesProfileValues = listFromResultSet(resultSet, "ExpensesProfileValues");
            if (expensesProfileValues.size() > 0)
            {
                Logger.logMessage("DataObjectFactory", "buildExmProfileValues", expensesProfileValues.get(0).toString());
            }
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExmProfileValues", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildExmProfileValues", e);
        }
        Logger.logMessage("DataObjectFactory", "buildExmProfileValues", "End");
    }

    /**
     * Returns the very list stored for the set, so changes to it show in later calls; the empty
     * list for an unknown id is new and is not stored.
     */
    public ArrayList<DffResponseData> getActiveDffValueSetValues(long valueSetId)
    {
        ArrayList<DffResponseData> result = dffValueSetValueActive.get(valueSetId);
        Logger.logMessage("DataObjectFactory", "getDffValueSetValueActiveSearchResults",
            "DffValues count: " + (result != null ? result.size() : 0));
        return (result == null ? new ArrayList<DffResponseData>() : result);
    }

    public ArrayList<DataObject> getTerritoryCurrencies()
    {
        return territoryCurrencies;
    }

    /**
     * A first-time call replaces, others append; the new list is assigned only after parsing
     * succeeds, so a first-time failure keeps the earlier orgs.
     */
    public void buildExpenditureOrgs(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildExpenditureOrgs", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                expenditureOrgs =
                    serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "ExpenditureOrgs", true, false,
                    false);
            }
            else
            {
                if (expenditureOrgs == null)
                {
                    expenditureOrgs = new ArrayList<>();
                }
                expenditureOrgs.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString),
                    "ExpenditureOrgs", true, false, false));
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExpenditureOrgs", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildExpenditureOrgs", e);
        }
        Logger.logMessage("DataObjectFactory", "buildExpenditureOrgs", "End");
    }

    public ArrayList<DataObject> getDffValueSetValues()
    {
        return dffValueSetValues;
    }

    /**
     * Templates usable on overrideDate, or on the current time when it is null; with mileageOnly,
     * only those that also have a mileage type. Returns a new list, empty when no templates are
     * held.
     */
    public ArrayList<ExpenseTemplate> getActiveTemplates(Date overrideDate, boolean mileageOnly)
    {
        ArrayList<ExpenseTemplate> result = new ArrayList<>(0);
        int size = templates != null ? templates.size() : 0;
        for (int i = 0; i < size; i++)
        {
            ExpenseTemplate template = (ExpenseTemplate)templates.get(i);
            Date currentDate = (overrideDate != null ? overrideDate : new Date());
            if (template.isUsableOn(currentDate) && (!mileageOnly || template.hasMileageType()))
            {
                result.add(template);
            }
        }
        return result;
    }

    /**
     * Replaces the orgs; a failed read keeps the earlier ones.
     */
    public void loadExpenditureOrgs(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildExpenditureOrgs", "Start");
        try
        {
            expenditureOrgs = listFromResultSet(resultSet, "ExpenditureOrgs");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExpenditureOrgs", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildExpenditureOrgs", e);
        }
        Logger.logMessage("DataObjectFactory", "buildExpenditureOrgs", "End");
    }

    /**
     * Same contract as getActiveDffValueSetValues over the search-result map: the stored list
     * itself, or a new unstored empty list.
     */
    public ArrayList<DffResponseData> getDffValueSetValueSearchResults(long valueSetId)
    {
        ArrayList<DffResponseData> result = dffValueSetValueSearchResults.get(valueSetId);
        Logger.logMessage("DataObjectFactory", "getDffValueSetValueSearchResults",
            "DffValues count: " + (result != null ? result.size() : 0));
        return (result == null ? new ArrayList<DffResponseData>() : result);
    }

    /**
     * Replaces the locations and logs their count; a failed read keeps the earlier ones.
     */
    public void loadExpenseLocations(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildExpenseLocations", "Start");
        try
        {
            expenseLocations = listFromResultSet(resultSet, "ExpenseLocations");
            Logger.logMessage("DataObjectFactory", "buildExpenseLocations", "Total Locations built: " +
                expenseLocations.size());
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExpenseLocations", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildExpenseLocations", e);
        }
        Logger.logMessage("DataObjectFactory", "buildExpenseLocations", "End");
    }

    public ArrayList<DataObject> getDffs()
    {
        return dffs;
    }

    /**
     * True when a location among the five most recent has the same geography id; the call sorts
     * recentLocations as a side effect.
     */
    public boolean isRecentLocation(ExpenseLocation checkLoc)
    {
        List<ExpenseLocation> list = getTopRecentLocations();
        for (ExpenseLocation expenseLocation : list)
        {
            if (expenseLocation.getGeographyId() == checkLoc.getGeographyId())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A first-time call replaces, others append. A JSON failure resets the reports to empty; any
     * other failure keeps them and is logged only while AppState allows proceeding.
     */
    public void buildExpenseReports(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildExpenseReports", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                expenseReports = serializer.parseNestedObjects(jsonString, "ExpenseReport", true, true, true);
            }
            else
            {
                if (expenseReports == null)
                {
                    expenseReports = new ArrayList<>();
                }
                expenseReports.addAll(serializer.parseNestedObjects(jsonString, "ExpenseReport", true, true, true));
            }
        }
        catch (JSONException ex)
        {
            expenseReports = new ArrayList<>();
            Logger.logException("DataObjectFactory", "buildExpenseReports", ex);
        }
        catch (Exception e)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExpenseReports", e);
            }
        }
        Logger.logMessage("DataObjectFactory", "buildExpenseReports", "End");
    }

    public ArrayList<DataObject> getEntertainmentPolicies()
    {
        return entertainmentPolicies;
    }

    /**
     * A JSON failure resets the history to empty only while AppState allows proceeding; otherwise,
     * and on any other failure, the earlier history stays.
     */
    public void buildExpenseReportsHistory(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildExpenseReportsHistory", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                expenseReportHistory =
                    serializer.parseNestedObjects(jsonString, "ExpenseReportHistory", true, true, true);
            }
            else
            {
                if (expenseReportHistory == null)
                {
                    expenseReportHistory = new ArrayList<>();
                }
                expenseReportHistory.addAll(serializer.parseNestedObjects(jsonString, "ExpenseReportHistory", true,
                    true, true));
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExpenseReportsHistory", ex);
                expenseReportHistory = new ArrayList<>();
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildExpenseReportsHistory", e);
        }
        Logger.logMessage("DataObjectFactory", "buildExpenseReportsHistory", "End");
    }

    public ArrayList<DataObject> getExchangeRateOptionList()
    {
        return exchangeRateOptions;
    }

    /**
     * Replaces the setup options and logs the first; a failed read keeps the earlier options.
     */
    public void loadExpenseSetupOptions(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildExpenseSetupOptions", "Start");
        try
        {
            expenseSetupOptions = listFromResultSet(resultSet, "ExpensesSetupOptions");
            if (expenseSetupOptions.size() > 0)
            {
                Logger.logMessage("DataObjectFactory", "buildExpenseSetupOptions",
                    ((Option)expenseSetupOptions.get(0)).toString());
            }
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildProfileAttribute", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildExpenseSetupOptions", e);
        }
        Logger.logMessage("DataObjectFactory", "buildExpenseSetupOptions", "End");
    }

    /**
     * First profile value whose profile option name equals profileValue exactly; null input or no
     * values gives null.
     */
    public ProfileOption findExpensesProfileValue(String profileValue)
    {
        if (profileValue == null)
        {
            return null;
        }
        if (expensesProfileValues == null)
        {
            return null;
        }
        else if (expensesProfileValues.size() == 0)
        {
            return null;
        }
        for (DataObject object : expensesProfileValues)
        {
            ProfileOption value = (ProfileOption)object;
            if (profileValue.equals(value.getProfileOptionName()))
            {
                return value;
            }
        }
        return null;
    }

    /**
     * After parsing, and when the profile server version is above 0, each expense runs a currency
     * pass and an itemization pass; every expense then gets its warnings resolved and its
     * potential match count, and finally the itemizations under its itemization lines are cleared.
     * Any failure that reaches the outer catch replaces the whole expense list with an empty one,
     * even in append mode.
     */
    public void buildExpenses(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildExpenses", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                expenses = serializer.parseNestedObjects(jsonString, "Expense", true, true, false);
            }
            else
            {
                if (expenses == null)
                {
                    expenses = new ArrayList<>();
                }
                expenses.addAll(serializer.parseNestedObjects(jsonString, "Expense", true, true, false));
            }
            double profileVersion = 0;
            ExpenseProfile profile =
                (profileAttributes != null && profileAttributes.size() > 0) ? (ExpenseProfile)profileAttributes.get(0) : null;
            // Without a profile or a version, 0 is used and the currency and itemization passes
            // are skipped. A version that is not a number makes Double.valueOf throw, which
            // reaches the outer catch and empties the list.
            profileVersion = Double.valueOf((profile != null && profile.getServerVersion() != null) ?
                                            profile.getServerVersion() : "0");
            Expense current = null;
            Expense currentItemizedExpense = null;
            int count = expenses != null ? expenses.size() : 0;
            for (int i = 0; i < count; i++)
            {
                current = (Expense)expenses.get(i);
                if (profileVersion > 0)
                {
                    try
                    {
                        // No conversion when the profile's exchange rate options are N, when the
                        // expense has a report header id, or when it has no posted currency.
                        if ((profile == null) || ("N".equals(profile.getExRateOptionsAvailable())) ||
                            (current == null) || (current.getReportHeaderId() != 0) ||
                            (current.getPostedCurrencyCode() == null))
                        {
                            // Nothing to convert
                        }
                        else if ("N".equals(current.getConversionFlag()))
                        {
                            // Same currency as reimbursement: the rate is fixed at one and the
                            // converted amount and reimbursement currency are cleared.
                            if (current.getPostedCurrencyCode().equals(profile.getReimburseCurrencyCode()))
                            {
                                current.setExchangeRate("1.000000000");
                                current.setConvertedAmount(null);
                                current.setReimbursementCurrency(null);
                            }
                            else
                            {
                                current.setReimbursementCurrency(profile.getReimburseCurrencyCode());
                                // A stored rate means the reimbursable amount is taken as the
                                // converted amount; with none, the rate comes from the currency
                                // table.
                                if (ExpenseUtils.getValueOrDefault(current.getExchangeRate(), "STRING").isEmpty())
                                {
                                    Currency currency =
                                        ((Currency)ExpenseRepository.getInstance().getCurrenciesByCode().
                                            get(current.getPostedCurrencyCode()));
                                    // A currency missing from currenciesByCode gives rate 0 and so
                                    // a converted amount of 0.0.
                                    double rateValue = currency == null ? 0.0 : currency.getTriangulatedConversionRate();
                                    double convertedAmount = 0.0;
                                    try
                                    {
                                        // Example: receipt 120, personal 20 and rate 0.5 give (120
                                        // - 20) * 0.5 = 50.0, stored as "50.0"; a receipt of 0
                                        // gives 0.0 whatever the personal amount.
                                        convertedAmount = (((current.getReceiptAmount() == 0.0) ?
                                                            0 : (current.getReceiptAmount() - current.getPersonalAmount())) * rateValue);
                                    }
                                    catch (Exception ex)
                                    {
                                        /* ignored */
                                    }
                                    current.setConvertedAmount("" + convertedAmount);
                                }
                                else
                                {
                                    current.setConvertedAmount("" + current.getReimbursableAmount());
                                    current.setExchangeRate(current.getExchangeRate());
                                }
                            }
                        }
                        else if (current.getPostedCurrencyCode().equals(profile.getReimburseCurrencyCode()))
                        {
                            current.setExchangeRate("1.000000000");
                            current.setConvertedAmount(null);
                            current.setReimbursementCurrency(null);
                        }
                        else
                        {
                            // Other conversion flags with a different currency: when no rate is
                            // stored, it is derived as reimbursable divided by net amount.
                            // Example: reimbursable 90, receipt 120 and personal 20 give 90 / 100
                            // = 0.9, stored as "0.9"; a net of 0 stores "0.0".
                            current.setReimbursementCurrency(profile.getReimburseCurrencyCode());
                            if (ExpenseUtils.getValueOrDefault(current.getExchangeRate(), "STRING").isEmpty())
                            {
                                double netAmount = (current.getReceiptAmount() - current.getPersonalAmount());
                                current.setExchangeRate("" + (netAmount != 0 ?
                                                              current.getReimbursableAmount() /
                                                              (current.getReceiptAmount() - current.getPersonalAmount()) :
                                                              0.0));
                                current.setConvertedAmount("" + current.getReimbursableAmount());
                            }
                            else
                            {
                                current.setConvertedAmount("" + current.getReimbursableAmount());
                                current.setExchangeRate(current.getExchangeRate());
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        /* ignored */
                    }

                    // The itemization pass sits inside the version check, so at version 0 the
                    // lines keep their parsed rates, personal amounts and warning flags.
                    ArrayList itemizations = current.itemizations;
                    int lineCount = itemizations != null ? itemizations.size() : 0;
                    if (lineCount > 0)
                    {
                        // The parent's personal amount is reset and then rebuilt from its Personal
                        // lines, after the currency pass above has already used the old value.
                        // Example: lines of 30 Personal, 50 Business and 20 Personal give "50.0".
                        current.setPersonalAmount("0.0");
                        double personalExpenses = 0.0;

                        for (int j = 0; j < lineCount; j++)
                        {
                            currentItemizedExpense = (Expense)itemizations.get(j);
                            // Each line takes the parent's exchange rate as the currency pass left
                            // it.
                            currentItemizedExpense.setExchangeRate(current.getExchangeRate());
                            if ("Personal".equals(currentItemizedExpense.getUsageType()))
                            {
                                personalExpenses += currentItemizedExpense.getReceiptAmount();
                            }
                            ArrayList<String> warnings = currentItemizedExpense.getWarnings(activity);
                            int warningCount = 0;
                            if (warnings != null)
                            {
                                warningCount = warnings.size();
                            }
                            // A line with warnings counts as resolved only when all of them are
                            // ignorable. Example: 3 warnings with 3 ignorable give "true"; with 2
                            // ignorable they give "false".
                            if (warningCount > 0)
                            {
                                currentItemizedExpense.setWarningsResolved("false");
                                if ((profileVersion > 0) &&
                                    ((warningCount - currentItemizedExpense.getIgnorableWarningMessageCount()) == 0))
                                {
                                    currentItemizedExpense.setWarningsResolved("true");
                                }
                            }
                            else
                            {
                                currentItemizedExpense.setWarningsResolved("true");
                            }
                        }
                        current.setPersonalAmount("" + personalExpenses);
                    }
                }

                AppState.getInstance().clearExpensesSplitByDay();
                ArrayList<String> warnings = current.getWarnings(activity);
                int warningCount = 0;
                if (warnings != null)
                {
                    warningCount = warnings.size();
                }
                // At version 0 any warning leaves the expense unresolved, since the ignorable
                // check needs a version above 0.
                if (warningCount > 0)
                {
                    current.setWarningsResolved("false");
                    if ((profileVersion > 0) &&
                        ((warningCount - current.getIgnorableWarningMessageCount()) == 0))
                    {
                        current.setWarningsResolved("true");
                    }
                }
                else
                {
                    current.setWarningsResolved("true");
                }
            }

            // Count the open potential matches of each expense that belongs to a report.
            for (int i = 0; i < count; i++)
            {
                current = (Expense)expenses.get(i);
                // Uses potentialMatches as held at this moment. buildAll builds potential matches
                // before expenses, so there the counts come from the matches of the same build.
                // An expense that is not on a report always gets 0, and
                // dismissed matches are not counted.
                int matchTotal = potentialMatches != null ? potentialMatches.size() : 0;
                int matchCount = 0;
                for (int j = 0; j < matchTotal; j++)
                {
                    ExpenseUniqueCheck match = (ExpenseUniqueCheck)potentialMatches.get(j);
                    if (current.getReportHeaderId() != 0 && current.getExpenseRowId() == match.getCashExpenseRowId() &&
                        !match.isUnique())
                    {
                        matchCount++;
                    }
                }
                // Example: an expense with row id 7 on a report, and three matches for cash row 7
                // of which one is unique, gets a count of 2.
                current.setPotentialMatchCount(matchCount);
            }

            try
            {
                // Drop the itemizations nested below each itemization line.
                int expenseCount = expenses != null ? expenses.size() : 0;
                for (int i = 0; i < expenseCount; i++)
                {
                    current = (Expense)expenses.get(i);
                    if (current != null)
                    {
                        ArrayList itemizations = current.itemizations;
                        int lineCount = itemizations != null ? itemizations.size() : 0;
                        for (int j = 0; j < lineCount; j++)
                        {
                            currentItemizedExpense = (Expense)current.itemizations.get(j);
                            if (currentItemizedExpense != null)
                            {
                                // The lines stay in place; only their own nested itemization lists
                                // are emptied.
                                currentItemizedExpense.itemizations.clear();
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                /* ignored */
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExpenses", ex);
            }
            // Resets even in append mode, so expenses built by earlier calls are lost too.
            expenses = new ArrayList<>(0);
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildExpenses", e);
            expenses = new ArrayList<>(0);
        }
        Logger.logMessage("DataObjectFactory", "buildExpenses", "End");
    }

    /**
     * First org whose name equals the argument exactly; expects expenditureOrgs to have been
     * loaded.
     */
    public ExpenditureOrg findExpenditureOrg(String expenditureOrg)
    {
        if (expenditureOrg == null)
        {
            return null;
        }

        for (DataObject object : expenditureOrgs)
        {
            ExpenditureOrg org = (ExpenditureOrg)object;
            if (expenditureOrg.equals(org.getName()))
            {
                return org;
            }
        }
        return null;
    }

    /**
     * Unlike the other build methods it does not give the serializer its factory itself, relying
     * on the caller, as buildAll does at its start. Failures reset the backup list to empty.
     */
    public void buildExpensesBackup(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildExpensesBackup", "Start");
        try
        {
            if (firstTime)
            {
                backupExpenses = serializer.parseNestedObjects(jsonString, "ExpenseBackUp", true, true, false);
                Logger.logMessage("DataObjectFactory", "buildExpensesBackup", "expensesBackup:" + backupExpenses);
            }
            else
            {
                if (backupExpenses == null)
                {
                    backupExpenses = new ArrayList<>();
                }
                backupExpenses.addAll(serializer.parseNestedObjects(jsonString, "ExpenseBackUp", true, true, false));
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExpensesBackup", ex);
            }
            backupExpenses = new ArrayList<>(0);
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildExpenses", e);
            backupExpenses = new ArrayList<>(0);
        }
        Logger.logMessage("DataObjectFactory", "buildExpensesBackup", "End");
    }

    public ArrayList<DataObject> getExpenditureOrgs()
    {
        return expenditureOrgs;
    }

    /**
     * On a JSON failure the history is reset to empty only while AppState allows proceeding; every
     * failure returns early and skips the itemization cleanup below.
     */
    public void buildExpensesHistory(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildExpensesHistory", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                expenseHistory = serializer.parseNestedObjects(jsonString, "ExpenseHistory", true, true, false);
            }
            else
            {
                if (expenseHistory == null)
                {
                    expenseHistory = new ArrayList<>();
                }
                expenseHistory.addAll(serializer.parseNestedObjects(jsonString, "ExpenseHistory", true, true, false));
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildExpensesHistory", ex);
                expenseHistory = new ArrayList<>();
            }
            Logger.logMessage("DataObjectFactory", "buildExpensesHistory", "End");
            return;
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildExpensesHistory", e);
            Logger.logMessage("DataObjectFactory", "buildExpensesHistory", "End");
            return;
        }

        try
        {
            // Drop the itemizations nested below each itemization line.
            Expense currentHistory = null;
            Expense currentItemizedExpense = null;
            int count = expenseHistory != null ? expenseHistory.size() : 0;
            int lineCount = 0;
            for (int i = 0; i < count; i++)
            {
                currentHistory = (Expense)expenseHistory.get(i);
                if (currentHistory != null)
                {
                    ArrayList itemizations = currentHistory.itemizations;
                    lineCount = itemizations != null ? itemizations.size() : 0;
                    for (int j = 0; j < lineCount; j++)
                    {
                        currentItemizedExpense = (Expense)currentHistory.itemizations.get(j);
                        if (currentItemizedExpense != null)
                        {
                            currentItemizedExpense.itemizations.clear();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            /* ignored */
        }
        Logger.logMessage("DataObjectFactory", "buildExpensesHistory", "End");
    }

    /**
     * Linear search by expense id; expects expenses to be non-null.
     */
    public Expense findExpenseById(long expenseId)
    {
        for (DataObject object : expenses)
        {
            Expense current = (Expense)object;
            if (current.getExpenseId() == expenseId)
            {
                return current;
            }
        }
        return null;
    }

    /**
     * Rebuilds itemizeTypeMap from the links just read and the types of each template, so
     * templates must be loaded first. Each parent type id is filled once, on its first occurrence
     * across templates. Example: links (parent 10, child 11) and (parent 10, child 12) give 10 ->
     * [11, 12]; a type with no links maps to an empty list. Without templates the map is left as
     * it was.
     */
    public void buildItemizeTypes(ResultSet resultSet)
    {
        try
        {
            itemizeTypes = listFromResultSet(resultSet, "ItemizeTypes");
            if (templates != null)
            {
                int size = templates.size();
                itemizeTypeMap.clear();
                for (int i = 0; i < size; i++)
                {
                    ExpenseTemplate currentTemplate = (ExpenseTemplate)templates.get(i);
                    int typeSize = currentTemplate.expenseTypes != null ? currentTemplate.expenseTypes.size() : 0;
                    for (int j = 0; j < typeSize; j++)
                    {
                        ExpenseType type = (ExpenseType)currentTemplate.expenseTypes.get(j);
                        if (itemizeTypeMap.get(type.getTypeId()) == null)
                        {
                            ArrayList<Long> childTypeIds = new ArrayList<>();
                            int itemizeSize = this.itemizeTypes.size();
                            for (int k = 0; k < itemizeSize; k++)
                            {
                                ExpenseTypeLink currentType = (ExpenseTypeLink)this.itemizeTypes.get(k);
                                if (currentType.getParentTypeId() == type.getTypeId())
                                {
                                    childTypeIds.add(currentType.getTypeId());
                                }
                            }
                            itemizeTypeMap.put(type.getTypeId(), childTypeIds);
                        }
                    }
                }
            }
            Logger.logMessage("DataObjectFactory", "buildItemizeTypes", "itemizeTypes Size:" + (itemizeTypes != null ?
                                                                                               (Object)itemizeTypes.size() :
                                                                                               "00"));
            Logger.logMessage("DataObjectFactory", "buildTemplates",
                "mapOfParentAndAssociatedChildTypes:" + itemizeTypeMap);
        }
        catch (SQLException ex)
        {
            Logger.logException("DataObjectFactory", "buildItemizeTypes", ex);
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildItemizeTypes", e);
        }
    }

    public ArrayList<DataObject> getExpenseReports()
    {
        return expenseReports;
    }

    /**
     * Resolves the row-set name to its id and builds an empty object of that type; unknown names
     * give null.
     */
    @Override
    public DataObject create(String type)
    {
        return createObjectByType(typeIdOf(type));
    }

    /**
     * Merges parsed expenses into the held list: an expense whose row id matches a held one
     * replaces it in place, otherwise it is appended. Only the first held expense with that row id
     * is replaced. No currency pass or match count runs here, and a failure keeps whatever was
     * merged before it.
     */
    public void buildLimitedExpenses(ExpenseJsonSerializer serializer, String jsonString)
    {
        Logger.logMessage("DataObjectFactory", "buildLimitedResultSetExpense", "Start");
        ArrayList<DataObject> incomingExpenses = new ArrayList<>(0);
        serializer.setDataObjectFactory(this);
        int count = 0;
        double profileVersion = 0;
        ExpenseProfile profile =
            (profileAttributes != null && profileAttributes.size() > 0) ? (ExpenseProfile)profileAttributes.get(0) : null;
        // Computed before the try, so a server version that is not a number throws
        // NumberFormatException to the caller.
        profileVersion = (profile == null || profile.getServerVersion() == null) ?
                         0.0 :
                         Double.valueOf(profile.getServerVersion());
        try
        {
            incomingExpenses = serializer.parseNestedObjects(jsonString, "Expense", true, true, false);
            count = incomingExpenses != null ? incomingExpenses.size() : 0;
            Expense fetchedExpense = null;
            Expense incomingExpense = null;
            boolean foundFlag = false;
            for (int i = 0; i < count; i++)
            {
                incomingExpense = (Expense)incomingExpenses.get(i);
                if (incomingExpense != null)
                {
                    foundFlag = false;
                    int size = expenses != null ? expenses.size() : 0;
                    for (int j = 0; j < size; j++)
                    {
                        fetchedExpense = (Expense)expenses.get(j);
                        // The handler selects the incoming rows by their local row id; an expense
                        // not yet uploaded has no server id, so the row id is what matches.
                        if (fetchedExpense.getExpenseRowId() == incomingExpense.getExpenseRowId())
                        {
                            foundFlag = true;
                            ArrayList<String> warnings = incomingExpense.getWarnings(activity);
                            int warningCount = 0;
                            if (warnings != null)
                            {
                                warningCount = warnings.size();
                            }
                            if (warningCount > 0)
                            {
                                incomingExpense.setWarningsResolved("false");
                                if ((profileVersion > 0) &&
                                    ((warningCount - incomingExpense.getIgnorableWarningMessageCount()) == 0))
                                {
                                    incomingExpense.setWarningsResolved("true");
                                }
                            }
                            else
                            {
                                incomingExpense.setWarningsResolved("true");
                            }
                            expenses.set(j, incomingExpense);
                            break;
                        }
                    }
                    if (!foundFlag)
                    {
                        if (expenses == null)
                        {
                            expenses = new ArrayList<>();
                        }
                        expenses.add(incomingExpense);
                    }

                }
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildLimitedResultSetExpense", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildLimitedResultSetExpense", e);
        }
        Logger.logMessage("DataObjectFactory", "buildLimitedResultSetExpense", "End");
    }

    public ArrayList<DataObject> getExpenseReportHistory()
    {
        return expenseReportHistory == null ? new ArrayList<>() : expenseReportHistory;
    }

    /**
     * Merges parsed reports into expenseReports, then removes from expenses those whose ids match
     * the incoming report's lines, and resolves warnings on those lines. A held report is replaced
     * when it has the same id, or the same report number and is marked as an approval report;
     * otherwise the incoming report is appended.
     */
    public void buildLimitedExpenseReports(ExpenseJsonSerializer serializer, String jsonString)
    {
        Logger.logMessage("DataObjectFactory", "buildLimitedResultSetExpenseReport", "Start");
        ArrayList<DataObject> incomingExpenseReports = new ArrayList<>(0);
        ExpenseReport report = null;
        serializer.setDataObjectFactory(this);
        int incomingReportCount = 0;
        try
        {
            incomingExpenseReports = serializer.parseNestedObjects(jsonString, "ExpenseReport", true, true, true);
            incomingReportCount = incomingExpenseReports != null ? incomingExpenseReports.size() : 0;
            ExpenseReport incomingReport = null;
            boolean found = false;
            for (int i = 0; i < incomingReportCount; i++)
            {
                incomingReport = (ExpenseReport)incomingExpenseReports.get(i);
                if (incomingReport == null)
                {
                    continue;
                }
                found = false;
                int size = expenseReports != null ? expenseReports.size() : 0;
                for (int j = 0; j < size; j++)
                {
                    report = (ExpenseReport)expenseReports.get(j);
                    if ((report.getReportNumber() != null &&
                         report.getReportNumber().equals(incomingReport.getReportNumber()) &&
                         "Y".equalsIgnoreCase(report.getIsApprovalReport())) ||
                        report.getExpenseReportId() == incomingReport.getExpenseReportId())
                    {
                        Logger.logMessage("DataObjectFactory", "buildLimitedResultSetExpenseReport Match found", "Start");
                        found = true;
                        expenseReports.set(j, incomingReport);
                        break;
                    }
                }

                if (!found)
                {
                    expenseReports.add(incomingReport);
                }

                ArrayList lines = incomingReport.getExpenseLines();
                int lineCount = 0;
                if (lines != null)
                {
                    lineCount = lines.size();
                }
                int firstTimeCount = (this.expenses != null ? this.expenses.size() : 0);
                Expense expense;
                Expense currentExpense;
                int lineCountBasedOnFound = lineCount;
                // Scans from the end so remove(k) does not shift indexes still to visit, and stops
                // once as many expenses as lines are removed. Example: lines with ids 7 and 5 and
                // expenses [5, 9, 7] remove 7, keep 9, remove 5, then stop.
                for (int k = firstTimeCount - 1; k >= 0; k--)
                {
                    expense = (Expense)this.expenses.get(k);
                    for (int l = 0; l < lineCount; l++)
                    {
                        currentExpense = (Expense)lines.get(l);
                        if (expense.getExpenseId() == currentExpense.getExpenseId())
                        {
                            this.expenses.remove(k);
                            lineCountBasedOnFound--;
                            break;
                        }
                    }
                    if (lineCountBasedOnFound <= 0)
                    {
                        break;
                    }
                }

                try
                {
                    // The version is read inside this per-report try, so a version that is not a
                    // number only skips the warning pass for that report.
                    double profileVersion = 0;
                    ExpenseProfile profile =
                        (profileAttributes != null && profileAttributes.size() > 0) ?
                        (ExpenseProfile)profileAttributes.get(0) : null;
                    profileVersion =
                     (profile == null || profile.getServerVersion() == null) ? 0.0 :
                     Double.valueOf(profile.getServerVersion());

                    int reportLineCount = incomingReport.getExpenseLines() != null ?
                                          incomingReport.getExpenseLines().size() : 0;
                    ArrayList<String> warnings = null;
                    for (int k = 0; k < reportLineCount; k++)
                    {
                        expense = (Expense)incomingReport.getExpenseLines().get(k);
                        warnings = expense.getWarnings(activity);
                        int warningCount = 0;
                        if (warnings != null)
                        {
                            warningCount = warnings.size();
                        }
                        if (warningCount > 0)
                        {
                            expense.setWarningsResolved("false");
                            if ((profileVersion > 0) &&
                                ((warningCount - expense.getIgnorableWarningMessageCount()) == 0))
                            {
                                expense.setWarningsResolved("true");
                            }
                        }
                        else
                        {
                            expense.setWarningsResolved("true");
                        }
                    }
                }
                catch (Exception ex)
                {
                    /* ignored */
                }
            }
        }
        catch (JSONException ex)
        {
            // A JSON failure keeps the reports held before this call.
            if (expenseReports == null)
            {
                expenseReports = new ArrayList<>();
            }
            Logger.logException("DataObjectFactory", "buildLimitedResultSetExpenseReport", ex);
        }
        catch (Exception e)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildLimitedResultSetExpenseReport", e);
            }
        }
        Logger.logMessage("DataObjectFactory", "buildLimitedResultSetExpenseReport", "End");
    }

    /**
     * First setup option whose option code equals profileMeaning exactly; null input or no options
     * gives null.
     */
    public Option findExpenseSetupOption(String profileMeaning)
    {
        if (profileMeaning == null)
        {
            return null;
        }
        if (expenseSetupOptions == null)
        {
            return null;
        }
        else if (expenseSetupOptions.size() == 0)
        {
            return null;
        }
        for (DataObject object : expenseSetupOptions)
        {
            Option option = (Option)object;
            if (profileMeaning.equals(option.getOptionCode()))
            {
                return option;
            }
        }
        return null;
    }

    /**
     * Replaces one owner's history: held entries sharing the owner id of the first incoming entry
     * are removed, then all incoming entries are appended. Only the first entry's owner id is used
     * for removal. With no history held, the incoming entries go into a new list; with none
     * incoming, nothing changes.
     */
    public void buildLimitedExpenseReportHistory(ExpenseJsonSerializer serializer, String jsonString)
    {
        Logger.logMessage("DataObjectFactory", "buildLimitedResultSetExpenseReportsHistory", "Start");
        ArrayList<DataObject> incomingExpenseReportHistory = new ArrayList<>(0);
        serializer.setDataObjectFactory(this);
        try
        {
            incomingExpenseReportHistory =
                    serializer.parseNestedObjects(jsonString, "ExpenseReportHistory", true, true,
                                                  true);
            Logger.logMessage("DataObjectFactory", "buildLimitedResultSetExpenseReportsHistory",
                              "expenseReportsHistory1:" +
                              (expenseReportHistory != null ? expenseReportHistory.size() : 0));
            if (expenseReportHistory == null)
            {
                expenseReportHistory = new ArrayList<>();
            }
            else
            {
                if (incomingExpenseReportHistory.size() > 0)
                {
                    DataObject firstHistory = incomingExpenseReportHistory.get(0);
                    if (firstHistory != null)
                    {
                        this.expenseReportHistory.removeIf(item -> ExpenseRepository.matchesExpenseReportKey(firstHistory, item));
                    }
                }
            }
            expenseReportHistory.addAll(incomingExpenseReportHistory);
            Logger.logMessage("DataObjectFactory", "buildLimitedResultSetExpenseReportsHistory",
                              "expenseReportsHistory2:" +
                              (expenseReportHistory != null ? expenseReportHistory.size() : 0));
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildLimitedResultSetExpenseReportsHistory", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildLimitedResultSetExpenseReportsHistory", e);
        }
        Logger.logMessage("DataObjectFactory", "buildLimitedResultSetExpenseReportsHistory", "End");
    }

    public ArrayList<DataObject> getExpenses()
    {
        return expenses;
    }

    /**
     * A first-time call replaces, others append; any failure resets the results to an empty list,
     * so the size log always has a list to read.
     */
    public void buildLocationSearchResults(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildLocationSearchResults", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                locationSearchResults =
                    serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "ExpLocation", true, false, false);
            }
            else
            {
                if (locationSearchResults == null)
                {
                    locationSearchResults = new ArrayList<>();
                }
                locationSearchResults.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString),
                    "ExpLocation", true, false, false));
            }
        }
        catch (JSONException ex)
        {
            locationSearchResults = new ArrayList<>();
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildLocationSearchResults", ex);
            }
        }
        catch (Exception e)
        {
            locationSearchResults = new ArrayList<>();
            Logger.logException("DataObjectFactory", "buildLocationSearchResults", e);
        }
        Logger.logMessage("DataObjectFactory", "buildLocationSearchResults", "locationSearchResults size: " +
            locationSearchResults.size());
        Logger.logMessage("DataObjectFactory", "buildLocationSearchResults", "End");
    }

    public ArrayList<DataObject> getExpensesBackup()
    {
        return backupExpenses;
    }

    /**
     * Replaces the lookup values; a failed read keeps the earlier ones.
     */
    public void loadLookupValues(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildLookupValues", "Start");
        try
        {
            lookupValues = listFromResultSet(resultSet, "LookUpValues");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildLookupValues", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildLookupValues", e);
        }
        Logger.logMessage("DataObjectFactory", "buildLookupValues", "End");
    }

    /**
     * Creates and stores an empty list when none is held, so callers always get a list that later
     * builds will also see.
     */
    public ArrayList<DataObject> getExpensesHistory()
    {
        if (expenseHistory == null)
        {
            expenseHistory = new ArrayList<>();
        }
        return expenseHistory;
    }

    /**
     * Same flow as loadEntertainmentPolicies for meal policies, except that lines are handed over
     * through replacePolicyLines.
     */
    public void loadMealPolicies(ResultSet resultSetPolicies, ResultSet resultSetLines)
    {
        try
        {
            mealPolicies = listFromResultSet(resultSetPolicies, "MealPolicy");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildMealPolicies", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildMealPolicies", e);
        }
        if (mealPolicies == null)
        {
            return;
        }

        Collection<DataObject> mealPoliciesLines = new ArrayList<>();
        try
        {
            mealPoliciesLines = listFromResultSet(resultSetLines, "MealPolicyLine");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildMealPolicyLines", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildMealPolicyLines", e);
        }
        for (DataObject o : mealPolicies)
        {
            MealsPolicy policy = (MealsPolicy)o;
            List<DataObject> foundLines =
                mealPoliciesLines.stream().filter(line -> ExpenseRepository.matchesMealLine(
                    policy, line)).collect(Collectors.toList());
            policy.replacePolicyLines(new ArrayList(foundLines));
        }
        Logger.logMessage("DataObjectFactory", "buildMealPolicies", "End");
    }

    /**
     * The first profile attribute as the expense profile, or null when none is loaded.
     */
    public ExpenseProfile getExpenseProfile()
    {
        if (profileAttributes == null)
        {
            return null;
        }
        if (profileAttributes.isEmpty())
        {
            return null;
        }
        return (ExpenseProfile)profileAttributes.get(0);
    }

    /**
     * Same flow as loadEntertainmentPolicies for mileage policies and their lines, joined by
     * policy id.
     */
    public void loadMileagePolicies(ResultSet resultSetPolicies, ResultSet resultSetLines)
    {
        try
        {
            mileagePolicies = listFromResultSet(resultSetPolicies, "MileagePolicy");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildMileagePolicies", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildMileagePolicies", e);
        }
        if (mileagePolicies == null)
        {
            return;
        }

        Collection<DataObject> mileagePoliciesLines = new ArrayList<>();
        try
        {
            mileagePoliciesLines = listFromResultSet(resultSetLines, "MileagePolicyLine");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildMileagePolicyLines", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildMileagePolicyLines", e);
        }
        for (DataObject o : mileagePolicies)
        {
            MileagePolicy policy = (MileagePolicy)o;
            List<DataObject> foundLines =
                mileagePoliciesLines.stream().filter(line -> ExpenseRepository.matchesMileageLine(
                    policy, line)).collect(Collectors.toList());
            policy.setPolicyLines(new ArrayList(foundLines));
        }
        Logger.logMessage("DataObjectFactory", "buildMileagePolicies", "End");
    }

    /**
     * Ticket class lookup values except the ANY code, sorted by display sequence; expects
     * lookupValues to have been loaded.
     */
    public ArrayList<LookupValue> getFlightClassLookupValues()
    {
        Logger.logMessage("DataObjectFactory", "getFlightClassLookupValues", "Start");
        LookupValue value = null;
        ArrayList<LookupValue> list = new ArrayList<>();
        for (DataObject object : lookupValues)
        {
            value = (LookupValue)object;
            if ("EXM_TICKET_CLASS".equals(value.getLookupType()))
            {
                if (!"ANY".equals(value.getLookupCode()))
                {
                    list.add(value);
                }
            }
        }
        Collections.sort(list, new Comparator<LookupValue>()
        {
            @Override
            public int compare(LookupValue o1, LookupValue o2)
            {
                // A null display sequence counts as 0; one that is not a number makes
                // Integer.parseInt throw out of the sort. Example: sequences "3", null and "1"
                // sort as null, "1", "3".
                int o1Val = 0, o2Val = 0;
                if (o1.getDisplaySequence() != null)
                {
                    o1Val = Integer.parseInt(o1.getDisplaySequence());
                }
                if (o2.getDisplaySequence() != null)
                {
                    o2Val = Integer.parseInt(o2.getDisplaySequence());
                }
                return ((Integer)o1Val).compareTo(o2Val);
            }
        });
        Logger.logMessage("DataObjectFactory", "getFlightClassLookupValues", "End");
        Logger.logMessage("DataObjectFactory", "getFlightClassLookupValues", "Return Value: " + list.size());
        return list;
    }

    /**
     * Same flow as loadEntertainmentPolicies for misc policies, with lines set through
     * setMiscPolicyLines.
     */
    public void loadMiscPolicies(ResultSet resultSetPolicies, ResultSet resultSetLines)
    {
        try
        {
            miscPolicies = listFromResultSet(resultSetPolicies, "MiscPolicy");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildMiscPolicies", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildMiscPolicies", e);
        }
        if (miscPolicies == null)
        {
            return;
        }

        Collection<DataObject> miscPoliciesLines = new ArrayList<>();
        try
        {
            miscPoliciesLines = listFromResultSet(resultSetLines, "MiscPolicyLine");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildMiscPoliciesLines", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildMiscPoliciesLines", e);
        }

        for (DataObject o : miscPolicies)
        {
            MiscPolicy policy = (MiscPolicy)o;
            List<DataObject> foundLines =
                miscPoliciesLines.stream().filter(line -> ExpenseRepository.matchesMiscLine(policy, line)).
                    collect(Collectors.toList());
            policy.setMiscPolicyLines(new ArrayList(foundLines));
        }
        Logger.logMessage("DataObjectFactory", "buildMiscPolicies", "End");
    }

    /**
     * A first-time call replaces, others append; on the first-time path a parse failure keeps the
     * earlier methods, since the assignment is never reached.
     */
    public void buildPaymentMethods(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildPaymentMethods", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                paymentMethods =
                    serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "PaymentMethod", true, false,
                    false);
            }
            else
            {
                if (paymentMethods == null)
                {
                    paymentMethods = new ArrayList<>();
                }
                paymentMethods.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "PaymentMethod",
                    true, false, false));
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildPaymentMethods", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildPaymentMethods", e);
        }
        Logger.logMessage("DataObjectFactory", "buildPaymentMethods", "End");
    }

    public Activity getActivity()
    {
        return activity;
    }

    /**
     * Stores a new empty list for the set instead of removing the key, so later adds start from
     * empty.
     */
    public void clearActiveDffValueSetValues(long valueSetId)
    {
        dffValueSetValueActive.put(valueSetId, new ArrayList<>());
    }

    /**
     * A first-time call replaces, others append; any failure resets the headers to an empty list.
     */
    public void buildPolicyHeaders(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildPolicyHeaders", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                policyHeaders =
                    serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "PolicyHeader", true, false,
                    false);
            }
            else
            {
                if (policyHeaders == null)
                {
                    policyHeaders = new ArrayList<>();
                }
                policyHeaders.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "PolicyHeader",
                    true, false, false));
            }
        }
        catch (JSONException ex)
        {
            policyHeaders = new ArrayList<>();
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildPolicyHeaders", ex);
            }
        }
        catch (Exception e)
        {
            policyHeaders = new ArrayList<>();
            Logger.logException("DataObjectFactory", "buildPolicyHeaders", e);
        }
        Logger.logMessage("DataObjectFactory", "buildPolicyHeaders", "End");
    }

    /**
     * The recently used location whose name equals the given one (case ignored), or null.
     */
    public ExpenseLocation findRecentLocationByName(String name)
    {
        if (name == null || recentLocations == null)
        {
            return null;
        }
        for (DataObject object : recentLocations)
        {
            ExpenseLocation location = (ExpenseLocation)object;
            if (name.equalsIgnoreCase(location.getLocation()))
            {
                return location;
            }
        }
        return null;
    }

    // Matches the comma separated address from its end: country, then state, county and city.
    public ExpenseLocation findLocationByAddress(String address)
    {
        ArrayList<ExpenseLocation> list = ExpenseRepository.getInstance().getExpenseLocationList();
        // split does not trim, so parts keep the spaces after commas and must equal the stored
        // fields exactly; "Austin, Travis, Texas, US" yields " US" as the country.
        String[] parts = address.split(",");
        ExpenseLocation result = null;
        String country = parts.length > 0 ? parts[parts.length - 1] : null;
        String state = parts.length > 1 ? parts[parts.length - 2] : null;
        String county = parts.length > 2 ? parts[parts.length - 3] : null;
        String city = parts.length > 3 ? parts[parts.length - 4] : null;
        int matchLevel = 0;
        for (ExpenseLocation location : list)
        {
            // Only locations in the country are considered. The first such one is the fallback; a
            // state match lifts the result to level 1 and a county match to level 2, each only if
            // nothing better was found, while a city match always wins, so the last city match in
            // the list is returned.
            if (country != null && country.equals(location.getCountry()))
            {
                if (result == null)
                {
                    result = location;
                }
                if (matchLevel < 1 && state != null && state.equals(location.getState()))
                {
                    matchLevel = 1;
                    result = location;
                }
                if (matchLevel < 2 && county != null && county.equals(location.getCounty()))
                {
                    matchLevel = 2;
                    result = location;
                }
                if (city != null && city.equals(location.getCity()))
                {
                    matchLevel = 3;
                    result = location;
                }
            }
        }
        return result;
    }

    public void clearDffValueSetValueSearchResults(long valueSetId)
    {
        dffValueSetValueSearchResults.put(valueSetId, new ArrayList<>());
    }

    /**
     * Replaces the policy type maps; a failed read keeps the earlier ones.
     */
    public void loadPolicyTypeMap(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildLookupValues", "Start");
        try
        {
            policyTypeMaps = listFromResultSet(resultSet, "PolicyTypeMap");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildPolicyTypeMap", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildPolicyTypeMap", e);
        }
        Logger.logMessage("DataObjectFactory", "buildPolicyTypeMap", "End");
    }

    /**
     * First location with the given geography id, or null when none are held.
     */
    public ExpenseLocation findExpenseLocationById(long geographyId)
    {
        if (expenseLocations != null && expenseLocations.size() > 0)
        {
            for (DataObject object : expenseLocations)
            {
                ExpenseLocation location = (ExpenseLocation)object;
                if (location.getGeographyId() == geographyId)
                {
                    return location;
                }
            }
        }
        return null;
    }

    public void setAttendees(ArrayList<DataObject> attendees)
    {
        this.attendees = attendees;
    }

    /**
     * A first-time call replaces, others append; any failure resets the matches to an empty list,
     * which then gives every expense a count of 0 in buildExpenses.
     */
    public void buildPotentialMatches(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildPotentialMatches", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                potentialMatches =
                    serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "PotentialMatches", true, false,
                    false);
            }
            else
            {
                if (potentialMatches == null)
                {
                    potentialMatches = new ArrayList<>();
                }
                potentialMatches.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString),
                    "PotentialMatches", true, false, false));
            }
        }
        catch (JSONException ex)
        {
            potentialMatches = new ArrayList<>();
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildPotentialMatches", ex);
            }
        }
        catch (Exception e)
        {
            potentialMatches = new ArrayList<>();
            Logger.logException("DataObjectFactory", "buildPotentialMatches", e);
        }
        Logger.logMessage("DataObjectFactory", "buildPotentialMatches", "End");
    }

    // Without a match null is returned.
    public ExpenseLocation findExpenseLocationByCountry(String country)
    {
        ExpenseLocation result = null;
        // First location whose country equals the argument exactly.
        if (expenseLocations != null && expenseLocations.size() > 0)
        {
            for (DataObject object : expenseLocations)
            {
                ExpenseLocation location = (ExpenseLocation)object;
                if (country.equals(location.getCountry()))
                {
                    result = location;
                    break;
                }
            }
        }
        return result;
    }

    public void setCurrentLocation(ExpenseLocation currentLocation)
    {
        this.currentLocation = currentLocation;
    }

    /**
     * A first-time call replaces, others append; buildExpenses and the limited builds read the
     * first entry as the profile.
     */
    public void buildProfileAttributes(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildProfileAttribute", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                profileAttributes =
                    serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "ProfileAttribute", true, false,
                    false);
            }
            else
            {
                if (profileAttributes == null)
                {
                    profileAttributes = new ArrayList<>();
                }
                profileAttributes.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString),
                    "ProfileAttribute", true, false, false));
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildProfileAttribute", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildProfileAttribute", e);
        }
        Logger.logMessage("DataObjectFactory", "buildProfileAttribute", "End");
    }

    public ArrayList<DataObject> getLocationSearchResults()
    {
        return locationSearchResults;
    }

    public void setDffValueSetValues(ArrayList<DataObject> dffValueSetValues)
    {
        this.dffValueSetValues = dffValueSetValues;
    }

    /**
     * Replaces the profile attributes and attaches the OU options to the first one. A failed
     * attribute read keeps the earlier attributes, and the new options still go to their first
     * entry; a failed option read attaches an empty list.
     */
    public void loadProfileAttributes(ResultSet resultSetAttributes, ResultSet resultSetOptions)
    {
        Logger.logMessage("DataObjectFactory", "buildProfileAttribute", "Start");
        try
        {
            profileAttributes = listFromResultSet(resultSetAttributes, "ProfileAttribute");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildProfileAttribute", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildProfileAttribute", e);
        }

        ArrayList<DataObject> ouOptions = new ArrayList<>();
        try
        {
            ouOptions = listFromResultSet(resultSetOptions, "OUOption");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "ouOptions", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "build OutOptions", e);
        }
        if (profileAttributes != null && !profileAttributes.isEmpty())
        {
            ((ExpenseProfile)profileAttributes.get(0)).setOuOptions(ouOptions);
        }
        Logger.logMessage("DataObjectFactory", "buildProfileAttribute", "End");
    }

    public ArrayList<DataObject> getLookupValues()
    {
        return lookupValues;
    }

    public void setDffActiveFlag(long valueSetId, boolean active)
    {
        dffActiveFlags.put(valueSetId, active);
    }

    /**
     * Replaces projects, sorts them, then gives each project its tasks. The profile must be loaded
     * first for the last-used project to rank at the top; without it no project gets the default
     * rank. The two queries run here are closed in finally, the passed result set is not, and any
     * failure leaves projects empty.
     */
    public void loadProjects(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildProjects", "Start");
        ResultSet awardResultSet = null;
        ResultSet taskResultSet = null;
        try
        {
            projects = listFromResultSet(resultSet, "Projects");
            awardResultSet = DbWorker.execQuery("select project_id from project_task_awards");
            HashSet<Long> awardedProjectIds = new HashSet<>();
            while (awardResultSet.next())
            {
                awardedProjectIds.add(awardResultSet.getLong(1));
            }
            ExpenseProfile profile = ExpenseRepository.getInstance().getExpenseProfile();
            String defaultProjectName = profile == null ? null : profile.getLastUsedProjectName();
            projects.sort((first, second) -> compareProjects(awardedProjectIds, defaultProjectName, first, second));
            Logger.logMessage("DataObjectFactory", "buildProjects", "projects.size: " + projects.size());
            // The column aliases become the attribute labels of each ProjectTask, and tasks arrive
            // ordered by name, so each project's tasks are in name order.
            taskResultSet = DbWorker.execQuery("SELECT 'Tasks' as \"RowSetName\", task_id as \"TaskId\", task_name as \"TaskName\", task_number as \"TaskNumber\", project_id as \"ProjectId\", start_date as \"StartDate\", end_date as \"EndDate\" FROM tasks order by task_name");
            ArrayList<DataObject> remainingTasks = listFromResultSet(taskResultSet,
                "Tasks");
            for (DataObject object : projects)
            {
                Project project = (Project)object;
                // Tasks taken by a project leave the remaining list, so each task goes to the
                // first project with its id and later projects scan fewer tasks; tasks whose
                // project id matches no project are dropped.
                ArrayList<DataObject> unassignedTasks = new ArrayList<>(remainingTasks.size());
                for (DataObject taskObject : remainingTasks)
                {
                    ProjectTask task = (ProjectTask)taskObject;
                    if (task.getProjectId() == project.getProjectId())
                    {
                        project.addTask(task);
                        continue;
                    }
                    unassignedTasks.add(task);
                }
                Logger.logMessage("DataObjectFactory", "buildProjects", "project: " + object.toString());
                remainingTasks = unassignedTasks;
            }
        }
        catch (SQLException ex)
        {
            Logger.logException("DataObjectFactory", "buildProjects", ex);
            projects = new ArrayList<>();
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildProjects", e);
            projects = new ArrayList<>();
        }
        finally
        {
            closeQuery(awardResultSet);
            closeQuery(taskResultSet);
        }
        Logger.logMessage("DataObjectFactory", "buildProjects", "End");
    }

    /**
     * Closes a result set that may be null, logging a failed close instead of throwing.
     */
    private static void closeQuery(ResultSet resultSet)
    {
        if (resultSet == null)
        {
            return;
        }
        try
        {
            resultSet.close();
        }
        catch (SQLException e)
        {
            Logger.logException("DataObjectFactory", "closeQuery", e);
        }
    }

    /**
     * First value whose type equals lookupType exactly and whose code equals lookupCode ignoring
     * case.
     */
    public LookupValue findLookupValue(String lookupType, String lookupCode)
    {
        if (lookupValues == null)
        {
            return null;
        }
        for (DataObject object : lookupValues)
        {
            LookupValue value = (LookupValue)object;
            if (value.getLookupType().equals(lookupType) && value.getLookupCode().equalsIgnoreCase(lookupCode))
            {
                return value;
            }
        }
        return null;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Appends values to the list stored for the set, creating it when absent. Example: adding two
     * values to set 5 that already holds three leaves five.
     */
    public void addActiveDffValueSetValues(long valueSetId, ArrayList<DffResponseData> values)
    {
        ArrayList<DffResponseData> existing = dffValueSetValueActive.get(valueSetId);
        if (existing == null)
        {
            existing = new ArrayList<>();
        }
        existing.addAll(values);
        dffValueSetValueActive.put(valueSetId, existing);
    }

    /**
     * Always replaces the orgs; the list is reset before parsing, so any failure leaves it empty.
     */
    public void buildRecentExpenditureOrgs(ExpenseJsonSerializer serializer, String jsonString)
    {
        Logger.logMessage("DataObjectFactory", "buildRecentlyUsedExpenditureOrgs", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            recentExpenditureOrgs = new ArrayList<>();
            recentExpenditureOrgs.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString),
                "RecentlyUsedExpenditureOrg", true, false, false));
            Logger.logMessage("DataObjectFactory", "buildRecentlyUsedExpenditureOrgs",
                "Total Recently Used Locations built: " + recentExpenditureOrgs.size());
        }
        catch (Exception e)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildRecentlyUsedExpenditureOrgs", e);
            }
        }
        Logger.logMessage("DataObjectFactory", "buildRecentlyUsedExpenseLocations", "End");
    }

    /**
     * The first lookup value of the given type (the flag lookups hold one row per type), or null.
     */
    public LookupValue findLookupValueByType(String lookupType)
    {
        ArrayList<LookupValue> values = getLookupValuesList(lookupType);
        return values.isEmpty() ? null : values.get(0);
    }

    public void setLocationSearchResults(ArrayList<DataObject> locationSearchResults)
    {
        this.locationSearchResults = locationSearchResults;
    }

    /**
     * Same append-or-create rule as addActiveDffValueSetValues, over the search-result map.
     */
    public void addDffValueSetValueSearchResults(long valueSetId, ArrayList<DffResponseData> values)
    {
        ArrayList<DffResponseData> existing = dffValueSetValueSearchResults.get(valueSetId);
        if (existing == null)
        {
            existing = new ArrayList<>();
        }
        existing.addAll(values);
        dffValueSetValueSearchResults.put(valueSetId, existing);
    }

    /**
     * The new list is assigned only after the read succeeds, so a failure keeps the earlier orgs,
     * unlike buildRecentExpenditureOrgs.
     */
    public void loadRecentExpenditureOrgs(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildRecentlyUsedExpenditureOrgs", "Start");
        try
        {
            recentExpenditureOrgs = new ArrayList<>(listFromResultSet(resultSet, "RecentlyUsedExpenditureOrg"));
            Logger.logMessage("DataObjectFactory", "buildRecentlyUsedExpenditureOrgs",
                "Total Recently Used Locations built: " + recentExpenditureOrgs.size());
        }
        catch (Exception e)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildRecentlyUsedExpenditureOrgs", e);
            }
        }
        Logger.logMessage("DataObjectFactory", "buildRecentlyUsedExpenseLocations", "End");
    }

    /**
     * Values whose lookup type equals lookupType exactly, in stored order; an empty list when none
     * are held.
     */
    public ArrayList<LookupValue> getLookupValuesList(String lookupType)
    {
        Logger.logMessage("DataObjectFactory", "getLookupValuesDOList", "Start");
        ArrayList<LookupValue> list = new ArrayList<>();
        if (lookupValues != null)
        {
            for (DataObject object : lookupValues)
            {
                LookupValue value = (LookupValue)object;
                if (value.getLookupType().equals(lookupType))
                {
                    list.add(value);
                }
            }
        }
        Logger.logMessage("DataObjectFactory", "getLookupValuesDOList", "End");
        Logger.logMessage("DataObjectFactory", "getLookupValuesDOList", "Return Value: " + list.size());
        return list;
    }

    public void setUserProfile(ExpenseAttendee userProfile)
    {
        this.userProfile = userProfile;
    }

    /**
     * Stamps newLocation with the current time, then either replaces the recent entry with its
     * geography id or appends it. The replace check looks only at the five most recent entries,
     * through isRecentLocation.
     */
    public void addRecentLocation(ExpenseLocation newLocation)
    {
        newLocation.setLastUsedDate(ExpenseUtils.parseDate(ExpenseUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"),
            "yyyy-MM-dd HH:mm:ss"));
        if (isRecentLocation(newLocation))
        {
            replaceRecentLocation(newLocation);
        }
        else
        {
            if (recentLocations == null)
            {
                recentLocations = new ArrayList<>();
            }
            recentLocations.add(newLocation);
        }
    }

    /**
     * The list is reset before reading, so a failure leaves it empty; rows are built as
     * ExpenseLocations through the rename in listFromResultSet.
     */
    public void loadRecentExpenseLocations(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildRecentlyUsedExpenseLocations", "Start");
        try
        {
            recentLocations = new ArrayList<>();
            recentLocations.addAll(listFromResultSet(resultSet, "RecentlyUsedExpenseLocations"));
            Logger.logMessage("DataObjectFactory", "buildRecentlyUsedExpenseLocations", "Total Recently Used Locations built: " +
                recentLocations.size());
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildRecentlyUsedExpenseLocations", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildRecentlyUsedExpenseLocations", e);
        }
        Logger.logMessage("DataObjectFactory", "buildRecentlyUsedExpenseLocations", "End");
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, DataObject> getCurrenciesByCode()
    {
        return currenciesByCode;
    }

    /**
     * Appends without checking for an expense with the same id or row id.
     */
    public void addExpense(DataObject expense)
    {
        Logger.logMessage("DataObjectFactory", "addToExpenses", "Start");
        if (expenses == null)
        {
            expenses = new ArrayList<>(0);
        }
        expenses.add(expense);
        Logger.logMessage("DataObjectFactory", "addToExpenses", "End");
    }

    /**
     * Replaces the found project's tasks with every row read; an unknown project is only logged,
     * and a failed read keeps its earlier tasks.
     */
    public void buildTasks(ResultSet resultSetTasks, long projectId)
    {
        Logger.logMessage("DataObjectFactory", "buildTasks", "Start");
        Project relevantProject = findProjectById(projectId);
        if (relevantProject == null)
        {
            Logger.logMessage("DataObjectFactory", "buildTasks", "Project with Id: " + projectId + " not found");
        }
        else
        {
            try
            {
                relevantProject.setTasks(listFromResultSet(resultSetTasks, "Tasks"));
            }
            catch (Exception e)
            {
                Logger.logException("DataObjectFactory", "buildTasks", e);
            }
            Logger.logMessage("DataObjectFactory", "buildTasks", "End");
        }
    }

    public HashMap getItemizeTypeMap()
    {
        return itemizeTypeMap;
    }

    /**
     * Same flow as loadEntertainmentPolicies for accommodation policies, with lines handed over
     * through replacePolicyLines.
     */
    public void loadAccommodationPolicies(ResultSet resultSetPolicies, ResultSet resultSetLines)
    {
        try
        {
            accommodationPolicies = listFromResultSet(resultSetPolicies, "AccommodationPolicy");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildAccommodationPolicies", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildAccommodationPolicies", e);
        }
        if (accommodationPolicies == null)
        {
            return;
        }

        Collection<DataObject> accommodationPoliciesLines = new ArrayList<>();
        try
        {
            accommodationPoliciesLines = listFromResultSet(resultSetLines, "AccommodationPolicyLine");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildAccommodationPolicyLines", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildAccommodationPolicyLines", e);
        }
        for (DataObject o : accommodationPolicies)
        {
            ExpensePolicy policy = (ExpensePolicy)o;
            List<DataObject> foundLines =
                accommodationPoliciesLines.stream().filter(line -> ExpenseRepository.matchesAccommodationLine(policy,
                    line)).collect(Collectors.toList());
            policy.replacePolicyLines(new ArrayList(foundLines));
        }
        Logger.logMessage("DataObjectFactory", "buildAccommodationPolicies", "End");
    }

    /**
     * Replaces the tax codes; a failed read keeps the earlier ones.
     */
    public void loadTaxCodes(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildTaxCodes", "Start");
        try
        {
            taxCodes = listFromResultSet(resultSet, "TaxCode");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildTaxCodes", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildTaxCodes", e);
        }
        Logger.logMessage("DataObjectFactory", "buildTaxCodes", "End");
    }

    public ArrayList<DataObject> getMealPolicies()
    {
        return mealPolicies;
    }

    /**
     * Same flow as loadEntertainmentPolicies for airfare policies and their lines, joined by
     * policy id.
     */
    public void loadAirfarePolicies(ResultSet resultSetPolicies, ResultSet resultSetLines)
    {
        try
        {
            airfarePolicies = listFromResultSet(resultSetPolicies, "AirfarePolicy");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildAirfarePolicies", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildAirfarePolicies", e);
        }
        if (airfarePolicies == null)
        {
            return;
        }

        Collection<DataObject> airfarePoliciesLines = new ArrayList<>();
        try
        {
            airfarePoliciesLines = listFromResultSet(resultSetLines, "AirfarePolicyLine");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildAirfarePoliciesLines", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildAirfarePoliciesLines", e);
        }
        for (DataObject o : airfarePolicies)
        {
            AirfarePolicy policy = (AirfarePolicy)o;
            List<DataObject> foundLines =
                airfarePoliciesLines.stream().filter(line -> ExpenseRepository.matchesAirfareLine(
                    policy, line)).collect(Collectors.toList());
            policy.setPolicyLines(new ArrayList(foundLines));
        }
        Logger.logMessage("DataObjectFactory", "buildAirfarePolicies", "End");
    }

    /**
     * Replaces templates and gives each a new list of the types with its template id. If the
     * template read fails and none were held, it returns; a failed type read leaves every template
     * with no types. Both result sets are read to their end.
     */
    public void loadTemplates(ResultSet resultSetTemplates, ResultSet resultSetTypes)
    {
        try
        {
            templates = listFromResultSet(resultSetTemplates, "Template");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildTemplates", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildTemplates", e);
        }
        if (templates == null)
        {
            return;
        }

        Collection<DataObject> templateTypes = new ArrayList<>();
        try
        {
            templateTypes = listFromResultSet(resultSetTypes, "Type");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildTypes", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildTypes", e);
        }
        for (DataObject o : templates)
        {
            ExpenseTemplate template = (ExpenseTemplate)o;
            List<DataObject> foundTypes =
                templateTypes.stream().filter(type -> ExpenseRepository.matchesTemplateType(
                    template, type)).collect(Collectors.toList());
            template.expenseTypes = new ArrayList(foundTypes);
        }
    }

    public ArrayList<DataObject> getMileagePolicies()
    {
        return mileagePolicies;
    }

    /**
     * A first-time call replaces, others append; any failure resets the attendees to an empty
     * list.
     */
    public void buildAttendees(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildAttendeeSearchResults", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                attendees =
                    serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "ExpAttendee", true, false, false);
            }
            else
            {
                if (attendees == null)
                {
                    attendees = new ArrayList<>();
                }
                attendees.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "ExpAttendee", true,
                    false, false));
            }
        }
        catch (JSONException ex)
        {
            attendees = new ArrayList<>();
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildAttendeeSearchResults", ex);
            }
        }
        catch (Exception e)
        {
            attendees = new ArrayList<>();
            Logger.logException("DataObjectFactory", "buildAttendeeSearchResults", e);
        }
        Logger.logMessage("DataObjectFactory", "buildAttendeeSearchResults", "End");
    }

    /**
     * Replaces the territory currencies; a failed read keeps the earlier ones.
     */
    public void loadTerritoryCurrencies(ResultSet resultSet)
    {
        try
        {
            territoryCurrencies = listFromResultSet(resultSet, "TerritoryCurrency");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildTerritoryCurrencies", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildTerritoryCurrencies", e);
        }
    }

    public ArrayList<DataObject> getMiscPolicies()
    {
        return miscPolicies;
    }

    /**
     * On a first-time call a default entry with cost center id "None" and an empty company id is
     * put at index 0; appends add no other, so one such entry heads the list. The insertion is
     * inside the try, so a parse failure leaves the earlier list with no new default.
     */
    public void buildCompanyCostCenters(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        Logger.logMessage("DataObjectFactory", "buildCompanyCostCenter", "Start");
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                companyCostCenters =
                    serializer.readNestedObjectsFromJson(new JSONObject(jsonString), "CompanyCostCenters", true, false,
                    false);
                CompanyCostCenter defaultCompanyCostCenter = new CompanyCostCenter();
                defaultCompanyCostCenter.setCostCenterId("None");
                defaultCompanyCostCenter.setCompanyId("");
                companyCostCenters.add(0, defaultCompanyCostCenter);
            }
            else
            {
                if (companyCostCenters == null)
                {
                    companyCostCenters = new ArrayList<>();
                }
                companyCostCenters.addAll(serializer.readNestedObjectsFromJson(new JSONObject(jsonString),
                    "CompanyCostCenters", true, false, false));
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildCompanyCostCenter", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildCompanyCostCenter", e);
        }
        Logger.logMessage("DataObjectFactory", "buildCompanyCostCenter", "End");
    }

    /**
     * Replaces the template's types with every row left in the result set; unlike loadTemplates,
     * no template-id filter is applied.
     */
    public void loadTemplateTypes(ResultSet resultSetTypes, ExpenseTemplate expenseTemplate)
    {
        if (expenseTemplate == null)
        {
            return;
        }
        try
        {
            expenseTemplate.expenseTypes = listFromResultSet(resultSetTypes, "Type");
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildTypes", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildTypes", e);
        }
    }

    /**
     * Puts the "None" default entry at the head on every load; a failed read keeps the earlier
     * list.
     */
    public void loadCompanyCostCenters(ResultSet resultSet)
    {
        Logger.logMessage("DataObjectFactory", "buildCompanyCostCenter", "Start");
        try
        {
            companyCostCenters = listFromResultSet(resultSet, "CompanyCostCenters");
            CompanyCostCenter defaultCompanyCostCenter = new CompanyCostCenter();
            defaultCompanyCostCenter.setCostCenterId("None");
            defaultCompanyCostCenter.setCompanyId("");
            companyCostCenters.add(0, defaultCompanyCostCenter);
        }
        catch (SQLException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildCompanyCostCenter", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildCompanyCostCenter", e);
        }
        Logger.logMessage("DataObjectFactory", "buildCompanyCostCenter", "End");
    }

    /**
     * Moves every web-enabled expense type out of its template. If any were collected,
     * the full collected list is added to every template, and all templates then share the same
     * ExpenseType objects. Any failure rebuilds templates and their types from the two result
     * sets.
     */
    public void checkTypes(ResultSet resultSetTemplates, ResultSet resultSetTypes)
    {
        try
        {
            int size = templates != null ? templates.size() : 0;
            ArrayList<ExpenseType> listToMoveAcrossTemplates = new ArrayList<>(0);
            ArrayList types = null;
            ExpenseTemplate template = null;
            ExpenseType type = null;
            int expenseTypeSize = 0;

            for (int i = 0; i < size; i++)
            {
                template = (ExpenseTemplate)templates.get(i);
                if (template != null)
                {
                    types = template.expenseTypes;
                    expenseTypeSize = types != null ? types.size() : 0;
                    // Walks backwards so remove(j) does not shift entries not yet visited; the
                    // collected types are thus in reverse order per template. Example: [A web, B,
                    // C web] collects C then A and leaves [B].
                    for (int j = expenseTypeSize - 1; j >= 0; j--)
                    {
                        type = (ExpenseType)template.expenseTypes.get(j);
                        if (type != null)
                        {
                            if (type.isWebEnabledFlag())
                            {
                                listToMoveAcrossTemplates.add(type);
                                template.expenseTypes.remove(j);
                            }
                        }
                    }
                }
            }

            if (listToMoveAcrossTemplates.size() > 0)
            {
                template = null;
                size = templates != null ? templates.size() : 0;
                for (int i = 0; i < size; i++)
                {
                    template = (ExpenseTemplate)templates.get(i);
                    if (template != null)
                    {
                        if (template.expenseTypes == null)
                        {
                            template.expenseTypes = new ArrayList<>(0);
                        }
                        // The same object list is added to every template, including the templates
                        // the types came from.
                        template.expenseTypes.addAll(listToMoveAcrossTemplates);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Logger.logException("DataObjectFactory", "checkTypes - Support for View From All Templates", ex);
            try
            {
                if (resultSetTemplates != null)
                {
                    // Rewinds the cursors used by the first load; JDBC throws SQLException from
                    // beforeFirst on a forward-only result set, which is logged here before the
                    // reload runs anyway.
                    resultSetTemplates.beforeFirst();
                }
                if (resultSetTypes != null)
                {
                    resultSetTypes.beforeFirst();
                }
            }
            catch (SQLException e)
            {
                Logger.logException("DataObjectFactory", "checkTypes - Reset result sets for templates and types", ex);
            }
            // Templates and types are reloaded from the rewound result sets, then each template's
            // types are loaded again through loadTemplateTypes.
            loadTemplates(resultSetTemplates, resultSetTypes);
            for (DataObject object : ExpenseRepository.getInstance().getTemplates())
            {
                loadTemplateTypes(resultSetTypes, (ExpenseTemplate)object);
            }
        }
    }

    /**
     * An id of 0 or no orgs gives null; otherwise the first org with that id.
     */
    public ExpenditureOrg findExpenditureOrgById(long expenditureOrgId)
    {
        if (expenditureOrgId == 0)
        {
            return null;
        }
        if (expenditureOrgs == null)
        {
            return null;
        }
        for (DataObject object : expenditureOrgs)
        {
            ExpenditureOrg org = (ExpenditureOrg)object;
            if (expenditureOrgId == org.getExpenditureOrgId())
            {
                return org;
            }
        }
        return null;
    }

    /**
     * Adds each items entry's countrycode and countryname to countryNames; a missing field or a
     * parse failure stops at that point, keeps entries already added, and is printed rather than
     * logged.
     */
    public void buildCountryMappings(Context context)
    {
        Logger.logMessage("DataObjectFactory", "buildCountryMappings", "Start");
        String jsonString = readCountriesFromAssets(context);
        try
        {
            JSONObject jsonObj = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObj.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonCountry = jsonArray.getJSONObject(i);
                String countryCode = jsonCountry.getString("countrycode");
                String countryName = jsonCountry.getString("countryname");
                countryNames.put(countryCode, countryName);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Logger.logMessage("DataObjectFactory", "buildCountryMappings", "End");
    }

    /**
     * Builds an empty DataObject for the id, passing the row-set name to its constructor. Several
     * ids share a class, such as Expense for 1, 2, 11, 12 and 23, told apart by that name. Ids
     * with no case, such as 15, 38 and 45, and the -1 of an unknown name, return null.
     */
    public DataObject createObjectByType(int typeId)
    {
        DataObject result = null;
        switch (typeId)
        {
            case 1:
                result = new Expense("Expense");
                break;
            case 2:
                result = new Expense("ExpenseHistory");
                break;
            case 3:
                result = new ExpenseTemplate("Template");
                break;
            case 4:
                result = new ExpenseType("Type");
                break;
            case 5:
                result = new Currency("Currency");
                break;
            case 6:
                result = new TerritoryCurrency("TerritoryCurrency");
                break;
            case 7:
                result = new ExpenseReport("ExpenseReport");
                break;
            case 8:
                result = new ExpenseReport("ExpenseReportHistory");
                break;
            case 9:
                result = new PolicyViolation("PolicyViolation");
                break;
            case 10:
                result = new ExpenseAttendee("ExpAttendee");
                break;
            case 11:
                result = new Expense("Expense");
                break;
            case 12:
                result = new Expense("ExpenseHistory");
                break;
            case 13:
                result = new ExpenseProfile("ProfileAttribute");
                break;
            case 14:
                result = new ExpenseDetails("OUOption");
                break;
            case 16:
                result = new Project("Projects");
                break;
            case 17:
                result = new Attachment("Attachment");
                break;
            case 18:
                result = new DffFieldData("Dff");
                break;
            case 19:
                result = new DffValueSetValue("DffValueSet");
                break;
            case 20:
                result = new DffResponseData("DffValueSetValue");
                break;
            case 21:
                result = new TaxCode("TaxCode");
                break;
            case 22:
                result = new CompanyCostCenter("CompanyCostCenters");
                break;
            case 23:
                result = new Expense("ExpenseBackUp");
                break;
            case 24:
                result = new ExpenseUniqueCheck("PotentialMatches");
                break;
            case 25:
                result = new ExpenseTypeLink("ItemizeTypes");
                break;
            case 26:
                result = new MileagePolicy("MileagePolicy");
                break;
            case 27:
                result = new RatePolicyLine("MileagePolicyLine");
                break;
            case 28:
                result = new PolicyTypeDate("PolicyTypeMap");
                break;
            case 29:
                result = new LookupValue("LookUpValues");
                break;
            case 30:
                result = new DataCaptureGroup("DataCaptureRules");
                break;
            case 31:
                result = new DataCaptureOption("DataCaptureOptions");
                break;
            case 32:
                result = new ExpenseRule("DataCaptureFields");
                break;
            case 33:
                result = new PolicySchedule("PolicyHeader");
                break;
            case 34:
                result = new PolicyOption("PolicyScheduleOption");
                break;
            case 35:
                result = new ExpenditureOrg("ExpenditureOrgs");
                break;
            case 36:
                result = new LocationEntry("ExpLocation");
                break;
            case 37:
                result = new CurrencySettings("ExchangeRateOptions");
                break;
            case 39:
                result = new MealsPolicy("MealPolicy");
                break;
            case 40:
                result = new PolicyLine("MealPolicyLine");
                break;
            case 41:
                result = new ExpensePolicy("AccommodationPolicy");
                break;
            case 42:
                result = new PolicyRate("AccommodationPolicyLine");
                break;
            case 43:
                result = new Option("ExpensesSetupOptions");
                break;
            case 44:
                result = new ExpenseLocation("ExpenseLocations");
                break;
            case 46:
                result = new AirfarePolicy("AirfarePolicy");
                break;
            case 47:
                result = new AirfarePolicyLine("AirfarePolicyLine");
                break;
            case 48:
                result = new ParentSegmentPair("DependentDFFSegments");
                break;
            case 49:
                result = new SegmentVariable("BindVariables");
                break;
            case 50:
                result = new ProfileOption("ExpensesProfileValues");
                break;
            case 51:
                result = new MiscPolicy("MiscPolicy");
                break;
            case 52:
                result = new MiscPolicyLine("MiscPolicyLine");
                break;
            case 53:
                result = new Policy("EntertainmentPolicy");
                break;
            case 54:
                result = new AttendeePolicyLine("EntertainmentPolicyLine");
                break;
            case 55:
                result = new ProjectTask("Tasks");
                break;
            case 56:
                result = new PaymentMethod("PaymentMethod");
                break;
            default:
                break;
        }
        return result;
    }

    public ArrayList<DataObject> getPaymentMethods()
    {
        return paymentMethods;
    }

    /**
     * A first-time call reads the Currency children with parseChildObjects, an append uses
     * parseNestedObjects. Afterwards the whole list, old and new, is written into currenciesByCode
     * again.
     */
    public void buildCurrencies(ExpenseJsonSerializer serializer, String jsonString, boolean firstTime)
    {
        serializer.setDataObjectFactory(this);
        try
        {
            if (firstTime)
            {
                currencies = serializer.parseChildObjects(jsonString, "Currency");
            }
            else
            {
                if (currencies == null)
                {
                    currencies = new ArrayList<>();
                }
                currencies.addAll(serializer.parseNestedObjects(jsonString, "Currency", true, false, false));
            }
            int count = currencies != null ? currencies.size() : 0;
            for (int i = 0; i < count; i++)
            {
                Currency current = (Currency)currencies.get(i);
                currenciesByCode.put(current.getCurrencyCode(), current);
            }
        }
        catch (JSONException ex)
        {
            if (AppState.getInstance().canProceed())
            {
                Logger.logException("DataObjectFactory", "buildCurrencies", ex);
            }
        }
        catch (Exception e)
        {
            Logger.logException("DataObjectFactory", "buildCurrencies", e);
        }
    }

    /**
     * Returns "{}" for each listed section name and an empty string for any other name.
     */
    public String getDefaultJson(String type)
    {
        if ("ProfileAttribute".equals(type))
        {
            return "{}";
        }
        else if ("Template".equals(type))
        {
            return "{}";
        }
        else if ("ItemizeTypes".equals(type))
        {
            return "{}";
        }
        else if ("Currency".equals(type))
        {
            return "{}";
        }
        else if ("TerritoryCurrency".equals(type))
        {
            return "{}";
        }
        else if ("Projects".equals(type))
        {
            return "{}";
        }
        else if ("CompanyCostCenters".equals(type))
        {
            return "{}";
        }
        else if ("Expense".equals(type))
        {
            return "{}";
        }
        else if ("ExpenseReport".equals(type))
        {
            return "{}";
        }
        else if ("ExpenseReportHistory".equals(type))
        {
            return "{}";
        }
        else if ("PotentialMatches".equals(type))
        {
            return "{}";
        }
        else if ("ExpenseBackUp".equals(type))
        {
            return "{}";
        }
        else if ("ExpenseHistory".equals(type))
        {
            return "{}";
        }
        else if ("MileagePolicy".equals(type))
        {
            return "{}";
        }
        else if ("LookUpValues".equals(type))
        {
            return "{}";
        }
        else if ("PolicyTypeMap".equals(type))
        {
            return "{}";
        }
        else if ("ExpAttendee".equals(type))
        {
            return "{}";
        }
        else if ("DataCaptureRules".equals(type))
        {
            return "{}";
        }
        else if ("PolicyHeader".equals(type))
        {
            return "{}";
        }
        else if ("Dff".equals(type))
        {
            return "{}";
        }
        return "";
    }

    public ArrayList<DataObject> getPolicyHeaders()
    {
        return policyHeaders;
    }

    public ArrayList<DataObject> getAttendeeSetups()
    {
        return attendeeSetups;
    }
}
