package com.oracle.Expenses;

import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;

/**
 * Static checks for which expense fields are mandatory, plus helpers that prefix mandatory labels
 * with "* ".
 */
public class ValidationUtils {
	
	
	
	/**
	 * Retrieves the ProfileAttributeDO object
	 * 
	 * @return instance of ProfileAttributeDO
	 */
	public static ProfileAttributeDO getProfileAttribute() {
		// Only the first profile entry is used. An empty list gives null.
		ArrayList<DataObject> profileList = DataObjectFactory.getInstance().getProfileAttribute();
		ProfileAttributeDO ProfileAttr = null;

		if (profileList.size() > 0) {
			ProfileAttr = (ProfileAttributeDO) profileList.get(0);
		}
		return ProfileAttr;
	}
	

	/**
	 * returns the selected template DO
	 * 
	 * @param edo
	 * @return
	 */
	private static TemplateDO getSelectedTemplateDO(ExpenseDO edo) {
		// Returns the first template whose id equals the expense's template id. Returns null when
		// there are no templates or none match.
		int i;
		int tempSize = 0;
		TemplateDO templateDO = null;
		ArrayList<DataObject> templates = DataObjectFactory.getInstance().getTemplates();

		tempSize = templates != null ? templates.size() : 0;

		for (i = 0; i < tempSize; i++) {
			templateDO = (TemplateDO) templates.get(i);
			if (templateDO.getTemplateId() == edo.getTemplateId()) {
				return templateDO;
			}

		}
		return null;
	}

	
	/**
	 * returns the selected type DO for the expense
	 * 
	 * @param edo
	 * @return
	 */
	private static TypeDO getSelectedTypeDO(ExpenseDO edo) {
		// Finds the expense type inside the template the expense points to. Returns null if the
		// template or the type is absent.
		int tempSize = 0;
		int i, k;
		ArrayList<DataObject> templates = null;
		TemplateDO templateDO = null;
		int typeSize = 0;

		templates = DataObjectFactory.getInstance().getTemplates();
		tempSize = templates != null ? templates.size() : 0;
		for (i = 0; i < tempSize; i++) {

			templateDO = (TemplateDO) templates.get(i);
			if (templateDO.getTemplateId() == edo.getTemplateId()) {
				typeSize = templateDO.types != null ? templateDO.types.size() : 0;

				TypeDO typeDO = null;
				for (k = 0; k < typeSize; k++) {

					typeDO = (TypeDO) templateDO.types.get(k);
					if (typeDO.getTypeId() == edo.getExpenseTypeId()) {

						return typeDO;
					}
				}
				// only the first matching template is searched
				return null;
			}
		}

		return null;

	}

	/**
	 * Returns the options set for OU associated with the owning OU for this
	 * expense
	 * 
	 * @param tdo
	 * @param pado
	 * @return
	 */
	private static OUOptionsDO getOUOptionsDO(TypeDO tdo, @NonNull ProfileAttributeDO pado) {
		// Returns the first options entry whose category code equals the type's category. A null
		// tdo never matches, so it yields null.
		ArrayList ouOptionsList = pado.getOuOptions();
		OUOptionsDO ouDO = null;

		int size = 0;

		size = ouOptionsList != null ? pado.getOuOptions().size() : 0;

		for (int i = 0; i < size; i++) {

			ouDO = (OUOptionsDO) pado.getOuOptions().get(i);
			if ((ouDO != null) && (tdo != null) && (ouDO.getCategoryCode() != null)
					&& ouDO.getCategoryCode().equals(tdo.getCategory())) {
				return ouDO;
			}
		}
		return null;
	}

	/**
	 * validates if merchant is required for this expense. The check is done
	 * based on options set for this expenses legal entity
	 * 
	 * @param edo
	 * @param ouodo
	 * @return
	 */
	public static  boolean isMerchantRequired(ExpenseDO edo, OUOptionsDO ouodo) {
		boolean requiredFlag = false;

		if (ouodo == null) {
			return false;
		}

		// Merchant can only be required on parent lines or lines whose parent id is 0. Other child
		// lines always return false.
		if (edo.isParentExpenseLine() || edo.getParentExpenseId()==0) {
			requiredFlag = ("REQUIRED".equals(ouodo.getMerchantField()));
		}
		if (ExpensesSingleton.getInstance().isEnableDetailedLogging())
			Logger.logAStatement(ValidationUtils.class.getSimpleName(), "isMerchantRequired", "isMerchantRequired:" + requiredFlag);

		return requiredFlag;
	}

