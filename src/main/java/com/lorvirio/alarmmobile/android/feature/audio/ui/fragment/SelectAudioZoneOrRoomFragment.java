/*
 * Builds the zone or room picker in code; the presenter pushes the controller names, list rows,
 * button labels and enabled flags, and the fragment sends every tap back to it. Two flags set by
 * the presenter, mButtonsEnabled and mClickable, must both be true for the bulk buttons and the
 * row options buttons to work. mClickable alone decides whether rows can be tapped and whether the
 * polling bar shows. The source options dialog reports back through onDialogFinished, paired with
 * the zone kept in mOptionsZone. The selected zone id is read from and written to MainActivity.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.dialog.AudioOptionsBottomSheetDialogFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the zone (or room) the audio screens show. Opened from the audio card or from the playback
 * screen; a zone picked from the card that is off opens playback, where a source can be chosen.
 * The screen is built in code: a controller picker, the pause/play all and mute/unmute all buttons,
 * and the list of zones or rooms.
 */
public class SelectAudioZoneOrRoomFragment extends AlarmMvpFragment<AudioClient, SelectAudioZoneOrRoomView, SelectAudioZoneOrRoomPresenter> implements SelectAudioZoneOrRoomView {

    /**
     * Argument keys for newInstance; the controller id is read once, in createPresenter.
     */
    private static final String EXTRA_OPENED_FROM_PLAYBACK = "EXTRA_OPENED_FROM_PLAYBACK";
    private static final String EXTRA_CONTROLLER_DEVICE_ID = "EXTRA_CONTROLLER_DEVICE_ID";
    /**
     * The request code given to the options dialog; onDialogFinished only handles results that
     * carry it.
     */
    private static final int REQUEST_SOURCE_OPTIONS = 0;

    private Spinner mControllersSpinner;
    private Button mPausePlayAllButton;
    private Button mMuteUnmuteAllButton;
    private ProgressBar mPollingProgressBar;
    /**
     * Created once per fragment in onCreate and attached again each time the view is rebuilt.
     */
    private ItemsAdapter mItemsAdapter;
    /**
     * Chooses the title between room and zone wording; set by setTitle.
     */
    private boolean mIsRooms;
    /**
     * Set by enableButtons; both this and mClickable must be true for the bulk and options
     * buttons.
     */
    private boolean mButtonsEnabled = true;
    /**
     * Set by setClickable; false also blocks row taps and shows the polling bar.
     */
    private boolean mClickable = true;

    /**
     * The zone whose source options are shown, to go with the dialog's result.
     */
    private AudioZoneItem mOptionsZone;

