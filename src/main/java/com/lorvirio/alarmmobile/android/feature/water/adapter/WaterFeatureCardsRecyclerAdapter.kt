/*
 * Feeds a RecyclerView with water feature cards. The card count and each position's view type come
 * from waterDelegate. onCreateViewHolder turns the type value back into a FeatureCardTypeEnum to
 * choose a holder. Each holder is built from a shared outer card container plus a type-specific
 * content layout and is given its matching delegate. Binding and window attachment are passed
 * straight to the holder.
 */
package com.lorvirio.alarmmobile.android.feature.water.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.feature.featurecards.businessobject.FeatureCardTypeEnum
import com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.holder.BaseFeatureCardViewHolder
import com.lorvirio.alarmmobile.android.feature.water.ui.view.holder.WaterSensorsFeatureCardViewHolder
import com.lorvirio.alarmmobile.android.feature.water.ui.view.holder.WaterUsageFeatureCardViewHolder
import com.lorvirio.alarmmobile.android.feature.water.ui.view.holder.WaterValveFeatureCardViewHolder
import com.lorvirio.alarmmobile.android.util.inflateLayout
import com.sectoralarm.sectoradc.R

class WaterFeatureCardsRecyclerAdapter(
        private val waterDelegate: WaterFeatureCardAdapterDelegate,
        private val waterUsageDelegate: WaterUsageFeatureCardAdapterDelegate,
        private val waterValveDelegate: WaterValveFeatureCardAdapterDelegate
) : RecyclerView.Adapter<BaseFeatureCardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFeatureCardViewHolder {

        // The outer container is inflated before the type is checked, so each holder gets its own
        // fresh card frame.
        val container = parent.inflateLayout(R.layout.feature_card_layout)

        // Only the three water types are handled; any other value returned by getItemViewType
        // throws here, so a new card type needs its own branch.
        return when (FeatureCardTypeEnum.Converter.fromInt(viewType)) {

            FeatureCardTypeEnum.WATER_SENSORS ->

                WaterSensorsFeatureCardViewHolder(
                        container,
                        parent.inflateLayout(R.layout.water_sensors_feature_card_layout),
                        waterDelegate
                )

            FeatureCardTypeEnum.WATER_USAGE ->

                WaterUsageFeatureCardViewHolder(
                        container,
                        parent.inflateLayout(R.layout.water_usage_feature_card_layout),
                        waterUsageDelegate
                )

            FeatureCardTypeEnum.WATER_VALVE ->

                WaterValveFeatureCardViewHolder(
                        container,
                        parent.inflateLayout(R.layout.water_valve_feature_card_layout),
                        waterValveDelegate
                )

            else -> {

                throw IllegalArgumentException("Unexpected view type=$viewType")
            }
        }
    }

    /**
     * The holder fills itself from its position; the adapter hands it no data of its own.
     */
    override fun onBindViewHolder(holder: BaseFeatureCardViewHolder, position: Int) = holder.update(position)

    override fun onViewAttachedToWindow(holder: BaseFeatureCardViewHolder) = holder.onViewAttachedToWindow()

    /**
     * Count and view types come only from waterDelegate, so waterUsageDelegate and
     * waterValveDelegate are used only inside their holders.
     */
    override fun getItemCount(): Int = waterDelegate.getFeatureCardsCount()

    override fun getItemViewType(position: Int): Int = waterDelegate.getFeatureCardType(position).value
}
