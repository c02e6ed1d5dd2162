package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.sectoralarm.sectoradc.R

/**
 * A contact in the contacts list.
 *
 * @param isDraggableState true while the contacts are being sorted, when the row shows its drag
 *                         handle instead of opening the contact
 * @param order            the contact's place in the calling order of its section, from 1
 */
data class CSContactPresentable(
    val contact: CSContact,
    var isDraggableState: Boolean = false,
    var order: Int = 0
) : UpdatablePresentable {

    override fun getPresentableType(): Int = R.layout.cs_integration_contact_row_item
}
