/*
 * Renders one pager page with up to two care receiver cards from an AmbientCardPresentable. The
 * layout is inflated once, and DoubleAmbientCareRecipientsViewHolder holds its left and right
 * halves. refresh fills both halves through AmbientCareGiverViewHelper and wires their clicks to
 * the listener. refresh(item) swaps in a new presentable and then redraws.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.AmbientCareReceiverViewClickListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientCareGiverViewHelper
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage
import com.sectoralarm.sectoradc.R

class AmbientCareGiverCardPage(
    private val context: Context,
    presentable: AmbientCardPresentable,
    private val drawableCache: MutableMap<Int, Drawable>?,
    private var shouldCenterItem: Boolean
) : CardPagerPage<AmbientCardPresentable> {

    /**
     * This field is read only when a card is clicked, so setCareReceiverViewClickListener must run
     * before the first click or the access throws.
     */
    private lateinit var careReceiverViewClickListener: AmbientCareReceiverViewClickListener

    var presentable: AmbientCardPresentable = presentable
        private set

    private val view: View = LayoutInflater
            .from(context)
            .inflate(R.layout.ambient_card_two_care_recipients, null)

    private val viewHolder: DoubleAmbientCareRecipientsViewHolder = DoubleAmbientCareRecipientsViewHolder(view)

    override fun getPage(): View {
        return view
    }

    override fun refresh() {
        viewHolder.firstViews.run {
            AmbientCareGiverViewHelper.updateSingleUserCard(this, presentable.leftItem, drawableCache)

            // Inside run, view resolves to firstViews.view, so the click target is the left
            // container and not the whole page. The listener reads presentable when clicked.
            view.setOnClickListener {
                careReceiverViewClickListener.onCareReceiverViewClicked(presentable.leftItem)
            }
        }
        presentable.rightItem.let {
            it?.let { rightItem ->
                viewHolder.secondViews.run {
                    AmbientCareGiverViewHelper.updateSingleUserCard(this, rightItem, drawableCache)
                    // Needed because an earlier refresh with no right item may have hidden this
                    // container.
                    view.visibility = View.VISIBLE

                    view.setOnClickListener {
                        careReceiverViewClickListener.onCareReceiverViewClicked(rightItem)
                    }
                }
            } ?: run {
                // GONE gives the empty right slot's space away, while INVISIBLE keeps that space
                // so the page keeps its two-slot layout.
                viewHolder.secondViews.view.visibility = if (shouldCenterItem) View.GONE else View.INVISIBLE
            }
        }
    }

    override fun refresh(item: AmbientCardPresentable) {
        this.presentable = item
        refresh()
    }

    fun setCareReceiverViewClickListener(listener: AmbientCareReceiverViewClickListener) {
        careReceiverViewClickListener = listener
    }
}