    /**
     * @param openedFromPlayback        true when opened from the playback screen, which then shows
     *                                  the zone picked
     * @param initialControllerDeviceId the controller whose zones are listed first
     */
    public static SelectAudioZoneOrRoomFragment newInstance(boolean openedFromPlayback, int initialControllerDeviceId) {
        // Both values travel in the arguments so they can be read after the fragment is created.
        Bundle arguments = new Bundle();
        arguments.putBoolean(EXTRA_OPENED_FROM_PLAYBACK, openedFromPlayback);
        arguments.putInt(EXTRA_CONTROLLER_DEVICE_ID, initialControllerDeviceId);

        SelectAudioZoneOrRoomFragment fragment = new SelectAudioZoneOrRoomFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before onCreateView, which needs it for the list.
        mItemsAdapter = new ItemsAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 16 dp in pixels, truncated: at density 2.0 this is 32. The bottom padding is 0 so the
        // list runs to the bottom edge.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, 0);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mControllersSpinner = new Spinner(inflater.getContext());
        mControllersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Belongs to this listener, so it is reset each time the view is rebuilt. Only the
            // very first callback is skipped; later ones, including ones after another
            // setControllersAdapter, reach the presenter.
            private boolean mmFirstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selection made when the list is set is not the user's.
                if (mmFirstSelection) {
                    mmFirstSelection = false;
                    return;
                }
                getPresenter().onControllerSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        root.addView(mControllersSpinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mPausePlayAllButton = new Button(inflater.getContext());
        // The label switches between pause and play, but a tap always goes to the same presenter
        // method, which decides the action.
        mPausePlayAllButton.setOnClickListener(v -> getPresenter().pauseAllButtonClicked());
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(mPausePlayAllButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mMuteUnmuteAllButton = new Button(inflater.getContext());
        mMuteUnmuteAllButton.setOnClickListener(v -> getPresenter().muteAllButtonClicked());
        buttons.addView(mMuteUnmuteAllButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPollingProgressBar = new ProgressBar(inflater.getContext());
        // Hidden until setClickable(false) shows it.
        mPollingProgressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(mPollingProgressBar, progressParams);

        RecyclerView itemsList = new RecyclerView(inflater.getContext());
        itemsList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        itemsList.setAdapter(mItemsAdapter);
        // Height 0 with weight 1 lets the list fill the space left below the buttons.
        root.addView(itemsList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStartCalled();
    }

    @Override
    public SelectAudioZoneOrRoomPresenter createPresenter() {
        // -1 when there are no arguments or no controller id in them.
        int controllerDeviceId = getArguments() != null ? getArguments().getInt(EXTRA_CONTROLLER_DEVICE_ID, -1) : -1;
        return new SelectAudioZoneOrRoomPresenterImpl(getApplicationInstance(), controllerDeviceId);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        super.onDialogFinished(requestCode, resultCode, data);

        // Only the options dialog's request with result code 0 and data is handled; anything else
        // passes through the base class alone.
        if (requestCode == REQUEST_SOURCE_OPTIONS && resultCode == 0 && data != null) {
            Bundle args = data.getBundleExtra("EXTRA_ARGS");
            if (args != null && mOptionsZone != null) {
                // A missing row key reads as 0 before being mapped by fromInt.
                SourceDetailsDialogOutcomeEnum result = SourceDetailsDialogOutcomeEnum.fromInt(args.getInt("SELECTED_ROW"));
                // The zone comes from mOptionsZone, not from the dialog, so it is the zone the
                // dialog was opened for.
                getPresenter().onSourceOptionsDialogResult(result, (AudioSourceItem) args.getParcelable("AUDIO_SOURCE"), mOptionsZone);
            }
        }
    }

    /*
     * View
     */

    @Override
    public void setControllersAdapter(List<String> controllerNames, int selectedPosition) {
        // The picker gets its own copy of the names.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new ArrayList<>(controllerNames));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mControllersSpinner.setAdapter(adapter);
        // false sets the position without animating.
        mControllersSpinner.setSelection(selectedPosition, false);
        // A single controller needs no picker.
        mControllersSpinner.setVisibility(controllerNames.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setItemsAdapter(List<AudioAdapterItem> items) {
        mItemsAdapter.setItems(items);
    }

    @Override
    public void enableButtons(boolean enable) {
        // Stores the flag and then recomputes the button states from both flags.
        mButtonsEnabled = enable;
        updateButtonsEnabled();
    }

    @Override
    public void setClickable(boolean clickable, boolean showPollingImmediately) {
        mClickable = clickable;
        // The polling bar shows exactly while the screen is not clickable.
        mPollingProgressBar.setVisibility(clickable ? View.GONE : View.VISIBLE);
        updateButtonsEnabled();
        // Rebinds every row so row taps and options buttons pick up the new mClickable.
        mItemsAdapter.notifyDataSetChanged();
    }

    private void updateButtonsEnabled() {
        // Enabled only when both flags are true: with mButtonsEnabled true and mClickable false,
        // both buttons are disabled.
        mPausePlayAllButton.setEnabled(mButtonsEnabled && mClickable);
        mMuteUnmuteAllButton.setEnabled(mButtonsEnabled && mClickable);
    }

    @Override
    public void setMuteUnmuteAllButton(boolean areAnyUnmuted) {
        // If any zone is unmuted the label offers mute all, otherwise unmute all.
        mMuteUnmuteAllButton.setText(areAnyUnmuted ? R.string.audio_mute_all : R.string.audio_unmute_all);
    }

    @Override
    public void setPausePlayAllButton(boolean areAnyPlaying) {
        // If any zone is playing the label offers pause all, otherwise play all.
        mPausePlayAllButton.setText(areAnyPlaying ? R.string.audio_pause_all : R.string.audio_play_all);
    }

    @Override
    public void setTitle(boolean isRooms) {
        // Stored before the title is read, as getTitleResource depends on it; the action bar
        // changes only while attached to an activity.
        mIsRooms = isRooms;
        if (getAlarmActivity() != null) {
            getAlarmActivity().setActionBarText(getString(getTitleResource()));
        }
    }

    @Override
    public void showAudioSourceOptionsDialog(AudioSourceItem source, AudioZoneItem zone) {
        // With a null source or zone no dialog opens and mOptionsZone keeps its earlier value.
        if (source == null || zone == null) {
            return;
        }
        // Kept before the dialog opens so its result can be paired with this zone.
        mOptionsZone = zone;
        showFragmentDialog(AudioOptionsBottomSheetDialogFragment.newInstance(this, REQUEST_SOURCE_OPTIONS, zone, source));
    }

    @Override
    public void launchAudioChooseZonesForSourcesFragment(String sourceUniqueId) {
        // Casting opens on top of this screen for the given source.
        startNewFragment(AudioCastingFragment.newInstance(sourceUniqueId), true);
    }

    @Override
    public int getSelectedZoneId() {
        // -1 when the host activity is not MainActivity.
        return getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).getSelectedIndex(AudioZoneItem.class) : -1;
    }

    @Override
    public void setSelectedZoneId(int zoneDeviceId) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setSelectedIndex(AudioZoneItem.class, zoneDeviceId);
        }
    }

    @Override
    public void finishFragment(boolean isZonePowered) {
        // The opening context is read first, then this screen closes.
        boolean openedFromPlayback = getArguments() != null && getArguments().getBoolean(EXTRA_OPENED_FROM_PLAYBACK, false);
        // The screen always closes; playback only follows when the picker came from the card.
        finishFragment();
        // From the card, a zone that is off is taken to playback to choose what to play.
        if (!openedFromPlayback && !isZonePowered) {
            startNewFragment(new AudioPlaybackFragment(), true);
        }
    }

    /*
     * Screen
     */

    @Override
    public int getTitleResource() {
        // Read by setTitle right after mIsRooms changes, so the action bar follows the flag.
        return mIsRooms ? R.string.audio_select_room : R.string.audio_select_zone;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /*
     * List of zones or rooms
     */

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views created in onCreateViewHolder, kept so update can fill them without searching the
         * row.
         */
        private final TextView mmTitle;
        private final TextView mmState;
        private final Button mmOptionsButton;

        ItemViewHolder(LinearLayout row, TextView title, TextView state, Button optionsButton) {
            super(row);
            mmTitle = title;
            mmState = state;
            mmOptionsButton = optionsButton;
        }

        /**
         * Fills a row from the item and wires its taps to the presenter for the current flags.
         */
        void update(final AudioAdapterItem item) {
            mmTitle.setText(item.getRowTitle());
            mmTitle.setTypeface(null, item.isSelected() ? Typeface.BOLD : Typeface.NORMAL);

            int stateRes;
            // Checked in order, so off beats muted and muted beats playing: a powered, muted,
            // playing zone shows as muted.
            if (!item.isPowered()) {
                stateRes = R.string.audio_zone_off_press_play;
            } else if (item.isMuted()) {
                stateRes = R.string.audio_state_muted;
            } else if (item.isPlaying()) {
                stateRes = R.string.audio_state_playing;
            } else {
                stateRes = R.string.audio_state_paused;
            }
            mmState.setText(stateRes);

            // When not clickable the row's listener is removed as well as disabled; setClickable
            // rebinds rows to restore it.
            itemView.setEnabled(mClickable);
            itemView.setOnClickListener(mClickable ? v -> getPresenter().onItemClicked(item) : null);

            // Shown only when the item asks for it and has a source, as the options dialog does
            // not open without a source.
            boolean showOptions = item.showOptionsButton() && item.getSource() != null;
            mmOptionsButton.setVisibility(showOptions ? View.VISIBLE : View.GONE);
            // The listener below is set either way; this flag is what blocks taps while busy.
            mmOptionsButton.setEnabled(mClickable && mButtonsEnabled);
            mmOptionsButton.setOnClickListener(v -> getPresenter().onItemOptionsButtonClicked(item));
        }
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        /**
         * Starts empty so the list can be drawn before the presenter sends any items.
         */
        private List<AudioAdapterItem> mmItems = new ArrayList<>();

        void setItems(List<AudioAdapterItem> items) {
            // A copy, as the presenter refills its list on each update.
            mmItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
            // Redraws the whole list, as the new items may differ in count and order.
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 12 dp in pixels, used above and below each row: at density 2.0 this is 24.
            int padding = (int) (12 * parent.getContext().getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, padding, 0, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(parent.getContext());
            TextView state = new TextView(parent.getContext());
            texts.addView(title);
            texts.addView(state);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            Button optionsButton = new Button(parent.getContext());
            optionsButton.setText("\u22EE");
            // Gives the glyph-only button a spoken label.
            optionsButton.setContentDescription(parent.getContext().getString(R.string.audio_source_options));
            row.addView(optionsButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new ItemViewHolder(row, title, state, optionsButton);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Each bind rereads mClickable and mButtonsEnabled through update.
            holder.update(mmItems.get(position));
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own copy, not the presenter's list.
            return mmItems.size();
        }
    }
}
