/*
 * Runs a two-step fetch behind a progress dialog. First the clip URL is requested through the
 * app's request processor; then the clip is downloaded on a background thread into app storage.
 * Every result is posted back to the main thread, where onDownloadEnded either shares the file or
 * reports its path. Extras for the caller are gathered in the KEY_EXTRA_ARGS bundle before
 * sendResultAndDismiss, and newInstance supplies the days back, both request codes and that
 * bundle.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryRequestBuilderImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryVideoUrlResponse
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.util.FileUtils
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.sectoralarm.sectoradc.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Fetches the video of the highlights of the day daysBack days ago and, for the download request
 * code, keeps it (result 11 with its path under "highlightsClipPath"), or, for any other request
 * code, shares it. Failures end with 12 (download failed, "canRetry"), 13 (storage full),
 * 14 (share failed), 15 (loading error) or 16 (no video).
 */
class DailySummaryDownloadDialogFragment : AlarmDialogFragmentNew() {

    /**
     * The network callback and the download thread both report back through this handler, so
     * results and dismissal happen on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * onStart runs again each time the dialog comes back to the front, e.g. after the share
     * chooser. This flag keeps the URL from being requested more than once per instance.
     */
    private var started = false

    override fun onStart() {
        super.onStart()
        if (!started) {
            started = true
            requestVideoUrl()
        }
    }

    override fun negativeButtonClicked() {
        // Cancelled: any download still running finds the dialog gone and stops reporting.
        dismissAllowingStateLoss()
    }

    private fun requestVideoUrl() {
        // Returns without requesting anything when no application is attached.
        val application = alarmApplication ?: return
        val daysBack = arguments?.getInt(KEY_DAYS_BACK) ?: 0
        val customerId = application.selectedCustomerId
        // The selected customer serves as both the default and the requested id, so the builder's
        // fallback applies only when that id is below 1.
        val request = DailySummaryRequestBuilderImpl(customerId).buildGetDailySummaryVideoUrlRequest(customerId, daysBack)
        request.setListener(object : BaseTokenRequestListener<GetDailySummaryVideoUrlResponse>(application, request) {
            override fun notifyTokenValid(response: GetDailySummaryVideoUrlResponse) {
                // Read on the listener's thread, then checked on the main thread. A failed reply
                // is a loading error, a null or empty URL means no video, and otherwise the
                // download starts.
                val clipUrl = response.clipUrl
                mainHandler.post {
                    if (!response.isSuccess) {
                        finishWith(RESULT_LOADING_ERROR)
                    } else if (clipUrl.isNullOrEmpty()) {
                        finishWith(RESULT_NOT_FOUND)
                    } else {
                        download(clipUrl, daysBack)
                    }
                }
            }

            // Reported as a loading error after the base listener's own handling.
            override fun notifyServerError() {
                super.notifyServerError()
                mainHandler.post { finishWith(RESULT_LOADING_ERROR) }
            }
        })
        application.requestProcessor.queueRequest(request)
    }

