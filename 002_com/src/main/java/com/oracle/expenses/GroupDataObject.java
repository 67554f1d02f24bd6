/*
 * Acts as a container DataObject with no attributes of its own: the attribute methods return null
 * or an empty set and ignore writes, and only addChild stores anything, collecting the children in
 * one list.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

@SuppressWarnings("serial")
/** class that contains a group of DataObjects */
public class GroupDataObject extends DataObject {

	/**
	 * Created on the first addChild call, so it stays null for a group with no children; children
	 * keep insertion order and serialItemName is not used.
	 */
	ArrayList childList;

	public GroupDataObject() {
		super();
	}

	public GroupDataObject(String viewName) {
		super(viewName);
	}

	@Override
	public Object getAttribute(String name) {
		return null;
	}

	@Override
	public void setAttribute(String name, Object attr) {
	}

	@Override
	public Set<String> getAttributes() {
		return Collections.emptySet();
	}

	@Override
	public void addChild(String serialItemName, DataObject item) {
		if (childList == null)
			childList = new ArrayList<DataObject>();
		childList.add(item);
	}

	@Override
	public void addObject(String key, Object obj) {
	}

	@Override
	public void addChildList(String key, ArrayList<DataObject> list) {
	}
}
