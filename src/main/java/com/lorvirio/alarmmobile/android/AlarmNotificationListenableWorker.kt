/*
 * Fetches thumbnail images for an already shown notification in the background and, if that
 * notification is still active, posts it again with the images. startWork bridges WorkManager's
 * future API through a completer. The thumbnail fetch runs on a shared pool, and its outcome is
 * routed to onResourceReady or onFail, which set the work result. A failure asks for a retry while
 * fewer than three attempts have run and the notification is still shown. Otherwise it fails and
 * cancels the unique work, whose name comes from generateWorkName. onStopped only logs.
 */
package com.lorvirio.alarmmobile.android

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.lorvirio.alarmmobile.android.util.thumbnails.ThumbnailUrlFactoryImpl
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.google.common.util.concurrent.ListenableFuture

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AlarmNotificationListenableWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : ListenableWorker(appContext, workerParams) {

    override fun startWork(): ListenableFuture<Result> {
        // The returned future stays pending until one of the branches below calls completer.set,
        // so each path through the worker has to set a result.
        return CallbackToFutureAdapter.getFuture { completer: CallbackToFutureAdapter.Completer<Result> ->
            BaseLogger.d("AlarmNotificationListenableWorker: onStartJob() called")
            val parameters = inputData

            // Input data with no entries cannot describe a notification, so the result is marked
            // as failure.
            if (parameters.keyValueMap.isEmpty()) {
                BaseLogger.e("AlarmNotificationListenableWorker: JobParameters bundle is null")
                completer.set(Result.failure())
            }

            // getThumbnail returns the bitmaps synchronously, so the load runs on the shared pool
            // rather than on the thread that called startWork.
            executor.execute {
                val notificationManager =
                    applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationContent = NotificationContent(parameters, true)

                val downloadImageFromUrlInformation =
                    notificationContent.downloadImageFromUrlInfo

                // Without download information there is nothing to fetch, so the run fails
                // outright instead of asking for a retry.
                if (downloadImageFromUrlInformation == null) {
                    BaseLogger.e("AlarmNotificationListenableWorker: We should not be starting this job if DownloadImageFromUrlInformation is null")
                    completer.set(Result.failure())
                } else {
                    // The creator is picked from the notification content, and it is handed the
                    // URL details extracted just above.
                    val thumbnailCreator =
                        ThumbnailUrlFactoryImpl.getThumbnailCreator(notificationContent)

                    val application = AlarmMobile.getApplicationInstance()
                    val bitmapImage =
                        thumbnailCreator.getThumbnail(
                            application,
                            downloadImageFromUrlInformation
                        )

                    // An empty list counts as a failed load and goes to the retry logic in onFail.
                    if (bitmapImage.isEmpty()) {
                        onFail(notificationManager, notificationContent, completer)
                    } else {
                        onResourceReady(
                            bitmapImage,
                            notificationManager,
                            notificationContent,
                            completer
                        )
                    }

                    BaseLogger.d("AlarmNotificationListenableWorker: Starting work for notification with id: ${notificationContent.uniqueId}")
                }
            }
        }

    }

    /**
     * Reposts the notification with the bitmaps only if it is still active, so a dismissed
     * notification is not brought back. It reports success either way, so no retry follows.
     */
    internal fun onResourceReady(
        bitmapImageList: List<Bitmap>,
        notificationManager: NotificationManager,
        notificationContent: NotificationContent,
        completer: CallbackToFutureAdapter.Completer<Result>
    ) {

        val notificationWasNotDismissed =
            notificationWasNotDismissed(
                notificationContent.uniqueId,
                notificationManager
            )

        BaseLogger.d("AlarmNotificationListenableWorker: A url for the notification thumbnail was received, and it was loaded successfully. Url: ${notificationContent.downloadImageFromUrlInfo?.imageUrl}; lastNotificationDismissed: $notificationWasNotDismissed;")

        if (notificationWasNotDismissed) {
            AlarmFirebaseMessagingService.generateNotification(
                applicationContext, null,
                notificationContent, notificationManager, bitmapImageList
            )
        }

        completer.set(Result.success())
    }

    /**
     * Decides between retry and final failure, using the attempt count and whether the user has
     * already dismissed the notification.
     */
    internal fun onFail(
        notificationManager: NotificationManager,
        notificationContent: NotificationContent,
        completer: CallbackToFutureAdapter.Completer<Result>
    ) {
        val notificationWasNotDismissed =
            notificationWasNotDismissed(
                notificationContent.uniqueId,
                notificationManager
            )
        BaseLogger.w("A url for the notification thumbnail was received, but it failed to load url: ${notificationContent.downloadImageFromUrlInfo?.imageUrl}; lastNotificationDismissed: ${!notificationWasNotDismissed}; notificationId: ${notificationContent.uniqueId}")

        // runAttemptCount starts at zero, so runs 0, 1 and 2 may retry. For example, the fourth
        // run has a count of 3 and fails even if the notification is still shown.
        if (runAttemptCount < 3 && notificationWasNotDismissed) {

            BaseLogger.w("AlarmNotificationListenableWorker: retry #$runAttemptCount rescheduling request in [30s, 60s, 120s, 240s, ..., 3600s]")
            completer.set(Result.retry())
        } else {
            BaseLogger.w("AlarmNotificationListenableWorker: request failed, but we've either already exceeded the max retry count or the notification has already been dismissed.")
            completer.set(Result.failure())

            // Cancelling by the name from generateWorkName drops any further queued run for this
            // notification.
            cancelWork(notificationContent)
        }
    }

    /**
     * Only logs the image URL. It leaves the completer untouched.
     */
    override fun onStopped() {
        super.onStopped()

        val parameters = inputData
        if (parameters.keyValueMap.isEmpty()) {
            BaseLogger.e("AlarmNotificationListenableWorker: onStopped called. JobParameters bundle is null")
        } else {
            val notificationContent = NotificationContent(parameters, true)
            val downloadImageInformation = notificationContent.downloadImageFromUrlInfo
            BaseLogger.d("AlarmNotificationListenableWorker: onStopped called. rescheduling job for url: ${downloadImageInformation?.imageUrl ?: ""}")
        }
    }

    companion object {
        /**
         * A single pool of four threads is shared by every instance of this worker, so at most
         * four of these loads run at once.
         */
        internal val executor: ExecutorService = Executors.newFixedThreadPool(4)

        /**
         * Treats the notification as still shown when any of the app's active notifications has
         * the same id. Tags are not compared.
         */
        private fun notificationWasNotDismissed(
            notificationId: Int,
            notificationManager: NotificationManager
        ): Boolean {
            val activeNotifications = notificationManager.activeNotifications
            return activeNotifications.any { notificationId == it.id }
        }

        private fun cancelWork(notificationContent: NotificationContent) {
            AlarmFirebaseMessagingService.cancelWork(generateWorkName(notificationContent))
        }

        @JvmStatic
        fun generateWorkName(notificationContent: NotificationContent): String {
            // For example, threadId "t1" and uniqueId 42 give "AlarmNotificationListenableWorker
            // t1 42".
            return AlarmNotificationListenableWorker::class.java.simpleName + " " + getThreadId(notificationContent) + " " + notificationContent.uniqueId
        }

        private fun getThreadId(content: NotificationContent): String {
            // A null thread id becomes an empty string, which leaves two adjacent spaces in the
            // work name.
            return content.threadId ?: ""
        }
    }
}
