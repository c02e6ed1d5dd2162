/*
 * Lets the user pan and zoom a photo behind a fixed circular frame, then crops the source image to
 * the area under that frame. The photo URI comes in through the arguments; onCreateView loads it
 * and presets the view's scale to the image's long-to-short side ratio. onTouch feeds every event
 * to the ScaleGestureDetector, which changes the scale in fixed steps. Single-finger moves shift
 * the view's layout bounds, and lifting the finger snaps the bounds back toward the frame. Saving
 * decodes the full bitmap, maps the frame's offset and the view's zoom into bitmap pixels, writes
 * a JPEG and returns its file URI as the fragment result.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.sectoralarm.sectoradc.R

import java.io.File
import java.io.FileOutputStream

class AmbientPhotoEditorFragment : AlarmFragment(), View.OnTouchListener,
  ScaleGestureDetector.OnScaleGestureListener {

  private lateinit var profilePhotoCircleBorder: ImageView
  private lateinit var profilePhoto: ImageView
  private lateinit var saveButton: AlarmButton
  private var prevPointerY: Float = 0f
  private var prevPointerX: Float = 0f
  private lateinit var scaleGestureDetector: ScaleGestureDetector
  /**
   * Starts true, so single-finger dragging is ignored until the first ACTION_UP clears it.
   */
  private var isScaling = true
  /**
   * Reset to 0 on lift, so the first onScale of the next pinch sees any span above 5 px as growth
   * and counts it as one zoom-in step.
   */
  private var prevSpanX = 0f
  private var prevSpanY = 0f
  /**
   * Long side over short side, so at least 1. It is both the starting scale and the floor that
   * zooming out cannot reach; e.g. a 4000x3000 image gives 1.333.
   */
  private var imageAspectRatio: Float = 1F

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    super.onCreateView(inflater, container, savedInstanceState)
    scaleGestureDetector = ScaleGestureDetector(context, this)

    val rootView =
      inflater.inflate(R.layout.ambient_photo_editor_fragment, container, false)

    rootView.apply { this.setOnTouchListener(this@AmbientPhotoEditorFragment) }
    profilePhotoCircleBorder = rootView.findViewById(R.id.profile_photo_circle_border)
    profilePhoto = rootView.findViewById(R.id.profile_photo)

    val fragmentArguments: Bundle? = getArguments()
    fragmentArguments?.run {
      val profilePhotoUri = getString(PROFILE_PHOTO_KEY)
      profilePhotoUri?.let {
        profilePhoto.setImageURI(Uri.parse(it))
        val imageWidth = profilePhoto.drawable.intrinsicWidth.toFloat()
        val imageHeight = profilePhoto.drawable.intrinsicHeight.toFloat()
        // Scaling both axes by the same ratio keeps the photo's proportions; scaleProfilePhotoView
        // then works in steps relative to this value.
        imageAspectRatio = getAspectRatio(imageWidth, imageHeight)
        profilePhoto.scaleX = imageAspectRatio
        profilePhoto.scaleY = imageAspectRatio
      }
    }

    saveButton = rootView.findViewById(R.id.save_button)
    saveButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        val contentResolver: ContentResolver? = context?.contentResolver
        val imagePath: String? = arguments?.getString(PROFILE_PHOTO_KEY)
        // Without a context or a stored path the click does nothing and the fragment stays open.
        if (contentResolver != null && imagePath != null) {
          val croppedImage: Bitmap = getCroppedImage(imagePath, contentResolver)
          val profilePhotoResultUri = saveBitmap(croppedImage)
          finishFragment(profilePhotoResultUri)
        }
      }
    })
    return rootView
  }

  override fun onTouch(view: View, event: MotionEvent?): Boolean {
    // The detector runs first so that onScaleBegin can set isScaling before the move branch below
    // checks it.
    scaleGestureDetector.onTouchEvent(event)
    event?.let {
      when {
        event.action == MotionEvent.ACTION_UP -> {
          adjustProfilePhotoViewBounds()
          isScaling = false
          prevSpanX = 0F
          prevSpanY = 0F
        }

        event.action == MotionEvent.ACTION_DOWN -> {
          prevPointerX = event.x
          prevPointerY = event.y
        }

        // isScaling is cleared only on ACTION_UP, so after a pinch, dragging stays off until every
        // finger has lifted.
        event.action == MotionEvent.ACTION_MOVE
            && event.pointerCount == 1
            && !isScaling -> {
          moveProfilePhotoView(event)
        }
      }
    }
    return true
  }

  override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
    isScaling = true
    return true
  }

  override fun onScale(detector: ScaleGestureDetector): Boolean {
    detector?.let {
      scaleProfilePhotoView(detector)
      // Stored after scaling, so the next onScale compares against this event's span.
      prevSpanX = detector.currentSpanX
      prevSpanY = detector.currentSpanY
    }
    return true
  }

  override fun onScaleEnd(detector: ScaleGestureDetector) {
  }

  /**
   * The view scales about its centre, so the drawn photo extends offsetX/offsetY past each layout
   * edge. If a drawn edge has moved inside the frame, the layout is shifted so that edge lines up
   * with the frame. Example: width 600, effective scale 1.5, offsetX 150; if left minus 150 is
   * greater than the frame's left, left becomes frame left plus 150.
   */
  private fun adjustProfilePhotoViewBounds() {
    val imageScaleFactorX =
      getExtraScaleFactor(
        profilePhoto.drawable.intrinsicHeight,
        profilePhoto.drawable.intrinsicWidth
      )
    val imageScaleFactorY =
      getExtraScaleFactor(
        profilePhoto.drawable.intrinsicWidth,
        profilePhoto.drawable.intrinsicHeight
      )
    // Dividing by the factor cancels the portrait ratio. For a 3000x4000 image at its start scale
    // of 1.333, factorX is 1.333, so no extra width is counted.
    val addition: Float =
      (profilePhoto.width * (profilePhoto.scaleX / imageScaleFactorX) - profilePhoto.width) / 2
    val offsetX = addition.toInt()
    val offsetY =
      ((profilePhoto.height * (profilePhoto.scaleY / imageScaleFactorY) - profilePhoto.height) / 2).toInt()
    if (profilePhoto.left - offsetX > profilePhotoCircleBorder.left) {
      profilePhoto.left = profilePhotoCircleBorder.left + offsetX
      profilePhoto.right = profilePhotoCircleBorder.right + offsetX
    } else if (profilePhoto.right + offsetX < profilePhotoCircleBorder.right) {
      profilePhoto.left = profilePhotoCircleBorder.left - offsetX
      profilePhoto.right = profilePhotoCircleBorder.right - offsetX
    }
    if (profilePhoto.top - offsetY > profilePhotoCircleBorder.top) {
      profilePhoto.top = profilePhotoCircleBorder.top + offsetY
      profilePhoto.bottom = profilePhotoCircleBorder.bottom + offsetY
    } else if (profilePhoto.bottom + offsetY < profilePhotoCircleBorder.bottom) {
      profilePhoto.top = profilePhotoCircleBorder.top - offsetY
      profilePhoto.bottom = profilePhotoCircleBorder.bottom - offsetY
    }
  }

  /**
   * Width 0 or height 0 gives a float division by zero, so the result is Infinity or NaN rather
   * than an exception.
   */
  private fun getAspectRatio(width: Float, height: Float): Float {
    return if (width > height) {
      width / height
    } else {
      height / width
    }
  }

  /**
   * Returns the ratio only when the numerator is larger: (4000, 3000) gives 1.333 and (3000, 4000)
   * gives 1.
   */
  private fun getExtraScaleFactor(numerator: Int, denominator: Int): Float {
    return if (numerator > denominator) {
      numerator.toFloat() / denominator.toFloat()
    } else {
      1F
    }
  }

  private fun moveProfilePhotoView(event: MotionEvent) {
    // A 10 px dead zone. The previous position updates only when an axis moves past it, so slow
    // drift builds up and is then applied in one jump.
    val movementOffset = 10F
    if (event.x > prevPointerX + movementOffset) {
      val offsetX: Int = (event.x - prevPointerX).toInt()
      profilePhoto.left += offsetX
      profilePhoto.right += offsetX
      prevPointerX = event.x
    } else if (event.x < prevPointerX - movementOffset) {
      val offsetX: Int = (prevPointerX - event.x).toInt()
      profilePhoto.left -= offsetX
      profilePhoto.right -= offsetX
      prevPointerX = event.x
    }

    if (event.y > prevPointerY + movementOffset) {
      val offsetY: Int = (event.y - prevPointerY).toInt()
      profilePhoto.top += offsetY
      profilePhoto.bottom += offsetY
      prevPointerY = event.y
    } else if (event.y < prevPointerY - movementOffset) {
      val offsetY: Int = (prevPointerY - event.y).toInt()
      profilePhoto.top -= offsetY
      profilePhoto.bottom -= offsetY
      prevPointerY = event.y
    }
  }

  private fun scaleProfilePhotoView(detector: ScaleGestureDetector) {
    // Each qualifying scale event adds or removes a fixed 0.05, whatever the span change. The 5 is
    // both the span threshold in px and the highest scale allowed for zooming in.
    val scaleUpOffset = 0.05F
    val scaleUpDetectionSensitivity = 5F
    if (profilePhoto.scaleX < scaleUpDetectionSensitivity &&
      (detector.currentSpanX > prevSpanX + scaleUpDetectionSensitivity ||
          detector.currentSpanY > prevSpanY + scaleUpDetectionSensitivity)
    ) {
      profilePhoto.scaleX += scaleUpOffset
      profilePhoto.scaleY += scaleUpOffset
    } else if (profilePhoto.scaleX - scaleUpOffset > imageAspectRatio &&
      (detector.currentSpanX < prevSpanX - scaleUpDetectionSensitivity ||
          detector.currentSpanY < prevSpanY - scaleUpDetectionSensitivity)
    ) {
      profilePhoto.scaleX -= scaleUpOffset
      profilePhoto.scaleY -= scaleUpOffset
    }
  }

  override fun getTitleResource(): Int = R.string.ambient_new_login

  override fun showBackArrow(): Boolean = true

  override fun showHistory(): Boolean = false

  override fun hasTitle(): Boolean = true

  /**
   * The file name is fixed, so every save overwrites the previous crop in the app's external
   * Pictures directory. The JPEG is written at quality 100.
   */
  private fun saveBitmap(bitmap: Bitmap): String {
    val file =
      File(context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cropped_image1.jpg")
    val fileOutputStream = FileOutputStream(file)
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
    fileOutputStream.close()
    val uri = Uri.fromFile(file)
    return uri.toString()
  }

  private fun getCroppedImage(imagePath: String, contentResolver: ContentResolver): Bitmap {
    val profilePhotoUri: Uri = Uri.parse(imagePath)
    val bitmap: Bitmap =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        ImageDecoder.decodeBitmap(
          ImageDecoder
            .createSource(contentResolver, profilePhotoUri)
        )
      } else {
        MediaStore.Images.Media.getBitmap(contentResolver, profilePhotoUri)
      }

    // Crop size is each bitmap side divided by the effective zoom. For 4000x3000 at scale 1.333:
    // xFactor is 1, so cropWidth is 4000/1.333 = 3000; yFactor is 1.333, so cropHeight is 3000/1 =
    // 3000. The result is a square.
    val xScalingFactor = getExtraScaleFactor(bitmap.height, bitmap.width)
    val yScalingFactor = getExtraScaleFactor(bitmap.width, bitmap.height)
    val widthPropCoefficient =
      bitmap.width / (profilePhoto.scaleX / xScalingFactor)
    val heightPropCoefficient =
      bitmap.height / (profilePhoto.scaleY / yScalingFactor)
    val cropWidth: Int = widthPropCoefficient.toInt()
    val cropHeight: Int = heightPropCoefficient.toInt()
    // The frame's offset from the view's layout edge, in screen pixels.
    val pointerDistanceLeft: Int = profilePhotoCircleBorder.left - profilePhoto.left
    val pointerDistanceTop: Int = profilePhotoCircleBorder.top - profilePhoto.top
    // Screen pixels per bitmap pixel, taken as frame size over crop size; dividing the screen
    // offset by it gives a bitmap offset.
    val screenToPictureXPropCoefficient =
      (profilePhotoCircleBorder.right - profilePhotoCircleBorder.left)
        .toFloat() / cropWidth
    val screenToPictureYPropCoefficient =
      (profilePhotoCircleBorder.bottom - profilePhotoCircleBorder.top)
        .toFloat() / cropHeight
    // The crop starts centred in the bitmap and is shifted by the converted frame offset.
    // createBitmap throws if the region goes outside the source bitmap.
    return Bitmap.createBitmap(
      bitmap,
      (bitmap.width - cropWidth) / 2 + (pointerDistanceLeft / screenToPictureXPropCoefficient).toInt(),
      (bitmap.height - cropHeight) / 2 + (pointerDistanceTop / screenToPictureYPropCoefficient).toInt(),
      cropWidth,
      cropHeight
    )
  }

  /**
   * Publishes the saved file's URI under the result key, then closes the fragment.
   */
  private fun finishFragment(profilePhotoUri: String) {

    val results = Bundle()
    results.putString(PROFILE_PHOTO_RESULT_KEY, profilePhotoUri)
    setFragmentResults(results)
    finishFragment()
  }

  companion object {

    private const val PROFILE_PHOTO_KEY = "profile_photo_key"
    private const val PROFILE_PHOTO_RESULT_KEY = "edited_profile_photo_key"

    /**
     * The path must be a string that Uri.parse accepts, since both loading and cropping parse it
     * from the arguments.
     */
    fun newInstance(profilePhotoPath: String):
        AmbientPhotoEditorFragment {
      val fragment = AmbientPhotoEditorFragment()
      val fragmentArguments = Bundle()
      fragmentArguments.putString(PROFILE_PHOTO_KEY, profilePhotoPath)
      fragment.arguments = fragmentArguments
      return fragment
    }
  }
}
