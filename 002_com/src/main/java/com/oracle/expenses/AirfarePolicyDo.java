/*
 * Holds one airfare policy and lets generic code read and write its fields by attribute name. A
 * static table maps each name to a number, and getAttribute and setAttribute switch on that number
 * to reach the typed getters and setters. Boolean flags are stored as booleans but exchanged as
 * "Y"/"N" text. Child policy lines arrive under the single key "AirfarePolicyLine", through
 * addChild, addObject or addChildList, and are kept in the line list reached through the inherited
 * getPolicyLines and setPolicyLines.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AirfarePolicyDo extends PolicyDO {
  /**
   * The table is static and shared by every instance, and its numbers must match the switch cases
   * in getAttribute and setAttribute.
   */
  private static HashMap<String, Integer> attributes =
    new HashMap<String, Integer>();

  private boolean enabledRoleFlag;
  private String policyRoleCode;
  private boolean enabledFlightTypeFlag;
  private boolean dispWarningToUserFlag;
  private boolean enabledFlightDurationFlag;
  private String flightDurationCode;
  private String policyEnforcementCode;

  static {
    attributes.put("PolicyId", 1);
    attributes.put("PolicyName", 2);
    attributes.put("Description", 3);
    attributes.put("EnabledRoleFlag", 4);
    attributes.put("PolicyRoleCode", 5);
    attributes.put("EnabledFlightTypeFlag", 6);
    attributes.put("EnabledFlightDurationFlag", 7);
    attributes.put("FlightDurationCode", 8);
    attributes.put("PolicyEnforcementCode", 9);
    attributes.put("DispWarningToUserFlag", 10);
    attributes.put("Status", 11);
  }

  public AirfarePolicyDo(String serviceName) {
    super(serviceName);
  }

  public AirfarePolicyDo() {
  }

  @Override
  public Object getAttribute(String name) {
    Integer integer = attributes.get(name);
    // A name missing from the table becomes -1, which matches no case, so the method returns null
    // for unknown names.
    int attrId = integer == null ? -1 : integer;
    String value = null;
    switch (attrId) {
    case 1:
      value = getPolicyId();
      break;
    case 2:
      value = getPolicyName();
      break;
    case 3:
      value = getDescription();
      break;
    case 4:
      // Flags always come back as "Y" or "N" and never null; a flag that was never set reads as
      // "N".
      value = (isEnabledRoleFlag() ? "Y" : "N");
      break;
    case 5:
      value = getPolicyRoleCode();
      break;
    case 6:
      value = (isEnabledFlightTypeFlag() ? "Y" : "N");
      break;
    case 7:
      value = (isEnabledFlightDurationFlag() ? "Y" : "N");
      break;
    case 8:
      value = getFlightDurationCode();
      break;
    case 9:
      value = getPolicyEnforcementCode();
      break;
    case 10:
      value = (isDispWarningToUserFlag() ? "Y" : "N");
      break;
    case 11:
      value = getStatus();
      break;
    }

    return value;
  }

  @Override
  public void setAttribute(String name, Object object) {
    Integer integer = attributes.get(name);
    int attrId = integer == null ? -1 : integer;
    // The value must be a non-null String because of the cast and the equals call. The "EXMNULL"
    // marker is turned into null before any setter sees it. An unknown name changes nothing.
    String value = (String)object;
    value = value.equals("EXMNULL") ? null : value;
    switch (attrId) {
    case 1:
      setPolicyId(value);
      break;
    case 2:
      setPolicyName(value);
      break;
    case 3:
      setDescription(value);
      break;
    case 4:
      // Only the exact text "Y" gives true, so "N", "y", or null from the marker all store false.
      setEnabledRoleFlag(value);
      break;
    case 5:
      setPolicyRoleCode(value);
      break;
    case 6:
      setEnabledFlightTypeFlag(value);
      break;
    case 7:
      setEnabledFlightDurationFlag(value);
      break;
    case 8:
      setFlightDurationCode(value);
      break;
    case 9:
      setPolicyEnforcementCode(value);
      break;
    case 10:
      setDispWarningToUserFlag(value);
      break;
    case 11:
      setStatus(value);
      break;
    }
  }

  @Override
  public void addObject(String object, Object valueObj) {
    // Other keys are ignored. For this key, valueObj must be an AirfarePolicyLineDo, or the cast
    // throws ClassCastException.
    if ("AirfarePolicyLine".equals(object)) {
      addMealPolicyLines((AirfarePolicyLineDo)valueObj);
    }
  }

  public void addMealPolicyLines(AirfarePolicyLineDo aPolicyLineObj) {
    // The list is created lazily, so it stays null until the first line is added or addChildList
    // supplies one.
    if (getPolicyLines() == null) {
      setPolicyLines(new ArrayList<DataObject>());
    }
    attributes.put("policyLines", 12);
    getPolicyLines().add(aPolicyLineObj);
  }

  @Override
  public void addChildList(String listName, ArrayList<DataObject> objList) {
    if ("AirfarePolicyLine".equals(listName)) {
      // This replaces the whole line list rather than appending to it.
      setPolicyLines(objList);
    }
  }

  @Override
  public ArrayList<String> getChildKeys() {
    ArrayList<String> list = new ArrayList<String>();
    // A new list is built on each call, holding the one key that addObject and addChildList
    // accept.
    list.add("AirfarePolicyLine");
    return list;
  }

  @Override
  public void addChild(String dataObject, DataObject aDOObject) {
    // Delegates to addObject, so the same key check and cast apply.
    addObject(dataObject, aDOObject);
  }

  @Override
  public Set<String> getAttributes() {
    // HashMap.keySet returns a view of the shared static map, not a copy.
    return attributes.keySet();
  }


  public boolean isEnabledRoleFlag() {
    return enabledRoleFlag;
  }

  public void setEnabledRoleFlag(String enabledRoleFlag) {
    this.enabledRoleFlag = "Y".equals(enabledRoleFlag);
  }

  public boolean isEnabledFlightTypeFlag() {
    return enabledFlightTypeFlag;
  }

  public void setEnabledFlightTypeFlag(String enabledFlightTypeFlag) {
    this.enabledFlightTypeFlag = "Y".equals(enabledFlightTypeFlag);
  }

  public boolean isDispWarningToUserFlag() {
    return dispWarningToUserFlag;
  }

  public void setDispWarningToUserFlag(String dispWarningToUserFlag) {
    this.dispWarningToUserFlag = "Y".equals(dispWarningToUserFlag);
  }

  public boolean isEnabledFlightDurationFlag() {
    return enabledFlightDurationFlag;
  }

  public void setEnabledFlightDurationFlag(String enabledFlightDurationFlag) {
    this.enabledFlightDurationFlag = "Y".equals(enabledFlightDurationFlag);
  }

  public String getPolicyRoleCode() {
    return policyRoleCode;
  }

  public void setPolicyRoleCode(String policyRoleCode) {
    this.policyRoleCode = policyRoleCode;
  }

  public String getFlightDurationCode() {
    return flightDurationCode;
  }

  public void setFlightDurationCode(String flightDurationCode) {
    this.flightDurationCode = flightDurationCode;
  }

  public String getPolicyEnforcementCode() {
    return policyEnforcementCode;
  }

  public void setPolicyEnforcementCode(String policyEnforcementCode) {
    this.policyEnforcementCode = policyEnforcementCode;
  }
}
