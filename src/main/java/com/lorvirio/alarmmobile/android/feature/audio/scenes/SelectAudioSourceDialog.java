/*
 * Shows a single-choice dialog that lists audio sources and favorites and hands the chosen item
 * back through the fragment's arguments. newInstance packs the list, the current selection id, the
 * tag, the request code and the button labels into the arguments. onCreateDialog reads them back
 * and builds one row per item, preselecting the row whose id matches. Row clicks move the single
 * selection, and positiveButtonClicked stores the selected item in the "extra_args" bundle.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioScenesAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class SelectAudioSourceDialog extends AlarmDialogFragmentNew {

    /**
     * The row currently selected; it is set only through AudioSourceFavoriteViewItem.setSelected
     * and stays null until a row is selected.
     */
    private AudioSourceFavoriteViewItem mSelectedViewItem;

    public static SelectAudioSourceDialog newInstance(String uniqueId, ArrayList<AudioScenesAdapterItem> audioSources,
                                                      String tag, int requestCode) {

        SelectAudioSourceDialog dialog = new SelectAudioSourceDialog();

        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putInt("request_code", requestCode);
        bundle.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.okay);
        bundle.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);

        // May be null, in which case no row starts selected.
        bundle.putString("SELECTED_SOURCE_OR_FAVORITE", uniqueId);
        bundle.putParcelableArrayList("AUDIO_SOURCES_AND_FAVORITES", audioSources);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle bundle = getArguments();
        // Without arguments, the dialog is built with no content and no button setup.
        if (bundle != null) {
            View customView = getCustomView(bundle.getString("SELECTED_SOURCE_OR_FAVORITE"), bundle.<AudioScenesAdapterItem>getParcelableArrayList("AUDIO_SOURCES_AND_FAVORITES"));
            builder.customView(customView, false);
            initButtons(bundle, builder);
        }
        return builder.build();
    }

    private View getCustomView(String sourceOrFavoriteId, ArrayList<AudioScenesAdapterItem> sources) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View contentView = inflater.inflate(R.layout.audio_scenes_select_source_dialog, null);
        LinearLayout audioDeviceContainer = (LinearLayout) contentView.findViewById(R.id.audio_sources_container);

        for (AudioScenesAdapterItem adapterItem : sources) {
            AudioSourceFavoriteViewItem sourceFavoriteViewItem = new AudioSourceFavoriteViewItem(inflater, audioDeviceContainer, adapterItem);

            // Only the first row whose id matches is preselected, because setSelected fills
            // mSelectedViewItem.
            if (mSelectedViewItem == null && sourceOrFavoriteId != null &&
                    sourceOrFavoriteId.equals(adapterItem.getSourceFavoriteItem().getUniqueId())) {
                sourceFavoriteViewItem.setSelected(true);
            }

            audioDeviceContainer.addView(sourceFavoriteViewItem.getRow());
        }

        return contentView;
    }

    @Override
    protected void positiveButtonClicked() {
        // Merges into any existing extra arguments instead of replacing them, and creates the
        // bundle if it is absent.
        Bundle bundle = getArguments().getBundle("extra_args");
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Reuses the key that carried the incoming id, now holding the chosen item itself, or null
        // when no row was selected.
        bundle.putParcelable("SELECTED_SOURCE_OR_FAVORITE", mSelectedViewItem == null ? null : mSelectedViewItem.mmItem);
        getArguments().putBundle("extra_args", bundle);
    }

    /**
     * Wraps one inflated row and keeps the dialog's single-selection state in step with the row's
     * radio button.
     */
    private class AudioSourceFavoriteViewItem {
        private View mmRow;
        private AudioSourceFavoriteItem mmItem;
        private RadioButton mmRadioButton;

        public AudioSourceFavoriteViewItem(LayoutInflater inflater, ViewGroup container, AudioScenesAdapterItem adapterItem) {
            mmRow = inflater.inflate(R.layout.audio_source_favorite_item, container, false);

            TextView name = (TextView) mmRow.findViewById(R.id.audio_source_favorite_name);
            ImageView glyph = (ImageView) mmRow.findViewById(R.id.audio_source_favorite_glyph);
            TextView metadata = (TextView) mmRow.findViewById(R.id.audio_source_favorite_content_creator);
            mmRadioButton = (RadioButton) mmRow.findViewById(R.id.audio_source_favorite_radio_button);
            mmRadioButton.setVisibility(View.VISIBLE);
            // The radio button itself ignores taps; selection happens only through the row click
            // listener below.
            mmRadioButton.setClickable(false);

            mmRow.findViewById(R.id.audio_source_favorite_play_bars).setVisibility(View.GONE);

            if (adapterItem.shouldShowMetadata()) {
                metadata.setVisibility(View.VISIBLE);
            } else {
                metadata.setVisibility(View.GONE);
                // When metadata is hidden, null is passed on in place of the view.
                metadata = null;
            }

            AudioUtils.updateSourceFavoriteView(SelectAudioSourceDialog.this, adapterItem.getSourceFavoriteItem(), name, metadata, glyph, true);

            mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecks the previous row before checking this one, so at most one radio
                    // button is checked.
                    if (mSelectedViewItem != null) {
                        mSelectedViewItem.setSelected(false);
                    }
                    setSelected(true);
                }
            });

            mmItem = adapterItem.getSourceFavoriteItem();
        }

        public View getRow() {
            return mmRow;
        }

        public void setSelected(boolean selected) {
            mmRadioButton.setChecked(selected);

            // Deselecting never clears mSelectedViewItem; the click listener always selects
            // another row right afterward.
            if (selected) {
                mSelectedViewItem = this;
            }
        }
    }
}
