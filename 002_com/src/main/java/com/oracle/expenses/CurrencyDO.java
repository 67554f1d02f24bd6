package com.oracle.Expenses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds one currency's code, name and conversion rate, and is filled by attribute name like the
 * other data objects. The rate setter scales the incoming rate by an allowance from the first
 * profile attribute. getTriangulatedConversionRate compares this currency with the profile's
 * functional and reimbursement currencies and may look up the reimbursement currency's object in
 * the factory's currency map. So rates already include any allowance when they are combined.
 */
public class CurrencyDO extends DataObject {
	
	private static HashMap<String, Integer> attributes = new HashMap<String, Integer>();
	private String currencyCode;
	private String currencyName;
	private double conversionRate;
	
	static {
		// These ids are offsets from Constants.ZERO, while the switches below match them against
		// 1, 2 and 3.
		attributes.put("CurrencyCode", Constants.ZERO+1);
		attributes.put("CurrencyName", Constants.ZERO+2);
		attributes.put("ConversionRate", Constants.ZERO+3);
	}
	
	public CurrencyDO(String name) {
		super(name);
	}

	public CurrencyDO() {
	}

	public void setCurrencyCode(String currCode) {
		this.currencyCode = currCode;
	}
	
	public String getCurrencyCode() {
		return currencyCode;
	}
	
	public void setCurrencyName(String currName) {
		this.currencyName = currName;
	}
	
	public String getCurrencyName() {
		return currencyName;
	}

	/**
	 * The factor stays 1 unless the profile's server version parses to a negative number of
	 * magnitude at least 2.0 and its allowance is non-zero. For example, a rate of 1.5 with
	 * version "-2.5" and allowance 1.1 is stored as 1.65. A parse failure or any other exception
	 * is swallowed, and the factor stays 1.
	 */
	public void setConversionRate(double convRate) {
		double newExchageRateFactor = 1;
		try {
			ArrayList<DataObject> dataProfileAttribute = DataObjectFactory.getInstance().getProfileAttribute();
			if(dataProfileAttribute != null && dataProfileAttribute.size() > 0) {
				ProfileAttributeDO profileAttributesList = (ProfileAttributeDO) dataProfileAttribute.get(0);
				double serverVersionDouble = Double.valueOf(profileAttributesList!=null && profileAttributesList.getServerVersion()!=null?profileAttributesList.getServerVersion():"0");
				if( (serverVersionDouble <0) && ( Math.abs(serverVersionDouble)>=2.0 )){
					if(profileAttributesList !=null && profileAttributesList.getExchangeRateAllowance()!=0.0){
						//Get Exchange Rate Allowance
						newExchageRateFactor *= profileAttributesList.getExchangeRateAllowance();
					}
				}
			}
		} catch(Exception e) {
			
		}
		conversionRate = convRate * newExchageRateFactor; 
	}
	
	public double getConversionRate() {
		return conversionRate;
	}
	
