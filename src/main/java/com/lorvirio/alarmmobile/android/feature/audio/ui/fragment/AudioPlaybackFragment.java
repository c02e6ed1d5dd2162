/*
 * Renders the audio playback screen as the view half of an MVP pair. Taps on play/pause, skip,
 * options, zone, settings, the volume sliders and list rows are forwarded to
 * AudioPlaybackPresenter, which calls back into the view methods to do four things: switch between
 * progress, error and main content; refresh the now-playing panel; set up the volume controls; and
 * fill the sources-and-favorites list. A BottomSheetTransitionManager moves the now-playing panel
 * between an expanded and a collapsed layout. Its state, the list scroll position and the
 * refreshing flag together decide when swipe-to-refresh is enabled. While the presenter polls,
 * setClickable(false) detaches the sheet and scroll listeners and disables the list, and
 * setClickable(true) reattaches them.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioPollingAnimationHelper;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioPlaybackPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioPlaybackPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.dialog.AudioOptionsBottomSheetDialogFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioPlayBarsView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.BottomSheetTransitionManager;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.InactivityTrackingFrameLayout;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.MultipleZonesVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the MVP fragment and as the AudioPlaybackView the presenter drives. The presenter
 * comes from createPresenter and is reached through getPresenter in every click and volume
 * callback.
 */
public class AudioPlaybackFragment extends AlarmMvpFragment<AudioClient, AudioPlaybackView, AudioPlaybackPresenter> implements AudioPlaybackView {

////
// Member variables
////

    private BottomSheetTransitionManager.Listener mBottomSheetTransitionsListener;
    /**
     * Created in onCreateView. A getState() value of 4 is the only case in which scrolling and
     * showMainContent may enable swipe-to-refresh. Its listener is also stored in
     * mBottomSheetTransitionsListener, so setClickable(true) can reattach it after
     * setClickable(false) has set it to null.
     */
    private BottomSheetTransitionManager mBottomSheetTransitionsManager;

    /**
     * Wraps the polling progress bar and one overlay per sheet layout. It is started and stopped
     * only from setClickable.
     */
    private AudioPollingAnimationHelper mPollingAnimationHelper;

    /**
     * Kept as a field so setClickable can remove this exact instance during polling and add it
     * back afterwards.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Assigned in onCreateOptionsMenu. It is public, as is mSettingsButton, so code outside this
     * class can reach it.
     */
    public Menu mMenu;
    private View mMainContent;
    private TextView mMainErrorText;
    private ProgressBar mMainProgressBar;
    private TextView mAudioZoneText;
    private TextView mExpandedSourceTextLine1;
    private LinearLayout mTrackArtistLayout;
    private TextView mExpandedSourceTextLine2;
    private TextView mExpandedSourceTextLine3;
    private ImageView mExpandedSourceImage;
    private AudioPlayBarsView mExpandedPlayBars;
    private ImageView mExpandedPlayButtonGlyph;
    private ImageView mExpandedNextButtonGlyph;
    private ImageView mExpandedPrevButtonGlyph;
    private View mExpandedNextButton;
    private View mExpandedPrevButton;
    private View mExpandedPlayButton;
    private View mExpandedSourceOptionsButton;
    private ImageView mExpandedSourceOptionsButtonGlyph;
    private ImageView mCollapsedSourceImage;
    private TextView mCollapsedSourceText;
    private View mCollapsedPlayButton;
    private ImageView mCollapsedPlayButtonGlyph;
    private InactivityTrackingFrameLayout mVolumeContainer;
    private RecyclerView mVolumesRecyclerView;
    private MultipleZonesVolumeView mAllZonesVolumeView;
    private View mAllZonesVolumeDivider;
    private RecyclerView mAudioSourcesRecyclerView;
    private View mNoAudioFavoritesContainer;
    public MenuItem mSettingsButton;

