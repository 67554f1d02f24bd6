/*
 * Holds one shared store of expense data objects, built from server JSON text and read by the rest
 * of the app through getters and lookup methods. Most build methods set this instance as the
 * JSONUtil object delegate and parse one named section. They then either replace their list, when
 * isHomePageCall is true, or append to it, and they log parse errors instead of throwing them.
 * buildDataObjects runs the builders in a fixed order that later steps depend on: the profile
 * attribute comes first because the expense builders read its server version and reimbursement
 * currency, templates come before itemize types, and currencies come before expenses. Expenses and
 * report lines leave the build with derived conversion figures and a validLine flag. The lookup,
 * grouping, location and value-set helpers then scan the stored lists and maps by id, name, type
 * or date.
 */
package com.oracle.Expenses;

import android.app.Activity;
import android.content.Context;
import android.util.LongSparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that builds DataObjects from JSON strings and keeps the resulting lists.
 */
public class DataObjectFactory implements ObjectFactory {

	/**
	 * Replaced or appended by buildTemplates. After that method runs, each template's types also
	 * include every web-enabled type gathered from all templates. buildItemizeTypes walks this
	 * list to find parent type ids.
	 */
	private ArrayList<DataObject> templates;
	/**
	 * Itemization types; buildItemizeTypes compares each one's parent type id with the type ids
	 * found in templates.
	 */
	private ArrayList<DataObject> itemizeTypes;
	/**
	 * Currency list; buildCurrencies also indexes it by currency code in mapOfCurrencies.
	 */
	private ArrayList<DataObject> currencies;
	private ArrayList<DataObject> territoryCurrencies;
	/**
	 * Working expense list. buildExpenses replaces or appends to it, buildLimitedResultSetExpense
	 * merges into it by row id, buildLimitedResultSetExpenseReport removes entries that became
	 * report lines, and addToExpenses appends to it.
	 */
	private ArrayList<DataObject> expenses;
	private ArrayList<DataObject> expensesBackup;
	/**
	 * Unlike most of these lists, this one is created on demand by getExpensesHistory, so that
	 * getter returns an empty list rather than null before any build has run.
	 */
	private ArrayList<DataObject> expensesHistory;
	/**
	 * Set only through setCurrentGPSLocation; it stays null until then, and no builder writes it.
	 */
	private ExpenseLocationDO currentGPSLocationDO = null;
	/**
	 * Value-set id to the search results collected for it. addDffValueSetValuesSearchResults
	 * appends to an entry, and resetDffValueSetValues swaps in an empty list for one id.
	 */
	private HashMap<Long, ArrayList<DffValueSetValueDO>> dffValueSetValueSearchResultsMap = new HashMap<Long, ArrayList<DffValueSetValueDO>>();
	/**
	 * Per value-set id download flag; getDownloadStatus reads a missing id as false.
	 */
	private LongSparseArray<Boolean> dffValueSetValueSearchResultsDownloadStatusMap = new LongSparseArray<Boolean>();
	private ArrayList<DataObject> expenseReports;
	private ArrayList<DataObject> expenseReportsHistory;
	private ArrayList<DataObject> profileAttribute;
	private ArrayList<DataObject> projects;
	private ArrayList<DataObject> expenditureOrgs;
	private ArrayList<DataObject> companyCostCenter;
	private ArrayList<DataObject> taxCodes;
	/**
	 * Read by buildExpenses to count the open matches for each expense, so its contents at that
	 * moment decide each expense's match count.
	 */
	private ArrayList<DataObject> potentialMatches;
	private ArrayList<DataObject> dffs;
	/**
	 * Bind variables filtered by segment name in getBindVariablesForSegment.
	 */
	private ArrayList<DataObject> dffBindVariables;
	/**
	 * Parent and dependent segment name pairs, read in both directions by getParentSegmentNames
	 * and getDependentSegmentNames.
	 */
	private ArrayList<DataObject> dependentDffSegments;
	private ArrayList<DataObject> mileagePolicies;
	private ArrayList<DataObject> mealPolicies;
	private ArrayList<DataObject> accommodationPolicies;
	private ArrayList<DataObject> airfarePolicies;
	private ArrayList<DataObject> policyTypeMap;
	private ArrayList<DataObject> lookupValues;
	private ArrayList<DataObject> locationSearchResults;
	private ArrayList<DataObject> attendeeSearchResults;
	/**
	 * Flat search result list, kept apart from the per-id map above;
	 * buildDffValueSetValueSearchResults replaces it only while it is empty.
	 */
	private ArrayList<DataObject> dffValueSetValueSearchResults;
	private ArrayList<DataObject> dataCaptureRules;
	private ArrayList<DataObject> policyHeaders;
	private ArrayList<DataObject> exchangeRateOptions;

	/**
	 * Parent type id to the type ids of its itemization children. buildItemizeTypes clears and
	 * refills it, so it reflects only the latest template and itemize lists.
	 */
	private HashMap<Long, ArrayList<Long>> mapOfParentAndAssociatedChildTypes = new HashMap<Long, ArrayList<Long>>();

	
	/**
	 * Currency code to CurrencyDO. buildCurrencies adds or overwrites entries but does not clear
	 * the map, so codes from earlier builds stay. buildExpenses reads the triangulated rate from
	 * here.
	 */
	private HashMap<String,DataObject> mapOfCurrencies = new HashMap<String,DataObject>();
	/**
	 * Country code to country name, filled from the countries.json asset by buildCountryMappings;
	 * it is public, so callers can change it directly.
	 */
	public HashMap<String,String> countriesCodeMapping = new HashMap<String,String>();


	/**
	 * Passed to getWarningMessages whenever an expense or line is validated. It stays null until
	 * setLocalActivity is called.
	 */
	private Activity localActivity;
	/**
	 * Setup options searched by option code in getExpenseSetupOption; both build paths replace
	 * this list.
	 */
	private ArrayList<DataObject> expenseSetupOptions;
	/**
	 * All known locations, filtered by date or geography id by the location helpers.
	 */
	private ArrayList<DataObject> expenseLocations;
	/**
	 * Locations with a last-used date. getRecentLocations sorts this list in place, newest first,
	 * and addOrUpdateRecentLocation adds to it or updates it.
	 */
	private ArrayList<DataObject> recentlyUsedExpenseLocations;

	/**
	 * Created eagerly when the class initialises, so getInstance needs no lazy-creation check.
	 */
	private static final DataObjectFactory objectFactory = new DataObjectFactory(); 

	/**
	 * Private so that the instance in objectFactory is the only one.
	 */
	private DataObjectFactory(){
	}

	public static final DataObjectFactory getInstance(){		
		return objectFactory;
	}

	/**
	 * Type name to the case number used by createDataObject(int). Unknown names are absent and map
	 * to -1 through getObjectType.
	 */
	private static HashMap<String,Integer> objectMap = new HashMap<String,Integer>();
	static {
		// "Expense" and "ExpenseHistory" are put again further down with 11 and 12, and a HashMap
		// keeps the later value. Cases 11 and 12 build the same objects as cases 1 and 2.
		objectMap.put("Expense", 1);
		objectMap.put("ExpenseHistory", 2);
		objectMap.put("Template", 3);
		objectMap.put("Type", 4);
		objectMap.put("ItemizeTypes", 25);
		objectMap.put("Currency", 5);
		objectMap.put("TerritoryCurrency", 6);
		objectMap.put("ExpenseReport", 7);
		objectMap.put("ExpenseReportHistory", 8);
		objectMap.put("PolicyViolation", 9);
		objectMap.put("ExpAttendee", 10);
		objectMap.put("Expense", 11);
		objectMap.put("ExpenseHistory", 12);
		objectMap.put("ProfileAttribute", 13);
		objectMap.put("OUOption", 14);
		objectMap.put("Approval", 15);
		objectMap.put("ProjectTaskAwards", 16);
		objectMap.put("ExpenditureOrgs", 35);
		objectMap.put("Attachment", 17);
		objectMap.put("Dff", 18);
		objectMap.put("DffValueSet", 19);
		objectMap.put("DffValueSetValue", 20);
		objectMap.put("TaxCode", 21);
		objectMap.put("CompanyCostCenters", 22);
		objectMap.put("ExpenseBackUp", 23);
		objectMap.put("PotentialMatches", 24);
		objectMap.put("MileagePolicy", 26);
		objectMap.put("MileagePolicyLine", 27);
		objectMap.put("PolicyTypeMap", 28);
		objectMap.put("LookUpValues", 29);
		objectMap.put("DataCaptureRules", 30);
		objectMap.put("DataCaptureFields", 32);
		objectMap.put("DataCaptureOptions", 31);
		objectMap.put("PolicyHeader", 33);
		objectMap.put("PolicyScheduleOption", 34);
		objectMap.put("ExpLocation", 36);
		objectMap.put("ExchangeRateOptions", 37);
		objectMap.put("MealPolicy", 39);
		objectMap.put("MealPolicyLine", 40);
		objectMap.put("AccommodationPolicy", 41);
		objectMap.put("AccommodationPolicyLine", 42);
		objectMap.put("DependentDFFSegments", 48);
		objectMap.put("BindVariables", 49);
		objectMap.put("ExpensesSetupOptions", 43);
		objectMap.put("ExpenseLocations", 44);
		objectMap.put("RecentlyUsedExpenseLocations", 45);
		objectMap.put("AirfarePolicy", 46);
		objectMap.put("AirfarePolicyLine", 47);
	}

	

	/**
	 * Returns the mapped number, or -1 when the name is null-keyed or absent, so unknown names
	 * reach the default case in createDataObject.
	 */
	private static int getObjectType(String objectName) {
		int objectType = -1;
		Integer tempInteger;

		tempInteger = objectMap.get(objectName);

		if (tempInteger != null) {
			objectType = tempInteger.intValue();
		}

		return objectType;
	}

	/**
	 * Two-step lookup: the name becomes a number through objectMap, and the number picks the
	 * class. A new type needs an objectMap entry and a switch case.
	 */
	public DataObject createDataObject(String objectType) {
		return createDataObject(DataObjectFactory.getObjectType(objectType)); 
	}

	/**
	 * Builds a fresh, empty data object of the class chosen by number and tags it with its section
	 * name. Any number without a case, including -1, yields null.
	 */
	public DataObject createDataObject(int objectType) {
		DataObject returnObject = null;

		switch(objectType){
		// Several cases share a class and differ only in the tag passed in. For example, 1, 2, 11,
		// 12 and 23 all build ExpenseDO, tagged Expense, ExpenseHistory or ExpenseBackUp.
		case 1 :
			returnObject = new ExpenseDO("Expense");
			break;

		case 2 :
			returnObject = new ExpenseDO("ExpenseHistory");
			break;

		case 3 :
			returnObject = new TemplateDO("Template");
			break;

		case 4 :
			returnObject = new TypeDO("Type");
			break;

		case 5 :
			returnObject = new CurrencyDO("Currency");
			break;

		case 6 :
			returnObject = new TerritoryCurrencyDO("TerritoryCurrency");
			break;

		case 7 :
			returnObject = new ExpenseReportDO("ExpenseReport");
			break;

		case 8 :
			returnObject = new ExpenseReportDO("ExpenseReportHistory");
			break;

		case 9 :
			returnObject = new PolicyViolationDO("PolicyViolation");
			break;			

		case 10 :
			returnObject = new ExpAttendeeDO("ExpAttendee");
			break;

		case 11 :
			returnObject = new ExpenseDO("Expense");
			break;

		case 12 :
			returnObject = new ExpenseDO("ExpenseHistory");
			break;						

		case 13 :
			returnObject = new ProfileAttributeDO("ProfileAttribute");
			break;

		case 14 :
			returnObject = new OUOptionsDO("OUOption");
			break;	

		case 16 :
			returnObject = new ProjectDO("ProjectTaskAwards");
			break;

		case 35 :
			returnObject = new ExpenditureOrgDO("ExpenditureOrgs");
			break;

		case 17 :
			returnObject = new AttachmentDO("Attachment");
			break;

		case 18 :
			returnObject = new DffDO("Dff");
			break;

		case 19 :
			returnObject = new DffValueSetDO("DffValueSet");
			break;	

		case 20 :
			returnObject = new DffValueSetValueDO("DffValueSetValue");
			break;	

		case 21 :
			returnObject = new TaxCodeDO("TaxCode");
			break;	

		case 22 :
			returnObject = new CompanyCostCenterDO("CompanyCostCenters");
			break;		

		case 23 :
			returnObject = new ExpenseDO("ExpenseBackUp");
			break;	

		case 24 :
			returnObject = new PotentialMatchesDO("PotentialMatches");
			break;		

		case 25 :
			returnObject = new ItemizeTypesDO("ItemizeTypes");
			break;		

		case 26 :
			returnObject = new MileagePolicyDO("MileagePolicy");
			break;

		case 27 :
			returnObject = new MileagePolicyLineDO("MileagePolicyLine");
			break;

		case 28 :
			returnObject = new PolicyTypeMapDO("PolicyTypeMap");
			break;

		case 29 :
			returnObject = new LookupValuesDO("LookUpValues");
			break;			

		case 30 :
			returnObject = new DataCaptureRuleDO("DataCaptureRules");
			break;

		case 31 :
			returnObject = new DataCaptureOptionDO("DataCaptureOptions");
			break;						

		case 32 :
			returnObject = new DataCaptureFieldDO("DataCaptureFields");
			break;						

		case 33 :
			returnObject = new PolicyHeaderDO("PolicyHeader");
			break;

		case 34 :
			returnObject = new PolicyScheduleOptionDO("PolicyScheduleOption");
			break;	

		case 36 :
			returnObject = new ExpLocationDO("ExpLocation");
			break;
			
		case 37 :
			returnObject = new ExchangeRateOptionsDO("ExchangeRateOptions");
			break;

		case 39 :
			returnObject = new MealPolicyDO("MealPolicy");
			break;	

		case 40 :
			returnObject = new MealPolicyLineDO("MealPolicyLine");
			break;

		case 41 :
			returnObject = new AccommodationPolicyDO("AccommodationPolicy");
			break;	

		case 42 :
			returnObject = new AccommodationPolicyLineDO("AccommodationPolicyLine");
			break;
			
		case 46 :
			returnObject = new AirfarePolicyDo("AirfarePolicy");
			break;	

		case 47 :
			returnObject = new AirfarePolicyLineDo("AirfarePolicyLine");
			break;
			
		case 48 :
			returnObject = new DependentDffDO("DependentDFFSegments");
			break;		

		case 49:
			returnObject = new DffBindVariablesDO("BindVariables");
			break;			

		case 43:
			returnObject = new ExpenseSetupOptionDO("ExpensesSetupOptions");
			break;
			
			
		case 44:
			returnObject = new ExpenseLocationDO("ExpenseLocations");
			break;

		// No case matched, so callers must expect null.
		default:
			returnObject = null;
			break;
		}

		return returnObject;
	}	

