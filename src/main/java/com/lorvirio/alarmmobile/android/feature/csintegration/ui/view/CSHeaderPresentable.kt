package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import androidx.annotation.StringRes

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.sectoralarm.sectoradc.R

/**
 * The header of a section of the contacts list: the enhanced call verification contacts, or the
 * other emergency contacts. While the contacts are sorted, an empty section says so.
 *
 * @param isEcvSection            true for the enhanced call verification section
 * @param isNoContactsTextEnabled whether this section may say it has no contacts
 * @param isDraggableState        true while the contacts are being sorted
 * @param isNoContactsTextVisible true when no contact is in the section
 */
data class CSHeaderPresentable(
    @StringRes val titleRes: Int,
    val isEcvSection: Boolean,
    val isNoContactsTextEnabled: Boolean,
    var isDraggableState: Boolean,
    var isNoContactsTextVisible: Boolean
) : UpdatablePresentable {

    override fun getPresentableType(): Int = R.layout.cs_integration_contacts_header_item
}
