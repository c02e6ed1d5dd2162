/*
 * Binds one contact detail row: an icon, its category, its value, and a checkbox mirroring the
 * item's checked flag. Tapping the row toggles the checkbox. The checkbox's change listener then
 * writes the new state into the item and reports it to the listener, so row taps and checkbox taps
 * end up in one path.
 */
package com.lorvirio.alarmmobile.android.feature.importcontact.ui.adapter

import android.view.View
import android.widget.ImageView

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemViewHolder
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ClickableRecyclableListItemPresentable
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.ContactInfoItem
import com.lorvirio.alarmmobile.android.feature.importcontact.businesslogic.IconTypeEnum
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.BrandedCheckBox
import com.sectoralarm.sectoradc.R

class ImportContactViewHolder(
    itemView: View
) : BaseRecyclableItemViewHolder<ClickableRecyclableListItemPresentable<ContactInfoItem>,
    OnRecyclerViewClickListener<ClickableRecyclableListItemPresentable<ContactInfoItem>>>(itemView) {

    private var itemIcon: ImageView = itemView.findViewById(R.id.itemIcon)
    private var itemCategory: AlarmTextView = itemView.findViewById(R.id.itemCategory)
    private var itemValue: AlarmTextView = itemView.findViewById(R.id.itemValue)
    /**
     * This is readable from outside but can only be replaced here.
     */
    var itemCheckbox: BrandedCheckBox = itemView.findViewById(R.id.itemCheckbox)
        private set

    override fun onBind(
        clickableItemPresentable:
        ClickableRecyclableListItemPresentable<ContactInfoItem>,
        listener: OnRecyclerViewClickListener<ClickableRecyclableListItemPresentable<ContactInfoItem>>?
    ) {
        // A recycled holder still carries the listeners of its previous item. Clearing them first
        // stops the isChecked assignment below from writing into, and reporting, that old item.
        itemView.setOnClickListener(null)
        itemCheckbox.setOnCheckedChangeListener(null)

        itemIcon.run {
            // Only MOBILE gets the phone icon. Every other type, including any added later, shows
            // the e-mail icon.
            when (clickableItemPresentable.item.itemType) {
                IconTypeEnum.MOBILE -> setImageResource(R.drawable.icn_mobile)
                else -> setImageResource(R.drawable.icn_email)
            }
        }

        itemCategory.text = clickableItemPresentable.item.itemCategory
        itemValue.text = clickableItemPresentable.item.itemValue
        itemCheckbox.isChecked = clickableItemPresentable.item.isItemChecked

        // Screen readers get category and value together, split by a newline.
        itemView.contentDescription =
            "${clickableItemPresentable.item.itemCategory} \n " +
                    "${clickableItemPresentable.item.itemValue}"

        // With a null listener the row is shown but tapping it neither toggles nor reports
        // anything.
        listener?.run {
            itemView.setOnClickListener {
                itemCheckbox.isChecked = itemCheckbox.isChecked.not()
            }

            itemCheckbox.setOnCheckedChangeListener { _, isChecked ->
                clickableItemPresentable.item.isItemChecked = isChecked
                // The item is updated before the listener is called, so the listener sees the new
                // checked state.
                onItemClicked(clickableItemPresentable)
            }
        }
    }
}
