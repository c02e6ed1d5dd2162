/*
 * Describes the dashboard card for action sets: its type code, container ids, title, fragment,
 * permission checker and the response class it reads. It decides from a GetActionSetsResponse
 * whether the card has anything to show.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse
import com.sectoralarm.sectoradc.R

class ActionSetDashboardCard : ReorderableCard {

    override val cardTypeEnum: Int
        get() = 14

    override val containerParentId: Int
        get() = 2097152019

    override val containerId: Int
        get() = 2113929235

    override val cardTitleResource: Int
        get() = R.string.action_set_title

    /**
     * The tag comes from the canonical name of the same fragment class that provideFragment
     * creates.
     */
    override val tag: String
        get() = CardActionSetsFragment::class.java.canonicalName

    override fun provideFragment(): AlarmCardFragment {
        return CardActionSetsFragment()
    }

    // The card has data when at least one action set contains actions
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // Any other response type, and null, gives false.
        if (response is GetActionSetsResponse) {
            // For example, sets holding 0 and 3 actions give true, while an empty list or sets
            // that are all empty give false.
            return response.actionSets.any { it.baseActions.isNotEmpty() }
        }
        return false
    }

    override fun getPermissionsChecker(): PermissionsChecker =
        ExecuteActionSetPermissionsChecker()

    /**
     * This is the response type that cardHasData recognises.
     */
    override fun getCardDataClass(): Class<out BaseResponse>? =
        GetActionSetsResponse::class.java
}
