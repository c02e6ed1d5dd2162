/*
 * Sends app logging through Timber and forwards selected entries to the crash reporter. init must
 * run first so the CrashReportingTree is planted. r logs at error level under the BaseLogger tag.
 * dropBreadCrumb logs at info level under the "BreadCrumb" tag, which the tree's filter relies on
 * to keep breadcrumbs while dropping all other info output.
 */
package com.lorvirio.alarmmobile.android.util;

import android.util.Log;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import timber.log.Timber;

public class AlarmLogger extends BaseLogger {

    private static final String LOG_FILE_NAME = "Sector"
            + BaseStringUtils.capitalize("release") + ".log";

    public static synchronized void init() {
        Timber.plant(new CrashReportingTree());
    }

    public static synchronized void r(final String message) {
        // Timber.tag applies only to the next logging call, so the tag must be set directly before
        // the call it labels.
        Timber.tag(getTag());
        Timber.e(message);
    }

    public static synchronized void r(final Throwable t, final String message) {
        Timber.tag(getTag());
        Timber.e(t, message);
    }

    public static synchronized void dropBreadCrumb(final String message) {
        Timber.tag("BreadCrumb");
        Timber.i(message);
    }

    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(final int priority, final String tag, final String message, final Throwable t) {
            // Verbose and debug entries never reach the crash reporter. Info entries reach it only
            // when tagged "BreadCrumb". Warn, error and assert always send their message.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            if (priority == Log.INFO && !"BreadCrumb".equals(tag)) {
                return;
            }

            CrashReporter.log(message);

            // Only warn and error entries that carry a throwable also report the exception. An
            // assert entry with a throwable sends just its message.
            if (t != null && (priority == Log.ERROR || priority == Log.WARN)) {
                CrashReporter.logException(t);
            }
        }
    }

}
