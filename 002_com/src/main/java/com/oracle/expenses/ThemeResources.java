/*
 * Keeps the app's colors as mutable static ints that other code reads directly, each packed by
 * Color.argb into one 0xAARRGGBB value. updateAppTheme switches themes by rewriting these fields
 * in place. Default restores the declared values, while each other named theme changes only the
 * four toolbar colors and leaves the rest as they were. Because the fields are primitive ints, a
 * value a caller has already read does not change with the theme; only later reads see the new
 * color.
 */
package com.oracle.Expenses;

import android.graphics.Color;

public class ThemeResources
{
    public static int COMMON_BACKGROUND_COLOR = Color.argb(255,255, 255, 255);    
    public static int ACTIVE_TEXT_COLOR = Color.argb(255,0, 0, 0);
    public static int HINT_TEXT_COLOR = Color.argb(255,117, 117, 117);
    /**
     * Worked example: argb(255,5,114,206) packs to 0xFF0572CE, since 5, 114 and 206 are 0x05, 0x72
     * and 0xCE.
     */
    public static int ACTIVE_FIELD_COLOR = Color.argb(255,5,114,206);
    
    public static int TABLE_BACKGROUND_COLOR = Color.argb(255,240,239,245);
    public static int TABLE_ROW_FOREGROUND_COLOR = Color.argb(255,0,0,0);
    public static int TABLE_ROW_BACKGROUND_COLOR = Color.argb(255,255,255,255);
    public static int TABLE_ROW_FIELD_DIVIDER_COLOR = Color.argb(255,225,225,225);
        
    public static int TOOLBAR_BACKGROUND_COLOR = Color.argb(255,216,216,216);
    public static int TOOLBAR_CENTER_TEXT_COLOR = Color.argb(255,0,0,0);
    public static int TOOLBAR_LEFT_TEXT_COLOR = Color.argb(255,5,114,206);
    public static int TOOLBAR_RIGHT_TEXT_COLOR = Color.argb(255,5,114,206);  
    /**
     * No branch of updateAppTheme assigns this field, so it keeps its declared value under every
     * theme.
     */
    public static int TOOLBAR_TEXT_DISABLED_COLOR = Color.argb(255,117,117,117);

    
    /**
     * Alpha 136 of 255 makes this black about 53 percent opaque, so content behind it stays partly
     * visible.
     */
    public static int SCREEN_VIEW_BACKGROUND_COLOR = Color.argb(136, 0, 0, 0);
    public static int SCREEN_VIEW_CANCEL_BUTTON_COLOR = Color.argb(255,238,41,13);
    
    public static int PICKER_BUTTON_BAR_BACKGROUND_COLOR = Color.argb(255,212,213,213);
    public static int PICKER_BUTTON_BAR_LEFT_BUTTON_COLOR = Color.argb(255,238,41,13);
    public static int PICKER_BUTTON_BAR_CENTER_BUTTON_COLOR = Color.argb(255,5,114,206);
    public static int PICKER_BUTTON_BAR_RIGHT_BUTTON_COLOR = Color.argb(255,5,114,206);
    public static int PICKER_LIST_ITEM_SELECTOR_COLOR = Color.argb(255,190,190,190);
    /**
     * Alpha 125 gives about 49 percent opacity; CALENDAR_BACKGROUND_COLOR below uses 190, about 75
     * percent.
     */
    public static int PICKER_LIST_BACKGROUND_COLOR = Color.argb(125, 240, 240, 240);
    
    public static int SPRINGBOARD_GRID_ITEM_BADGE_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    public static int SPRINGBOARD_GRID_ITEM_ICON_TEXT_COLOR = Color.argb(255, 0, 0, 0);

    public static int LIST_AMOUNT_COLOR = Color.argb(255, 0, 133, 0);
    public static int LIST_HEADER_BACKGROUND_COLOR = Color.argb(255, 185, 191, 197);
    public static int LIST_HEADER_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    
    public static int LIST_SEPARATOR_LINE_COLOR = Color.argb(255, 229, 229, 229);
    
