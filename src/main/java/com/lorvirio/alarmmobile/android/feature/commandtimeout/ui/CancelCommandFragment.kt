/*
 * Lets the user cancel a command that failed. newInstance stores the event id in the fragment
 * arguments. When the cancel button is tapped, the id is read back and passed to the presenter
 * along with the selected customer id. When updateUiOnCancel is called through the
 * CancelCommandView interface, the fragment sets a close flag in its results and finishes.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvirio.alarmmobile.android.feature.commandtimeout.client.CancelCommandClient
import com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter.CancelCommandPresenter
import com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter.CancelCommandPresenterImpl
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.sectoralarm.sectoradc.R

class CancelCommandFragment : AlarmMvpFragment<CancelCommandClient, CancelCommandView, CancelCommandPresenter>(), CancelCommandView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.cancel_command_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button is looked up as nullable, so a layout without it leaves the screen with no
        // click handling.
        val cancelCommandButton: AlarmButton? = view.findViewById(R.id.cancelCommandButton)
        cancelCommandButton?.setOnClickListener {
            // Without arguments a tap does nothing. If the arguments lack the key, getLong returns
            // 0 and that id is sent.
            arguments?.let {
                val eventId = it.getLong(EVENT_ID_KEY)
                onCancelButtonClick(eventId)
            }
        }

    }

    override fun createPresenter(): CancelCommandPresenter {
        // Each time the base class asks, it gets a new presenter built with the application object
        // and a new MultiSystemAccessManager.
        return CancelCommandPresenterImpl(alarmApplication, MultiSystemAccessManager())
    }

    private fun onCancelButtonClick(eventId: Long) {
        presenter.onCancelButtonClick(getSelectedCustomerId(), eventId)
    }

    override fun updateUiOnCancel(){
        val bundle = Bundle()
        bundle.putBoolean("cancel_command_frag_close", true)
        // The results are set before finishFragment, so the close flag is already in place when
        // the fragment goes away.
        setFragmentResults(bundle)
        finishFragment()
    }

    override fun getTitleResource(): Int = R.string.command_failure_title

    override fun hasTitle(): Boolean = true

    override fun showBackArrow(): Boolean = true

    override fun showHistory(): Boolean = false

    companion object {
        /**
         * newInstance writes this key and the click handler reads it, so both must use the same
         * key.
         */
        private const val EVENT_ID_KEY = "EventID"

        /**
         * Lets Java callers write CancelCommandFragment.newInstance without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(eventId : Long) =
                CancelCommandFragment().apply {
                    arguments = Bundle().apply {
                        putLong(EVENT_ID_KEY, eventId)
                    }
                }
    }


}
