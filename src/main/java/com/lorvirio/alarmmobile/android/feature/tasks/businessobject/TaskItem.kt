package com.lorvirio.alarmmobile.android.feature.tasks.businessobject

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum

/**
 * One task of the customer's task list: what it is about, the texts shown for it, whether it is
 * done, and the web page that performs it when the feature has no screen of its own. Tasks this
 * version of the app cannot perform are not supported and are left out.
 */
class TaskItem(
        var feature: FeatureEnum = FeatureEnum.UNKNOWN,
        var messageHeader: String = "",
        var messageDescription: String = "",
        var buttonLabel: String = "",
        var isCompleted: Boolean = false,
        var webView: WebViewItemEnum = WebViewItemEnum.NOT_SET
) {
    /**
     * A task needs a known feature, and a feature without its own screen needs a web page.
     */
    val isSupported: Boolean
        get() = when (feature) {
            FeatureEnum.UNKNOWN -> false
            FeatureEnum.REVIEW_NOTIFICATIONS,
            FeatureEnum.SETUP_SCENES,
            FeatureEnum.REVIEW_USER_CODES_AND_LOGINS,
            FeatureEnum.VERIFY_LOGIN_SECURITY,
            FeatureEnum.REVIEW_VIDEO_AND_RECORDING_RULES -> true
            else -> webView != WebViewItemEnum.NOT_SET
        }
}
