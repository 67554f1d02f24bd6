package com.oracle.expenses;

import android.content.Context;

import app.attrs.FieldDataList;

/**
 * The name the screens use for the field engine. The fragments, the list adapter and its row
 * binding stand in ActionHandler; this class only passes the field list on to it.
 */
public class FieldFactoryFragments extends ActionHandler {

	public FieldFactoryFragments(Context context, FieldDataList fieldData) {
		super(context, fieldData);
	}
}
