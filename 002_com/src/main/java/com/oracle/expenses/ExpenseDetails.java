/*
 * Besides the name-based attribute access, findByCategoryCode looks up one entry in a list of
 * these objects by category code. Every attribute is stored as text except the category option id.
 * putAttribute parses that id into a double, and getAttribute turns it back into text. Values read
 * through getAttribute or written through putAttribute always pass as strings, and a special
 * marker string stands for null.
 */
package com.oracle.expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * A leaf DataObject holding one expense category's field settings (an operating unit option) as named string attributes. getAttribute,
 * putAttribute and getKeys all resolve names through the same fieldIds table.
 */
public class ExpenseDetails extends DataObject
{
    /**
     * Shared by all instances and filled once when the class loads, with ids 1 to 20. Adding an
     * attribute needs an entry here plus a matching case in both getAttribute and putAttribute. An
     * entry with no case reads as null and ignores writes.
     */
    private static final HashMap<String, Integer> fieldIds = new HashMap<>();

    static
    {
        // Each id must equal the case literal used in both switches. For example, "OrgId" maps to
        // 3, and case 3 reads and writes orgId.
        fieldIds.put("CategoryOptionId", 1);
        fieldIds.put("CategoryCode", 2);
        fieldIds.put("OrgId", 3);
        fieldIds.put("DistanceField", 4);
        fieldIds.put("DestinationField", 5);
        fieldIds.put("LicensePlateField", 6);
        fieldIds.put("AttendeesField", 7);
        fieldIds.put("AttendeesNumberField", 8);
        fieldIds.put("EndDateField", 9);
        fieldIds.put("MerchantField", 10);
        fieldIds.put("TicketClassField", 11);
        fieldIds.put("TicketNumberField", 12);
        fieldIds.put("LocationToField", 13);
        fieldIds.put("LocationFromField", 14);
        fieldIds.put("DistanceUom", 15);
        fieldIds.put("TicketTypeField", 16);
        fieldIds.put("ArrivalCity", 17);
        fieldIds.put("DepartureCity", 18);
        fieldIds.put("StartingOdometerField", 19);
        fieldIds.put("EndingOdometerField", 20);
    }

    private String distanceUom;
    private String ticketType;
    private String arrivalCity;
    private String departureCity;
    private String startingOdometer;
    private String endingOdometer;
    /**
     * The only numeric field, so it starts at 0.0 instead of null. Before it is set, getAttribute
     * reports "0.0", while unset text fields report null.
     */
    private double categoryOptionId;
    private String categoryCode;
    private String orgId;
    private String distance;
    private String destination;
    private String licensePlate;
    private String attendees;
    private String attendeesNumber;
    private String endDate;
    private String merchant;
    private String ticketClass;
    private String ticketNumber;
    private String locationTo;
    private String locationFrom;
    /**
     * Default constructor
     */
    public ExpenseDetails()
    {
    }

    /**
     * Vanilla constructor
     */
    public ExpenseDetails(String nodeName)
    {
        super(nodeName);
    }

    /**
     * Find the expense type with the given category code.
     *
     * @param categoryCode
     * @param list
     */
    public static ExpenseDetails findByCategoryCode(String categoryCode, ArrayList<ExpenseDetails> list)
    {
        // Init vars
        int count = 0;
        // The list is scanned from index 0 and the first element whose category code equals the
        // argument is returned, so with duplicates the earliest wins. For example, "MEALS" in
        // [HOTEL, MEALS#1, MEALS#2] returns MEALS#1. A null list counts as empty. Entries with a
        // null code never match, because equals is called on the argument.
        ExpenseDetails result = null;

        // Ensure param is not null
        if (categoryCode == null) {
            // A null code returns null before the list is touched.
            return null;
        }

        // Get the number of items
        count = list != null ? list.size() : 0;
        // Check each item
        for (int a = 0; a < count; a++) {
            // Get item to check
            ExpenseDetails expenseType = list.get(a);
            // Check match
            if (categoryCode.equals(expenseType.getCategoryCode())) {
                // Return it
                return expenseType;
            }
        }
        // If this point has been reached then there is no item with the specified
        // code. Just return
        return null;
    }

