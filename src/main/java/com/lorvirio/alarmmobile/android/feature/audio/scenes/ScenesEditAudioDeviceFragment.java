/*
 * Builds or edits one audio action of a scene, letting the user pick zones and, for the play
 * action, a source or favorite and per-zone volumes. The fragment is the passive view of an MVP
 * pair. It reads action type, selected source id and edit mode from its arguments and passes them
 * to the presenter. It forwards every click, checkbox change, volume release, dialog result and
 * the Done menu tap to the presenter, which calls back the show and update methods. Zone rows come
 * from a RecyclerView adapter that holds the presenter's list of AudioZoneAdapterItem. Dialog ids
 * 0, 1 and 2 link each dialog to its handling in onDialogFinished.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioScenesAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class ScenesEditAudioDeviceFragment
        extends AlarmMvpFragment<AlarmNoClient, ScenesEditAudioDeviceView, ScenesEditAudioDevicePresenter>
        implements ScenesEditAudioDeviceView {

    public static final String EXTRA_AUDIO_ACTION_TYPE = "EXTRA_AUDIO_ACTION_TYPE";
    public static final String EXTRA_AUDIO_SELECTED_UNIQUE_ID = "EXTRA_AUDIO_SELECTED_UNIQUE_ID";
    public static final String EXTRA_AUDIO_EDIT_MODE = "EXTRA_AUDIO_EDIT_MODE";

    /**
     * Key used inside the warning dialog's extra arguments to carry back which row triggered the
     * warning.
     */
    public static final String EXTRA_AUDIO_ZONE_ADAPTER_POSITION = "EXTRA_AUDIO_ZONE_ADAPTER_POSITION";

    private ScrollView mView;
    private LinearLayout mSelectSourceContainer;
    private LinearLayout mSelectSourceRow;
    private TextView mSourceName;
    private ImageView mSourceImage;
    private TextView mSelectZonesPrompt;
    private RecyclerView mZonesRecyclerView;
    private ZonesAdapter mZonesAdapter;

    private TextView mDoneMenuItem;

    public static ScenesEditAudioDeviceFragment newInstance(int actionType, boolean isEditMode) {
        // Without a third argument the fragment starts with no preselected source.
        return newInstance(actionType, isEditMode, null);
    }

    public static ScenesEditAudioDeviceFragment newInstance(int actionType, boolean isEditMode, String selectedUniqueId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_AUDIO_ACTION_TYPE, actionType);
        args.putBoolean(EXTRA_AUDIO_EDIT_MODE, isEditMode);
        args.putString(EXTRA_AUDIO_SELECTED_UNIQUE_ID, selectedUniqueId);

        ScenesEditAudioDeviceFragment fragment = new ScenesEditAudioDeviceFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment instance, before any view exists. onCreateView
        // then only attaches it to the new RecyclerView.
        mZonesAdapter = new ZonesAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = (ScrollView) inflater.inflate(R.layout.scenes_edit_audio_device_fragment, container, false);
        mSelectSourceContainer = (LinearLayout)
                mView.findViewById(R.id.audio_select_source_container);
        mSelectSourceRow = (LinearLayout) mView.findViewById(R.id.audio_select_source_row);
        mSourceName = (TextView) mSelectSourceRow.findViewById(R.id.audio_source_name);
        mSourceImage = (ImageView) mSelectSourceRow.findViewById(R.id.audio_source_glyph);
        mSelectZonesPrompt = (TextView) mView.findViewById(R.id.audio_select_zone_prompt);
        mZonesRecyclerView = (RecyclerView) mView.findViewById(R.id.audio_select_zones_recycler_view);
        mZonesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mZonesRecyclerView.setAdapter(mZonesAdapter);

        mSelectSourceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSourceOrFavoriteClicked();
            }
        });

        // Without arguments the screen falls back to the play action with code 3, no selected
        // source and add mode.
        Bundle args = getArguments();
        // defaults to the "turn on" action
        int actionType = 3;
        String selectedSourceUniqueId = null;
        boolean isEditMode = false;

        if (args != null) {
            actionType = args.getInt(EXTRA_AUDIO_ACTION_TYPE, 3);
            selectedSourceUniqueId = args.getString(EXTRA_AUDIO_SELECTED_UNIQUE_ID);
            isEditMode = args.getBoolean(EXTRA_AUDIO_EDIT_MODE, false);
        }

        // All views are bound before this call, so any show or update callback the presenter makes
        // from here finds its views ready.
        getPresenter().onCreateViewCalled(actionType, selectedSourceUniqueId, isEditMode);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        getPresenter().onStartCalled();
    }

    @Override
    public void showTurnOnZonesView(boolean enableSourceContainer) {
        mSelectSourceContainer.setVisibility(View.VISIBLE);
        // A disabled row does not fire its click listener, so the source dialog cannot be opened
        // until the presenter enables the row.
        mSelectSourceRow.setEnabled(enableSourceContainer);

        mSourceName.setText(R.string.audio_select_source);
        mSourceImage.setImageResource(R.drawable.audio_default_thumb);

        mSelectZonesPrompt.setText(R.string.audio_select_zones_turn_on);
    }

    @Override
    public void showTurnOffZonesView() {
        mSelectSourceContainer.setVisibility(View.GONE);
        mSelectZonesPrompt.setText(R.string.audio_select_zones_turn_off);
    }

    @Override
    public void showMuteZonesView() {
        mSelectSourceContainer.setVisibility(View.GONE);
        mSelectZonesPrompt.setText(R.string.audio_select_zones_mute);
    }

    @Override
    public void showSelectSourceOrFavoriteDialog(String selectedSourceRemoteId, ArrayList<AudioScenesAdapterItem> items) {
        // Dialog id 0 and the listener tag route the chosen source or favorite back to
        // onDialogFinished.
        showFragmentDialog(SelectAudioSourceDialog.newInstance(selectedSourceRemoteId, items, getListenerTag(), 0));
    }

    @Override
    public void showNoSelectedSourceOrFavoriteDialog() {
        // Id 1 has no case in onDialogFinished, so dismissing this notice only runs the superclass
        // handling.
        AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew.Builder(this, 1)
                .message(getString(R.string.audio_no_source_selected))
                .negativeButton(R.string.okay)
                .build();

        showFragmentDialog(dialog);
    }

    @Override
    public void showZoneActionExistWarningDialog(String zoneName, String favoriteName, int adapterPosition) {
        String message = String.format(getString(R.string.audio_zone_action_exists_warning), zoneName, favoriteName);
        Bundle args = new Bundle();
        // The row position rides in the dialog's extra arguments, because the dialog result is the
        // only way to know which zone the answer is for.
        args.putInt(EXTRA_AUDIO_ZONE_ADAPTER_POSITION, adapterPosition);

        AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew.Builder(this, 2)
                .title(R.string.warning)
                .message(message)
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .cancelable(false)
                .extraArgs(args)
                .build();

        showFragmentDialog(dialog);
    }

    @Override
    public void updateSelectedSourceOrFavorite(AudioSourceFavoriteItem selectedSource) {
        AudioUtils.updateSourceFavoriteView(this, selectedSource, mSourceName, null, mSourceImage, false);
    }

    @Override
    public void setAudioZonesAdapter(List<AudioZoneAdapterItem> audioZoneItems) {
        // The adapter keeps the presenter's list reference rather than a copy. Later changes to
        // items show once updateAudioZonesAdapterItem notifies that position.
        mZonesAdapter.setZonesList(audioZoneItems);
        mZonesAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateAudioZonesAdapterItem(int adapterPosition) {
        mZonesAdapter.notifyItemChanged(adapterPosition);
    }

    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        super.onDialogFinished(dialogId, resultCode, data);

        switch (dialogId) {
            case 0:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // A positive result is expected to carry the extra arguments bundle holding
                    // the selected source or favorite. Any other result leaves the selection
                    // unchanged.
                    Bundle args = data.getBundleExtra("extra_args");
                    AudioSourceFavoriteItem scenesAdapterItem = args.getParcelable("SELECTED_SOURCE_OR_FAVORITE");

                    getPresenter().onSourceOrFavoriteChanged(scenesAdapterItem);
                }

                break;
            case 2:
                // The position is read before checking the result code, because both the confirm
                // and cancel paths need it.
                Bundle args = data.getBundleExtra("extra_args");
                int adapterPosition = args.getInt(EXTRA_AUDIO_ZONE_ADAPTER_POSITION);

                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().onZoneWarningDialogConfirmClicked(adapterPosition);
                } else {
                    getPresenter().onZoneWarningDialogCancelClicked(adapterPosition);
                }

                break;
        }

    }

    @Override
    public void showNoConnectionView() {
        // do nothing.
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        mDoneMenuItem = addMenuItem(menu, Menu.FIRST, R.string.scenes_done);
        mDoneMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onDoneMenuItemClicked();
            }
        });
    }

    @Override
    public ScenesEditAudioDevicePresenter createPresenter() {
        return new ScenesEditAudioDevicePresenterImpl(getApplicationInstance());
    }

    @Override
    public int getTitleResource() {
        // The title depends on the presenter's action type, so the presenter must exist before the
        // title is requested. Code 2 gives turn off, 3 gives play, and any other code, including
        // 30, gives mute.
        int actionType = getPresenter().getActionType();

        switch (actionType) {
            case 2:
                return R.string.audio_turn_off;
            case 3:
                return R.string.audio_play;
        }

        return R.string.audio_mute;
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

    @Override
    public void finishFragment(boolean editMode) {
        // Edit mode uses the plain finishFragment. Add mode, reached through the add-actions list,
        // uses the overload with argument 3.
        if (editMode) {
            super.finishFragment();
        } else {
            super.finishFragment(3);
        }
    }

    private class ZonesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts as an empty list, so the count is 0 before the presenter supplies zones. A null
         * list set later also gives a count of 0.
         */
        private List<AudioZoneAdapterItem> mmItems = new ArrayList<AudioZoneAdapterItem>();

        public ZonesAdapter() {
        }

        public void setZonesList(List<AudioZoneAdapterItem> items) {
            mmItems = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            return new ZoneViewHolder(inflater.inflate(R.layout.audio_zone_checkbox_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ZoneViewHolder holder = (ZoneViewHolder) viewHolder;
            // Indexes by the position argument.
            AudioZoneAdapterItem item = mmItems.get(position);

            bindZoneViewHolder(holder, item);
        }

        @Override
        public int getItemCount() {
            return mmItems == null ? 0 : mmItems.size();
        }

        private void bindZoneViewHolder(final ZoneViewHolder holder, final AudioZoneAdapterItem item) {
            holder.update(item);
        }
    }

    private class ZoneViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mmCheckboxContainer;
        CheckBox mmCheckBox;
        TextView mmName;
        AudioVolumeView mmVolumeView;
        ImageView mmWarningGlyph;

        public ZoneViewHolder(View itemView) {
            super(itemView);

            mmCheckboxContainer = (LinearLayout) itemView.findViewById(R.id.audio_zone_checkbox_container);
            mmCheckBox = (CheckBox) itemView.findViewById(R.id.audio_zone_checkbox);
            mmName = (TextView) itemView.findViewById(R.id.audio_zone_name);
            mmVolumeView = (AudioVolumeView) itemView.findViewById(R.id.audio_volume_selector);
            mmWarningGlyph = (ImageView) itemView.findViewById(R.id.audio_zone_warning_glyph);
        }

        /**
         * Holders are recycled across items, so each bind replaces every listener and visibility.
         * Otherwise, callbacks from a previous item would remain attached.
         */
        public void update(final AudioZoneAdapterItem item) {
            mmName.setText(item.getAudioZoneItem().getName());
            mmWarningGlyph.setVisibility(item.getShowWarning() ? View.VISIBLE : View.GONE);
            // The volume selector shows only when the item allows it and is both checked and
            // enabled. An enabled item that is unchecked keeps it hidden.
            mmVolumeView.setVisibility(item.getShowVolumeOnClick() && item.isChecked() && item.isEnabled() ? View.VISIBLE : View.GONE);
            mmVolumeView.update(item);
            mmVolumeView.setListener(new AudioVolumeView.Listener() {
                @Override
                public void onVolumeChanged(int newVolume) { }

                @Override
                public void onStopTrackingVolume(int volumeToSet) {
                    // The position is read when the slider is released rather than at bind time,
                    // so it matches the row's current place in the adapter.
                    getPresenter().onZoneVolumeChanged(ZoneViewHolder.this.getAdapterPosition(), volumeToSet);
                }

                @Override
                public void onStartTrackingVolume() { }

                @Override
                public void onSpeakerButtonClicked() { }

                @Override
                public void onMuteClicked(boolean isMuted) { }
            });

            // Removing the listener first keeps the programmatic setChecked below from reporting a
            // change to the presenter during binding.
            mmCheckBox.setOnCheckedChangeListener(null);
            // A disabled row always shows unchecked, even when its item is marked checked.
            mmCheckBox.setChecked(item.isChecked() && item.isEnabled());
            mmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    onZoneChecked(isChecked, item.getShowVolumeOnClick());
                }
            });

            mmCheckboxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the container toggles the box, which fires the checkbox listener.
                    // Both the box and its container therefore reach onZoneChecked the same way.
                    mmCheckBox.setChecked(!mmCheckBox.isChecked());
                }
            });

            setEnabled(item.isEnabled());
        }

        private void setEnabled(boolean enabled) {
            itemView.setEnabled(enabled);
            itemView.setClickable(enabled);

            mmCheckboxContainer.setEnabled(enabled);
            mmCheckBox.setEnabled(enabled);
            // Enabled names use gray and disabled names use button_gray, so the name color alone
            // shows whether the row can be selected.
            mmName.setTextColor(getResources().getColor(enabled ? R.color.gray : R.color.button_gray));
        }

        private void onZoneChecked(boolean isChecked, boolean showVolumeSelector) {
            // The volume selector is shown or hidden right away from the new checked state and the
            // item's volume-on-click flag, before the presenter is told.
            mmVolumeView.setVisibility(showVolumeSelector && isChecked ? View.VISIBLE : View.GONE);
            getPresenter().onZoneChecked(getAdapterPosition(), isChecked);
        }
    }
}
