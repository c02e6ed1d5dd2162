/*
 * Picks the typeface for a glyph character. Two font files are loaded from the app's assets on
 * first use and cached in static fields for later calls.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.content.Context;
import android.graphics.Typeface;

public class GlyphConstants {

    private static Typeface adcTypeface;
    private static Typeface fontAwesomeTypeface;

    public static Typeface getCorrectTypeface(Context context, char glyphChar){
        // The Context is only used while a typeface is still null; later calls reuse the cached
        // typefaces.
        ensureTypefacesLoaded(context);

        // Only this glyph comes from the Font Awesome set, all others from the custom typeface
        if(glyphChar == '\uf071')
            return fontAwesomeTypeface;

        return adcTypeface;
    }

    private static void ensureTypefacesLoaded(Context context){
        if(adcTypeface == null)
            adcTypeface = Typeface.createFromAsset(context.getAssets(), "adc-typeface.ttf");

        if(fontAwesomeTypeface == null)
            fontAwesomeTypeface = Typeface.createFromAsset(context.getAssets(), "fa-typeface.ttf");
    }
}
