/*
 * Static helpers used across the Android app, extending the shared base utilities. They convert
 * arrays and collections, parse a semicolon-and-comma list into an ordered map with integer keys,
 * build a UI preference query value, open a store listing with a web fallback, and make small
 * checks on feature flags, footer state and inclusive ranges. The class has no fields, so the
 * methods share no state and can be called in any order.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;

import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseUtils;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public class Utils extends BaseUtils {

    public static void assertMainThread() {
        Util.assertMainThread();
    }

    /**
     * An empty array has no true element, so it returns true.
     */
    public static boolean areAllFalse(boolean[] array) {
        for (boolean b : array) {
            if (b) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null collection gives an empty array. Otherwise elements are copied in iteration order and
     * unboxed one by one, so a null element throws NullPointerException.
     */
    public static int[] collectionToIntArray(Collection<Integer> integers) {
        int[] ints;
        if (integers == null) {
            ints = new int[0];
        } else {
            ints = new int[integers.size()];
            int i = 0;
            for (int n : integers) {
                ints[i++] = n;
            }
        }

        return ints;
    }

    /**
     * A linear scan that returns on the first match; ints must not be null.
     */
    public static boolean integerExistsInIntArray(int key, int[] ints) {

        for (int i = 0; i < ints.length; ++i) {
            if (key == ints[i]) {
                return true;
            }
        }

        return false;
    }

    public static ArrayList<Double> integerArrayListToDoubleArrayList(ArrayList<Integer> integers) {
        ArrayList<Double> doubles = new ArrayList<Double>();
        for (Integer integer : integers) {
            doubles.add((double) integer);
        }
        return doubles;
    }

    /**
     * Entries that are not resources read as 0. The TypedArray is recycled before returning, so it
     * must not be used afterwards.
     */
    public static int[] typedArrayToResourceIdArray(int arrayResourceId, Resources resources) {
        TypedArray typedArray = resources.obtainTypedArray(arrayResourceId);
        int numResources = typedArray.length();
        int[] resourceIds = new int[numResources];
        for (int i = 0; i < numResources; i++) {
            resourceIds[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();

        return resourceIds;
    }

    /**
     * Parses "key,value" pairs separated by ";" into a map kept in input order. Pieces without a
     * comma are skipped and text after a second comma is dropped. A repeated key keeps its first
     * position but takes the last value, and a non-numeric key throws NumberFormatException.
     * Example: "1,a;2,b;3" gives {1=a, 2=b}.
     */
    public static LinkedHashMap<Integer, String> getHashMapFromString(String rawData) {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();

        if (!BaseStringUtils.isNullOrEmpty(rawData)) {
            String[] values = rawData.split(";");
            if (values.length > 0) {
                for (String value : values) {
                    String[] mapItem = value.split(",");
                    if (mapItem.length > 1) {
                        map.put(Integer.parseInt(mapItem[0]), mapItem[1]);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Builds a two-character value with the dark-mode digit first and the high-contrast digit
     * second: true gives "10", false gives "00".
     */
    public static String getUIPreferencesQueryParam(boolean darkMode) {
        // High contrast is always off
        String queryParam = darkMode ? "1" : "0";
        String highContrast = "0";
        queryParam += highContrast;
        BaseLogger.i("HighContrast is:  " + highContrast);
        BaseLogger.i("DarkMode is:  " + darkMode);
        return queryParam;
    }

    /**
     * Tries the market scheme first; if no activity handles it, falls back to the web listing URL,
     * and that second launch is not caught.
     */
    public static void sendToPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ex) {
            BaseLogger.w(ex, "Failed to find app to interact with the file");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isBottomNavActive() {
        return DebugFeatureFlags.INSTANCE.getUseBottomNav();
    }

    public static boolean isDarkThemeActive(Resources res) {
        return false;
    }

    /**
     * Only SHOW returns true; every other constant falls through to false.
     */
    public static boolean shouldShowPoweredByFooter(PoweredByFooterState poweredByFooterState) {
        switch (poweredByFooterState) {
            case SHOW:
                return true;
        }
        return false;
    }

    /**
     * Both bounds are inclusive, so isBetween(5, 1, 5) is true, and every number gives false when
     * min is greater than max.
     */
    public static boolean isBetween(int number, int min, int max) {
        return min <= number && number <= max;
    }
}
