/*
 * Loads one expense reply into the shared ExpenseRepository before each test; the reply holds a
 * child itemization row set and an attendee row set. The tests then read the built Expense back
 * through its getters, its generic attributes, a Parcel round trip, currency conversion, and the
 * warning and daily-limit helpers. Two tests build MiscPolicyLine objects directly, once attribute
 * by attribute and once from JSON, and check what each one keeps.
 */
package com.oracle.expenses.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;

import app.policy.MiscPolicyLine;

import com.oracle.expenses.Currency;
import com.oracle.expenses.Expense;
import com.oracle.expenses.ExpenseAttendee;
import com.oracle.expenses.ExpenseJsonSerializer;
import com.oracle.expenses.ExpenseRepository;
import com.oracle.expenses.ExpenseUtils;

import expense.rate.ExpenseCurrencyConverter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The in-memory model as the plugin fills it from the database's JsonBuilder replies: child row
 * sets sit beside their parents under "<name>-<rowid>-<child>".
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * One Expense row with every value as a string; the merchant carries an HTML entity, and the
     * rate of 1.25 is what the conversion test multiplies by.
     */
    private static final String EXPENSE = "{\"RowSetName\":\"Expense\",\"ExpenseRowId\":\"7\",\"ExpenseId\":\"1007\","
            + "\"TransactionDate\":\"2024-03-05\",\"TransactionAmount\":\"120.5\",\"PostedCurrencyCode\":\"EUR\","
            + "\"ReceiptAmount\":\"120.5\",\"ExpenseType\":\"Meals\",\"Merchant\":\"Cafe &amp; Bar\","
            + "\"Description\":\"Team lunch\",\"CurrencyConversionRate\":\"1.25\",\"Attribute3\":\"DEPT-4\"}";
    /**
     * The whole reply: the Expense row set plus two child sets keyed by the parent's row id 7, one
     * itemization whose IsPersonal flag is Y and one attendee.
     */
    private static final String EXPENSES = "{\"Expense\":[" + EXPENSE + "],"
            + "\"Expense-7-Expense\":[{\"RowSetName\":\"Expense-7-Expense\",\"ExpenseRowId\":\"8\","
            + "\"ParentExpenseId\":\"1007\",\"TransactionAmount\":\"20.5\",\"IsPersonal\":\"Y\"}],"
            + "\"Expense-7-ExpAttendee\":[{\"RowSetName\":\"Expense-7-ExpAttendee\",\"ExpenseRowId\":\"7\","
            + "\"AttendeeFirstName\":\"Ann\",\"AttendeeLastName\":\"Lee\"}]}";

    /**
     * getInstance hands out one shared repository, so setUp refills it before every test instead
     * of relying on an earlier test's state.
     */
    private ExpenseRepository repository;

    @Before
    public void setUp() {
        repository = ExpenseRepository.getInstance();
        // The activity built here is the one the warnings test later passes to getWarningMessages.
        repository.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The profile reply is built before the expenses; its reimbursement currency is USD while
        // the expense is in EUR.
        repository.buildProfileAttributes(new ExpenseJsonSerializer(),
                "{\"ProfileAttribute\":[{\"ServerVersion\":\"2.0\",\"ReimburseCurrencyCode\":\"USD\"}]}", true);
        repository.buildExpenses(new ExpenseJsonSerializer(), EXPENSES, true);
    }

    @Test
    public void expenseWithItemizationAndAttendeeReadsBack() throws Exception {
        // Index 0 is the row the reply lists under the top-level Expense key.
        Expense expense = (Expense) repository.getExpenses().get(0);
        assertEquals(1007, expense.getExpenseId());
        assertEquals(7, expense.getCountX()); // the row id that list swipes and the report screen send
        assertEquals(120.5, expense.getTransactionAmount(), 0);
        assertEquals("EUR", expense.getCurrencyCode());
        assertEquals("Team lunch", expense.getDescription());
        assertEquals("DEPT-4", expense.getAttribute3());
        // Every key of the source row except RowSetName must read back through getAttribute with
        // the same text.
        JSONObject json = new JSONObject(EXPENSE);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("RowSetName")) {
                // Amount and rate values are compared in Double.toString form, so 120.5 and 1.25
                // must come back as those decimal strings, while ids and codes stay exactly as
                // sent.
                String expected = key.endsWith("Amount") || key.endsWith("Rate")
                        ? String.valueOf(Double.parseDouble(json.getString(key))) : json.getString(key);
                // The merchant is expected with &amp; decoded to a plain ampersand; the key is the
                // assertion message so a failure names the field.
                assertEquals(key, expected.replace("&amp;", "&"), expense.getAttribute(key));
            }
        }
        ExpenseAttendee attendee = (ExpenseAttendee) expense.getAttendees().get(0);
        assertEquals("Ann", attendee.getAttribute("AttendeeFirstName"));
        // The child row set Expense-7-Expense comes back as an ArrayList under the Itemizations
        // attribute.
        Expense line = (Expense) ((ArrayList) expense.getAttribute("Itemizations")).get(0);
        assertEquals(20.5, line.getTransactionAmount(), 0);
        // IsPersonal Y on the itemization reads back as the usage type Personal.
        assertEquals("Personal", line.getUsageType());
    }

    @Test
    public void parcelKeepsTheExpense() {
        Expense expense = (Expense) repository.getExpenses().get(0);
        Parcel parcel = Parcel.obtain();
        expense.writeToParcel(parcel, 0);
        // Reading starts where writing ended unless the position is rewound to 0, so without this
        // createFromParcel would read past the data.
        parcel.setDataPosition(0);
        Expense copy = Expense.CREATOR.createFromParcel(parcel);
        // Only these keys are compared, each as written against the copy built from the parcel.
        for (String key : new String[] {"ExpenseId", "TransactionDate", "TransactionAmount", "PostedCurrencyCode",
                "Merchant", "Description", "CurrencyConversionRate", "Attribute3"}) {
            assertEquals(key, expense.getAttribute(key), copy.getAttribute(key));
        }
        // The attendee and itemization lists must come through the parcel too, not only the flat
        // attributes.
        assertEquals(1, copy.getAttendees().size());
        assertEquals(20.5, ((Expense) ((ArrayList) copy.getAttribute("Itemizations")).get(0)).getTransactionAmount(), 0);
    }

    @Test
    public void amountsAreConvertedAtTheLineRateOrTheCurrencyRates() {
        Expense expense = (Expense) repository.getExpenses().get(0);
        // With the line's own rate of 1.25, 100 converts to 125.
        assertEquals(125.0, expense.getCurrencyConvertedAmount(100), 1e-9);
        expense.setExchangeRate(null);
        // Once the line's exchange rate is cleared, the same 100 comes back unchanged.
        assertEquals(100.0, expense.getCurrencyConvertedAmount(100), 1e-9);
        Currency euro = new Currency("Currency");
        euro.putAttribute("CurrencyCode", "EUR");
        euro.putAttribute("ConversionRate", "0.9");
        Currency pound = new Currency("Currency");
        pound.putAttribute("CurrencyCode", "GBP");
        pound.putAttribute("ConversionRate", "0.8");
        // The ratio between the two Currency rows is expected to be 1.125, which is 0.9 divided by
        // 0.8.
        assertEquals(1.125, ExpenseCurrencyConverter.computeConversionRatio(euro, pound), 1e-9);
    }

    @Test
    public void warningsAndDailyLimits() {
        Expense expense = (Expense) repository.getExpenses().get(0);
        // a profile is loaded but no template: the line is flagged before any field check
        assertEquals("[Template is required]", expense.getWarningMessages(repository.getActivity(), false).toString());
        // 300 over 3 nights is 100 a night; 50 of the 120 limit is used, so 70 a night is allowed
        assertEquals(210.0, expense.calculateAccommodationAllowedAmount(300, 120, 50, 3), 1e-9);
        // With 130 already used against a 120 limit, nothing is left and the allowed amount is 0.
        assertEquals(0.0, expense.calculateAccommodationAllowedAmount(300, 120, 130, 3), 1e-9);
        // Compared with == so the result must be exactly 30.0, the difference between the last two
        // arguments.
        assertTrue(expense.calculateMealsAllowed(50, 40, 100, 70) == 30.0);
        // the day total counts 30 + 45 on the day and a third of a three-day 90 that ends the next day
        repository.buildExpensesHistory(new ExpenseJsonSerializer(), "{\"ExpenseHistory\":[" + history("21", "05", "30", "0") + ","
                + history("22", "05", "45", "0") + "," + history("23", "06", "90", "3") + "," + history("24", "07", "10", "0") + "]}", true);
        // The history row two days after the expense falls outside both its day and the three-day
        // span, so it adds nothing to the 105.
        assertEquals(105.0, expense.getDailyRateForDate("MEALS", expense.getExpenseDate(), null, true), 1e-9);
    }

    @Test
    public void miscPolicyLineAttributesKeepTheirOwnFields() {
        // a line as the database rows fill it, read back by the same attribute names
        String[][] values = {{"PolicyId", "300100"}, {"ReimbursementPercentage", "80"}, {"GeolocName", "Lyon, France"},
                {"RawCity", "Lyon"}, {"RawCountry", "France"}, {"RawCounty", "Rhone"}, {"RawState", "Auvergne"},
                {"RoleName", "Manager"}};
        // The constructor takes the row set name, as Currency does above.
        MiscPolicyLine line = new MiscPolicyLine("MiscPolicyLine");
        for (String[] value : values) {
            line.putAttribute(value[0], value[1]);
        }
        // The typed getters read the same values that putAttribute stored.
        assertEquals("Lyon", line.getRawCity());
        assertEquals("Manager", line.getRoleName());
        // Every stored name, including those with no typed getter used here, reads back unchanged.
        for (String[] value : values) {
            assertEquals(value[0], value[1], line.getAttribute(value[0]));
        }
    }

    @Test
    public void miscPolicyLineFromJsonKeepsItsDates() throws Exception {
        // a line as the server's policy reply gives it
        JSONObject json = new JSONObject();
        // Every other field the JSON constructor reads is present but empty, so only the two dates
        // carry values.
        for (String key : new String[] {"PolicyLineId", "MiscPolicyId", "Status", "TypeOfRateCode", "CurrencyCode",
                "GenderCode", "ZoneCode", "ReimbursementPercentage", "GeolocName", "RawCity", "RawCountry", "RawCounty",
                "RawState", "RoleName"}) {
            json.put(key, "");
        }
        json.put("StartDate", "2024-01-01").put("EndDate", "2024-06-30");
        MiscPolicyLine line = new MiscPolicyLine(json);
        assertEquals("2024-01-01", line.getAttribute("StartDate"));
        assertEquals("2024-06-30", line.getAttribute("EndDate"));
        // A day after the end date lies outside the line's range, so isActiveOn is false.
        assertFalse(line.isActiveOn(ExpenseUtils.parseDate("2024-07-15", "yyyy-MM-dd")));
    }

    /**
     * Builds one ExpenseHistory row as JSON text with every value quoted; day is a day in the
     * expense's own month, and days becomes NumberOfDays.
     */
    private static String history(String rowId, String day, String amount, String days) {
        return "{\"ExpenseRowId\":\"" + rowId + "\",\"TransactionDate\":\"2024-03-" + day + "\",\"TransactionAmount\":\""
                + amount + "\",\"NumberOfDays\":\"" + days + "\"}";
    }
}