	/**
	 * Returns the stored list itself, or null before the first successful build. The plain list
	 * getters below do the same, so changes made by callers change the factory's state.
	 */
	public ArrayList<DataObject> getTemplates() {
		return templates;
	}	

	
	public void setLocalActivity(Activity activity) {
		localActivity = activity;
	}

	public Activity getLocalActivity() {
		return localActivity;
	}

	/**
	 * Raw map type; values are ArrayList<Long> of child type ids, keyed by parent type id.
	 */
	public HashMap getMapOfParentAndAssociatedChildTypes() {
		return mapOfParentAndAssociatedChildTypes;
	}
	
	/**
	 * The live currency-code map that buildCurrencies fills, not a copy.
	 */
	public HashMap<String,DataObject> getMapOfCurrencies() {
		return mapOfCurrencies;
	}

	public ArrayList<DataObject> getCurrencies() {
		return currencies;
	}

	public ArrayList<DataObject> getTerritoryCurrencies() {
		return territoryCurrencies;
	}

	public ArrayList<DataObject> getExpenses() {
		return expenses;
	}

	/**
	 * Creates and keeps an empty list on first call, so callers get a non-null list even when no
	 * history has been built.
	 */
	public ArrayList<DataObject> getExpensesHistory() {
		if (expensesHistory == null) {
			expensesHistory = new ArrayList<DataObject>();
		}
		return expensesHistory;
	}

	public ArrayList<DataObject> getExpenseReports() {
		return expenseReports;
	}

	public ArrayList<DataObject> getExpenseReportsHistory() {
		return expenseReportsHistory;
	}

	public ArrayList<DataObject> getProfileAttribute() {
		return profileAttribute;
	}

	public ArrayList<DataObject> getProjects() {
		return projects;
	}

	/**
	 * Linear scan that returns the first row with this project id. addProject keeps separate rows
	 * per task number, so one project id can occur in several rows. projects must already be built
	 * here, because this method has no null check.
	 */
	public ProjectDO getProjectById(long projectId) {
		ProjectDO projectDO;
		for (DataObject dataObject: projects) {
			projectDO = (ProjectDO) dataObject;
			if (projectDO.getProjectId() == projectId) {
				return projectDO;
			}
		}
		return null;
	}

	/**
	 * Returns the first row whose project name equals the argument, or null when the name is null,
	 * the list is null or nothing matches.
	 */
	public ProjectDO getProjectByName(String projectName) {
		if (projectName == null) {
			return null;
		}

		if (projects == null) {
			return null;
		}

		if (projects == null) {
			return null;
		}

		ProjectDO projectDO;
		for (DataObject dataObject: projects) {
			projectDO = (ProjectDO) dataObject;
			if (projectName.equals(projectDO.getProjectName())) {
				return projectDO;
			}
		}
		return null;
	}

	/**
	 * Matches a row on both project id and task name, then copies that row's task fields into a
	 * new TaskDO. Each call returns a separate object, so edits to it do not reach the stored
	 * project row.
	 */
	public TaskDO getTaskByName(long projectId, String taskName) {
		if (projects == null) {
			return null;
		}

		ProjectDO projectDO;
		TaskDO taskDO;
		for (DataObject dataObject: projects) {
			projectDO = (ProjectDO) dataObject;
			if ((projectId == projectDO.getProjectId()) 
					&& (taskName != null) && taskName.equals(projectDO.getTaskName())) {
				// The task id, number, name and dates come from the matched project row; the
				// project id is the argument, which equals the row's id here.
				taskDO = new TaskDO();
				taskDO.setTaskId(projectDO.getTaskId());
				taskDO.setProjectId(projectId);
				taskDO.setTaskNumber(projectDO.getTaskNumber());
				taskDO.setTaskName(projectDO.getTaskName());
				taskDO.setStartDate(projectDO.getTaskStartDate());
				taskDO.setEndDate(projectDO.getTaskEndDate());
				return taskDO;
			}
		}
		return null;
	}

	public ArrayList<DataObject> getExpenditureOrgs() {
		return expenditureOrgs;
	}

	public ArrayList<DataObject> getCompanyCostCenter() {
		return companyCostCenter;
	}

	public ArrayList<DataObject> getTaxCodes() {
		return taxCodes;
	}

	public ArrayList<DataObject> getDffs() {
		return dffs;
	}

	public ArrayList<DataObject> getExpensesBackup() {
		return expensesBackup;
	}

	public ArrayList<DataObject> getPotentialMatches() {
		return potentialMatches;
	}

	public ArrayList<DataObject> getMileagePolicies() {
		return mileagePolicies;
	}

	public ArrayList<DataObject> getMealPolicies() {
		return mealPolicies;
	}
	
	public ArrayList<DataObject> getAccommodationPolicies() {
		return accommodationPolicies;
	}
	
	public ArrayList<DataObject> getAirfarePolicies() {
		return airfarePolicies;
	}

	public ArrayList<DataObject> getPolicyTypeMap() {
		return policyTypeMap;
	}

	public ArrayList<DataObject> getLookupValues() {
		return lookupValues;
	}

	public ArrayList<DataObject> getDataCaptureRules() {
		return dataCaptureRules;
	}

	public ArrayList<DataObject> getPolicyHeaders() {
		return policyHeaders;
	}
	
	public ArrayList<DataObject> getExchangeRateOptions() {
		return exchangeRateOptions;
	}	

	public ArrayList<DataObject> getAttendeeSearchResults() {
		return attendeeSearchResults;
	}

	/**
	 * Replaces the list reference outright; buildAttendeeSearchResults may later replace or append
	 * to whatever list is set here.
	 */
	public void setAttendeeSearchResults(ArrayList<DataObject> attendeeSearchResults) {
		this.attendeeSearchResults = attendeeSearchResults;
	}

	public ArrayList<DataObject> getLocationSearchResults() {
		return locationSearchResults;
	}

	public void setLocationSearchResults(ArrayList<DataObject> locationSearchResults) {
		this.locationSearchResults = locationSearchResults;
	}

	public ArrayList<DataObject> getDffValueSetValueSearchResults() {
		return dffValueSetValueSearchResults;
	}

	/**
	 * Replaces the flat result list; buildDffValueSetValueSearchResults appends to it while it is
	 * non-empty.
	 */
	public void setDffValueSetValueSearchResults(ArrayList<DataObject> 
	dffValueSetValueSearchResults) {
		this.dffValueSetValueSearchResults = dffValueSetValueSearchResults;
	}	

	// Build a list of all the templates.
	public void buildTemplates(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		// Registers this factory with the parser before parsing. Each builder repeats this so it
		// still works when called on its own, outside buildDataObjects.
		jsonUtil.setObjectDelegate(this);

		try {
			// A home-page call replaces the list with the parser's result. Otherwise the new
			// templates are appended to the existing list, which is created if absent. If parsing
			// throws on the home-page path, the old list is left in place.
			if (isHomePageCall) {
				templates = jsonUtil.parseJSON(json, "Template",true, false, false);
			} else {
				if (templates == null) {
					templates = new ArrayList<DataObject>();
				}
				templates.addAll(jsonUtil.parseJSON(json, "Template",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildTemplates", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildTemplates", ex);
		}

		// Support for View From All: web enabled types are moved from their template to every template :: Start
		try {

			// Second pass: every web-enabled type is removed from its own template, then the full
			// set of them is appended to every template. This way each template offers every
			// web-enabled type.
			int templateCount = 0;
			if (templates != null) {
				templateCount = templates.size();
			}
			TemplateDO templateDO;
			TypeDO typeDO;
			int typeCount;
			ArrayList<TypeDO> webEnabledTypes = new ArrayList<TypeDO>(0);

			// templates is read again here, so this pass covers both the new and any appended
			// earlier templates.
			for (int i = 0; i < templateCount; i++) {
				templateDO = (TemplateDO) templates.get(i);
				if (templateDO != null) {
					typeCount = templateDO.types != null ? templateDO.types.size() : 0;

					// Walks the types backwards so that removing index j does not shift the
					// entries still to be visited.
					for (int j = typeCount - 1; j >= 0; j--) {
						typeDO = (TypeDO) templateDO.types.get(j);
						if (typeDO != null) {
							if (typeDO.isWebEnabledFlag()) {
								// The same TypeDO instance is later added to every template, so
								// the templates share these objects rather than copies.
								webEnabledTypes.add(typeDO);
								templateDO.types.remove(j);
							}
						}
					}
				}
			}

			// Example: template A holds t1 (web-enabled) and t2, template B holds t3
			// (web-enabled). After the first pass A holds t2, B holds nothing and the collected
			// list holds t1 and t3. After the second pass A holds t2, t1, t3 and B holds t1, t3.
			int webEnabledTypesCount = webEnabledTypes != null ? webEnabledTypes.size() : 0;

			if (webEnabledTypesCount > 0) {

				templateCount = templates != null ? templates.size() : 0;

				for (int i = 0; i < templateCount; i++) {
					templateDO = (TemplateDO) templates.get(i);
					if (templateDO != null) {
						// A template with no types list gets an empty one, so it can still receive
						// the web-enabled types.
						if (templateDO.types == null) {
							templateDO.types = new ArrayList<>(0);
						}
						templateDO.types.addAll(webEnabledTypes);
					}
				}
			}
		} catch (Exception ex) {
			// On any failure in the redistribution, templates is rebuilt from this json alone
			// without the web-enabled pass. On a non-home-page call this drops the templates that
			// were appended earlier.
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildTemplates - Support for View From All Templates", ex);

			try {
				templates = new ArrayList<DataObject>();
				templates.addAll(jsonUtil.parseJSON(json, "Template",true, false, false));
			} catch (JSONException e) {
				if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
					Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildTemplates - Inner Exception", e);
				}
			} catch (Exception inner) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildTemplates - Inner Exception", inner);
			}
		}	
		// Support for View From All :: End
	}

