package com.lorvirio.alarmmobile.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.webkit.WebViewCompat

import com.lorvirio.alarmmobile.core.util.BaseLogger

/**
 * Finds a valid Android WebView package name for a given context.
 * Checks in this order:
 *  - The current WebView provider package
 *  - com.google.android.webview if no current WebView package is found
 *  - com.android.webview if neither of the above are found
 *
 * @param context Context.
 *
 * @return Package name of a valid WebView package, or an empty string if none was found.
 */
@Suppress("FunctionNaming")
fun findWebViewPackage(context: Context): String {
    // The provider reported by the system wins. The fixed package names are checked only when it
    // returns null, and the Google one is checked before the AOSP one.
    val packageInfo = WebViewCompat.getCurrentWebViewPackage(context)
    return if (packageInfo != null) {
        packageInfo.packageName
    } else if (isPackageInstalled(context, "com.google.android.webview")) {
        "com.google.android.webview"
    } else if (isPackageInstalled(context, "com.android.webview")) {
        "com.android.webview"
    } else {
        ""
    }
}

/**
 * Returns true if a package is installed, i.e. the package manager has package info for it.
 */
@Suppress("FunctionNaming")
@SuppressLint("QueryPermissionsNeeded")
fun isPackageInstalled(context: Context, packageName: String): Boolean {
    val pm = context.packageManager
    // A package counts as installed when the package manager returns package info for it. An
    // unknown package name means false.
    return try {
        pm.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Start the WebView package settings menu.
 */
@Suppress("FunctionNaming")
fun startWebViewSettingsActivity(context: Context) {
    val packageNameString = findWebViewPackage(context)
    // An empty name means no WebView package was found, so nothing is launched.
    if (packageNameString.isNotEmpty()) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageNameString, null)
        )
        // Without NEW_TASK, startActivity fails when the context is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/**
 * Static helper function to log the exceptions for Web View browser
 */
fun logWebViewError(e: Exception) {
    when {
        // Matching is done on the message text. A null message falls through to the generic
        // branch.
        e.message?.contains("No WebView installed") == true -> BaseLogger.w(e, "WebView is disabled ${e.message}")
        else -> BaseLogger.w(e, "Exception caught in WebView ${e.message}")
    }
}
