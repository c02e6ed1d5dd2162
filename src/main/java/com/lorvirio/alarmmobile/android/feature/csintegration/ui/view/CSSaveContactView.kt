/*
 * Declares the callbacks a save-contact presenter uses to drive its screen: showing the station
 * name, asking for contacts permission, starting an insert or an edit of a contact from caller ID
 * mappings, and closing the screen.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CSSaveContactPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CSSaveContactView : AlarmView<CSSaveContactPresenter> {

    fun updateMSName(name: String)

    fun showSaveContactActivity(callerIDMappings: ArrayList<CallerIDPhoneMapping>)

    fun showEditContactActivity(savedContactUri: String, callerIDMappings: ArrayList<CallerIDPhoneMapping>)

    fun requestReadContactsPermission()

    fun finishSaveContactFragment()
}
