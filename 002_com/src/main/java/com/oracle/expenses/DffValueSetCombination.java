package com.oracle.Expenses;

/**
 * 
 * This class will be used to store dff value and application column together
 * 
 */
public class DffValueSetCombination 
{
	/**
	 * Both fields start null and are set independently, so either may still be null when read.
	 */
	private String dffValue;
	private String applicationColumn;
	
	public String getDffValue() {
		return dffValue;
	}
	public void setDffValue(String dffValue) {
		this.dffValue = dffValue;
	}
	public String getApplicationColumn() {
		return applicationColumn;
	}
	public void setApplicationColumn(String applicationColumn) {
		this.applicationColumn = applicationColumn;
	}

}