	/**
	 * validates if description is required for this expense. The check is done
	 * based on options set for this expenses legal entity
	 * 
	 * @param pado
	 * @return
	 */
	public static boolean isDescriptionRequired(ProfileAttributeDO pado) {
		boolean isRequired = false;

		if (pado == null) {
			return false;
		}

		// Only an exact "Y" counts. Null, "y" or any other value means not required.
		isRequired = "Y".equals(pado.getLineDescrRequiredFlag());

		if (ExpensesSingleton.getInstance().isEnableDetailedLogging())
			Logger.logAStatement(ValidationUtils.class.getSimpleName(), "isDescriptionRequired", "isRequired:" + isRequired);

		return isRequired;
	}

	/**
	 * validates if itemization is required for this expense. The check is done
	 * based on options set for this expenses legal entity
	 * 
	 * @param edo
	 * @param tdo
	 * @return
	 */
	public static boolean isItemizationRequired(ExpenseDO edo, TypeDO tdo) {
		boolean isRequired = false;

		if (tdo == null) {
			return false;
		}

		// A parent row id of 0 or -1 marks a line with no parent. Only such lines can require
		// itemization.
		if (edo.getParentExpenseRowId() == 0 || edo.getParentExpenseRowId() == -1) {
			isRequired = "REQUIRED".equals(tdo.getItemizationBehaviourCode());

		}

		if (ExpensesSingleton.getInstance().isEnableDetailedLogging())
			Logger.logAStatement(ValidationUtils.class.getSimpleName(), "isItemizationRequired", "isRequired:" + isRequired);

		return isRequired;
	}

	/**
	 * validates if project is required for this expense. The check is done
	 * based on options set for this expenses legal entity
	 * 
	 * @param edo
	 * @param pado
	 * @param tdo
	 * @return
	 */
	public static  boolean isProjectRequired(ExpenseDO edo, @NonNull ProfileAttributeDO pado, TypeDO tdo) {
		boolean isProjectRequired = false;
		if (tdo == null) {
			return false;
		}

		boolean isProjectEnabled = false;

		isProjectEnabled = tdo.isEnableProjectsFlag();
		// Both the type's project flag and the expense's own setting must be on before the profile
		// is consulted.
		isProjectEnabled = edo.isProjectTaskEnabled() && isProjectEnabled;

		if (isProjectEnabled) {
			String fieldProject = pado.getEnableProjectFieldsFlag();
			String attributePro = pado.getIsProjectTaskMandatory();

			// Required exactly when the task-mandatory attribute is "Y".
			if ("Y".equals(attributePro) && "Y".equals(fieldProject)) {
				isProjectRequired = true;
			} else if ("Y".equals(attributePro)) {
				isProjectRequired = true;
			}

		}

		if (ExpensesSingleton.getInstance().isEnableDetailedLogging())
			Logger.logAStatement(ValidationUtils.class.getSimpleName(), "isProjectRequired", "isProjectRequired:" + isProjectRequired);

		return isProjectRequired;
	}

	

	/**
	 * Task is required when the profile's project-task-mandatory value is exactly "Y". A null
	 * profile means not required.
	 */
	public static boolean isTaskRequired(ProfileAttributeDO pado) {
		boolean isRequired = false;

		if (pado == null) {
			return false;
		}

		isRequired = "Y".equals(pado.getIsProjectTaskMandatory());

		if (ExpensesSingleton.getInstance().isEnableDetailedLogging())
			Logger.logAStatement(ValidationUtils.class.getSimpleName(), "isTaskRequired", "isTaskRequired:" + isRequired);

		return isRequired;
	}
	
