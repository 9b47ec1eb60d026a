package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Replaces the system font named by Constants.DEFAULT_FONT with the app font
 * Constants.REQUIRED_FONT, so views using that family draw in the app font.
 */
public class TypefaceUtil {

    /**
     * Failures (missing asset, platform without the field) are only logged and the system font
     * stays.
     */
    @SuppressWarnings("unchecked")
    public static void overrideFont(Context context) {
        try {
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), Constants.REQUIRED_FONT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 families are looked up by lower-case name in the system font map.
                Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
                mapField.setAccessible(true);
                ((Map<String, Typeface>) mapField.get(null)).put(Constants.DEFAULT_FONT.toLowerCase(), customFont);
            } else {
                Field fontField = Typeface.class.getDeclaredField(Constants.DEFAULT_FONT);
                fontField.setAccessible(true);
                fontField.set(null, customFont);
            }
        } catch (Exception e) {
            Log.w("TypefaceUtil", "Can not override " + Constants.DEFAULT_FONT + ": " + e);
        }
    }
}
