/*
 * Implements the saved-clips client by wrapping each call's arguments in a specific web-service
 * request object and queuing it through the inherited queueBaseModelRequest, sometimes with a
 * Bundle of extra data. isUpdateRelevant returns true for exactly the eight request classes queued
 * here, matched by canonical class name. Nest property requests carry a Bundle that marks them as
 * coming from the saved clips tab.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.client;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DonateSavedClipsRequestV2;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DownloadSavedClipRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetNestPropertiesRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetSavedClipUrlRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetVATermsAndConditionsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DeleteSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ProtectSavedClipsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryFiltersRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.Set;

public class SavedClipsVideoClientImpl extends AlarmClientImpl implements SavedClipsVideoClient {

    public SavedClipsVideoClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                     AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public void doProtectSavedClipsRequest(final int customerId, final Set<Long> clipIds, final boolean protect,
                                           final Bundle data) {
        // The caller's Bundle travels with this request, as it does for donate; delete, filter,
        // terms, URL and download requests are queued without one.
        queueBaseModelRequest(new ProtectSavedClipsRequest(customerId, clipIds, protect), data);
    }

    @Override
    public void doDeleteSavedClipsRequest(final int customerId, final Set<Long> eventIDs) {
        queueBaseModelRequest(new DeleteSavedClipsRequest(customerId, eventIDs));
    }

    @Override
    public void doDonateSavedClipsRequest(final int customerId, final Set<Long> clipIds,
                                          ClipQualityFeedbackEnum clipQualityFeedbackEnum,
                                          String clipQualityFeedbackComment, final Bundle data) {
        queueBaseModelRequest(new DonateSavedClipsRequestV2(customerId, clipIds, clipQualityFeedbackEnum,
                clipQualityFeedbackComment), data);
    }

    @Override
    public void doGetSavedClipsHistoryFiltersRequest(final int customerId, final int clipType) {
        queueBaseModelRequest(new GetSavedClipsHistoryFiltersRequest(customerId, clipType));
    }

    @Override
    public void doGetVATermsAndConditionsRequest(final int customerId) { queueBaseModelRequest(new
            GetVATermsAndConditionsRequest(customerId)); }

    @Override
    public void doGetSavedClipUrlRequest(final int customerId, final long clipId) {
        queueBaseModelRequest(new GetSavedClipUrlRequest(customerId, clipId));
    }

    @Override
    public void doDownloadSavedClipRequest(int customerId, String clipUrl) {
        // DownloadSavedClipRequest takes the URL first and the customer id second, the reverse of
        // this method's parameter order.
        queueBaseModelRequest(new DownloadSavedClipRequest(clipUrl, customerId));
    }

    @Override
    public void doGetNestProperties() {
        // The customer id comes from the application's current selection rather than from a
        // parameter, and the request carries the saved-clips-tab marker Bundle.
        queueBaseModelRequest(new GetNestPropertiesRequest(
                mAlarmApplication.getSelectedCustomerId()), buildBundleForRequestFromSavedClipsTab());
    }

    @Override
    public boolean isUpdateRelevant(final String requestClass) {

        // The match compares full canonical name strings, so a same-named class in another package
        // does not match. A null requestClass throws NullPointerException on the first equals
        // call.
        boolean relevant = false;

        // Any class added to the queued requests above must also be listed here, or its updates
        // are reported as not relevant.
        if (requestClass.equals(ProtectSavedClipsRequest.class.getCanonicalName())
                || requestClass.equals(DeleteSavedClipsRequest.class.getCanonicalName())
                || requestClass.equals(DonateSavedClipsRequestV2.class.getCanonicalName())
                || requestClass.equals(GetSavedClipsHistoryFiltersRequest.class.getCanonicalName())
                || requestClass.equals(GetSavedClipUrlRequest.class.getCanonicalName())
                || requestClass.equals(GetNestPropertiesRequest.class.getCanonicalName())
                || requestClass.equals(GetVATermsAndConditionsRequest.class.getCanonicalName())
                || requestClass.equals(DownloadSavedClipRequest.class.getCanonicalName())) {
            relevant = true;
        }

        return relevant;
    }

    private Bundle buildBundleForRequestFromSavedClipsTab() {
        // Each call makes a new Bundle holding only the boolean key saved_clips_tab_request_tag
        // set to true.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("saved_clips_tab_request_tag", true);
        return bundle;
    }
}
