/*
 * Holds one attendee of an expense as a flat record of string-keyed fields, and moves it through
 * three forms: the generic name/value interface driven by the static FIELD_IDS table, an Android
 * Parcel, and a field-by-field copy. getAttribute and putAttribute look a key up in FIELD_IDS and
 * switch on the id it maps to, so the table and both switches have to agree id for id.
 * getAttendeeWarnings reads the server version from the repository's profile rows, checks the
 * attendee's type-specific fields and the expense's policy, and stores the outcome in valid and
 * warnings, which isValid and getWarnings report afterwards. readFromParcel and writeToParcel walk
 * the same fields in one fixed order, with the DataObject name last.
 */
package com.oracle.expenses;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import app.attendee.AttendeeUtils;
import app.attrs.ColorPalette;
import app.attrs.ExpenseValidator;
import app.attrs.Logger;

import com.oracle.Expenses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ExpenseAttendee extends DataObject {

    static String TAG = "ExpAttendeeDO";

    private final boolean active = true;
    private boolean valid;
    private String attendeePhone;
    /**
     * Messages from the last getAttendeeWarnings run that got past its version check; that run
     * replaces the list with a fresh copy, and neither copy nor the Parcel form carries it.
     */
    ArrayList<String> warnings;
    
    private long     rowNumber;
    private boolean	 selected;
    private String employerAddress;

    /**
     * Static, so one table serves every instance: it maps each external attribute key to the id
     * that getAttribute and putAttribute switch on, and getKeys exposes its key set.
     */
    private static final HashMap<String, Integer> FIELD_IDS = new HashMap<String, Integer>();

	private double amount;
	private long	expenseRowId;
	private int		sequenceNbr;
	private String	attendee;
	private String	attendeeTitle;
	private String	attendeeType;
	private String	attendeeTaxId;
	private String	attendeeClassification;
	private String	employerName;
	private String	employeeId;
	private String	attendeeFirstName;
	private String	attendeeLastName;
	private String	attendeeEmailId;

    static {
    	// Both switches compare against the literal ids 1 to 15, so these entries reach their
    	// cases only while BASE_ID adds nothing to them.
    	int BASE_ID = ColorPalette.zeroValue;
        FIELD_IDS.put("ExpenseRowId"                    , BASE_ID + 1);
        FIELD_IDS.put("SequenceNbr"                     , BASE_ID + 2);
	    FIELD_IDS.put("Attendee"			    			, BASE_ID + 3);
	    FIELD_IDS.put("AttendeeTitle"			   			, BASE_ID + 4);
	    FIELD_IDS.put("AttendeeType"			    		, BASE_ID + 5);
	    FIELD_IDS.put("AttendeeTaxId"			    		, BASE_ID + 6);
	    FIELD_IDS.put("AttendeeClassification"   	        , BASE_ID + 7);
	    FIELD_IDS.put("EmployerName"           	        , BASE_ID + 8);
	    // The key is spelled EmployeeID with a capital D; HashMap lookups are case-sensitive, so
	    // "EmployeeId" maps to nothing and is ignored.
	    FIELD_IDS.put("EmployeeID"		                , BASE_ID + 9);
	    FIELD_IDS.put("EmployerAddress"    		        , BASE_ID + 10);
        FIELD_IDS.put("AttendeeFirstName"               , BASE_ID + 11);
        FIELD_IDS.put("AttendeeLastName"                , BASE_ID + 12);
        FIELD_IDS.put("AttendeeEmailId"                 , BASE_ID + 13);
        FIELD_IDS.put("AttendeePhone"                 , BASE_ID + 14);
        FIELD_IDS.put("Amount"                          , BASE_ID + 15);
    }

    public ExpenseAttendee() {
        warnings = new ArrayList<String>();
    	valid = true;
    }

    /**
     * valid and warnings are set here because the Parcel holds neither; a record rebuilt from a
     * Parcel always starts valid with no warnings.
     */
    public ExpenseAttendee(Parcel in) {
        warnings = new ArrayList<String>();
    	valid = true;
        readFromParcel(in);
    }

    public ExpenseAttendee(String name) {
        super(name);
        warnings = new ArrayList<String>();
    	valid = true;
    }

    /**
     * Copies the fifteen mapped fields only: the copy gets the fixed name "ExpAttendee" rather
     * than the source's name, starts valid with an empty warnings list, and leaves rowNumber and
     * selected at their defaults.
     */
    public static ExpenseAttendee copy(ExpenseAttendee attendeeToCopy) {
    	ExpenseAttendee result = new ExpenseAttendee("ExpAttendee");

    	result.expenseRowId = attendeeToCopy.expenseRowId;
    	result.sequenceNbr = attendeeToCopy.sequenceNbr;
    	result.attendee = attendeeToCopy.attendee;
    	result.attendeeTitle = attendeeToCopy.attendeeTitle;
    	result.attendeeType = attendeeToCopy.attendeeType;
    	result.attendeeTaxId = attendeeToCopy.attendeeTaxId;
    	result.attendeeClassification = attendeeToCopy.attendeeClassification;
    	result.employerName = attendeeToCopy.employerName;
    	result.employeeId = attendeeToCopy.employeeId;
    	result.employerAddress = attendeeToCopy.employerAddress;
        result.attendeeFirstName = attendeeToCopy.attendeeFirstName;
        result.attendeeLastName = attendeeToCopy.attendeeLastName;
        result.attendeeEmailId = attendeeToCopy.attendeeEmailId;
        result.attendeePhone = attendeeToCopy.attendeePhone;
        result.amount = attendeeToCopy.amount;
    	
    	return result;
    }

    /**
     * @return first and last name joined by a space, or whichever of them is set
     */
    public String getFullName() {
        // Only null counts as missing; an empty string does not, so a first name of "" with last
        // name "X" gives " X".
        String firstName = this.attendeeFirstName;
        if (firstName == null && attendeeLastName == null) {
            return "";
        }
        if (firstName == null) {
            return attendeeLastName;
        }
        if (attendeeLastName == null) {
            return firstName;
        }
        return this.attendeeFirstName + " " + attendeeLastName;
    }

	/**
	 * Attendees have no child groups, so any child or list of children passed in is dropped.
	 */
	@Override
	public void putChild(String groupName, DataObject child) {
		return;
	}

	@Override
	public void putChildren(String groupName, ArrayList<DataObject> children) {
		return;
	}

	public double getAmount() {
		return amount;
	}

	@Override
	public Object getAttribute(String name) {
	  Object result = null;
    // A key absent from FIELD_IDS becomes -1, which matches no case, so the method returns null.
    int id = FIELD_IDS.get(name) == null ? -1 : FIELD_IDS.get(name);
	    
	    switch (id) {
	      case 1: {
	          // The two numeric ids come back as strings, e.g. expenseRowId 42 gives "42"; a long
	          // or int field never set reads as "0".
	          result = String.valueOf(expenseRowId);
	          break;
	      }
	      case 2: {
	          result = String.valueOf(sequenceNbr);
	        break;
	      }
	      case 3: {
	        result = attendee;
	        break;
	      }
	      case 4: {
	        result = attendeeTitle;
	        break;
	      }
	      case 5: {
	        result = attendeeType;
	        break;
	      }
        case 6: {
            result = attendeeTaxId;
            break;
        }
	      case 7: {
	        result = attendeeClassification;
	        break;
	      }
	      case 8: {
	        result = employerName;
	        break;
	      }
	      case 9: {
	        result = employeeId;
	        break;
	      }
	      case 10: {
	        result = employerAddress;
	        break;
	      }
	      
        case 11: {
          result = attendeeFirstName;
          break;
        }
        case 12: {
          result = attendeeLastName;
          break;
        }
        case 13: {
          result = attendeeEmailId;
          break;
        }
        case 14: {
          result = attendeePhone;
          break;
        }
        case 15: {
          // Unlike ids 1 and 2, Amount comes back as a boxed Double, not a String, so callers
          // reading every key cannot assume String values.
          result = amount;
          break;
        }
	    }
	    
	    return result;
	}

	public String getAttendee() {
		return attendee;
	}

	public String getAttendeeClassification() {
		return attendeeClassification;
	}

	public String getAttendeeEmailId() {
		return attendeeEmailId;
	}

	public String getAttendeeFirstName() {
		return attendeeFirstName;
	}

	public String getAttendeeLastName() {
		return attendeeLastName;
	}

	public String getAttendeeTaxId() {
		return attendeeTaxId;
	}

	public String getAttendeeTitle() {
		return attendeeTitle;
	}

	public String getEmployerAddress() {
		return employerAddress;
	}

	public String getEmployerName() {
		return employerName;
	}

	@Override
	public Set<String> getKeys() {
	    // Returns the live key set of the shared static map, not a copy; removing an element from
	    // it removes that mapping for every instance.
	    return FIELD_IDS.keySet();
	}

	/**
	 * true from construction until a getAttendeeWarnings run that passes its version check finds
	 * at least one message.
	 */
	public boolean isValid() {
		return valid;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setAttendee(String attendee) {
		this.attendee = attendee;
	}

	public void setAttendeeClassification(String attendeeClassification) {
		this.attendeeClassification = attendeeClassification;
	}

	public void setAttendeeEmailId(String attendeeEmailId) {
		this.attendeeEmailId = attendeeEmailId;
	}

	public void setAttendeeFirstName(String attendeeFirstName) {
		this.attendeeFirstName = attendeeFirstName;
	}

	public void setAttendeeLastName(String attendeeLastName) {
		this.attendeeLastName = attendeeLastName;
	}

	public void setAttendeeTaxId(String attendeeTaxId) {
		this.attendeeTaxId = attendeeTaxId;
	}

	public void setAttendeeTitle(String attendeeTitle) {
		this.attendeeTitle = attendeeTitle;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public void setEmployerAddress(String employerAddress) {
		this.employerAddress = employerAddress;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	public void setExpenseRowId(String strData) {
		// Long.valueOf throws NumberFormatException when the string from getValueOrDefault is not
		// a whole number, and expenseRowId then keeps its old value.
		this.expenseRowId = Long.valueOf(ExpenseUtils.getValueOrDefault(strData, "")).longValue();
	}

	@Override
	public void putAttribute(String name, Object value) {
	    // value has to be a non-null String: it is cast and then equals is called on it, so a null
	    // value or another type throws before any field changes. Unknown keys map to -1 and are
	    // ignored.
	    int id = FIELD_IDS.get(name) == null ? -1 : FIELD_IDS.get(name);
	    
	    // both placeholders for a missing value are stored as null
	    String strValue = (String)value;
	    if (strValue.equals("EXMNULL") || "null".equalsIgnoreCase(strValue))
	    	strValue = null;
	    
	    switch (id) {
	      case 1: {
	          setExpenseRowId(strValue);
	          break;
	      }
	      case 2: {
          setSequenceNbr(strValue);
	        break;
	      }
	      case 3: {
	        setAttendee(strValue);
	        break;
	      }
	      case 4: {
	        setAttendeeTitle(strValue);
	        break;
	      }
	      case 5: {
	        setAttendeeType(strValue);
	        break;
	      }
	      case 6: {
	        setAttendeeTaxId(strValue);
	        break;
	      }
	      case 7: {
	        setAttendeeClassification(strValue);
	        break;
	      }
	      case 8: {
          setEmployerName(strValue);
	        break;
	      }
	      case 9: {
          setEmployeeId(strValue);
	        break;
	      }
	      case 10: {
	        setEmployerAddress(strValue);
	        break;
	      }
	      
        case 11: {
            setAttendeeFirstName(strValue);
          break;
        }
        case 12: {
            setAttendeeLastName(strValue);
          break;
        }
        case 13: {
            setAttendeeEmailId(strValue);
          break;
        }
        case 14: {
            setAttendeePhone(strValue);
          break;
        }
        case 15: {
          try {
            // A missing amount, either placeholder included, resets the field to 0; "12.50" stores
            // 12.5.
            setAmount(strValue == null ? 0 : Double.valueOf(strValue));
          } catch (NumberFormatException nfe) {
            // an unparsable amount keeps the previous value
          }
          break;
        }
	    }
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setRowNumber(long rowNumber) {
		this.rowNumber = rowNumber;
}

	public void setSequenceNbr(String strData) {
		// Integer.valueOf throws NumberFormatException for text that is not a whole number,
		// leaving sequenceNbr unchanged; the result is unboxed into the int field.
		this.sequenceNbr = Integer.valueOf(ExpenseUtils.getValueOrDefault(strData, ""));
	}

	public void setValid(boolean val) {
		this.valid = val;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Reads in exactly the order writeToParcel writes: the long row id, the int sequence,
		// thirteen strings, the double amount, then the name; any change to one method needs the
		// same change in the other.
		this.expenseRowId = in.readLong();
		this.sequenceNbr = in.readInt();
		this.attendee = in.readString();
		this.attendeeTitle = in.readString();
		this.attendeeType = in.readString();
		this.attendeeTaxId = in.readString();
		this.attendeeClassification = in.readString();
		this.employerName = in.readString();
		this.employeeId = in.readString();
		this.employerAddress = in.readString();
    	this.attendeeFirstName = in.readString();
    	this.attendeeLastName = in.readString();
		 this.attendeeEmailId = in.readString();
	     this.attendeePhone = in.readString();
	     this.amount = in.readDouble();
		
		// The DataObject name is read last because writeToParcel writes it last.
		this.setName(in.readString());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // Writes the same sequence readFromParcel reads; valid, warnings, rowNumber and selected
        // are not written.
        dest.writeLong(this.expenseRowId);
        dest.writeInt(this.sequenceNbr);
        dest.writeString(this.attendee);
        dest.writeString(this.attendeeTitle);
        dest.writeString(this.attendeeType);
        dest.writeString(this.attendeeTaxId);
        dest.writeString(this.attendeeClassification);
        dest.writeString(this.employerName);
        dest.writeString(this.employeeId);
        dest.writeString(this.employerAddress);
        dest.writeString(this.attendeeFirstName);
        dest.writeString(this.attendeeLastName);
        dest.writeString(this.attendeeEmailId);
        dest.writeString(this.attendeePhone);
        dest.writeDouble(this.amount);

        dest.writeString(this.getName());
	}

    /**
     * Android looks up this public static CREATOR to rebuild instances; each one goes through the
     * Parcel constructor, which calls readFromParcel.
     */
    public static final Parcelable.Creator<ExpenseAttendee> CREATOR =
                                                new Parcelable.Creator<ExpenseAttendee>() {
        public ExpenseAttendee createFromParcel(Parcel in) {
            return new ExpenseAttendee(in);
        }
 
        public ExpenseAttendee[] newArray(int size) {
            return new ExpenseAttendee[size];
        }
    };

    public String getAttendeeType() {
        return this.attendeeType;
    }

    public void setAttendeeType(String attendeeType) {
        this.attendeeType = attendeeType;
    }

    public ArrayList<String> getWarnings() {
        return warnings;
    }

    public ArrayList<String> getAttendeeWarnings(Activity activity, Expense expense) {
        Logger.logMessage(TAG, "getAttendeeWarnings", "Start");
        // Builds a fresh message list on each call; on the path past the version check the result
        // also decides valid and replaces warnings.
        ArrayList<String> result = new ArrayList<String>(0);
        ArrayList<DataObject> rows = ExpenseRepository.getInstance().getProfileAttributes();
        int size = rows == null ? 0 : rows.size();
        double version = 0.0d;
        // version ends up taken from the last non-null profile row, e.g. rows reporting "1.0" then
        // "2.5" give 2.5; a null version string counts as 0, and non-numeric text makes
        // Double.valueOf throw.
        for (int i=0; i < size; i++) {
            ExpenseProfile profile = (ExpenseProfile) rows.get(i);
            if (profile != null) {
                String strVersion = profile.getServerVersion();
                version = strVersion == null ? 0.0d : Double.valueOf(strVersion);
            }
        }
        // without a known server version no warnings are produced
        if (version <= 0.0d) {
            // This early return skips setValid and the warnings update, so both keep whatever an
            // earlier run left in them.
            return result;
        }
        // Field, policy and email checks run only when isBelow21C is true; otherwise result stays
        // empty and the record is marked valid below.
        if (ExpenseValidator.isBelow21C()) {
            // The type is compared exactly and case-sensitively with "Employee" and "Non
            // employee"; a blank type gives a single missing-category message, and any other type
            // adds no field message.
            if (ExpenseValidator.isBlank(this.getAttendeeType())) {
                String message = activity.getResources().getString(R.string.warning_message_is_missing);
                String field = activity.getResources().getString(R.string.field_label_category);

                result.add(ExpenseUtils.fillPlaceholder(message, field));
            } else if ("Employee".equals(this.getAttendeeType())) {
                if (getAttendeeEmailId() == null || getAttendeeEmailId().isEmpty()) {
                    String message = activity.getResources().getString(R.string.warning_message_is_missing);
                    String field = activity.getResources().getString(R.string.field_label_attendee_email_id);

                    result.add(ExpenseUtils.fillPlaceholder(message, field));
                }
            } else if ("Non employee".equals(this.getAttendeeType())) {
                // Each name counts as missing when null or empty; e.g. first name "" with last
                // name null gives one message whose field label joins the first- and last-name
                // labels with "/".
                boolean noFirstName = getAttendeeFirstName() == null ? true : getAttendeeFirstName().isEmpty();
                boolean noLastName = getAttendeeLastName() == null ? true : getAttendeeLastName().isEmpty();
                if (noFirstName && noLastName) {
                    String message = activity.getResources().getString(R.string.warning_message_is_missing);
                    String field = activity.getResources().getString(R.string.field_label_attendee_first_name) + "/" +
                            activity.getResources().getString(R.string.field_label_attendee_last_name);

                    result.add(ExpenseUtils.fillPlaceholder(message, field));
                }
            }

            // Policy messages come after the field message, and the email format check runs for
            // every type, though only when an email is set.
            addPolicyWarnings(expense, activity, result);
            if (attendeeEmailId != null && ! AttendeeUtils.isValidEmail(attendeeEmailId)) {
                result.add(activity.getResources().getString(R.string.generic_label_invalid_email));
            }
        }
        // Valid exactly when no message was produced; warnings gets its own copy, so later changes
        // to the returned list do not reach it.
        setValid(result.size() <= 0);
    	this.warnings = new ArrayList<String>(result);

        Logger.logMessage(TAG, "getAttendeeWarnings", "End");
    	return result;
    }

    /**
     * Appends to the list passed in rather than returning one, so getAttendeeWarnings collects
     * policy messages into its own result.
     */
    public void addPolicyWarnings(Expense expense, Activity context,
            ArrayList<String> warnings) {
        if (expense == null)
            return;
        
        // findPolicyMatches is called only when no policy is set; if the policy is still null
        // afterwards, no policy check runs.
        if (expense.getAirfarePolicy() == null)
            expense.findPolicyMatches();
        
        if (expense.getAirfarePolicy() == null)
            return;

        // Each check fires only for its own attendee type, so at most one of the two messages is
        // added per call.
        if (! AttendeeUtils.allowsEmployeeAttendees(expense.getAirfarePolicy()) && "Employee".equals(this.getAttendeeType())) {
            warnings.add(context.getResources().getString(R.string.warning_message_violates_attendee_policy_warning_employee_not_allowed));
        }

        if (! AttendeeUtils.allowsNonEmployeeAttendees(expense.getAirfarePolicy()) && "Non employee".equals(this.getAttendeeType())) {
            warnings.add(context.getResources().getString(R.string.warning_message_violates_attendee_policy_warning_non_employee_not_allowed));
        }
    }

    public String getAttendeePhone() {
        return attendeePhone;
    }

    public void setAttendeePhone(String attendeePhone) {
        this.attendeePhone = attendeePhone;
    }

}
