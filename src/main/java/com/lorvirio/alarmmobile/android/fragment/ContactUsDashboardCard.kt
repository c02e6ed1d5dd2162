/*
 * Describes the Contact Us dashboard card. It keys on GetDashboardResponse, checks permissions
 * with ContactUsPermissionsChecker, creates a CardContactUsFragment tagged with that class's
 * canonical name, and places it in the contact-us container pair.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.ContactUsPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

class ContactUsDashboardCard: ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetDashboardResponse::class.java

    /**
     * Any GetDashboardResponse counts as data, whatever it contains; null or any other response
     * type gives false.
     */
    override fun <T : BaseResponse?> cardHasData(response: T) = response is GetDashboardResponse

    override fun getPermissionsChecker(): PermissionsChecker = ContactUsPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardContactUsFragment()

    override val tag: String
        get() = CardContactUsFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_contact_us

    override val cardTypeEnum: Int
        get() = 11

    override val containerId: Int
        get() = R.id.samsung_card_contact_us

    override val containerParentId: Int
        get() = R.id.samsung_card_contact_us_parent
}