    public static int LIST_SWIPE_BUTTON_TEXT_COLOR = Color.argb(255, 255, 255, 255);

    public static int LIST_SWIPE_BUTTON_GREY_COLOR = Color.argb(255, 150, 150, 148);
    public static int LIST_SWIPE_BUTTON_RED_COLOR = Color.argb(255, 255, 59, 47);
    public static int LIST_SWIPE_BUTTON_GREEN_COLOR = Color.argb(255, 42, 168, 73);
    
    
    public static int CALENDAR_EVENTS_BACKGROUND_COLOR = Color.argb(255, 255, 255, 255);
    public static int CALENDAR_BACKGROUND_COLOR = Color.argb(190, 240, 239, 245);
    public static int TODAY_CALENDAR_ENTRY_COLOR = Color.argb(255, 237, 0, 4);
    public static int TODAY_CALENDAR_ENTRY_SHADOW_COLOR = Color.argb(255, 255, 0, 0);
 
    public static int INVALID_EXPENSE_WARNING_COLOR = Color.argb(255, 255, 163, 0);
    
    
    public static int LOGIN_EDIT_TEXT_UNDERLINE_SRC_IN_LINE_COLOR = Color.argb(255, 0, 153, 204);
    public static int LOGIN_EDIT_TEXT_UNDERLINE_SRC_OUT_LINE_COLOR = Color.argb(255, 168, 167, 171);

 
    /**
     * Matches the name case-sensitively. An unknown name or null matches no branch and leaves
     * every color unchanged, because equals is called on the literal and so handles null.
     */
    public static void updateAppTheme(String themeName)
    {
    		 
    	// Writes every field with the same value as its declaration, except
    	// TOOLBAR_TEXT_DISABLED_COLOR, which undoes the toolbar changes any earlier theme made.
    	if("Default".equals(themeName))
    	{
    		COMMON_BACKGROUND_COLOR = Color.argb(255,255, 255, 255);    
    	    ACTIVE_TEXT_COLOR = Color.argb(255,0, 0, 0);
    	    HINT_TEXT_COLOR = Color.argb(255,117, 117, 117);
    	    ACTIVE_FIELD_COLOR = Color.argb(255,5,114,206);
    	    
    	    TABLE_BACKGROUND_COLOR = Color.argb(255,240,239,245);
    	    TABLE_ROW_FOREGROUND_COLOR = Color.argb(255,0,0,0);
    	    TABLE_ROW_BACKGROUND_COLOR = Color.argb(255,255,255,255);
    	    TABLE_ROW_FIELD_DIVIDER_COLOR = Color.argb(255,225,225,225);
    	        
    	    TOOLBAR_BACKGROUND_COLOR = Color.argb(255,216,216,216);
    	    TOOLBAR_CENTER_TEXT_COLOR = Color.argb(255,0,0,0);
    	    TOOLBAR_LEFT_TEXT_COLOR = Color.argb(255,5,114,206);
    	    TOOLBAR_RIGHT_TEXT_COLOR = Color.argb(255,5,114,206);  
    	    
    	    SCREEN_VIEW_BACKGROUND_COLOR = Color.argb(136, 0, 0, 0);
    	    SCREEN_VIEW_CANCEL_BUTTON_COLOR = Color.argb(255,238,41,13);
    	    
    	    PICKER_BUTTON_BAR_BACKGROUND_COLOR = Color.argb(255,212,213,213);
    	    PICKER_BUTTON_BAR_LEFT_BUTTON_COLOR = Color.argb(255,238,41,13);
    	    PICKER_BUTTON_BAR_CENTER_BUTTON_COLOR = Color.argb(255,5,114,206);
    	    PICKER_BUTTON_BAR_RIGHT_BUTTON_COLOR = Color.argb(255,5,114,206);
    	    PICKER_LIST_ITEM_SELECTOR_COLOR = Color.argb(255,190,190,190);
    	    PICKER_LIST_BACKGROUND_COLOR = Color.argb(125, 240, 240, 240);
    	    
    	    SPRINGBOARD_GRID_ITEM_BADGE_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    	    SPRINGBOARD_GRID_ITEM_ICON_TEXT_COLOR = Color.argb(255, 0, 0, 0);

    	    LIST_AMOUNT_COLOR = Color.argb(255, 0, 133, 0);
    	    LIST_HEADER_BACKGROUND_COLOR = Color.argb(255, 185, 191, 197);
    	    LIST_HEADER_TEXT_COLOR = Color.argb(255, 255, 255, 255);
    	    
    	    LIST_SEPARATOR_LINE_COLOR = Color.argb(255, 229, 229, 229);
    	    
    	    LIST_SWIPE_BUTTON_TEXT_COLOR = Color.argb(255, 255, 255, 255);

    	    LIST_SWIPE_BUTTON_GREY_COLOR = Color.argb(255, 150, 150, 148);
    	    LIST_SWIPE_BUTTON_RED_COLOR = Color.argb(255, 255, 59, 47);
    	    LIST_SWIPE_BUTTON_GREEN_COLOR = Color.argb(255, 42, 168, 73);
    	    
    	    
    	    CALENDAR_EVENTS_BACKGROUND_COLOR = Color.argb(255, 255, 255, 255);
    	    CALENDAR_BACKGROUND_COLOR = Color.argb(190, 240, 239, 245);
    	    TODAY_CALENDAR_ENTRY_COLOR = Color.argb(255, 237, 0, 4);
    	    TODAY_CALENDAR_ENTRY_SHADOW_COLOR = Color.argb(255, 255, 0, 0);
    	 
    	    INVALID_EXPENSE_WARNING_COLOR = Color.argb(255, 255, 163, 0);

    	    LOGIN_EDIT_TEXT_UNDERLINE_SRC_IN_LINE_COLOR = Color.argb(255, 0, 153, 204);
    	    LOGIN_EDIT_TEXT_UNDERLINE_SRC_OUT_LINE_COLOR = Color.argb(255, 168, 167, 171);
    	    
    	    
    		
    	}
    	else if("Oracle".equals(themeName))
    	{
       	    // Sets only the toolbar background and its three text colors; every other field keeps
       	    // its current value. 0XF8 is 248.
       	    TOOLBAR_BACKGROUND_COLOR = Color.argb(255,0XF8,0,0);
       	    TOOLBAR_CENTER_TEXT_COLOR = Color.argb(255,0XFF,0XFF,0XFF);
       	    TOOLBAR_LEFT_TEXT_COLOR = Color.argb(255,0XFF,0XFF,0XFF);
       	    TOOLBAR_RIGHT_TEXT_COLOR = Color.argb(255,0XFF,0XFF,0XFF);  		    
    	}
    	else if("Blue".equals(themeName))
    	{
       	    // Touches the same four toolbar fields as the Oracle branch, so switching between
       	    // named themes fully replaces the previous toolbar colors.
       	    TOOLBAR_BACKGROUND_COLOR = Color.argb(255,0X3B,0X59,0X98);
       	    TOOLBAR_CENTER_TEXT_COLOR = Color.argb(255,0XFF,0XFF,0XFF);
       	    TOOLBAR_LEFT_TEXT_COLOR = Color.argb(255,0XFF,0XFF,0XFF);
       	    TOOLBAR_RIGHT_TEXT_COLOR = Color.argb(255,0XFF,0XFF,0XFF);  		    
    	}
    	else if("Brown".equals(themeName))
    	{
       	    // The text colors here are 0xB5, 0xE6 and 0x1D, that is 181, 230 and 29, where the
       	    // other named themes use 255 in all three channels.
       	    TOOLBAR_BACKGROUND_COLOR = Color.argb(255,0X40,0X00,0X00);
       	    TOOLBAR_CENTER_TEXT_COLOR = Color.argb(255,0Xb5,0Xe6,0X1d);
       	    TOOLBAR_LEFT_TEXT_COLOR = Color.argb(255,0Xb5,0Xe6,0X1d);
       	    TOOLBAR_RIGHT_TEXT_COLOR = Color.argb(255,0Xb5,0Xe6,0X1d);  		    
    	}
    	
    }
}
