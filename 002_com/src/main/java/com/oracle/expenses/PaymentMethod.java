/*
 * Holds one payment method (code, display name and a default marker) and moves it through the
 * generic name/value interface and an Android Parcel, while findNameByCode looks a code up across
 * the repository's list of payment methods. putAttribute maps the "EXMNULL" placeholder to null
 * and stores every value as given, with no parsing, so isDefault stays a string. The Parcel form
 * carries only the three fields, in code, name, default order, with no DataObject name.
 */
package com.oracle.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PaymentMethod extends DataObject {

    /**
     * Maps attribute keys to the ids that getAttribute and putAttribute switch on; getKeys does
     * not expose it.
     */
    private static final HashMap<String, Integer> FIELD_IDS = new HashMap<String, Integer>();

    private String paymentMethodCode;		// Payment method code
    private String paymentMethodName;		// Payment method name
    private String isDefault;	// Is the default payment method?

    static {
        FIELD_IDS.put("PaymentMethodCode"                   , 1);
        FIELD_IDS.put("PaymentMethodName"                   , 2);
        FIELD_IDS.put("IsDefault"                   		, 3);
    }

    public PaymentMethod() {
    }

    public PaymentMethod(String name) {
        super(name);
    }

    public PaymentMethod(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void putChild(String groupName, DataObject child) {
        return;
    }

    @Override
    public void putChildren(String groupName, ArrayList<DataObject> children) {
        return;
    }

    @Override
    public Object getAttribute(String name) {
        Object result = null;
        // A key absent from FIELD_IDS becomes -1, which matches no case, so the method returns
        // null.
        int type = FIELD_IDS.get(name) == null ? -1 : FIELD_IDS.get(name);;

        switch (type) {
            case 1: {
                result = paymentMethodCode;
                break;
            }
            case 2: {
                result = paymentMethodName;
                break;
            }
            case 3: {
                result = isDefault;
                break;
            }
        }

        return result;
    }
    
    /**
     * @param code payment method code to look up
     * @return the name of the first payment method with that code, or an empty string
     */
    public static String findNameByCode(String code) {
    	String result = "";
    	
        // The list comes from the repository singleton; a null list counts as empty, so the loop
        // does not run and the result is "".
        ArrayList<DataObject> paymentMethods = ExpenseRepository.getInstance().getPaymentMethods();
        int size = paymentMethods == null ? 0 : paymentMethods.size();
        // Every entry must be a PaymentMethod, or the loop throws; a null code never matches. A null
        // code argument never matches and gives "". Only the first match is used.
        for (int i=0; i < size; i++) {
        	PaymentMethod paymentMethod = (PaymentMethod)paymentMethods.get(i);
            if (paymentMethod.paymentMethodCode != null && paymentMethod.paymentMethodCode.equals(code)) {
            	// The matching entry's name is returned as stored, so it is null when that entry
            	// has no name.
            	result = paymentMethod.paymentMethodName;
            	break;
            }
        }
        
        return result;
    }

    public String getCode() {
        return paymentMethodCode;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    @Override
    public Set<String> getKeys() {
        // Returns null rather than a key set, so any caller iterating the keys has to handle null.
        return null;
    }
    
    public void setIsDefault(String strData) {
    	this.isDefault = strData;
    }
    
    public void setCode(String strData) {
    	this.paymentMethodCode = strData;
    }
    
    public void setPaymentMethodName(String strData) {
    	this.paymentMethodName = strData;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads code, name, then the default marker, the order writeToParcel writes them; no
        // DataObject name is read.
        paymentMethodCode = in.readString();
        paymentMethodName = in.readString();
        
        isDefault = in.readString();
    }

    @Override
    public void putAttribute(String name, Object value) {
        // value has to be a non-null String, since it is cast and equals is called on it; unknown
        // keys map to -1 and are ignored.
        int type = FIELD_IDS.get(name) == null ? -1 : FIELD_IDS.get(name);;

        String strValue = (String)value;
        if (strValue.equals("EXMNULL"))
        	strValue = null;

        switch (type) {
            case 1: {
                setCode(strValue);
                break;
            }
            case 2: {
                setPaymentMethodName(strValue);
                break;
            }
            case 3: {
                setIsDefault(strValue);
                break;
            }
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	
        // Writes only the three fields, in the order readFromParcel reads them; the DataObject
        // name is not written.
        dest.writeString(paymentMethodCode);
        dest.writeString(paymentMethodName);
        dest.writeString(isDefault);
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances; each one goes through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PaymentMethod> CREATOR =
            new Parcelable.Creator<PaymentMethod>() {
                public PaymentMethod createFromParcel(Parcel in) {
                    return new PaymentMethod(in);
                }

                public PaymentMethod[] newArray(int size) {
                    return new PaymentMethod[size];
                }
            };

}
