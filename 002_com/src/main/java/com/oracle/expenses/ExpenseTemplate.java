/*
 * Holds one expense template: its id, name, active dates, receipt rules and behaviour codes, plus
 * the expense types attached as Type children. Attributes are read and written by name through a
 * name-to-index table. Text is parsed into dates, yes/no flags and numbers on the way in and
 * rendered back as strings on the way out. Static helpers find a template by id in
 * ExpenseRepository and choose the template for an expense from the last used one, the profile's
 * default template or a single available template.
 */
package com.oracle.expenses;

import app.attrs.ExpenseValidator;
import app.expense.db.PageFlowScope;
import app.rules.MileageRateRules;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class ExpenseTemplate extends DataObject {

	private long templateId;
	private String templateName;
	private Date startDate;
	private Date endDate;
	private String defaultFlag;
	private String showDffFlag;
	private String buDefaultFlag;
	private Date inactiveDate;
	private boolean allowRcptMissingFlag;
	private boolean cashReceiptRequiredFlag;
	private double cashReceiptRequiredLimit;
	private boolean ccReceiptRequiredFlag;
	private double ccReceiptRequiredLimit;
	private String description7;
	private String descriptionBehaviourCode;
	private boolean dispRcptViolationFlag;
	private boolean enableCcMappingFlag;
	private String locationBehaviourCode;
	private String merchantBehaviourCode;
	private boolean negativeRcptRequiredFlag;
	private String numberOfDaysBehaviourCode;
	private String orgId;
	/**
	 * Indexes 1 to 22 used by the switches in getAttribute and putAttribute; a name's index must
	 * match its case in both switches.
	 */
	private static final HashMap<String, Integer> fieldIndexes = new HashMap<String, Integer>();
	/**
	 * Expense types of the template, added one at a time by addChild or replaced as a whole by
	 * putChildren; null until either runs.
	 */
	ArrayList expenseTypes;

	/**
	 * Returns null at once for id 0. Otherwise it scans the repository's templates in order and
	 * returns the first non-null one with the same id, or null if none matches.
	 */
	public static ExpenseTemplate findTemplateById(long templateId) {
		if(("0").equals(String.valueOf(templateId))){
			return null;
		}
		ArrayList templates = ExpenseRepository.getInstance().getTemplates();
		int size = templates != null ? templates.size() : 0;
		for (int i = 0; i < size; i++) {
			ExpenseTemplate any = (ExpenseTemplate) templates.get(i);
			if (any != null) {
				if (String.valueOf(any.getTemplateId()).equals(String.valueOf(templateId))) {
					return any;
				}
			}
		}
		return null;
	}
	
	static {
		int index = 1;
		fieldIndexes.put("TemplateId", index++);
		fieldIndexes.put("TemplateName", index++);
		fieldIndexes.put("StartDate", index++);
		fieldIndexes.put("EndDate", index++);
		fieldIndexes.put("IsDefault", index++);
		fieldIndexes.put("ShowDffFlag", index++);
		fieldIndexes.put("BUDefaultFlag", index++);
		fieldIndexes.put("InactiveDate", index++);
		// From here each index is the map size plus one. After the eight counted entries the size
		// is 8, so AllowRcptMissingFlag gets 9 and OrgId ends at 22. This holds only while every
		// name is new, since a repeated key would not grow the map.
		fieldIndexes.put("AllowRcptMissingFlag", fieldIndexes.size() + 1);
		fieldIndexes.put("CashReceiptRequiredFlag", fieldIndexes.size() + 1);
		fieldIndexes.put("CashReceiptRequiredLimit", fieldIndexes.size() + 1);
		fieldIndexes.put("CcReceiptRequiredFlag", fieldIndexes.size() + 1);
		fieldIndexes.put("CcReceiptRequiredLimit", fieldIndexes.size() + 1);
		fieldIndexes.put("Description", fieldIndexes.size() + 1);
		fieldIndexes.put("DescriptionBehaviourCode", fieldIndexes.size() + 1);
		fieldIndexes.put("DispRcptViolationFlag", fieldIndexes.size() + 1);
		fieldIndexes.put("EnableCcMappingFlag", fieldIndexes.size() + 1);
		fieldIndexes.put("LocationBehaviourCode", fieldIndexes.size() + 1);
		fieldIndexes.put("MerchantBehaviourCode", fieldIndexes.size() + 1);
		fieldIndexes.put("NegativeRcptRequiredFlag", fieldIndexes.size() + 1);
		fieldIndexes.put("NumberOfDaysBehaviourCode", fieldIndexes.size() + 1);
		fieldIndexes.put("OrgId", fieldIndexes.size() + 1);

	}

	public ExpenseTemplate(String rowKey) {
		super(rowKey);
	}
	public ExpenseTemplate() {
	}

	/**
	 * Creates the list on first use, so types can be added before putChildren has run.
	 */
	private void addType(ExpenseType type) {
		if (null == expenseTypes) {
			expenseTypes = new ArrayList();
		}
		expenseTypes.add(type);
	}

	/**
	 * Returns the last used template when the mileage rate is not zero and one is stored;
	 * otherwise it needs the first profile and walks templates in order. Example: templates holds
	 * only A with id 5, the expense has template 7 and the profile has 3. The first two checks
	 * fail and, since the list has one entry, A is returned. With several templates and no match
	 * the result is null.
	 */
	public static ExpenseTemplate selectTemplate(Expense expense, ArrayList<ExpenseTemplate> templates) {
		if (expense == null) {
			return null;
		}
		boolean isMileageRateZero = MileageRateRules.isMileageRateZero();
		ExpenseTemplate lastUsed = findLastUsedTemplate();
		if (!isMileageRateZero && lastUsed != null) {
			return lastUsed;
		}
		ExpenseProfile expenseProfile = ExpenseValidator.getFirstProfile();
		if (expenseProfile == null) {
			return null;
		}

		for(int index = 0;index<templates.size();index++){
			ExpenseTemplate template = templates.get(index);
			// When the mileage rate is zero, a template is matched to the expense's template id.
			if (isMileageRateZero) {
				if (template.getTemplateId() == expense.getTemplateId()) {
					return template;
				}
			}
			// Only when the expense uses the profile's template id is the template with that id
			// returned.
			if ((expense.getTemplateId() == expenseProfile.getExpenseTemplateId())) {
				if (template.getTemplateId() == expenseProfile.getExpenseTemplateId()) {
					return  template;
				}
			}
			// Checked inside the loop, so a lone template is returned on the first pass once the
			// checks above have failed.
			if(templates.size()==1){
				return template;
			}
		}
		return null;
	}

	public static ExpenseTemplate findLastUsedTemplate() {
		Long templateId = PageFlowScope.getLongType("PREF_KEY_LAST_USED_TEMPLATE_ID");
		// A missing stored id becomes 0, which findTemplateById turns into null.
		return findTemplateById(templateId == null ? 0 : templateId);
	}

	public Date getStartDate() {
		return startDate;
	}
	public long getTemplateId() {
		return templateId;
	}
	/**
	 * True when any non-null attached type has the category MILEAGE; false when there are no
	 * types.
	 */
	public boolean hasMileageType() {
		int typeSize = expenseTypes != null ? expenseTypes.size() : 0;
		for(int i = 0; i < typeSize; i++){
			ExpenseType expType = (ExpenseType) expenseTypes.get(i);
			if(expType != null && "MILEAGE".equals(expType.getCategory())){
				return true;
			}
		}
		return false;
	}
	public boolean isAllowRcptMissingFlag() {
		return allowRcptMissingFlag;
	}

	public boolean isCashReceiptRequiredFlag() {
		return cashReceiptRequiredFlag;
	}

	public boolean isCcReceiptRequiredFlag() {
		return ccReceiptRequiredFlag;
	}

	public boolean isDispRcptViolationFlag() {
		return dispRcptViolationFlag;
	}
	

	public boolean isEnableCcMappingFlag() {
		return enableCcMappingFlag;
	}

	public boolean isNegativeRcptRequiredFlag() {
		return negativeRcptRequiredFlag;
	}

	/**
	 * Both ends are inclusive and a null end date means no upper limit, but a null date or a null
	 * start date gives false. A date equal to the end date gives true.
	 */
	public boolean isWithinRange(Date date) {
		return date != null
				&& getStartDate() != null
				&& date.compareTo(getStartDate()) >= 0
				&& (getEndDate() == null || date.compareTo(getEndDate()) <= 0);
	}

	/**
	 * Unlike isWithinRange, a null start or end date leaves that side open. A template with no
	 * expense types is never usable, whatever the dates.
	 */
	public boolean isUsableOn(Date date) {
		boolean usable = ((getStartDate() == null) || (getStartDate().compareTo(date) <= 0))
				&& ((getEndDate() == null) || (getEndDate().compareTo(date) >= 0));
		return expenseTypes != null && expenseTypes.size() != 0 ? usable : false;
	}
	
	public void setAllowRcptMissingFlag(boolean allowRcptMissingFlag) {
		this.allowRcptMissingFlag = allowRcptMissingFlag;
	}

	public void setBuDefaultFlag(String buDefaultFlag) {
		this.buDefaultFlag = buDefaultFlag;
	}

	public void setCashReceiptRequiredFlag(boolean cashReceiptRequiredFlag) {
		this.cashReceiptRequiredFlag = cashReceiptRequiredFlag;
	}

	public void setCashReceiptRequiredLimit(double cashReceiptRequiredLimit) {
		this.cashReceiptRequiredLimit = cashReceiptRequiredLimit;
	}

	public void setCcReceiptRequiredFlag(boolean ccReceiptRequiredFlag) {
		this.ccReceiptRequiredFlag = ccReceiptRequiredFlag;
	}

	public void setCcReceiptRequiredLimit(double ccReceiptRequiredLimit) {
		this.ccReceiptRequiredLimit = ccReceiptRequiredLimit;
	}

	public void setDescription(String description7) {
		this.description7 = description7;
	}

	public void setDescriptionBehaviourCode(String descriptionBehaviourCode) {
		this.descriptionBehaviourCode = descriptionBehaviourCode;
	}

	public void setDispRcptViolationFlag(boolean dispRcptViolationFlag) {
		this.dispRcptViolationFlag = dispRcptViolationFlag;
	}

	public void setEnableCcMappingFlag(boolean enableCcMappingFlag) {
		this.enableCcMappingFlag = enableCcMappingFlag;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setInactiveDate(Date inactiveDate) {
		this.inactiveDate = inactiveDate;
	}

	public void setDefaultFlag(String isDefault) {
		this.defaultFlag = isDefault;
	}

	public void setLocationBehaviourCode(String locationBehaviourCode) {
		this.locationBehaviourCode = locationBehaviourCode;
	}

	public void setMerchantBehaviourCode(String merchantBehaviourCode) {
		this.merchantBehaviourCode = merchantBehaviourCode;
	}

	public void setNegativeRcptRequiredFlag(boolean negativeRcptRequiredFlag) {
		this.negativeRcptRequiredFlag = negativeRcptRequiredFlag;
	}

	public void setNumberOfDaysBehaviourCode(String numberOfDaysBehaviourCode) {
		this.numberOfDaysBehaviourCode = numberOfDaysBehaviourCode;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setShowDffFlag(String showDffFlag) {
		this.showDffFlag = showDffFlag;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Also sets the owner id to the id's decimal text, keeping the two in step.
	 */
	public void setTemplateId(long templateId) {
		this.setOwnerId(templateId + "");
		this.templateId = templateId;
	}

	@Override
	public void putChild(String name, DataObject child) {
		// Delegates to addChild, which accepts only the Type name.
		this.addChild(name, child);

	}

	@Override
	public void putChildren(String key, ArrayList<DataObject> value) {
		// Replaces the whole type list with the given one, whatever the key.
		this.expenseTypes = value;
	}

	@Override
	public Object getAttribute(String attribute) {
		// Dates go out through ExpenseUtils.toStringOrNull, flags as true or false and limits as
		// decimal strings; an unknown name returns null.
		Integer index = fieldIndexes.get(attribute);
		int fieldIndex = index == null ? -1 : index;
		switch (fieldIndex) {
		case 1:
			return String.valueOf(templateId);
		case 2:
			return this.templateName;
		case 3:
			return ExpenseUtils.toStringOrNull(this.startDate);
		case 4:
			return ExpenseUtils.toStringOrNull(this.endDate);
		case 5:
			return this.defaultFlag;
		case 6:
			return this.showDffFlag;
		case 7:
			return this.buDefaultFlag;
		case 8:
			return ExpenseUtils.toStringOrNull(this.inactiveDate);
		case 9:
			return "" + this.isAllowRcptMissingFlag();
		case 10:
			return "" + this.isCashReceiptRequiredFlag();
		case 11:
			return String.valueOf(this.getCashReceiptRequiredLimit());
		case 12:
			return "" + this.isCcReceiptRequiredFlag();
		case 13:
			return String.valueOf(this.getCcReceiptRequiredLimit());
		case 14:
			return this.getDescription();
		case 15:
			return this.getDescriptionBehaviourCode();
		case 16:
			return "" + this.isDispRcptViolationFlag();
		case 17:
			return "" + this.isEnableCcMappingFlag();
		case 18:
			return this.getLocationBehaviourCode();
		case 19:
			return this.getMerchantBehaviourCode();
		case 20:
			return "" + this.isNegativeRcptRequiredFlag();
		case 21:
			return this.getNumberOfDaysBehaviourCode();
		case 22:
			return this.getOrgId();
		case -1:
		default:
			break;
		}
		return null;
	}

	@Override
	public Set<String> getKeys() {
		return fieldIndexes.keySet();
	}

	@Override
	public ArrayList<String> getChildNames() {
		// Type is the only child name, matching the only name addChild accepts.
		ArrayList<String> names = new ArrayList<String>();
		names.add("Type");
		return names;
	}

	@Override
	public void putAttribute(String attribute, Object value) {
		Integer index = fieldIndexes.get(attribute);
		int fieldIndex = (index == null) ? -1 : index;
		String fieldValue = (String) value;
		// The marker EXMNULL is stored as null. value is cast to String first, so a value of
		// another type throws ClassCastException.
		if(fieldValue.equals("EXMNULL")){
			fieldValue=null;
		}
		// Dates are parsed with the yyyy-MM-dd pattern, and flags go through
		// ExpenseUtils.parseYesNo, before the setters run.
		switch (fieldIndex) {
		case 1:
			this.setTemplateId(ExpenseUtils.parseLongOrZero(fieldValue));
			break;
		case 2:
			this.setTemplateName(fieldValue);
			break;
		case 3:
			this.setStartDate(ExpenseUtils.parseDate(fieldValue, "yyyy-MM-dd"));
			break;
		case 4:
			this.setEndDate(ExpenseUtils.parseDate(fieldValue, "yyyy-MM-dd"));
			break;
		case 5:
			this.setDefaultFlag(fieldValue);
			break;
		case 6:
			this.setShowDffFlag(fieldValue);
			break;
		case 7:
			this.setBuDefaultFlag(fieldValue);
			break;
		case 8:
			this.setInactiveDate(ExpenseUtils.parseDate(fieldValue, "yyyy-MM-dd"));
			break;
		case 9:
			this.setAllowRcptMissingFlag(ExpenseUtils.parseYesNo(fieldValue));
			break;
		case 10:
			this.setCashReceiptRequiredFlag(ExpenseUtils.parseYesNo(fieldValue));
			break;
		case 11:
			this.setCashReceiptRequiredLimit(ExpenseUtils.parseDoubleOrZero(fieldValue));
			break;
		case 12:
			this.setCcReceiptRequiredFlag(ExpenseUtils.parseYesNo(fieldValue));
			break;
		case 13:
			this.setCcReceiptRequiredLimit(ExpenseUtils.parseDoubleOrZero(fieldValue));
			break;
		case 14:
			this.setDescription(fieldValue);
			break;
		case 15:
			this.setDescriptionBehaviourCode(fieldValue);
			break;
		case 16:
			this.setDispRcptViolationFlag(ExpenseUtils.parseYesNo(fieldValue));
			break;
		case 17:
			this.setEnableCcMappingFlag(ExpenseUtils.parseYesNo(fieldValue));
			break;
		case 18:
			this.setLocationBehaviourCode(fieldValue);
			break;
		case 19:
			this.setMerchantBehaviourCode(fieldValue);
			break;
		case 20:
			this.setNegativeRcptRequiredFlag(ExpenseUtils.parseYesNo(fieldValue));
			break;
		case 21:
			this.setNumberOfDaysBehaviourCode(fieldValue);
			break;
		case 22:
			this.setOrgId(fieldValue);
			break;
		case -1:
		default:
			break;
		}

	}
	
	public void addChild(String name, Object value) {
		if ("Type".equals(name)) {
			// The value is cast to ExpenseType; other names are ignored.
			this.addType((ExpenseType)value);
		}
		
	}
	public double getCashReceiptRequiredLimit() {
		return cashReceiptRequiredLimit;
	}

	public double getCcReceiptRequiredLimit() {
		return ccReceiptRequiredLimit;
	}
	public String getDescription() {
		return description7;
	}
	
	public String getDescriptionBehaviourCode() {
		return descriptionBehaviourCode;
	}
	public Date getEndDate() {
		return endDate;
	}

	public String getLocationBehaviourCode() {
		return locationBehaviourCode;
	}
	public String getMerchantBehaviourCode() {
		return merchantBehaviourCode;
	}
	public String getNumberOfDaysBehaviourCode() {
		return numberOfDaysBehaviourCode;
	}
	public String getOrgId() {
		return orgId;
	}
	public String getTemplateName() {
		return templateName;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The keys come from a HashMap, so the order of fields in the output is not fixed.
		for (String key : fieldIndexes.keySet()) {
			sb.append(key);
			sb.append(":");
			sb.append(getAttribute(key));
			sb.append(",");
		}
		return sb.toString();
	}
}
