/*
 * Holds the app's palette as mutable static color ints and switches them by theme name, storing
 * the chosen name in default shared preferences. Callers read the saved name with getSelectedTheme
 * and pass it to applyTheme. applyTheme overwrites some of the static colors in place and then
 * updates the status bar for the given activity. Because the colors are shared statics, any code
 * that reads them after applyTheme sees the new values.
 */
package app.attrs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import app.ui.StatusBarHelper;

public class ThemeManager {
	/**
	 * These starting values match the Default branch of applyTheme except colorDarkText, which
	 * starts white here but is set from a hex string in Default. colorHint is assigned only here,
	 * so no theme changes it.
	 */
	public static int colorDarkText = Color.argb(255, 255, 255, 255);
	public static int colorBorder = Color.argb(255, 185, 191, 197);
	public static int colorSuccess = Color.argb(255, 0, 133, 0);
	public static int colorStatusBar = Color.argb(255, 0, 0, 0);
	public static int colorNavigation = Color.argb(255, 255, 255, 255);
	public static int colorSurface = Color.argb(255, 255, 255, 255);
	public static int colorOnSurface = Color.argb(255, 0, 0, 0);
	public static int colorSecondaryText = Color.argb(255, 117, 117, 117);
	public static int colorAccent = Color.argb(255, 5, 114, 206);
	public static int colorPageBackground = Color.argb(255, 240, 239, 245);
	public static int colorTextPrimary = Color.argb(255, 0, 0, 0);
	public static int colorCardBackground = Color.argb(255, 255, 255, 255);
	public static int colorDivider = Color.argb(255, 225, 225, 225);
	public static int colorInputBorder = Color.argb(255, 216, 216, 216);
	public static int colorIconTint = Color.argb(255, 0, 0, 0);
	public static int colorToolbar = Color.argb(255, 5, 114, 206);
	public static int colorTabIndicator = Color.argb(255, 5, 114, 206);
	public static int colorHint = Color.argb(255, 117, 117, 117);
	/**
	 * Color.argb takes alpha first, so alpha 136 makes this overlay partly transparent, while 255
	 * elsewhere means opaque.
	 */
	public static int colorOverlay = Color.argb(136, 0, 0, 0);
	public static int colorError = Color.argb(255, 238, 41, 13);
	public static int colorDisabled = Color.argb(255, 212, 213, 213);
	public static int colorErrorText = Color.argb(255, 238, 41, 13);
	public static int colorLink = Color.argb(255, 5, 114, 206);
	public static int colorSelection = Color.argb(255, 5, 114, 206);
	public static int colorPlaceholder = Color.argb(255, 190, 190, 190);
	public static int colorShadow = Color.argb(125, 240, 240, 240);
	public static int colorMuted = Color.argb(255, 229, 229, 229);
	public static int colorBright = Color.argb(255, 255, 255, 255);
	public static int colorDanger = Color.argb(255, 255, 59, 47);
	public static int colorSubtleText = Color.argb(255, 150, 150, 148);
	public static int colorPositive = Color.argb(255, 42, 168, 73);
	public static int colorSurfaceOverlay = Color.argb(190, 240, 239, 245);
	public static int colorLight = Color.argb(255, 255, 255, 255);
	public static int colorNeutral = Color.argb(255, 168, 167, 171);
	public static int colorAlert = Color.argb(255, 237, 0, 4);
	public static int colorBadge = Color.argb(255, 255, 0, 0);
	public static int colorHighlight = Color.argb(255, 255, 163, 0);
	public static int colorInfo = Color.argb(255, 0, 153, 204);

	public static String getSelectedTheme(Context context) {
		// Returns "Default" when no theme has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("SELECTED_APP_THEME", "Default");
	}

