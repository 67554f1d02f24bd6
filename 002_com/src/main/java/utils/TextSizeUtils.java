package utils;

/**
 * Text sizes (sp) for the amount columns of the list rows: longer amount texts get a smaller size
 * so they stay on one line.
 */
public class TextSizeUtils {

    public static float getExpenseAmountTextSize(String text) {
        int length = text != null ? text.length() : 0;
        return length > 16 ? 12.0F : (length > 12 ? 14.0F : 16.0F);
    }

    public static float getReportAmountTextSize(String text) {
        int length = text != null ? text.length() : 0;
        return length > 16 ? 13.0F : (length > 12 ? 15.0F : 17.0F);
    }
}
