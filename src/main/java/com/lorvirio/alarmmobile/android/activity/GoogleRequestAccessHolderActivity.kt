/*
 * Shows the outcome of a Google partner access request and can open the Google Home app. The
 * membership and invite flags from the launching intent choose the texts. With neither flag set,
 * only a finish button shows. Otherwise a second button opens a partner invite deep link built
 * from the structure id, enterprise id and email passed in the same intent. Missing string extras
 * become empty strings, and the link builder refuses to run when either id is empty.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.sectoralarm.sectoradc.R

class GoogleRequestAccessHolderActivity : BaseActivity() {

    private lateinit var structureId: String
    private lateinit var enterpriseId: String
    private lateinit var email: String
    private var isMember = false
    private var isInvited = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.google_request_access_activity)
        isMember = intent.getBooleanExtra("BUNDLE_KEY_IS_MEMBER", false)
        isInvited = intent.getBooleanExtra("BUNDLE_KEY_IS_INVITED", false)

        // A new invite means neither flag is set. In that case the home-app button is removed from
        // layout with GONE, and both buttons get the finish text.
        val isNewInvite = !isMember && !isInvited

        // Fallbacks to empty strings ensure the lateinit fields are always initialized before the
        // click handler reads them.
        structureId = intent.getStringExtra("BUNDLE_KEY_STRUCTURE_ID") ?: ""
        enterpriseId = intent.getStringExtra("BUNDLE_KEY_ENTERPRISE_ID") ?: ""
        email = intent.getStringExtra("BUNDLE_KEY_EMAIL") ?: ""

        // ******* Content *****
        val title: String
        val body: String
        val buttonOneText: String
        val buttonTwoText: String
        val hiddenButton: Int

        // On new invite
        if (isNewInvite) {
            hiddenButton = View.GONE
            title = getString(R.string.google_request_access_home_app_title)
            body = getString(R.string.google_request_access_subtext)
            buttonOneText = getString(R.string.google_button_finish)
            buttonTwoText = getString(R.string.google_button_finish)
        } else {
            hiddenButton = View.VISIBLE
            title = getString(R.string.google_accept_invite_home_app_title)
            body = getString(R.string.google_accept_invite_subtext)
            buttonOneText = getString(R.string.google_goto_home_app_text)
            buttonTwoText = getString(R.string.google_button_goto_dashboard)
        }

        val alarmTextViewTitle = findViewById<AlarmTextView>(R.id.title)
        alarmTextViewTitle.text = title
        val alarmTextViewBody = findViewById<AlarmTextView>(R.id.body)
        alarmTextViewBody.text = body

        val gotoHomeAppButton = findViewById<AlarmButton>(R.id.goto_home_button)
        gotoHomeAppButton.text = buttonOneText
        gotoHomeAppButton.visibility = hiddenButton
        gotoHomeAppButton.setOnClickListener { launchGoogleHomeAppLink() }

        val finishActivityButton = findViewById<AlarmButton>(R.id.finish)
        finishActivityButton.text = buttonTwoText
        finishActivityButton.setOnClickListener {
            finish()
        }
    }

    private fun launchGoogleHomeAppLink() {
        // Only the two ids are checked; an empty email is still inserted into the link.
        if (structureId.isEmpty() || enterpriseId.isEmpty()) {
            BaseLogger.e("launchGoogleHomeAppLink structureId or enterpriseId is empty")
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // The partner invite path and its query are percent-encoded inside the outer deeplink
        // parameter, and the ids and email are inserted as they are.
        val uriString =
            "https://madeby.google.com/home-app/?deeplink=partner%2Finvite%3Fobfuscated_structure_id%3D$structureId%26enterprise_id%3D$enterpriseId%26user%3D$email"
        intent.data = Uri.parse(uriString)
        // Starting an activity from the application context instead of an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        applicationContext.startActivity(intent)
    }

    companion object {
    }
}
