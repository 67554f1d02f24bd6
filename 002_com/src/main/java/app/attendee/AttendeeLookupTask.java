/*
 * Resolves one attendee as an employee on its own thread, adds one to the shared
 * AttendeeUtils.updatedCount when the lookup succeeds, then counts down the latch so the caller
 * waiting on it continues once every task has finished.
 */
package app.attendee;

import android.app.Activity;

import com.oracle.expenses.ExpenseAttendee;
import com.oracle.expenses.Expense;

import java.util.concurrent.CountDownLatch;

class AttendeeLookupTask
	implements Runnable
{
	AttendeeLookupTask
	(
		ExpenseAttendee attendee,
		Activity activity,
		Expense expense,
		CountDownLatch latch
	)
	{
		this.attendee = attendee;
		this.activity = activity;
		this.expense = expense;
		this.latch = latch;
	}
	private final ExpenseAttendee attendee;
	private final Activity activity;
	private final Expense expense;
	private final CountDownLatch latch;
	
	public void run()
	{
		boolean resolved = AttendeeUtils.resolveEmployee (attendee, activity, expense);
		//  Several lookup tasks update the counter concurrently
		synchronized (AttendeeUtils.class)
		{
			AttendeeUtils.updatedCount += resolved ? 1 : 0;
		}
		// Counting down only after the increment lets the awaiting thread see every task's update.
		latch.countDown();
	};
}
