/*
 * Holds shared constants: a few boxed Integer values, packed ARGB color ints built with
 * Color.argb(alpha, red, green, blue), and role names that alias those colors. Interface fields
 * are implicitly public static final, so any class reads them by name or by implementing the
 * interface.
 */
package app.attrs;

import android.graphics.Color;

/**
 * Color palette constants for the Expenses app
 */
public interface ColorPalette {
    // Application constants
    public static final Integer zeroValue = 0;
    /**
     * These are boxed Integer objects, so compare them with equals; == compares references and
     * only matches by chance inside the small autoboxing cache, which 1080 and 1920 fall outside.
     */
    public static final Integer oneValue = 1;
    public static final Integer twentyFiveValue = 25;
    public static final Integer hundredValue = 100;

    public static final Integer screenWidth = 1080;
    public static final Integer screenHeight = 1920;

    // Basic colors
    public static final int white = Color.argb(255, 255, 255, 255);
    public static final int black = Color.argb(255, 0, 0, 0);
    public static final int gray = Color.argb(255, 117, 117, 117);  // 757575
    /**
     * The same opaque 0572CE blue is repeated as blueAccent, blueLink, buttonBlue and
     * selectedBlue; they are separate fields, so changing one leaves the others as they are.
     */
    public static final int blue = Color.argb(255, 5, 114, 206);
    public static final int lightBackground = Color.argb(255, 240, 239, 245);

    // Text colors
    public static final int darkText = Color.argb(255, 0, 0, 0);
    public static final int lightText = Color.argb(255, 255, 255, 255);

    // Border colors
    public static final int lightGrayBorder = Color.argb(255, 225, 225, 225);  // e1e1e1
    public static final int grayBorder = Color.argb(255, 216, 216, 216);       // d8d8d8

    public static final int blackHint = Color.argb(255, 0, 0, 0);
    public static final int blueAccent = Color.argb(255, 5, 114, 206);
    public static final int blueLink = Color.argb(255, 5, 114, 206);
    /**
     * Alpha 136 of 255 makes this black about 53% opaque; overlayLight (125) and shadowLight (190)
     * use partial alpha the same way.
     */
    public static final int scrim = Color.argb(136, 0, 0, 0);

    /**
     * errorRed and errorText hold the identical EE290D value.
     */
    public static final int errorRed = Color.argb(255, 238, 41, 13);      // EE290D
    public static final int dividerGray = Color.argb(255, 212, 213, 213); // D4D5D5
    public static final int errorText = Color.argb(255, 238, 41, 13);     // EE290D
    public static final int buttonBlue = Color.argb(255, 5, 114, 206);    // 0572CE

    public static final int selectedBlue = Color.argb(255, 5, 114, 206);

    // Common UI colors
    public static final int disabledGray = Color.argb(255, 190, 190, 190); // BEBEBE
    public static final int overlayLight = Color.argb(125, 240, 240, 240); // F0F0F0 with alpha

    public static final int panelWhite = Color.argb(255, 255, 255, 255);

    public static final int titleBlack = Color.argb(255, 0, 0, 0);

    public static final int warningOrange = Color.argb(255, 255, 163, 0);

    public static final int successGreen = Color.argb(255, 0, 133, 0);    // 008500
    public static final int neutralGray = Color.argb(255, 185, 191, 197); // B9BFC5

    public static final int cardWhite = Color.argb(255, 255, 255, 255);
    public static final int pressedWhite = Color.argb(255, 255, 255, 255);
    public static final int iconBlack = Color.argb(255, 0, 0, 0);

    public static final int headerWhite = Color.argb(255, 255, 255, 255);
    public static final int mutedGray = Color.argb(255, 150, 150, 148);
    public static final int alertRed = Color.argb(255, 255, 59, 47);      // FF3B2F
    public static final int approvedGreen = Color.argb(255, 42, 168, 73);  // 2AA849

    public static final int bottomWhite = Color.argb(255, 255, 255, 255);
    public static final int shadowLight = Color.argb(190, 240, 239, 245); // F0EFF5 with alpha

    public static final int dangerRed = Color.argb(255, 237, 0, 4);       // ED0004

    public static final int brightRed = Color.argb(255, 255, 0, 0);       // FF0000

    public static final int separatorGray = Color.argb(255, 229, 229, 229); // E5E5E5
    /**
     * accentBlue 0099CC differs from the 0572CE blue and feeds accentColor below.
     */
    public static final int accentBlue = Color.argb(255, 0, 153, 204);    // 0099CC

    public static final int hintGray = Color.argb(255, 168, 167, 171);    // A8A7AB


    // Roles used by the field-driven screens
    public static final int backgroundColor = panelWhite;
    /**
     * The role constants take the values of the palette fields above at initialization, so editing
     * gray changes both labelColor and secondaryTextColor, while editing a role changes only that
     * role. Each must refer to a field declared earlier, as interface field initializers cannot
     * forward-reference by simple name.
     */
    public static final int labelColor = gray;
    public static final int valueColor = darkText;
    public static final int separatorColor = separatorGray;
    public static final int accentColor = accentBlue;
    public static final int swipeRightColor = blue;
    public static final int primaryTextColor = darkText;
    public static final int secondaryTextColor = gray;
    public static final int tertiaryTextColor = hintGray;
    public static final int rowBackgroundColor = white;
}
