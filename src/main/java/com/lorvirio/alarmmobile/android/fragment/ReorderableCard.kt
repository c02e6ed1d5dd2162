package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * A dashboard card the user can show, hide and move. Its place and visibility are kept under
 * its card type number, and it is shown only when the response it depends on has data for it.
 */
interface ReorderableCard : DashboardCard {

    /**
     * @return The card type number the dashboard card settings use for this card
     */
    val cardTypeEnum: Int

    /**
     * @return The response class whose arrival can change this card's data
     */
    fun getCardDataClass(): Class<out BaseResponse>?

    /**
     * @return true if the response holds something for this card to show. The response is null
     * until one has been received.
     */
    fun <T : BaseResponse?> cardHasData(response: T): Boolean
}
