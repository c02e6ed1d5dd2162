/*
 * Shows a screen for saving a phone contact built from caller ID phone mappings, acting as the
 * passive view of a presenter. A button tap reports whether READ_CONTACTS is held, and the
 * presenter then drives the screen through the view callbacks: asking for the permission, opening
 * the contacts app to insert a new contact, or opening an edit screen for a contact URI it already
 * holds. Permission and activity results come back here and are forwarded to the presenter by
 * request code, so each code used when launching must match the one checked in the result
 * handlers.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPreferences
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CSSaveContactPresenter
import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CSSaveContactPresenterImpl
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.helper.CSSaveContactHelper
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.sectoralarm.sectoradc.R

class CSSaveContactFragment : AlarmMvpFragment<AlarmNoClient, CSSaveContactView, CSSaveContactPresenter>(), CSSaveContactView {

    private lateinit var monitoringStationName: TextView
    private lateinit var saveContactButton: Button


    /**
     * Builds the presenter from the application, a new MultiSystemAccessManager and caller ID
     * preferences tied to this view's context.
     */
    override fun createPresenter(): CSSaveContactPresenter {
        val alarmApplication = alarmApplication
        val multiSystemAccessManager = MultiSystemAccessManager()
        val sharedPreferences = CallerIDSharedPreferences(viewContext)
        return CSSaveContactPresenterImpl(alarmApplication, multiSystemAccessManager, sharedPreferences)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.cs_save_contact_layout, container, false)
        monitoringStationName = view.findViewById(R.id.monitoring_station_name) as TextView
        saveContactButton = view.findViewById(R.id.save_contact_button) as Button
        // The permission is checked again on each tap, so a grant or revoke made in system
        // settings between taps is reported to the presenter.
        saveContactButton.setOnClickListener {
            presenter.onSaveContactButtonClick(hasSystemPermission(Manifest.permission.READ_CONTACTS))
        }
        return view
    }

    override fun getTitleResource(): Int {
        return R.string.save_contact
    }

    override fun updateMSName(name: String) {
        monitoringStationName.text = name
    }

    override fun showSaveContactActivity(callerIDMappings: ArrayList<CallerIDPhoneMapping>) {
        // 131: request code for inserting a new contact
        startActivityForResult(CSSaveContactHelper.createNewContactIntent(callerIDMappings), 131)
    }

    override fun showEditContactActivity(savedContactUri: String, callerIDMappings: ArrayList<CallerIDPhoneMapping>) {
        // When the fragment has no context, the cursor is null and no screen is launched.
        val cursor = context?.contentResolver?.query(Uri.parse(savedContactUri), null, null, null, null)
        if (cursor != null) {
            // A stored URI whose contact no longer exists gives an empty cursor, so the flow falls
            // back to inserting a new contact.
            if (cursor.moveToFirst()) {
                // 101: request code for updating an existing contact
                startActivityForResult(CSSaveContactHelper.createEditContactIntent(cursor, callerIDMappings), 101)
            } else {
                showSaveContactActivity(callerIDMappings)
            }
        }
        // Closed on both the edit and the fallback paths, after the edit intent has read what it
        // needs from the row.
        cursor?.close()
    }

    override fun requestReadContactsPermission() {
        // 1110: request code for the read contacts permission
        requestPermission(1110, Manifest.permission.READ_CONTACTS)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            1110 -> {
                // Only the READ_CONTACTS entry of the result arrays decides the value passed on.
                val permissionGranted = isPermissionGranted(permissions, grantResults, Manifest.permission.READ_CONTACTS)
                presenter.onPermissionGranted(permissionGranted)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            131 -> {
                // A cancelled insert passes nothing to the presenter.
                if (resultCode == Activity.RESULT_OK) {
                    BaseLogger.d("Contact inserted with uri: " + intent?.dataString)
                    // The new contact's URI goes to the presenter to be stored; a result without a
                    // data URI is ignored.
                    intent?.dataString?.let { presenter.onActivityResultStoreContactUri(it) }
                }
            }
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    BaseLogger.d("Contact updated with uri: " + intent?.dataString)
                    // For an edit, only completion is reported; the returned URI is logged but not
                    // passed on.
                    presenter.onEditContactSave()
                }
            }
        }
    }

    /**
     * Navigation flags read by the base fragment: no history entry, a back arrow and a title from
     * getTitleResource.
     */
    override fun showHistory(): Boolean {
        return false
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun finishSaveContactFragment() {
        finishFragment()
    }

    companion object {
        fun newInstance(): CSSaveContactFragment {
            return CSSaveContactFragment()
        }
    }

}
