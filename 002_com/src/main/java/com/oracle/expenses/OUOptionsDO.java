/*
 * Holds one category's option settings for an organization, and lets generic code read and write
 * them by attribute name. A static table maps each of the 20 names to a case number. getAttribute
 * and setAttribute dispatch on that number to the matching field or setter. Values move as Strings
 * both ways, with the EXMNULL marker standing for null on write and the option id parsed into a
 * double. Children, child lists and extra objects offered to it are discarded.
 */
package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class OUOptionsDO extends DataObject {
  
    /**
     * The case numbers here must match the switches in getAttribute and setAttribute, and one
     * table is shared by every instance. A name added here without matching cases reads as null
     * and is ignored on write.
     */
    private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
    
    static {
      attributes.put ("CategoryOptionId", 1);
      attributes.put ("CategoryCode", 2);
      attributes.put ("OrgId", 3);
      attributes.put ("DistanceField", 4);
      attributes.put ("DestinationField", 5);
      attributes.put ("LicensePlateField", 6);
      attributes.put ("AttendeesField", 7);
      attributes.put ("AttendeesNumberField", 8);
      attributes.put ("EndDateField", 9);
      attributes.put ("MerchantField", 10);
      attributes.put ("TicketClassField", 11);
      attributes.put ("TicketNumberField", 12);
      attributes.put ("LocationToField", 13);
      attributes.put ("LocationFromField", 14);
      attributes.put ("DistanceUom", 15);
      attributes.put ("TicketTypeField", 16);
      attributes.put ("ArrivalCity", 17);
      attributes.put ("DepartureCity", 18);
      attributes.put ("StartingOdometerField", 19);
      attributes.put ("EndingOdometerField", 20);
    }
    
    /**
     * Stored as a double, so an id written as "101" reads back through getAttribute as "101.0".
     */
    private double categoryOptionId;
    private String categoryCode;
    private String orgId;

    private String attendeesField;
    private String destinationField;
    private String merchantField;
    private String ticketClassField;
    private String ticketNumberField;
    private String ticketTypeField;
    private String startingOdometerField;
    private String endingOdometerField;
    private String departureCity;
    private String arrivalCity;
    private String licensePlateField;
    
    private String distanceField;
    private String endDateField;
    private String locationFromField;
    private String locationToField;
    private String distanceUom;
    /**
     * Every option column except the id is kept as raw text with no parsing or checks, so null and
     * any string are stored as given.
     */
    private String attendeesNumberField;
    
    
    public OUOptionsDO(String name) {
      super(name);
    }
  
    public OUOptionsDO() {
      super();
    }
    
    public void setCategoryOptionId (String str) {
      // Double.valueOf returns a Double that is unboxed into the primitive field. Text that does
      // not parse throws NumberFormatException before the assignment, so the previous id stays in
      // place.
      this.categoryOptionId = Double.valueOf(Utils.nullCheck(str, ""));
    }

    public double getCategoryOptionId () {
      return this.categoryOptionId;
    }

    public void setCategoryCode (String categoryCode) {
      this.categoryCode = categoryCode;
    }

    public String getCategoryCode () {
      return this.categoryCode;
    }

    public void setOrgId (String orgId) {
      this.orgId = orgId;
    }

    public String getOrgId () {
      return this.orgId;
    }

   
    public void setDistanceField (String distanceField) {
      this.distanceField = distanceField;
    }

    public String getDistanceField () {
      return this.distanceField;
    }
    
    public void setDestinationField (String destinationField) {
      this.destinationField = destinationField;
    }

    public String getDestinationField () {
      return this.destinationField;
    }
    
    public void setLicensePlateField (String licensePlateField) {
      this.licensePlateField = licensePlateField;
    }

    public String getLicensePlateField () {
      return this.licensePlateField;
    }
    
    public void setAttendeesField (String attendees) {
      this.attendeesField = attendees;
    }

    public String getAttendeesField () {
      return this.attendeesField;
    }
    
    public void setAttendeesNumberField (String attendeesNum) {
      this.attendeesNumberField = attendeesNum;
    }

    public String getAttendeesNumberField () {
      return this.attendeesNumberField;
    }
    
    public void setEndDateField (String endDate) {
      this.endDateField = endDate;
    }

    public String getEndDateField () {
      return this.endDateField;
    }
    
    public void setMerchantField (String merchantField) {
      this.merchantField = merchantField;
    }

    public String getMerchantField () {
      return this.merchantField;
    }
    
    public void setTicketClassField (String ticketClass) {
      this.ticketClassField = ticketClass;
    }

    public String getTicketClassField () {
      return this.ticketClassField;
    }
    
    public void setTicketNumberField (String ticketNumber) {
      this.ticketNumberField = ticketNumber;
    }

    public String getTicketNumberField () {
      return this.ticketNumberField;
    }
    
    public void setLocationToField (String locationTo) {
      this.locationToField = locationTo;
    }

    public String getLocationToField () {
      return this.locationToField;
    }
    
    public void setLocationFromField (String locationFrom) {
      this.locationFromField = locationFrom;
    }

    public String getLocationFromField () {
      return this.locationFromField;
    }
    
    public void setDistanceUom (String distanceUom) {
      this.distanceUom = distanceUom;
    }

    public String getDistanceUom () {
      return this.distanceUom;
    }
    
    public String getTicketTypeField() {
      return this.ticketTypeField;
    }
    
    public void setTicketTypeField(String ticketType) {
      this.ticketTypeField = ticketType;
    }


    /**
     * @return the arrivalCity
     */
    public String getArrivalCity() {
      return arrivalCity;
    }


    /**
     * @param arrivalCity the arrivalCity to set
     */
    public void setArrivalCity(String arrivalCity) {
      this.arrivalCity = arrivalCity;
    }


    /**
     * @return the departureCity
     */
    public String getDepartureCity() {
      return departureCity;
    }


    /**
     * @param departureCity the departureCity to set
     */
    public void setDepartureCity(String departureCity) {
      this.departureCity = departureCity;
    }


    /**
     * @return the startingOdometerField
     */
    public String getStartingOdometerField() {
      return startingOdometerField;
    }


    /**
     * @param startingOdometerField the startingOdometerField to set
     */
    public void setStartingOdometerField(String startingOdometerField) {
      this.startingOdometerField = startingOdometerField;
    }


    /**
     * @return the endingOdometerField
     */
    public String getEndingOdometerField() {
      return endingOdometerField;
    }


    /**
     * @param endingOdometerField the endingOdometerField to set
     */
    public void setEndingOdometerField(String endingOdometerField) {
      this.endingOdometerField = endingOdometerField;
    }


    /**
     * Empty override: a child offered through the generic interface is discarded. The two
     * overrides below do the same for child lists and named objects.
     */
    @Override
    public void addChild(String name, DataObject child) {
      
    }

    @Override
    public void addChildList(String name, ArrayList<DataObject> children) {
      
    }
    
    @Override
    public void addObject(String name, Object value) {
      
    }
  
    @Override
    public Object getAttribute(String key) {
      String value = null;
      int index;
      // A key missing from the table becomes index -1, which matches no case, so the method
      // returns null.
      Integer tmpIndex = attributes.get(key);
      if (tmpIndex == null) 
        index = -1;
      else 
        index = tmpIndex.intValue();
      
      switch (index) {
        case 1:
          // The only non-String field is converted with String.valueOf, so 101.0 gives "101.0".
          // Every other case returns the field itself, null included.
          value =  String.valueOf( categoryOptionId);
          break;

        case 2:
          value = categoryCode;
          break;

        case 3:
          value = orgId;
          break;

        case 4:
          value =  distanceField;
          break;

        case 5:
          value =  destinationField;
          break;
          
        case 6:
          value =  this.licensePlateField;
          break;

        case 7:
          value =  attendeesField;
          break;
        
        case 8:
          value =  this.attendeesNumberField;
          break;

        case 9:
          value =  endDateField;
          break;
          
        case 10:
          value =  merchantField;
          break;
          
        case 11:
          value =  ticketClassField;
          break;
        
        case 12:
          value =  ticketNumberField;
          break;
        
        case 13:
          value =  locationToField;
          break;
        
        case 14:
          value =  locationFromField;
          break;

        case 15:
          value =  distanceUom;
          break;
          
        case 16:
          value = ticketTypeField;
          break;
          
        case 17:
          value = arrivalCity;
          break;
          
        case 18:
          value = departureCity;
          break;
          
        case 19:
          value = startingOdometerField;
          break;
          
        case 20:
          value = endingOdometerField;
          break;
      }
      
      // The result is always a String or null, even though the declared return type is Object.
      return value;
    }
  
    @Override
    public void setAttribute(String key, Object attr) {
      String strAttr;
      int index;
      Integer tmpIndex = attributes.get(key);
      if (tmpIndex == null) {
        index = -1;
      } else {
        index = tmpIndex.intValue();
      }
      
      // The cast means only String values are accepted. A non-String value throws
      // ClassCastException, and a null attr throws NullPointerException at the equals call below.
      strAttr = (String)attr;
      // EXMNULL is the text that stands for null through this interface. It is replaced by a real
      // null so the setters store null rather than the marker.
      if (strAttr.equals("EXMNULL"))
        strAttr = null;
      
      // An unknown key leaves index at -1, so no case matches and nothing is changed.
      switch (index) {
        case 1:
          // This goes through the parsing setter, so a non-numeric value throws here, while every
          // other case just stores the text.
          setCategoryOptionId (strAttr);
          break;

        case 2:
          setCategoryCode (strAttr);
          break;

        case 3:
          setOrgId (strAttr);
          break;

        case 4: 
          setDistanceField (strAttr);
          break;
          
        case 5: 
          setDestinationField(strAttr);
          break;
          
        case 6: 
          setLicensePlateField(strAttr);
          break;

        case 7:
          setAttendeesField(strAttr);
          break;
        
        case 8:
          setAttendeesNumberField(strAttr);
          break;

        case 9:
          setEndDateField(strAttr);
          break;
          
        case 10:
          setMerchantField(strAttr);
          break;
          
        case 11:
          setTicketClassField(strAttr);
          break;
        
        case 12:
          setTicketNumberField(strAttr);
          break;
        
        case 13:
          setLocationToField(strAttr);
          break;
        
        case 14:
          setLocationFromField(strAttr);
          break;

        case 15:
          setDistanceUom(strAttr);
          break;
          
        case 16:
          setTicketTypeField(strAttr);
          break;
        
        case 17:
          setArrivalCity(strAttr);
          break;
          
        case 18:
          setDepartureCity(strAttr);
          break;
          
        case 19:
          setStartingOdometerField(strAttr);
          break;
          
        case 20:
          setEndingOdometerField(strAttr);
          break;
      }
    }
  
    @Override
    public Set<String> getAttributes() {
      // Returns the key view backed by the shared static table, listing the same 20 names for
      // every instance; a removal through it would reach all instances.
      return attributes.keySet();
    }

}
