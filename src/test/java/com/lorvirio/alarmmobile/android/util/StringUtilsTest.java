/*
 * Checks the short relative-time strings: a time 61 seconds ago reads 1m, and one 13 hours and one
 * minute ago reads 13h, so the odd minute is left out.
 */
package com.lorvirio.alarmmobile.android.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The short relative times of the ambient tiles (13 hours -> 13h). */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void shortRelativeTimeGivesMinutesAndHoursInTheirShortForms() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        long now = System.currentTimeMillis();

        assertEquals("1m", StringUtils.getShortRelativeTime(now - 61_000L, resources));
        assertEquals("13h", StringUtils.getShortRelativeTime(now - 13 * 3_600_000L - 60_000L, resources));
    }
}
