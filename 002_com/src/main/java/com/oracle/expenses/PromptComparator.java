/*
 * Orders DataObjects by their compare prompts, ignoring case, so "apple" sorts before "Banana".
 */
package com.oracle.Expenses;

import java.util.Comparator;

public class PromptComparator implements Comparator<DataObject> {

	public int compare(DataObject dobj1, DataObject dobj2) {
		return dobj1.getComparePrompt().compareToIgnoreCase(dobj2.getComparePrompt());
	}

}
