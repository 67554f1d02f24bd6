package app.input

import com.oracle.expenses.DffFieldData
import com.oracle.expenses.ExpenseRepository
import com.oracle.expenses.ExpenseUtils
import expense.ExpenseItem
import java.util.Date

/**
 * Values that the report screens hand to the server: the expenses to move into a report, and the
 * bind variables a flexfield value set's finder needs.
 */
object DffBindingHelper {

    /** The ids of the expenses to move into the report. */
    fun buildSubmitBindings(expenses: List<ExpenseItem>): ArrayList<Long> {
        val ids = ArrayList<Long>()
        expenses.forEach { item -> item.expenseId?.let { ids.add(it) } }
        return ids
    }

    /**
     * The bind variables of the segment's value set: a DATE variable takes the date, a TEMPLATE
     * variable the template id, any other the value of the segment it names. Empty when one of
     * them has no value yet.
     */
    fun buildBindVariables(
        segmentId: String?, date: Date, templateId: String, segments: List<DffFieldData>
    ): HashMap<String, String> {
        val variables = HashMap<String, String>()
        for (variable in ExpenseRepository.getInstance().getBindVariablesByType(segmentId)) {
            val value = when (variable.variableType) {
                "DATE" -> ExpenseUtils.formatDate(date, "yyyy-MM-dd")
                "TEMPLATE" -> templateId
                else -> segments.firstOrNull { it.segmentIdentifier == variable.variableName }?.segmentValue
            }
            if (value.isNullOrEmpty()) return HashMap()
            variables[variable.variableName] = value
        }
        return variables
    }
}
