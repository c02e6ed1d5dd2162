package com.lorvirio.alarmmobile.android.debug

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter

/**
 * Simple debug feature toggle which gets its checked flag from the preferences adapter
 * for the given feature, and writes changes in settings back in shared prefs. Optionally
 * run additional update functionality after the value has been written.
 *
 * @param preferencesAdapter The preferences adapter instance to use.
 * @param enabled True if the feature should be enabled right away.
 * @param onUpdate Additional update function, called after the value is stored. The toggle value is passed.
 * @param onBackPressedFunc Function to override default back-pressed behavior of same name on the toggle item.
 */
class SharedPrefsDebugFeatureToggleItem (
        debugFeature: DebugFeature,
        private val preferencesAdapter: BasePreferencesAdapter,
        enabled: Boolean = false,
        onUpdate: (Boolean) -> Unit = {},
        onBackPressedFunc: (AlarmMobile) -> Unit = {}
        ) : DebugFeatureToggleItem(
            debugFeature.featureName,
            enabled,
            { preferencesAdapter.getBoolean(debugFeature.toString(), debugFeature.defaultValue) },
            {
                // The value is written under the same key the getter reads, and stored before
                // onUpdate runs, so onUpdate sees a value the getter already returns. The key is
                // debugFeature.toString() and the display name is getFeatureName(), so they may
                // differ.
                preferencesAdapter.putBoolean(debugFeature.toString(), it)
                onUpdate(it)
            },
            onBackPressedFunc)
