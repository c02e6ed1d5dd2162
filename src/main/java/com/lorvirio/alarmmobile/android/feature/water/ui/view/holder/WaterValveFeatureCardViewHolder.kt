/*
 * Renders one water valve card in a feature-card list and routes its clicks. Binding goes through
 * the delegate: update asks it to bind this holder at a position, and it is expected to call back
 * setItem with a presentable. setItem gives the card body a click listener keyed by the
 * presentable id, then builds a state adapter that pushes the presentable into the body view. The
 * body and the overlay share one click listener adapter, and cardAdapter exists only after the
 * first setItem call.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view.holder

import android.view.View

import com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.holder.BaseFeatureCardViewHolder
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterValveFeatureCardAdapterDelegate
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.ui.view.CardWaterV2OverlayAdapter
import com.lorvirio.alarmmobile.android.feature.water.ui.view.FeatureCardWaterValvePresentableStateAdapter
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterMeterValvePageView
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterValveFeatureCardClickListenerAdapter
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterValveFeatureCardView
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.sectoralarm.sectoradc.R

class WaterValveFeatureCardViewHolder(
        itemView: View,
        cardContentsView: View,
        private val delegate: WaterValveFeatureCardAdapterDelegate
) : BaseFeatureCardViewHolder(itemView, cardContentsView, true), WaterValveFeatureCardView {
    // Initialize in setItem() when we can pass the presentable.
    private lateinit var cardAdapter: FeatureCardWaterValvePresentableStateAdapter
    /**
     * Looked up once at construction, so the item layout must contain this id; a missing view
     * fails when the holder is created, not at bind time.
     */
    private val cardBody: WaterMeterValvePageView = itemView.findViewById(R.id.water_water_valve_feature_card_body)
    /**
     * One instance serves both the card body and every overlay built in showOverlay, and it
     * reports clicks back through this holder and the delegate.
     */
    private val clickListenerAdapter: WaterValveFeatureCardClickListenerAdapter = WaterValveFeatureCardClickListenerAdapter(this, delegate)

    override fun update(position: Int) {
        delegate.onBindWaterValveFeatureCardViewHolder(this, position)
    }

    override fun onViewAttachedToWindow() {
        // Re-binds on every attach, so a recycled holder shows data for its current adapter
        // position rather than stale content.
        update(adapterPosition)
    }

    override fun setItem(presentable: WaterMeterValvePresentable) {
        cardBody.setCardBodyClickListener(clickListenerAdapter, presentable.id)
        // A new state adapter replaces the previous one on each call; updateView draws the
        // presentable into cardBody straight away.
        cardAdapter = FeatureCardWaterValvePresentableStateAdapter(cardBody, presentable)
        cardAdapter.updateView()
    }

    override fun showProgressIndicator() {
        progressBar.startAnimation(false)
    }

    override fun showOverlay(waterValveName: String, descriptionColor: Int, backgroundColor: Int) {
        // A fresh overlay adapter is built on each call, with the valve resources taken from the
        // holder's context.
        val overlayAdapter = CardWaterV2OverlayAdapter(cardOverlay, itemView.context, waterValveName, descriptionColor, backgroundColor, ItemResourceUtils.getWaterMeterValveResources(itemView.context))
        overlayAdapter.listener = clickListenerAdapter
        overlayAdapter.update()
        cardOverlay.show()
    }

    override fun hideOverlay() {
        cardOverlay.hide()
    }

}
