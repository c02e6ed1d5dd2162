/*
 * Shows one step of the camera hardware pre-installation walkthrough as a page with a title, body
 * text, an optional image and an optional link. newInstance copies a PreInstallationStep into
 * string arguments, and onCreateView reads them back to fill the inflated views, so the fragment
 * must be created through newInstance for its content to appear. The image is loaded only when a
 * location is given, and the link appears only when both its text and URL are present. Tapping the
 * link opens the URL in a LocalUrlWebViewBasicFragment pushed through startNewFragment.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep
import com.lorvirio.alarmmobile.android.fragment.LocalUrlWebViewBasicFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmNoPresenterImpl
import com.lorvirio.alarmmobile.android.util.ImageLoader
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.sectoralarm.sectoradc.R
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmView

class PreInstallationStepPageFragment :
    BaseCameraInstallationFragmentMVP<AlarmNoClient, AlarmView<AlarmNoPresenter>, AlarmNoPresenter>() {

    override fun isPageFragment(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.camera_installations_install_hardware
    }

    override fun hasTitle(): Boolean {
        return true
    }

    /**
     * These views are assigned only in onCreateView; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var title: TextView
    private lateinit var body: TextView
    private lateinit var image: ImageView
    private lateinit var linkView: TextView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is discarded because this fragment inflates and returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.preinstallation_page_fragment, container, false)

        title = rootView.findViewById(R.id.pre_installation_title)
        body = rootView.findViewById(R.id.pre_installation_body)
        image = rootView.findViewById(R.id.pre_installation_image)
        linkView = rootView.findViewById(R.id.pre_installation_link_text)

        val argumentsValue = arguments

        // Without arguments no text, image or link is set, so the views keep whatever the layout
        // declares.
        if (argumentsValue != null) {
            title.text = argumentsValue.getString(EXTRA_TITLE)
            body.text = argumentsValue.getString(EXTRA_BODY)

            // The view is cleared through ImageLoader before any load is decided, and no request
            // is made when the URL is null or empty.
            ImageLoader.clear(this, image)
            val url = argumentsValue.getString(EXTRA_IMAGE_LOCATION)
            if (!BaseStringUtils.isNullOrEmpty(url)) {
                val imageRequest = ImageUrl.getGenericImage(url)
                imageRequest.downloadDrawableWith(this).into(image)
            }

            val linkText = argumentsValue.getString(EXTRA_LINK_TEXT)
            val linkUrl = argumentsValue.getString(EXTRA_LINK_URL)

            // The link is only shown when both its text and its target are present
            if (!linkText.isNullOrBlank() && !linkUrl.isNullOrBlank()) {
                linkView.text = linkText

                linkView.visibility = View.VISIBLE

                // The listener captures linkUrl, which was already checked to be non-blank. It
                // opens it with the add-devices title string and this fragment's
                // menuTitleResource.
                linkView.setOnClickListener {
                    val webFragment = LocalUrlWebViewBasicFragment.newInstance(
                        linkUrl,
                        R.string.camera_installations_add_devices_title,
                        menuTitleResource
                    )
                    startNewFragment(webFragment, true)
                }
            } else {
                // GONE rather than INVISIBLE, so the missing link takes no space in the layout.
                linkView.visibility = View.GONE
            }
        }

        return rootView
    }

    override fun createPresenter(): AlarmNoPresenter {
        return AlarmNoPresenterImpl(alarmApplication)
    }

    companion object {

        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_BODY = "EXTRA_BODY"
        private const val EXTRA_IMAGE_LOCATION = "EXTRA_IMAGE_LOCATION"
        private const val EXTRA_LINK_TEXT = "EXTRA_LINK_TEXT"
        private const val EXTRA_LINK_URL = "EXTRA_LINK_URL"

        /**
         * All five values are stored as strings under private keys that only onCreateView reads. A
         * null field is stored as null, and getString later returns it as null, which the blank
         * checks in onCreateView handle.
         */
        fun newInstance(step: PreInstallationStep): PreInstallationStepPageFragment {
            val extras = Bundle()
            extras.putString(EXTRA_TITLE, step.title)
            extras.putString(EXTRA_BODY, step.body)
            extras.putString(EXTRA_IMAGE_LOCATION, step.imageLocation)
            extras.putString(EXTRA_LINK_TEXT, step.linkInfo.lintText)
            extras.putString(EXTRA_LINK_URL, step.linkInfo.linkUrl)

            return PreInstallationStepPageFragment().apply {
                arguments = extras
            }
        }
    }
}