	public static  boolean isAttachmentRequired(ExpenseDO edo, @NonNull ProfileAttributeDO pado, TypeDO tdo) {
		boolean isRequired = false;

		if (tdo == null) {
			return false;
		}

		// Attachments are only checked for lines with no parent row (0 or -1).
		if (edo.getParentExpenseRowId() == 0 || edo.getParentExpenseRowId() == -1) {
			// A missing server version counts as "0", the oldest behaviour. A non-numeric string
			// makes Double.valueOf throw NumberFormatException.
			double serverVersion = Double.valueOf(pado.getServerVersion() != null ? pado.getServerVersion() : "0");
			// The personal part is excluded before the threshold check, e.g. 120 spent with 20
			// personal leaves 100, then converted.
			double allocatedTransactionAmount = edo.getTransactionAmount() - (edo.getCalcPersonalReceiptAmount());
			double amountEnteredInFunctionalCurrency = edo.getCurrencyConvertedAmount(allocatedTransactionAmount);
			Logger.logAStatement("ValidationUtils", "isAttachmentRequired", "amountEnteredInFunctionalCurrency: " + amountEnteredInFunctionalCurrency);

			String typeReceiptFlag = "N";
			double typeReceiptThreshold = 0;
			boolean isReceiptRequired = false;
			// Transaction id 0 uses the type's receipt flag and threshold. Any other id uses the
			// Cc variants.
			if (edo.getTransactionId() == 0) {
				typeReceiptThreshold = tdo.getReceiptThreshold();

				typeReceiptFlag = tdo.getReceiptFlag();

				Logger.logAStatement("ValidationUtils", "isAttachmentRequired", "typeReceiptFlag: " + typeReceiptFlag);
				Logger.logAStatement("ValidationUtils", "isAttachmentRequired", "typeReceiptThreshold: " + typeReceiptThreshold);

				// The amount must be nonzero and strictly above the threshold: with threshold 25,
				// 25.00 does not require a receipt but 25.01 does. The project receipt flag only
				// counts from server version 1.7.
				if (("Y".equals(typeReceiptFlag) && amountEnteredInFunctionalCurrency != 0 && (amountEnteredInFunctionalCurrency > typeReceiptThreshold))
						|| ((serverVersion >= 1.7) && tdo.isProjectReceiptFlag())) {

					isReceiptRequired = true;
				}
			} else {
				typeReceiptThreshold = tdo.getCcReceiptThreshold();
				typeReceiptFlag = tdo.getCcReceiptFlag();

				if (("Y".equals(typeReceiptFlag) && amountEnteredInFunctionalCurrency != 0 && (amountEnteredInFunctionalCurrency > typeReceiptThreshold))
						|| ((serverVersion >= 1.7) && tdo.isProjectReceiptFlag())) {

					isReceiptRequired = true;
				}
			}

			// Below server version 1.7 any required receipt demands an attachment. From 1.7 on,
			// only receipt codes IMAGED or BOTH demand one.
			if (isReceiptRequired && ((Math.abs(serverVersion) < 1.7) || ("IMAGED".equals(tdo.getReceiptCode())) || ("BOTH".equals(tdo.getReceiptCode())))) {
				isRequired = true;
			}

			

			
			
		}
		
		if (ExpensesSingleton.getInstance().isEnableDetailedLogging())
			Logger.logAStatement(ValidationUtils.class.getSimpleName(), "isAttachmentRequired", "isAttachmentRequired:" + isRequired);

		return isRequired;
	}

	/**
	 * returns marked text for mandatory fields
	 * 
	 * @param text
	 * @return
	 */
	public static  String getMandatoryMarkedLabel(String text) {
		// Null or empty text gives "" rather than a lone "* ". "Amount" gives "* Amount".
		if(text== null || text.isEmpty())
		{
			return "";
		}
		SpannableStringBuilder str = new SpannableStringBuilder();
		str.append("* ");
		int offset = str.length();
		str.append(text);
		int end = str.length();

		str.setSpan(new ForegroundColorSpan(Constants.TABLE_ROW_BACKGROUND_COLOR), offset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str.toString();
	}

	/**
	 * Returns marked label for mandatory fields
	 * @param mandatory
	 * @param text
	 * @return
	 */
	public static  String getMandatoryMarkedString(boolean mandatory, String text)
	{
		// Empty text gives "" even when mandatory.
		if(text== null || text.isEmpty())
		{
			return "";
		}
		
		if(!mandatory) 
		{
			return text;
		}
		
		return getMandatoryMarkedLabel(text);
		
	}

	/**
	 * Blank column labels give "". A negative startDate or a non-required field gives the plain
	 * label. Otherwise the label gets the "* " prefix. Only the sign of startDate is checked.
	 */
	public static  String getDffFieldLabel(DffDO dffDO, double startDate) {

		if (dffDO == null) {
			return "";
		}

		String labelToDisplay = dffDO.getUserColumn();
		if ((dffDO.getUserColumn() == null) || dffDO.getUserColumn().isEmpty()) {
			return "";
		}

		if (startDate < 0) {
			return labelToDisplay;
		}

		if (!dffDO.isRequiredFlag()) {
			return labelToDisplay;
		}

		SpannableStringBuilder str = new SpannableStringBuilder();
		str.append("* ");
		int offset = str.length();
		str.append(labelToDisplay);
		int end = str.length();

		str.setSpan(new ForegroundColorSpan(Constants.TABLE_ROW_BACKGROUND_COLOR), offset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str.toString();

	}

	/**
	 * returns true of the category option value is required
	 * 
	 * @param category
	 * @return
	 */
	public static boolean isRequiredFromCategoryOption(String category) {
		// Unlike the other checks, this comparison ignores case.
		if("REQUIRED".equalsIgnoreCase(category))
		{
			 return true;
		}
		return false;
	}
	
	public static boolean isFieldEmpty(String data)
	{
		// Text that is empty after Utils.trimWhiteSpaces counts as empty, the same as null.
		if(data == null || (data!=null && Utils.trimWhiteSpaces(data).length()==0) )
		{
			return true;
		}
		return false;
	}
	
	
}