	/**
	 * Builds the itemize type list, then derives the parent-to-children type map from it and the
	 * templates. Templates must already be built, or the map is left empty after being cleared.
	 */
	public void buildItemizeTypes(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		jsonUtil.setObjectDelegate(this);

		try {
			// Same replace-or-append rule as buildTemplates.
			if (isHomePageCall) {
				itemizeTypes = jsonUtil.parseJSON(json, "ItemizeTypes",true, false, false);
			} else {
				if (itemizeTypes == null) {
					itemizeTypes = new ArrayList<DataObject>();
				}
				itemizeTypes.addAll(jsonUtil.parseJSON(json, "ItemizeTypes",true, false, false));
			}

			// The map is rebuilt only when both lists exist. Otherwise the map keeps its previous
			// contents, because the clear below is not reached.
			if (itemizeTypes != null && templates != null) {
				int templateCount = templates.size();

				TemplateDO templateDO;
				TypeDO typeDO;
				ItemizeTypesDO itemizeTypesDO;

				int typeCount;
				int itemizeTypesCount;

				// Cleared before refilling so that types dropped from the templates lose their
				// entries.
				mapOfParentAndAssociatedChildTypes.clear();

				for (int i = 0; i < templateCount; i++) {
					templateDO = (TemplateDO)templates.get(i);
					typeCount = templateDO.types != null ? templateDO.types.size() : 0;
					for (int j = 0; j < typeCount; j++) {
						typeDO = (TypeDO) templateDO.types.get(j);
						// The null check computes each type id once. Web-enabled types are shared
						// across templates and would otherwise be scanned again for every
						// template.
						ArrayList<Long> childTypeIds = mapOfParentAndAssociatedChildTypes.get(typeDO.getTypeId());
						if (childTypeIds == null) {
							childTypeIds = new ArrayList<Long>();

							itemizeTypesCount = itemizeTypes.size();

							for (int k=0;k<itemizeTypesCount;k++){
								itemizeTypesDO = (ItemizeTypesDO)itemizeTypes.get(k);
								// Children are matched by parent type id. Example: type 10 with
								// itemize types 21 (parent 10), 22 (parent 10) and 23 (parent 11)
								// gets the entry 10 → [21, 22]. A type with no children still gets
								// an empty list.
								if(itemizeTypesDO.getParentTypeId() == typeDO.getTypeId()){
									childTypeIds.add(itemizeTypesDO.getTypeId());	
								}
							}
							mapOfParentAndAssociatedChildTypes.put(typeDO.getTypeId(), childTypeIds);
						}
					}
				}
			}


			// The size is logged as the text 00 when the itemize list is null.
			Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildItemizeTypes","itemizeTypes Size:" + (itemizeTypes != null ? itemizeTypes.size() : "00") );			
			Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildTemplates","mapOfParentAndAssociatedChildTypes:" + mapOfParentAndAssociatedChildTypes);


		} catch (JSONException e) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildItemizeTypes", e);
			ExpensesSingleton.getInstance().isEnableDetailedLogging();
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildItemizeTypes", ex);
		}
	}


	/**
	 * Builds the currency list and indexes each entry by its code in mapOfCurrencies, which
	 * buildExpenses uses to find conversion rates.
	 */
	public void buildCurrencies(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				currencies = jsonUtil.parseJSON(json, "Currency",true, false, false);
			} else {
				if (currencies == null) {
					currencies = new ArrayList<DataObject>();
				}
				currencies.addAll(jsonUtil.parseJSON(json, "Currency",true, false, false));
			}

			// On an append the whole list is indexed again, which rewrites existing entries; a
			// duplicate code keeps the entry that comes later in the list.
			int currencyCount = currencies != null ? currencies.size() : 0;

			for (int i = 0; i < currencyCount; i++) {
				CurrencyDO currencyDO = (CurrencyDO) currencies.get(i);
				mapOfCurrencies.put(currencyDO.getCurrencyCode(), currencyDO);
			}

		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildCurrencies", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildCurrencies", ex);
		}
	}

	/**
	 * Same replace-or-append pattern as the other builders; no further processing follows the
	 * parse.
	 */
	public void buildTerritoryCurrencies(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				territoryCurrencies = jsonUtil.parseJSON(json, "TerritoryCurrency",true, false, false);
			} else {
				if (territoryCurrencies == null) {
					territoryCurrencies = new ArrayList<DataObject>();
				}
				territoryCurrencies.addAll(jsonUtil.parseJSON(json, "TerritoryCurrency",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildTerritoryCurrencies", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildTerritoryCurrencies", ex);
		}
	}

	/**
	 * Same replace-or-append pattern; a single catch logs every failure, with no detailed-logging
	 * check.
	 */
	public void buildDataCaptureRules(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDataCaptureRules", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				dataCaptureRules = jsonUtil.parseJSON(json, "DataCaptureRules",true, true, false);
			} else {
				if (dataCaptureRules == null) {
					dataCaptureRules = new ArrayList<DataObject>();
				}
				dataCaptureRules.addAll(jsonUtil.parseJSON(json, "DataCaptureRules",true, true, false));
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildDataCaptureRules", ex);
		}

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDataCaptureRules", "End" );		
	}

	/**
	 * Builds the expense list and then derives, for each expense, conversion figures, personal
	 * amounts from its itemizations, a validLine flag and a potential-match count. It needs
	 * profileAttribute, mapOfCurrencies and potentialMatches built beforehand.
	 */
	public void buildExpenses(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenses", "Start" );		

		jsonUtil.setObjectDelegate(this);

		// Replace or append as in the other builders. The later steps then run over the whole
		// list, including expenses appended earlier.
		try {
			if (isHomePageCall) {
				expenses = jsonUtil.parseJSON(json, "Expense",true, true, false);
			} else {
				if (expenses == null) {
					expenses = new ArrayList<DataObject>();
				}
				expenses.addAll(jsonUtil.parseJSON(json, "Expense",true, true, false));
			}


			// Stays 0.0 when there is no profile attribute or no version text. A zero version
			// turns off the conversion, itemization and ignorable-warning steps below.
			double serverVersionNumber = 0.0;
			ProfileAttributeDO profileAttributeDO = null;
			ExpenseDO expenseDO = null;			
			ExpenseDO itemizationDO = null;			
			String serverVersion = null;	

			
			// Fetch the serverVersion from the Profile Attribute
    		if (profileAttribute != null && profileAttribute.size() > 0) {
    			// Only the first profile attribute entry is consulted.
    			profileAttributeDO = (ProfileAttributeDO) profileAttribute.get(0);
    			
    			if (profileAttributeDO != null) {
    				serverVersion = profileAttributeDO.getServerVersion();
    				
    				if (serverVersion != null) {
    					// A version string that Double.valueOf rejects throws here, inside the
    					// outer try, so the catch at the end replaces expenses with an empty list.
    					serverVersionNumber = Double.valueOf(serverVersion);
    				}
    			}
    		} 


    		int expensesCount = 0;
    		if (expenses != null) {
    			expensesCount = expenses.size();
    		}
    		int itemizationCount = 0;
    		double addedTotalAmount;
    		int warningMsgCount = 0;

			// Per-expense pass. The conversion step runs before the itemization step, so billed
			// amounts use the personal receipt amount held before this pass recalculates it.
			for (int j=0;j<expensesCount;j++){
				expenseDO = (ExpenseDO)expenses.get(j);
					
				// Any exception in the conversion step is swallowed, leaving this expense's
				// figures as far as they were set.
				try {
		    			if (serverVersionNumber > 0) {
				
							if (profileAttribute != null && profileAttribute.size() > 0) {
								profileAttributeDO = (ProfileAttributeDO) profileAttribute.get(0);
								// Conversion figures are recalculated unless the exchange-rate
								// option flag is exactly "N"; a null flag counts as available.
								if (profileAttributeDO != null 
										&& (!"N".equals(profileAttributeDO.getExRateOptionsAvailable()))) {
									// Only expenses with a zero transaction id and a posted
									// currency code are recalculated.
									if (expenseDO != null && expenseDO.getTransactionId() == 0 
											&& expenseDO.getPostedCurrencyCode() != null) {
										// Only an exact "N" takes this branch; a null user-edited
										// flag falls through to the else branch and is treated as
										// edited.
										if ("N".equals(expenseDO.getUserEditedExchangeRate())) {
											// When the posted currency equals the reimbursement
											// currency, the rate is fixed at one and the billed
											// amount and currency are cleared.
											if (expenseDO.getPostedCurrencyCode().equals(profileAttributeDO.getReimburseCurrencyCode())) {
												expenseDO.setCurrencyConversionRate("1.000000000");
												expenseDO.setBilledAmount(null);
												expenseDO.setBilledCurrencyCode(null);
											} else {
												// Rate comes from the currency map by posted code. A
												// code missing from the map throws here, and the
												// catch above skips the rest of this expense's
												// conversion.
												double conversionRate = ((CurrencyDO)DataObjectFactory.getInstance().
														getMapOfCurrencies().get(expenseDO.getPostedCurrencyCode())).getTriangulatedConversionRate();
												double billedAmount = 0;
												try {
													// Billed amount is (transaction amount − personal
													// receipt amount) × rate, or 0 when the transaction
													// amount is 0. Example: 120 spent, 20 personal, rate
													// 0.5 gives 50.0, stored as the text "50.0".
													billedAmount = ((expenseDO.getTransactionAmount() == 0) ? 
															0 : expenseDO.getTransactionAmount() 
															- expenseDO.getCalcPersonalReceiptAmount())
															* conversionRate;
												} catch (Exception ex) {
												}
												// The rate and billed amount are stored as text made
												// from the double values.
												expenseDO.setCurrencyConversionRate(conversionRate + "");
												expenseDO.setBilledAmount(billedAmount + "");
												expenseDO.setBilledCurrencyCode(profileAttributeDO.getReimburseCurrencyCode());
											}
										} else {
											// For an edited rate with the same currency, the same
											// reset to one as above applies.
											if (expenseDO.getPostedCurrencyCode().equals(profileAttributeDO.getReimburseCurrencyCode())) {
												expenseDO.setCurrencyConversionRate("1.000000000");
												expenseDO.setBilledAmount(null);
												expenseDO.setBilledCurrencyCode(null);
											} else {
												double billedAmount = expenseDO.getBilledAmount();
												// Net amount is the transaction amount minus the
												// personal receipt amount.
												double netAmount = expenseDO.getTransactionAmount() 
														- expenseDO.getCalcPersonalReceiptAmount();
												// For an edited rate, the rate is worked back from
												// the billed amount instead of looked up. Example:
												// billed 45 on a net 90 gives "0.5", and a net of 0
												// gives "0.0" rather than dividing.
												expenseDO.setCurrencyConversionRate((netAmount != 0 
														? expenseDO.getBilledAmount() / netAmount : 0.0) + "");
												// The billed amount is written back unchanged, now
												// as text.
												expenseDO.setBilledAmount(billedAmount + "");
												expenseDO.setBilledCurrencyCode(profileAttributeDO.getReimburseCurrencyCode());											
											}										
										}
									}
								}
							}
						}
		    	} catch (Exception ex) {
		    	}
		    	
				// Itemizations are processed only when a server version is known and the expense
				// has lines.
				String validLine = null;
				if (serverVersionNumber > 0) {
					itemizationCount = expenseDO.itemizations != null ? expenseDO.itemizations.size() : 0;
					if (itemizationCount > 0){
						addedTotalAmount = 0;
						// Reset before summing, then overwritten with the sum once every line has
						// been seen.
						expenseDO.setCalcPersonalReceiptAmount("0.0");
						for(int i=0; i< itemizationCount;i++){
							itemizationDO = (ExpenseDO)expenseDO.itemizations.get(i);
			    			// Each line takes its parent's conversion rate, which was just
			    			// recalculated above.
			    			itemizationDO.setCurrencyConversionRate(expenseDO.getCurrencyConversionRate());					
							// Only lines typed exactly "Personal" add to the parent's personal
							// amount. Example: lines of 30 Personal, 50 Meals and 20 Personal give
							// "50.0".
							if(itemizationDO.getExpenseType().equals("Personal")) {
								addedTotalAmount += itemizationDO.getTransactionAmount();
							}

							// Each line gets the same validity rule as its parent, described
							// below.
							ArrayList<String> wmessages = itemizationDO.getWarningMessages(getLocalActivity());
							
							if (wmessages != null) {
								warningMsgCount = wmessages.size();
							} else {
								warningMsgCount = 0;
							}
								
							// validLine becomes "false" when there is at least one warning. It is
							// raised back to "true" when every warning counts as ignorable: 3
							// warnings with 3 ignorable give "true", 3 with 2 give "false". No
							// warnings give "true".
							if (warningMsgCount > 0) {
								validLine = "false";
								itemizationDO.setValidLine(validLine);							
								
									if (serverVersionNumber > 0) {
										if (warningMsgCount - itemizationDO.getIgnorableWarningMessageCountForFusion() == 0) {
											validLine = "true";	
											itemizationDO.setValidLine(validLine);							
										}
									}
							} else {
								validLine = "true";
								itemizationDO.setValidLine(validLine);							
							}		
						}
						// Stored as text made from the double sum.
						expenseDO.setCalcPersonalReceiptAmount("" + addedTotalAmount);
					}
				}

				// Runs once per expense, after the itemization pass and before the parent's own
				// warnings are read.
				Utils.populateExpensesSplitByNumberOfDays();				
				
				// The parent expense is validated with the same rule, after its lines and personal
				// amount have been updated.
				ArrayList<String> wmessages = expenseDO.getWarningMessages(getLocalActivity());
					
				if (wmessages != null) {
					warningMsgCount = wmessages.size();
				} else {
					warningMsgCount = 0;
				}
					
				if (warningMsgCount > 0) {
					validLine = "false";
					expenseDO.setValidLine(validLine);
					
						if (serverVersionNumber > 0) {
							if (warningMsgCount - expenseDO.getIgnorableWarningMessageCountForFusion() == 0) {
								validLine = "true";	
								expenseDO.setValidLine(validLine);
							}
						}
				} else {
					validLine = "true";
					expenseDO.setValidLine(validLine);
				}							
			}				

			// Second pass: counts the non-unique potential matches whose card expense row id
			// equals this expense's row id.
			int potentialMatchesSize;
			int potentialMatchesLocalCount;
			PotentialMatchesDO potentialMatchesDO;
			for (int i = 0; i < expensesCount; i++) {
				expenseDO = (ExpenseDO) expenses.get(i);

				// An expense with a zero transaction id always gets 0. Example: expense row 7 with
				// transaction 55 and matches for rows 7 (non-unique), 7 (unique) and 8 gets a
				// count of 1.
				potentialMatchesSize = potentialMatches != null ? potentialMatches.size() : 0;
				potentialMatchesLocalCount = 0;
				//check whether Expense is having Match in PotentialMatch
				for (int j=0;j<potentialMatchesSize ;j++) {
					potentialMatchesDO = (PotentialMatchesDO)potentialMatches.get(j);
					if (expenseDO.getTransactionId() != 0 && expenseDO.getExpenseRowId() == 
							potentialMatchesDO.getCcExpenseRowId() && (! potentialMatchesDO.isUnique())) {
						potentialMatchesLocalCount++;
					}
				}
				// Written for every expense, so counts from earlier builds are overwritten.
				expenseDO.setPotentialMatchesCount(potentialMatchesLocalCount);
			}

		} catch (JSONException e) {
			// On any failure the list is replaced with an empty one, which also drops expenses
			// appended by earlier calls.
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenses", e);
			}
			expenses = new ArrayList<DataObject>(0);
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenses", ex);
			expenses = new ArrayList<DataObject>(0);
		}

		// Clear the nested itemizations of every itemization
		try {
			ExpenseDO expense;
			ExpenseDO itemization;
			
			// Empties each itemization's own itemizations list, so only one level of nesting is
			// kept. A line whose list is null throws into the empty catch, which stops the
			// clearing for the remaining expenses.
			int expensesSize = expenses != null ? expenses.size() : 0;

			for (int i=0;i<expensesSize ;i++) {
				expense = (ExpenseDO)expenses.get(i);
				if (expense != null) {
					int itemizationsSize = expense.itemizations != null ? expense.itemizations.size() : 0;
					for (int j=0;j<itemizationsSize;j++) {
						itemization = (ExpenseDO) expense.itemizations.get(j);
						if (itemization != null) {
							itemization.itemizations.clear();
						}
					}
				}
			}
		} catch (Exception ex) {
		}

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenses", "End" );		

	}

	// Merge a limited result set of expenses into the existing expenses.
	public void buildLimitedResultSetExpense(JSONUtil jsonUtil, String json) {

		// Merges one page of expenses into the existing list by expense row id instead of
		// replacing the list. No conversion, itemization or match-count step runs here.
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpense", "Start" );		

		ArrayList<DataObject> tempExpenses = new ArrayList<DataObject>(0);
		ExpenseDO tempExpenseDO = null;
		ExpenseDO expenseDO = null;

		jsonUtil.setObjectDelegate(this);

		// The version is read outside the try, so a version string that Double.valueOf rejects
		// throws out of this method to the caller.
		double serverVersionNumber = 0.0;
		ProfileAttributeDO profileAttributeDO = null;			
		String serverVersion = null;
		
		// Fetch the serverVersion from the Profile Attribute
		if (profileAttribute != null && profileAttribute.size() > 0) {
			profileAttributeDO = (ProfileAttributeDO) profileAttribute.get(0);
			
			if (profileAttributeDO != null) {
				serverVersion = profileAttributeDO.getServerVersion();
				
				if (serverVersion != null) {
					serverVersionNumber = Double.valueOf(serverVersion);
				}
			}
		} 
		
		try {
			// Parsed separately, so the existing list is only touched entry by entry.
			tempExpenses = jsonUtil.parseJSON(json, "Expense",true, true, false);

			int tempExpensesSize = tempExpenses != null ? tempExpenses.size() : 0;
			String validLine = "false";
			int warningMsgCount;

			for (int i = 0; i < tempExpensesSize; i++) {
				tempExpenseDO = (ExpenseDO) tempExpenses.get(i);

				if (tempExpenseDO != null) {
					// Each incoming expense is compared with the stored expenses by row id, and
					// the first match wins.
					int expensesSize = expenses != null ? expenses.size() : 0;

					boolean found = false;
					for (int j = 0; j < expensesSize; j++) {
						expenseDO = (ExpenseDO) expenses.get(j);
						// A matched expense is validated with the same warning rule as in
						// buildExpenses and then takes the old entry's place at the same index, so
						// the list order is kept.
						if (expenseDO.getExpenseRowId() == tempExpenseDO.getExpenseRowId()) {
							
							ArrayList<String> wmessages = tempExpenseDO.getWarningMessages(getLocalActivity());
							
							if (wmessages != null) {
								warningMsgCount = wmessages.size();
							} else {
								warningMsgCount = 0;
							}
								
							if (warningMsgCount > 0) {
								validLine = "false";
								tempExpenseDO.setValidLine(validLine);
								
									if (serverVersionNumber > 0) {
										if (warningMsgCount - tempExpenseDO.getIgnorableWarningMessageCountForFusion() == 0) {
											validLine = "true";	
											tempExpenseDO.setValidLine(validLine);
										}
									}
							} else {
								validLine = "true";
								tempExpenseDO.setValidLine(validLine);
							}							
							
							// Replaces in place rather than removing and appending, so indices
							// held elsewhere still point at the same position.
							expenses.set(j, tempExpenseDO);
							found = true;
							break;
						}
					}

					if (!found) {
						// Expenses with no matching row id are appended as parsed, without a
						// validLine flag being set here.
						expenses.add(tempExpenseDO);
					}
				}
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpense", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpense", ex);
		}

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpense", "End" );		

	}

	/**
	 * Replace or append as elsewhere. This method does not set the object delegate itself;
	 * buildDataObjects sets it on the shared parser first.
	 */
	public void buildExpensesBackup(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpensesBackup", "Start" );		

		try {
			if (isHomePageCall) {
				expensesBackup = jsonUtil.parseJSON(json, "ExpenseBackUp",true, true, false);
				Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpensesBackup", "expensesBackup:" + expensesBackup );		
			} else {
				if (expensesBackup == null) {
					expensesBackup = new ArrayList<DataObject>();
				}
				expensesBackup.addAll(jsonUtil.parseJSON(json, "ExpenseBackUp",true, true, false));
			}

		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpensesBackup", e);
			}
			// On any failure the backup list is replaced with an empty one.
			expensesBackup = new ArrayList<DataObject>(0);
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenses", ex);
			expensesBackup = new ArrayList<DataObject>(0);
		}

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpensesBackup", "End" );		

	}

	/**
	 * Builds the history list and then keeps only one level of itemizations, as buildExpenses does
	 * for live expenses.
	 */
	public void buildExpensesHistory(JSONUtil jsonUtil, String json, boolean isHomePageCall) {		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpensesHistory", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				expensesHistory = jsonUtil.parseJSON(json, "ExpenseHistory",true, true, false);
			} else {
				if (expensesHistory == null) {
					expensesHistory = new ArrayList<DataObject>();
				}
				expensesHistory.addAll(jsonUtil.parseJSON(json, "ExpenseHistory",true, true, false));
			}
			
			// Clear the nested itemizations of every itemization
			try {
				ExpenseDO tempExpenseDO;
				ExpenseDO tempItemizeExpenseDO;
				
				int tempExpensesSize = expensesHistory != null ? expensesHistory.size() : 0;

				for (int i = 0; i < tempExpensesSize; i++) {
					tempExpenseDO = (ExpenseDO) expensesHistory.get(i);
					if (tempExpenseDO != null) {
						
						int itemizeSize = tempExpenseDO.itemizations != null ? tempExpenseDO.itemizations.size() : 0;
						
						for (int j = 0; j < itemizeSize; j++) {
							tempItemizeExpenseDO = (ExpenseDO) tempExpenseDO.itemizations.get(j);
							if (tempItemizeExpenseDO != null) {
								tempItemizeExpenseDO.itemizations.clear();			    
							}
						}
					}
				}
			} catch (Exception ex) {
			}
			
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpensesHistory", e);
				expensesHistory = new ArrayList<DataObject>();
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpensesHistory", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpensesHistory", "End" );		

	}

	/**
	 * Merges one page of history into expensesHistory by row id; it replaces matches in place and
	 * appends the rest, with no validation.
	 */
	public void buildLimitedResultSetExpenseHistory(JSONUtil jsonUtil, String json) {		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseHistory", "Start" );		

		ArrayList<DataObject> tempExpenses = new ArrayList<DataObject>(0);
		ExpenseDO tempExpenseDO = null;
		ExpenseDO expenseDO = null;

		jsonUtil.setObjectDelegate(this);

		try {
			tempExpenses = jsonUtil.parseJSON(json, "ExpenseHistory",true, true, false);

			int tempExpensesSize = tempExpenses != null ? tempExpenses.size() : 0;

			for (int i = 0; i < tempExpensesSize; i++) {
				tempExpenseDO = (ExpenseDO) tempExpenses.get(i);

				if (tempExpenseDO != null) {

					// Created only once there is at least one non-null incoming entry to merge.
					if (expensesHistory == null) {
						expensesHistory = new ArrayList<DataObject>();
					}

					int expensesHistorySize = expensesHistory != null ? expensesHistory.size() : 0;

					boolean found = false;

					for (int j = 0; j < expensesHistorySize; j++) {
						expenseDO = (ExpenseDO) expensesHistory.get(j);

						// The first stored entry with the same row id is replaced, and any later
						// duplicates are left as they are.
						if (expenseDO.getExpenseRowId() == tempExpenseDO.getExpenseRowId()) {
							expensesHistory.set(j, tempExpenseDO);
							found = true;
							break;
						}
					}

					if (!found) {
						expensesHistory.add(tempExpenseDO);
					}
				}
			}		
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseHistory", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseHistory", ex);
		}		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseHistory", "End" );		

	}

	/**
	 * The report builder passes true for all three parser flags. A JSONException replaces the list
	 * with an empty one; other failures leave the list as it was before the failed step.
	 */
	public void buildExpenseReports(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseReports", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				expenseReports = jsonUtil.parseJSON(json, "ExpenseReport",true, true, true);
			} else {
				if (expenseReports == null) {
					expenseReports = new ArrayList<DataObject>();	
				}
				expenseReports.addAll(jsonUtil.parseJSON(json, "ExpenseReport",true, true, true));
			}
		} catch (JSONException e) {
			expenseReports = new ArrayList<DataObject>();
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenseReports", e);
		} catch (Exception ex) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenseReports", ex);
			}
		}

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseReports", "End" );		

	}
	/**
	 * Merges one page of reports into expenseReports. It then removes from expenses every expense
	 * that appears as a line of an incoming report, and validates those lines.
	 */
	public void buildLimitedResultSetExpenseReport(JSONUtil jsonUtil, String json) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReport", "Start" );		

		ArrayList<DataObject> tempExpenseReports = new ArrayList<DataObject>(0);
		ExpenseReportDO tempExpenseReportDO = null;
		ExpenseReportDO expenseReportDO = null;

		jsonUtil.setObjectDelegate(this);

		try {
			// Parsed with the same flags as buildExpenseReports.
			tempExpenseReports = jsonUtil.parseJSON(json, "ExpenseReport",true, true, true);

			int tempExpenseReportsSize = tempExpenseReports != null ? tempExpenseReports.size() : 0;

			ExpenseDO existingExpenseDO;
			ExpenseDO lineExpenseDO;
			ArrayList lineExpenses;
			int expenseLinesCount;
			int remainingLinesCount;

			for (int i = 0; i < tempExpenseReportsSize; i++) {
				tempExpenseReportDO = (ExpenseReportDO) tempExpenseReports.get(i);

				if (tempExpenseReportDO != null) {

					int expenseReportsSize = expenseReports != null ? expenseReports.size() : 0;

					boolean found = false;
					for (int j = 0; j < expenseReportsSize; j++) {
						expenseReportDO = (ExpenseReportDO) expenseReports.get(j);

						// && binds tighter than ||, so a stored report matches either by equal
						// report number when it is flagged as an approval report ("Y",
						// case-insensitive), or by equal report row id. Example: stored report R1
						// flagged Y with row 5 is replaced by incoming R1 with row 9; if it were
						// flagged N, only row 5 would match.
						if (((expenseReportDO.getExpenseReportNumber() != null) 
								&& expenseReportDO.getExpenseReportNumber().equals(tempExpenseReportDO.getExpenseReportNumber()))
								&& "Y".equalsIgnoreCase(expenseReportDO.getIsApprovalReport()) 
								|| expenseReportDO.getReportRowId() == tempExpenseReportDO.getReportRowId()) {
							Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReport Match found", "Start" );
							
							expenseReports.set(j, tempExpenseReportDO);
							found = true;
							break;
						}
					}

					if (!found) {
						expenseReports.add(tempExpenseReportDO);
					}

					// The incoming report's lines decide which working expenses are now taken.
					lineExpenses = tempExpenseReportDO.getExpenseLines();
					expenseLinesCount = (lineExpenses != null ? lineExpenses.size() : 0);
					// Counts down as matches are removed, so the scan can stop once every line has
					// been found.
					remainingLinesCount = expenseLinesCount;

					// Example: expenses with rows 1, 2, 3, 4 and report lines with rows 2 and 4.
					// Row 4 is removed (1 left), row 3 is kept, row 2 is removed (0 left) and the
					// scan stops, leaving rows 1 and 3. The scan runs from the end so removals do
					// not shift the indices still to be read.
					int expensesSize = expenses != null ? expenses.size() : 0;

					// Remove the expenses that have now been added to expense reports.
					for (int m = expensesSize - 1; m >= 0; m--) {
						existingExpenseDO = (ExpenseDO) expenses.get(m);
						for (int n = 0; n < expenseLinesCount; n++) {
							lineExpenseDO = (ExpenseDO) lineExpenses.get(n);

							// Each expense is compared with every line, and at most one removal
							// happens per expense.
							if (existingExpenseDO.getExpenseRowId() == lineExpenseDO.getExpenseRowId()) {								
								expenses.remove(m);
								remainingLinesCount --;								
								break;
							}
						}

						// With no lines, the count starts at 0 and the scan stops after the last
						// expense has been checked.
						if (remainingLinesCount <= 0) {
							break;
						}
					}
					
					// Failures while validating lines are swallowed, so the merge and removals
					// above still stand.
					try {
						ProfileAttributeDO profileAttributeDO = null;
						ExpenseDO expenseDO = null;
						
						int itemizationCount = 0;
						int warningMsgCount;
						String validLine;

						// The version is read again for every report, with the same rules as in
						// buildExpenses.
						double serverVersionNumber = 0.0;
						String serverVersion = null;
			    		if (profileAttribute != null && profileAttribute.size() > 0) {
			    			profileAttributeDO = (ProfileAttributeDO) profileAttribute.get(0);
			    			
			    			if (profileAttributeDO != null) {
			    				serverVersion = profileAttributeDO.getServerVersion();
			    				
			    				if (serverVersion != null) {
			    					serverVersionNumber = Double.valueOf(serverVersion);
			    				}
			    			}
			    		} 
			    		
			    		itemizationCount = (tempExpenseReportDO.getExpenseLines() != null ? tempExpenseReportDO.getExpenseLines().size() : 0);
			    		
			    		// Each report line gets the same warning-based validLine rule as expenses.
			    		for (int a=0;a<itemizationCount;a++) {
			    			expenseDO = (ExpenseDO)tempExpenseReportDO.getExpenseLines().get(a);

							ArrayList<String> wmessages = expenseDO.getWarningMessages(getLocalActivity());
							
							if (wmessages != null) {
								warningMsgCount = wmessages.size();
							} else {
								warningMsgCount = 0;
							}
								
							if (warningMsgCount > 0) {
								validLine = "false";
								expenseDO.setValidLine(validLine);
								
									if (serverVersionNumber > 0) {
										if (warningMsgCount - expenseDO.getIgnorableWarningMessageCountForFusion() == 0) {
											validLine = "true";	
											expenseDO.setValidLine(validLine);
										}
									}
							} else {
								validLine = "true";
								expenseDO.setValidLine(validLine);
							}
			    		}			    			
					} catch (Exception ex) {
					}
				}
			}
		} catch (JSONException e) {
			if (expenseReports == null) {
				expenseReports = new ArrayList<DataObject>();
			}
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReport", e);

		} catch (Exception ex) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReport", ex);
			}
		}		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReport", "End" );		

	}

	/**
	 * Replace or append as elsewhere, with all three parser flags set to true, as for live
	 * reports.
	 */
	public void buildExpenseReportsHistory(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseReportsHistory", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				expenseReportsHistory = jsonUtil.parseJSON(json, "ExpenseReportHistory",true, true, true);
			} else {
				if (expenseReportsHistory == null) {
					expenseReportsHistory = new ArrayList<DataObject>();
				}
				expenseReportsHistory.addAll(jsonUtil.parseJSON(json, "ExpenseReportHistory",true, true, true));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenseReportsHistory", e);
				expenseReportsHistory = new ArrayList<DataObject>();
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenseReportsHistory", ex);
		}		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseReportsHistory", "End" );		

	}

	/**
	 * Appends every parsed history report to expenseReportsHistory without comparing row ids,
	 * unlike the other limited-result merges.
	 */
	public void buildLimitedResultSetExpenseReportsHistory(JSONUtil jsonUtil, String json) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReportsHistory", "Start" );		

		ArrayList<DataObject> tempExpenseReports = new ArrayList<DataObject>(0);

		jsonUtil.setObjectDelegate(this);

		try {
			tempExpenseReports = jsonUtil.parseJSON(json, "ExpenseReportHistory",true, true, true);

			Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReportsHistory", "expenseReportsHistory1:" + (expenseReportsHistory != null ? expenseReportsHistory.size() : 0));

			// Both branches end with the parsed reports appended; the null branch only creates the
			// list first.
			if (expenseReportsHistory == null) {
				expenseReportsHistory = new ArrayList<DataObject>();
				expenseReportsHistory.addAll(tempExpenseReports);
			} else {
				expenseReportsHistory.addAll(tempExpenseReports);
			}

			Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReportsHistory", "expenseReportsHistory2:" + (expenseReportsHistory != null ? expenseReportsHistory.size() : 0));			

		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReportsHistory", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReportsHistory", ex);
		}		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLimitedResultSetExpenseReportsHistory", "End" );		

	}

	/**
	 * Expense and report builders read only element 0 of this list. On a non-home-page call new
	 * attributes are appended, so element 0 stays the first one built.
	 */
	public void buildProfileAttribute(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildProfileAttribute", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				// Parsed from a JSONObject made of the whole json text, not from the text itself
				// as for expenses and templates.
				profileAttribute = jsonUtil.parseJSON(new JSONObject(json), "ProfileAttribute",true, false, false);
			} else {
				if (profileAttribute == null) {
					profileAttribute = new ArrayList<DataObject>();
				}
				profileAttribute.addAll(jsonUtil.parseJSON(new JSONObject(json), "ProfileAttribute",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildProfileAttribute", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildProfileAttribute", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildProfileAttribute", "End" );		

	}

	/**
	 * Both branches replace the list: the home-page path keeps the parser's list, and the other
	 * path copies the result into a new list.
	 */
	public void buildExpenseSetupOptions(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseSetupOptions", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				expenseSetupOptions = jsonUtil.parseJSON(new JSONObject(json), "ExpensesSetupOptions",true, false, false);
			} else {
				expenseSetupOptions = new ArrayList<DataObject>();
				expenseSetupOptions.addAll(jsonUtil.parseJSON(new JSONObject(json), "ExpensesSetupOptions",true, false, false));
			}
			
			// Only the first option is logged, as a sample.
			if (expenseSetupOptions.size() > 0) {
				Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseSetupOptions", ((ExpenseSetupOptionDO)expenseSetupOptions.get(0)).toString() );		
			}
			

		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenseSetupOptions", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenseSetupOptions", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseSetupOptions", "End" );		

	}
	
	
	/**
	 * Adds code-to-name pairs from the countries.json asset to countriesCodeMapping, without
	 * clearing the pairs already there.
	 */
	public void buildCountryMappings(Context context ) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildCountryMappings", "Start" );		

		String json = readCountriesFromAssets(context);
		try {
			JSONObject rootObject = new JSONObject(json);
			// The asset is expected to be an object with an items array whose entries have
			// countrycode and countryname strings.
			JSONArray itemsArray = rootObject.getJSONArray("items");

			for (int i = 0; i < itemsArray.length(); i++) {
				JSONObject itemObject = itemsArray.getJSONObject(i);
				String countryCode = itemObject.getString("countrycode");
				String countryName = itemObject.getString("countryname");
				// A repeated code overwrites the earlier name. If an item lacks a field, the
				// JSONException stops the loop and the pairs read before it are kept.
				countriesCodeMapping.put(countryCode, countryName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildCountryMappings", "End" );		
	}
	 /**
	  * Reads the asset as text with the platform default charset and joins its lines without
	  * separators, which JSON parsing tolerates. On an IOException it returns whatever was read so
	  * far.
	  */
	 private String readCountriesFromAssets(Context context) {
		 Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "readCountriesFromAssets", "Start" );		

		    StringBuilder builder = new StringBuilder();
		    BufferedReader reader = null;

		    try {
		        reader = new BufferedReader(new InputStreamReader(context.getAssets().open("countries.json")));
		        String line;
		        while ((line = reader.readLine()) != null) {
		            builder.append(line);
		        }
		    } catch (IOException e) {
		        e.printStackTrace();
		    } finally {
		        if (reader != null) {
		            try {
		                reader.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		    }
		    Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "readCountriesFromAssets", "End" );		

		    // If the asset could not be opened this is empty text, and the JSONObject constructor
		    // in buildCountryMappings then throws a JSONException that is printed.
		    return builder.toString();
		}

	/**
	 * Both branches replace the location list, as in buildExpenseSetupOptions.
	 */
	public void buildExpenseLocations(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseLocations", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				expenseLocations = jsonUtil.parseJSON(new JSONObject(json), "ExpenseLocations",true, false, false);
			} else {
				expenseLocations = new ArrayList<DataObject>();
				expenseLocations.addAll(jsonUtil.parseJSON(new JSONObject(json), "ExpenseLocations",true, false, false));
			}
			
			Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseLocations", "Total Locations built: " + expenseLocations.size());				
			
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenseLocations", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenseLocations", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenseLocations", "End" );		

	}
	
	/**
	 * Ignores isHomePageCall and replaces the recently used list on every call.
	 */
	public void buildRecentlyUsedExpenseLocations(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildRecentlyUsedExpenseLocations", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			// Created before parsing, so a parse failure leaves an empty list rather than the
			// previous one.
			recentlyUsedExpenseLocations = new ArrayList<DataObject>();
			recentlyUsedExpenseLocations.addAll(jsonUtil.parseJSON(new JSONObject(json), "RecentlyUsedExpenseLocations",true, false, false));
			Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildRecentlyUsedExpenseLocations", "Total Recently Used Locations built: " + recentlyUsedExpenseLocations.size());				

		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildRecentlyUsedExpenseLocations", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildRecentlyUsedExpenseLocations", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildRecentlyUsedExpenseLocations", "End" );		

	}
	
	/**
	 * Replace or append as elsewhere. Either failure replaces the results with an empty list, so
	 * callers see no stale results after an error.
	 */
	public void buildAttendeeSearchResults(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildAttendeeSearchResults", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				attendeeSearchResults = jsonUtil.parseJSON(new JSONObject(json), "ExpAttendee",true, false, false);
			} else {
				if (attendeeSearchResults == null) {
					attendeeSearchResults = new ArrayList<DataObject>();	
				}
				attendeeSearchResults.addAll((ArrayList<DataObject>)jsonUtil.parseJSON(new JSONObject(json), "ExpAttendee",true, false, false));			
			}			
		} catch (JSONException e) {
			attendeeSearchResults = new ArrayList<DataObject>();
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildAttendeeSearchResults", e);
			}
		} catch (Exception ex) {
			attendeeSearchResults = new ArrayList<DataObject>();
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildAttendeeSearchResults", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildAttendeeSearchResults", "End" );		

	}	
	
	/**
	 * Same pattern as attendee results, but for location search results.
	 */
	public void buildLocationSearchResults(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLocationSearchResults", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				locationSearchResults = jsonUtil.parseJSON(new JSONObject(json), "ExpLocation",true, false, false);
			} else {
				if (locationSearchResults == null) {
					locationSearchResults = new ArrayList<DataObject>();	
				}
				locationSearchResults.addAll((ArrayList<DataObject>)jsonUtil.parseJSON(new JSONObject(json), "ExpLocation",true, false, false));			
			}			
		} catch (JSONException e) {
			locationSearchResults = new ArrayList<DataObject>();
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLocationSearchResults", e);
			}
		} catch (Exception ex) {
			locationSearchResults = new ArrayList<DataObject>();
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLocationSearchResults", ex);
		}	

		// The size is logged after the try, where the list has been assigned on the append path
		// and on the failure paths.
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLocationSearchResults", "locationSearchResults size: " + locationSearchResults.size());		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLocationSearchResults", "End" );		

	}	

	/**
	 * Replaces the flat value list only while it is null or empty; once it holds results, even a
	 * home-page call appends.
	 */
	public void buildDffValueSetValueSearchResults(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDffValueSetValueSearchResults", "Start" );		

		jsonUtil.setObjectDelegate(this);
		
		// Example: with 4 results held, a home-page call adds the new page to make 4 plus n,
		// instead of resetting to n.
		if ((dffValueSetValueSearchResults != null? 
				dffValueSetValueSearchResults.size() : 0) != 0) {
			isHomePageCall = false;
		}		

		try {
			if (isHomePageCall) {
				dffValueSetValueSearchResults = jsonUtil.parseJSON(new JSONObject(json), "DffValueSetValue",true, false, false);
			} else {
				if (dffValueSetValueSearchResults == null) {
					dffValueSetValueSearchResults = new ArrayList<DataObject>();	
				}
				dffValueSetValueSearchResults.addAll((ArrayList<DataObject>)jsonUtil.parseJSON(new JSONObject(json), "DffValueSetValue",true, false, false));	
			}			
		} catch (JSONException e) {
			dffValueSetValueSearchResults = new ArrayList<DataObject>();
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildDffValueSetValueSearchResults", e);
			}
		} catch (Exception ex) {
			dffValueSetValueSearchResults = new ArrayList<DataObject>();
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildDffValueSetValueSearchResults", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDffValueSetValueSearchResults", "dffValueSetValueSearchResults size: " + dffValueSetValueSearchResults.size());		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDffValueSetValueSearchResults", "End" );		

	}

	/**
	 * Replace or append as elsewhere. On any failure, including on the append path, the project
	 * list is replaced with an empty one.
	 */
	public void buildProjects(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildProjects", "Start" );		

		jsonUtil.setObjectDelegate(this);
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildProjects", "resetData: " + isHomePageCall);
		try {
			if (isHomePageCall) {
				projects = jsonUtil.parseJSON(new JSONObject(json), "ProjectTaskAwards",true, false, false);
			} else {
				if (projects == null) {
					projects = new ArrayList<DataObject>();
				}
				projects.addAll(jsonUtil.parseJSON(new JSONObject(json), "ProjectTaskAwards",true, false, false));
			}

			// Every project is logged through toString.
			Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildProjects", "projects.size: " + projects.size());
            for(DataObject project : projects){
                Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildProjects", "project: " + project.toString());
            }
		} catch (JSONException e) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildProjects", e);
            projects = new ArrayList<DataObject>();
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildProjects", ex);
            projects = new ArrayList<DataObject>();
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildProjects", "End" );		

	}

	public void buildExpenditureOrgs(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenditureOrgs", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				// A home-page build puts a placeholder organisation named "None" at index 0 so
				// that it comes first; appends do not add another one.
				expenditureOrgs = jsonUtil.parseJSON(new JSONObject(json), "ExpenditureOrgs",true, false, false);
				ExpenditureOrgDO nullEDODO = new ExpenditureOrgDO("ExpenditureOrgs");
				nullEDODO.setName("None");
				expenditureOrgs.add(0, nullEDODO);
			} else {
				if (expenditureOrgs == null) {
					expenditureOrgs = new ArrayList<DataObject>();
				}
				expenditureOrgs.addAll(jsonUtil.parseJSON(new JSONObject(json), "ExpenditureOrgs",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenditureOrgs", e);
			} 
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExpenditureOrgs", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExpenditureOrgs", "End" );		

	}

	public void buildCompanyCostCenter(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildCompanyCostCenter", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				// A home-page build puts a placeholder at index 0 whose company id is "None", made
				// with the no-argument constructor, unlike the tagged objects from
				// createDataObject.
				companyCostCenter = jsonUtil.parseJSON(new JSONObject(json), "CompanyCostCenters",true, false, false);
				CompanyCostCenterDO nullODO = new CompanyCostCenterDO();
				nullODO.setCompanyId("None");
				nullODO.setCostCenterId("");
				companyCostCenter.add(0, nullODO);
			} else {
				if (companyCostCenter == null) {
					companyCostCenter = new ArrayList<DataObject>();
				}
				companyCostCenter.addAll(jsonUtil.parseJSON(new JSONObject(json), "CompanyCostCenters",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildCompanyCostCenter", e);
			}

		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildCompanyCostCenter", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildCompanyCostCenter", "End" );		

	}

	/**
	 * Replace or append as elsewhere. Both failures replace the list with an empty one.
	 * buildExpenses reads this list for its match counts, and buildDataObjects calls this after
	 * buildExpenses.
	 */
	public void buildPotentialMatches(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildPotentialMatches", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				potentialMatches = jsonUtil.parseJSON(new JSONObject(json), "PotentialMatches",true, false, false);
			} else {
				if (potentialMatches == null) {
					potentialMatches = new ArrayList<DataObject>();	
				}
				potentialMatches.addAll(jsonUtil.parseJSON(new JSONObject(json), "PotentialMatches",true, false, false));					
			}

		} catch (JSONException e) {
			potentialMatches = new ArrayList<DataObject>();
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildPotentialMatches", e);
			}
		} catch (Exception ex) {
			potentialMatches = new ArrayList<DataObject>();
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildPotentialMatches", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildPotentialMatches", "End" );		

	}

	/**
	 * Parses DFFs, their value sets and the values from the same json. It then links each DFF with
	 * a value-set id to the matching value set, filled with the values that carry that id.
	 */
	public void buildDffs(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDffs", "Start" );		

		jsonUtil.setObjectDelegate(this);

		// Value sets and values are local: they live only inside the DFFs that reference them, and
		// are not stored in their own fields.
		ArrayList<DataObject> dffValueSets = null;
		ArrayList<DataObject> dffValueSetValues = null;

		DffDO dffDO = null;

		try {
			if (isHomePageCall) {
				dffs = jsonUtil.parseJSON(new JSONObject(json), "Dff",true, false, false);

				dffValueSets = jsonUtil.parseJSON(new JSONObject(json), "DffValueSet",true, false, false);

				try {
					// A values failure is logged on its own, so DFFs and value sets still link,
					// with empty value lists.
					dffValueSetValues = jsonUtil.parseJSON(new JSONObject(json), "DffValueSetValue",true, false, false);
				} catch (Exception ex) {
					Logger.logAnException(DataObjectFactory.class.getSimpleName(), "Inner Exception buildDffs", ex);
				}


				int dffCount = dffs != null ? dffs.size() : 0; 
				DffValueSetDO tempDffValueSetDO;
				DffValueSetValueDO tempDffValueSetValueDO;
				int dffValueSetCount;
				int dffValueSetValueCount;
				ArrayList<DffValueSetValueDO> tempValueList;
				
				for (int i = 0; i < dffCount; i++) {
					dffDO = (DffDO) dffs.get(i);
					// A value-set id of 0 means no value set, and such DFFs are skipped.
					if (dffDO.getValueSetId() != 0) {

						dffValueSetCount = dffValueSets != null ? dffValueSets.size() : 0;

						// The first value set with the same id is used; the break skips any later
						// duplicates.
						for (int j=0; j< dffValueSetCount; j++) {
							tempDffValueSetDO = (DffValueSetDO) dffValueSets.get(j);
							if (dffDO.getValueSetId() == tempDffValueSetDO.getValueSetId()) {

								// Example: a DFF with set 300, one value set 300 and values tagged
								// 300, 300 and 301 gives that set a list of two values.
								tempValueList = new ArrayList<DffValueSetValueDO>(0);
								dffValueSetValueCount = dffValueSetValues != null ? dffValueSetValues.size() : 0;

								for (int k=0; k< dffValueSetValueCount; k++) {
									tempDffValueSetValueDO = (DffValueSetValueDO) dffValueSetValues.get(k);
									if (tempDffValueSetValueDO.getValueSetId() == tempDffValueSetDO.getValueSetId()) {
										tempValueList.add(tempDffValueSetValueDO);
									}
								}
								// DFFs with the same id share one value-set object, whose list is
								// rebuilt for each of them.
								tempDffValueSetDO.setDffValueSetValues(tempValueList);
								dffDO.setDffValueSet(tempDffValueSetDO);
								break;
							}
						}
						// Stores the same object back at its index; the link was already made by
						// the setter.
						dffs.set(i, dffDO);
					}
				}
			} else {
				if (dffs == null) {
					dffs = new ArrayList<DataObject>();
				}
				// On append the link pass below covers the whole list. Earlier DFFs whose id
				// occurs in the new value sets are linked to the new set objects, and the others
				// keep their old sets.
				dffs.addAll(jsonUtil.parseJSON(new JSONObject(json), "Dff",true, false, false));

				dffValueSets = jsonUtil.parseJSON(new JSONObject(json), "DffValueSet",true, false, false);

				try {
					dffValueSetValues = jsonUtil.parseJSON(new JSONObject(json), "DffValueSetValue",true, false, false);
				} catch (Exception ex) {
					Logger.logAnException(DataObjectFactory.class.getSimpleName(), "Inner Exception buildDffs", ex);
				}


				int dffCount = dffs != null ? dffs.size() : 0; 
				DffValueSetDO tempDffValueSetDO;
				DffValueSetValueDO tempDffValueSetValueDO;
				int dffValueSetCount;
				int dffValueSetValueCount;
				ArrayList<DffValueSetValueDO> tempValueList;
				
				for (int i = 0; i < dffCount; i++) {
					dffDO = (DffDO) dffs.get(i);
					if (dffDO.getValueSetId() != 0) {

						dffValueSetCount = dffValueSets != null ? dffValueSets.size() : 0;

						for (int j=0; j< dffValueSetCount; j++) {
							tempDffValueSetDO = (DffValueSetDO) dffValueSets.get(j);
							if (dffDO.getValueSetId() == tempDffValueSetDO.getValueSetId()) {

								tempValueList = new ArrayList<DffValueSetValueDO>(0);
								dffValueSetValueCount = dffValueSetValues != null ? dffValueSetValues.size() : 0;

								for (int k=0; k< dffValueSetValueCount; k++) {
									tempDffValueSetValueDO = (DffValueSetValueDO) dffValueSetValues.get(k);
									if (tempDffValueSetValueDO.getValueSetId() == tempDffValueSetDO.getValueSetId()) {
										tempValueList.add(tempDffValueSetValueDO);
									}
								}
								tempDffValueSetDO.setDffValueSetValues(tempValueList);
								dffDO.setDffValueSet(tempDffValueSetDO);
								break;
							}
						}
						dffs.set(i, dffDO);
					}
				}
			}

		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildDffs", e);
			} 
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildDffs", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDffs", "End" );		

	}

	/**
	 * Replace or append as elsewhere, with no processing after the parse.
	 */
	public void buildTaxCodes(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildTaxCodes", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				taxCodes = jsonUtil.parseJSON(new JSONObject(json), "TaxCode",true, false, false);
			} else {
				if (taxCodes == null) {
					taxCodes = new ArrayList<DataObject>();
				}
				taxCodes.addAll(jsonUtil.parseJSON(new JSONObject(json), "TaxCode",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildTaxCodes", e);
			} 
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildTaxCodes", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildTaxCodes", "End" );		

	}	

	/**
	 * Builds the mileage policies, then parses each policy's lines from the same json under a key
	 * built from its id.
	 */
	public void buildMileagePolicies(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildMileagePolicies", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				mileagePolicies = jsonUtil.parseJSON(new JSONObject(json), "MileagePolicy",true, false, false);
			} else {
				if (mileagePolicies == null) {
					mileagePolicies = new ArrayList<DataObject>();
				}
				mileagePolicies.addAll(jsonUtil.parseJSON(new JSONObject(json), "MileagePolicy",true, false, false));
			}

			MileagePolicyDO mileagePolicyDO;
			// The loop covers every stored policy, so on append earlier policies also have their
			// lines parsed again from the current json.
			for (DataObject dataObject: mileagePolicies) {
				mileagePolicyDO = (MileagePolicyDO) dataObject;
				// Example: policy id 12 reads the section "MileagePolicy-12-MileagePolicyLine".
				// Line parsing passes false as its first flag, unlike the top-level sections.
				mileagePolicyDO.setPolicyLines(jsonUtil.parseJSON(new JSONObject(json), 
						"MileagePolicy" + "-" + mileagePolicyDO.getPolicyId() + "-" + "MileagePolicyLine",
						false, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildMileagePolicies", e);
			} 
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildMileagePolicies", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildMileagePolicies", "End" );		

	}

	/**
	 * Replace or append as elsewhere. Unlike buildMileagePolicies, no policy lines are attached
	 * here.
	 */
	public void buildMealPolicies(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildMealPolicies", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				mealPolicies = jsonUtil.parseJSON(new JSONObject(json), "MealPolicy",true, false, false);
			} else {
				if (mealPolicies == null) {
					mealPolicies = new ArrayList<DataObject>();
				}
				mealPolicies.addAll(jsonUtil.parseJSON(new JSONObject(json), "MealPolicy",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildMealPolicies", e);
			} 
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildMealPolicies", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildMealPolicies", "End" );		

	}
	
	/**
	 * Replace or append as elsewhere. No policy lines are attached here.
	 */
	public void buildAccommodationPolicies(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildAccommodationPolicies", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				accommodationPolicies = jsonUtil.parseJSON(new JSONObject(json), "AccommodationPolicy",true, false, false);
			} else {
				if (accommodationPolicies == null) {
					accommodationPolicies = new ArrayList<DataObject>();
				}
				accommodationPolicies.addAll(jsonUtil.parseJSON(new JSONObject(json), "AccommodationPolicy",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildAccommodationPolicies", e);
			} 
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildAccommodationPolicies", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildAccommodationPolicies", "End" );		

	}


	/**
	 * Replace or append as elsewhere. No policy lines are attached here.
	 */
	public void buildAirfarePolicies(JSONUtil jsonUtil, String json, boolean isHomePageCall) {
		
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildAirfarePolicies", "Start" );		
		
		jsonUtil.setObjectDelegate(this);
		
		try {
			if (isHomePageCall) {
				airfarePolicies = jsonUtil.parseJSON(new JSONObject(json), "AirfarePolicy",true, false, false);
			} else {
				if (airfarePolicies == null) {
					airfarePolicies = new ArrayList<DataObject>();
				}
				airfarePolicies.addAll(jsonUtil.parseJSON(new JSONObject(json), "AirfarePolicy",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildAirfarePolicies", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildAirfarePolicies", ex);
		}
		
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildAirfarePolicies", "End" );
		
	}
	

	/**
	 * Replace or append as elsewhere, with no processing after the parse.
	 */
	public void buildPolicyTypeMap(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildPolicyTypeMap", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				policyTypeMap = jsonUtil.parseJSON(new JSONObject(json), "PolicyTypeMap",true, false, false);
			} else {
				if (policyTypeMap == null) {
					policyTypeMap = new ArrayList<DataObject>();
				}
				policyTypeMap.addAll(jsonUtil.parseJSON(new JSONObject(json), "PolicyTypeMap",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildPolicyTypeMap", e);
			} 
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildPolicyTypeMap", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildPolicyTypeMap", "End" );		

	}

	/**
	 * Replace or append as elsewhere. The lookup getters below filter this list by type and code.
	 */
	public void buildLookupValues(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLookupValues", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				lookupValues = jsonUtil.parseJSON(new JSONObject(json), "LookUpValues",true, false, false);
			} else {
				if (lookupValues == null) {
					lookupValues = new ArrayList<DataObject>();
				}
				lookupValues.addAll(jsonUtil.parseJSON(new JSONObject(json), "LookUpValues",true, false, false));
			}
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLookupValues", e);
			} 
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildLookupValues", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildLookupValues", "End" );		

	}	

	/**
	 * Replace or append as elsewhere. Either failure replaces the list with an empty one.
	 */
	public void buildPolicyHeaders(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildPolicyHeaders", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				policyHeaders = jsonUtil.parseJSON(new JSONObject(json), "PolicyHeader",true, false, false);
			} else {
				if (policyHeaders == null) {
					policyHeaders = new ArrayList<DataObject>();	
				}
				policyHeaders.addAll(jsonUtil.parseJSON(new JSONObject(json), "PolicyHeader",true, false, false));			
			}			
		} catch (JSONException e) {
			policyHeaders = new ArrayList<DataObject>();
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildPolicyHeaders", e);
			}
		} catch (Exception ex) {
			policyHeaders = new ArrayList<DataObject>();
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildPolicyHeaders", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildPolicyHeaders", "End" );		

	}	
	
	/**
	 * Replace or append as elsewhere. Either failure replaces the list with an empty one.
	 */
	public void buildExchangeRateOptions(JSONUtil jsonUtil, String json, boolean isHomePageCall) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExchangeRateOptions", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			if (isHomePageCall) {
				exchangeRateOptions = jsonUtil.parseJSON(new JSONObject(json), "ExchangeRateOptions",true, false, false);
			} else {
				if (exchangeRateOptions == null) {
					exchangeRateOptions = new ArrayList<DataObject>();	
				}
				exchangeRateOptions.addAll(jsonUtil.parseJSON(new JSONObject(json), "ExchangeRateOptions",true, false, false));			
			}			
		} catch (JSONException e) {
			exchangeRateOptions = new ArrayList<DataObject>();
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExchangeRateOptions", e);
			}
		} catch (Exception ex) {
			exchangeRateOptions = new ArrayList<DataObject>();
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildExchangeRateOptions", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildExchangeRateOptions", "End" );		

	}

	// This method would be the controller, controlling when to call all the individual build methods.
	public void buildDataObjects(String json, boolean isHomePageCall) {

		// One parser instance is shared by every builder. Setting the delegate here covers
		// buildExpensesBackup, which does not set it itself.
		JSONUtil jsonUtil = new JSONUtil();
		jsonUtil.setObjectDelegate(this);

		// In demo mode each step swaps json for the demo text of its section just before its
		// builder; outside demo mode every builder reads its own section from the same json text.
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ProfileAttribute");
		}
		// Runs first because the expense and report builders read the server version and
		// reimbursement currency from element 0 of this list.
		buildProfileAttribute(jsonUtil, json, isHomePageCall);
		// Setup options, both location lists, dependent segments and bind variables are skipped in
		// demo mode, so those fields keep whatever they held before.
		if(!ExpensesSingleton.getInstance().isDemoMode()){
			buildExpenseSetupOptions(jsonUtil, json, isHomePageCall);
		}
		
		// Build all Expense Locations
		if(!ExpensesSingleton.getInstance().isDemoMode()){
			buildExpenseLocations(jsonUtil, json, isHomePageCall);
		}
		
		// Build Recently Used Expense Locations
		if(!ExpensesSingleton.getInstance().isDemoMode()){
			buildRecentlyUsedExpenseLocations(jsonUtil, json, isHomePageCall);
		}
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("DataCaptureRules");
		}
		buildDataCaptureRules(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("Template");
		}
		// Templates come before itemize types, whose parent-to-children map is built from the
		// template types.
		buildTemplates(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ItemizeTypes");
		}
		buildItemizeTypes(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("Currency");
		}
		// Currencies come before expenses, whose conversion step looks up rates in mapOfCurrencies
		// by currency code.
		buildCurrencies(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("TerritoryCurrency");
		}
		buildTerritoryCurrencies(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ProjectTaskAwards");
		}
		// Projects, organisations and cost centres are independent of each other and of the
		// expense steps.
		buildProjects(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ExpenditureOrgs");
		}
		buildExpenditureOrgs(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("CompanyCostCenters");
		}
		buildCompanyCostCenter(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("Dff");
		}
		// DFFs come before their dependent segments and bind variables, which are read from the
		// same json.
		buildDffs(jsonUtil, json, isHomePageCall);
		
		// Build all the DFF Dependency Segments
		if(!ExpensesSingleton.getInstance().isDemoMode()){
			buildDependentDffSegments(jsonUtil, json, isHomePageCall);
		}
		
		// Build all bind variables for Flex Fields
		if(!ExpensesSingleton.getInstance().isDemoMode()){
			buildDffBindVariables(jsonUtil, json, isHomePageCall);
		}
		
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("TaxCode");
		}
		buildTaxCodes(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("LookUpValues");
		}
		buildLookupValues(jsonUtil, json, isHomePageCall);
		
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("MileagePolicy");
		}
		buildMileagePolicies(jsonUtil, json, isHomePageCall);
		
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("MealPolicy");
		}
		buildMealPolicies(jsonUtil, json, isHomePageCall);
		
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("AccommodationPolicy");
		}
		buildAccommodationPolicies(jsonUtil, json, isHomePageCall);
		
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("AirfarePolicy");
		}
		buildAirfarePolicies(jsonUtil, json, isHomePageCall);
		
		
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("PolicyTypeMap");
		}
		buildPolicyTypeMap(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("PolicyHeader");
		}
		buildPolicyHeaders(jsonUtil, json, isHomePageCall);
		
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ExchangeRateOptions");
		}
		buildExchangeRateOptions(jsonUtil, json, isHomePageCall);			
		
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ExpenseReport");
		}
		// Reports and their history are built before expenses; nothing in buildExpenses reads
		// them.
		buildExpenseReports(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ExpenseReportHistory");
		}
		buildExpenseReportsHistory(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("Expense");
		}
		// Match counts come from potentialMatches as it stands now, because buildPotentialMatches
		// runs last.
		buildExpenses(jsonUtil, json, isHomePageCall);
		
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ExpenseBackUp");
		}
		// Backup and history expenses are built after the live list and do not read it.
		buildExpensesBackup(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ExpenseHistory");
		}
		buildExpensesHistory(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("ExpAttendee");
		}
		buildAttendeeSearchResults(jsonUtil, json, isHomePageCall);
		if(ExpensesSingleton.getInstance().isDemoMode()){
			json = demoJSONString("PotentialMatches");
		}
		// Runs last, so the potential-match list it builds is what the next buildExpenses call
		// counts against.
		buildPotentialMatches(jsonUtil, json, isHomePageCall);
	}
	
	/**
	 * Parses the bind variables section; getBindVariablesForSegment later filters this list by
	 * segment name.
	 */
	public void buildDffBindVariables(JSONUtil jsonUtil, String json, boolean isHomePageCall) {
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDffBindVariables", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			// A home-page call starts a new list; other calls append to the list held.
			if (isHomePageCall || dffBindVariables == null) {
				// Created before parsing, so on a home-page call a parse failure leaves an empty
				// list.
				dffBindVariables = new ArrayList<DataObject>();
			}
			dffBindVariables.addAll(jsonUtil.parseJSON(new JSONObject(json), "BindVariables",true, false, false));
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildDffBindVariables", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildDffBindVariables", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDffBindVariables", "End" );		
	}


	/**
	 * Parses parent and dependent segment pairs, which the two segment-name lookups read.
	 */
	public void buildDependentDffSegments(JSONUtil jsonUtil, String json, boolean isHomePageCall) {
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDependentDffSegments", "Start" );		

		jsonUtil.setObjectDelegate(this);

		try {
			// A home-page call starts a new list; other calls append to the list held.
			if (isHomePageCall || dependentDffSegments == null) {
				dependentDffSegments = new ArrayList<DataObject>();
			}
			dependentDffSegments.addAll(jsonUtil.parseJSON(new JSONObject(json), "DependentDFFSegments",true, false, false));
		} catch (JSONException e) {
			if (ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
				Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildDependentDffSegments", e);
			}
		} catch (Exception ex) {
			Logger.logAnException(DataObjectFactory.class.getSimpleName(), "buildDependentDffSegments", ex);
		}	

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "buildDependentDffSegments", "End" );		
	}
		
	/**
	 * Sorts the caller's list in place with comp, then cuts it into groups of neighbours that comp
	 * ranks equal. Each group takes its prompt from its last member. Example: with a comparator on
	 * prompt, Air, Hotel, Air sorts to Air, Air, Hotel and gives two groups, of 2 and 1.
	 */
	public ArrayList groupList (ArrayList list, Comparator comp) {

		ArrayList returnList = new ArrayList();
		DataObject currentDataObject = null;
		DataObject previousDataObject = null;

		// The caller's list is reordered, not copied. Sorting is what brings equal items next to
		// each other, so each group is complete.
		Collections.sort(list, comp);
		// Split the sorted list into groups of items the comparator considers equal

		GroupDataObject typeGDO= new GroupDataObject("Group");

		// A group is closed only when the next item compares unequal, so the final group is closed
		// after the loop.
		for(int i = 0; i < list.size();i++){

			currentDataObject = (DataObject)list.get(i);

			if(previousDataObject != null){
				if(comp.compare(previousDataObject,currentDataObject) !=0 ){
					// The prompt comes from the last member of the group being closed.
					typeGDO.setGroupPrompt(previousDataObject.getGroupPrompt());
					returnList.add(typeGDO);
					typeGDO = new GroupDataObject("Group");
				}
			}

			typeGDO.addChild("GroupChild", currentDataObject);
			previousDataObject = currentDataObject;		
		}


		// An empty input leaves currentDataObject null, so no empty group is added and an empty
		// list is returned.
		if(currentDataObject != null){
			typeGDO.setGroupPrompt(currentDataObject.getGroupPrompt());
			returnList.add(typeGDO);
		}

		return returnList;
	}


	/**
	 * Creates the list on first use and appends without checking for duplicates or setting
	 * validLine.
	 */
	public void addToExpenses(DataObject dataObject) {
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "addToExpenses", "Start" );		

		if (expenses == null) {
			expenses = new ArrayList<DataObject>(0);
		}

		expenses.add(dataObject);
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "addToExpenses", "End" );		

	}
	
	/**
	 * Demo text for each section key that buildDataObjects swaps in. Each listed key returns an
	 * empty JSON object, and keys not listed fall through to the last return.
	 */
	public String demoJSONString(String key){
		if("ProfileAttribute".equals(key)){
			return "{}";
		}
		if("Template".equals(key)){
			return "{}";
		}	
		if("ItemizeTypes".equals(key)){
			return "{}";
		}	
		if("Currency".equals(key)){
			return "{}";
		}
		if("TerritoryCurrency".equals(key)){
			return "{}";
		}	
		if("ProjectTaskAwards".equals(key)){
			return "{}";
		}	
		if("CompanyCostCenters".equals(key)){
			return "{}";
		}	
		if("Expense".equals(key)){
			return "{}";
		}	
		if("ExpenseReport".equals(key)){
			return "{}";
		}	
		if("ExpenseReportHistory".equals(key)){
			return "{}";
		}
		if("PotentialMatches".equals(key)){
			return "{}";
		}		
		if("ExpenseBackUp".equals(key)){
			return "{}";
		}	
		if("ExpenseHistory".equals(key)){
			return "{}";
		}
		if("MileagePolicy".equals(key)){
			return "{}";
		}
		if("LookUpValues".equals(key)){
			return "{}";
		}
		if("PolicyTypeMap".equals(key)){
			return "{}";
		}
		if("ExpAttendee".equals(key)){
			return "{}";
		}
		if("DataCaptureRules".equals(key)){
			return "{}";
		}
		if("PolicyHeader".equals(key)){
			return "{}";
		}	
		if("Dff".equals(key)){
			return "{}";
		}
		return "";
	}

	/**
	 * Returns the first value whose type and code both match, or null. lookupValues must already
	 * be built, because this method has no null check.
	 */
	public LookupValuesDO getLookupValuesDO(String lookupType, String lookupCode) {

		LookupValuesDO localLookupValue = null;

		for (DataObject dataObject: lookupValues) {			
			localLookupValue = (LookupValuesDO) dataObject;
			if (localLookupValue.getLookupType().equals(lookupType)
					&& localLookupValue.getLookupCode().equals(lookupCode)) {
				return localLookupValue;				
			}
		}

		return null;
	}	

	/**
	 * Adds a project row unless one with the same project id and the same non-null task number
	 * already exists. A row with a null task number is always added.
	 */
	public void addProject(ProjectDO projectDO) {
		if (projects == null) {
			projects = new ArrayList<DataObject>();
		}

		ProjectDO pdo;
		for (DataObject dataObject: projects) {
			pdo = (ProjectDO) dataObject;
			if ((projectDO.getProjectId() == pdo.getProjectId()) && (projectDO.getTaskNumber() != null) 
					&& (projectDO.getTaskNumber().equals(pdo.getTaskNumber()))) {
				return;
			}
		}

		projects.add(projectDO);
	}

	/**
	 * The local lookupValues hides the field, so the field is read through this.
	 */
	public ArrayList<LookupValuesDO> getLookupValuesDOList(String lookupType) {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "getLookupValuesDOList", "Start" );		

		ArrayList lookupValues = new ArrayList();
		LookupValuesDO lookupValuesDO;
		// Returns an empty list when no lookup values have been built, rather than null.
		if (this.lookupValues != null) {
			for (DataObject dataObject: this.lookupValues) {
				lookupValuesDO = (LookupValuesDO) dataObject;
				if (lookupValuesDO.getLookupType().equals(lookupType)) {
					lookupValues.add(lookupValuesDO);
				}
			}
		}
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "getLookupValuesDOList", "End" );		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "getLookupValuesDOList", "Return Value: " + lookupValues.size());		

		return lookupValues;
	}

	/**
	 * Returns the ticket-class lookup values, minus the ANY code, sorted by display sequence.
	 */
	public ArrayList<LookupValuesDO> getFlightClassLookupValues() {

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "getFlightClassLookupValues", "Start" );		

		ArrayList parameters = new ArrayList();
		LookupValuesDO lookupValuesDO;
		for (DataObject dataObject: this.lookupValues) {
			lookupValuesDO = (LookupValuesDO) dataObject;
			// The type and code are compared as fixed texts; ANY is dropped from the results.
			if ("EXM_TICKET_CLASS".equals(lookupValuesDO.getLookupType())
					&& !("ANY".equals(lookupValuesDO.getLookupCode()))) {
				parameters.add(lookupValuesDO);
			}
		}

		// Sorts by the display sequence parsed as an integer; a null sequence counts as 0.
		// Example: "3", "1" and null sort to null, "1", "3". Text that Integer.parseInt rejects
		// throws out of this method.
		Collections.sort(parameters, new Comparator<LookupValuesDO>(){
			@Override
			public int compare(LookupValuesDO lookupValuesDO1, LookupValuesDO lookupValuesDO2) {
				int sequenceOne = 0; 
				int sequenceTwo = 0;

				if (lookupValuesDO1.getDisplaySequence() != null) {
					sequenceOne = Integer.parseInt(lookupValuesDO1.getDisplaySequence());
				}

				if (lookupValuesDO2.getDisplaySequence() != null) {
					sequenceTwo = Integer.parseInt(lookupValuesDO2.getDisplaySequence());
				}

				// Equal sequences compare as 0, and Collections.sort is stable, so those entries
				// keep their list order.
				return ((Integer) sequenceOne).compareTo(sequenceTwo);
			}
		});

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "getFlightClassLookupValues", "End" );		

		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "getFlightClassLookupValues", "Return Value: " + parameters.size());		

		return parameters;
	}
	
	/**
	 * Appends one page of values to the list held for this value-set id, creating the list on
	 * first use. Duplicates are kept.
	 */
	public void addDffValueSetValuesSearchResults(long valueSetId, ArrayList<DffValueSetValueDO> attendeeSearchResults) {
		ArrayList<DffValueSetValueDO> tempAttendeeSearchResults = dffValueSetValueSearchResultsMap.get(valueSetId);
		if (tempAttendeeSearchResults == null) {
			tempAttendeeSearchResults = new ArrayList<DffValueSetValueDO>();
		}
		
		tempAttendeeSearchResults.addAll(attendeeSearchResults);
		dffValueSetValueSearchResultsMap.put(valueSetId, tempAttendeeSearchResults);
	}
	
	/**
	 * Returns the stored list itself, or null for an id that has never been added or reset.
	 */
	public ArrayList<DffValueSetValueDO> getDffValueSetValueSearchResults(long valueSetId) {
		ArrayList<DffValueSetValueDO> tempAttendeeSearchResults = dffValueSetValueSearchResultsMap.get(valueSetId);
		
		Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "getDffValueSetValueSearchResults", 
				"DffValues count: " + (tempAttendeeSearchResults != null ? tempAttendeeSearchResults.size() : 0));				

		return tempAttendeeSearchResults;
	}

	/**
	 * Concatenates every per-id list into a new list. The order between ids follows HashMap
	 * iteration, which is not defined.
	 */
	public ArrayList<DffValueSetValueDO> getAllDffValueSetValueSearchResults() {
		ArrayList<DffValueSetValueDO> tempDffValueSetValueSearchResults = new ArrayList<DffValueSetValueDO>();
		
		for (Map.Entry mapElement : dffValueSetValueSearchResultsMap.entrySet()) { 
			tempDffValueSetValueSearchResults.addAll((ArrayList<DffValueSetValueDO>)mapElement.getValue());
		}
		
		return tempDffValueSetValueSearchResults;
	}
	
	/**
	 * Stores an empty list instead of removing the key, so the getter then returns an empty list
	 * rather than null.
	 */
	public void resetDffValueSetValues(long valueSetId) {
		dffValueSetValueSearchResultsMap.put(valueSetId, new ArrayList<DffValueSetValueDO>());
	}

	/**
	 * Ids never set read as false through the default passed to LongSparseArray.get.
	 */
	public boolean getDownloadStatus(long valueSetId) {
		return dffValueSetValueSearchResultsDownloadStatusMap.get(valueSetId, false);
	}

	public void setDownloadStatus(long valueSetId, boolean downloadStatus) {
		dffValueSetValueSearchResultsDownloadStatusMap.put(valueSetId, downloadStatus);
	}

	/**
	 * Collects the parent names of every pair whose dependent segment equals the given name; the
	 * result is empty when there are no pairs.
	 */
	public ArrayList<String> getParentSegmentNames(String dependentSegmentName) {
		ArrayList<String> parentSegments = new ArrayList<String>();

		if ((dependentDffSegments != null) && (dependentDffSegments.size() > 0)) {
			DependentDffDO dependentDffDO;
			for (DataObject dataObject: dependentDffSegments) {
				dependentDffDO = (DependentDffDO) dataObject;
				if ((dependentDffDO.getDependentSegmentName().equals(dependentSegmentName))) {
					parentSegments.add(dependentDffDO.getParentSegmentName());
				}
			}
		}
		return parentSegments;
	}


	/**
	 * Returns the first DFF whose flex name equals segmentName and whose segment identifier equals
	 * flexName; the two arguments are compared against those fields crosswise.
	 */
	public DffDO getDffForSegmentName(String flexName, String segmentName) {
		if ((flexName == null) || ("".equals(flexName))){
			return null;
		}

		if (dffs == null) {
			return null;
		}

		if (dffs.size() == 0) {
			return null;
		}

		DffDO childDffDO;
		for (DataObject dataObject: dffs) {
			childDffDO = (DffDO) dataObject;
			// An empty or null flexName returns null before the loop, as does an empty or null
			// dffs list.
			if ((childDffDO.getFlexName().equals(segmentName))
					&& (childDffDO.getSegmentIdentifier().equals(flexName))) {
				return childDffDO;
			}
		}
		return null;
	}

	/**
	 * Returns the first setup option whose code equals optionCode, or null when there is none or
	 * the list is absent.
	 */
	public ExpenseSetupOptionDO getExpenseSetupOption(String optionCode) {
		if (optionCode == null) {
			return null;
		}

		if (expenseSetupOptions == null) {
			return null;
		}

		if (expenseSetupOptions.size() == 0) {
			return null;
		}

		ExpenseSetupOptionDO expenseSetupOptionDO;
		for (DataObject dataObject: expenseSetupOptions) {
			expenseSetupOptionDO = (ExpenseSetupOptionDO) dataObject;
			if (optionCode.equals(expenseSetupOptionDO.getOptionCode())) {
				return expenseSetupOptionDO;
			}
		}
		return null;
	}

	/**
	 * Returns a new list of the bind variables for one segment name; it is empty, never null, when
	 * none are held.
	 */
	public ArrayList<DffBindVariablesDO> getBindVariablesForSegment(String segmentName) {
		if (dffBindVariables == null) {
			return new ArrayList<DffBindVariablesDO>();
		}

		if (dffBindVariables.size() == 0) {
			return new ArrayList<DffBindVariablesDO>();
		}

		ArrayList<DffBindVariablesDO> dffBindVariablesList = new ArrayList<DffBindVariablesDO>();
		DffBindVariablesDO dffBindVariablesDO;
		for (DataObject dataObject: dffBindVariables) {
			dffBindVariablesDO = (DffBindVariablesDO) dataObject;
			if (dffBindVariablesDO.getSegmentName().equals(segmentName)) {
				dffBindVariablesList.add(dffBindVariablesDO);
			}
		}

		return dffBindVariablesList;
	}

	/**
	 * Reverse of getParentSegmentNames: collects the dependent names for a given parent segment.
	 */
	public ArrayList<String> getDependentSegmentNames(String parentSegmentName) {
		ArrayList<String> dependentSegments = new ArrayList<String>();

		if ((dependentDffSegments != null) && (dependentDffSegments.size() > 0)) {
			DependentDffDO dependentDffDO;
			for (DataObject dataObject: dependentDffSegments) {
				dependentDffDO = (DependentDffDO) dataObject;

				if (dependentDffDO.getParentSegmentName().equals(parentSegmentName)) {
					dependentSegments.add(dependentDffDO.getDependentSegmentName());
				}
			}
		}
		return dependentSegments;
	}

	/**
	 * Returns the locations valid on the given date, or on the current time when date is null.
	 * Dates equal to a start or end date count as valid.
	 */
	public ArrayList<ExpenseLocationDO> getExpenseLocationsForDate(Date date) {
		ArrayList<ExpenseLocationDO> expenseLocations = new ArrayList<ExpenseLocationDO>();

		if (this.expenseLocations == null) {
			return expenseLocations;
		}

		if (this.expenseLocations.size() == 0) {
			return expenseLocations;
		}

		if (date == null) {
			date = new Date();
		}

		ExpenseLocationDO expenseLocationDO;
		for (DataObject dataObject: this.expenseLocations) {
			expenseLocationDO = (ExpenseLocationDO) dataObject;

			// Locations whose start date is mentioned, and that date is in future
			if ((expenseLocationDO.getStartDate() != null) && (expenseLocationDO.getStartDate().getTime() > date.getTime())) {
				// Example in milliseconds: a location from 100 to 200 is kept for date 150 and for
				// 200 itself, but dropped for 250.
				continue;
			}

			// Locations whose end date is mentioned, and that date is in past
			if ((expenseLocationDO.getEndDate() != null) && (expenseLocationDO.getEndDate().getTime() < date.getTime())) {
				// Missing start or end dates leave that side open.
				continue;
			}

			expenseLocations.add(expenseLocationDO);
		}

		return expenseLocations;
	}

	/**
	 * Returns a new list holding the same location objects, or an empty list when there are none.
	 */
	public ArrayList<ExpenseLocationDO> getAllLocations() {
		ArrayList<ExpenseLocationDO> expenseLocations = new ArrayList<ExpenseLocationDO>();

		if ((this.expenseLocations != null) && (this.expenseLocations.size() > 0)) {

			for (DataObject dataObject: this.expenseLocations) {
				expenseLocations.add((ExpenseLocationDO)dataObject);
			}

			return expenseLocations;
		} else {
			return expenseLocations;
		}
	}

	/**
	 * Keeps the locations that are not among the five most recent, since that is what
	 * isRecentlyUsedLocation checks.
	 */
	public ArrayList<ExpenseLocationDO> getAllLocationsExcludingRecentlyUsed() {
		ArrayList<ExpenseLocationDO> expenseLocations = new ArrayList<ExpenseLocationDO>();

		if (this.expenseLocations == null) {
			return expenseLocations;
		}

		if (this.expenseLocations.size() == 0) {
			return expenseLocations;
		}

		ExpenseLocationDO expenseLocationDO;
		for (DataObject dataObject: this.expenseLocations) {
			expenseLocationDO = (ExpenseLocationDO) dataObject;
			// Each call sorts and trims the recent list again, once per location.
			if (!isRecentlyUsedLocation(expenseLocationDO)) {
				expenseLocations.add(expenseLocationDO);
			}
		}

		return expenseLocations;
	}

	/**
	 * Compares geography ids only against the five newest entries from getRecentLocations, not
	 * against the whole recent list.
	 */
	public boolean isRecentlyUsedLocation(ExpenseLocationDO expenseLocationDO) {
		ArrayList<ExpenseLocationDO> recentlyUsedLocations = getRecentLocations();
		for (ExpenseLocationDO expenseLocationLocalDO: recentlyUsedLocations) {
			if (expenseLocationLocalDO.getGeographyId() == expenseLocationDO.getGeographyId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorts the stored recent list in place, newest last-used date first, and returns at most its
	 * first five entries.
	 */
	public ArrayList<ExpenseLocationDO> getRecentLocations() {
		ArrayList<ExpenseLocationDO> expenseLocations = new ArrayList<ExpenseLocationDO>();

		if ((recentlyUsedExpenseLocations == null) || (recentlyUsedExpenseLocations.size() == 0)) {
			return expenseLocations;
		}

		Comparator<DataObject> comp = new Comparator<DataObject>() {
			public int compare(DataObject o1, DataObject o2) {
				return (((ExpenseLocationDO) o1).getLastUsedDate().compareTo(((ExpenseLocationDO) o2).getLastUsedDate()));
			}
		};

		// The sort reorders the field itself, so later readers such as updateRecentLocation see it
		// newest first.
		Collections.sort(recentlyUsedExpenseLocations, comp.reversed());

		// Example: seven recent locations give the five newest, and three give all three.
		if (recentlyUsedExpenseLocations.size() <= 5) {
			for (DataObject dataObject: recentlyUsedExpenseLocations) {
				expenseLocations.add((ExpenseLocationDO) dataObject);
			}
		} else {
			for (int i=0; i<5; i++) {
				expenseLocations.add((ExpenseLocationDO) recentlyUsedExpenseLocations.get(i));
			}
		}

		return expenseLocations;
	}

	/**
	 * Returns the first location with this geography id, or null.
	 */
	public ExpenseLocationDO getLocationById(long geographyId) {
		if ((expenseLocations != null) && (expenseLocations.size() > 0)) {

			ExpenseLocationDO expenseLocationDO;
			for (DataObject dataObject: expenseLocations) {
				expenseLocationDO = (ExpenseLocationDO) dataObject;
				if (expenseLocationDO.getGeographyId() == geographyId) {
					return expenseLocationDO;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first location whose country equals the argument. It returns null both when none
	 * match and when the list is empty or absent.
	 */
	public ExpenseLocationDO getLocationMatchingCountry(String country) {
		ExpenseLocationDO expenseLocationDO = null;

		if ((expenseLocations != null) && (expenseLocations.size() > 0)) {

			for (DataObject dataObject: expenseLocations) {
				expenseLocationDO = (ExpenseLocationDO) dataObject;
				if (country.equals(expenseLocationDO.getCountry())) {
					return expenseLocationDO;
				}
			}
			return null;
		} else {
			return expenseLocationDO;
		}
	}

	/**
	 * Stamps the location with the current time, then replaces the recent entry with the same
	 * geography id if it is among the five newest, or else appends it.
	 */
	public void addOrUpdateRecentLocation(ExpenseLocationDO eldo) {
		// The time is passed through Utils as text in the yyyy-MM-dd HH:mm:ss pattern and back
		// before it is stored.
		eldo.setLastUsedDate(Utils.getDateFromString(
				Utils.getStringFromDate(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));

		if (isRecentlyUsedLocation(eldo)) {
			updateRecentLocation(eldo);
		} else {
			if (recentlyUsedExpenseLocations == null) {
				recentlyUsedExpenseLocations = new ArrayList<DataObject>();
			}
			// Creates the list on first use, so a location can be recorded before any recent list
			// has been built.
			recentlyUsedExpenseLocations.add(eldo);
		}
	}

	/**
	 * Replaces the first entry with the same geography id, in the list's current order, then logs
	 * the old and the new entry.
	 */
	private void updateRecentLocation(ExpenseLocationDO eldo) {
		ExpenseLocationDO locationDO;
		ListIterator li = recentlyUsedExpenseLocations.listIterator();
		while (li.hasNext()) {
            locationDO = (ExpenseLocationDO) li.next();
            if (locationDO.getGeographyId() == eldo.getGeographyId()) {
            	// ListIterator.set swaps the element without changing the list size or the order
            	// of the other entries.
            	li.set(eldo);
            	Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "updateRecentLocation", "Current Location: " + locationDO.toString());				                	
            	Logger.logAStatement(DataObjectFactory.class.getSimpleName(), "updateRecentLocation", "Updated Location: " + eldo.toString());				                	
            	break;
            }
        }
	}

	public void setCurrentGPSLocation(ExpenseLocationDO expenseLocationDO) {
		currentGPSLocationDO = expenseLocationDO;
	}
	
	public ExpenseLocationDO getCurrentGPSLocation() {
		return currentGPSLocationDO;
	}
}
