package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.sectoralarm.sectoradc.R

/**
 * The row that adds a contact to a section of the contacts list.
 *
 * @param isEcv true when the contact added is for enhanced call verification
 */
data class CSAddContactPresentable(val isEcv: Boolean) : UpdatablePresentable {

    override fun getPresentableType(): Int = R.layout.cs_integration_add_contact_row_item
}
