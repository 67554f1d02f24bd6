/*
 * A data object with no attributes and no children: getAttribute returns null, the setter and
 * child methods do nothing, and the attribute set is empty.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class ApplicationDO extends DataObject {
  public ApplicationDO(String name) {
    super(name);
  }

  public ApplicationDO() {
  }

  @Override
  public Object getAttribute(String string) {
    return null;
  }

  @Override
  public void setAttribute(String string, Object object) {
  }

  @Override
  public void addObject(String string, Object object) {
  }

  @Override
  public void addChildList(String string, ArrayList<DataObject> arrayList) {
  }

  @Override
  public void addChild(String string, DataObject dataObject) {
  }

  @Override
  public Set<String> getAttributes() {
    // Collections.emptySet is immutable, and callers can iterate over it without a null check.
    return Collections.emptySet();
  }
}
