package com.lorvirio.alarmmobile.android.feature.dashboard.ui.delegate

import android.content.Intent
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemGroupSwitcher
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.TransitionToNativeView
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.BundleUtils

//TODO: Unit testable
class OnDialogFinishedDelegate {

    /**
     * Handles the resultCode from a dialog being closed.
     * If resultCode is 0, switch systems based on the intent.
     * Otherwise, collapse the spinnerSwipeViewCollapser.
     * @param resultCode an int returned from the dialog's interaction
     * @param intent the intent for the switch system / switch systemGroup bundles
     * @param systemSwitcher the class with switchSystem()
     * @param systemGroupSwitcher the class with switchSystemGroup()
     * @param spinnerSwipeViewCollapser the class with collapseSpinnerSwipeView()
     */
    fun handleResultCode(resultCode: Int, intent: Intent, systemSwitcher: SystemSwitcher?, systemGroupSwitcher : SystemGroupSwitcher?, spinnerSwipeViewCollapser: SpinnerSwipeViewCollapser?) {

        // These are keys inside the "EXTRA_ARGS" bundle. Being locals, they must stay in step with
        // whatever builds that bundle.
        val SYSTEM_GROUP_EXTRA = "TARGET_SYSTEM_GROUP_ID"
        val SYSTEM_SWTICHER_EXTRA = "TARGET_CUSTOMER_ID"
        val SWITCHING_OVERRIDE_EXTRA = "KEY_SWITCHING_SYSTEM_FROM"

        when (resultCode) {
            // Result code 0 is a switch request. Any other code only collapses the spinner view.
            0 -> {
                /* Need to determine if this bundle is trying to switch to a system or systemGroup */
                val switchToBundle = intent.getBundleExtra("EXTRA_ARGS")
                /* If this is a system switch - for Multi-system access*/
                val targetSystemId = BundleUtils.getInt(switchToBundle, SYSTEM_SWTICHER_EXTRA, TransitionToNativeView.INVALID_CUSTOMER_ID)
                // A valid customer id takes priority, and the return means the group id is never
                // read.
                if (targetSystemId != TransitionToNativeView.INVALID_CUSTOMER_ID) {

                    ADCAnalyticsUtilsActions.feature(
                            "Multi_System_Access", "Dashboard", "Switch_Systems_Dropdown")

                    // A null systemSwitcher skips the switch silently, but the analytics event
                    // above is still recorded.
                    systemSwitcher?.switchSystem(targetSystemId, BundleUtils.newBundle(SWITCHING_OVERRIDE_EXTRA, SwitchingSystemFrom.BOTTOM_SHEET_MENU))
                    return
                } else {
                    /* Assume it's a SystemGroup switch - for SystemGroups */
                    val targetSystemGroupId = BundleUtils.getInt(switchToBundle, SYSTEM_GROUP_EXTRA, TransitionToNativeView.INVALID_CUSTOMER_ID)
                    // Without a valid group id and a switcher, code 0 does nothing. The spinner
                    // view is not collapsed either.
                    if (targetSystemGroupId != TransitionToNativeView.INVALID_CUSTOMER_ID && null != systemGroupSwitcher) {
                        systemGroupSwitcher.switchSystemGroup(targetSystemGroupId)
                    }

                }
            }
            else -> spinnerSwipeViewCollapser?.collapseSpinnerSwipeView()
        }
    }

    companion object
}
