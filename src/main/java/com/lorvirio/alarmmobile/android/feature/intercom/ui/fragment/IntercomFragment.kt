/*
 * Specializes the generic open/close device screen for intercom readers by supplying its layout,
 * strings, presenter, polling ids and a reader buttons adapter. The connect-account button opens a
 * provisioning web view. When the fragment next starts with stored results, onStart hands the app
 * code to the presenter and clears the results so they are handled only once. Command button
 * refreshes combine the current selection state of the base class list with the reader ids still
 * being polled.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClient
import com.lorvirio.alarmmobile.android.feature.intercom.presenter.IntercomPresenter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.common.IntercomReaderButtonsAdapter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.common.ReaderButtonsAdapter
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.NoOpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment
import com.sectoralarm.sectoradc.R

class IntercomFragment :
    OpenCloseDeviceFragmentV3<IntercomReaderPresentable, ReaderButtonsAdapter, NoOpenCloseDeviceShortcutDetails, IntercomClient>() {

    /**
     * Built with a fixed tag string. The shown code uses it only when the connect-account button
     * is tapped.
     */
    private val analyticsLogger = IntercomAnalyticsLogger("Feature")

    override fun onStart() {
        super.onStart()
        // getInt falls back to -1 when the key is absent, and that value is passed to fromInt
        // unchanged.
        fragmentResults?.let {
            val wvace = it.getInt(
                "EXTRA_WEBVIEW_APPCODE",
                -1
            )
            presenter.onWebViewResult(WebViewAppCodeEnum.fromInt(wvace))
            // Clearing after handling keeps a later onStart from delivering the same result to the
            // presenter again.
            clearFragmentResults()
        }
    }

    /**
     * Reads the set from the application's shared polling manager on every call instead of caching
     * it.
     */
    override fun getPollingIds(): Set<Int> = alarmApplication.uberPollingManager.getPollingButterflyMXBuzzOpenReaderIds()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lookup is nullable, so a layout without this button simply gets no listener. The web
        // view fragment is given listenerTag and is opened via startNewFragment.
        view.findViewById<View?>(R.id.connect_account_button)?.setOnClickListener {
            startNewFragment(
                WebViewBasicFragment.newInstance(
                    WebViewItemEnum.BUTTERFLY_MX_PROVISIONING,
                    R.string.intercom_title,
                    true,
                    listenerTag
                ), true
            )

            // Logged on every tap, after the navigation has been started.
            analyticsLogger.logLinkBMXAccount()
        }
    }


    /**
     * Instantiate and return a new Presenter instance.
     *
     * @return Presenter to be used by this Fragment
     */
    override fun createPresenter(): IntercomPresenter = IntercomPresenter(
        alarmApplication,
        MultiSystemAccessManager(),
        arguments?.getParcelable("SHORTCUT_DETAILS")
    )


    @LayoutRes
    override fun getLayoutResource(): Int = R.layout.intercom_fragment

    override fun getDialogRequestCode(): Int = 4

    override fun getNoDeviceString(): Int = R.string.intercom_not_connected_message

    /**
     * The adapter is passed this fragment, which implements the command control listener, and the
     * command buttons view bound by the base class.
     */
    override fun createButtonsAdapter(): IntercomReaderButtonsAdapter =
        IntercomReaderButtonsAdapter(context, commandButtonsView, this, 2)

    /**
     * getButtonsAdapter creates the adapter on first use, and the null check only covers its
     * nullable return type. The selection data comes from basicSingleMultiView, so this must run
     * after onViewCreated has bound it.
     */
    override fun updateCommandButtons(pollingForBuzzOpenIds: List<Int>) {
        val buttonsAdapter = getButtonsAdapter()
        if (buttonsAdapter != null) {
            buttonsAdapter.updateCommandButtons(
                basicSingleMultiView.selectedDevicesIds,
                basicSingleMultiView.selectedDeviceState,
                basicSingleMultiView.isSelectedDeviceStateAllOpenOrClosed,
                shouldHideDisabledButtons(),
                pollingForBuzzOpenIds
            )
        }
    }

    override fun getTitleResource(): Int = R.string.intercom_title


    companion object
}
