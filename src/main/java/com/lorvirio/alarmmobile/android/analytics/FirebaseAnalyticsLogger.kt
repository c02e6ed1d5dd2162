package com.lorvirio.alarmmobile.android.analytics

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils

/**
 * Named app events (snake_case names and parameters, as Firebase Analytics takes them). No
 * Firebase Analytics library is linked, so the events go to the app's analytics through
 * ADCAnalyticsUtils. Nothing is logged before init.
 */
object FirebaseAnalyticsLogger {

    const val EVENT_OPEN_FEATURE_SCREEN_FROM_CARD = "open_feature_screen_from_card"
    const val PARAM_FEATURE_SCREEN = "feature_screen"

    @Volatile
    private var initialized = false

    fun init() {
        initialized = true
    }

    fun logOpenFeatureScreenFromCardEvent(featureScreen: String) {
        logEvent(EVENT_OPEN_FEATURE_SCREEN_FROM_CARD, hashMapOf(PARAM_FEATURE_SCREEN to featureScreen))
    }

    fun logEvent(eventName: String, params: HashMap<String, String> = HashMap()) {
        if (!initialized) {
            return
        }
        ADCAnalyticsUtils.logEvent(eventName, params)
    }
}