    private fun download(clipUrl: String, daysBack: Int) {
        val context = context?.applicationContext ?: return
        // The name holds the current time in milliseconds and the day offset, e.g.
        // highlights_<millis>_2.mp4 for two days back, so repeated downloads get different names.
        val target = File(getTargetDirectory(context), "highlights_${System.currentTimeMillis()}_$daysBack.mp4")
        // One thread per download. shutdown right after execute lets the queued task finish, then
        // ends the thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val result = try {
                fetch(clipUrl, target)
            } catch (e: IOException) {
                BaseLogger.e(e, "Highlights download failed")
                target.delete()
                // After an IO failure, the partial file is deleted. If less than 10 MB (10 × 1024
                // × 1024 bytes) is free, the failure is reported as storage full, otherwise as a
                // plain download failure. An unknown parent directory counts as 0 bytes free, so
                // it reports storage full.
                if ((target.parentFile?.usableSpace ?: 0L) < MIN_FREE_SPACE_BYTES) RESULT_STORAGE_FULL else RESULT_DOWNLOAD_FAILED
            }
            // Posted even if the dialog has been dismissed; onDownloadEnded checks isAdded first.
            mainHandler.post { onDownloadEnded(result, target) }
        }
        executor.shutdown()
    }

    private fun fetch(clipUrl: String, target: File): Int {
        val connection = URL(clipUrl).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            // A 404 means the clip is gone, so it is reported as no video rather than as a failed
            // download.
            if (connection.responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                return RESULT_NOT_FOUND
            }
            // Any other status outside 2xx, e.g. 403 or 500, is a download failure.
            if (connection.responseCode !in 200..299) {
                return RESULT_DOWNLOAD_FAILED
            }
            val expectedLength = connection.contentLengthLong
            val directory = target.parentFile
            // Checked only when the server sends a length. contentLengthLong is -1 when the length
            // is unknown, and the check is then skipped; running out of space during the copy
            // surfaces as an IOException handled in download.
            if (directory != null && expectedLength > 0 && directory.usableSpace < expectedLength) {
                return RESULT_STORAGE_FULL
            }
            // use closes both streams even if the copy throws, and finally then disconnects.
            connection.inputStream.use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
            }
            return RESULT_DOWNLOAD_COMPLETE
        } finally {
            connection.disconnect()
        }
    }

    private fun onDownloadEnded(result: Int, file: File) {
        // Once the dialog is detached, the result is dropped and any file already written stays
        // where it is.
        if (!isAdded) {
            return
        }
        if (result != RESULT_DOWNLOAD_COMPLETE) {
            // Only a plain download failure is marked retryable; storage full, not found and
            // loading errors are not.
            if (result == RESULT_DOWNLOAD_FAILED) {
                putExtraArg { putBoolean(EXTRA_CAN_RETRY, true) }
            }
            finishWith(result)
            return
        }

        val requestCode = arguments?.getInt(KEY_REQUEST_CODE) ?: 0
        // For example, with request code 5, newInstance stores 5 as the share code when given the
        // share title, and the file is shared. With any other title it stores -1, so the path is
        // returned instead.
        if (requestCode == arguments?.getInt(KEY_SHARE_REQUEST_CODE, -1)) {
            share(file)
        } else {
            putExtraArg { putString(EXTRA_CLIP_PATH, file.absolutePath) }
            finishWith(RESULT_DOWNLOAD_COMPLETE)
        }
    }

    private fun share(file: File) {
        val context = context ?: return
        try {
            // Dismissed without sending a result once the chooser starts, so the caller gets no
            // result code for a share that starts.
            startActivity(android.content.Intent.createChooser(FileUtils.getShareFileIntent(context, file),
                    getString(R.string.highlights_share_highlights)))
            dismissAllowingStateLoss()
        } catch (e: RuntimeException) {
            BaseLogger.e(e, "Highlights could not be shared")
            finishWith(RESULT_SHARE_FAILED)
        }
    }

    private fun putExtraArg(put: Bundle.() -> Unit) {
        // Creates the arguments if missing, then reads, extends and writes back the extras bundle,
        // so earlier extras stay alongside new ones.
        val args = arguments ?: Bundle().also { arguments = it }
        val extras = args.getBundle(KEY_EXTRA_ARGS) ?: Bundle()
        extras.put()
        args.putBundle(KEY_EXTRA_ARGS, extras)
    }

    private fun finishWith(resultCode: Int) {
        // Nothing is sent once the dialog is detached, so late replies after a cancel are ignored.
        if (isAdded) {
            sendResultAndDismiss(resultCode)
        }
    }

    private fun getTargetDirectory(context: Context): File {
        // Prefers the app's own Movies folder on external storage, then a highlights cache folder,
        // then the internal cache. mkdirs creates the chosen folder before the file is written
        // into it.
        val movies = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        return (movies ?: FileUtils.getCacheDir(context, "highlights") ?: context.cacheDir).also { it.mkdirs() }
    }

    companion object {
        private const val KEY_DAYS_BACK = "KEY_DAYS_BACK"
        private const val KEY_SHARE_REQUEST_CODE = "KEY_SHARE_REQUEST_CODE"
        private const val EXTRA_CLIP_PATH = "highlightsClipPath"
        private const val EXTRA_CAN_RETRY = "canRetry"

        const val RESULT_DOWNLOAD_COMPLETE = 11
        const val RESULT_DOWNLOAD_FAILED = 12
        const val RESULT_STORAGE_FULL = 13
        const val RESULT_SHARE_FAILED = 14
        const val RESULT_LOADING_ERROR = 15
        const val RESULT_NOT_FOUND = 16

        private const val TIMEOUT_MS = 30000
        private const val MIN_FREE_SPACE_BYTES = 10L * 1024 * 1024

        /**
         * The share flow is told apart by its title: sharing uses the share title.
         */
        @JvmStatic
        fun newInstance(daysBack: Int, tag: String, requestCode: Int, titleResId: Int): DailySummaryDownloadDialogFragment {
            return DailySummaryDownloadDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TAG, tag)
                    putInt(KEY_REQUEST_CODE, requestCode)
                    putInt(KEY_TITLE_RESOURCE_ID, titleResId)
                    putBoolean(KEY_PROGRESS, true)
                    putBoolean(KEY_CANCELABLE, true)
                    putInt(NEGATIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_cancel_button_negative)
                    putInt(KEY_DAYS_BACK, daysBack)
                    putInt(KEY_SHARE_REQUEST_CODE, if (titleResId == R.string.highlights_share_highlights) requestCode else -1)
                    // Starts the extras empty; putExtraArg adds the clip path or the retry flag
                    // later.
                    putBundle(KEY_EXTRA_ARGS, Bundle())
                }
            }
        }
    }
}
