package app.attendee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import app.attrs.AppState;
import app.attrs.ExpenseValidator;

import com.google.android.material.snackbar.Snackbar;
import com.oracle.Expenses.R;
import com.oracle.expenses.ExpenseAttendee;
import com.oracle.expenses.Expense;
import com.oracle.expenses.PolicyTypeDate;
import com.oracle.expenses.ExpenseProfile;
import com.oracle.expenses.ExpenseType;
import com.oracle.expenses.ExpenseUtils;
import com.oracle.expenses.DataObject;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.Policy;

import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import app.expenses.network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.expense.db.DbWorker;

/**
 * Helper methods for expense attendees: policy checks, employee lookup against the
 * HCM public workers resource, validation of attendee lists and amount splitting.
 *
 * <p>Remote lookups run on background schedulers; results are delivered back on the
 * main thread.</p>
 */
public class AttendeeUtils
{
	/** Number of attendees resolved as employees during the last validation run. */
	static int updatedCount = 0;
	
	/**
	 * Reads the stored row with expense_rowid -1 into the user profile as an Employee attendee;
	 * with no such row the profile is left unchanged.
	 */
	private static void loadDefaultAttendee ()
	{
		ExpenseAttendee attendee = new ExpenseAttendee ("ExpAttendee");
		try (ResultSet rs = DbWorker.execQuery (
			"select attendee_first_name, attendee_last_name, attendee_email_id"+
			" from expense_attendees where expense_rowid = -1"))
		{
			if (!rs.next())
				return;
			
			attendee.setAttendeeFirstName (rs.getString (1));
			attendee.setAttendeeLastName (rs.getString (2));
			attendee.setAttendeeEmailId (rs.getString (3));
			
			//  Default user assumed to be an employee by default
			attendee.setAttendeeType ("Employee");
			
			//  Load default attendee
			ExpenseRepository.getInstance().setUserProfile (attendee);
		}
		catch (SQLException e)
		{
			// A query failure is only logged, and the user profile stays as it was.
			e.printStackTrace();
		}
	}
	
	private static boolean hasBlankEmail (ExpenseAttendee attendee)
	{
		return ExpenseValidator.isBlank (attendee.getAttendeeEmailId());
	}
	
	/**
	 * Runs one lookup thread per attendee and signals the emitter only after every thread has
	 * counted down the latch.
	 */
	private static void validateAttendeesInBackground
	(
		ArrayList attendees,
		Activity activity,
		Expense expense,
		ObservableEmitter<Boolean> emitter
	)
		throws Exception
	{
		// A disposed subscription gets no lookups and no callback.
		if (emitter.isDisposed())
			return;
		
		// Reset before the threads start, because each thread adds to this counter as its lookup
		// succeeds.
		updatedCount = 0;
		
		// With an empty list the count is 0, so await returns at once and the emitter still
		// completes.
		CountDownLatch latch = new CountDownLatch (attendees.size());
		for (ExpenseAttendee attendee : (ArrayList<ExpenseAttendee>) attendees)
		{
			Runnable taskWorker = new AttendeeLookupTask (attendee, activity, expense, latch);
			new Thread (taskWorker).start();
		}
		
		//  Wait for all tasks to be completed
		latch.await();
		
		//  Execute callback
		emitter.onNext (true);
		emitter.onComplete();
	}
	
