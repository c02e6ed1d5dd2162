/*
 * Describes the weather dashboard card for GetWeatherForecastSummariesResponse, with a
 * no-permission checker and CardWeatherFragment. cardHasData still reports whether forecasts
 * exist. shouldShowCard, however, returns false for whatever AlarmApplication is passed in,
 * whatever the forecast data.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.util.CollectionUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetWeatherForecastSummariesResponse
import com.sectoralarm.sectoradc.R

internal class WeatherDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> =
        GetWeatherForecastSummariesResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // CollectionUtils.isNullOrEmpty treats a null forecasts list the same as an empty one, so
        // both give false, as does any other response type.
        return response is GetWeatherForecastSummariesResponse && !CollectionUtils.isNullOrEmpty(response.forecasts)
    }

    override fun getPermissionsChecker(): PermissionsChecker =
        NoPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardWeatherFragment()
    }

    override val tag: String
        get() = CardWeatherFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.weather_card_title

    override val cardTypeEnum: Int
        get() = 5

    override val containerId: Int
        get() = R.id.container_weather_card

    override val containerParentId: Int
        get() = R.id.container_weather_parent

    // Disabling the card from view.
    override fun shouldShowCard(alarmApplication: AlarmApplication): Boolean {
        return false
    }
}
