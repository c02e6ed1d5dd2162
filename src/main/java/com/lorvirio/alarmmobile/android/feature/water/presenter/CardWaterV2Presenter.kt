package com.lorvirio.alarmmobile.android.feature.water.presenter

import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2Client
import com.lorvirio.alarmmobile.android.feature.water.ui.view.CardWaterV2ClickListener
import com.lorvirio.alarmmobile.android.feature.water.ui.view.CardWaterV2View
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CardWaterV2Presenter : AlarmPresenter<CardWaterV2View, WaterV2Client>, CardWaterV2ClickListener {

    /**
     * The card's footer has been laid out; selectedTab is the footer tab to reopen, negative for
     * none.
     */
    fun onGlobalLayout(selectedTab: Int)
}
