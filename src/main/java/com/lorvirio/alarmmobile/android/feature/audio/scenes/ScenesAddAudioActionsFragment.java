/*
 * Lists the audio actions that can be added to a scene: play on zones, turn off zones and mute
 * zones. Each row opens ScenesEditAudioDeviceFragment for its action type code (3, 2 or 30) in add
 * mode rather than edit mode. The turn-off and mute rows are always set up. The play row is set up
 * only when the cached controller response has at least one controller that either can show in
 * scene editing and has sources, or has favorites.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class ScenesAddAudioActionsFragment extends AlarmFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.scenes_add_audio_actions_fragment, container, false);
        // The response comes from a cache, not a new request. If nothing is cached, initRow is
        // never called for the play row, so it stays as the layout defines it.
        GetAudioControllersResponse response = getCachedResponse(GetAudioControllersResponse.class);

        if (response != null) {
            for (AudioControllerItem controller : response.getAudioControllersList()) {
                // By precedence, a controller with favorites qualifies even if it cannot show in
                // edit scenes or has no sources. For example, a controller with
                // canShowInEditScenes false and one favorite still enables the play row.
                if ((controller.canShowInEditScenes() && !controller.getSources().isEmpty()) ||
                    !controller.getFavorites().isEmpty()) {
                    initRow(view.findViewById(R.id.scenes_audio_turn_on_zones),
                            3,
                            R.drawable.icn_sound,
                            R.string.audio_play_zones);

                    // One qualifying controller is enough, so the loop stops to avoid setting up
                    // the same row again.
                    break;
                }
            }
        }

        initRow(view.findViewById(R.id.scenes_audio_turn_off_zones),
                2,
                R.drawable.icn_sound_off,
                R.string.audio_turn_off_zones);

        initRow(view.findViewById(R.id.scenes_audio_mute_zones),
                30,
                R.drawable.icn_sound_mute,
                R.string.audio_mute_zones);

        return view;
    }

    /**
     * Fills a row's glyph and text, then wires its click to open the edit screen for the given
     * action type. The row is made visible only at the end, once it is fully configured.
     */
    private void initRow(View parent, final int actionType, int imageResId, int textResId) {
        ImageView glyph = (ImageView) parent.findViewById(R.id.glyph);
        TextView text = (TextView) parent.findViewById(R.id.text);

        glyph.setImageResource(imageResId);
        // The glyph is tinted black regardless of the drawable's own colors.
        BaseBrandingUtils.setImageViewTint(glyph, getResources().getColor(R.color.black));

        text.setText(textResId);

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEditMode is false because this screen always adds a new action. The edit
                // screen uses that flag to choose how it finishes.
                ScenesEditAudioDeviceFragment fragment =
                        ScenesEditAudioDeviceFragment.newInstance(actionType, false);

                startNewFragment(fragment, true);
            }
        });

        parent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getTitleResource() {
        return R.string.audio_add_action;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }
}
