/*
 * Shows a post-installation step made of a title, a body text and an animated image. All three,
 * plus the camera and position, travel as fragment arguments from newInstance to createPresenter,
 * which hands them to the presenter. The presenter pushes them back through setTitle, setText and
 * loadImage. The views are bound in onCreateView, so those calls only work once the view exists.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepSimpleTextImagePresenterImpl
import com.bumptech.glide.Glide
import com.sectoralarm.sectoradc.R
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient

class PostInstallationStepSimpleTextImageFragment : BasePostInstallationStepFragment<AlarmNoClient, PostInstallationStepSimpleTextImageView, PostInstallationStepSimpleTextImagePresenterImpl>(),
    PostInstallationStepSimpleTextImageView {
    lateinit var stepImage: ImageView
    lateinit var stepText: TextView
    lateinit var stepTitle: TextView


    override fun createPresenter(): PostInstallationStepSimpleTextImagePresenterImpl? {
        // Returns null when there are no arguments. Bundle.getString with a default gives "" for a
        // missing or null string extra, so the presenter always gets non-null text.
        return arguments?.let {
            val alarmApplication = alarmApplication
            val multiSystemAccessManager = MultiSystemAccessManager()
            val camera: SharedInstallingCamera? = it.getParcelable("EXTRA_CAMERA")
            val position = it.getInt("EXTRA_POSITION")
            val imageLocation = it.getString("EXTRA_IMAGE_URL", "")
            val stepText = it.getString("EXTRA_TEXT", "")
            val stepTitle = it.getString("EXTRA_TITLE", "")
            PostInstallationStepSimpleTextImagePresenterImpl(
                alarmApplication,
                multiSystemAccessManager,
                camera,
                position,
                imageLocation,
                stepText,
                stepTitle
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The step's title and text reuse the header title and description views of this layout.
        val rootView = inflater.inflate(
            R.layout.post_installation_simple_text_image,
            container, false
        )
        stepText = rootView.findViewById(R.id.camera_installations_header_desc)
        stepTitle = rootView.findViewById(R.id.camera_installations_header_title)
        stepImage = rootView.findViewById(R.id.simple_text_image_step_image)
        return rootView
    }

    override fun setText(text: String) {
        stepText.text = text
    }

    override fun setTitle(title: String) {
        stepTitle.text = title
    }

    override fun loadImage(imageUrl: String) {
        // Glide is asked for a GIF, and the load is tied to this fragment.
        Glide.with(this)
            .asGif()
            .load(imageUrl)
            .into(stepImage)
    }

    companion object {
        fun newInstance(
            camera: SharedInstallingCamera?,
            position: Int,
            imageLocation: String,
            text: String,
            title: String
        ): PostInstallationStepSimpleTextImageFragment {
            val fragment = PostInstallationStepSimpleTextImageFragment()
            val args = Bundle()
            // The camera may be null. putParcelable stores the null, and createPresenter then
            // reads it back as null.
            args.putParcelable("EXTRA_CAMERA", camera)
            args.putInt("EXTRA_POSITION", position)
            args.putString("EXTRA_IMAGE_URL", imageLocation)
            args.putString("EXTRA_TEXT", text)
            args.putString("EXTRA_TITLE", title)
            fragment.arguments = args
            return fragment
        }
    }
}
