/*
 * Feeds a RecyclerView with one card per care receiver. Each row inflates the single-recipient
 * card layout. Binding hands the row's views, its item and one drawable cache shared by the whole
 * adapter to AmbientCareGiverViewHelper, then wires a tap on the card to the click listener with
 * that same item.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.AmbientCareReceiverViewClickListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientCareGiverViewHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.SingleAmbientCareRecipientsViewHolder
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.sectoralarm.sectoradc.R

class AmbientCareRecipientsRecyclerAdapter(
    private val careReceiverViewClickListener: AmbientCareReceiverViewClickListener
) : RecyclerView.Adapter<SingleAmbientCareRecipientsViewHolder>() {
    /**
     * Assigning a new list sends no change notification, so the caller has to refresh the adapter
     * after setting it.
     */
    var items: List<AmbientCareReceiverItem> = emptyList()
    /**
     * This cache lives as long as the adapter and is passed to every bind, so entries stored while
     * drawing one row can be reused by the others.
     */
    private val drawableCache = mutableMapOf<Int, Drawable>()
    private val mCareGiverCardContentHelper = AmbientCareGiverViewHelper

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleAmbientCareRecipientsViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.ambient_card_single_care_recipient, parent, false)

        return SingleAmbientCareRecipientsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SingleAmbientCareRecipientsViewHolder, position: Int) {
        mCareGiverCardContentHelper.updateSingleUserCard(holder.views, items[position], drawableCache)
        holder.views.view.setOnClickListener { careReceiverViewClickListener.onCareReceiverViewClicked(items[position]) }
    }

    override fun getItemId(position: Int): Long {
        return items[position].careReceiverId.toLong()
    }
}