	/**
	 * Returns 0.0 when there is no profile attribute or when a rate the chosen case needs is zero
	 * or not found.
	 */
	public double getTriangulatedConversionRate() {
		if(ExpensesSingleton.getInstance().isEnableDetailedLogging()) Logger.logAStatement("CurrencyDO", "getTriangulatedConversionRate", "Start");
		
		ProfileAttributeDO profileAttribute = null;
    	ArrayList<DataObject> dataProfileAttribute = DataObjectFactory.getInstance().getProfileAttribute();
        if(dataProfileAttribute != null && (dataProfileAttribute != null ? dataProfileAttribute.size() : 0) > 0){
        	profileAttribute = (ProfileAttributeDO)dataProfileAttribute.get(0);
        }
        
        double triangulatedConversionRate = 0.0;
        double conversionRateUSD = 1.0;
        
        if(profileAttribute != null){
        	String postedCurrencyCode = this.getCurrencyCode();
    		String functionalCurrencyCode =  profileAttribute.getCurrencyCode();
    		String reimbursementCurrencyCode = profileAttribute.getReimburseCurrencyCode();
    		
    		if(ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
    			Logger.logAStatement("CurrencyDO", "getTriangulatedConversionRate", "Posted Currency Code: " + postedCurrencyCode);
    			Logger.logAStatement("CurrencyDO", "getTriangulatedConversionRate", "Functional Currency Code: " + functionalCurrencyCode);
    			Logger.logAStatement("CurrencyDO", "getTriangulatedConversionRate", "Reimbursement Currency Code: " + reimbursementCurrencyCode);
    		}
    		
        	// If the posted currency equals the reimbursement currency, the result is 1.0. If the
        	// functional currency equals the reimbursement currency, the result is this currency's
        	// rate.
        	if(postedCurrencyCode != null && postedCurrencyCode.equals(reimbursementCurrencyCode)){
        		//If expense had same currency code as that pf reimbursement currency code.
        		triangulatedConversionRate = conversionRateUSD;
        	}else if(functionalCurrencyCode != null && functionalCurrencyCode.equals(reimbursementCurrencyCode)){
        		//If Functional Currency of the employee is same as that of Reimbursement Currency of the report
        		if(getConversionRate() != 0){
        			triangulatedConversionRate = conversionRateUSD * this.getConversionRate();
        		}
        	}
        	else if(postedCurrencyCode != null && postedCurrencyCode.equals(functionalCurrencyCode)){
        		//If Posted Currency of the expense is same as that of Functional Currency of the employee
        		if(reimbursementCurrencyCode != null){
        			CurrencyDO affectedCurrencyCodeDOReimbursement = (CurrencyDO) DataObjectFactory.getInstance().getMapOfCurrencies().get(reimbursementCurrencyCode);
        			if(affectedCurrencyCodeDOReimbursement != null){
        				if(affectedCurrencyCodeDOReimbursement.getConversionRate() != 0){
        					triangulatedConversionRate = conversionRateUSD * (1/affectedCurrencyCodeDOReimbursement.getConversionRate()) ;
        				}
        			}
        		}
        	}
        	else{//Neither of the two match
        		// Otherwise both rates are combined as this rate divided by the reimbursement
        		// rate. For example, 2.0 / 0.5 gives 4.0. This needs reimbursementCurrencyCode to
        		// be non-null.
        		CurrencyDO affectedCurrencyCodeDOReimbursement = (CurrencyDO) DataObjectFactory.getInstance().getMapOfCurrencies().get(reimbursementCurrencyCode);
        		if(this.getConversionRate() != 0.0 && affectedCurrencyCodeDOReimbursement!=null && affectedCurrencyCodeDOReimbursement.getConversionRate() != 0.0){
        			if(reimbursementCurrencyCode.equals(functionalCurrencyCode)){
        				triangulatedConversionRate =  conversionRateUSD *  affectedCurrencyCodeDOReimbursement.getConversionRate();
        			}else{
        				triangulatedConversionRate = (conversionRateUSD * this.getConversionRate()) / affectedCurrencyCodeDOReimbursement.getConversionRate();
        			}
        		}
        	}
        }
        
        if(ExpensesSingleton.getInstance().isEnableDetailedLogging()) {
        	Logger.logAStatement("CurrencyDO", "getTriangulatedConversionRate", "Triangulated conversion rate: " + triangulatedConversionRate);
        	Logger.logAStatement("CurrencyDO", "getTriangulatedConversionRate", "End");
        }
		return triangulatedConversionRate;
	}
	
	@Override
	public Object getAttribute(String key) {
		Integer id = attributes.get(key);
		int attributeId = id == null ? -1 : id;
		String returnValue = null;
		switch(attributeId){
		case 1:
			returnValue = currencyCode;
			break;
		case 2:
			returnValue = currencyName;
			break;
		case 3:
			// The double becomes its decimal string, for example 1.65 becomes "1.65".
			returnValue = conversionRate+"";
			break;
		default:
			break;
		}
		return returnValue;
	}

	@Override
	public void setAttribute(String key, Object value) {
		Integer id = attributes.get(key);
		int attributeId = id == null ? -1 : id;
		// The value must be a non-null String; "EXMNULL" is turned into null before it is set.
		String valueToCheck = (String)value;
		if(valueToCheck.equals("EXMNULL"))
			valueToCheck = null;
		switch(attributeId){
		case 1:
			setCurrencyCode(valueToCheck);;
			break;
		case 2:
			setCurrencyName(valueToCheck);;
			break;
		case 3:
			// The text is parsed by Utils.stringToDouble and goes through setConversionRate, so
			// the allowance factor is applied again on every set.
			setConversionRate(Utils.stringToDouble(valueToCheck));
			break;
		default:
			break;
		}
	}

	@Override
	public void addObject(String key, Object object) {
	}

	@Override
	public void addChild(String key, DataObject object) {
	}

	@Override
	public void addChildList(String key, ArrayList<DataObject> list) {
	}

	@Override
	public Set<String> getAttributes() {
		return attributes.keySet();
	}


}
