package com.oracle.Expenses;

import android.content.Intent;
import android.os.CountDownTimer;

import com.oracle.expenses.ExpensesAppCordovaPlugin;

/**
 * Session timer. Only the finish does anything; ticks are ignored.
 */
public class ExpensesAppCountDownTimer extends CountDownTimer 
{

	public ExpensesAppCountDownTimer(long millisInFuture, long countDownInterval) 
	{
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() 
	{
		final String strFunctionTag = "onFinish";
		Logger.logAStatement("ExpensesAppCountDownTimer", strFunctionTag, "Timer Finished");
		Intent myIntent = null;
		
		//check if the timer is supposed to be activated or not. If it is not, this call is ignored apart from cancelling the timer
		if(ExpensesSingleton.getInstance().isTimerCountdownActivated())
		{//timer was activated
			ExpensesSingleton.getInstance().getCountDownTimer().cancel();
			ExpensesSingleton.getInstance().setTimerCountdownActivated(false);
			//here now we need to display the error screen stating that either the session has expired because the time has run out or the timer has run out waiting for the user to respond
			// do this by handing the result to the cordova plugin with -1 (code for failed)
			int resultCode = -1;
			String dataObjectJSON = "NATIVE_NATIVEUI_TIMEOUT_LOGINUI";
			Logger.logAStatement("ExpensesAppCountDownTimer", strFunctionTag, "Login Process - Timeout Details String:"+dataObjectJSON);
			//now we have the relevant details we can call the method in question
			ExpensesAppCordovaPlugin cordovaPlugin = new ExpensesAppCordovaPlugin();
			myIntent = new Intent();
			myIntent.putExtra("DataObjectJSON", dataObjectJSON);
			cordovaPlugin.onActivityResult(resultCode, myIntent);
		}
		else
		{//timer wasn't supposed to be activated 
			ExpensesSingleton.getInstance().getCountDownTimer().cancel();
		}
		
	}

	@Override
	public void onTick(long millisUntilFinished) 
	{}

}
