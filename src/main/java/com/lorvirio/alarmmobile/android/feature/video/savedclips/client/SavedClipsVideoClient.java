/*
 * Declares the saved-clips operations a presenter can ask for: protect, delete, donate,
 * history-filter lookup, terms, clip URL, download and Nest properties. Every method returns
 * nothing, so the caller receives no result from the call itself.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.client;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.Set;

public interface SavedClipsVideoClient extends AlarmClient {

    /**
     * The protect flag decides whether the given clip ids are protected or unprotected, and the
     * Bundle is queued along with the request.
     */
    void doProtectSavedClipsRequest(final int customerId, final Set<Long> clipIds, final boolean protect,
                                    final Bundle data);

    void doDeleteSavedClipsRequest(final int customerId, final Set<Long> eventIDs);

    void doDonateSavedClipsRequest(final int customerId, final Set<Long> clipIds,
                                   ClipQualityFeedbackEnum clipQualityFeedbackEnum, String clipQualityFeedbackComment,
                                   final Bundle data);

    void doGetSavedClipsHistoryFiltersRequest(final int customerId, final int clipType);

    void doGetVATermsAndConditionsRequest(final int customerId);

    void doGetSavedClipUrlRequest(final int customerId, final long clipId);

    void doDownloadSavedClipRequest(final int customerId, final String clipUrl);

    /**
     * Takes no customer id; the implementation reads the application's selected customer instead.
     */
    void doGetNestProperties();
}