	/**
	 * Runs on the main thread. attendees holds only the attendees that were looked up, and
	 * originalAttendees is the caller's full list.
	 */
	private static void onValidationComplete
	(
		boolean recreate,
		ArrayList attendees,
		boolean employeeAttendees,
		boolean nonEmployeeAttendees,
		StringBuilder sb,
		ArrayList originalAttendees,
		Expense expense,
		Activity activity,
		View containerPane,
		ProgressDialog p,
		Boolean b
	)
		throws Exception
	{
		//  Remove attendees whose type is not allowed by the policy
		Snackbar csr = null;
		if (recreate)
		{
			for (ExpenseAttendee attendee : (ArrayList<ExpenseAttendee>) attendees)
			{
				attendee.getWarnings();
				
				// && binds tighter than ||, so this reads: employee not allowed and type Employee,
				// or non-employee not allowed and type Non employee.
				if (!employeeAttendees && "Employee".equals (attendee.getAttendeeType()) ||
					!nonEmployeeAttendees && "Non employee".equals (attendee.getAttendeeType()))
				{
					// Names are joined with ", ", for example "A, B".
					if (sb.length() > 0)
						sb.append (", ");
					sb.append (attendee.getFullName());
					
					//  Remove from policy lines and attendees
					if (originalAttendees != null)
						originalAttendees.remove (attendee);
					if (expense.getPolicyLines() != null)
						expense.getPolicyLines().remove (attendee);
					
					//  Remove from attachments as well
					if (AppState.getInstance().getAttendees() != null)
						AppState.getInstance().getAttendees().remove (attendee);
				}
			}
			
			//  Refresh screen contents
			activity.recreate();
			
			String alertMessage = null;
			// sb may already hold names removed for blank emails before the lookup.
			if (sb.length() > 0 && originalAttendees != null)
			{
				//  Show alert that invalid attendees have been removed
				if (originalAttendees.size() > 1)
				{
					// Chooses list or single wording from the size of the full list after removal.
					String label = activity.getResources().getString
					(employeeAttendees ? R.string.alert_label_nonemployee_removed_list :
						R.string.alert_label_employee_removed_list);
					alertMessage = ExpenseUtils.fillPlaceholder (label, sb.toString());
				}
				else
				{
					alertMessage =
					(
						employeeAttendees ?
							activity.getResources().getString (
								R.string.alert_label_nonemployee_attendee_cannot_added)+
								": "+sb
							:
							activity.getResources().getString (
								R.string.alert_label_employee_attendee_cannot_added)+": "+sb
					);
				}
				
				csr = Snackbar.make (containerPane, alertMessage, Snackbar.LENGTH_LONG);
				csr.show();
			}
		}
		
		//  Show alert that attendee names were updated from the server
		if (updatedCount > 0 && expense != null && allowsEmployeeAttendees (expense.getAirfarePolicy()))
		{
			// Read only after the latch, so every lookup thread has already added to the count.
			int label = (updatedCount > 1 ?
				R.string.alert_label_attendee_names_updated : R.string.alert_label_attendee_name_updated);
			Snackbar updatedSnackbar = Snackbar.make (containerPane, label, Snackbar.LENGTH_LONG);

			//  If other snackbar is visible, display this one delayed
			if (csr == null)
				updatedSnackbar.show();
			else
				new Handler (Looper.getMainLooper()).postDelayed (new SnackbarShowTask (updatedSnackbar), 2750);
		}
		
		// The dialog is closed on both paths, after any snackbar has been created.
		p.dismiss();		
	}
	
	private static void onValidationError
	(
		ProgressDialog p,
		Throwable a
	)
		throws Exception
	{
		p.dismiss();
		a.printStackTrace();
	}
	
	public static boolean isValidEmail (String email)
	{
		// Null or empty input returns false before the pattern runs.
		return !TextUtils.isEmpty (email) && Patterns.EMAIL_ADDRESS.matcher (email).matches();
	}
	
