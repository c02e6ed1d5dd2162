/*
 * Adapter for the contact-detail rows of the import dialog. It only inflates a row and wraps it in
 * an ImportContactViewHolder, while the base adapter receives the click listener. The dialog
 * passes itself as that listener, so row toggles reach its presenter.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ClickableRecyclableListItemPresentable
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactInfoItem
import com.sectoralarm.sectoradc.R

class ImportContactAdapter(clickListener:
                           OnRecyclerViewClickListener<ClickableRecyclableListItemPresentable<ContactInfoItem>>) :
    BaseRecyclableItemsAdapter<ClickableRecyclableListItemPresentable<ContactInfoItem>,
            ImportContactViewHolder,
            OnRecyclerViewClickListener<ClickableRecyclableListItemPresentable<ContactInfoItem>>>(clickListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImportContactViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing the
        // parent still gives the row's layout parameters their proper type.
        val importContactItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.import_contact_info_row, parent, false)
        return ImportContactViewHolder(importContactItem)
    }
}