    /**
     * Both adapters are built in onCreate rather than onCreateView, so the same instances and
     * their item lists are reattached whenever the view hierarchy is rebuilt.
     */
    private AudioSourcesAndFavoritesAdapter mAudioSourcesAndFavoritesAdapter;
    private AudioZoneVolumesAdapter mAudioZoneVolumesAdapter;

///
// Activity life cycle methods
////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAudioSourcesAndFavoritesAdapter = new AudioSourcesAndFavoritesAdapter();
        mAudioZoneVolumesAdapter = new AudioZoneVolumesAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false; the fragment framework attaches the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.audio_playback_fragment, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.audio_swipe_refresh_layout);

        mMainContent = view.findViewById(R.id.audio_main_content);
        mMainProgressBar = view.findViewById(R.id.audio_progress_bar);
        mMainErrorText = view.findViewById(R.id.audio_error_message);

        mAudioZoneText = view.findViewById(R.id.audio_item_text);
        // Local only: the container is needed just to send its clicks to onZoneClicked, while the
        // zone name is shown through mAudioZoneText.
        View audioItemContainer = view.findViewById(R.id.audio_item_container);

        mExpandedSourceTextLine1 = view.findViewById(R.id.audio_source_text_line_1);
        mTrackArtistLayout = view.findViewById(R.id.track_and_artist_layout);
        mExpandedSourceTextLine2 = view.findViewById(R.id.audio_source_text_line_2);
        mExpandedSourceTextLine3 = view.findViewById(R.id.audio_source_text_line_3);
        mExpandedSourceImage = view.findViewById(R.id.audio_source_image);
        mExpandedPlayBars = view.findViewById(R.id.audio_source_play_bars);
        mExpandedPlayButtonGlyph = view.findViewById(R.id.audio_play_button_glyph);
        mExpandedNextButtonGlyph = view.findViewById(R.id.audio_next_button_glyph);
        mExpandedPrevButtonGlyph = view.findViewById(R.id.audio_prev_button_glyph);
        mExpandedNextButton = view.findViewById(R.id.audio_next_button);
        mExpandedPrevButton = view.findViewById(R.id.audio_prev_button);
        mExpandedPlayButton = view.findViewById(R.id.audio_play_button);
        mExpandedSourceOptionsButton = view.findViewById(R.id.audio_source_options_button);
        mExpandedSourceOptionsButtonGlyph = view.findViewById(R.id.audio_source_options_button_glyph);
        // Despite the m prefix this is a local variable, used only to attach the change-source
        // click handler below.
        View mExpandedChangeSourceButton = view.findViewById(R.id.audio_change_source_button);

        mCollapsedSourceImage = view.findViewById(R.id.audio_source_image_collapsed);
        mCollapsedSourceText = view.findViewById(R.id.audio_source_name_collapsed);
        mCollapsedPlayButton = view.findViewById(R.id.audio_play_button_collapsed);
        mCollapsedPlayButtonGlyph = view.findViewById(R.id.audio_play_button_glyph_collapsed);

        mVolumeContainer = view.findViewById(R.id.audio_volume_container);
        mVolumesRecyclerView = view.findViewById(R.id.audio_single_zone_volumes_recycler_view);
        mAllZonesVolumeView = view.findViewById(R.id.audio_all_zones_volume);
        mAllZonesVolumeDivider = view.findViewById(R.id.audio_volume_divider);

        mAudioSourcesRecyclerView = view.findViewById(R.id.audio_sources_recycler_view);
        mNoAudioFavoritesContainer = view.findViewById(R.id.audio_no_favorites_container);
        TextView mAudioFavoritesTextView = view.findViewById(R.id.audio_favorites_text);
        // The no-favorites string is passed through BaseStringUtils.fromHtml before display, so
        // its markup is rendered instead of shown as raw tags.
        mAudioFavoritesTextView.setText(BaseStringUtils.fromHtml(getString(R.string.audio_no_favorites)));

        // The expanded and collapsed play buttons both call onPlayPauseButtonClicked, so the
        // presenter sees the same action whichever sheet layout is showing.
        mExpandedPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onPlayPauseButtonClicked();
            }
        });

        mExpandedPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onPrevButtonClicked();
            }
        });

        mExpandedNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onNextButtonClicked();
            }
        });

        mExpandedSourceOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSourceOptionsButtonClicked();
            }
        });

        mExpandedChangeSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onChangeSourceButtonClicked();
            }
        });

        mCollapsedPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onPlayPauseButtonClicked();
            }
        });

        // The all-zones slider reports drag start, volumes keyed by zone in a SparseIntArray with
        // a finished flag, mute toggles, an inactivity timeout carrying final volumes and mute
        // lists, and speaker clicks. Each callback is passed straight to the presenter.
        mAllZonesVolumeView.setMultipleZoneVolumesListener(new MultipleZonesVolumeView.MultipleZoneVolumesListener() {
            @Override
            public void onStartTrackingZoneVolumes() {
                getPresenter().onStartTrackingVolumeCalled();
            }

            @Override
            public void onZoneVolumesChanged(SparseIntArray volumesUpdated, boolean finished) {
                getPresenter().onAllZonesVolumeChanged(volumesUpdated, finished);
            }

            @Override
            public void onZonesMuted(ArrayList<Integer> zoneIds, boolean isMuted) {
                // The third argument tells the presenter whether the per-zone volume list is on
                // screen, which is the case only after showMultipleVolumesView(true).
                getPresenter().onAllZonesMuteClicked(zoneIds, isMuted, mVolumesRecyclerView.getVisibility() == View.VISIBLE);
            }

            @Override
            public void onVolumeViewTimeout(SparseIntArray finalVolumeValues, ArrayList<Integer> zonesToMute, ArrayList<Integer> zonesToUnmute) {
                getPresenter().onVolumeViewTimeout(finalVolumeValues, zonesToMute, zonesToUnmute);
            }

            @Override
            public void onMultipleZonesSpeakerButtonClicked() {
                getPresenter().onSpeakerButtonClicked();
            }
        });

        audioItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onZoneClicked();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Both recyclers get a LinearLayoutManager, and isScrolledToTop depends on that when it
        // casts the layout manager.
        mAudioSourcesRecyclerView.setLayoutManager(layoutManager);
        mAudioSourcesRecyclerView.setAdapter(mAudioSourcesAndFavoritesAdapter);

        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Swipe-to-refresh follows the list position only while the sheet manager reports
                // state 4. It is enabled when the first row is fully visible and disabled once the
                // list moves off the top, so a pull starts a refresh only from the top of the
                // list.
                if (mBottomSheetTransitionsManager.getState() == 4) {
                    mSwipeRefreshLayout.setEnabled(isScrolledToTop(recyclerView));
                }
            }
        };

        mAudioSourcesRecyclerView.addOnScrollListener(mScrollListener);

        LinearLayoutManager volumeListLayoutManager = new LinearLayoutManager(getContext());
        mVolumesRecyclerView.setLayoutManager(volumeListLayoutManager);
        mVolumesRecyclerView.setAdapter(mAudioZoneVolumesAdapter);

        boolean startExpanded;

        // EXTRA_START_EXPANDED is read from the fragment results, and clearFragmentResults is
        // called straight after. Missing results or a missing key both give true, so the sheet
        // starts expanded.
        if (getFragmentResults() != null) {
            startExpanded = getFragmentResults().getBoolean("EXTRA_START_EXPANDED", true);
            clearFragmentResults();
        } else {
            startExpanded = true;
        }

        mBottomSheetTransitionsManager = new BottomSheetTransitionManager(view.findViewById(R.id.audio_bottom_sheet_container), view.findViewById(R.id.audio_bottom_sheet_expanded), view.findViewById(R.id.audio_bottom_sheet_collapsed), startExpanded);
        // The listener is stored in the field within the same expression so setClickable can
        // restore it later. On expand, refresh stays enabled only if one is already running. On
        // collapse, it is enabled without checking the list scroll position; the scroll listener
        // adjusts it on the next scroll event.
        mBottomSheetTransitionsManager.setListener(mBottomSheetTransitionsListener = new BottomSheetTransitionManager.Listener() {
            @Override
            public void onExpanded() {
                mSwipeRefreshLayout.setEnabled(mSwipeRefreshLayout.isRefreshing());
            }

            @Override
            public void onCollapsed() {
                mSwipeRefreshLayout.setEnabled(true);
            }
        });

        // The helper receives the indeterminate bar plus an overlay for each sheet layout, so
        // polling is indicated on whichever layout is showing.
        mPollingAnimationHelper = new AudioPollingAnimationHelper(((IndeterminateProgressBarView) view.findViewById(R.id.audio_polling_progress_bar)), view.findViewById(R.id.audio_polling_overlay_expanded), view.findViewById(R.id.audio_polling_overlay_collapsed));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
        // The settings cog is created through initializeMenuGlyphButton with BASIC_AUDIO_FEATURES
        // as its permission, and its click goes to onSettingsMenuItemClicked.
        mSettingsButton = initializeMenuGlyphButton(menu, R.id.settings_menu_item, R.string.audio_settings, R.string.audio_settings, R.drawable.icn_cog, PermissionEnum.BASIC_AUDIO_FEATURES, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSettingsMenuItemClicked();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is told after the base onStart on every start of the fragment, not only
        // after first creation.
        getPresenter().onStartCalled();
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_audio;
    }

    @Override
    public boolean locksToPortrait() {
        // Phones are held in portrait; tablets may rotate.
        return !getApplicationInstance().isTablet();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        super.onDialogFinished(requestCode, resultCode, data);

        // Request code 0 comes from showSourceOptionsDialog and 1 from showFavoriteOptionsDialog.
        // Only result code 0 is acted on. For it, the EXTRA_ARGS bundle must hold SELECTED_ROW,
        // mapped through SourceDetailsDialogOutcomeEnum.fromInt, and the item under AUDIO_SOURCE
        // or AUDIO_FAVORITE. Other request codes fall through unhandled.
        switch (requestCode) {
            case 0:
                if (resultCode == 0) {
                    Bundle args = data.getBundleExtra("EXTRA_ARGS");
                    SourceDetailsDialogOutcomeEnum result = SourceDetailsDialogOutcomeEnum.fromInt(args.getInt("SELECTED_ROW"));
                    getPresenter().onSourceOptionsDialogResult(result, (AudioSourceItem) args.getParcelable("AUDIO_SOURCE"));
                }
                break;
            case 1:
                if (resultCode == 0) {
                    Bundle args = data.getBundleExtra("EXTRA_ARGS");
                    SourceDetailsDialogOutcomeEnum result = SourceDetailsDialogOutcomeEnum.fromInt(args.getInt("SELECTED_ROW"));
                    getPresenter().onFavoriteOptionsDialogResult(result, (AudioFavoriteItem) args.getParcelable("AUDIO_FAVORITE"));
                }
                break;
        }
    }