    /**
     * Looks up the attendee's email among public workers that have a username. On a match it sets
     * the type to Employee, copies the returned names, and returns true. An empty result sets Non
     * employee.
     */
    public static boolean resolveEmployee
    ( 
		ExpenseAttendee attendee, 
		Activity activity, 
		Expense expense 
	)
    {
    	if (attendee == null || attendee.getAttendeeEmailId() == null)
    		return false;
    	
        boolean resolved = false;
        
        //  Perform query using email to check if it is a known employee
        ExpenseProfile p = null;
        // Only the first server profile supplies the host.
        if (ExpenseRepository.getInstance().getProfileAttributes() != null && 
        	!ExpenseRepository.getInstance().getProfileAttributes().isEmpty())
        	p = (ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get (0);
        if (p == null)
        	return resolved;
        
		String url, emailId;

		try
	        { emailId = URLEncoder.encode (attendee.getAttendeeEmailId(), StandardCharsets.UTF_8.toString()); }
		catch (UnsupportedEncodingException e)
			{ e.printStackTrace(); return resolved; }
        
		url = p.getHostUrl() + "/hcmRestApi/resources/11.13.18.05/"+
			"publicWorkers?q=WorkEmail="+emailId+";Username is not NULL";

		String s = NetworkUtils.performGet (url);
		// With no response the attendee type is left untouched.
		if (s == null)
			return resolved;
		
		try
		{
			JSONObject jobj = new JSONObject (s);
			if (!jobj.has ("items") || jobj.isNull ("items"))
			{
				attendee.setAttendeeType ("Non employee");
				return resolved;
			}
			
			else
			{
				JSONArray items = jobj.getJSONArray ("items");
				if (items.length() <= 0)
				{
					attendee.setAttendeeType ("Non employee");
					return resolved;
				}
				else
					attendee.setAttendeeType ("Employee");
				
				// Only the first matching worker is used.
				JSONObject item = items.getJSONObject (0);
				item.getString ("WorkEmail");
				
				if (item.has ("WorkEmail"))
					attendee.setAttendeeFirstName (item.getString ("WorkEmail"));
				if (item.has ("FirstName"))
					attendee.setAttendeeFirstName (item.getString ("FirstName"));
				if (item.has ("LastName"))
					attendee.setAttendeeLastName (item.getString ("LastName"));
			}
		}
		catch (JSONException e)
			{ e.printStackTrace(); return resolved; }
		
		// Reached only after a match, so warnings are recomputed with the server names.
		resolved = true;
		attendee.getAttendeeWarnings (activity, expense);
		
		return resolved;
    }

    /**
     * Validates the list of attendees entered in the Attendee screen of the expense item screen.
     *   
     * Validates email IDs provided and resolves them to check if the attendee is an employee or non-employee. 
     * Note that resolving the email ID requires connection to the HCM server. 
     * 
     * In case of employees resolved, update the first and last name of the attendee details to synchronize with 
     * those sent by the server. 
     * 
     * @param attendees Attendees list of the expense item.
     * @param recreate
     * Whether the activity is recreated after validation. In this case,
     * attendees whose type is not allowed are removed and the user is alerted by a snackbar
     * 
     */
    public static void validateAttendees
    (
    	ArrayList attendees,
    	Activity activity,
		Expense expense,
		View containerPane,
		boolean recreate
	)
    {
    	// Without an expense nothing is validated and no dialog is shown.
    	if (expense == null)
    		return;
    	
		if (!ExpenseValidator.isBelow21C())
			return;
    	
		//  Remove and report attendees with missing email IDs
    	StringBuilder sb = new StringBuilder();
    	// Both flags are false when the expense has no policy.
    	boolean employeeAttendees = allowsEmployeeAttendees (expense.getAirfarePolicy());
		boolean nonEmployeeAttendees = allowsNonEmployeeAttendees (expense.getAirfarePolicy());
		// Blank emails are handled only when a policy exists. If non-employees are allowed they
		// are kept as Non employee, otherwise they are removed.
		if (expense.getAirfarePolicy() != null)
		{
			for (ExpenseAttendee attendee : (ArrayList<ExpenseAttendee>) attendees)
	    	{
				//  Attendees without email
				if (ExpenseValidator.isBlank (attendee.getAttendeeEmailId()))
				{
					if (nonEmployeeAttendees)
						//  Automatically infer non-employee if email is blank
						attendee.setAttendeeType ("Non employee");
					
					else
					{
						if (sb.length() > 0)
							sb.append (", ");
						sb.append (attendee.getFullName());
						
						//  Remove from policy lines
						if (expense.getPolicyLines() != null)
							expense.getPolicyLines().remove (attendee);
						
						//  Remove from attachments as well
						if (AppState.getInstance().getAttendees() != null)
							AppState.getInstance().getAttendees().remove (attendee);
					}
				}
	    	}
			
			//  Remove records for which email is blank
			if (!nonEmployeeAttendees)
				attendees.removeIf (attendee -> hasBlankEmail ((ExpenseAttendee) attendee));
		}

		//  Proceed only if network connection is present
    	if (!ExpenseUtils.isNetworkConnected (activity))
    	{
    		// Offline, only the blank-email removals are reported and no lookup runs.
    		if (sb.length() > 0)
    		{
    			//  Show message that invalid attendees weren't added
    			String alertMessage =
    			(
    				employeeAttendees ?
    					activity.getResources().getString (
							R.string.alert_label_nonemployee_attendee_cannot_added)+
							": "+sb
    					:
    					activity.getResources().getString (
							R.string.alert_label_employee_attendee_cannot_added)+
							": "+sb
    			);
    			Snackbar csr = Snackbar.make (containerPane, alertMessage, Snackbar.LENGTH_LONG);
    			csr.show();
    		}
    		
    		//  Refresh screen contents
    		if (recreate && activity != null)
    			activity.recreate();
    		
    		return;
    	}
    	
		//  Copy attendees in the original list which are not empty
		ArrayList originalAttendees = new ArrayList (0);
		int size = attendees != null ? attendees.size() : 0;
		for (int a = 0; a < size; a ++)
		{
			ExpenseAttendee originalAttendee = 
				(ExpenseAttendee) attendees.get (a);
			if (originalAttendee == null)
				continue;
			originalAttendees.add (originalAttendee);
		}
		
		// Only attendees with no type yet are sent to the server.
		ArrayList sourceAttendees = new ArrayList();
		for (ExpenseAttendee attendee : (ArrayList<ExpenseAttendee>) originalAttendees)
    	{
    		//  Skip attendees whose type is already known
    		if (attendee.getAttendeeType() != null && !attendee.getAttendeeType().isEmpty())
    			continue;
    		sourceAttendees.add (attendee);
    	}
		
    	//  Validate email ids
		ProgressDialog p =
	        ProgressDialog.show (activity, "", "Validating attendees. Please wait...", true);
		// Lookups run on the io scheduler and the result is handled on the main thread. sb is
		// still appended to there after this method returns.
		Observable
			.<Boolean>create (f -> validateAttendeesInBackground (sourceAttendees, activity, expense, f))
				.subscribeOn (Schedulers.io())
				.unsubscribeOn (Schedulers.computation())
				.observeOn (AndroidSchedulers.mainThread())
				.subscribe
				(
					b ->
					{
						onValidationComplete (recreate, sourceAttendees, employeeAttendees,
							nonEmployeeAttendees, sb, attendees, expense, activity,
							containerPane, p, b);

					},
					a -> onValidationError (p, a)
				);
    }
    
    /**
     * Expects a user profile to be set. The copy gets amount 0 and is added unless an attendee
     * with the same email, compared case-sensitively, already exists.
     */
    public static void addCurrentUserAsAttendee (Expense expense)
    {
		//  Add current user as attendee if missing
		ExpenseAttendee currentUser = ExpenseRepository.getInstance().getUserProfile();
		
		//  Make a copy
		ExpenseAttendee newAttendee = ExpenseAttendee.copy (currentUser);
		
		//  Set with 0 amount to force user to enter attendee amount
		newAttendee.setAmount (0);
		
		// The attendee count is updated only when policy lines already existed.
		if (expense.getPolicyLines() == null)
		{
			//  Add to map policy and attendee list
			expense.addAttendee (newAttendee);
			AppState.getInstance().addAttendee (newAttendee);
		}
		else
		{
			//  Check if already exists
			for (ExpenseAttendee attendee : (ArrayList<ExpenseAttendee>)expense.getPolicyLines())
			{
				if (attendee == null || attendee.getAttendeeEmailId() == null)
					continue;
				if (attendee.getAttendeeEmailId().equals (currentUser.getAttendeeEmailId()))
					//	Already exists
					return;
			}
			
			//  Add to map policy and attendee list
			expense.addAttendee (newAttendee);
			AppState.getInstance().addAttendee (newAttendee);
		
			//  Update item count
			expense.setAttendeeCount (String.valueOf (AppState.getInstance().getAttendees().size()));
		}
    }
    
    /**
     * Adds the current user as attendee for a new, unsaved expense when the policy allows
     * employees and the setup option is "Y". If no user profile is loaded, it is fetched first and
     * the activity is recreated afterwards.
     */
    public static void ensureDefaultReportOwner
    (
		Expense expense,
		Activity activity
	)
    {
    	if (!ExpenseValidator.isBelow21C())
    		return;
    	
    	if (expense == null)
    		return;
    	
    	if (expense.getAirfarePolicy() == null)
    		expense.findPolicyMatches();
    	
    	if (expense.getAirfarePolicy() == null)
    		return;
    	
    	//  0. Policy must allow employee attendees
    	if (!expense.getAirfarePolicy().getEmployeeAttendeeInformationFlag())
    		return;
    	
    	//  1. Only do this when the id is not set yet
    	if (expense.getExpenseReportId() > 0)
    		return;
		
		//  2. Only do this if setup option is set
		if (!"Y".equals
			(ExpenseRepository.getInstance().findExpenseSetupOption (
				"ENABLE_DFLT_RPT_OWNER").getValueCode()))
			return;
		
		//  3. Add current user as attendee if missing
		if (ExpenseRepository.getInstance().getUserProfile() != null)
		{
			addCurrentUserAsAttendee (expense);
			return;
		}
		
		//  4. Retrieve current user and add as attendee
		
		//  Use the first server profile
		ExpenseProfile p = null;
		if (ExpenseRepository.getInstance().getProfileAttributes() != null &&
			!ExpenseRepository.getInstance().getProfileAttributes().isEmpty())
			p = (ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get (0);
		if (p == null)
			return;
		
		// Copied into a variable that is never reassigned, because the lambda cannot capture p,
		// which is reassigned.
		ExpenseProfile p2 = p;
		Observable
			.<Boolean>create (f -> fetchAttendeeById (p2, expense, f))
				.subscribeOn (Schedulers.io())
				.unsubscribeOn (Schedulers.computation())
				.observeOn (AndroidSchedulers.mainThread())
				.subscribe 
				(
					b ->
					{
						//  Add default attendee
						if (ExpenseRepository.getInstance().getUserProfile() != null)
							addCurrentUserAsAttendee (expense);
						recreateActivity (activity, b);
					},
					a -> logError (a)
				);
    }
    
    /**
     * On 21C or later, MEALS and ENTERTAINMENT always require attendees. Otherwise an active
     * expense needs a policy that allows either kind of attendee.
     */
    public static boolean requiresAttendeeForType
    (
    	Expense expense,
		String policyType
	)
    {
    	if (expense == null)
    		return false;

		//  Standard types always require attendees here
		if (!ExpenseValidator.isBelow21C() && 
			("MEALS".equals (policyType) || "ENTERTAINMENT".equals (policyType)))
			return true;
    	
    	// Policy matches are refreshed only for an inactive expense.
    	if (!expense.isActive())
    		expense.findPolicyMatches();
    	
    	boolean conditionPassed = expense.isActive() && expense.getAirfarePolicy() != null &&
			(allowsEmployeeAttendees (expense.getAirfarePolicy()) ||
				allowsNonEmployeeAttendees (expense.getAirfarePolicy()));
		
    	return conditionPassed;
    }
    
	/**
	 * Does not refresh policy matches, so an unmatched expense returns false.
	 */
	public static boolean isAttendeeRequired (Expense expense)
	{
    	if (!ExpenseValidator.isBelow21C())
    		return false;
    	
    	if (expense == null)
    		return false;
    	
    	if (expense.getAirfarePolicy() == null)
    		return false;
    	
    	boolean requires = 
    		"REQUIRED".equals (
    			expense.getAirfarePolicy().getEmployeeAttendeeAmountCode()) ||
    		"REQUIRED".equals (
    			expense.getAirfarePolicy().getNonEmployeeAttendeeAmountCode());
    	
    	return requires;
	}
		
	/**
	 * Either code at ENABLED or REQUIRED enables attendees. Policy matches are refreshed once if
	 * none is set.
	 */
	public static boolean isAttendeeEnabled (Expense expense)
	{
    	if (!ExpenseValidator.isBelow21C())
    		return false;
    	
    	if (expense == null)
    		return false;
    	
    	if (expense.getAirfarePolicy() == null)
    		expense.findPolicyMatches();

    	if (expense.getAirfarePolicy() == null)
    		return false;
    	
    	boolean enabled = 
    		"ENABLED".equals (
    			expense.getAirfarePolicy().getEmployeeAttendeeAmountCode()) ||
    		"REQUIRED".equals (
    			expense.getAirfarePolicy().getEmployeeAttendeeAmountCode()) ||
    		"ENABLED".equals (
    			expense.getAirfarePolicy().getNonEmployeeAttendeeAmountCode()) ||
    		"REQUIRED".equals (
        		expense.getAirfarePolicy().getNonEmployeeAttendeeAmountCode());
    	
    	return enabled;
	}
	
	/** An attendee's amount can be entered when the policy enables attendee amounts. */
	public static boolean canEditAttendeeAmount (Expense expense)
	{
		return isAttendeeEnabled (expense);
	}

	/**
	 * Policy matches are refreshed even when type is given.
	 */
	public static String resolveAttendeeType (String type, Expense expense)
	{
		//  Perform checks in the following choices in order
		//  1. If type is provided, return it
		//  2. If employees are allowed for the policy, then resolve to employee
		//  3. If non-employees are allowed for the policy, then resolve to non-employee
		//  4. If these checks fail, then assume employee
		
		//  Refresh policy matches
		if (expense != null)
			expense.findPolicyMatches();
		
		boolean allowEmployees = expense != null && 
			allowsEmployeeAttendees (expense.getAirfarePolicy());
		boolean allowNonEmployees = expense != null && 
			allowsNonEmployeeAttendees (expense.getAirfarePolicy());
		
		if (!ExpenseValidator.isBlank (type))
			return type;
		if (allowEmployees)
			return "Employee";
		if (allowNonEmployees)
			return "Non employee";
		
		return "Employee"; //	Assuming that attendee is employee by default
	}
	
	/**
	 * Amounts are rounded to 2 decimals, and the last attendee takes the remainder so the parts
	 * add up to the expense amount. For example, 100.00 split among 3 gives 33.33, 33.33 and
	 * 33.34.
	 */
	public static void splitAmountEvenly
	(
		ArrayList<ExpenseAttendee> attendees,
		Expense expense
	)
	{
		if (attendees == null || expense == null || attendees.isEmpty())
			return;
		
		//  Perform even split
		BigDecimal expenseAmount = BigDecimal.valueOf (expense.getExpenseAmount());
		BigDecimal amountPerAttendee = expenseAmount.divide (
			BigDecimal.valueOf (attendees.size()), 2, RoundingMode.HALF_UP);
		
		BigDecimal totalAssigned = new BigDecimal (0);
		ExpenseAttendee attendee;
		
		for (int a = 0; a < attendees.size(); a++)
		{
			attendee = attendees.get (a);
	
			//  Even split among non-last attendees
			if (a < attendees.size() - 1)
			{
				attendee.setAmount (amountPerAttendee.doubleValue());
				totalAssigned = totalAssigned.add (amountPerAttendee);
			}
			
			//  Last attendee gets the remaining amount
			else
			{
				attendee.setAmount
					(expenseAmount.subtract (totalAssigned).setScale (2, RoundingMode.HALF_UP)
						.doubleValue());
			}
		}
	}
	
	/**
	 * Same query as resolveEmployee, but the attendee is never modified. Any failure returns
	 * false.
	 */
	public static boolean isKnownEmployee
	(
		ExpenseAttendee attendee,
		Activity activity,
		Expense expense
	)
	{
    	if (attendee == null || attendee.getAttendeeEmailId() == null)
    		return false;
    	
        boolean resolved = false;
        
    	//  Perform query using email to check if it is a known employee
        ExpenseProfile p = null;
        if (ExpenseRepository.getInstance().getProfileAttributes() != null && 
        	!ExpenseRepository.getInstance().getProfileAttributes().isEmpty())
        	p = (ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get (0);
        if (p == null)
        	return false;
        
		String s, url, emailId;

        try
			{ emailId = URLEncoder.encode (attendee.getAttendeeEmailId(), StandardCharsets.UTF_8.toString()); }
		catch (UnsupportedEncodingException e)
			{ e.printStackTrace(); return false; }
        
		url = p.getHostUrl() + "/hcmRestApi/resources/11.13.18.05/"+
			"publicWorkers?q=WorkEmail="+emailId+";Username is not NULL";

		s = NetworkUtils.performGet (url);
		if (s == null)
			return false;
		
		try
		{
			JSONObject jobj = new JSONObject (s);
			if (!jobj.has ("items") || jobj.isNull ("items"))
				resolved = false;
			else
			{
				JSONArray items = jobj.getJSONArray ("items");
				if (items.length() <= 0)
					resolved = false;
				
				else
					resolved = true;
			}
		}
		catch (JSONException e)
			{ e.printStackTrace(); return false; }
		
		return resolved;
	}
	
	/**
	 * Loads the stored default attendee on the io scheduler, only when the first profile has a
	 * positive server version and no user profile is set yet.
	 */
	public static void scheduleDefaultAttendeeLoad()
	{
		if (!ExpenseValidator.isBelow21C())
			return;
		
		//  Use the first server profile
		ExpenseProfile p = null;
		if (ExpenseRepository.getInstance().getProfileAttributes() != null && 
			!ExpenseRepository.getInstance().getProfileAttributes().isEmpty())
			p = (ExpenseProfile) ExpenseRepository.getInstance().getProfileAttributes().get (0);
		if (p == null)
			return;
		
		//  Server version must be known
		double version = p.getServerVersion() != null ?
			Double.parseDouble (p.getServerVersion()) : 0;
		if (version <= 0)
			return;
		
		//  Check user profile, if exists then exit
		if (ExpenseRepository.getInstance().getUserProfile() != null)
			return;
		
		Schedulers
			.io()
			.scheduleDirect (() -> loadDefaultAttendee());
	}
	
	/**
	 * Returns the entertainment policy mapped to the type on expenseDate, or on today when that is
	 * null. The start and end dates are inclusive, and a null end date means open-ended. The first
	 * matching mapping wins.
	 */
	public static Policy findActiveRate (final ExpenseType expenseType, Date expenseDate)
	{
		if (expenseType == null)
			return null;
		if (expenseDate == null)
			expenseDate = new Date();
		
		//  Find policy for the expense type
		String policyCode = null;
		ArrayList<DataObject> mappings = ExpenseRepository.getInstance().getPolicyTypeMaps();
		int size = mappings != null ? mappings.size() : 0;
		for (int a = 0; a < size; a++)
		{
			PolicyTypeDate map = (PolicyTypeDate) mappings.get (a);
			// Type ids are compared as strings.
			if (!map.getTypeId().equals (expenseType.getTypeId() + "") ||
				(!map.getStartDate().before (expenseDate) && 
					!map.getStartDate().equals (expenseDate)))
				continue;
			
			if (map.getEndDate() != null)
			{
				if (map.getEndDate().equals (expenseDate) ||
					map.getEndDate().after (expenseDate))
				{
					policyCode = map.getPolicyId();
					break;
				}
			}
			else
			{
				policyCode = map.getPolicyId();
				break;
			}
		}
		
		if (policyCode == null)
			return null;
		
		ArrayList<DataObject> policies = ExpenseRepository.getInstance().getEntertainmentPolicies();
		if (policies == null)
			return null;
		
		for (DataObject o : policies)
		{
			Policy p = (Policy) o;
			if (String.valueOf(p.getAttribute("PolicyId")).equals (policyCode))
				//  This is the currently applicable policy
				return p;
		}
		
		return null;
	}
	
    /**
     * A null policy reads as not allowed in each of these flag checks.
     */
    public static boolean allowsEmployeeAttendees (Policy policy)
    {
    	if (policy == null)
    		return false;
    	return policy.getEmployeeAttendeeInformationFlag();
    }
    
    public static boolean allowsGuestAttendees (Policy policy)
    {
    	if (policy == null)
    		return false;
    	return policy.getEmployeeRequiredAsAttendeeFlag();
    }

    public static boolean allowsNonEmployeeAttendees (Policy policy)
    {
    	if (policy == null)
    		return false;
    	return policy.getNonEmployeeAttendeeInformationFlag();
    }
    
    public static boolean isAttendeeMandatory (Policy policy)
    {
    	if (policy == null)
    		return false;
    	return policy.getNonEmployeeRequiredAttendeeFlag();
    }
    
	/**
	 * Fetches the current user's worker record and stores it as the default attendee.
	 * 
	 * @param p Server profile
	 * @param expense Expense for which the current user is fetched
	 * @param f Emitter notified when done
	 * @throws Exception
	 */
	private static void fetchAttendeeById
	(
		ExpenseProfile p,
		Expense expense,
		ObservableEmitter<Boolean> f
	)
		throws Exception
	{
		if (f.isDisposed())
			return;
		
		//  Fetch attendee information
		String url = p.getHostUrl() + "/hcmRestApi/resources/11.13.18.05/publicWorkers/" + 
			p.getEmployeeId();
		String response = NetworkUtils.performGet (url);
		
		try
		{
			JSONObject workerJson = new JSONObject (response);
			
			ExpenseAttendee attendee = new ExpenseAttendee ("ExpAttendee");
			if (workerJson.has ("FirstName"))
				attendee.setAttendeeFirstName (workerJson.getString ("FirstName"));
			if (workerJson.has ("LastName"))
				attendee.setAttendeeLastName (workerJson.getString ("LastName"));
			if (workerJson.has ("WorkEmail"))
				attendee.setAttendeeEmailId (workerJson.getString ("WorkEmail"));
			
			//  Default user assumed to be an employee by default
			attendee.setAttendeeType ("Employee");
			
			//  Load default attendee
			ExpenseRepository.getInstance().setUserProfile (attendee);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		
		// Signals completion even after a JSON error, so the activity is recreated anyway.
		f.onNext (true);
		f.onComplete();
	}
	
	/**
	 * Recreates the activity after the current user was fetched.
	 * 
	 * @param activity 
	 * @param response Result of the background work
	 */
	private static void recreateActivity (Activity activity, Boolean response) throws Exception
	{
		activity.recreate();
	}
	
    /**
     * Handle errors
     */
    private static void logError (Throwable a) throws Exception
    {
            a.printStackTrace();
    }
}
