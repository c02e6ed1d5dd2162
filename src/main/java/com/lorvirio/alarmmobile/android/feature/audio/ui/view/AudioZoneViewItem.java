package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

/**
 * A view that handles the different state cases for an audio zone in the
 * provisioning screen.
 */
public class AudioZoneViewItem extends LinearLayout {
    private TextView mName;
    private ImageView mDeviceGlyph;
    private ImageView mStatusGlyph;

    /**
     * Built once from the zone, with no later refresh. The zone must be non-null.
     */
    public AudioZoneViewItem(Context context, AudioZoneItem zone) {
        super(context);

        View view = LinearLayout.inflate(context, R.layout.audio_provisioning_zone_item, this);
        mName = (TextView) view.findViewById(R.id.audio_zone_name);
        mDeviceGlyph = (ImageView) view.findViewById(R.id.audio_zone_device_glyph);
        mStatusGlyph = (ImageView) view.findViewById(R.id.audio_zone_status_glyph);

        init(zone);
    }

    /**
     * Configures the default view settings based on the zone's state
     * @param zone
     *          the zone to display
     */
    private void init(AudioZoneItem zone) {
        // A malfunctioning zone gets formatted name text, gray italic styling, a gray device glyph
        // and no status glyph. Other zones keep the layout's default styling.
        if (zone.isInMalfunction()) {
            mName.setText(String.format(getResources().getString(R.string.audio_provisioning_zone_item_text),
                    zone.getName()));
            //disable and gray out the item
            mName.setTextColor(getResources().getColor(R.color.gray_20));
            mName.setTypeface(null, Typeface.ITALIC);
            BaseBrandingUtils.setImageViewTint(mDeviceGlyph, getResources().getColor(R.color.gray_20));
            mStatusGlyph.setVisibility(GONE);
        } else {
            mName.setText(zone.getName());
        }
    }
}