	public static void saveSelectedTheme(Context context, String theme) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("SELECTED_APP_THEME", theme);
		// apply writes the preference asynchronously. A read right after still sees the new value
		// in memory, but the disk write may finish later.
		editor.apply();

	}

	public static void applyTheme(Activity activity, String theme) {

		// Theme names are compared exactly and case-sensitively. An unknown name changes no color
		// but still reaches the status bar update below.
		if ("Default".equals(theme))
		{
			// Default reassigns every palette color except colorHint, so applying it undoes all
			// earlier theme changes.
			colorSurface = Color.argb(255, 255, 255, 255);
			colorOnSurface = Color.argb(255, 0, 0, 0);
			colorSecondaryText = Color.argb(255, 117, 117, 117);
			colorAccent = Color.argb(255, 5, 114, 206);
			colorPageBackground = Color.argb(255, 240, 239, 245);
			colorTextPrimary = Color.argb(255, 0, 0, 0);
			colorCardBackground = Color.argb(255, 255, 255, 255);
			colorDivider = Color.argb(255, 225, 225, 225);
			colorInputBorder = Color.argb(255, 216, 216, 216);
			colorIconTint = Color.argb(255, 0, 0, 0);
			colorToolbar = Color.argb(255, 5, 114, 206);
			colorTabIndicator = Color.argb(255, 5, 114, 206);
			colorOverlay = Color.argb(136, 0, 0, 0);
			colorError = Color.argb(255, 238, 41, 13);
			colorDisabled = Color.argb(255, 212, 213, 213);
			colorErrorText = Color.argb(255, 238, 41, 13);
			colorLink = Color.argb(255, 5, 114, 206);
			colorSelection = Color.argb(255, 5, 114, 206);
			colorPlaceholder = Color.argb(255, 190, 190, 190);
			colorShadow = Color.argb(125, 240, 240, 240);
			colorNavigation = Color.argb(255, 255, 255, 255);
			colorStatusBar = Color.argb(255, 0, 0, 0);
			colorSuccess = Color.argb(255, 0, 133, 0);
			colorBorder = Color.argb(255, 185, 191, 197);
			colorDarkText = Color.parseColor("#111111");
			colorMuted = Color.argb(255, 229, 229, 229);
			colorBright = Color.argb(255, 255, 255, 255);
			colorSubtleText = Color.argb(255, 150, 150, 148);
			colorDanger = Color.argb(255, 255, 59, 47);
			colorPositive = Color.argb(255, 42, 168, 73);

			colorLight = Color.argb(255, 255, 255, 255);
			colorSurfaceOverlay = Color.argb(190, 240, 239, 245);
			colorAlert = Color.argb(255, 237, 0, 4);
			colorBadge = Color.argb(255, 255, 0, 0);
			colorHighlight = Color.argb(255, 255, 163, 0);
			colorInfo = Color.argb(255, 0, 153, 204);
			colorNeutral = Color.argb(255, 168, 167, 171);

		} else if ("Oracle".equals(theme))
		{
			// Non-default themes change only a few colors and leave the rest as they were, so the
			// result depends on the previous theme. For example, applying RedWood and then Oracle
			// keeps RedWood's colorOnSurface, while applying Default first resets it.
			colorInputBorder = Color.argb(255, 248, 0, 0);
			colorIconTint = Color.argb(255, 255, 255, 255);
			colorToolbar = Color.argb(255, 255, 255, 255);
			colorTabIndicator = Color.argb(255, 255, 255, 255);
			colorDarkText = Color.argb(255, 255, 255, 255);
		} else if ("Blue".equals(theme))
		{
			colorInputBorder = Color.argb(255, 59, 89, 152);
			colorIconTint = Color.argb(255, 255, 255, 255);
			colorToolbar = Color.argb(255, 255, 255, 255);
			colorTabIndicator = Color.argb(255, 255, 255, 255);
			colorDarkText = Color.argb(255, 255, 255, 255);
		} else if ("Brown".equals(theme))
		{
			colorInputBorder = Color.argb(255, 64, 0, 0);
			colorIconTint = Color.argb(255, 181, 230, 29);
			colorToolbar = Color.argb(255, 181, 230, 29);
			colorTabIndicator = Color.argb(255, 181, 230, 29);
			colorDarkText = Color.argb(255, 255, 255, 255);
		} else if ("RedWood".equals(theme))
		{
			colorInputBorder = Color.parseColor("#312D2A");
			colorIconTint = Color.parseColor("#FFFFFF");
			colorToolbar = Color.parseColor("#FFFFFF");
			colorTabIndicator = Color.parseColor("#FFFFFF");
			colorDarkText = Color.argb(255, 255, 255, 255);

			// RedWood also sets four surface and text colors, which Oracle, Blue and Brown leave
			// untouched.
			colorSurface = Color.argb(255, 255, 255, 255);
			colorOnSurface = Color.parseColor("#FCFBFA");
			colorSecondaryText = Color.argb(255, 117, 117, 117);
			colorAccent = Color.argb(255, 5, 114, 206);
		}

		// Runs after whichever branch matched, so the status bar update comes after the color
		// assignments.
		StatusBarHelper.applyStatusBarColor(activity);
	}

}
