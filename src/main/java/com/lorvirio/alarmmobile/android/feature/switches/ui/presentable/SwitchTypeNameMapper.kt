/*
 * Gives the localized section title for a switch type. Sirens get their own title, while UNKNOWN
 * and GENERIC share the others string. The when must cover every type, so a new SwitchType has to
 * be added here.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

import android.content.Context

import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchType
import com.sectoralarm.sectoradc.R

class SwitchTypeNameMapper(private val context: Context) {

    operator fun invoke(inputModel: SwitchType): String =
        when (inputModel) {
            SwitchType.SIRENS -> context.getString(R.string.switch_type_sirens)
            SwitchType.UNKNOWN,
            SwitchType.GENERIC -> context.getString(R.string.switch_type_others)
        }
}
