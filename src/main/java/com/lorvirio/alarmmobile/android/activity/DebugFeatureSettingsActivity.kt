/*
 * Lists debug feature flags and acts on them when the user leaves the screen or enters a custom
 * endpoint. The adapter owns the per-row state: it restores that state from savedInstanceState and
 * writes it back in onSaveInstanceState. DebugFeatureFlags holds the selected endpoint that the
 * dialog result updates. On back, rows that require it clear the session and restart at login, and
 * then the adapter's own back handling runs with the application.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags
import com.lorvirio.alarmmobile.android.debug.DebugFeatureItemAdapter
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.sectoralarm.sectoradc.R

class DebugFeatureSettingsActivity : BaseActivity() {

    private lateinit var adapter: DebugFeatureItemAdapter
    private lateinit var featureRecycler: RecyclerView

    // region activity lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.debug_feature_settings_activity)

        adapter = DebugFeatureItemAdapter(savedInstanceState)

        // setup recycler view
        featureRecycler = findViewById(R.id.debug_feature_settings_recycler)
        featureRecycler.layoutManager = LinearLayoutManager(this)
        featureRecycler.adapter = adapter
        // Orientation 1 is DividerItemDecoration's vertical value, matching the vertical
        // LinearLayoutManager.
        featureRecycler.addItemDecoration(DividerItemDecoration(featureRecycler.context, 1))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        adapter.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        if (adapter.anyRequiresClearSession()) {
            getAlarmApplication().clearSession()
            launchLoginActivity(this)
        }

        adapter.onBackPressed(getAlarmApplication() as AlarmMobile)
    }
    // endregion

    // region private functions
    private fun launchLoginActivity(context: Context) {
        val loginIntent = Intent(context, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from login cannot
        // reach screens of the cleared session; finish also ends this screen.
        loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(loginIntent)
        finish()
    }
    // endregion

    // region callbacks
    override fun onDialogFinished(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        // Only request 993 is treated as custom endpoint input here; every other code goes to the
        // base class. The text must be non-empty, pass isValidAddress and start with an http or
        // https scheme before it becomes the selected endpoint. A host typed without a scheme
        // fails the last check.
        if (requestCode == 993) {

            val userInput = returnedIntent?.getStringExtra("text_input")

            if (userInput == null || userInput.isEmpty()) {
                showCustomEnvironmentErrorDialog()
                return
            }

            if (!DebugFeatureFlags.isValidAddress(userInput)) {
                showCustomEnvironmentErrorDialog()
                return
            }

            if (!userInput.startsWith("http://") && !userInput.startsWith("https://")) {
                showCustomEnvironmentErrorDialog()
                return
            }

            DebugFeatureFlags.selectedEndpoint = userInput
            adapter.notifyDataSetChanged()
            return
        }

        super.onDialogFinished(requestCode, resultCode, returnedIntent)
    }

    private fun showCustomEnvironmentErrorDialog() {
        showFragmentDialog(
            DialogFactory.buildSimpleErrorDialog(
                this,
                994,
                "Invalid address"
            )
        )
        // The list is refreshed after a rejected entry as well as after an accepted one.
        adapter.notifyDataSetChanged()
    }
    // endregion
}
