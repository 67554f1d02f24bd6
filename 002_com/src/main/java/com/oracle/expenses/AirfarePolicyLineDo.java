/*
 * Holds one airfare policy line and exposes its fields by attribute name through a static
 * name-to-number table, in the same way as the policy object. Start and end dates are turned into
 * text, and back, with the "yyyy-MM-dd" pattern. The flight duration threshold is stored as a
 * double but passed in and out as text. The child methods do nothing, so a line never holds
 * children.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AirfarePolicyLineDo extends PolicyLineDO {

  /**
   * The numbers here must match the switch cases in getAttribute and setAttribute. Unknown names
   * map to -1 and hit no case.
   */
  private static HashMap<String, Integer> attributes =
    new HashMap<String, Integer>();

  private String typeOfRateCode;
  private String FlightClassCode;
  private String FlightClassCodeDomestic;
  private String FlightClassCodeInternat;
  private String roleId;
  private String roleName;
  private double flightDurationThreshold;

  static {

    attributes.put("PolicyLineId", 1);
    attributes.put("PolicyId", 2);
    attributes.put("TypeOfRateCode", 3);
    attributes.put("FlightClassCode", 4);
    attributes.put("FlightClassCodeDomestic", 5);
    attributes.put("FlightClassCodeInternat", 6);
    attributes.put("StartDate", 7);
    attributes.put("EndDate", 8);
    attributes.put("RoleId", 9);
    attributes.put("RoleName", 10);
    attributes.put("FlightDurationThreshold", 11);
    attributes.put("Status", 12);
  }

  public AirfarePolicyLineDo(String name) {
    super(name);
  }

  public AirfarePolicyLineDo() {
  }

  @Override
  public Object getAttribute(String name) {
    Integer integer = attributes.get(name);
    int attrId = integer == null ? -1 : integer;
    String value = null;
    switch (attrId) {
    case 1:
      value = getPolicyLineId();
      break;
    case 2:
      value = getPolicyId();
      break;
    case 3:
      value = getTypeOfRateCode();
      break;
    case 4:
      value = getFlightClassCode();
      break;
    case 5:
      value = getFlightClassCodeDomestic();
      break;
    case 6:
      value = getFlightClassCodeInternat();
      break;
    case 7:
      // The pattern matches the one used when parsing in setAttribute, so a value read here can be
      // written back unchanged.
      value = Utils.getStringFromDate(getStartDate(), "yyyy-MM-dd");
      break;
    case 8:
      value = Utils.getStringFromDate(getEndDate(), "yyyy-MM-dd");
      break;
    case 9:
      value = getRoleId();
      break;
    case 10:
      value = getRoleName();
      break;
    case 11:
      // String.valueOf on a double always includes a decimal part, so 2 becomes "2.0" and 1.5
      // stays "1.5".
      value = String.valueOf(getFlightDurationThreshold());
      break;
    case 12:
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
    // marker becomes null before it reaches a setter.
    String value = (String)object;
    value = value.equals("EXMNULL") ? null : value;
    switch (attrId) {
    case 1:
      setPolicyLineId(value);
      break;
    case 2:
      setPolicyId(value);
      break;
    case 3:
      setTypeOfRateCode(value);
      break;
    case 4:
      setFlightClassCode(value);
      break;
    case 5:
      setFlightClassCodeDomestic(value);
      break;
    case 6:
      setFlightClassCodeInternat(value);
      break;
    case 7:
      setStartDate(Utils.getDateFromString(value, "yyyy-MM-dd"));
      break;
    case 8:
      setEndDate(Utils.getDateFromString(value, "yyyy-MM-dd"));
      break;
    case 9:
      setRoleId(value);
      break;
    case 10:
      setRoleName(value);
      break;
    case 11:
      setFlightDurationThreshold(value);
      break;
    case 12:
      setStatus(value);
      break;
    }
  }

  @Override
  public Set<String> getAttributes() {
    return attributes.keySet();
  }


  public String getTypeOfRateCode() {
    return typeOfRateCode;
  }

  public void setTypeOfRateCode(String typeOfRateCode) {
    this.typeOfRateCode = typeOfRateCode;
  }

  public String getFlightClassCode() {
    return FlightClassCode;
  }

  public void setFlightClassCode(String flightClassCode) {
    this.FlightClassCode = flightClassCode;
  }

  public String getFlightClassCodeDomestic() {
    return FlightClassCodeDomestic;
  }

  public void setFlightClassCodeDomestic(String flightClassCodeDomestic) {
    this.FlightClassCodeDomestic = flightClassCodeDomestic;
  }

  public String getFlightClassCodeInternat() {
    return FlightClassCodeInternat;
  }

  public void setFlightClassCodeInternat(String flightClassCodeInternat) {
    this.FlightClassCodeInternat = flightClassCodeInternat;
  }

  /**
   * These are left empty, so children passed to a line are dropped without error.
   */
  @Override
  public void addObject(String string, Object object) {
  }

  @Override
  public void addChildList(String string, ArrayList<DataObject> arrayList) {
  }

  @Override
  public void addChild(String string, DataObject dataObject) {
  }

  public String getRoleId() {
    return roleId;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public double getFlightDurationThreshold() {
    return flightDurationThreshold;
  }

  public void setFlightDurationThreshold(String flightDurationThreshold) {
    // Double.parseDouble turns "2.5" into 2.5 and throws NumberFormatException on text such as
    // "abc".
    this.flightDurationThreshold =
        Double.parseDouble(Utils.nullCheck(flightDurationThreshold, ""));
  }
}
