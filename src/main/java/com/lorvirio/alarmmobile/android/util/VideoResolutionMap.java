/*
 * Holds a resolution setting for each camera, keyed by MAC address, and converts it to and from a
 * preference string of the form "mac%setting;mac%setting". Two parallel lists hold keys and values
 * at matching indexes, and each mutator changes both together. Lookups, updates and removals act
 * on the first matching MAC.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.ArrayList;

public class VideoResolutionMap {
    private ArrayList<String> mMacs;
    private ArrayList<Integer> mResolutions;

    public VideoResolutionMap() {
        mMacs = new ArrayList<String>();
        mResolutions = new ArrayList<Integer>();
    }

    public VideoResolutionMap(String prefString) {
        this();
        initFromPrefString(prefString);
    }

    /**
     * Entries without exactly one "%", or with a non-integer setting, are skipped silently;
     * "aa%2;bb%x;cc" yields only aa with setting 2.
     */
    private void initFromPrefString(String prefString) {
        if (prefString != null && prefString.length() > 0) {
            String[] entries = prefString.split(";");
            for (String entry : entries) {
                String[] entryTuple = entry.split("%");
                if (entryTuple.length == 2) {
                    try {
                        int resSetting = Integer.parseInt(entryTuple[1]);
                        mMacs.add(entryTuple[0]);
                        mResolutions.add(resSetting);
                    } catch (NumberFormatException e) {

                    }
                }
            }
        }
    }

    /**
     * Returns -1 when the MAC is absent; VideoUtils treats -1 as "choose automatically".
     */
    public int getResolution(String macAddress) {
        for (int i = 0; i < mMacs.size(); i++) {
            if (mMacs.get(i).equals(macAddress)) {
                return mResolutions.get(i);
            }
        }
        return -1;
    }

    /**
     * Overwrites the first matching entry or appends a new one, so setting the same MAC twice
     * still leaves one entry.
     */
    public void setResolution(String macAddress, int resolutionSetting) {
        boolean resFound = false;
        for (int i = 0; i < mMacs.size(); i++) {
            if (mMacs.get(i).equals(macAddress)) {
                mResolutions.set(i, resolutionSetting);
                resFound = true;
                break;
            }
        }

        if (!resFound) {
            mMacs.add(macAddress);
            mResolutions.add(resolutionSetting);
        }
    }

    /**
     * remove(i) picks the int-index overload on both lists, so the setting is removed by position,
     * not by value.
     */
    public void clearResolutionSetting(String macAddress) {
        for (int i = 0; i < mMacs.size(); i++) {
            if (mMacs.get(i).equals(macAddress)) {
                mMacs.remove(i);
                mResolutions.remove(i);
                break;
            }
        }
    }

    /**
     * Writes the inverse of initFromPrefString, so a map built from "aa%2;bb%1" writes the same
     * text back.
     */
    public String toPrefString() {
        StringBuilder prefString = new StringBuilder();
        for (int i = 0; i < mMacs.size(); i++) {
            if (i > 0) {
                prefString.append(";");
            }

            prefString.append(mMacs.get(i) + "%" + mResolutions.get(i));
        }

        return prefString.toString();
    }
}
