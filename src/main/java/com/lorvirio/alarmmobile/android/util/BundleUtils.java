/*
 * Builds single-entry Bundles and reads values from a Bundle that may be null. Readers fall back
 * to a default, or to null or false, when the bundle is null, and most also fall back when the key
 * is absent. The getAndRemove variants delete the key after reading, so a second read of the same
 * key from the same bundle gives the fallback; a value handed over this way is consumed once.
 * Nothing is kept between calls.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class BundleUtils {

    /**
     * Each newBundle overload returns a new Bundle holding only this key.
     */
    public static Bundle newBundle(String key, int val){
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt(key, val);
        return fragmentBundle;
    }

    public static Bundle newBundle(String key, boolean val){
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putBoolean(key, val);
        return fragmentBundle;
    }

    public static Bundle newBundle(String key, String val){
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString(key, val);
        return fragmentBundle;
    }

    public static Bundle newBundle(String key, Parcelable val){
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putParcelable(key, val);
        return fragmentBundle;
    }

    public static Bundle newBundle(String key, long val){
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putLong(key, val);
        return fragmentBundle;
    }

    public static Bundle newBundle(String key, Serializable val){
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putSerializable(key, val);
        return fragmentBundle;
    }

    /**
     * The default covers both a null bundle and a missing key. The remove call is made even when
     * the key is absent.
     */
    public static int getAndRemoveInt(Bundle bundle, String argKey, int def){
        if(bundle==null){
            return def;
        }
        int retVal = bundle.getInt(argKey, def);
        bundle.remove(argKey);
        return retVal;
    }

    public static int getInt(Bundle bundle, String argKey, int def){
        if(bundle==null){
            return def;
        }

        return bundle.getInt(argKey, def);
    }

    public static String getString(Bundle bundle, String argKey, String def){
        if(bundle==null){
            return def;
        }

        return bundle.getString(argKey, def);
    }

    /**
     * Returns null for a null bundle or a missing key; the caller cannot choose a default.
     */
    public static String getAndRemoveString(Bundle bundle, String argKey){
        if(bundle==null){
            return null;
        }
        String retVal = bundle.getString(argKey);
        bundle.remove(argKey);
        return retVal;
    }

    /**
     * Returns false for a null bundle or a missing key, because Bundle.getBoolean falls back to
     * false.
     */
    public static boolean getAndRemoveBoolean(Bundle bundle, String argKey){
        if(bundle==null){
            return false;
        }
        boolean retVal = bundle.getBoolean(argKey);
        bundle.remove(argKey);
        return retVal;
    }
    /**
     * The cast is unchecked, so a stored Serializable of another type fails with
     * ClassCastException where the caller assigns the result, not here.
     */
    public static <T extends Serializable> T getAndRemoveSerializable(Bundle bundle, String argKey){
        if(bundle==null){
            return null;
        }
        T retVal = (T) bundle.getSerializable(argKey);
        bundle.remove(argKey);
        return retVal;
    }


    public static  <T extends Parcelable> T getAndRemoveParcelable(Bundle bundle, String argKey){
        if(bundle==null){
            return null;
        }
        T retVal = bundle.getParcelable(argKey);
        bundle.remove(argKey);
        return retVal;
    }

    public static boolean getBoolean(Bundle bundle, String argKey){
        return getBoolean(bundle, argKey, false);
    }

    public static boolean getBoolean(Bundle bundle, String argKey, boolean def){
        if(bundle!=null){
            return bundle.getBoolean(argKey, def);
        }
        return def;
    }

    /**
     * Unlike getInt, a key that is present but holds null also gives def, because only a non-null
     * value is returned.
     */
    public static <T extends Serializable> T getSerializable(Bundle bundle, String argKey, T def){
        if(bundle==null){
            return def;
        }
        T retValue = (T) bundle.getSerializable(argKey);
        return retValue != null ? retValue : def;
    }

    /**
     * Same null-to-def rule as getSerializable, but the key is removed whatever it held.
     */
    public static <T extends Serializable> T getAndRemoveSerializable(Bundle bundle, String argKey, T def){
        if(bundle==null){
            return def;
        }
        T retValue = (T) bundle.getSerializable(argKey);
        bundle.remove(argKey);
        return retValue != null ? retValue : def;
    }

    /**
     * Does nothing when bundle is null.
     */
    public static void putBoolean(Bundle bundle, String argKey, boolean value) {
        if (bundle == null) {
            return;
        }
        bundle.putBoolean(argKey, value);
    }
}
