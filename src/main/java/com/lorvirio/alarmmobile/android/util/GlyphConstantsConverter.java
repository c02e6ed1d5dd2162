/*
 * Maps a glyph name string to a drawable resource id with a switch on exact names, covering scene
 * and scenario icons. Null, empty and any unmatched name all give the same default scenes icon, so
 * unknown input never fails.
 */
package com.lorvirio.alarmmobile.android.util;

import com.sectoralarm.sectoradc.R;

public class GlyphConstantsConverter {

    /***
     * Converts an "adc-" glyph name to its drawable resource.
     * @param glyphKey the glyph name; null, empty or unknown names give the default scenes icon
     * @return drawable resource id
     */
    public static int GlyphConstantFromName(String glyphKey) {

        // The null check must come first, since a switch on a null String throws
        // NullPointerException; an empty name skips the switch too.
        if(glyphKey == null || glyphKey.isEmpty()) {
            return R.drawable.icn_feature_scenes;
        }

        // String cases match with equals, so case and spacing must be exact: "ADC-scenes-home" or
        // "adc-scenes-home " falls through to the default.
        switch (glyphKey) {
            // Scenes
            case "adc-scenes-padlock-closed": return R.drawable.icn_lock_locked;
            case "adc-scenes-padlock-open": return R.drawable.icn_lock_unlocked;
            case "adc-scenes-shade-open": return R.drawable.icn_shades_open;
            case "adc-scenes-shade-closed": return R.drawable.icn_shades_closed;
            case "adc-scenes-garage-open": return R.drawable.icn_garage_open;
            case "adc-scenes-garage-closed": return R.drawable.icn_garage_closed;
            case "adc-scenes-gate-open": return R.drawable.icn_gate_open;
            case "adc-scenes-gate-closed": return R.drawable.icn_gate_closed;
            case "adc-scenes-thermostat": return R.drawable.icn_thermostat;
            case "adc-scenes-light-on": return R.drawable.icn_scenes_light;
            case "adc-scenes-light-off": return R.drawable.icn_scenes_light_off;
            case "adc-scenes-commercial-open": return R.drawable.icn_scenes_commercial_open;
            case "adc-scenes-commercial-closed": return R.drawable.icn_scenes_commercial_closed;
            case "adc-scenes-commercial-occupied": return R.drawable.icn_scenes_commercial_occupied;
            case "adc-scenes-daylight": return R.drawable.icn_scenes_daylight;
            case "adc-scenes-away": return R.drawable.icn_scenes_away;
            case "adc-scenes-home": return R.drawable.icn_scenes_home;
            case "adc-scenes-car": return R.drawable.icn_scenes_car;
            case "adc-scenes-sleep": return R.drawable.icn_scenes_sleep;
            case "adc-scenes-movie": return R.drawable.icn_scenes_movie;
            case "adc-scenes-wake-up": return R.drawable.icn_scenes_wake_up;
            case "adc-scenes-game": return R.drawable.icn_scenes_game;
            case "adc-scenes-party": return R.drawable.icn_scenes_party;

            // Scenarios
            case "adc-scenes-dinner": return R.drawable.icn_scenes_dinner;
            // Some keys and resource names differ, e.g. pets maps to icn_scenes_pet and travel to
            // icn_scenes_vacation, so search by the key.
            case "adc-scenes-pets": return R.drawable.icn_scenes_pet;
            case "adc-scenes-security" : return R.drawable.icn_scenes_security;
            case "adc-scenes-savings" : return R.drawable.icn_scenes_savings;
            case "adc-scenes-travel" : return R.drawable.icn_scenes_vacation;
            case "adc-scenes-study" : return R.drawable.icn_scenes_study;
            case "adc-scenes-romantic" : return R.drawable.icn_scenes_romantic;
            case "adc-scenes-generic-1" : return R.drawable.icn_scenes_generic_1;
            case "adc-scenes-generic-2" : return R.drawable.icn_scenes_generic_2;
            case "adc-scenes-generic-3" : return R.drawable.icn_scenes_generic_3;

        }

        // Unknown names end here with the same icon as a null or empty name, so callers cannot
        // tell these cases apart.
        return R.drawable.icn_feature_scenes;
    }
}