///
// Interface methods
////

    @Override
    public void setIsRefreshing(boolean value) {
        mSwipeRefreshLayout.setRefreshing(value);
    }

    @Override
    public void setClickable(boolean clickeable, boolean isInstantPoll) {
        // When clickable is false, the list adapter is disabled and refresh is switched off. The
        // sheet listener is cleared and the scroll listener removed, so neither can turn refresh
        // back on mid-poll, and polling starts with isInstantPoll. When true, each step is
        // reversed except refresh, which is left to the sheet and scroll listeners or to
        // showMainContent.
        if (clickeable) {
            mAudioSourcesAndFavoritesAdapter.setEnabled(true);
            mBottomSheetTransitionsManager.setListener(mBottomSheetTransitionsListener);
            mAudioSourcesRecyclerView.addOnScrollListener(mScrollListener);
            mPollingAnimationHelper.stopPolling();
        } else {
            mAudioSourcesAndFavoritesAdapter.setEnabled(false);
            mSwipeRefreshLayout.setEnabled(false);
            mBottomSheetTransitionsManager.setListener(null);
            mAudioSourcesRecyclerView.removeOnScrollListener(mScrollListener);
            mPollingAnimationHelper.startPolling(isInstantPoll);
        }
    }

    @Override
    public void showProgressBar() {
        // The progress, error and main content states exclude one another: each shows exactly one
        // of the progress bar, error text and main content and hides the other two. Refresh is off
        // while loading and on for the error state, so the user can pull to retry.
        mSwipeRefreshLayout.setEnabled(false);
        mMainErrorText.setVisibility(View.GONE);
        mMainContent.setVisibility(View.GONE);
        mMainProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorMessage() {
        mSwipeRefreshLayout.setEnabled(true);
        mMainErrorText.setVisibility(View.VISIBLE);
        mMainProgressBar.setVisibility(View.GONE);
        mMainContent.setVisibility(View.GONE);
    }

    @Override
    public void showMainContent() {
        // Refresh is enabled if one is already running, or if the sheet is in state 4 and the list
        // is either hidden (the no-favorites message is up) or scrolled to the top. Example: state
        // 4, list visible, first row only partly visible, not refreshing → disabled until a scroll
        // brings row 0 fully into view.
        mSwipeRefreshLayout.setEnabled(mSwipeRefreshLayout.isRefreshing() || ((mBottomSheetTransitionsManager.getState() == 4) && (mAudioSourcesRecyclerView.getVisibility() != View.VISIBLE || isScrolledToTop(mAudioSourcesRecyclerView))));

        mMainErrorText.setVisibility(View.GONE);
        mMainProgressBar.setVisibility(View.GONE);
        mMainContent.setVisibility(View.VISIBLE);
        // Entering main content always hides the per-zone volume list, without animation.
        showMultipleVolumesView(false, false);
    }

    @Override
    public void showSourceDetailsView() {
        mBottomSheetTransitionsManager.expand();
    }

    @Override
    public void showSelectSourcesView() {
        mBottomSheetTransitionsManager.collapse();
    }

    @Override
    public void updateControlButtonsView(AudioZoneItem zoneItem, AudioSourceItem sourceItem, boolean allowControl) {
        // Play stays usable on an unpowered zone even when the source is not controllable, while
        // skip buttons need a powered zone. Example: allowControl true, zone off, source not
        // controllable → playEnabled true, controlsEnabled false, so next and previous are
        // disabled.
        boolean playEnabled = (allowControl && (sourceItem.isControllable() || !zoneItem.isPowered()));
        boolean controlsEnabled = (allowControl && zoneItem.isPowered());

        // The same glyph and accessibility text go to both the expanded and collapsed play
        // buttons, so the two layouts always agree.
        int playButtonGlyph = AudioUtils.getPlayStateControlGlyph(zoneItem, sourceItem);
        String playPauseAccessibilityText = getString(AudioUtils.getPlayPauseContainerTalkBackDescription(zoneItem, sourceItem));

        mExpandedPlayButtonGlyph.setImageResource(playButtonGlyph);
        mCollapsedPlayButtonGlyph.setImageResource(playButtonGlyph);

        mExpandedPlayButton.setEnabled(playEnabled);
        mExpandedPlayButton.setContentDescription(playPauseAccessibilityText);
        mExpandedPlayButtonGlyph.setEnabled(playEnabled);
        mCollapsedPlayButton.setEnabled(playEnabled);
        mCollapsedPlayButton.setContentDescription(playPauseAccessibilityText);
        mCollapsedPlayButtonGlyph.setEnabled(playEnabled);

        mExpandedPlayBars.show(sourceItem.isPlaying() && zoneItem.isPowered());

        // Unsupported skip controls are made INVISIBLE rather than GONE, so their layout space is
        // kept and the play button does not shift.
        mExpandedNextButton.setVisibility(sourceItem.supportsBackNextControls() ? View.VISIBLE : View.INVISIBLE);
        mExpandedPrevButton.setVisibility(sourceItem.supportsBackNextControls() ? View.VISIBLE : View.INVISIBLE);

        mExpandedNextButton.setEnabled(controlsEnabled && sourceItem.canSkip());
        mExpandedNextButtonGlyph.setEnabled(controlsEnabled && sourceItem.canSkip());

        mExpandedPrevButton.setEnabled(controlsEnabled && sourceItem.canSkipBack());
        mExpandedPrevButtonGlyph.setEnabled(controlsEnabled && sourceItem.canSkipBack());

        // The options button is shown or hidden by allowControl, but its enabled state depends
        // only on whether the zone is powered.
        mExpandedSourceOptionsButton.setVisibility(allowControl ? View.VISIBLE : View.INVISIBLE);
        mExpandedSourceOptionsButton.setEnabled(zoneItem.isPowered());
        mExpandedSourceOptionsButtonGlyph.setEnabled(zoneItem.isPowered());

        // Rebinds every list row, so source rows re-evaluate the playing state of their items.
        mAudioSourcesAndFavoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateZoneOnView(AudioZoneItem zoneItem, AudioSourceItem sourceItem, int hubsPlayingSameSourceCount) {
        String zoneText = AudioUtils.getZoneSelectorText(getContext(), sourceItem, zoneItem, hubsPlayingSameSourceCount);
        mAudioZoneText.setText(zoneText);
        // The all-zones slider is enabled only with write permission for BASIC_AUDIO_FEATURES;
        // updateZoneOffView disables it unconditionally.
        mAllZonesVolumeView.setEnabled(hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES));
        mAllZonesVolumeView.setSpeakerClickable(true);

        AudioUtils.loadImage(this, sourceItem, mExpandedSourceImage, mCollapsedSourceImage);
        mCollapsedSourceText.setText(sourceItem.getDisplayTextLine1());
        mExpandedSourceTextLine1.setVisibility(View.VISIBLE);
        // Each expanded line is written only when the shown text differs from the new value, so
        // repeated updates for the same track leave those text views untouched.
        if (!mExpandedSourceTextLine1.getText().equals(sourceItem.getDisplayTextLine1())) {
            mExpandedSourceTextLine1.setText(sourceItem.getDisplayTextLine1());
        }

        StringBuilder trackArtistDescriptionBuilder = new StringBuilder();

        String line2 = sourceItem.getDisplayTextLine2();
        if (!mExpandedSourceTextLine2.getText().equals(line2)) {
            mExpandedSourceTextLine2.setText(line2);
        }
        //create the talk back description for the second line
        trackArtistDescriptionBuilder.append(getString(R.string.audio_accessibility_track_artist, line2));

        String line3 = sourceItem.getDisplayTextLine3();
        if (!mExpandedSourceTextLine3.getText().equals(line3)) {
            mExpandedSourceTextLine3.setText(line3);
        }
        //create the talk back description for the third line
        trackArtistDescriptionBuilder.append(getString(R.string.audio_accessibility_track_artist, line3));

        // The second and third display lines are each wrapped by the same accessibility format
        // string and concatenated into one description for the track and artist block.
        mTrackArtistLayout.setContentDescription(trackArtistDescriptionBuilder.toString());

        // After a 1000 ms delay ViewUtils selects the four source text views; resetAutoScrollText
        // clears the selected state on the same four views.
        ViewUtils.postSelectOnTextViews(1000L, mCollapsedSourceText, mExpandedSourceTextLine1, mExpandedSourceTextLine2, mExpandedSourceTextLine3);
    }

    @Override
    public void updateZoneOffView(AudioZoneItem zoneItem) {
        // For a zone that is off, the zone name replaces the selector text. The first expanded
        // line is hidden but keeps its space, the prompt string goes to the collapsed text and the
        // second expanded line, and both images fall back to the default thumbnail.
        mAudioZoneText.setText(zoneItem.getName());
        mAllZonesVolumeView.setEnabled(false);
        mCollapsedSourceText.setText(R.string.audio_zone_off_press_play);
        mExpandedSourceTextLine1.setVisibility(View.INVISIBLE);
        mExpandedSourceTextLine2.setText(R.string.audio_zone_off_press_play);
        mExpandedSourceImage.setImageResource(R.drawable.audio_default_thumb);
        mCollapsedSourceImage.setImageResource(R.drawable.audio_default_thumb);
    }

    @Override
    public void initVolumeView(List<AudioZoneVolumeAdapterItem> volumeZones, boolean hasMultipleZones) {
        // The all-zones view always receives every zone plus the volume container. The per-zone
        // list gets the zones only when there are several; otherwise it gets an empty list and
        // renders no rows.
        mAllZonesVolumeView.init(volumeZones, mVolumeContainer);
        mAudioZoneVolumesAdapter.setZonesList(hasMultipleZones ? volumeZones : new ArrayList<AudioZoneVolumeAdapterItem>());
        mAudioZoneVolumesAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateVolumeView() {
        mAllZonesVolumeView.update();
    }

    @Override
    public void updateZoneVolumesAdapter() {
        mAudioZoneVolumesAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMultipleVolumesView(boolean show, boolean animateView) {
        // Showing is immediate. Hiding runs the fade_out animation for 300 ms when animateView is
        // set and 0 ms otherwise, and sets GONE only in onAnimationEnd, clearing the animation so
        // a later show starts from a clean view.
        if (show) {
            mVolumesRecyclerView.setVisibility(View.VISIBLE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            animation.setDuration((animateView) ? 300L : 0L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mVolumesRecyclerView.setVisibility(View.GONE);
                    mVolumesRecyclerView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mVolumesRecyclerView.startAnimation(animation);
        }

        // Zone labels, the percentage and the divider on the all-zones slider are visible only
        // together with the per-zone list.
        mAllZonesVolumeView.setTextVisibility(show ? View.VISIBLE : View.GONE);
        mAllZonesVolumeView.showPercent(show);
        mAllZonesVolumeDivider.setVisibility(show ? View.VISIBLE : View.GONE);

        // While the list is shown, the volume container listens and is registered as the
        // activity's touch observer. Hiding stops listening and passes null to unregister it. The
        // null check skips this when no alarm activity is available.
        mVolumeContainer.setListening(show);
        if (getAlarmActivity() != null) {
            getAlarmActivity().setTouchEventObserver(show ? mVolumeContainer : null);
        }
    }

    @Override
    public void showNoFavoritesMessage() {
        mNoAudioFavoritesContainer.setVisibility(View.VISIBLE);
        // The no-favorites message and the list are mutually exclusive;
        // showSourcesAndFavoritesList reverses this pair.
        mAudioSourcesRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showSourcesAndFavoritesList(List<AudioSourceItem> sources, List<AudioFavoriteItem> favorites, String controllingZoneUniqueId, boolean isZoneOn) {
        mNoAudioFavoritesContainer.setVisibility(View.GONE);
        mAudioSourcesRecyclerView.setVisibility(View.VISIBLE);
        // setItems stores the given list references rather than copies; notifyDataSetChanged then
        // rebinds every row.
        mAudioSourcesAndFavoritesAdapter.setItems(sources, favorites, controllingZoneUniqueId, isZoneOn);
        mAudioSourcesAndFavoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSourceOptionsDialog(AudioSourceItem sourceItem, AudioZoneItem selectedZoneItem) {
        // Request code 0 routes the dialog's outcome, in onDialogFinished, to
        // onSourceOptionsDialogResult.
        showFragmentDialog(AudioOptionsBottomSheetDialogFragment.newInstance(this, 0, selectedZoneItem, sourceItem));
    }

    @Override
    public void showFavoriteOptionsDialog(AudioFavoriteItem favoriteItem, AudioZoneItem selectedZoneItem, ConnectionTypeEnum connectionTypeEnum) {
        // Request code 1 routes the dialog's outcome to onFavoriteOptionsDialogResult; the
        // connection type is passed only for favorites.
        showFragmentDialog(AudioOptionsBottomSheetDialogFragment.newInstance(this, 1, selectedZoneItem, favoriteItem, connectionTypeEnum));
    }

    @Override
    public void launchAudioChooseZonesForSourcesFragment(String uniqueId) {
        startNewFragment(AudioCastingFragment.newInstance(uniqueId), true);
    }

    @Override
    public void launchAudioProvisioningFragment() {
        startNewFragment(AudioProvisioningFragment.newInstance(true), true);
    }

    @Override
    public void launchAudioSelectZoneOrRoomFragment(int deviceId) {
        startNewFragment(SelectAudioZoneOrRoomFragment.newInstance(true, deviceId), true);
    }

    @Override
    public int getSelectedZoneId() {
        // Requires the host activity to be MainActivity, otherwise the cast throws. The index is
        // requested by passing AudioZoneItem.class.
        return ((MainActivity) getActivity()).getSelectedIndex(AudioZoneItem.class);
    }

    @Override
    public AudioPlaybackPresenter createPresenter() {
        // The presenter is built with the application instance rather than with this fragment or
        // its activity.
        return new AudioPlaybackPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public void resetAutoScrollText() {
        mCollapsedSourceText.setSelected(false);
        mExpandedSourceTextLine1.setSelected(false);
        mExpandedSourceTextLine2.setSelected(false);
        mExpandedSourceTextLine3.setSelected(false);
    }

    private boolean isScrolledToTop(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // True only when row 0 is fully visible. An empty list returns RecyclerView.NO_POSITION,
        // so it counts as not at the top.
        return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    @Override
    public void onDestroyView() {
        // The volume container is notified before super.onDestroyView runs.
        mVolumeContainer.onViewDestroyed();
        super.onDestroyView();
    }

///
// View Holders
////

    private class AudioSourceFavoriteViewHolder extends RecyclerView.ViewHolder {
        /**
         * One holder type serves both favorite and source rows. Because rows are recycled between
         * the two kinds, every bind first calls setToInitialState.
         */
        TextView mmName;
        TextView mmContentCreator;
        ImageView mmGlyph;
        View mmMoreButton;
        AudioPlayBarsView mmPlayBars;

        public AudioSourceFavoriteViewHolder(View itemView) {
            super(itemView);
            mmName = itemView.findViewById(R.id.audio_source_favorite_name);
            mmContentCreator = itemView.findViewById(R.id.audio_source_favorite_content_creator);
            mmGlyph = itemView.findViewById(R.id.audio_source_favorite_glyph);
            mmMoreButton = itemView.findViewById(R.id.audio_source_favorite_more_button);
            mmPlayBars = itemView.findViewById(R.id.audio_source_favorite_play_bars);
        }

        /**
         * Resets everything update and setSelected may change: bold type, the glyph and play-bar
         * swap, the hidden more button, click listeners and row clickability. Without it, a
         * recycled row would keep the previous item's highlight or disabled look.
         */
        public void setToInitialState() {
            mmGlyph.setVisibility(View.VISIBLE);
            mmName.setTypeface(Typeface.DEFAULT);
            mmContentCreator.setTypeface(Typeface.DEFAULT);
            mmPlayBars.setVisibility(View.INVISIBLE);
            mmMoreButton.setVisibility(View.VISIBLE);
            mmMoreButton.setOnClickListener(null);
            itemView.setOnClickListener(null);
            itemView.setClickable(true);
        }

        public void update(final AudioSourceFavoriteItem item, boolean isEnabled, final boolean isFavorite) {
            AudioUtils.updateSourceFavoriteView(AudioPlaybackFragment.this, item, mmName, mmContentCreator, mmGlyph, true);

            // Clicks are wired only when the adapter is enabled and the user has write permission;
            // otherwise the row is made non-clickable and the more button hidden. isFavorite
            // chooses both the presenter method and the cast, so it must match the item's real
            // type: favorites are bound with true and sources with false.
            if (isEnabled && hasWritePermission(PermissionEnum.BASIC_AUDIO_FEATURES)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFavorite) {
                            getPresenter().onFavoriteItemSelected((AudioFavoriteItem) item);
                        } else {
                            getPresenter().onSourceItemSelected((AudioSourceItem) item);
                        }
                    }
                });

                mmMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFavorite) {
                            getPresenter().onFavoriteOptionsButtonClicked((AudioFavoriteItem) item);
                        } else {
                            getPresenter().onSourceOptionsButtonClicked((AudioSourceItem) item);
                        }
                    }
                });

            } else {
                itemView.setClickable(false);
                mmMoreButton.setVisibility(View.INVISIBLE);
            }
        }

        public void setSelected(boolean isPlaying) {
            // Bolds the row of the currently selected source. The glyph is replaced by animated
            // play bars only when isPlaying is true; otherwise the glyph stays.
            mmName.setTypeface(null, Typeface.BOLD);
            mmContentCreator.setTypeface(null, Typeface.BOLD);
            if (isPlaying) {
                mmGlyph.setVisibility(View.INVISIBLE);
                mmPlayBars.setVisibility(View.VISIBLE);
                mmPlayBars.show(true);
            }
        }
    }

    private class AudioZoneVolumeViewHolder extends RecyclerView.ViewHolder {
        /**
         * mmItem records the bound item, but the listener below captures the item parameter
         * directly.
         */
        AudioZoneVolumeAdapterItem mmItem;
        AudioVolumeView mmVolumeView;

        public AudioZoneVolumeViewHolder(View itemView) {
            super(itemView);
            mmVolumeView = itemView.findViewById(R.id.audio_volume_view);
        }

        public void update(final AudioZoneVolumeAdapterItem item) {
            mmItem = item;

            mmVolumeView.update(item);
            mmVolumeView.setText(item.getName());
            mmVolumeView.setTextVisibility(View.VISIBLE);

            // A fresh listener is set on each bind, so callbacks always refer to the item bound at
            // that moment. Moving the slider sends finished=false and releasing it sends true with
            // the final volume. Start-tracking and speaker clicks are ignored for single zones.
            mmVolumeView.setListener(new AudioVolumeView.Listener() {
                @Override
                public void onStartTrackingVolume() {

                }

                @Override
                public void onVolumeChanged(int volume) {
                    getPresenter().onSingleZoneVolumeChanged(item, volume, false);
                }

                @Override
                public void onStopTrackingVolume(int volume) {
                    getPresenter().onSingleZoneVolumeChanged(item, volume, true);
                }

                @Override
                public void onMuteClicked(boolean userMute) {
                    getPresenter().onSingleZoneMuteClicked(item, userMute);
                }

                @Override
                public void onSpeakerButtonClicked() {

                }
            });
        }
    }

////
// Adapters
////

    private class AudioSourcesAndFavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<AudioSourceItem> mmSourceItems = new ArrayList<>();
        private List<AudioFavoriteItem> mmFavoriteItems = new ArrayList<>();
        /**
         * Starts true and is switched by setClickable through setEnabled, which rebinds all rows
         * at once.
         */
        private boolean mmIsEnabled = true;
        private boolean mmSelectedZoneIsOn;
        /**
         * Compared against each source row's unique id when binding; favorites ignore it.
         */
        private String mmSelectedUniqueId;

        public AudioSourcesAndFavoritesAdapter() {
        }

        public void setItems(List<AudioSourceItem> sourceItems, List<AudioFavoriteItem> favoriteItems, String selectedUniqueId, boolean selectedZoneIsOn) {
            mmSourceItems = sourceItems;
            mmFavoriteItems = favoriteItems;
            mmSelectedZoneIsOn = selectedZoneIsOn;
            mmSelectedUniqueId = selectedUniqueId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioSourceFavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_source_favorite_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Favorites come first, then sources. Example: 2 favorites and 3 sources give 5 rows;
            // position 1 binds favorite 1, and position 3 binds source 3 - 2 = 1.
            if (position < mmFavoriteItems.size()) {
                bindAudioFavoriteViewHolder((AudioSourceFavoriteViewHolder) holder, mmFavoriteItems.get(position));
            } else {
                bindAudioSourceViewHolder((AudioSourceFavoriteViewHolder) holder, mmSourceItems.get(position - mmFavoriteItems.size()));
            }
        }

        @Override
        public int getItemCount() {
            return mmSourceItems.size() + mmFavoriteItems.size();
        }

        public void setEnabled(boolean isEnabled) {
            mmIsEnabled = isEnabled;
            notifyDataSetChanged();
        }

        private void bindAudioSourceViewHolder(final AudioSourceFavoriteViewHolder holder, final AudioSourceItem item) {
            holder.setToInitialState();
            holder.update(item, mmIsEnabled, false);
            // A source row is highlighted only when the selected zone is on and its unique id
            // equals mmSelectedUniqueId; favorite rows are never highlighted.
            if (mmSelectedZoneIsOn && item.getUniqueId().equals(mmSelectedUniqueId)) {
                holder.setSelected(item.isPlaying());
            }
        }

        private void bindAudioFavoriteViewHolder(final AudioSourceFavoriteViewHolder holder, final AudioFavoriteItem item) {
            holder.setToInitialState();
            holder.update(item, mmIsEnabled, true);
        }
    }

    /**
     * Backs the per-zone volume list, which holds no rows when initVolumeView reports a single
     * zone.
     */
    private class AudioZoneVolumesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<AudioZoneVolumeAdapterItem> mmItems = new ArrayList<>();

        public AudioZoneVolumesAdapter() {
        }

        public void setZonesList(List<AudioZoneVolumeAdapterItem> zones) {
            mmItems = zones;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioZoneVolumeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_single_zone_volume_item, parent, false));
        }

        /**
         * Binds from holder.getAdapterPosition() rather than the position argument. The item comes
         * from mmItems, which initVolumeView replaces by reference.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AudioZoneVolumeViewHolder) holder).update(mmItems.get(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // mmItems starts as an empty list; a null passed to setZonesList yields zero rows
            // instead of an exception.
            return (mmItems == null) ? 0 : mmItems.size();
        }
    }
}
