/*
 * Callbacks through which VoiceHelper reports setup, recognition progress, results, errors, end
 * and timeout.
 */
package com.oracle.Expenses;

public interface VoiceListener {

	public void  onInit();	
	public void onListenStart();
	public void onListenProgress(String text);
	public void onListenResult(String text);
	public void onListenError(Exception e);
	public void onListenEnd(String text);
	public void onListenTimeout();
	
}
