/*
 * Same test as CollectionUtils.isNullOrEmpty, typed for List arguments.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
