/*
 * Holds one rule row that names a field and its behaviour, read and written by attribute name
 * through a fixed name-to-index table; it keeps no child objects.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ExpenseRule extends DataObject {
	private long ruleId;
	private String fieldName;
	private String fieldBehavior;
	/**
	 * Maps each attribute name to its case in getAttribute and putAttribute: RuleId is 1,
	 * FieldName 2 and FieldBehavior 3. Unknown names map to -1 and are ignored.
	 */
	private static final HashMap<String, Integer> fieldIndexes = new HashMap<String, Integer>();

	static {
		int index = 1;
		fieldIndexes.put("RuleId", index++);
		fieldIndexes.put("FieldName", index++);
		fieldIndexes.put("FieldBehavior", index++);

	}

	ExpenseRule(String rowKey) {
		super(rowKey);
	}

	@Override
	public void putChild(String name, DataObject child) {

	}

	@Override
	public void putChildren(String key, ArrayList<DataObject> value) {

	}

	@Override
	public Object getAttribute(String attribute) {
		Integer index = fieldIndexes.get(attribute);
		int fieldIndex = index == null ? -1 : index;
		switch (fieldIndex) {
		case 1:
			// The rule id is returned as its decimal string.
			return String.valueOf(this.ruleId);
		case 2:
			return this.fieldName;
		case 3:
			return this.fieldBehavior;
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
	public void putAttribute(String attribute, Object value) {
		Integer index = fieldIndexes.get(attribute);
		int fieldIndex = (index == null) ? -1 : index;
		String fieldValue = (String) value;
		// Both EXMNULL and null in any letter case are stored as Java null.
		if("EXMNULL".equals(fieldValue)||"null".equalsIgnoreCase(fieldValue)){
			fieldValue=null;
		}
		switch (fieldIndex) {
		case 1:
			this.setRuleId(fieldValue);
			break;
		case 2:
			this.setFieldName(fieldValue);
			break;
		case 3:
			this.setFieldBehavior(fieldValue);
			break;
		case -1:
		default:
			break;
		}

	}

	public String getFieldBehavior() {
		return fieldBehavior;
	}

	public String getFieldName() {
		return fieldName;
	}

	public long getRuleId() {
		return ruleId;
	}

	public void setFieldBehavior(String fieldBehavior) {
		this.fieldBehavior = fieldBehavior;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setRuleId(String value) {
		// The text from ExpenseUtils.getValueOrDefault is parsed by Long.valueOf, which throws
		// NumberFormatException when it is not a valid long.
		this.ruleId = Long.valueOf(ExpenseUtils.getValueOrDefault(value, "")) ;
	}
}
