/*
 * Carries only a full name. Every DataObject hook is empty, and getAttribute and getAttributes
 * return null, so generic attribute filling never sets fullName; only the setter does.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Set;

public class ContactDO extends DataObject {
	
	private String fullName;

	/**
	 * @return the fullName
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * @param fullName the fullName to set
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public Object getAttribute(String key) {
		return null;
	}

	@Override
	public void setAttribute(String key, Object value) {
		
	}

	@Override
	public Set<String> getAttributes() {
		return null;
	}

	@Override
	public void addObject(String key, Object object) {
		
	}

	@Override
	public void addChild(String name, DataObject child) {
	}

	@Override
	public void addChildList(String key, ArrayList<DataObject> list) {
	}

}
