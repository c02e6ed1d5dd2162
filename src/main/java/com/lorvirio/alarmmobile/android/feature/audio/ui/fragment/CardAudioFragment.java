/*
 * Renders a dashboard card for one audio zone from the cached GetAudioControllersResponse, and
 * turns taps on the card into queued audio requests or into other audio screens. shouldRefreshCard
 * stores the newest cached response, and doRefreshCard rebuilds the source and zone lists from it
 * and picks a zone. updateUI then redraws through updateZone, which calls updatePlayState,
 * updateMuteState and showVolume. Play/pause, mute and volume changes queue requests on the
 * application's request processor and start the polling overlay. The card then refreshes when a
 * new controllers response arrives. init must run first, because it looks up every view and
 * creates the lists that refreshes fill.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioPlayBarsView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.InactivityTrackingFrameLayout;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.MultipleZonesVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.AdjustAudioVolumeRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ChangeSourcePlayStateRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.MuteAudioZonesRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class CardAudioFragment extends AlarmCardFragment {

    private View mView;
    private TextView mContentCreatorText;
    private AudioPlayBarsView mPlayBarsView;
    private ImageView mPlayPauseButtonGlyph;
    private View mPlayPauseButtonContainer;
    private LinearLayout mSourceMetadataContainer;
    private TextView mSourceText;
    private TextView mNoSourceText;
    private ImageView mSourceImageView;
    private InactivityTrackingFrameLayout mVolumeContainer;
    private FrameLayout mVolumeButtonContainer;
    private MultipleZonesVolumeView mVolumeView;
    private LinearLayout mContentContainer;
    private View mZoneContainer;
    private TextView mZoneText;
    private ImageView mZoneMutedGlyph;
    private ImageView mArrowIcon;

    /**
     * Filled in place by AudioUtils.initResponse on each refresh, so these lists stay the same
     * instances for the card's lifetime.
     */
    private ArrayList<AudioZoneItem> mAudioZones;
    private ArrayList<AudioSourceItem> mAudioSources;
    private AudioSourceItem mSelectedSource;
    private AudioZoneItem mSelectedZone;
    private AudioPollingAnimationHelper mPollingAnimationHelper;
    /**
     * Last response seen by shouldRefreshCard, and the only data doRefreshCard reads; null until
     * the first cached response exists.
     */
    private GetAudioControllersResponse mLatestResponse;
    /**
     * Set by updatePlayState and read by handlePlayPauseClick to choose PAUSE or PLAY, and by
     * updateMuteState to gate the muted glyph.
     */
    private boolean mIsPlaying;
    /**
     * Survives refreshes, so updateZone can restore an open volume panel without a fade.
     */
    private boolean mIsShowingVolume;

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares canonical class names, so only updates from GetAudioControllersRequest are
        // treated as relevant to this card.
        return GetAudioControllersRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected void doRefreshCard() {
        // The null final argument is passed through to AudioUtils as is; the two lists are
        // refilled from mLatestResponse.
        AudioUtils.initResponse(mLatestResponse, mAudioSources, mAudioZones, null);

        // With no zones the card is toggled off and no zone is selected, so updateUI, which
        // dereferences mSelectedZone, is never reached.
        if (mAudioZones.isEmpty()) {
            toggleCard(false);
        } else {
            toggleCard(true);
            mSelectedZone = null; // force grab of first Zone even if previously selected Source/Zone is same

            // The loop takes the first zone and then replaces it with any zone whose device id
            // equals the saved index. For zones 5, 7, 9 and a saved id of 7, it picks 5, then 7.
            // With a saved id of 12 it stays on 5. If several zones match, the last one wins.
            int selectedZoneId = getMainActivity().getSelectedIndex(AudioZoneItem.class);
            for (AudioZoneItem zone : mAudioZones) {
                if (mSelectedZone == null || selectedZoneId == zone.getDeviceId()) {
                    mSelectedZone = zone;
                }
            }

            updateUI(true);
        }
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Returns false when nothing is cached, and true the first time a response is seen. After
        // that it returns true only when equals reports a difference. The stored response is
        // replaced in every non-null case.
        GetAudioControllersResponse cachedResponse = getCachedResponse(GetAudioControllersResponse.class);
        if (cachedResponse == null) {
            return false;
        } else if (mLatestResponse == null) {
            mLatestResponse = cachedResponse;
            return true;
        } else {
            boolean responseChanged = !mLatestResponse.equals(cachedResponse);
            mLatestResponse = cachedResponse;
            return responseChanged;
        }
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_audio_fragment;
    }

    @Override
    protected void init(View contentView) {
        mView = contentView;

        mContentCreatorText = (TextView) contentView.findViewById(R.id.audio_content_creator_text);
        mPlayBarsView = (AudioPlayBarsView) mView.findViewById(R.id.audio_play_bars_view);
        mPlayPauseButtonGlyph = (ImageView) mView.findViewById(R.id.audio_play_pause_button_glyph);
        mPlayPauseButtonContainer = mView.findViewById(R.id.audio_play_pause_button_container);
        mSourceText = (TextView) mView.findViewById(R.id.audio_source_text);
        mSourceImageView = (ImageView) mView.findViewById(R.id.audio_source_glyph);
        mSourceMetadataContainer = (LinearLayout) mView.findViewById(R.id.audio_source_metadata_container);
        mNoSourceText = (TextView) mView.findViewById(R.id.audio_no_source_text);
        mVolumeContainer = (InactivityTrackingFrameLayout) mView.findViewById(R.id.audio_volume_container);
        mVolumeButtonContainer = (FrameLayout) mView.findViewById(R.id.audio_volume_button_container);
        mVolumeView = (MultipleZonesVolumeView) mView.findViewById(R.id.audio_volume_view);
        mContentContainer = (LinearLayout) mView.findViewById(R.id.audio_content_container);
        mZoneContainer = mView.findViewById(R.id.audio_item_container);
        mZoneText = (TextView) mView.findViewById(R.id.audio_item_text);
        mZoneMutedGlyph = (ImageView) mView.findViewById(R.id.audio_play_status_mute_glyph);
        mArrowIcon = (ImageView) mView.findViewById(R.id.audio_item_arrow);

        // The shared zone row layout has a navigation arrow that the card hides; 16f is a size in
        // sp units.
        mArrowIcon.setVisibility(View.GONE); // no arrow on card
        mZoneText.setTextSize(16f);

        mPlayPauseButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePlayPauseClick();
            }
        });

        mVolumeButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolume(true, true);
            }
        });

        // Underlines the source name, since tapping it opens the full playback screen.
        mSourceText.setPaintFlags(mSourceText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSourceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSourceClick();
            }
        });

        mZoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleZoneClick();
            }
        });

        // The start-tracking and live-change callbacks are empty, so the card sends nothing while
        // the user drags. Changes are sent in one batch from onVolumeViewTimeout.
        mVolumeView.setMultipleZoneVolumesListener(new MultipleZonesVolumeView.MultipleZoneVolumesListener() {
            @Override
            public void onZonesMuted(ArrayList<Integer> zoneDeviceIds, boolean isMuted) {
                updateMuteState();
            }

            @Override
            public void onStartTrackingZoneVolumes() {
            }

            @Override
            public void onZoneVolumesChanged(SparseIntArray zoneIdsToVolumes, boolean shouldPost) {
            }

            @Override
            public void onVolumeViewTimeout(SparseIntArray zoneIdsToVolumes, ArrayList<Integer> zoneIdsToMute, ArrayList<Integer> zoneIdsToUnmute) {
                handleVolumeTimeout(zoneIdsToVolumes, zoneIdsToMute, zoneIdsToUnmute);
            }

            @Override
            public void onMultipleZonesSpeakerButtonClicked() {
                handleSpeakerClick();
            }

        });

        // mProgressBarView comes from the parent card fragment; the helper drives it together with
        // the overlay view.
        mPollingAnimationHelper = new AudioPollingAnimationHelper(mProgressBarView, mView.findViewById(R.id.audio_polling_overlay));

        // Clearing the last response makes the next shouldRefreshCard return true as soon as a
        // cached response exists.
        mLatestResponse = null;
        mAudioZones = new ArrayList<>();
        mAudioSources = new ArrayList<>();
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public void doHandlePollingStarted(Bundle extras) {
        // A missing key reads as true, so only callers that pass false skip the redraw.
        boolean shouldUpdateView = extras.getBoolean("EXTRA_SHOULD_UPDATE_VIEW", true); // true if not specified
        if (shouldUpdateView) {
            // False lets the polling helper start its animation in a non-immediate way, unlike a
            // full refresh, which passes true.
            updateUI(false);
        }
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extras) {
        if (response instanceof GetAudioControllersResponse) {
            // doRefreshCard rebuilds from mLatestResponse, the response last stored by
            // shouldRefreshCard, not from this argument.
            doRefreshCard();
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new AudioPlaybackFragment();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view torn down before init assigned the container; the container
        // is told first, while the parent view still exists.
        if (mVolumeContainer != null) {
            mVolumeContainer.onViewDestroyed();
        }
        super.onDestroyView();
    }

    private void updateUI(boolean startPollingImmediately) {
        // don't allow multiple zone volume adjustment if user not allowed to control the system
        mVolumeView.setEnabled(hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES));

        updateZone();

        // show polling overlay if necessary
        if (AudioUtils.isPollingForAudioCommand(getAlarmApplication())) {
            mPollingAnimationHelper.startPolling(startPollingImmediately);
        } else {
            mPollingAnimationHelper.stopPolling();
        }
    }

    private void updateZone() {
        // get data about both sources and zones contained with main UI
        boolean hasActiveSource = mSelectedZone.isPowered();
        // The zone's source is looked up by controller device id and remote source id; a null
        // result selects the empty state below.
        mSelectedSource = AudioUtils.getSource(mAudioSources, mSelectedZone.getControllerDeviceId(), mSelectedZone.getRemoteSourceId());

        // Saving the zone id lets the next doRefreshCard pick this zone again.
        getMainActivity().setSelectedIndex(AudioZoneItem.class, mSelectedZone.getDeviceId());

        List<AudioZoneVolumeAdapterItem> otherZones = new ArrayList<>();
        // Collects every zone that AudioUtils reports as playing the selected source. The list
        // feeds both the volume view and the zone selector count, which is 0 when there is no
        // source.
        if (mSelectedSource != null) {
            for (AudioZoneItem zone : mAudioZones) {
                if (AudioUtils.zoneIsPlayingSource(zone, mSelectedSource)) {
                    otherZones.add(new AudioZoneVolumeAdapterItem(zone));
                }
            }
        }

        if (mSelectedSource == null) {
            // no source - show empty state
            mNoSourceText.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.INVISIBLE);
            mVolumeContainer.setVisibility(View.INVISIBLE);
        } else {
            // show relevant pieces of card, hide non relevant pieces
            mNoSourceText.setVisibility(View.INVISIBLE);
            mContentContainer.setVisibility(View.VISIBLE);
            // An unpowered zone hides metadata and the volume button, and shows a prompt with the
            // default thumbnail instead.
            mSourceMetadataContainer.setVisibility(hasActiveSource ? View.VISIBLE : View.GONE);
            mVolumeButtonContainer.setVisibility(hasActiveSource ? View.VISIBLE : View.GONE);

            if (!hasActiveSource) {
                mSourceText.setText(R.string.audio_zone_off_press_play);
                mSourceImageView.setImageResource(R.drawable.audio_default_thumb);
            } else {
                AudioUtils.updateSourceFavoriteView(this, mSelectedSource, mSourceText, mContentCreatorText, mSourceImageView, false);
            }

            // marquee on textViews that won't fit
            ViewUtils.postSelectOnTextViews(1000L, mSourceText, mContentCreatorText);

            // The volume view is re-initialised on every redraw, so it reflects only zones
            // currently playing the source.
            mVolumeView.init(otherZones, mVolumeContainer);
            mVolumeView.setSpeakerClickable(true);

            // A zone that is not powered is always shown as not playing, whatever the source
            // reports.
            updatePlayState(hasActiveSource && mSelectedSource.isPlaying());
            updateMuteState();
            showVolume(mIsShowingVolume, false);
        }

        // update 'Zone' selector text
        mZoneText.setText(AudioUtils.getZoneSelectorText(getContext(), mSelectedSource, mSelectedZone, otherZones.size()));
    }

    private void updatePlayState(boolean isPlaying) {
        mIsPlaying = isPlaying;
        mPlayBarsView.show(isPlaying);

        // An unpowered zone keeps the button enabled even for a source that is not controllable,
        // because the tap then opens the playback screen instead of changing play state. Write
        // permission is still required in both cases.
        boolean enableButtons = hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES) && (mSelectedSource.isControllable() || !mSelectedZone.isPowered());
        mPlayPauseButtonGlyph.setImageResource(AudioUtils.getPlayStateControlGlyph(mSelectedZone, mSelectedSource));
        mPlayPauseButtonContainer.setContentDescription(getString(AudioUtils.getPlayPauseContainerTalkBackDescription(mSelectedZone, mSelectedSource)));
        mPlayPauseButtonContainer.setEnabled(enableButtons);
        mPlayPauseButtonGlyph.setEnabled(enableButtons);
        // updateZone calls updateMuteState right after this, which replaces this glyph state with
        // the volume view's mute flag.
        mZoneMutedGlyph.setVisibility(mSelectedZone.isMuted() && mIsPlaying ? View.VISIBLE : View.GONE);
    }

    private void updateMuteState() {
        // The volume view's text is shown only while the zones are muted; the mute glyph
        // additionally needs the source to be playing.
        mVolumeView.setTextVisibility(mVolumeView.isMuted() ? View.VISIBLE :View.INVISIBLE);
        mZoneMutedGlyph.setVisibility(mVolumeView.isMuted() && mIsPlaying ? View.VISIBLE : View.GONE);
    }

    private void showVolume(boolean shouldShow, boolean shouldFade) {
        mIsShowingVolume = shouldShow;
        View viewToShow = shouldShow ? mVolumeContainer : mContentContainer;
        View viewToHide = shouldShow ? mContentContainer : mVolumeContainer;
        // A user tap fades over 300 ms. Redraws pass false, so they swap instantly, as in
        // crossfadeViews(..., 0).
        int fadeMs = shouldFade ? 300 : 0;
        ViewUtils.crossfadeViews(viewToShow, viewToHide, View.INVISIBLE, fadeMs);
        // The container listens for activity only while shown. The touch observer is registered on
        // the activity while the panel is open and cleared with null when it closes.
        mVolumeContainer.setListening(shouldShow);

        if (getAlarmActivity() != null) {
            getAlarmActivity().setTouchEventObserver(shouldShow ? mVolumeContainer : null);
        }
    }

    private void handlePlayPauseClick() {
        // An unpowered zone cannot be paused or played, so the tap opens the source screen
        // instead.
        if (!mSelectedZone.isPowered()) {
            handleSourceClick(); // open up source if can't change play state
        } else {
            // The new state is the opposite of the state last drawn: a playing card sends PAUSE,
            // an idle one PLAY.
            doChangeSourcePlayStateRequest(mSelectedSource, mIsPlaying ? SourcePlayStateEnum.PAUSE : SourcePlayStateEnum.PLAY);
        }
    }

    private void handleSourceClick() {
        Bundle bundle = new Bundle();
        // This bundle is set as the fragment result before launch, telling the playback screen to
        // open collapsed.
        bundle.putBoolean("EXTRA_START_EXPANDED", false);
        setFragmentResults(bundle);
        startNewFragment(getFragmentToLaunch(), true);
    }

    private void handleZoneClick() {
        // Zone selection is scoped to the current zone's controller, and the false flag is passed
        // to newInstance unchanged.
        startNewFragment(SelectAudioZoneOrRoomFragment.newInstance(false, mSelectedZone.getControllerDeviceId()), true);
    }

    private void handleSpeakerClick() {
        // The casting screen opens only when the source reports casting support; otherwise the tap
        // does nothing.
        if (mSelectedSource.supportsCastingScreen()) {
            startNewFragment(AudioCastingFragment.newInstance(mSelectedSource == null ? null : mSelectedSource.getUniqueId()), true);
        }
    }

    private void handleVolumeTimeout(SparseIntArray zoneVolumesToAdjust, ArrayList<Integer> zonesToMute, ArrayList<Integer> zonesToUnmute) {
        boolean didSendRequest = false;

        // The panel closes before any request is queued, and the closing is animated.
        showVolume(false, true);

        // Mute and volume changes are sent as separate requests, and both can go out from one
        // timeout. For example, mute list [3] with no volume changes sends only the mute request.
        if (!zonesToMute.isEmpty() || !zonesToUnmute.isEmpty()) {
            doMuteAudioZonesRequest(mSelectedSource.getControllerDeviceId(), zonesToMute, zonesToUnmute);
            didSendRequest = true;
        }

        if (zoneVolumesToAdjust.size() > 0) {
            doAdjustAudioVolumeRequest(mSelectedSource.getControllerDeviceId(), zoneVolumesToAdjust);
            didSendRequest = true;
        }

        // Polling starts at once only if a request was queued; an untouched panel just closes.
        if (didSendRequest) {
            mPollingAnimationHelper.startPolling(true);
        }
    }

    private void doChangeSourcePlayStateRequest(AudioSourceItem source, SourcePlayStateEnum newState) {
        // The request takes a list of source ids; here it holds only this source's remote id.
        ArrayList<String> sourceId = new ArrayList<>();
        sourceId.add(source.getRemoteSourceId());

        // Each request builder takes the selected customer id and the controller device id; the
        // listener is bound to the request before it is queued.
        ChangeSourcePlayStateRequest request = new ChangeSourcePlayStateRequest(getSelectedCustomerId(), source.getControllerDeviceId(), sourceId, newState, true);
        request.setListener(new ChangeSourcePlayStateRequestListener(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void doAdjustAudioVolumeRequest(int controllerDeviceId, SparseIntArray zoneIdsToAdjust) {
        // Volumes are sent as a zone-id-to-level map for a single controller.
        AdjustAudioVolumeRequest request = new AdjustAudioVolumeRequest(getSelectedCustomerId(), controllerDeviceId, zoneIdsToAdjust, true);
        request.setListener(new AdjustAudioVolumeRequestListener(request, getAlarmApplication(), false));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void doMuteAudioZonesRequest(int controllerDeviceId, ArrayList<Integer> zoneIdsToMute, ArrayList<Integer> zoneIdsToUnmute) {
        // Mute and unmute lists travel in one request; either list may be empty.
        MuteAudioZonesRequest request = new MuteAudioZonesRequest(getSelectedCustomerId(), controllerDeviceId, zoneIdsToMute, zoneIdsToUnmute, true);
        request.setListener(new MuteAudioZonesRequestListener(request, getAlarmApplication(), false));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new AudioDashboardCard();
    }
}