    /**
     * Children passed in are dropped without error, which keeps this object a leaf.
     */
    @Override
    public void putChild(String nodeName, DataObject child)
    {
        // Prevent this object from having children objects
    }

    @Override
    public void putChildren(String nodeName, ArrayList<DataObject> children)
    {
        // Prevent this object from having children objects
    }

    /**
     * Get a views attribute value
     *
     * @param attrName
     * @return
     */
    @Override
    public Object getAttribute(String attrName)
    {
        // Init vars
        String value = null;
        // An unknown or null name finds no id and becomes -1. That matches no case, so the method
        // returns null.
        Integer fieldId = fieldIds.get(attrName);
        int fieldIdValue = fieldId == null ? -1 : fieldId;

        // Map input to attribute
        switch (fieldIdValue)
        {
            case 1:
                // String.valueOf on the double always gives a decimal form. For example, an id of
                // 101 reads back as "101.0", not "101".
                value = String.valueOf(this.categoryOptionId);
                break;
            case 2:
                value = this.categoryCode;
                break;
            case 3:
                value = this.orgId;
                break;
            case 4:
                value = this.distance;
                break;
            case 5:
                value = this.destination;
                break;
            case 6:
                value = this.licensePlate;
                break;
            case 7:
                value = this.attendees;
                break;
            case 8:
                value = this.attendeesNumber;
                break;
            case 9:
                value = this.endDate;
                break;
            case 10:
                value = this.merchant;
                break;
            case 11:
                value = this.ticketClass;
                break;
            case 12:
                value = this.ticketNumber;
                break;
            case 13:
                value = this.locationTo;
                break;
            case 14:
                value = this.locationFrom;
                break;
            case 15:
                value = this.distanceUom;
                break;
            case 16:
                value = this.ticketType;
                break;
            case 17:
                value = this.arrivalCity;
                break;
            case 18:
                value = this.departureCity;
                break;
            case 19:
                value = this.startingOdometer;
                break;
            case 20:
                value = this.endingOdometer;
                break;
        }

        // Return
        return value;
    }

    @Override
    public Set<String> getKeys()
    {
        // Returns a live view of the shared static table's keys, not a copy, so every instance
        // sees the same 20 names.
        return fieldIds.keySet();
    }

    /**
     * Set the value for a particular attribute
     *
     * @param attrName
     * @param attrValue
     */
    @Override
    public void putAttribute(String attrName, Object attrValue)
    {
        // Init vars
        String val = null;
        Integer fieldId = fieldIds.get(attrName);
        // An unknown name becomes -1 and falls through the switch, so the write is ignored. The
        // cast and marker check below still run first.
        int fieldIdValue = fieldId == null ? -1 : fieldId;

        // Check for null marker
        val = (String) attrValue;
        // attrValue must be a non-null String, because it is cast and has equals called on it.
        // After this step, text fields receive null in place of the marker.
        if (val.equals("EXMNULL")) {
            val = null;
        }

        // Map input to attribute
        switch (fieldIdValue)
        {
            case 1:
                // This is the only case that parses text. The other 19 setters store the string as
                // given.
                setCategoryOptionId(val);
                break;
            case 2:
                setCategoryCode(val);
                break;
            case 3:
                setOrgId(val);
                break;
            case 4:
                setDistance(val);
                break;
            case 5:
                setDestination(val);
                break;
            case 6:
                setLicensePlate(val);
                break;
            case 7:
                setAttendees(val);
                break;
            case 8:
                setAttendeesNumber(val);
                break;
            case 9:
                setEndDate(val);
                break;
            case 10:
                setMerchant(val);
                break;
            case 11:
                setTicketClass(val);
                break;
            case 12:
                setTicketNumber(val);
                break;
            case 13:
                setLocationTo(val);
                break;
            case 14:
                setLocationFrom(val);
                break;
            case 15:
                setDistanceUom(val);
                break;
            case 16:
                setTicketType(val);
                break;
            case 17:
                setArrivalCity(val);
                break;
            case 18:
                setDepartureCity(val);
                break;
            case 19:
                setStartingOdometer(val);
                break;
            case 20:
                setEndingOdometer(val);
                break;
        }
    }

