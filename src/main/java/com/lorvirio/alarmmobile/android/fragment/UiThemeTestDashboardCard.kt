/*
 * Describes a theme test card that has no data type. getCardDataClass returns null, cardHasData is
 * false for every response, and the permission check always passes, which leaves only the
 * fragment, title and container ids.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class UiThemeTestDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse>? =
        null

    override fun <T : BaseResponse?> cardHasData(response: T)= false

    override fun getPermissionsChecker(): PermissionsChecker =
        PermissionsChecker { true }

    override fun provideFragment(): AlarmCardFragment = CardUiThemeTestFragment()

    override val tag: String
        get() = CardUiThemeTestFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_ui_theme_test

    override val cardTypeEnum: Int
        get() = -1

    override val containerId: Int
        get() = R.id.container_ui_theme_test_card

    override val containerParentId: Int
        get() = R.id.container_ui_theme_test_parent
}
