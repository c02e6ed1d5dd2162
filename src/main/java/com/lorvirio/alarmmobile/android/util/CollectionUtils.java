/*
 * Gives callers one test that covers both a null collection and an empty one.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
