/*
 * Opens url in a Custom Tab, applying toolbarColor when given; a null or empty url is logged and
 * ignored, and a null context does nothing.
 */
package com.lorvirio.alarmmobile.android.util

import android.content.Context
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import com.lorvirio.alarmmobile.core.util.BaseLogger

fun CustomTabsIntent.Builder.launchUrl(context: Context?, url: String?, toolbarColor: Int?) {
    if (url.isNullOrEmpty()) {
        BaseLogger.e("Null or empty url for CustomTabsIntent")
        return
    }

    context?.let {
        toolbarColor?.let {
            this.setToolbarColor(it)
        }
        this.build().launchUrl(it, Uri.parse(url))
    }
}
