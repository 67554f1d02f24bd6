/*
 * Copies expense policy data into local tables: each method takes one batch of records (a DataNode
 * list, a JSON array from a REST reply, or a MiscPolicy list) and turns each record into a SQL
 * value fragment through PolicySqlFormatter. Each fragment gets a flag telling the formatter
 * whether another entry follows in the same batch, and the joined string goes to
 * DbOperations.insertOrReplaceData for one table. For policies with nested lines, each parent's
 * lines go out in their own call, always before the single call for the parent table made after
 * the loop. The methods are static, share no state and can be called in any order; a null input is
 * treated as size zero but still reaches insertOrReplaceData with an empty string.
 */
package expense.policy.db;

import app.attrs.Logger;

import app.expense.db.DataNode;

import app.expense.db2.DbOperations;

import app.policy.MiscPolicy;
import app.policy.MiscPolicyLine;

import timing.LogTimestamps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  PolicyDBWorker
{

  /**
   * Casts every element to DataNode without a check, so any other element type throws
   * ClassCastException. A record with no attribute names adds no SQL at all.
   */
  public static void insertPolicyExpenseTypeMapData(ArrayList data)
  {
    Logger.logMessage("PolicyDBWorker", "insertPolicyExpenseTypeMapData", "Start: "+ LogTimestamps.currentDateTime());
    int size = (data != null) ? data.size() : 0;
    Logger.logMessage("PolicyDBWorker", "insertPolicyExpenseTypeMapData", "Data Size: " + size);

    // Index of the last record with attributes, or -1 when none has any.
    int lastKept = -1;
    // This first pass is needed because trailing records may have no attributes, so the last kept
    // record cannot be read off the list size. For example, with five records where indices 3 and
    // 4 have no attributes, lastKept ends at 2.
    for(int j=0; j<size; j++)
    {
      if (((DataNode)data.get(j)).getAttributeNames().size() > 0)
      {
        lastKept = j;
      }
    }

    StringBuilder valSql = new StringBuilder();

    // In the five-record example, indices 0 and 1 are written with true and index 2 with false, so
    // the skipped records 3 and 4 leave no trailing separator.
    for(int i=0; i<size; i++)
    {
      DataNode record = (DataNode)data.get(i);

      // records without attributes are skipped
      if (record.getAttributeNames().size() <= 0)
      {
        continue;
      }
      // The flag is true for every kept record but the last kept one, so separators fall only between entries.
      valSql.append(PolicySqlFormatter.policyKeySql(record, i < lastKept));
    }


    // The whole batch goes out in one call, with fragments in list order.
    DbOperations.insertOrReplaceData("policy_type_map", valSql.toString());
    Logger.logMessage("PolicyDBWorker", "insertPolicyExpenseTypeMapData", "End: " +  LogTimestamps.currentTime());
  }

  /**
   * Any JSONException from a malformed record ends the method early. Any line batches already
   * written for earlier records stay written, and the parent batch is never sent.
   */
  public static void insertRESTAccommodationPolicyData(JSONArray data) throws JSONException
  {
    Logger.logMessage("PolicyDBWorker", "insertRESTAccommodationPolicyData", "Start: " + LogTimestamps.currentTime());
    int size = (data != null) ? data.length() : 0;
    Logger.logMessage("PolicyDBWorker", "insertRESTAccommodationPolicyData", "Data Size: " + size);

    StringBuilder valSql = new StringBuilder();
    StringBuilder childValsSql;
    for(int i=0; i<size; i++)
    {
      JSONObject record = data.getJSONObject(i);
      // The flag compares against the full array length, which equals size because the loop only
      // runs when data is non-null. With three policies, the flags are true, true and false.
      valSql.append(PolicySqlFormatter.accommodationPolicySql(record, i < (data.length() - 1)));
      JSONArray linesJsonArr = record.optJSONArray("expenseAccommodationsPolicyLines");
      // isNull is true both for an absent key and for an explicit JSON null, so either case leaves
      // the line count at 0 and skips the child insert.
      int policyLineSize = (!record.isNull("expenseAccommodationsPolicyLines")) ? linesJsonArr.length() : 0;
      if (policyLineSize > 0)
      {
        // A fresh builder for each policy keeps that policy's lines in their own batch, so
        // fragments never carry over into the next policy's call.
        childValsSql = new StringBuilder();
        for(int ii=0; ii<policyLineSize; ii++)
        {
          JSONObject lineObj = linesJsonArr.getJSONObject(ii);
          childValsSql.append(PolicySqlFormatter.accommodationPolicyLineSql(lineObj, ii < (policyLineSize - 1)));
        }
        // This runs once for each policy that has lines, inside the loop, so every line batch
        // reaches the database before the parent batch sent after the loop.
        DbOperations.insertOrReplaceData("accommodation_policy_lines", childValsSql.toString());
      }
    }
    DbOperations.insertOrReplaceData("accommodation_policies", valSql.toString());
    Logger.logMessage("PolicyDBWorker", "insertRESTAccommodationPolicyData", "End: " + LogTimestamps.currentTime());
  }

  /**
   * Same flow as the accommodation import, for airfare policies and their lines.
   */
  public static void insertRESTAirfarePolicyData(JSONArray data) throws JSONException
  {

    Logger.logMessage("PolicyDBWorker", "insertRESTAirfarePolicyData", "Start: " + LogTimestamps.currentTime());
    int size = (data != null) ? data.length() : 0;
    Logger.logMessage("PolicyDBWorker", "insertRESTAirfarePolicyData", "Data Size: " + size);

    StringBuilder valSql = new StringBuilder();
    StringBuilder childValSql;
    for(int i=0; i<size; i++)
    {
      JSONObject record = data.getJSONObject(i);
      valSql.append(PolicySqlFormatter.airfarePolicySql(record, i < (data.length() - 1)));
      JSONArray linesJsonArr = record.optJSONArray("expenseAirfarePolicyLines");
      // Lines come from "expenseAirfarePolicyLines". With two lines, the flags are true and then
      // false, so the second line closes the batch.
      int policyLineSize = (!record.isNull("expenseAirfarePolicyLines")) ? linesJsonArr.length() : 0;
      if (policyLineSize > 0)
      {
        childValSql = new StringBuilder();
        for(int ii=0; ii<policyLineSize; ii++)
        {
          JSONObject lineObj = linesJsonArr.getJSONObject(ii);
          childValSql.append(PolicySqlFormatter.airfarePolicyLineSql(lineObj, ii < (policyLineSize - 1)));
        }
        DbOperations.insertOrReplaceData("airfare_policy_lines", childValSql.toString());
      }
    }


    // Sent only after every airfare line batch has been written.
    DbOperations.insertOrReplaceData("airfare_policies", valSql.toString());
    Logger.logMessage("PolicyDBWorker", "insertRESTAirfarePolicyData", "End: " + LogTimestamps.currentTime());
  }

  /**
   * Tolerance entries under "conversionRateTolerances" use the same currencyConversionSql
   * formatter as the parent records. They also go to the same exchange_rate_options table.
   */
  public static void insertRESTConversationRateOptionsData(JSONArray data) throws JSONException
  {
    Logger.logMessage("PolicyDBWorker", "insertRESTConversationRateOptionsData", "Start: " + LogTimestamps.currentTime());
    int size = (data != null) ? data.length() : 0;
    Logger.logMessage("PolicyDBWorker", "insertRESTConversationRateOptionsData", "Data Size: " + size);

    StringBuilder valSql = new StringBuilder();
    StringBuilder childVals;
    for(int i=0; i<size; i++)
    {
      JSONObject record = data.getJSONObject(i);
      valSql.append(PolicySqlFormatter.currencyConversionSql(record, i < (data.length() - 1)));
      JSONArray linesJsonArr = record.optJSONArray("conversionRateTolerances");
      int optionsSize = (!record.isNull("conversionRateTolerances")) ? linesJsonArr.length() : 0;
      if (optionsSize > 0)
      {
        childVals = new StringBuilder();
        for(int ii=0; ii<optionsSize; ii++)
        {
          JSONObject lineObj = linesJsonArr.getJSONObject(ii);
          childVals.append(PolicySqlFormatter.currencyConversionSql(lineObj, ii < (optionsSize - 1)));
        }
        // This table gets one call for each record that has tolerances, and then a final call
        // holding all the parent records.
        DbOperations.insertOrReplaceData("exchange_rate_options", childVals.toString());
      }
    }
    // The parent records reach exchange_rate_options last, after every tolerance batch.
    DbOperations.insertOrReplaceData("exchange_rate_options", valSql.toString());

    Logger.logMessage("PolicyDBWorker", "insertRESTConversationRateOptionsData", "End: " + LogTimestamps.currentTime());
  }

  public static void insertRESTEntertainmentPolicyData(JSONArray data) throws JSONException
  {
    Logger.logMessage("PolicyDBWorker", "insertRESTEntertainmentPolicyData", "Start: " + LogTimestamps.currentTime());
    int size = (data != null) ? data.length() : 0;
    Logger.logMessage("PolicyDBWorker", "insertRESTEntertainmentPolicyData", "Data Size: " + size);

    StringBuilder valSql = new StringBuilder();
    StringBuilder  childValSql;
    for(int i=0; i<size; i++)
    {
      JSONObject record = data.getJSONObject(i);
      valSql.append(PolicySqlFormatter.entertainmentPolicySql(record, i < (data.length() - 1)));
      JSONArray linesJsonArr = record.optJSONArray("expenseEntertainmentPolicyLines");
      // The child batch is driven by "expenseEntertainmentPolicyLines". An absent or null key
      // produces no entertainment line insert for that policy.
      int policyLineSize = (!record.isNull("expenseEntertainmentPolicyLines")) ? linesJsonArr.length() : 0;
      if (policyLineSize > 0)
      {
        childValSql = new StringBuilder();
        for(int ii=0; ii<policyLineSize; ii++)
        {
          JSONObject lineObj = linesJsonArr.getJSONObject(ii);
          childValSql.append(PolicySqlFormatter.entertainmentPolicyLineSql(lineObj, ii < (policyLineSize - 1)));
        }
        DbOperations.insertOrReplaceData("entertainment_policy_lines", childValSql.toString());
      }
    }
    // A single call carries every entertainment policy, with separators placed between entries by
    // the per-record flag.
    DbOperations.insertOrReplaceData("entertainment_policies", valSql.toString());

    Logger.logMessage("PolicyDBWorker", "insertRESTEntertainmentPolicyData", "End: " + LogTimestamps.currentTime());
  }

  public static void insertRESTMealsPolicyData(JSONArray data) throws JSONException
  {
    Logger.logMessage("PolicyDBWorker", "insertRESTMealsPolicyData", "Start: " + LogTimestamps.currentTime());
    int size = (data != null) ? data.length() : 0;
    Logger.logMessage("PolicyDBWorker", "insertRESTMealsPolicyData", "Data Size: " + size);

    StringBuilder valSql = new StringBuilder();
    int iii;
    StringBuilder childValSql;
    for(int i=0; i<size; i++)
    {
      JSONObject record = data.getJSONObject(i);
      valSql.append(PolicySqlFormatter.mealsPolicySql(record, i < (data.length() - 1)));
      JSONArray linesJsonArr = record.optJSONArray("expenseMealsPolicyLines");

      int policyLineSize = (!record.isNull("expenseMealsPolicyLines")) ? linesJsonArr.length() : 0;
      if (policyLineSize > 0)
      {
        childValSql = new StringBuilder();
        // iii is just a copy of the line count. It serves as both the loop bound and the
        // last-entry test, so with four lines only index 3 gets false.
        iii = policyLineSize;
        for(int ii=0; ii<iii; ii++)
        {
          JSONObject lineObj = linesJsonArr.getJSONObject(ii);
          childValSql.append(PolicySqlFormatter.mealsPolicyLineSql(lineObj, ii < (iii - 1)));
        }
        // Lines for each meal policy are sent as soon as that policy has been read, ahead of the
        // meal_policies call.
        DbOperations.insertOrReplaceData("meal_policy_lines", childValSql.toString());
      }
    }
    DbOperations.insertOrReplaceData("meal_policies", valSql.toString());

    Logger.logMessage("PolicyDBWorker", "insertRESTMealsPolicyData", "End: " + LogTimestamps.currentTime());
  }

  public static void insertRESTMileagePolicyData(JSONArray data) throws JSONException
  {
    Logger.logMessage("PolicyDBWorker", "insertRESTMileagePolicyData", "Start: " + LogTimestamps.currentTime());
    int size = (data != null) ? data.length() : 0;
    Logger.logMessage("PolicyDBWorker", "insertRESTMileagePolicyData", "Data Size: " + size);

    StringBuilder valSql = new StringBuilder();
    int iii;
    StringBuilder childValSql;
    for(int i=0; i<size; i++)
    {
      JSONObject record = data.getJSONObject(i);
      valSql.append(PolicySqlFormatter.mileagePolicySql(record, i < (data.length() - 1)));
      JSONArray linesJsonArr = record.optJSONArray("expenseMileagePolicyLines");
      int policyLineSize = (!record.isNull("expenseMileagePolicyLines")) ? linesJsonArr.length() : 0;
      if (policyLineSize > 0)
      {
        childValSql = new StringBuilder();
        // As in the meals import, iii holds the line count for both the loop bound and the
        // last-entry flag.
        iii = policyLineSize;
        for(int ii=0; ii<iii; ii++)
        {
          JSONObject lineObj = linesJsonArr.getJSONObject(ii);
          childValSql.append(PolicySqlFormatter.mileagePolicyLineSql(lineObj, ii < (iii - 1)));
        }
        DbOperations.insertOrReplaceData("mileage_policy_lines", childValSql.toString());
      }
    }
    // Every mileage policy is written in one final call, after all of its line batches.
    DbOperations.insertOrReplaceData("mileage_policies", valSql.toString());

    Logger.logMessage("PolicyDBWorker", "insertRESTMileagePolicyData", "End: " + LogTimestamps.currentTime());
  }

  /**
   * The input is already typed, so there is no JSON parsing and no JSONException. A record whose
   * line list is null counts as having zero lines.
   */
  public static void insertRESTMiscPolicyData(ArrayList<MiscPolicy> data)
  {
    Logger.logMessage("PolicyDBWorker", "insertRESTMiscPolicyData", "Start: " + LogTimestamps.currentDateTime());

    int size = (data != null) ? data.size() : 0;

    Logger.logMessage("PolicyDBWorker", "insertRESTMiscPolicyData", "Data Size: " + size);

    StringBuilder valSql = new StringBuilder();
    StringBuilder childValSql;
    for(int i=0; i<size; i++)
    {
      MiscPolicy record = data.get(i);
      // The flag uses size directly, which here is the list size. With two policies, the first
      // gets true and the second gets false.
      valSql.append(PolicySqlFormatter.policyRecordSql(record, i < (size - 1)));

      int policyLineSize = (record.getMiscPolicyLines() != null) ? record.getMiscPolicyLines().size() : 0;
      if (policyLineSize > 0)
      {
        childValSql = new StringBuilder();
        for(int ii=0; ii<policyLineSize; ii++)
        {
          // getMiscPolicyLines() is called again on every pass, and each element is cast to
          // MiscPolicyLine. The list must therefore hold only that type, or the cast throws
          // ClassCastException.
          childValSql.append(PolicySqlFormatter.policyLineRecordSql((MiscPolicyLine)record.getMiscPolicyLines().get(ii), ii < (policyLineSize - 1)));
        }
        DbOperations.insertOrReplaceData("misc_policy_lines", childValSql.toString());
      }
    }
    // The misc_policies batch is sent once, after the line batches for every policy that had
    // lines.
    DbOperations.insertOrReplaceData("misc_policies", valSql.toString());
    Logger.logMessage("PolicyDBWorker", "insertRESTMiscPolicyData", "End: " + LogTimestamps.currentTime());
  }
}
