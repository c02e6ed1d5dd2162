/*
 * Builds the action overlay for a water meter valve card. The title is the valve name, no
 * checkboxes are shown and the card never reports a malfunction. The buttons offered depend on the
 * valve state given at construction. A tap on the title or a button is forwarded to the optional
 * listener. A button tap carries the valve id, the target state stored on the button and the valve
 * name. If no listener is set, taps do nothing.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.lorvirio.alarmmobile.android.view.CardOverlay
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter
import com.sectoralarm.sectoradc.R

/**
 * CardOverlayAdapter for WaterV2 meter cards.
 */
class CardWaterV2OverlayAdapter(
        cardOverlay: CardOverlay,
        context: Context,
        private val waterMeterValveName: String,
        private val waterMeterValveState: Int,
        private val waterMeterValveId: Int,
        private val resources: BaseResourcesCollection<ResTuple>)
    : CardOverlayAdapter(cardOverlay, context) {

    /**
     * Optional receiver for taps; it is set after construction.
     */
    var listener: CardWaterV2ClickListener? = null

    override fun getTitleText(): CharSequence {
        return waterMeterValveName
    }

    override fun getCardButtons(): List<CardOverlayAdapter.CardButton> {
        // 3 = DeviceStatusEnum.OPEN
        val open = resources.getResTuple(3)
        val openButton = WaterV2CardButton(
                mContext.getString(R.string.water_valve_open),
                3,
                open.color,
                open.iconHd)
        // 2 = DeviceStatusEnum.CLOSED
        val close = resources.getResTuple(2)
        val closeButton = WaterV2CardButton(
                mContext.getString(R.string.water_valve_close),
                2,
                close.color,
                close.iconHd)

        // Chooses buttons from the state codes named in the comments above. A closed valve (2)
        // gets only Open, an open valve (3) gets only Close, states 0 or 13 get both, and any
        // other state gets no buttons. For example, state 2 yields listOf(openButton).
        return when {
            waterMeterValveState == 0
                    || waterMeterValveState == 13 -> listOf(openButton, closeButton)
            waterMeterValveState == 2 -> listOf(openButton)
            waterMeterValveState == 3 -> listOf(closeButton)
            else -> emptyList()
        }
    }

    override fun getCardCheckBoxes(): List<CardOverlayAdapter.CardCheckBox> {
        return ArrayList()
    }

    override fun deviceMalfunctionText(): String {
        return ""
    }

    override fun isDeviceInMalfunction(): Boolean {
        return false
    }

    override fun buttonTitleClicked() {
        listener?.onOverlayTitleClick()
    }

    override fun buttonAtPositionClicked(position: Int) {
        // The cast holds because getCardButtons creates only WaterV2CardButton instances. The
        // state stored on the tapped button (3 for open, 2 for close) is sent as the requested
        // target state.
        val cardButton = cardButtons[position] as WaterV2CardButton
        listener?.onOverlayWaterV2ButtonClick(waterMeterValveId,
                cardButton.waterMeterValveState,
                waterMeterValveName)
    }

    override fun getContentDescription(): CharSequence {
        // Reads the title, then on a new line the generic water options hint.
        return "$titleText\n${getString(R.string.accessibility_water_options)}"
    }
}
