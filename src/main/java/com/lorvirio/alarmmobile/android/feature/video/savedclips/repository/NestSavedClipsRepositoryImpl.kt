/*
 * Loads saved clips from Nest cameras by chaining asynchronous steps: Nest properties (cached or
 * requested), a Google sign-in token check, then doorbell and/or regular camera lists (cached or
 * requested), and finally one clip-history call per selected camera run on a thread pool. Two
 * atomic counters handle the fan-in: numberOfCameraTypes waits for the camera lists, and
 * cameraListSize waits for the per-camera clip results. Clips from every camera go into one shared
 * list, and the listener gets a single combined result. registerAsDelegate must run before
 * getSavedClips so the pool exists; without it, each camera is counted as finished with no clips.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.repository

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.NestSavedClipHistoryItem
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum
import com.lorvirio.alarmmobile.android.feature.video.savedclips.client.NestRepositorySavedClipsVideoClient
import com.lorvirio.alarmmobile.android.feature.video.savedclips.client.NestRepositorySavedClipsVideoClientImpl
import com.lorvirio.alarmmobile.android.feature.video.sdm.ClipEventHistoryTraits.ClipEventHistoryResponse
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClientImpl
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestSavedClipsClientListener
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetNestPropertiesRequest
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraListResponse
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Repository that loads saved clips from Nest cameras.
 */
class NestSavedClipsRepositoryImpl(private val alarmApplication: AlarmApplication, private val nestRepositoryListener: NestResponseReceivedListener) : BaseSavedClipsVideoRepositoryImpl<NestRepositorySavedClipsVideoClient>(), NestSavedClipsClientListener {

    /**
     * Created with this repository as its listener, so clip-history results and errors come back
     * through onSavedClipsHistoryReceived and onNestErrorReceived.
     */
    val googleApiClient = NestApiClientImpl(this, alarmApplication)
    private val nestCameras = Collections.synchronizedList(ArrayList<CameraListItem>())
    /**
     * Collects clips from every camera for the current load; it is cleared at the start of
     * getSavedClips.
     */
    private val nestSavedClipsItems = Collections.synchronizedList(ArrayList<SavedClip>())
    private lateinit var savedClipsFilter: SavedClipsFilter
    /**
     * Number of clip-history results still outstanding for the selected cameras; the result is
     * delivered when it reaches zero.
     */
    private val cameraListSize = AtomicInteger()
    /**
     * OR of hasMoreEvents across all cameras in one load; it is reset before the requests are
     * submitted.
     */
    private val anyCameraHasMoreEvents = AtomicBoolean(false)
    // Number of camera list responses still expected (doorbell and/or regular cameras)
    private val numberOfCameraTypes = AtomicInteger(0)
    /**
     * Null until registerAsDelegate creates it; it is shut down in unregisterFromDelegates.
     */
    private var executor: ExecutorService? = null
    /**
     * Set before any camera list is handled, and read later by the pool tasks that request clip
     * history.
     */
    private lateinit var nestProperties: GetNestPropertiesResponse

    override fun createClient(): NestRepositorySavedClipsVideoClient {
        return NestRepositorySavedClipsVideoClientImpl(alarmApplication, alarmApplication.requestProcessor, this)
    }

    override fun getSavedClips(savedClipsFilter: SavedClipsFilter) {
        this.savedClipsFilter = savedClipsFilter
        // Resets the fan-in state before a new load starts, so counts and clips from a previous
        // load do not mix in.
        numberOfCameraTypes.set(0)
        nestSavedClipsItems.clear()
        nestCameras.clear()

        val cachedNestProperties = alarmApplication.getCachedResponse(GetNestPropertiesResponse::class.java)

        // A cached, unexpired properties response skips the network; otherwise the response
        // arrives later through onUpdate.
        if (cachedNestProperties != null && !cachedNestProperties.hasAccessTokenExpired()) {
            handleNestPropertiesResponse(cachedNestProperties)
        } else {
            client.doGetNestPropertiesRequest()
        }
    }

    override fun <T : BaseResponse> onUpdate(response: T, bundle: Bundle?) {
        // Only responses whose bundle carries this flag are handled; all other responses are
        // ignored.
        val isFromRequest = bundle?.getBoolean("request_from_nest_repository", false) ?: false
        if (isFromRequest) {
            if (response is GetNestPropertiesResponse) {
                handleNestPropertiesResponse(response)
            } else if (response is BaseCameraListResponse) {
                // Covers both doorbell and regular camera list responses; each one counts as one
                // expected list.
                handleCameraListResponse(response.getNestCameras())
            }
        }
    }

    override fun <T : BaseTokenRequest<*>> onNoConnection(request: T) {
        // Only a failed properties request is reported to the listener; for any other request
        // type, no-connection does nothing.
        if (request is GetNestPropertiesRequest) {
            nestRepositoryListener.onNoInternetConnection(request)
        }
    }

    private fun handleNestPropertiesResponse(nestProperties: GetNestPropertiesResponse) {
        this.nestProperties = nestProperties
        if (this.nestProperties.isSuccess) {

            // With no Google sign-in token for the properties' clientId, the account is treated as
            // non-Nest and no camera lists are fetched.
            if (alarmApplication.googleSignInManager.getGoogleSignInToken(this.nestProperties.clientId) == null) {
                nestRepositoryListener.onNonNestAccount()
            } else {
                retrieveCameraList()
            }
        } else {
            nestRepositoryListener.onNestRequestError()
        }
    }

