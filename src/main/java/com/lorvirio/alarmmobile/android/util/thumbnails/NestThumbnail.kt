package com.lorvirio.alarmmobile.android.util.thumbnails

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.DownloadImageFromUrlInformation
import com.lorvirio.alarmmobile.android.util.ConcreteFuture
import com.lorvirio.alarmmobile.android.util.http.NestAuthenticationHeaders
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.util.BaseLogger

import java.util.concurrent.TimeUnit

import kotlin.math.floor

/**
 * The class to download a thumbnail(s) from a given Nest Uri.
 *
 * @property future the [ConcreteFuture] to track the status of the get request.
 * @property mediaMetadataRetriever the [MediaMetadataRetriever] to grab the [Bitmap]s for the described [Uri].
 * @property numberOfFrames the number of frames to get for setThumbnail.
 */
class NestThumbnail(
    private val future: ConcreteFuture<String>,
    private val mediaMetadataRetriever: MediaMetadataRetriever,
    private var numberOfFrames: Int = 10
) : ThumbnailCreator {

    /**
     * Each instance is single-use for downloads: every download attempt ends by releasing the
     * retriever.
     */
    constructor() : this(ConcreteFuture(), MediaMetadataRetriever())

    companion object {}

    /**
     * Retrieves a thumbnail given a valid [DownloadImageFromUrlInformation] object.
     *
     * @param downloadImageFromUrlInformation the [DownloadImageFromUrlInformation] object to use when retrieving the
     * [Bitmap].
     *
     * @return a list of possible thumbnails.
     */
    override fun getThumbnail(
        application: AlarmApplication,
        downloadImageFromUrlInformation: DownloadImageFromUrlInformation
    ): List<Bitmap> {
        val imageUrlString = downloadImageFromUrlInformation.imageUrl
        return getThumbnail(application, imageUrlString)
    }

    /**
     * Retrieves thumbnails from the given url.
     *
     * @param application the the alarm application that the requests are being made from.
     * @param imageUrlString the string url to use when retrieving the [Bitmap].
     *
     * @return a list of possible thumbnails.
     */
    fun getThumbnail(
        application: AlarmApplication,
        imageUrlString: String
    ): List<Bitmap> {
        // First create a blank list of bitmap.
        val bitmapList = mutableListOf<Bitmap>()

        val googleSignInManager = application.googleSignInManager
        // This returns before the listener is registered, so there is nothing to unregister.
        if (!googleSignInManager.isSignedIntoGoogleAccount) {
            BaseLogger.w("Not signed into the required google account. Returning empty bitmap list.")

            return bitmapList
        }

        val nestPropertiesManager = application.nestPropertiesManager

        // Set up and register the http request listener.
        val nestThumbnailsRequestListener = NestThumbnailsRequestListener(future)
        // The listener is registered before the cached token is read, so a refresh arriving in
        // between still completes the future.
        nestPropertiesManager.registerAsNestPropertiesListener(nestThumbnailsRequestListener)

        // Check if we have a token.
        var oauth2Token: String = nestPropertiesManager.oauth2Token
        // If we already have a token, store it.
        if (oauth2Token.isNotEmpty()) {
            // A cached token completes the future at once, so the wait below returns without
            // blocking.
            future.setValue(oauth2Token)
        }

        // If we get a response within 30 seconds, get the access token
        oauth2Token = future.get(30L, TimeUnit.SECONDS) ?: ""

        // If no access token was received, return an empty bitmap list to display the placeholder icon.
        if (oauth2Token.isEmpty()) {
            BaseLogger.w("We have failed to grab a valid access token. Return an empty bitmap list.")

            // Every exit after registration unregisters the listener. Keep this pairing when
            // adding return paths.
            mediaMetadataRetriever.release()
            nestPropertiesManager.unregisterFromNestPropertiesListener(nestThumbnailsRequestListener)

            return bitmapList
        }

        // A null sign-in token skips the download, and an empty list is returned.
        val googleSignInToken = googleSignInManager.getGoogleSignInToken(nestPropertiesManager.clientId)
        if (googleSignInToken != null) {
            // Add variables to track the authentication headers.
            val authenticationHeaders =
                NestAuthenticationHeaders(oauth2Token, googleSignInToken).authenticationHeaders

            try {
                // The bearer token and the ID token are sent as request headers with the media
                // request.
                mediaMetadataRetriever.setDataSource(imageUrlString, authenticationHeaders)

                // Errors from setDataSource or from frame extraction are only logged. Frames
                // already added are still returned.
                downloadFrames(bitmapList)
            }  catch (exception: Exception) {
                BaseLogger.e(
                    "There was an error downloading the required bitmap " +
                            "information with exception: ${exception.message}"
                )
            } finally {
                // Release the resources required by mediaMetadataRetriever.
                mediaMetadataRetriever.release()

                // Release and unregister run on success and on failure alike.
                nestPropertiesManager.unregisterFromNestPropertiesListener(nestThumbnailsRequestListener)
            }
        } else {
            BaseLogger.w(
                "We were not able to get a valid Google sign-in token. Return an empty bitmap list."
            )

            mediaMetadataRetriever.release()
            nestPropertiesManager.unregisterFromNestPropertiesListener(nestThumbnailsRequestListener)
        }

        return bitmapList
    }

    /**
     * Extract frames from the [MediaMetadataRetriever] given a [List] of [Bitmap]s to fill.
     *
     * @param bitmapList the [List] of [Bitmap] objects to fill.
     */
    private fun downloadFrames(bitmapList: MutableList<Bitmap>) {
        // Use getFrameAtIndex and getFrameAtTime depending on API level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // getFrameAtIndex exists only from API 28 (P); older versions seek by time instead.
            downloadFramesApi28(bitmapList)
        } else {
            downloadFramesApi10(bitmapList)
        }
    }

    /**
     * Download frames with [MediaMetadataRetriever.getFrameAtIndex].
     *
     * @param bitmapList the list of [Bitmap]s to download.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private fun downloadFramesApi28(bitmapList: MutableList<Bitmap>) {
        // Get meta data of video clip, then slice with number of frames per media item id.
        var metaData: String?
        var duration: Double
        // Example: 95 frames with numberOfFrames 10 gives a step of 9.5. The indices are floor(0,
        // 9.5, 19, …, 85.5) = 0, 9, 19, 28, 38, 47, 57, 66, 76, 85, which is 10 frames.
        var frameStitchSize: Double

        var counter = 0.0

        metaData = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)

        // Only process metaData if it is not null.
        if (metaData != null) {
            // A non-numeric count throws NumberFormatException, which is caught in getThumbnail. A
            // count of 0 skips the loop.
            duration = metaData.toDouble()

            frameStitchSize = duration / numberOfFrames

            while (counter < duration) {
                val frame = mediaMetadataRetriever.getFrameAtIndex(floor(counter).toInt())

                if (frame != null) {
                    bitmapList.add(frame)
                }

                counter += frameStitchSize
            }
        }
    }

    /**
     * Download frames with [MediaMetadataRetriever.getFrameAtTime].
     *
     * @param bitmapList the list of [Bitmap]s to download.
     */
    private fun downloadFramesApi10(bitmapList: MutableList<Bitmap>) {
        // Get meta data of video clip, then slice with number of frames per media item id.
        val metaData = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

        // Only process metaData if it is not null.
        if (metaData != null) {
            // Duration in milliseconds converted to microseconds.
            val duration = metaData.toLong() * 1000

            // This uses integer division. Example: 5000 ms becomes 5,000,000 µs, and dividing by
            // 10 gives a step of 500,000 µs, so frames are taken at 0 s, 0.5 s, … 4.5 s.
            val frameStitchSize = duration / numberOfFrames

            var counter = 0L

            while (counter < duration) {
                // OPTION_CLOSEST returns the frame nearest the time, not just the nearest sync
                // frame.
                mediaMetadataRetriever.getFrameAtTime(counter, MediaMetadataRetriever.OPTION_CLOSEST)?.let {
                    bitmapList.add(it)
                }

                counter += frameStitchSize
            }
        }
    }
}
