package com.lorvirio.alarmmobile.android.debug

import android.content.Context
import com.lorvirio.alarmmobile.android.AlarmMobile

/**
 * readFunc's value is looked up in readOptionsFunc's list. showSecondaryText receives the
 * resulting index, or selectedPositionNotFound's fallback.
 */
class DebugFeatureRadioItem(
    val featureName: String,
    val requiresClearSession: Boolean,
    // called when read function returns a value we don't recognize in the list
    val selectedPositionNotFound: (String) -> Int,
    val showSecondaryText: (Int) -> Boolean,
    val readFunc: () -> String,
    val readOptionsFunc: () -> List<String>,
    val writeFunc: (String, Context) -> Unit,
    val onBackPressedFunc: (AlarmMobile) -> Unit
)