    private fun retrieveCameraList() {
        // Both increments happen before any list is handled, because a cached list is processed at
        // once. For example, ALL_DEVICES sets the count to 2 and runs both branches; DOORBELL_ONLY
        // or NON_DOORBELL sets it to 1 and runs only the matching branch.
        if (savedClipsFilter.clipTypeFilter == VideoEventTypeFilterEnum.ALL_DEVICES.toInt()) {
            numberOfCameraTypes.incrementAndGet()
        }
        numberOfCameraTypes.incrementAndGet()
        if (savedClipsFilter.clipTypeFilter != VideoEventTypeFilterEnum.NON_DOORBELL.toInt()) {
            var getDoorbellCameraListResponse: GetDoorbellCameraListResponse? = alarmApplication.getCachedResponse(GetDoorbellCameraListResponse::class.java)

            if (getDoorbellCameraListResponse == null) {
                client.doGetDoorbellListRequest()
            } else {
                handleCameraListResponse(getDoorbellCameraListResponse.getNestCameras())
            }
        }
        if (savedClipsFilter.clipTypeFilter != VideoEventTypeFilterEnum.DOORBELL_ONLY.toInt()) {
            var getCameraListResponse: GetCameraListResponse? = alarmApplication.getCachedResponse(GetCameraListResponse::class.java)

            if (getCameraListResponse == null) {
                client.doGetCameraListRequest()
            } else {
                handleCameraListResponse(getCameraListResponse.getNestCameras())
            }
        }
    }

    private fun allCamerasReceived(): Boolean {
        // True only for the list response that brings the pending count to zero.
        return numberOfCameraTypes.decrementAndGet() == 0
    }

    private fun handleCameraListResponse(nestCameras: List<CameraListItem>) {
        // Appends before the check, so doorbell and regular cameras are merged into one list.
        this.nestCameras.addAll(nestCameras)
        if (allCamerasReceived()) {
            if (this.nestCameras.isEmpty()) {
                nestRepositoryListener.onNestSavedClipsResponseReceived(emptyList<SavedClip>(), false)
            } else {

                val cameras: List<CameraListItem>

                // The default camera name selects every camera; otherwise only cameras whose
                // macAddress matches the filter are kept, and no match gives an empty result.
                if (savedClipsFilter.isDefaultCameraName()) {
                    cameras = this.nestCameras
                } else {
                    cameras = this.nestCameras.filter { it.macAddress == savedClipsFilter.cameraMacAddress }
                }

                anyCameraHasMoreEvents.set(false)
                // Must be set before any task is submitted, because tasks can finish and decrement
                // the count concurrently.
                cameraListSize.set(cameras.size)

                if (cameras.isEmpty()) {
                    nestRepositoryListener.onNestSavedClipsResponseReceived(emptyList<SavedClip>(), false)
                } else {

                    for (camera in cameras) {
                        if (executor != null) {
                            // Each task requests event history for one camera over the filter's
                            // start and end dates.
                            executor!!.execute { googleApiClient.doGetClipEventHistory(savedClipsFilter.startDate, savedClipsFilter.endDate, camera = CameraMemberModel(camera), properties = nestProperties) }
                        } else {
                            // With no pool, the camera is counted as done with no clips, so the
                            // listener still receives a result.
                            verifyAllRequestsCompleted(false)
                        }
                    }
                }
            }
        }
    }

    override fun onSavedClipsHistoryReceived(camera: CameraMemberModel, response: ClipEventHistoryResponse.Results) {
        // A null eventSessions adds no clips, but the camera still counts as complete.
        if (response.eventSessions != null) {

            for (eventSession in response.eventSessions) {
                nestSavedClipsItems.add(NestSavedClipHistoryItem(camera.getCameraDescription(),
                        eventSession.eventSessionId,
                        eventSession.startTime,
                        eventSession.endTime,
                        eventSession.events,
                        eventSession.previewUrl,
                        eventSession.manifestUrl,
                        eventSession.downloadUrl))
            }
        }
        // The listener is told there are more pages if any camera has more events.
        verifyAllRequestsCompleted(response.hasMoreEvents)
    }

    override fun onNestErrorReceived(camera: CameraMemberModel) {
        // An empty macAddress is reported as a general Nest error and does not change the
        // per-camera count.
        if (camera.macAddress.length == 0) {
            nestRepositoryListener.onNestRequestError()
        } else {
            // Only cameras in the current list are counted as finished; an error for any other
            // camera is ignored.
            if (nestCameras.contains(camera.cameraListItem)) {
                verifyAllRequestsCompleted(false)
            }
        }

    }

    /**
     * Called once per camera. When the last one reports, the listener receives a copy of the clip
     * list collected from every camera.
     */
    private fun verifyAllRequestsCompleted(hasMorePages: Boolean) {
        if (hasMorePages) {
            anyCameraHasMoreEvents.set(true)
        }
        // With three cameras, the count goes 3→2→1→0, and the third result delivers a new
        // ArrayList copy of the clips, so a later clear leaves the delivered list unchanged.
        if (cameraListSize.decrementAndGet() == 0) {
            nestRepositoryListener.onNestSavedClipsResponseReceived(ArrayList<SavedClip>(nestSavedClipsItems), anyCameraHasMoreEvents.get())
        }
    }

    override fun registerAsDelegate() {
        super.registerAsDelegate()
        // Each registration creates a new pool of four threads that run the per-camera history
        // requests.
        executor = Executors.newFixedThreadPool(4)
    }

    override fun unregisterFromDelegates() {
        super.unregisterFromDelegates()

        if (executor != null) {
            // shutdown lets tasks already submitted finish but accepts no new ones.
            executor!!.shutdown()
        }

    }
}
