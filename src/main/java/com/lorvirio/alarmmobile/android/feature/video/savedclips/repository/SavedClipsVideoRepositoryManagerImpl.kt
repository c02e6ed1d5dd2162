/*
 * Merges saved clips from the alarm and Nest repositories into one list with a date header before
 * each day. getSavedClips starts both requests unless a fetch is already running. Each repository
 * then calls back with clips, an error or a non-Nest signal, and every such callback counts as one
 * finished request. When the second one arrives, the clips are sorted newest first, cut to the
 * filter's limit, given day headers, and delivered on the main thread after the shared state is
 * reset. setRepositoryManagerListener must be called before any response arrives, because the
 * listener is lateinit.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.repository

import android.os.Handler
import android.os.Looper

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.BaseSavedClip
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsItem
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseDateUtils

import java.util.Calendar
import java.util.Collections
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger

class SavedClipsVideoRepositoryManagerImpl(
    private val alarmApplication: AlarmApplication,
    private val timeZone: TimeZone,
    maxAlarmClips: Int
) : SavedClipsVideoRepositoryManager, AlarmResponseReceivedListener,
    NestResponseReceivedListener {

    /**
     * Makes getSavedClips ignore new calls while requests are still pending; it is set back to
     * false only in resetCounterAndClips.
     */
    private var isDataFetchingInProgress = false

    //Interfaces
    private lateinit var repositoryManagerResponseListener: RepositoryManagerResponseListener

    private val alarmSavedClipsRepository =
        AlarmSavedClipsVideoRepositoryImpl(
            alarmApplication, maxAlarmClips,
            this
        )
    private val nestSavedClipsRepository =
        NestSavedClipsRepositoryImpl(alarmApplication, this)

    /**
     * Holds clips from both sources until both have answered; it is cleared after each delivery
     * and on unregister.
     */
    private val savedClipsList = Collections.synchronizedList(mutableListOf<BaseSavedClip>())
    /**
     * Counts the callbacks received for the current fetch; reaching NUMBER_OF_REQUEST_TO_PROCESS
     * triggers the build.
     */
    private val numberOfProcessedRequests = AtomicInteger()

    //Number used to know how many clips will be returned in the final list
    private var numberOfSavedClips = AtomicInteger(SHOW_DEFAULT_SAVED_CLIPS_COUNT)

    override fun setRepositoryManagerListener(repositoryManagerResponseListener: RepositoryManagerResponseListener) {
        this.repositoryManagerResponseListener = repositoryManagerResponseListener
    }

    override fun getSavedClips(savedClipsFilter: SavedClipsFilter) {
        if (!isDataFetchingInProgress) {
            isDataFetchingInProgress = true
            // The filter's limit is stored here and applied later by the take call in
            // buildSavedClipsViewItems.
            numberOfSavedClips.set(savedClipsFilter.maxNumberOfClips)
            alarmSavedClipsRepository.getSavedClips(savedClipsFilter)
            nestSavedClipsRepository.getSavedClips(savedClipsFilter)
        }
    }

    override fun registerAsDelegate() {
        alarmSavedClipsRepository.registerAsDelegate()
        nestSavedClipsRepository.registerAsDelegate()
    }

    override fun unregisterFromDelegates() {
        alarmSavedClipsRepository.unregisterFromDelegates()
        nestSavedClipsRepository.unregisterFromDelegates()
        // Clearing partial results here keeps a later getSavedClips from being blocked by a fetch
        // that never finished.
        resetCounterAndClips()
    }

    override fun onNestSavedClipsResponseReceived(
        nestSavedClips: List<SavedClip>,
        isLastPage: Boolean
    ) {
        savedClipsList.addAll(nestSavedClips)
        verifyAllRequestsCompleted()
    }

    override fun onSavedClipsHistoryResponseReceived(savedClips: List<BaseSavedClip>) {
        savedClipsList.addAll(savedClips)
        verifyAllRequestsCompleted()
    }

    override fun onNoInternetConnection(request: BaseTokenRequest<*>) {
        repositoryManagerResponseListener.onNoInternetConnection(request)
    }

    /**
     * An error still counts as a finished request, so the alarm clips are delivered on their own.
     */
    override fun onNestRequestError() {
        verifyAllRequestsCompleted()
    }

    override fun onNonNestAccount() {
        verifyAllRequestsCompleted()
    }

    private fun verifyAllRequestsCompleted() {
        // For example, the alarm callback raises the count to 1 and onNonNestAccount raises it to
        // 2, which builds and delivers the list.
        if (numberOfProcessedRequests.incrementAndGet() == NUMBER_OF_REQUEST_TO_PROCESS) {
            val buildSavedClipsList = buildSavedClipsViewItems()
            // The list is built before posting, and the reset runs on the main thread just before
            // the listener gets it.
            Handler(Looper.getMainLooper()).post {
                resetCounterAndClips()
                repositoryManagerResponseListener.onSavedClipsResponseComplete(buildSavedClipsList)
            }
        }
    }

    private fun resetCounterAndClips(){
        savedClipsList.clear()
        numberOfProcessedRequests.set(0)
        isDataFetchingInProgress = false
    }

    //Builds a flattened list of saved clips with a date header before each new day
    private fun buildSavedClipsViewItems(): List<BaseSavedClip> {
        val flattenedSavedClipList = mutableListOf<BaseSavedClip>()

        if (savedClipsList.isEmpty()) {
            return flattenedSavedClipList
        } else if (savedClipsList.size > 1) {
            //Sort by saved clip timestamp
            savedClipsList.sortByDescending { it.getClipDateParsed() }
        }

        //Add all the saved clips, limited to the amount allowed by the saved clips filter
        flattenedSavedClipList.addAll(savedClipsList.take(numberOfSavedClips.get()))

        val calendar =
            Calendar.getInstance(timeZone)
        // The calendar starts on the newest clip's day, which is the same day as the header added
        // at index 0.
        calendar.time = savedClipsList[0].getClipDateParsed()

        flattenedSavedClipList.add(0, SavedClipsItem(savedClipsList[0].stringClipDate))

        // The header is at index 0 and the first clip is at index 1, so comparisons start at index
        // 2.
        var index = 2
        while (index < flattenedSavedClipList.size) {
            val savedClip = flattenedSavedClipList[index] as SavedClip
            val clipDate = savedClip.getClipDateParsed()

            // For clips Mon 9:00, Mon 8:00 and Sun 22:00, the result is Mon header, clip, clip,
            // Sun header, clip.
            if (BaseDateUtils.dayHasChanged(calendar, clipDate)) {
                calendar.time = clipDate
                flattenedSavedClipList.add(index, SavedClipsItem(savedClip.stringClipDate))
                //Skip over the inserted header
                index++
            }
            index++
        }
        return flattenedSavedClipList
    }

    companion object {
        private const val NUMBER_OF_REQUEST_TO_PROCESS = 2
        /**
         * This limit applies until the first getSavedClips call replaces it with the filter's
         * value.
         */
        private const val SHOW_DEFAULT_SAVED_CLIPS_COUNT = 200
    }
}