    public String getAttendees()
    {
        return attendees;
    }

    public String getAttendeesNumber()
    {
        return attendeesNumber;
    }

    public String getCategoryCode()
    {
        return categoryCode;
    }

    public String getDestination()
    {
        return destination;
    }

    public String getDistance()
    {
        return distance;
    }

    public String getDistanceUom()
    {
        return distanceUom;
    }

    public String getEndDate()
    {
        return endDate;
    }

    /**
     * Odometer readings stay as the text they were set with and are not parsed or compared here.
     */
    public String getEndingOdometer() {
        return this.endingOdometer;
    }

    public String getLicensePlate()
    {
        return licensePlate;
    }

    public String getLocationFrom()
    {
        return locationFrom;
    }

    public String getLocationTo()
    {
        return locationTo;
    }

    public String getMerchant()
    {
        return merchant;
    }

    public String getStartingOdometer() {
        return this.startingOdometer;
    }

    /**
     * These plain setters store the reference as given, including null when putAttribute received
     * the marker.
     */
    public void setArrivalCity(String arrivalCity)
    {
        this.arrivalCity = arrivalCity;
    }

    public void setAttendees(String attendees)
    {
        this.attendees = attendees;
    }

    public void setAttendeesNumber(String attendeesNumber)
    {
        this.attendeesNumber = attendeesNumber;
    }

    public void setCategoryCode(String categoryCode)
    {
        this.categoryCode = categoryCode;
    }

    public void setCategoryOptionId(String categoryOptionId)
    {
        // Double.valueOf parses the text from getValueOrDefault, so "101" stores 101.0.
        // Non-numeric text throws NumberFormatException and leaves the previous value in place.
        this.categoryOptionId = Double.valueOf(ExpenseUtils.getValueOrDefault(categoryOptionId, ""));
    }

    public void setDepartureCity(String departureCity)
    {
        this.departureCity = departureCity;
    }

    public void setDestination(String destination)
    {
        this.destination = destination;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    public void setDistanceUom(String distanceUom)
    {
        this.distanceUom = distanceUom;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public void setEndingOdometer(String endingOdometer) {
        this.endingOdometer = endingOdometer;
    }

    public void setLicensePlate(String licensePlate)
    {
        this.licensePlate = licensePlate;
    }

    public void setLocationFrom(String locationFrom)
    {
        this.locationFrom = locationFrom;
    }

    public void setLocationTo(String locationTo)
    {
        this.locationTo = locationTo;
    }

    public void setMerchant(String merchant)
    {
        this.merchant = merchant;
    }

    public void setOrgId(String orgId)
    {
        this.orgId = orgId;
    }

    public void setStartingOdometer(String startingOdometer) {
        this.startingOdometer = startingOdometer;
    }

    public String getTicketClass()
    {
        return ticketClass;
    }

    public String getTicketNumber()
    {
        return ticketNumber;
    }

    public String getTicketType()
    {
        return ticketType;
    }

    public void setTicketClass(String ticketClass)
    {
        this.ticketClass = ticketClass;
    }

    public void setTicketNumber(String ticketNumber)
    {
        this.ticketNumber = ticketNumber;
    }

    public void setTicketType(String ticketType)
    {
        this.ticketType = ticketType;
    }

    /**
     * Like the other text getters, these return the stored field directly. A field never set, or
     * cleared through the marker, reads as null.
     */
    public String getArrivalCity()
    {
        return arrivalCity;
    }

    public String getDepartureCity()
    {
        return departureCity;
    }
}
